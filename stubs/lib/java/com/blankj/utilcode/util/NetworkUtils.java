/* Stand-in for the com.blankj.utilcode library: network state and a reachability check. */
package com.blankj.utilcode.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.InetAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public final class NetworkUtils {

    /** Host the reachability check tries; runs point it at this machine. */
    private static final String PING_HOST_PROPERTY = "utilcode.ping.host";
    private static final String DEFAULT_PING_HOST = "dns.google";
    private static final int PING_TIMEOUT_MS = 1000;

    private NetworkUtils() {
    }

    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) Utils.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when the host of the "utilcode.ping.host" setting answers within a second. The check
     * runs on its own thread, so callers on the main thread may use it too.
     */
    public static boolean isAvailableByPing() {
        final String host = System.getProperty(PING_HOST_PROPERTY, DEFAULT_PING_HOST);
        FutureTask<Boolean> task = new FutureTask<>(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return InetAddress.getByName(host).isReachable(PING_TIMEOUT_MS);
            }
        });
        new Thread(task, "isAvailableByPing").start();
        try {
            return task.get();
        } catch (Exception e) {
            return false;
        }
    }
}
