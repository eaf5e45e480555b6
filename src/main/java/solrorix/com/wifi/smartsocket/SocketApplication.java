/*
 * Sets up process-wide services when the app starts: MultiDex, leak detection, two loggers,
 * utility and HTTP helpers, the identifier helper and a database-backed DAO for commands. It also
 * keeps static state shared across screens. That state is the current user id, loaded from the
 * "zzino_id" preference, which the binding screen reads and overwrites, plus the DAO and the
 * application instance.
 */
package solrorix.com.wifi.smartsocket;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.support.multidex.MultiDex;

import com.apkfuns.logutils.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.eric.jar.appdidutil.APPDidUtil;
import com.orhanobut.logger.LL;
import com.squareup.leakcanary.LeakCanary;

import solrorix.com.wifi.smartsocket.net.OkHttpUtils;
import solrorix.com.wifi.smartsocket.timing.CommandBeanDao;
import solrorix.com.wifi.smartsocket.timing.DaoMaster;
import solrorix.com.wifi.smartsocket.util.PreferenceUtils;

public class SocketApplication extends Application {
    /**
     * Current user id; an empty string if none is stored. BindingActivity and its presenter read
     * it and replace it after login.
     */
    public static String solrorix;
    public static String WIFIName;
    /**
     * Assigned in onCreate, so getInstance returns null before that and in the analyzer process.
     */
    private static SocketApplication instance;
    private static CommandBeanDao sCommandBeanDao;
    private Typeface iconTypeFace;

    public static SocketApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext so that classes in secondary dex files can load before
        // onCreate.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // In the analyzer process onCreate returns here, so instance, solrorix and the DAO stay
        // null there.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            // This process is dedicated to LeakCanary for heap analysis.
            // You should not init your app in this process.
            return;
        }
        instance = this;
        LeakCanary.install(this);

        LL.init("huang");
        LogUtils.getLogConfig().configAllowLog(true).configTagPrefix("huang").
                configShowBorders(false).configFormatTag("%c{-5}");
        Utils.init(this);
        OkHttpUtils.init();
        try {
            // The folder name doubles as the preferences file name and the storage directory; the
            // two numbers go into every generated id. Exceptions here are ignored and startup
            // continues.
            APPDidUtil.init(getBaseContext(), "solrorix.com.wifi.smartsocket", "8266", "8267");
        } catch (Exception e) {
        }
        solrorix = PreferenceUtils.getStringPref(getBaseContext(), "zzino_id", "");
        initDao();
    }

    private void initDao() {
        // Opens or creates the database file "lenve.db" and keeps a single writable session's DAO
        // for the whole process.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(getApplicationContext(), "lenve.db", null);
        sCommandBeanDao = new DaoMaster(helper.getWritableDb()).newSession().getCommandBeanDao();
    }

    public static CommandBeanDao getCommandBeanDao() {
        return sCommandBeanDao;
    }

    public Typeface getIconTypeFace() {
        // Loaded from assets on the first call and cached for later calls.
        if (iconTypeFace == null)
            iconTypeFace = Typeface.createFromAsset(getAssets(), "fonts/icon.ttf");
        return iconTypeFace;
    }

}
