package solrorix.com.wifi.smartsocket.timing.bean;

import java.util.List;

/**
 * Reply of the timer actions. For query_timer, params lists the device's timers; each command is
 * the timer's JSON text, which is parsed into a CommandBean.
 */
public class QueryTimerBean {
    /**
     * action : query_timer
     * error : 0
     * params : [{"id":"12","command":"{\"H\":\"07\",\"M\":\"30\",\"Z\":\"8\",\"SW\":\"1\",\"RT\":[\"1\"]}","allow":"1"}]
     */

    private String action;
    private int error;
    private List<ParamsBean> params;

    public String getAction() {
        return action;
    }

    public int getError() {
        return error;
    }

    public List<ParamsBean> getParams() {
        return params;
    }

    public static class ParamsBean {
        private String id;
        private String command;
        /**
         * "1" enabled, "0" disabled.
         */
        private String allow;

        public String getId() {
            return id;
        }

        public String getCommand() {
            return command;
        }

        public String getAllow() {
            return allow;
        }
    }
}
