package solrorix.com.wifi.smartsocket.timing.bean;

/**
 * Request body of add_timer, written with Gson:
 * {"action":"add_timer","params":{"did":"...","solrorix":"...","command":{"H":...,"M":...,"Z":...,"SW":...,"RT":[...]}}}.
 */
public class AddTimerBean {

    private String action;
    private ParamBean params;

    public void setAction(String action) {
        this.action = action;
    }

    public void setParams(ParamBean params) {
        this.params = params;
    }

    public static class ParamBean {
        private String did;
        private String solrorix;
        private CommandBean command;

        public void setDid(String did) {
            this.did = did;
        }

        public void setSolrorix(String solrorix) {
            this.solrorix = solrorix;
        }

        public void setCommand(CommandBean command) {
            this.command = command;
        }
    }
}
