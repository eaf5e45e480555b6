/*
 * Maps a device reply of the form shown in the sample onto objects for Gson: an action string and
 * a params object whose "switch" value may arrive as a number or a hex string. QueryBean and
 * ParamsBean only hold values. SwitchAdapter is attached to the switch field and turns it into an
 * int on read.
 */
package solrorix.com.wifi.smartsocket.control.bean;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class QueryBean {
    /**
     * action : query
     * params : {"did":"1938355620","switch":"0x00","ondlen":3600,"offdlen":3600,"ontlen":0,"offtlen":0}
     */

    private String action;
    private ParamsBean params;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public ParamsBean getParams() {
        return params;
    }

    public void setParams(ParamsBean params) {
        this.params = params;
    }

    /**
     * Gson fills each field by its own name, and the int fields also accept quoted digits, so the
     * sample's "did":"1938355620" becomes 1938355620. Text that is not a whole number, or that
     * exceeds Integer.MAX_VALUE (2147483647), fails the parse.
     */
    public static class ParamsBean {
        /**
         * did : 1938355620
         * switch : 0x00
         * ondlen : 3600
         * offdlen : 3600
         * ontlen : 0
         * offtlen : 0
         */

        private int did;

        /**
         * switch is a Java keyword, so the JSON key is mapped onto deviceStatus here.
         */
        @SerializedName(value = "switch")
        @JsonAdapter(SwitchAdapter.class)
        private int deviceStatus;
        private int offdlen;
        private int ondlen;
        private int offtlen;
        private int ontlen;

        public int getDid() {
            return did;
        }

        public void setDid(int did) {
            this.did = did;
        }

        public int getDeviceStatus() {
            return deviceStatus;
        }

        public void setDeviceStatus(int deviceStatus) {
            this.deviceStatus = deviceStatus;
        }

        public int getOndlen() {
            return ondlen;
        }

        public void setOndlen(int ondlen) {
            this.ondlen = ondlen;
        }

        public int getOffdlen() {
            return offdlen;
        }

        public void setOffdlen(int offdlen) {
            this.offdlen = offdlen;
        }

        public int getOntlen() {
            return ontlen;
        }

        public void setOntlen(int ontlen) {
            this.ontlen = ontlen;
        }

        public int getOfftlen() {
            return offtlen;
        }

        public void setOfftlen(int offtlen) {
            this.offtlen = offtlen;
        }
    }

    /** Reads the switch as a number or, as in the sample above, a hex string such as "0x00". */
    static class SwitchAdapter extends TypeAdapter<Integer> {
        @Override
        public void write(JsonWriter out, Integer value) throws IOException {
            // Writes the plain decimal number, so a switch read from "0x01" is written back as 1.
            out.value(value);
        }

        @Override
        public Integer read(JsonReader in) throws IOException {
            // nextString also returns a JSON number as its text. Integer.decode reads decimal,
            // "0x" or "#" hex and leading-0 octal, so "0x01" gives 1, 1 gives 1 and "010" gives 8.
            // Text it cannot parse throws NumberFormatException.
            return Integer.decode(in.nextString());
        }
    }
}
