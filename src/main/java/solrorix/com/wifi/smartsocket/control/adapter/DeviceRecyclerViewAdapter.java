/*
 * Lists smart sockets, each with an online or offline icon, an on/off label and a name, and shows
 * highlighted items with an alternate "a" icon. The highlight is stored in each bean's tag: -1
 * means none, and any other value is the drawable id the icon should show. setData tags the
 * selected index. A tap clears every tag and tags the tapped item. notifyItemSwitchChange keeps a
 * tag's drawable matched to the online state. onBindViewHolder applies the tag last, so it wins
 * over the plain icon.
 */
package solrorix.com.wifi.smartsocket.control.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import solrorix.com.wifi.smartsocket.R;
import solrorix.com.wifi.smartsocket.control.bean.DidBean;

public class DeviceRecyclerViewAdapter extends RecyclerView.Adapter<DeviceRecyclerViewAdapter
        .NormalTextViewHolder> {

    private final LayoutInflater mLayoutInflater;
    private List<DidBean.ParamsBean> mDeviceInfos = new ArrayList<>();
    private Context context;

    public DeviceRecyclerViewAdapter(Context context) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public NormalTextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NormalTextViewHolder(mLayoutInflater
                .inflate(R.layout.item_all_members, parent, false));
    }

    @Override
    public void onBindViewHolder(NormalTextViewHolder holder, final int position) {
        final DidBean.ParamsBean deviceInfo = mDeviceInfos.get(position);
        final boolean isOffline;
        // "0" means offline and any other integer means online. A null or non-numeric value throws
        // NumberFormatException.
        if (Integer.parseInt(deviceInfo.getOnline()) == 0) {
            isOffline = true;
        } else {
            isOffline = false;
        }
        if (isOffline) {
            // 离线
            holder.circleImageView.setImageResource(R.mipmap.socket_offline_b);
            holder.circleImageView.setTag(R.string.isOnline, 0);
            holder.tvDeviceStatus.setVisibility(View.VISIBLE);
        } else {
            // 在线
            holder.circleImageView.setImageResource(R.mipmap.socket_online_b);
            holder.circleImageView.setTag(R.string.isOnline, 1);
            holder.tvDeviceStatus.setVisibility(View.GONE);
        }
        // Any non-zero switch status shows the "on" text.
        if (deviceInfo.getSwitchStatus() == 0) {
            holder.tvDeviceSwitch.setText(context.getString(R.string.off));
        } else {

            holder.tvDeviceSwitch.setText(context.getString(R.string.on));
        }

        holder.circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is not null-checked here, so setListener must run before any icon
                // is tapped.
                listener.onItemClicked(deviceInfo, v, position);
                // Only the clicked item keeps a highlighted icon
                for (DidBean.ParamsBean datum : mDeviceInfos) {
                    datum.setTag(-1);
                }
                // isOffline is the state captured at bind time. For example, a tap on an offline
                // item at index 2 resets every tag to -1, tags index 2 with socket_offline_a, and
                // the full redraw shows it.
                if (isOffline) {
                    mDeviceInfos.get(position).setTag(R.mipmap.socket_offline_a);
                } else {
                    mDeviceInfos.get(position).setTag(R.mipmap.socket_online_a);
                }
                notifyDataSetChanged();
            }
        });
        if (!TextUtils.isEmpty(deviceInfo.getName())) {
            holder.tvDeviceName.setText(deviceInfo.getName());
        } else {
            holder.tvDeviceName.setText("");
        }

        // This runs after the plain icon is set, so a tag replaces it; -1 keeps the plain online
        // or offline icon.
        if (deviceInfo.getTag() != -1) {
            holder.circleImageView.setImageResource(deviceInfo.getTag());
        }
    }

    @Override
    public int getItemCount() {
        return mDeviceInfos == null ? 0 : mDeviceInfos.size();
    }

    public interface OnItemClickListener {
        void onItemClicked(DidBean.ParamsBean deviceInfo, View view, int position);

    }

    private OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * selectedPosition is the index to highlight and must be below the list size when the list is
     * not empty. For example, 3 items with selectedPosition = 1 tag item 1 with the "a" icon. A
     * null list leaves the data unchanged.
     */
    public void setData(List<DidBean.ParamsBean> list, int selectedPosition) {
        if (list != null) {
            mDeviceInfos.clear();
            mDeviceInfos.addAll(list);
            if (mDeviceInfos.size() > 0) {
                int logo;
                // Here the string is compared with "0" rather than parsed, so a null online value
                // counts as online.
                if (TextUtils.equals(mDeviceInfos.get(selectedPosition).getOnline(), "0")) {
                    //离线
                    logo = R.mipmap.socket_offline_a;
                } else {
                    //在线
                    logo = R.mipmap.socket_online_a;
                }
                // Only this item is tagged; tags that the incoming beans already carry are kept.
                mDeviceInfos.get(selectedPosition).setTag(logo);
            }
            notifyDataSetChanged();
        }
    }

    public void notifyItemNameChange(int position, DidBean.ParamsBean bean) {
        // A position at or past the size is ignored; a negative one still throws from get.
        if (mDeviceInfos.size() > position) {
            mDeviceInfos.get(position).setName(bean.getName());

            notifyItemChanged(position);
        }
    }

    /**
     * Copies switch and online state only. A highlighted item keeps its highlight, in the drawable
     * of its new online state.
     */
    public void notifyItemSwitchChange(DidBean.ParamsBean bean, int position) {
        if (mDeviceInfos.size() > position) {
            mDeviceInfos.get(position).setSwitchStatus(bean.getSwitchStatus());
            mDeviceInfos.get(position).setOnline(bean.getOnline());
            if (mDeviceInfos.get(position).getTag() != -1) {
                mDeviceInfos.get(position).setTag(TextUtils.equals(bean.getOnline(), "0")
                        ? R.mipmap.socket_offline_a : R.mipmap.socket_online_a);
            }
            // Only this row is redrawn, which picks up the new switch text, status label and icon.
            notifyItemChanged(position);
        }
    }

    static class NormalTextViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.civ_user_icon)
        CircleImageView circleImageView;
        @BindView(R.id.tv_device_name)
        TextView tvDeviceName;
        @BindView(R.id.tv_device_status)
        TextView tvDeviceStatus;
        @BindView(R.id.tv_switch)
        TextView tvDeviceSwitch;

        NormalTextViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }
}
