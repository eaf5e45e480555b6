package solrorix.com.wifi.smartsocket.control.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Reply to get_did (the account's devices) and checkdid (devices that just joined). Serializable
 * because the list is cached in the preferences and handed to other screens in intents.
 */
public class DidBean implements Serializable {
    /**
     * error : 0
     * params : [{"did":"1938355620","name":"...","online":"1","switch":1}]
     */

    private int error;
    private List<ParamsBean> params;

    public int getError() {
        return error;
    }

    public List<ParamsBean> getParams() {
        return params;
    }

    public static class ParamsBean implements Serializable {
        private String did;
        private String name;
        /**
         * "0" offline, "1" online.
         */
        private String online;
        /**
         * 1 on, 0 off.
         */
        @SerializedName(value = "switch")
        private int switchStatus;
        /**
         * Image resource the device list shows for this entry; -1 means none is set.
         */
        private int tag = -1;

        public String getDid() {
            return did;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getOnline() {
            return online;
        }

        public void setOnline(String online) {
            this.online = online;
        }

        public int getSwitchStatus() {
            return switchStatus;
        }

        public void setSwitchStatus(int switchStatus) {
            this.switchStatus = switchStatus;
        }

        public int getTag() {
            return tag;
        }

        public void setTag(int tag) {
            this.tag = tag;
        }
    }
}
