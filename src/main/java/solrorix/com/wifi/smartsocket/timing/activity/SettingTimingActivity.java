/*
 * Lets the user add or edit a device timer with an hour/minute wheel, seven repeat-day checkboxes
 * and an on/off switch, and hands those values to SettingTimingPresenter through the
 * SettingTimingView getters. The mode depends on whether the launch intent carries a CommandBean.
 * With one, initView pre-fills the controls from it and saving edits the timer by its id. Without
 * one, saving adds a new timer for the device id. Save disables the button and shows progress
 * until the presenter calls back, and success returns RESULT_OK and closes the screen.
 */
package solrorix.com.wifi.smartsocket.timing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.view.WheelTime;
import com.blankj.utilcode.util.BarUtils;
import com.orhanobut.logger.LL;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import solrorix.com.wifi.smartsocket.R;
import solrorix.com.wifi.smartsocket.mvp.activity.BaseActivity;
import solrorix.com.wifi.smartsocket.timing.bean.CommandBean;
import solrorix.com.wifi.smartsocket.timing.bean.QueryTimerBean;

public class SettingTimingActivity extends BaseActivity<SettingTimingPresenter, SettingTimingPresenter.SettingTimingView> implements View.OnClickListener, SettingTimingPresenter.SettingTimingView {


    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.timepicker)
    View timepickerview;

    /**
     * Bound to cb_0 but reported as repeat day "7" by getRT and read back at index 6 in initView,
     * so cb_0 and the value 7 stand for the same day in both directions.
     */
    @BindView(R.id.cb_0)
    CheckBox checkBox7;
    @BindView(R.id.cb_1)
    CheckBox checkBox1;
    @BindView(R.id.cb_2)
    CheckBox checkBox2;
    @BindView(R.id.cb_3)
    CheckBox checkBox3;
    @BindView(R.id.cb_4)
    CheckBox checkBox4;
    @BindView(R.id.cb_5)
    CheckBox checkBox5;
    @BindView(R.id.cb_6)
    CheckBox checkBox6;

    /**
     * Checked maps to SW "1" and unchecked to "0", both when pre-filling from a CommandBean and in
     * getSW.
     */
    @BindView(R.id.cb_switch)
    CheckBox cbSwitch;

    @BindView(R.id.tv_tip)
    TextView tvTip;

    @BindView(R.id.btn_save)
    Button btnSave;

    /**
     * Created in initView over the timepicker view in hours-and-minutes mode; getH and getM read
     * the chosen time from it, so they need initView to have run first.
     */
    private WheelTime mWheelTime;
    /**
     * Filled by the static getIntent factories and again in onCreate from the extras they put in,
     * which outlive the process.
     */
    private static String sDeviceDid;
    private static String sTimerId;
    private CommandBean mCommandBean;
    /**
     * Intent extra key for the CommandBean; the "did" and "timerId" keys are plain literals that
     * must match between onCreate and the getIntent factories.
     */
    private static String COMMAND = "COMMAND";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_timing);
        // ButterKnife.bind fills every @BindView field and wires btn_save to saveSetting; the
        // returned binder is kept in mBind.
        mBind = ButterKnife.bind(this);


        getTitleView().setVisibility(View.GONE);
        //改变顶部状态栏颜色
        BarUtils.setColor(SettingTimingActivity.this, getResources().getColor(R.color.colorPrimary));
        // Null when launched through getIntent(Context, String), which puts no COMMAND extra. Null
        // means add, non-null means edit.
        mCommandBean = getIntent().getParcelableExtra(COMMAND);
        sDeviceDid = getIntent().getStringExtra("did");
        sTimerId = getIntent().getStringExtra("timerId");
        mPresenter = new SettingTimingPresenter();
    }

    @Override
    public void initView() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(this);
        timepickerview = findViewById(R.id.timepicker);
        mWheelTime = new WheelTime(timepickerview, TimePickerView.Type.HOURS_MINS);

        // The wheel starts at the current local hour and minute; in edit mode the stored time
        // overwrites this below.
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH);// Note: zero based!
        int day = now.get(Calendar.DAY_OF_MONTH);
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        mWheelTime.setPicker(year, month, day, hour, minute);
        mWheelTime.setPicker(0,0,0);
        mWheelTime.setLabelVisiable();
        tvTip.setText(getString(R.string.setting_timing_a_repeat_once));
        if (mCommandBean != null) {
            // Ordered so that repeat value n selects checkBoxes[n - 1], the same order getRT
            // writes them in: "1" gives checkBox1 and "7" gives checkBox7.
            CheckBox[] checkBoxes = {checkBox1, checkBox2, checkBox3, checkBox4, checkBox5, checkBox6, checkBox7};
            String sh = mCommandBean.getH();
            String sm = mCommandBean.getM();
            // H and M are stored as zero-padded strings such as "07" and "05", which parseInt
            // reads as 7 and 5.
            mWheelTime.setPicker(0, 0, 0,
                    Integer.parseInt(sh),
                    Integer.parseInt(sm));
            cbSwitch.setChecked(TextUtils.equals(mCommandBean.getSW(), "1"));
            List<String> list = mCommandBean.getRT();
            // Each non-null entry checks its day box. The tip switches to the repeating text once
            // one entry is found, and stays at repeat-once if the list holds none.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null) {
                    checkBoxes[Integer.parseInt(list.get(i)) - 1].setChecked(true);
                    tvTip.setText(getString(R.string.setting_timing_a_repeat));
                }
            }
        } else {
            tvTip.setText(getString( R.string.setting_timing_a_repeat_once));
        }

    }

    /**
     * The toolbar navigation icon is the only view this listener is set on, so a click here just
     * goes back.
     */
    @Override
    public void onClick(View v) {
        super.onBackPressed();
    }

    /**
     * getRawOffset gives the zone's standard offset, so daylight saving time is not reflected in
     * the string.
     */
    public static String getCurrentTimeZone() {
        Calendar cal = Calendar.getInstance();
        TimeZone tz = cal.getTimeZone();
        return createGmtOffsetString(true, true, tz.getRawOffset());
    }

    /**
     * Formats an offset in milliseconds as sign, two-digit hours, an optional ':' and two-digit
     * minutes. Example: -19800000 ms gives -330 minutes, so the sign is '-' and the magnitude is
     * 330. Then 330 / 60 = 5 and 330 % 60 = 30, which yields "GMT-05:30" with both flags true. The
     * integer division drops any leftover seconds.
     */
    public static String createGmtOffsetString(boolean includeGmt, boolean includeMinuteSeparator, int offsetMillis) {
        int offsetMinutes = offsetMillis / 60000;
        char sign = '+';
        if (offsetMinutes < 0) {
            sign = '-';
            offsetMinutes = -offsetMinutes;
        }
        StringBuilder builder = new StringBuilder(9);
        if (includeGmt) {
            builder.append("GMT");
        }
        builder.append(sign);
        appendNumber(builder, 2, offsetMinutes / 60);
        if (includeMinuteSeparator) {
            builder.append(':');
        }
        appendNumber(builder, 2, offsetMinutes % 60);
        LL.e(builder.toString()+"  正负值"+sign+"  "+offsetMinutes / 60);
        return builder.toString();
    }

    /**
     * Left-pads value with zeros up to count digits: 5 with count 2 gives "05", and a value that
     * already has count or more digits is appended unchanged.
     */
    private static void appendNumber(StringBuilder builder, int count, int value) {
        String string = Integer.toString(value);
        for (int i = 0; i < count - string.length(); i++) {
            builder.append('0');
        }
        builder.append(string);
    }

    @Override
    public String getH() {
        // Pads to two digits, so hour 7 becomes "07", the same form initView parses back in edit
        // mode.
        String sh = String.valueOf(mWheelTime.getHour());
        return sh.length() < 2 ? "0" + sh : sh;
    }

    @Override
    public String getM() {
        String sm = String.valueOf(mWheelTime.getMinute());
        return sm.length() < 2 ? "0" + sm : sm;
    }

    @Override
    public String getSW() {
        return cbSwitch.isChecked() ? "1" : "0";
    }

    /**
     * Lists checked days as "1" to "7" in ascending order; an empty list means no repeat day is
     * selected.
     */
    @Override
    public List<String> getRT() {
        List<String> list = new ArrayList<>();
        if (checkBox1.isChecked()) {
            list.add("1");
        }
        if (checkBox2.isChecked()) {
            list.add("2");
        }
        if (checkBox3.isChecked()) {
            list.add("3");
        }
        if (checkBox4.isChecked()) {
            list.add("4");
        }
        if (checkBox5.isChecked()) {
            list.add("5");
        }
        if (checkBox6.isChecked()) {
            list.add("6");
        }
        if (checkBox7.isChecked()) {
            list.add("7");

        }
        return list;
    }

    @Override
    public String getDid() {
        return sDeviceDid;
    }

    @Override
    public String getZ() {
        // Hours from UTC as a decimal string, taken from the standard offset without daylight
        // saving. For +5:30 the offset is 19800000 ms, which is 330 minutes. Then 330 * 1.0 / 60.0
        // = 5.5, giving "5.5", while UTC+8 gives "8.0".
        return  String.valueOf((TimeZone.getDefault().getRawOffset() / 60000)*1.0 / 60.0);
    }

    /**
     * Adds when no CommandBean came in, otherwise edits the timer whose id arrived in the intent.
     * The button stays unclickable and the progress dialog stays open until one of the four
     * presenter callbacks below re-enables and dismisses them.
     */
    @OnClick(R.id.btn_save)
    public void saveSetting() {
        if (mCommandBean == null) {
            mPresenter.addTimer();
        } else {
            //更新
            mPresenter.editTimer(sTimerId);
        }

        btnSave.setClickable(false);
        showProgress(this,getString(R.string.setting_timing_a_loading));
    }

    @Override
    public void addTimerOK() {
        dismissDialog();
        btnSave.setClickable(true);
        // RESULT_OK tells the launching screen a timer changed; it has to be set before
        // onBackPressed finishes this activity.
        setResult(RESULT_OK);
        showToast(getString(R.string.setting_timing_a_add_ok));
        onBackPressed();
    }


    @Override
    public void addTimerError(String msg) {
        // Closes the dialog and re-enables save so the user can try again.
        dismissDialog();
        btnSave.setClickable(true);
    }

    @Override
    public void editTimerOk(QueryTimerBean bean) {
        dismissDialog();
        btnSave.setClickable(true);
        setResult(RESULT_OK);
        showToast(getString(R.string.setting_timing_a_edit_ok));
        onBackPressed();
    }

    @Override
    public void editTimerError(String msg) {
        dismissDialog();
        btnSave.setClickable(true);
    }

    /**
     * Edit-mode factory: the CommandBean under COMMAND makes the screen pre-fill its controls and
     * save through editTimer with this timerId.
     */
    public static Intent getIntent(Context context, String did, String timerId, CommandBean commandBean) {
        sDeviceDid = did;
        sTimerId = timerId;
        Intent intent = new Intent(context, SettingTimingActivity.class);
        intent.putExtra(COMMAND, commandBean);
        intent.putExtra("did", did);
        intent.putExtra("timerId", timerId);
        return intent;
    }

    /**
     * Add-mode factory: with no COMMAND or timerId extra, onCreate leaves mCommandBean null and
     * saving adds a timer.
     */
    public static Intent getIntent(Context context, String did) {
        sDeviceDid = did;
        Intent intent = new Intent(context, SettingTimingActivity.class);
        intent.putExtra("did", did);
        return intent;
    }
}
