/*
 * Reads the active network from ConnectivityManager to report its type, Wi-Fi, LTE, availability
 * and connection state, and resolves host names through a short-lived thread pool. Only isWifi and
 * isConnected accept a null context, returning false; the other methods need a non-null one.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NetworkUtils {
    /**
     * May return null when no network is active; every caller tests for that before reading it.
     */
    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    /**
     * The active network's ConnectivityManager type (1 wifi, 0 mobile), or -1 when none is
     * connected.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo activeNetwork = getActiveNetwork(context);
        // Returns -1 both when there is no active network and when one exists but is not
        // connected.
        return activeNetwork != null && activeNetwork.isConnected() ? activeNetwork.getType() : -1;
    }

    public static boolean isWifi(Context context) {
        boolean result = false;
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm != null ? cm.getActiveNetworkInfo() : null;
            // Only the type is checked, so a Wi-Fi network that is active but not yet connected
            // still yields true.
            result = activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
        }
        return result;
    }

    public static boolean isLte(Context context) {
        NetworkInfo activeNetwork = getActiveNetwork(context);
        // LTE is read from the network subtype and also requires the network to be available.
        return activeNetwork != null
                && activeNetwork.isAvailable()
                && activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE;
    }

    public static boolean isConnected(Context context) {
        boolean result = false;
        if (context != null) {
            NetworkInfo activeNetwork = getActiveNetwork(context);
            result = activeNetwork != null
                    && activeNetwork.isAvailable()
                    && activeNetwork.isConnected();
        }
        return result;
    }

    public static boolean isAvailable(Context context) {
        NetworkInfo activeNetwork = getActiveNetwork(context);
        return activeNetwork != null && activeNetwork.isAvailable();
    }

    /**
     * Runs InetAddress.getByName on a new cached pool thread and blocks on get, so the caller
     * still waits for the lookup. It returns the textual IP address, or null when the host is
     * unknown or the wait is interrupted or fails. The pool is shut down after every call.
     */
    public static String resolveHost(final String host) {
        String address = null;
        ExecutorService executor = Executors.newCachedThreadPool();
        try {
            address = executor.submit(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    InetAddress inetAddress;
                    try {
                        inetAddress = InetAddress.getByName(host);
                        return inetAddress.getHostAddress();
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            }).get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        } finally {
            executor.shutdown();
        }
        return address;
    }

}
