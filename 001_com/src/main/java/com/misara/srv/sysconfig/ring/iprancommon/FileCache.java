/*
 * Keeps one shared array of File objects for IP interfaces. The setter stores a copy and the
 * getter returns a copy, so callers cannot change the held array. Before any set, the getter
 * returns an empty array.
 */
package com.misara.srv.sysconfig.ring.iprancommon;

import java.io.File;

public class FileCache {
    private File[] ipInterfaces;
    private static FileCache instance = new FileCache();

    private FileCache() {
    }

    public File[] getIpInterfaces() {
        if (ipInterfaces != null) {
          return ipInterfaces.clone();
        }
        return new File[0];
    }

    public void setIpInterfaces(File[] ipInterfaces) {
        this.ipInterfaces = ipInterfaces.clone();
    }

    public static FileCache getInstance() {
        return instance;
    }
}
