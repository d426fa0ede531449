/*
 * Stand-in for the platform's file-server client (HFS): syncFromServer copies a path from the "server" folder (setting
 * "hfs.server.root", default run/hfs) to the same path under the local folder (setting "hfs.local.root", default
 * /opt/backup/ftpboot, where the callers read it). Only the members the project calls.
 */
package com.huawei.nce.hfs.api;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import stubs.Settings;

public final class HFSUtil {
    private static final Logger LOGGER = LoggerFactory.getLogger(HFSUtil.class);

    private HFSUtil() {
    }

    /**
     * Copies a file or folder from the server to the local folder.
     *
     * @param path path relative to both roots
     * @param overwrite true replaces local files of the same name, false keeps them
     * @return 0 when copied, 1 when the path is not on the server or leaves its root, 2 on an I/O error
     */
    public static int syncFromServer(String path, boolean overwrite) {
        Path serverRoot = Settings.path("hfs.server.root", "run/hfs");
        Path localRoot = Settings.path("hfs.local.root", "/opt/backup/ftpboot");
        String relative = path == null ? "" : path.replaceFirst("^[/\\\\]+", "");
        Path source = serverRoot.resolve(relative).normalize();
        Path target = localRoot.resolve(relative).normalize();
        if (!source.startsWith(serverRoot) || !target.startsWith(localRoot) || !Files.exists(source)) {
            LOGGER.warn("HFS sync: {} is not on the server {}", path, serverRoot);
            return 1;
        }
        try (Stream<Path> files = Files.walk(source)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path to = target.resolve(source.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(to);
                } else if (overwrite || !Files.exists(to)) {
                    Files.createDirectories(to.getParent());
                    Files.copy(file, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
            LOGGER.info("HFS sync: {} copied to {}", source, target);
            return 0;
        } catch (IOException e) {
            LOGGER.error("HFS sync of {} failed", path, e);
            return 2;
        }
    }
}
