/*
 * Shows a list of timers in a RecyclerView, with one extra blank CommandBean always added at the
 * end as an "add timer" row. Each data row shows hour:minute, an on/off label, an enable checkbox
 * and up to seven repeat-day markers. All clicks, long presses and checkbox changes go to one
 * OnItemClickListener with the row position and its CommandBean. The trailing row reports position
 * -1 and a null bean. Callers replace the contents with setData or remove one row with
 * notifyAdatperItemRemoved.
 */
package solrorix.com.wifi.smartsocket.timing.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import solrorix.com.wifi.smartsocket.R;
import solrorix.com.wifi.smartsocket.timing.bean.CommandBean;

public class TimingAdapter extends RecyclerView.Adapter<TimingAdapter.MyViewHolder> {
    private OnItemClickListener listener;
    private List<CommandBean> commandBeans;
    private Context context;
    //////////////////////////////////////////私有数据///////////////////////////////////////////
    private boolean isDeleteAble;

    /**
     * The caller's list is copied, so later changes to it do not reach the adapter. The blank bean
     * appended after it becomes the last, "add" position.
     */
    public TimingAdapter(List<CommandBean> commandBeans, Context context) {
        this.context = context;
        this.commandBeans = new ArrayList<>();
        if (commandBeans != null)
            this.commandBeans.addAll(commandBeans);
        this.commandBeans.add(new CommandBean());
    }

    @Override
    public int getItemViewType(int position) {
        // View type -1 marks the trailing "add" row, so onCreateViewHolder inflates the setting
        // layout for it. Every other row gets the default type.
        if (position == getItemCount() - 1)
            return -1;
        return super.getItemViewType(position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View adapterView = null;
        if (viewType == -1) {
            adapterView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_setting_timing, parent, false);
        } else {
            adapterView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_timing, parent, false);
        }
        return new MyViewHolder(adapterView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.initDate(position);
    }

    @Override
    public int getItemCount() {
        // Both the constructor and setData leave commandBeans non-null with at least the blank
        // bean, so the count is the number of timers plus one.
        return commandBeans == null ? 1 : commandBeans.size();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<CommandBean> commandBeans) {
        this.commandBeans.clear();
        if (commandBeans != null)
            this.commandBeans.addAll(commandBeans);

        // The blank bean is appended again here, because clear() removed the previous one.
        this.commandBeans.add(new CommandBean());
        this.notifyDataSetChanged();
    }

    /**
     * Listeners hold the position they were bound with. After a removal, the rows below would keep
     * stale positions, so every row is rebound with notifyItemRangeChanged. For example, removing
     * position 1 of 4 rows makes the old row 2 report 1 again.
     */
    public void notifyAdatperItemRemoved(int position) {
        commandBeans.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(0, getItemCount());
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rl_item)
        View itemView;
        /**
         * Index d-1 holds the marker view for repeat day value d, so day "3" shows tv_3.
         */
        int views[] = new int[]{R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5, R.id.tv_6, R.id.tv_7};

        MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        void initDate(int position) {
            // The last position is the "add" row and has no bean data to show.
            boolean isAddAble = position == getItemCount() - 1;
            if (isAddAble) {
                itemView.setOnClickListener(new ItemClickListener(-1, null));
                itemView.setOnLongClickListener(new ItemLongClickListener(-1, null));
            } else {
                CommandBean commandBean = commandBeans.get(position);
                // Rebuilds the bean's RT list from its seven date fields before the repeat loop
                // below reads getRT().
                commandBean.loadDate();

                itemView.setOnClickListener(new ItemClickListener(position, commandBean));
                itemView.setOnLongClickListener(new ItemLongClickListener(position, commandBean));

                // H and M are joined without padding, so "7" and "5" display as "7:5".
                String time = commandBean.getH() + ":" + commandBean.getM();
                TextView tvTime = (TextView) itemView.findViewById(R.id.tv_time);
                TextView tvSwitch = (TextView) itemView.findViewById(R.id.tv_switch);

                CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.sv_timing_swich);
                // The listener is attached before setChecked. The resulting callback then has
                // isChecked equal to the stored allow value, so OnAllowChange skips it, and
                // binding a recycled row does not report a change.
                checkBox.setOnCheckedChangeListener(new OnAllowChange(position, commandBean));
                //赋值
                boolean bl = TextUtils.equals(commandBean.getAllow(), "1");
                checkBox.setChecked(bl);

                if (TextUtils.equals(commandBean.getSW(), "1"))
                    tvSwitch.setText(context.getString(R.string.turn_on));
                else
                    tvSwitch.setText(context.getString(R.string.turn_off));

                tvTime.setText(time);

                // Recycled views may still show another timer's days, so every marker is hidden
                // first.
                for (int viewId : views) {
                    itemView.findViewById(viewId).setVisibility(View.GONE);
                }

                // Empty or null entries are skipped. Any other entry is parsed as a day number and
                // must fall in 1..7, or the array index goes out of range.
                for (String date : commandBean.getRT()) {
                    if (!TextUtils.isEmpty(date)) {
                        int id = Integer.parseInt(date);
                        itemView.findViewById(views[id - 1]).setVisibility(View.VISIBLE);
                    }
                }
            }

        }
    }

    /**
     * A single listener receives all row events. Position -1 with a null bean means the "add" row.
     */
    public interface OnItemClickListener {
        public void onItemClick(int position, CommandBean commandBean);

        public void onItemLongClick(int position, CommandBean commandBean);

        public void onAllowChange(int position, CommandBean commandBean, boolean allow);
    }

    public class ItemClickListener implements View.OnClickListener {
        private int position;
        private CommandBean commandBean;

        ItemClickListener(int position, CommandBean commandBean) {
            this.position = position;
            this.commandBean = commandBean;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(position, commandBean);
            }
        }
    }

    public class ItemLongClickListener implements View.OnLongClickListener {
        private int position;
        private CommandBean commandBean;

        ItemLongClickListener(int position, CommandBean commandBean) {
            this.position = position;
            this.commandBean = commandBean;
        }

        @Override
        public boolean onLongClick(View v) {
            if (listener != null) {
                listener.onItemLongClick(position, commandBean);
            }
            // Returning true consumes the long press, so a normal click does not also fire.
            return true;
        }
    }

    public class OnAllowChange implements CompoundButton.OnCheckedChangeListener {
        private int position;
        private CommandBean commandBean;

        public OnAllowChange(int position, CommandBean commandBean) {
            this.position = position;
            this.commandBean = commandBean;

        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // A change only counts when it differs from the stored allow value, which filters out
            // the setChecked call made during binding. When it does count, allow is saved as "1"
            // or "0" in the adapter's list, then the listener is told.
            if (listener != null) {
                boolean bl = TextUtils.equals(commandBean.getAllow(), "1");
                if (bl != isChecked) {
                    //重新赋值
                    commandBeans.get(position).setAllow(isChecked ? "1" : "0");
                    listener.onAllowChange(position, commandBean, isChecked);
                }
            }
        }
    }

}
