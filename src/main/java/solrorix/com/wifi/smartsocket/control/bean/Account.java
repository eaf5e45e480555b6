package solrorix.com.wifi.smartsocket.control.bean;

import java.util.List;

/**
 * Reply to login_other: the account that the user name and password belong to.
 */
public class Account {
    /**
     * error : 0
     * params : [{"solrorix":"...","nickname":"...","password":"...","email":"..."}]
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
        private String password;
        private String email;

        public String getSolrorix() {
            return solrorix;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPassword() {
            return password;
        }

        public String getEmail() {
            return email;
        }
    }
}
