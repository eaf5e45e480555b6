package solrorix.com.wifi.smartsocket.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

    private QueryBean last() {
        return replies.get(replies.size() - 1);
    }

    @Test
    public void connectsSubscribesAndPostsTheSocketsRepliesToTheScreens() {
        String phone = bind();
        String lamp = socket("Lamp", true);
        // Left running, as on the phone: nothing in the app stops it.
        Robolectric.buildService(MqttReceiveService.class).create();
        // Asked every half second until the service is connected and the socket answers.
        long[] asked = {0};
        assertTrue(waitFor(() -> {
            if (System.currentTimeMillis() - asked[0] > 500) {
                asked[0] = System.currentTimeMillis();
                MqttReceiveService.queryData(lamp, Phone.app());
            }
            return !replies.isEmpty();
        }));
        assertEquals("query", last().getAction());
        assertEquals(Integer.parseInt(lamp), last().getParams().getDid());
        MqttReceiveService.closeOrOpenDevice(lamp, Phone.app());
        assertTrue(waitFor(() -> "onoff".equals(last().getAction())));
        assertEquals(1, last().getParams().getDeviceStatus());
        assertEquals(1, stage.cloud.device(lamp).sw);
        MqttReceiveService.setDelayCloseOrOpenDeviceTime(20, true, lamp, Phone.app());
        assertTrue(waitFor(() -> "offlen".equals(last().getAction())));
        assertEquals(20, last().getParams().getOfftlen());
        publish(phone, "{\"action\":\"status\",\"params\":{\"did\":" + lamp + "}}");
        assertTrue(waitFor(() -> changes.contains(lamp)));
    }
}
