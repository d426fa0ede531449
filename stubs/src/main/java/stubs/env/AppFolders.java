/*
 * Stand-in support: the app's name and folders for DefaultEnvUtil and SysEnvironment, from the settings (stubs.Settings):
 * app.name, and app.root / app.tmp / app.share / app.var, by default <app.home>/<kind>/<app.name> so that every
 * folder path holds the app name. A folder is created on first use. The app root is given the configuration files an
 * installed app carries (APP_ROOT_FILES: class-path resource -> path under the root), copied when missing.
 */
package stubs.env;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import stubs.Settings;

public final class AppFolders {
    private static final String[][] APP_ROOT_FILES = {
        {"InventoryQueries.xml", "module/srv_sysconfig/com.misara.srv.sysconfig/config/InventoryQueries.xml"}};

    private AppFolders() {
    }

    public static String appName() {
        return Settings.get("app.name", "ringservice");
    }

    /**
     * The folder of setting key, by default {@code <app.home>/<kind>/<app.name>}, created when missing.
     */
    public static String folder(String key, String kind) {
        String home = Settings.get("app.home", "run/ringservice");
        Path dir = Settings.path(key, home + "/" + kind + "/" + appName());
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot create folder " + dir, e);
        }
        if ("app.root".equals(key)) {
            provideAppRootFiles(dir);
        }
        return dir.toString();
    }

    private static void provideAppRootFiles(Path root) {
        for (String[] file : APP_ROOT_FILES) {
            Path target = root.resolve(file[1]);
            if (Files.exists(target)) {
                continue;
            }
            try (InputStream in = AppFolders.class.getClassLoader().getResourceAsStream(file[0])) {
                if (in == null) {
                    continue;
                }
                Files.createDirectories(target.getParent());
                Files.copy(in, target);
            } catch (java.nio.file.FileAlreadyExistsException e) {
                // made meanwhile by another thread
            } catch (IOException e) {
                throw new UncheckedIOException("cannot provide " + target, e);
            }
        }
    }
}
