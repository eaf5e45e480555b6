package solrorix.com.wifi.smartsocket.control.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A device found during Wi-Fi setup: its did, whether it is already bound to this account, and
 * whether the user picked it in the result list.
 */
public class DeviceInfo implements Parcelable {

    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel in) {
            return new DeviceInfo(in);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };

    private String did;
    private String name;
    private boolean band;
    private boolean check;

    public DeviceInfo(String did, String name, boolean band) {
        this.did = did;
        this.name = name;
        this.band = band;
    }

    protected DeviceInfo(Parcel in) {
        this.did = in.readString();
        this.name = in.readString();
        this.band = in.readByte() != 0;
        this.check = in.readByte() != 0;
    }

    public String getDid() {
        return did;
    }

    public void setBand(boolean band) {
        this.band = band;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads them.
        dest.writeString(this.did);
        dest.writeString(this.name);
        dest.writeByte(this.band ? (byte) 1 : (byte) 0);
        dest.writeByte(this.check ? (byte) 1 : (byte) 0);
    }
}
