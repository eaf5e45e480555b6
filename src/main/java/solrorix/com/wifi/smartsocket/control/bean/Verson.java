package solrorix.com.wifi.smartsocket.control.bean;

/**
 * Reply to get_version: the newest version number and where its APK is served.
 */
public class Verson {
    /**
     * error : 0
     * params : {"ver":"113","url":"https://..."}
     */

    private int error;
    private ParamsBean params;

    public int getError() {
        return error;
    }

    public ParamsBean getParams() {
        return params;
    }

    public static class ParamsBean {
        private String ver;
        private String url;

        public String getVer() {
            return ver;
        }

        public String getUrl() {
            return url;
        }
    }
}
