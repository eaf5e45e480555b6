/*
 * Creates a per-install identifier and keeps it in two stores, SharedPreferences and a text file
 * on external storage, so that either store can recover it. init must run first. It keeps the
 * context, folder name and two numbers in static fields and opens the preferences file that SPUtil
 * then uses for every read and write. getAppDid tries preferences, then the file, and only then
 * builds a new value with createAPPDid, which writes it back to both stores. saveTarget and
 * getTarget use the same two-store pattern for any key.
 */
package com.eric.jar.appdidutil;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

/**
 * 生成AppDid、存取AppDid
 */
public class APPDidUtil {

    private static final String TAG = "APPDidUtil";

    /**
     * Set only by init; every method below reads these, so a call before init finds them null.
     */
    private static Context mContext;
    private static String mFolderName;
    private static String mClientNum;
    private static String mProjectNum;

    /**
     * 初始化
     *
     * @param context          context
     * @param folderName       文件夹名称
     * @param clientFlagNumber 用户标记编号
     * @param projectNumber    项目委托编号
     */
    public static void init(Context context, String folderName, String clientFlagNumber, String projectNumber) {
        APPDidUtil.mContext = context;
        APPDidUtil.mFolderName = folderName;
        APPDidUtil.mClientNum = clientFlagNumber;
        APPDidUtil.mProjectNum = projectNumber;
        // The folder name is also the preferences file name, and each key below is that folder
        // name followed by a type.
        SPUtil.initSP(context, folderName);
    }

    /**
     * 获取AppDid
     *
     * @return did
     */
    public static String getAppDid() {
        /*首先从SP中读取appdid*/
        String appDid = SPUtil.getSharedString(mFolderName + "AppDid");
        // A value from preferences is returned as it is, with no length check, unlike the file
        // value below.
        if (appDid != null) {
            Log.e(TAG, "getAppDid--从SP中获取 ");
            return appDid;
        }

        /*其次从SD卡中读取appdid*/
        appDid = SDCardUtil.getFromSDCard(mFolderName, "AppDid");
        // getFromSDCard returns null when the file is missing and may return an empty or partial
        // string after a read error. Any value of 16 characters or fewer falls through to
        // generating a new id. A value accepted here is not copied back into preferences.
        if (appDid != null && appDid.length() > 16) {
            Log.e(TAG, "getAppDid--从SD卡获取");
            return appDid;
        }

        /*最后, 生成appdid*/
        Log.e(TAG, "getAppDid--自己生成");
        // createAPPDid saves the new value to both stores before returning it.
        appDid = createAPPDid();
        Log.e(TAG, "getAppDid---" + appDid);
        return appDid;
    }

    /**
     * 生成AppDid
     */
    private static String createAPPDid() {
        // Sources are tried in order: ANDROID_ID, then Build.SERIAL, then Installation.id with
        // underscores removed.
        String deviceid = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);

        // 如果上面拿不到，就拿序列号唯一标识
        if (deviceid == null) {
            deviceid = Build.SERIAL;
        }
        //如果上面拿不到，就用Installation生成的标识
        if (deviceid == null) {
            deviceid = Installation.id(mContext);
            if (deviceid.contains("_")) {
                deviceid = deviceid.replaceAll("_", "");
            }
        }
        //固定前缀+客户标记编号+项目委托编号+手机唯一标识+(10000-99999)的随机数
        int i = (int) ((9 * Math.random() + 1) * 10000);
        // With the values SocketApplication passes ("8266", "8267"), the prefix is 12 characters.
        // A 16-character device id makes 28, and the 5 random digits make 33.
        deviceid = "6676" + mClientNum + mProjectNum + deviceid + String.valueOf(i);

        // Results of 32 or more characters are cut to the first 32, so the 33-character example
        // loses its last random digit; shorter results are kept whole.
        if (deviceid.length() >= 32) {
            deviceid = deviceid.substring(0, 32);
        }
        saveAppDid(deviceid);
        return deviceid;
    }

    /**
     * 保存appDid
     *
     * @param appDid AppDid
     */
    public static void saveAppDid(String appDid) {
        // A null value is ignored; otherwise the value goes to preferences, committed
        // synchronously, and then to the file.
        if (appDid != null) {
            /*SP中也存一份*/
            SPUtil.setSharedString(mFolderName + "AppDid", appDid);
            /*SD卡中存储appdid*/
            SDCardUtil.saveToSDCard(mFolderName, "AppDid", appDid);
        }
    }

    /**
     * 保存信息
     *
     * @param frameName   frameName
     * @param type        type
     * @param information 目标信息
     */
    public static void saveTarget(String frameName, String type, String information) {
        // The preferences key is frameName + type and the file is frameName/type.txt, the same
        // layout the AppDid entries use.
        SPUtil.setSharedString(frameName + type, information);
        SDCardUtil.saveToSDCard(frameName, type, information);
    }

    /**
     * 获取信息
     *
     * @param frameName frameName
     * @param type      type
     * @return information 目标信息
     */
    public static String getTarget(String frameName, String type) {
        String information = SPUtil.getSharedString(frameName + type);
        // Unlike getAppDid, the file fallback here has no length check and can return null or an
        // empty string.
        if (information != null) {
            return information;
        }
        information = SDCardUtil.getFromSDCard(frameName, type);
        return information;
    }

}
