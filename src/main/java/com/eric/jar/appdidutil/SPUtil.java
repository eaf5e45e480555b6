/*
 * Holds the one SharedPreferences instance chosen by initSP and reads or writes string values in
 * it. initSP must run before the getter or setter, which use the static field directly.
 */
package com.eric.jar.appdidutil;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences的操作工具类
 */
public class SPUtil {

    /**
     * Replaced on each initSP call; all later reads and writes go to the file opened last.
     */
    private static SharedPreferences sp;

    public static void initSP(Context context, String frameName) {
        sp = context.getSharedPreferences(frameName, Context.MODE_PRIVATE);
    }

    public static String getSharedString(String type) {
        // Returns null when the key is absent, which callers treat as "not stored".
        return sp.getString(type, null);
    }

    public static void setSharedString(String type, String information) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(type, information);
        // commit writes synchronously and its boolean result is ignored.
        editor.commit();
    }
}
