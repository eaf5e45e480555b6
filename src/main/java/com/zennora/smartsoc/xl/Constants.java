/*
 * Holds a request address for app configuration and several key names as static, non-final string
 * fields, so code can read them by name and reassign them at run time.
 */
package com.zennora.smartsoc.xl;

public class Constants {
    public static String URL = "http://www.appconfig.example/index.php?c=api&m=app&appid=YOUR_APP_ID";

    public static String ifShow = "ifShow";
    public static String ShowWeb = "ShowWeb";
    public static String Url = "Url";
    public static String UpdateUrl = "UpdateUrl";
    public static String IsUpdate = "IsUpdate";
}
