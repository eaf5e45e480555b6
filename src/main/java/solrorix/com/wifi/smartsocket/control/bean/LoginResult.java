package solrorix.com.wifi.smartsocket.control.bean;

import java.util.List;

/**
 * Reply to login: the data of the account with the given solrorix.
 */
public class LoginResult {
    /**
     * error : 0
     * params : [{"solrorix":"...","nickname":"...","email":"...","password":"..."}]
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
        private String nickname;
        private String email;
        private String password;

        public String getSolrorix() {
            return solrorix;
        }

        public String getNickname() {
            return nickname;
        }

        public String getEmail() {
            return email;
        }

        public String getPassword() {
            return password;
        }
    }
}
