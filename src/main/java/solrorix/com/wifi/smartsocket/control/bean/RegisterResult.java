package solrorix.com.wifi.smartsocket.control.bean;

import java.util.List;

/**
 * Reply to register: the account the device now belongs to.
 */
public class RegisterResult {
    /**
     * error : 0
     * params : [{"solrorix":"..."}]
     */

    private int error;
    private List<ParamsBean> params;

    public int getError() {
        return error;
    }

    public List<ParamsBean> getParams() {
        return params;
    }

    public static class ParamsBean {
        private String solrorix;

        public String getSolrorix() {
            return solrorix;
        }
    }
}
