package solrorix.com.wifi.smartsocket.control.bean;

/**
 * Reply to login: the data of the account with the given solrorix, in the same form as
 * login_other's {@link Account}.
 */
public class LoginResult extends Account {
}
