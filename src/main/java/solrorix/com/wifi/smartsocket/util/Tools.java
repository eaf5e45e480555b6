package solrorix.com.wifi.smartsocket.util;

import android.content.Context;
import android.util.Log;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.security.MessageDigest;
import java.util.regex.Pattern;

import solrorix.com.wifi.smartsocket.BuildConfig;

public class Tools {
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    private static final int PING_TIMEOUT = 3000;

    public static boolean isEmail(String email) {
        return EMAIL.matcher(email).matches();
    }

    /**
     * The SHA-256 of a password as hex, kept in place of the password itself; "" for no password,
     * so a stored value still tells whether one is set.
     */
    public static String digest(String password) {
        if (password == null || password.isEmpty()) {
            return "";
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The language code of the device's current locale, e.g. "zh" or "en".
     */
    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * True when the MQTT server of BuildConfig.MQTT_HOST accepts a TCP connection within a short
     * time. Callers run on the main thread too, so the connection is made on a worker thread and
     * this method waits for it.
     */
    public static boolean ping() {
        final boolean[] answered = new boolean[1];
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Socket socket = new Socket();
                try {
                    URI uri = URI.create(BuildConfig.MQTT_HOST);
                    socket.connect(new InetSocketAddress(uri.getHost(), uri.getPort()), PING_TIMEOUT);
                    answered[0] = true;
                } catch (Exception e) {
                    Log.i("Tools", "MQTT server does not answer: " + e.getMessage());
                } finally {
                    try {
                        socket.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            return false;
        }
        return answered[0];
    }
}
