package solrorix.com.wifi.smartsocket.control.bean;

/**
 * Request body of register, written with Gson:
 * {"action":"register","params":{"did":"...","solrorix":""}}.
 */
public class RegisterBean {

    private String action;
    private ParamsBean params;

    public void setAction(String action) {
        this.action = action;
    }

    public void setParams(ParamsBean params) {
        this.params = params;
    }

    public static class ParamsBean {
        private String did;
        private String solrorix;

        public void setDid(String did) {
            this.did = did;
        }

        public void setSolrorix(String solrorix) {
            this.solrorix = solrorix;
        }
    }
}
