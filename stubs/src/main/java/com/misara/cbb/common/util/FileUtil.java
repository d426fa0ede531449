/*
 * Stand-in for the CBB file helper (com.misara.cbb.common.util.FileUtil). A path is "secure" when, with links and
 * ".." resolved, it lies under the app home folder (setting app.home) or a folder of setting file.secure.dirs
 * (comma list). Files written here get owner-only permissions.
 */
package com.misara.cbb.common.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import stubs.Settings;

public final class FileUtil {
    private FileUtil() {
    }

    /** True when the path, with links and ".." resolved, lies under one of the secure folders. */
    public static boolean isInSecureDir(Path path) {
        if (path == null) {
            return false;
        }
        Path real = realPath(path);
        for (Path root : secureRoots()) {
            if (real.startsWith(root)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gives the file (and, for a folder, its owner search right) read and write permissions of its owner only.
     *
     * @return false when the file does not exist or the permissions cannot be set
     */
    public static boolean setOwnerPermissionToFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        Path path = file.toPath();
        if (FileSystems.getDefault().supportedFileAttributeViews().contains("posix")) {
            Set<PosixFilePermission> perms = EnumSet.of(PosixFilePermission.OWNER_READ,
                PosixFilePermission.OWNER_WRITE);
            if (file.isDirectory()) {
                perms.add(PosixFilePermission.OWNER_EXECUTE);
            }
            try {
                Files.setPosixFilePermissions(path, perms);
                return true;
            } catch (IOException | UnsupportedOperationException e) {
                return false;
            }
        }
        boolean ok = file.setReadable(false, false) && file.setReadable(true, true);
        ok &= file.setWritable(false, false) && file.setWritable(true, true);
        return ok;
    }

    /**
     * Opens a file for writing after checking that it lies in a secure folder; missing parent folders are made and
     * the file gets owner-only permissions.
     *
     * @throws IOException when the path is not in a secure folder or cannot be written
     */
    public static OutputStream getSafeOutputStream(String filePath, boolean append) throws IOException {
        if (filePath == null) {
            throw new IOException("file path is null");
        }
        Path path = Paths.get(filePath).toAbsolutePath().normalize();
        if (!isInSecureDir(path)) {
            throw new IOException("file is not in a secure folder: " + filePath);
        }
        Path parent = path.getParent();
        if (parent != null) {
            Files.createDirectories(parent);
        }
        File file = path.toFile();
        if (!file.exists() && !file.createNewFile()) {
            throw new IOException("cannot create file " + filePath);
        }
        setOwnerPermissionToFile(file);
        return new FileOutputStream(file, append);
    }

    private static List<Path> secureRoots() {
        List<Path> roots = new ArrayList<>();
        roots.add(realPath(Settings.path("app.home", "run/ringservice")));
        String extra = Settings.get("file.secure.dirs", "");
        for (String dir : extra.split(",")) {
            if (!dir.trim().isEmpty()) {
                roots.add(realPath(Paths.get(dir.trim())));
            }
        }
        return roots;
    }

    /** The path with links resolved as far as it exists, the rest normalised. */
    private static Path realPath(Path path) {
        Path abs = path.toAbsolutePath().normalize();
        Path existing = abs;
        while (existing != null && !Files.exists(existing)) {
            existing = existing.getParent();
        }
        if (existing == null) {
            return abs;
        }
        try {
            return existing.toRealPath().resolve(existing.relativize(abs)).normalize();
        } catch (IOException e) {
            return abs;
        }
    }
}
