/*
 * Shows devices in a RecyclerView as round icons, each with a name and an offline label, and ends
 * the list with an "add" cell. setData copies the caller's list and appends a blank offline entry,
 * and onBindViewHolder draws whatever sits at the last index as that add cell. Taps on any icon,
 * the add cell included, go to the one listener given to setListener along with the item and its
 * position. Long presses reach that listener only from device icons.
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

public class AllDeviceAdapter extends RecyclerView.Adapter<AllDeviceAdapter
        .NormalTextViewHolder> {

    private final LayoutInflater mLayoutInflater;
    /**
     * Owned by the adapter. After setData its last element is the appended placeholder, so it
     * holds one entry more than the caller's list.
     */
    private List<DidBean.ParamsBean> mDeviceInfos = new ArrayList<DidBean.ParamsBean>();

    public AllDeviceAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);

    }

    @Override
    public NormalTextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NormalTextViewHolder(mLayoutInflater
                .inflate(R.layout.item_all_member, parent, false));
    }

    @Override
    public void onBindViewHolder(NormalTextViewHolder holder, final int position) {

        final DidBean.ParamsBean deviceInfo = mDeviceInfos.get(position);
        // Online is parsed as an integer: "0" means offline and any other number means online. A
        // null or non-numeric value throws NumberFormatException. The placeholder is set to "0",
        // so it takes this branch.
        if (Integer.parseInt(deviceInfo.getOnline()) == 0) {
            holder.circleImageView.setBackgroundResource(R.drawable.seletor_offline);
            holder.tvDeviceStatus.setVisibility(View.VISIBLE);
            // The view handed to onItemClicked carries this 0 or 1 under the isOnline key.
            holder.circleImageView.setTag(R.string.isOnline, 0);
        } else {
            holder.tvDeviceStatus.setVisibility(View.INVISIBLE);
            holder.circleImageView.setBackgroundResource(R.drawable.seletor_online);
            holder.circleImageView.setTag(R.string.isOnline, 1);
        }
        // position is captured at bind time and stays fixed until the row is bound again.
        // removeItem redraws every row, so the captured positions are renewed.
        holder.circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClicked(deviceInfo, v, position);
                }
            }
        });
        // The name is set on every bind, even to an empty string, so a recycled row never keeps
        // the previous device's name.
        if (!TextUtils.isEmpty(deviceInfo.getName())) {
            holder.tvDeviceName.setText(deviceInfo.getName());
        } else {
            holder.tvDeviceName.setText("");
        }

        // The last entry is the "add" placeholder appended in setData
        if (position == mDeviceInfos.size() - 1) {
            // This replaces the offline background chosen above. For example, with two devices the
            // list holds 3 entries, and index 2 takes this branch.
            holder.circleImageView.setBackgroundResource(R.mipmap.add_member_green);
            holder.tvDeviceStatus.setVisibility(View.INVISIBLE);
            holder.tvDeviceName.setVisibility(View.INVISIBLE);
            // A recycled device cell keeps the long-click listener of the device it showed.
            holder.circleImageView.setOnLongClickListener(null);
        } else {
            // Visibility is restored because a recycled add cell leaves the name INVISIBLE.
            holder.tvDeviceName.setVisibility(View.VISIBLE);
            holder.circleImageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onItemLongClick(position);
                    }
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return mDeviceInfos == null ? 0 : mDeviceInfos.size();
    }

    public interface OnItemClickListener {
        public void onItemClicked(DidBean.ParamsBean deviceInfo, View view, int position);

        public void onItemLongClick(int position);
    }

    private OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * A null list leaves only the placeholder, so getItemCount returns 1.
     */
    public void setData(List<DidBean.ParamsBean> list) {
        mDeviceInfos.clear();
        if (list != null) {
            mDeviceInfos.addAll(list);
        }
        DidBean.ParamsBean bean = new DidBean.ParamsBean();
        bean.setOnline("0");
        mDeviceInfos.add(bean);
        notifyDataSetChanged();
    }

    /**
     * Only the name is copied from bean. The position must be inside the list, or get throws
     * IndexOutOfBoundsException.
     */
    public void notifyItemChange(int position, DidBean.ParamsBean bean) {
        mDeviceInfos.get(position).setName(bean.getName());
        notifyItemChanged(position);
    }

    public void removeItem(int position) {
        mDeviceInfos.remove(position);
        notifyDataSetChanged();
    }

    static class NormalTextViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.civ_user_icon)
        CircleImageView circleImageView;
        @BindView(R.id.ll_item)
        View container;
        @BindView(R.id.tv_device_name)
        TextView tvDeviceName;
        @BindView(R.id.tv_device_status)
        TextView tvDeviceStatus;

        NormalTextViewHolder(View view) {
            super(view);
            // Fills the @BindView fields through
            // AllDeviceAdapter$NormalTextViewHolder_ViewBinding.
            ButterKnife.bind(this, view);
        }

    }
}
