/*
 * Stand-in for the analytics plug-in support library (com.huawei.sqm.odae.plugin.hdfs): Hadoop configuration from a map, and the highest numeric
 * partition folder of a dataset folder. Absolute dataset paths are resolved under the folder named by the
 * configuration key "odae.hdfs.root" (see DriverConf) on Hadoop's local file system. Only the members the project's
 * plug-ins use.
 */
package com.huawei.sqm.odae.plugin.hdfs;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;

public final class HdfsUtils {
    /** Configuration key of the local folder that stands for the root of HDFS. */
    public static final String ROOT_KEY = "odae.hdfs.root";

    private HdfsUtils() {
    }

    public static Configuration getConf(Map<String, String> hadoopConf) {
        Configuration configuration = new Configuration();
        if (hadoopConf != null) {
            hadoopConf.forEach(configuration::set);
        }
        return configuration;
    }

    /** The path of a dataset folder under the root folder of the configuration. */
    public static Path resolve(Configuration configuration, String folder) {
        String root = configuration.get(ROOT_KEY);
        String relative = folder.replaceFirst("^/+", "");
        return root == null ? new Path(folder) : new Path(new Path(root), relative);
    }

    /**
     * The highest partition number among the numeric sub-folders of a folder.
     *
     * @throws IOException when the folder is missing or holds no numeric sub-folder
     */
    public static int getMaxNumber(String folder, FileSystem fs) throws IOException {
        Path path = resolve(fs.getConf(), folder);
        int max = -1;
        for (FileStatus status : fs.listStatus(path)) {
            String name = status.getPath().getName();
            if (status.isDirectory() && name.matches("\\d{1,9}")) {
                max = Math.max(max, Integer.parseInt(name));
            }
        }
        if (max < 0) {
            throw new FileNotFoundException("no numeric partition folder under " + path);
        }
        return max;
    }
}
