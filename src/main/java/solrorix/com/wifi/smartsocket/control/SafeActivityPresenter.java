/*
 * Presenter and view contract for SafeActivity, adding nothing to BasePresenter or BaseView.
 */
package solrorix.com.wifi.smartsocket.control;

import solrorix.com.wifi.smartsocket.mvp.presenter.BasePresenter;
import solrorix.com.wifi.smartsocket.mvp.presenter.BaseView;

class SafeActivityPresenter extends BasePresenter<SafeActivityPresenter.SafeActivityView> {
    interface SafeActivityView extends BaseView{

    }
}
