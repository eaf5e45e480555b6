/*
 * Shows found devices in a ListView, each row with a label and a checkbox, and lets the user keep
 * one checked. The check flag of each DeviceInfo holds the state. A tap clears every flag, sets
 * the tapped one and redraws, and getDids later collects the checked entries. Rows are reused
 * through a holder stored as the view's tag.
 */
package solrorix.com.wifi.smartsocket.control.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import solrorix.com.wifi.smartsocket.R;
import solrorix.com.wifi.smartsocket.control.bean.DeviceInfo;

public class SearchDeviceResultAdapter extends BaseAdapter {

    private List<DeviceInfo> mDeviceList = new ArrayList<>();

    public SearchDeviceResultAdapter(List<DeviceInfo> deviceInfos) {
        // The caller's list is kept by reference, so check flags are written into the caller's
        // objects and its later changes appear on the next redraw.
        mDeviceList = deviceInfos;
    }

    @Override
    public int getCount() {
        return mDeviceList == null ? 0 : mDeviceList.size();
    }

    @Override
    public DeviceInfo getItem(int position) {
        return mDeviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with a null parent ignores the layout params of the item root. A holder is
            // created only for a new view and is then reused through the tag.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .adapter_search_device_result_item, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        initializeViews(getItem(position), (ViewHolder) convertView.getTag(), position);
        return convertView;

    }

    private void initializeViews(final DeviceInfo deviceInfo, final ViewHolder holder, final int
            position) {

        // The row's state is set while it has no listener, so the redraw that notifyDataSetChanged
        // makes reports to no row's item; only the user's tap does.
        holder.cbBinding.setOnCheckedChangeListener(null);
        holder.cbBinding.setChecked(deviceInfo.isCheck());
        holder.cbBinding.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Single selection: clear every other check first
                for (DeviceInfo info : mDeviceList) {
                    info.setCheck(false);
                }
                // This runs after the loop, so unchecking the only checked box leaves no item
                // checked.
                deviceInfo.setCheck(isChecked);
                notifyDataSetChanged();
            }
        });
        // The label is a fixed prefix followed by the device id.
        holder.tvDeviceName.setText("智能插座-" + deviceInfo.getDid());
    }

    class ViewHolder {
        @BindView(R.id.tv_device_name)
        TextView tvDeviceName;
        @BindView(R.id.cb_binding)
        CheckBox cbBinding;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }

    /**
     * Returns a new list of checked entries in list order. After any tap it holds at most one. A
     * null list given to the constructor throws NullPointerException here.
     */
    public List<DeviceInfo> getDids() {
        List<DeviceInfo> deviceInfos = new ArrayList<>();
        for (DeviceInfo deviceInfo : mDeviceList) {
            if (deviceInfo.isCheck()) {
                deviceInfos.add(deviceInfo);
            }

        }
        return deviceInfos;
    }
}
