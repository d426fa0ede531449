/*
 * Stand-in for the platform's process registry (com.huawei.bsp.deploy.util.AppVersionUtil). Only this process is
 * known: its internal address is setting server.host (default the local host address) and server.port.
 */
package com.huawei.bsp.deploy.util;

import com.huawei.bsp.deploy.model.IpPortPair;

import java.net.InetAddress;
import java.net.UnknownHostException;

import stubs.Settings;

public final class AppVersionUtil {
    private static final AppVersionUtil INSTANCE = new AppVersionUtil();

    private AppVersionUtil() {
    }

    public static AppVersionUtil getInstance() {
        return INSTANCE;
    }

    /**
     * The internal address of the named process, or null when the process is not this one.
     */
    public IpPortPair getProcessIRAddress(String processName) {
        if (processName == null || !processName.equals(DefaultEnvUtil.getProcessName())) {
            return null;
        }
        String host = Settings.get("server.host");
        if (host == null || host.isEmpty()) {
            try {
                host = InetAddress.getLocalHost().getHostAddress();
            } catch (UnknownHostException e) {
                host = "127.0.0.1";
            }
        }
        return new IpPortPair(host, String.valueOf(Settings.getInt("server.port", 8080)));
    }
}
