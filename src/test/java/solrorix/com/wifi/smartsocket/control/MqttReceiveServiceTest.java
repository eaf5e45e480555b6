package solrorix.com.wifi.smartsocket.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eric.jar.appdidutil.APPDidUtil;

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

    @Subscriber(tag = "DEVICE_NUMBER_OR_STATUS_CHANGE")
    public void onChange(String did) {
        changes.add(did);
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
    }
}
