package solrorix.com.wifi.smartsocket.util;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import solrorix.com.wifi.smartsocket.R;

/**
 * The "more" menu of the control screen. One menu at a time: showing a new one closes the old.
 * The window is not focusable, so the Back key still reaches the activity, which closes the menu
 * through rlClickAction.
 */
public class PopupMenuUtil {
    private static PopupMenuUtil sInstance;
    private PopupWindow mPopupWindow;

    private static final int[] ITEM_IDS = {
            R.id.tv_more_my_devices,
            R.id.tv_more_account_safety,
            R.id.tv_more_echo,
            R.id.tv_more_about,
            R.id.tv_more_common_problems,
            R.id.tv_more_cat
    };

    private PopupMenuUtil() {
    }

    public static synchronized PopupMenuUtil getInstance() {
        if (sInstance == null) {
            sInstance = new PopupMenuUtil();
        }
        return sInstance;
    }

    /**
     * Item n of the menu (1 my devices ... 6 cat) calls onMoreSettingClick(n); the last item
     * calls logout(). Either closes the menu first.
     */
    public void CreateAndShow(Activity activity, View anchor, final onMoreSettingListener listener) {
        close();
        View content = View.inflate(activity, R.layout.popup_more, null);
        for (int i = 0; i < ITEM_IDS.length; i++) {
            final int flag = i + 1;
            content.findViewById(ITEM_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                    listener.onMoreSettingClick(flag);
                }
            });
        }
        content.findViewById(R.id.tv_more_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                listener.logout();
            }
        });
        // A tap on the dimmed area around the menu closes it.
        content.findViewById(R.id.rl_popup_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlClickAction();
            }
        });
        mPopupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, false);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, 0, 0);
    }

    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    /**
     * What a tap outside the menu (or Back) does: closes the menu.
     */
    public void rlClickAction() {
        close();
    }

    public void close() {
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            // Dropped so the singleton does not keep the activity alive.
            mPopupWindow = null;
        }
    }

    public interface onMoreSettingListener {
        void onMoreSettingClick(int flag);

        void logout();
    }
}
