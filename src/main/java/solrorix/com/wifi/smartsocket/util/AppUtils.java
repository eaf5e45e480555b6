package solrorix.com.wifi.smartsocket.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Facts about this installed app.
 */
public class AppUtils {

    /**
     * The versionCode of the installed package, or 0 when the package manager does not know it.
     */
    public static int getVerCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
