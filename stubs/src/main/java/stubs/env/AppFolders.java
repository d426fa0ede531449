/*
 * Stand-in support: the app's name and folders for DefaultEnvUtil and SysEnvironment, from the settings (stubs.Settings):
 * app.name, and app.root / app.tmp / app.share / app.var, by default <app.home>/<kind>/<app.name> so that every
 * folder path holds the app name. A folder is created on first use.
 */
package stubs.env;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import stubs.Settings;

public final class AppFolders {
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
        return dir.toString();
    }
}
