/*
 * Holds one timer entry: hour H, minute M, Z, switch state SW, an allow flag and repeat days. The
 * repeat days are kept in two forms, the RT list and the seven fields date1 to date7. initDate
 * copies RT into the fields, and loadDate rebuilds RT from the fields, so callers pick the
 * direction that matches where the data came in. The class is Parcelable, and writeToParcel and
 * the Parcel constructor must use the same field order.
 */
package solrorix.com.wifi.smartsocket.timing.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CommandBean implements Parcelable {

    public static final Creator<CommandBean> CREATOR = new Creator<CommandBean>() {
        @Override
        public CommandBean createFromParcel(Parcel in) {
            return new CommandBean(in);
        }

        @Override
        public CommandBean[] newArray(int size) {
            return new CommandBean[size];
        }
    };
    private Long id;
    private String did;
    private String timerId;
    private String H;
    private String M;
    private String Z;
    private String SW;
    /**
     * The adapter treats "1" as enabled and writes "1" or "0" when its checkbox changes.
     */
    private String allow;//是否允许

    /**
     * Each date field holds one entry of RT by index, date1 for RT.get(0) through date7 for
     * RT.get(6). The adapter reads non-empty values as day numbers from 1 to 7.
     */
    private String date1;
    private String date2;
    private String date3;
    private String date4;
    private String date5;
    private String date6;
    private String date7;

    //	RT	重复设置(内部为动态数组）
    private List<String> RT;

    public String getAllow() {
        return allow;
    }

    public void setAllow(String allow) {
        this.allow = allow;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getTimerId() {
        return timerId;
    }

    public void setTimerId(String timerId) {
        this.timerId = timerId;
    }

    /**
     * When RT is null, nothing changes. If RT has fewer than seven entries, get throws and the
     * exception is discarded. Fields up to the last existing index are filled and the rest keep
     * their earlier values; for example, a two-entry RT sets date1 and date2 only.
     */
    public void initDate() {
        if (RT == null) {
            return;
        }

        try {
            date1 = RT.get(0);
            date2 = RT.get(1);
            date3 = RT.get(2);
            date4 = RT.get(3);
            date5 = RT.get(4);
            date6 = RT.get(5);
            date7 = RT.get(6);
        } catch (Exception e) {

        }
    }

    /**
     * Always builds a new list of exactly seven entries, null fields included, replacing any RT
     * set earlier. The adapter skips the null or empty entries when it shows repeat days.
     */
    public void loadDate() {
        RT = new ArrayList<>();
        try {
            RT.add(date1);
            RT.add(date2);
            RT.add(date3);
            RT.add(date4);
            RT.add(date5);
            RT.add(date6);
            RT.add(date7);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public String getDate1() {
        return date1;
    }

    public void setDate1(String date1) {
        this.date1 = date1;
    }

    public String getDate2() {
        return date2;
    }

    public void setDate2(String date2) {
        this.date2 = date2;
    }

    public String getDate3() {
        return date3;
    }

    public void setDate3(String date3) {
        this.date3 = date3;
    }

    public String getDate4() {
        return date4;
    }

    public void setDate4(String date4) {
        this.date4 = date4;
    }

    public String getDate5() {
        return date5;
    }

    public void setDate5(String date5) {
        this.date5 = date5;
    }

    public String getDate6() {
        return date6;
    }

    public void setDate6(String date6) {
        this.date6 = date6;
    }

    public String getDate7() {
        return date7;
    }

    public void setDate7(String date7) {
        this.date7 = date7;
    }

    /**
     * This constructor takes repeat days only as the RT list, so initDate is needed before the
     * date fields reflect them.
     */
    public CommandBean(String h, String m, String Z, String sw, List<String> rt) {
        H = h;
        M = m;
        this.Z = Z;
        SW = sw;
        RT = rt;
    }

    public String getH() {
        return H;
    }

    public void setH(String h) {
        H = h;
    }

    public String getM() {
        return M;
    }

    public void setM(String m) {
        M = m;
    }

    public String getZ() {
        return Z;
    }

    public void setZ(String z) {
        Z = z;
    }

    public String getSW() {
        return SW;
    }

    public void setSW(String SW) {
        this.SW = SW;
    }

    public List<String> getRT() {
        return RT;
    }

    public void setRT(List<String> RT) {
        this.RT = RT;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * timerId, H, M, Z, SW, the seven date fields and RT are written in that order. id, did and
     * allow are not part of the parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.timerId);
        dest.writeString(this.H);
        dest.writeString(this.M);
        dest.writeString(this.Z);
        dest.writeString(this.SW);
        dest.writeString(this.date1);
        dest.writeString(this.date2);
        dest.writeString(this.date3);
        dest.writeString(this.date4);
        dest.writeString(this.date5);
        dest.writeString(this.date6);
        dest.writeString(this.date7);
        dest.writeStringList(this.RT);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Reads the values in exactly the order writeToParcel writes them; changing one side without
     * the other shifts every later field.
     */
    protected CommandBean(Parcel in) {
        this.timerId = in.readString();
        this.H = in.readString();
        this.M = in.readString();
        this.Z = in.readString();
        this.SW = in.readString();
        this.date1 = in.readString();
        this.date2 = in.readString();
        this.date3 = in.readString();
        this.date4 = in.readString();
        this.date5 = in.readString();
        this.date6 = in.readString();
        this.date7 = in.readString();
        this.RT = in.createStringArrayList();
    }

    /**
     * This constructor fills the date fields but leaves RT null, so loadDate must run before
     * getRT() is used, as the adapter does when binding.
     */
    public CommandBean(Long id, String timerId, String H, String M, String Z,
                       String SW, String allow, String date1, String date2, String date3,
                       String date4, String date5, String date6, String date7, String did) {
        this.id = id;
        this.timerId = timerId;
        this.H = H;
        this.M = M;
        this.Z = Z;
        this.SW = SW;
        this.allow = allow;
        this.date1 = date1;
        this.date2 = date2;
        this.date3 = date3;
        this.date4 = date4;
        this.date5 = date5;
        this.date6 = date6;
        this.date7 = date7;
        this.did = did;
    }


    /**
     * The adapter appends a bean built this way as its trailing "add" row. All fields start null.
     */
    public CommandBean() {
    }
}
