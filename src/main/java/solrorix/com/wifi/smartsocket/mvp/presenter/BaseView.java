package solrorix.com.wifi.smartsocket.mvp.presenter;

import android.content.Context;

/**
 * What every presenter may ask of its view.
 */
public interface BaseView {
    Context getContext();

    void showToast(String message);
}
