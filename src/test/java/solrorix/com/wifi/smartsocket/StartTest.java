/*
 * Starts the app from WelcomeActivity under Robolectric and checks which screen it lands on. With
 * nothing stored it must reach the Wi-Fi setup screen. With a stored account id and a socket the
 * cloud already holds for that account, it must reach the control screen.
 */
package solrorix.com.wifi.smartsocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.eric.jar.appdidutil.APPDidUtil;

import java.util.concurrent.Callable;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import solrorix.com.wifi.smartsocket.binding.SetWIFIActivity;
import solrorix.com.wifi.smartsocket.control.ControlDeviceActivity;
import solrorix.com.wifi.smartsocket.other.WelcomeActivity;
import solrorix.com.wifi.smartsocket.util.PreferenceUtils;
import standin.Broker;
import standin.CloudServer;
import standin.Phone;
import standin.Stage;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void withNoAccountTheAppOpensWifiSetupShowingThePhonesWifi() {
        // With no account prepared, the next screen must be SetWIFIActivity showing Phone.SSID as
        // the network name.
        Phone.boot();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Activity screen = Phone.next(5000);
        assertTrue(screen instanceof SetWIFIActivity);
        assertEquals(Phone.SSID, ((TextView) screen.findViewById(R.id.tv_wifi_name)).getText().toString());
    }

    @Test
    public void withAnAccountTheAppOpensControlWithItsSocketsAndTheStateTheSocketReports() throws Exception {
        CloudServer cloud = Stage.start().cloud;
        Phone.boot();
        String id = cloud.addAccount("start", "pw", "start@mail.example");
        final String did = cloud.joinDevice("elsewhere");
        // The socket is given to the new account and named, which is what the control screen must
        // list.
        cloud.device(did).owner = id;
        cloud.device(did).name = "Desk lamp";
        cloud.device(did).sw = 1;
        // A delay set on the socket before: only the socket holds it, and tells it over MQTT.
        MqttClient other = new MqttClient(Broker.URL, "other-phone", new MemoryPersistence());
        other.connect();
        // Published on the topic named by the device id with QoS 1 and not retained; the 5 in
        // offdlen is what the screen must show as 0h 5min.
        other.publish(did, "{\"action\":\"offlen\",\"params\":{\"offdlen\":5}}".getBytes(), 1, false);
        other.disconnect();
        cloud.bindPhone(APPDidUtil.getAppDid(), id);
        // The account id is stored under this key and the phone is bound to the account, so the
        // app goes straight to control.
        PreferenceUtils.setStringPref(Phone.app(), "zzino_id", id);

        Robolectric.buildActivity(WelcomeActivity.class).setup();
        final Activity screen = Phone.next(5000);
        assertTrue(screen instanceof ControlDeviceActivity);
        boolean shown = Phone.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Phone.texts(screen.findViewById(R.id.rl_device)).contains("Desk lamp")
                        && ((TextView) screen.findViewById(R.id.tv_time)).getText().toString().equals("Turns off in 0h 5min");
            }
        }, 15000);
        // On timeout, the failure message lists every text on the screen.
        assertTrue(Phone.texts(screen.getWindow().getDecorView()).toString(), shown);
    }
}
