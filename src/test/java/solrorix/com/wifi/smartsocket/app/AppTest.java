package solrorix.com.wifi.smartsocket.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.widget.EditText;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import com.eric.jar.appdidutil.APPDidUtil;

import solrorix.com.wifi.smartsocket.R;
import solrorix.com.wifi.smartsocket.SocketApplication;
import solrorix.com.wifi.smartsocket.control.LoginActivity;
import solrorix.com.wifi.smartsocket.other.WelcomeActivity;
import solrorix.com.wifi.smartsocket.util.PreferenceUtils;
import standin.Phone;
import standin.Stage;

/** The app's id (APPDidUtil, set up by SocketApplication), its icon font and its logger LL. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /** APPDidUtil's folder name as SocketApplication gives it (preferences file and SD card folder). */
    private static final String FOLDER = "solrorix.com.wifi.smartsocket";
    private static final String ANDROID_ID = "9774d56d682e549c";

    @Before
    public void setUp() {
        Phone.boot();
        Settings.Secure.putString(Phone.app().getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        // Phone.boot() hands the app the run's id, and screens left running by earlier tests may
        // make one: this test starts from none, with the phone's id set.
        prefs().edit().clear().commit();
        new File(Environment.getExternalStorageDirectory(), FOLDER + "/AppDid.txt").delete();
        ShadowLog.reset();
    }

    @Test
    public void theAppDidIsMadeOnceAtLoginAndKeptInPreferencesAndOnTheSdCard() throws Exception {
        Stage stage = Stage.start();
        String id = stage.cloud.addAccount("appdid" + System.nanoTime(), "secret", null);
        Activity login = Robolectric.buildActivity(LoginActivity.class, LoginActivity.getIntent(Phone.app(), "")).setup().get();
        ((EditText) login.findViewById(R.id.et_name)).setText(stage.cloud.account(id).nickname);
        ((EditText) login.findViewById(R.id.et_password)).setText("secret");
        login.findViewById(R.id.btn_next_step).performClick();
        assertTrue(Phone.idleUntil(() -> !stage.cloud.phones(id).isEmpty(), 10000));

        String appDid = stage.cloud.phones(id).get(0);
        // "6676", client 8266, project 8267, the phone's id, a random number; cut to 32.
        assertTrue(appDid, appDid.startsWith("667682668267" + ANDROID_ID));
        assertEquals(32, appDid.length());
        assertEquals(appDid, prefs().getString(FOLDER + "AppDid", null));
        assertEquals(appDid, sdCard(FOLDER, "AppDid"));
        assertEquals(appDid, APPDidUtil.getAppDid());
        assertEquals(1, ShadowLog.getLogsForTag("APPDidUtil").stream()
                .filter(l -> l.msg.equals("getAppDid--自己生成")).count());
    }

    @Test
    // Its own Robolectric sandbox: no screen of another test is left running there to make an id
    // meanwhile.
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void withPreferencesLostTheAppDidComesFromTheSdCardUnlessItIsTooShort() throws Exception {
        String made = APPDidUtil.getAppDid();
        prefs().edit().clear().commit();
        assertEquals(made, APPDidUtil.getAppDid());

        // 16 characters or fewer on the SD card do not count: a new one is made and kept.
        Files.write(new File(Environment.getExternalStorageDirectory(), FOLDER + "/AppDid.txt").toPath(),
                "6676826682671234".getBytes(StandardCharsets.UTF_8));
        String renewed = APPDidUtil.getAppDid();
        assertNotEquals("6676826682671234", renewed);
        assertTrue(renewed.startsWith("667682668267" + ANDROID_ID));
        assertEquals(renewed, sdCard(FOLDER, "AppDid"));
        assertEquals(renewed, prefs().getString(FOLDER + "AppDid", null));
    }

    @Test
    // Its own Robolectric sandbox: no screen of another test is left running there to make an id
    // meanwhile.
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTargetIsKeptInPreferencesAndOnTheSdCardWhichServesItWhenPreferencesAreLost() throws Exception {
        APPDidUtil.saveTarget("socketNotes", "lastDevice", "Desk lamp");
        assertEquals("Desk lamp", APPDidUtil.getTarget("socketNotes", "lastDevice"));
        assertEquals("Desk lamp", prefs().getString("socketNoteslastDevice", null));
        assertEquals("Desk lamp", sdCard("socketNotes", "lastDevice"));

        prefs().edit().clear().commit();
        assertEquals("Desk lamp", APPDidUtil.getTarget("socketNotes", "lastDevice"));
        assertNull(APPDidUtil.getTarget("socketNotes", "neverSaved"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theIconFontIsLoadedFromTheAppsAssetsOnce() {
        Typeface icon = ((SocketApplication) Phone.app()).getIconTypeFace();
        assertSame(icon, ((SocketApplication) Phone.app()).getIconTypeFace());
        // Text is measured with the font file's glyphs, not with the default font's.
        Typeface file = Typeface.createFromFile(new File("src/main/assets/fonts/icon.ttf"));
        assertEquals(width(file), width(icon), 0f);
        assertNotEquals(width(Typeface.DEFAULT), width(icon), 0.5f);
    }

    @Test
    public void llLogsThroughTheLoggerUnderTheAppsTagNamingItsCaller() throws Exception {
        Stage stage = Stage.start();
        String id = stage.cloud.addAccount("logger" + System.nanoTime(), "secret", null);
        PreferenceUtils.setStringPref(Phone.app(), "zzino_id", id);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // The start hands the stored account on and logs the Echo request as JSON (LL.json).
        assertTrue(Phone.idleUntil(() -> logged("\"action\": \"get_amazon_echo\","), 10000));
        assertTrue(logged("WelcomeActivity.getEchoBindingState"));
        assertTrue(logged("\"solrorix\": \"" + id + "\""));
    }

    private static boolean logged(String part) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("huang")) {
            if (item.type == Log.DEBUG && item.msg.contains(part)) {
                return true;
            }
        }
        return false;
    }

    private static float width(Typeface typeface) {
        Paint paint = new Paint();
        paint.setTextSize(40);
        paint.setTypeface(typeface);
        return paint.measureText("Smart socket 0123");
    }

    private static SharedPreferences prefs() {
        return Phone.app().getSharedPreferences(FOLDER, Context.MODE_PRIVATE);
    }

    private static String sdCard(String folder, String type) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + type + ".txt");
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
