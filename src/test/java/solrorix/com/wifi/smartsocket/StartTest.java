package solrorix.com.wifi.smartsocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import solrorix.com.wifi.smartsocket.binding.SetWIFIActivity;
import solrorix.com.wifi.smartsocket.other.WelcomeActivity;
import standin.Phone;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void withNoAccountTheAppOpensWifiSetupShowingThePhonesWifi() {
        Phone.boot();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Activity screen = Phone.next(5000);
        assertTrue(screen instanceof SetWIFIActivity);
        assertEquals(Phone.SSID, ((TextView) screen.findViewById(R.id.tv_wifi_name)).getText().toString());
    }
}
