/*
 * Stand-in for the phone's launcher: the app's start. Starts the stand-ins, lets SocketApplication
 * and the launcher WelcomeActivity run under Robolectric as a phone would, waits for the screen it
 * moves on to, prints it and saves a picture of it, as a 360x640 dp phone shows it, under
 * target/screens.
 * -Dstart.account=true first gives the cloud an account with one socket and stores that account
 * in the app, as a phone that was set up before.
 */
package standin;

import android.app.Activity;
import android.view.View;

import java.io.File;
import java.util.concurrent.Callable;

import com.eric.jar.appdidutil.APPDidUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import solrorix.com.wifi.smartsocket.R;
import solrorix.com.wifi.smartsocket.other.WelcomeActivity;
import solrorix.com.wifi.smartsocket.util.PreferenceUtils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        Stage stage = Stage.start();
        Phone.boot();
        if (Boolean.getBoolean("start.account")) {
            String id = stage.cloud.addAccount("demo", "secret", "demo@mail.example");
            stage.cloud.addDevice("1001", "Desk lamp", id, true);
            stage.cloud.bindPhone(APPDidUtil.getAppDid(), id);
            PreferenceUtils.setStringPref(Phone.app(), "zzino_id", id);
        }
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        final Activity screen = Phone.next(10000);
        if (screen == null) {
            throw new AssertionError("the app moved on to no screen");
        }
        // Gives the screen's requests to the cloud and the socket time to come back.
        Phone.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return false;
            }
        }, Long.getLong("start.wait.ms", 4000));
        View bar = screen.findViewById(R.id.title_view);
        System.out.println("screen: " + screen.getClass().getName());
        System.out.println("title:  " + (bar != null && bar.isShown() ? Phone.texts(bar) : screen.getTitle()));
        for (String text : Phone.texts(screen.getWindow().getDecorView())) {
            System.out.println("  | " + text);
        }
        File picture = Phone.picture(screen);
        System.out.println("picture: " + picture.getAbsolutePath());
    }
}
