/* Stand-in for the com.blankj.utilcode library: keeps the application context the other utils use. */
package com.blankj.utilcode.util;

import android.content.Context;

public final class Utils {

    private static Context sContext;

    private Utils() {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    static Context getContext() {
        return sContext;
    }
}
