package solrorix.com.wifi.smartsocket.control.bean;

/**
 * Request body of login, written with Gson: {"action":"login","params":{"solrorix":"..."}}.
 */
public class LoginBean {

    private String action;
    private ParamsBean params;

    public void setAction(String action) {
        this.action = action;
    }

    public void setParams(ParamsBean params) {
        this.params = params;
    }

    public static class ParamsBean {
        private String solrorix;

        public void setSolrorix(String solrorix) {
            this.solrorix = solrorix;
        }
    }
}
