package solrorix.com.wifi.smartsocket.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.eric.jar.appdidutil.APPDidUtil;

import io.reactivex.plugins.RxJavaPlugins;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.simple.eventbus.Subscriber;

import solrorix.com.wifi.smartsocket.control.bean.QueryBean;
import solrorix.com.wifi.smartsocket.mqtt.MqttReceiveService;
import standin.Phone;

public class MqttReceiveServiceTest extends SocketScreens {

    private final List<String> changes = new ArrayList<>();
    private final List<String> deleted = new ArrayList<>();

    @Subscriber(tag = "DEVICE_NUMBER_OR_STATUS_CHANGE")
    public void onChange(String did) {
        changes.add(did);
    }

    @Subscriber(tag = "DEVICE_DELETE")
    public void onDelete(String did) {
        deleted.add(did);
    }

    /** The last reply of that socket: the screens get other phones' sockets' replies too. */
    private QueryBean last(int did) {
        for (int i = replies.size() - 1; i >= 0; i--) {
            if (replies.get(i).getParams().getDid() == did) {
                return replies.get(i);
            }
        }
        return null;
    }

    @Test
    public void connectsSubscribesAndPostsTheSocketsRepliesToTheScreens() {
        // Nothing in the app starts the service, so the test does. Its MQTT client id is the control
        // screens' one, so it runs here as a phone of its own, or a screen left open by another test
        // and the service would keep pushing each other off the broker.
        APPDidUtil.saveAppDid("6676service" + System.nanoTime());
        String phone = bind();
        String lamp = socket("Lamp", true);
        int did = Integer.parseInt(lamp);
        // Left running, as on the phone: nothing in the app stops it.
        Robolectric.buildService(MqttReceiveService.class).create();
        // Asked every half second until the service is connected and the socket answers.
        long[] asked = {0};
        assertTrue(waitFor(() -> {
            if (System.currentTimeMillis() - asked[0] > 500) {
                asked[0] = System.currentTimeMillis();
                MqttReceiveService.queryData(lamp, Phone.app());
            }
            return last(did) != null;
        }));
        assertEquals("query", last(did).getAction());
        MqttReceiveService.closeOrOpenDevice(lamp, Phone.app());
        assertTrue(waitFor(() -> "onoff".equals(last(did).getAction())));
        assertEquals(1, last(did).getParams().getDeviceStatus());
        assertEquals(1, stage.cloud.device(lamp).sw);
        MqttReceiveService.setDelayCloseOrOpenDeviceTime(20, true, lamp, Phone.app());
        assertTrue(waitFor(() -> "offlen".equals(last(did).getAction())));
        assertEquals(20, last(did).getParams().getOfftlen());
        publish(phone, "{\"action\":\"status\",\"params\":{\"did\":" + lamp + "}}");
        assertTrue(waitFor(() -> changes.contains(lamp)));
        // Two sockets asked in quick succession both answer: neither is taken for gone 10 s later.
        String fan = socket("Fan", true);
        int from = replies.size();
        MqttReceiveService.queryData(lamp, Phone.app());
        MqttReceiveService.queryData(fan, Phone.app());
        reply(from, r -> r.getParams().getDid() == Integer.parseInt(fan));
        reply(from, r -> r.getParams().getDid() == did);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(new ArrayList<String>(), deleted);
    }

    @Test
    public void aServiceStoppedWhileOfflineStopsRetryingToConnect() {
        List<Throwable> crashes = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            Phone.wifi(null);
            Robolectric.buildService(MqttReceiveService.class).create().destroy();
            Phone.wifi(Phone.SSID);
            // Its retry was due 10 s after the start.
            Phone.idle(11000);
            assertEquals(new ArrayList<Throwable>(), crashes);
        } finally {
            RxJavaPlugins.setErrorHandler(null);
        }
    }
}
