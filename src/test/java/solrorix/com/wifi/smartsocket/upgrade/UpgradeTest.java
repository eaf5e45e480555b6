/*
 * Tests the app update offered on the control screen. WelcomeActivity starts with a stored login
 * and opens ControlDeviceActivity, which shows an update dialog when the cloud's offered version
 * is above the app's. Its positive button leads to a storage permission request, then to a
 * DownloadingDialog and notification 1 that track the download into cache/apk/<ver>.apk. What the
 * package manager reports for that archive (package name and signature) then decides between an
 * install intent through FileProvider and deleting the file. setUp signs the installed package
 * with APP_KEY, clears FileProvider's cached roots and logs in a new account. runDownload steps
 * the main looper by hand so progress can be sampled.
 */
package solrorix.com.wifi.smartsocket.upgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import solrorix.com.wifi.smartsocket.R;
import solrorix.com.wifi.smartsocket.control.ControlDeviceActivity;
import solrorix.com.wifi.smartsocket.other.WelcomeActivity;
import solrorix.com.wifi.smartsocket.util.PreferenceUtils;
import solrorix.com.wifi.smartsocket.widget.DownloadingDialog;
import standin.Phone;
import standin.Stage;

/** The upgrade offered on the control screen: get_version, the dialog, Acp, the download, the check. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    /**
     * Two distinct signatures. APP_KEY marks archives signed like the installed app, and OTHER_KEY
     * marks archives that are not.
     */
    private static final Signature APP_KEY = new Signature("0a1b2c3d4e5f");
    private static final Signature OTHER_KEY = new Signature("5f4e3d2c1b0a");
    /**
     * Combined with nanoTime in setUp, this counter gives each test a new account name.
     */
    private static int sAccounts;
    private Stage mStage;
    private PackageManager mPm;
    private NotificationManager mNm;
    /**
     * Control screens opened by openControl. tearDown closes each of them.
     */
    private final List<ActivityController<ControlDeviceActivity>> mScreens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        mStage = Stage.start();
        Phone.boot();
        // Each test has its own data folder, but FileProvider keeps the roots it read first.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        mPm = Phone.app().getPackageManager();
        mNm = (NotificationManager) Phone.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The installed app is signed with APP_KEY.
        shadowOf(mPm).getInternalMutablePackageInfo(Phone.app().getPackageName()).signatures = new Signature[]{APP_KEY};
        // A phone that was set up and logged in before (no account notice on the control screen).
        String id = mStage.cloud.addAccount("upgrader" + (++sAccounts) + System.nanoTime(), "secret", null);
        // Stored under the keys login uses, so WelcomeActivity goes on to the control screen, as
        // openControl asserts.
        PreferenceUtils.setStringPref(Phone.app(), "zzino_id", id);
        PreferenceUtils.setStringPref(Phone.app(), "zzino_PASSWORD", "secret");
    }

    @After
    public void tearDown() {
        // Resets the offer to version "0" with no bytes, so no later start sees a version above
        // the app's.
        mStage.cloud.setOffer("0", new byte[0]);
        for (ActivityController<ControlDeviceActivity> screen : mScreens) {
            // Runs the full lifecycle in order, so each screen is destroyed rather than left
            // running.
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void newerVersionIsDownloadedWithProgressAndInstalledWhenSignedLikeTheApp() throws Exception {
        // 300000 bytes give the download room for several progress steps.
        byte[] apk = bytes(300000, 7);
        // Registers the package info the phone will read from this path once the download writes
        // it.
        File file = archive("113", Phone.app().getPackageName(), APP_KEY);
        Dialog offer = openControlScreenOffering("113", apk);
        assertTrue(Phone.texts(offer.getWindow().getDecorView()).contains("A new version of the app is available. Update now?"));
        offer.findViewById(R.id.btn_ios_positive).performClick();
        // Both storage permissions are asked for in a single request.
        String[] asked = answerStorageRequest(PackageManager.PERMISSION_GRANTED);
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(asked));

        DownloadingDialog downloading = (DownloadingDialog) ShadowDialog.getLatestDialog();
        assertTrue(downloading.isShowing());
        // Before any progress is handled, the notification already exists at 0%.
        assertEquals(0, progressShown());
        List<Integer> seen = runDownload(file, downloading);
        // Percentages are recorded only when they change, and the last one must be 100.
        assertEquals(100, (int) seen.get(seen.size() - 1));
        assertTrue(((TextView) downloading.findViewById(R.id.tv_downloading_progress)).getText().toString().endsWith("100%"));
        assertFalse(downloading.isShowing());
        // The notification is gone once the download has ended.
        assertEquals(-1, progressShown());
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        Intent install = shadowOf(Phone.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The cache/apk/113.apk file is exposed through the provider's cache root, under the
        // package name plus ".provider".
        assertEquals("content://solrorix.com.wifi.smartsocket.provider/cache/apk/113.apk", install.getData().toString());
        // The installer is given read access to the URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void anApkNotSignedLikeTheAppOrUnreadableIsDeleted() throws Exception {
        String pkg = Phone.app().getPackageName();
        // Each case pairs a version with the package name its archive reports. null means no
        // package info is registered for the file.
        String[][] cases = {{"114", pkg}, {"115", "com.example.other"}, {"116", null}};
        // Granted beforehand, so no permission request screen appears in the loop.
        shadowOf(Phone.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (String[] c : cases) {
            // 114: another key; 115: the app's key on another package; 116: no package info at all.
            File file = c[1] == null ? apkFile("116") : archive(c[0], c[1], c[0].equals("114") ? OTHER_KEY : APP_KEY);
            openControlScreenOffering(c[0], bytes(20000, 3)).findViewById(R.id.btn_ios_positive).performClick();
            runDownload(file, (DownloadingDialog) ShadowDialog.getLatestDialog());
            // The message is the version, so a failure names its case.
            assertFalse(c[0], file.exists());
            assertNull(c[0], shadowOf(Phone.app()).getNextStartedActivity());
        }
    }

    @Test
    public void aVersionAlreadyDownloadedIsNotFetchedAgain() throws Exception {
        // A file already at the version's path counts as downloaded.
        File file = apkFile("117");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes(1000, 1));
        shadowOf(Phone.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openControlScreenOffering("117", bytes(5000, 2)).findViewById(R.id.btn_ios_positive).performClick();
        assertFalse(ShadowDialog.getLatestDialog() instanceof DownloadingDialog);
        assertEquals(-1, progressShown());
        // The file still holds the old bytes, not the offered bytes(5000, 2), so nothing was
        // fetched.
        assertArrayEquals(bytes(1000, 1), Files.readAllBytes(file.toPath()));
        // One signed like the app (the user left its installer before) is installed again.
        File signed = archive("123", Phone.app().getPackageName(), APP_KEY);
        Files.write(signed.toPath(), bytes(1000, 1));
        openControlScreenOffering("123", bytes(5000, 2)).findViewById(R.id.btn_ios_positive).performClick();
        // The existing signed file goes straight to an install intent.
        assertTrue(shadowOf(Phone.app()).getNextStartedActivity().getData().toString().endsWith("/apk/123.apk"));
    }

    @Test
    public void noDownloadOnLaterOnRefusedStorageOrForAVersionNotNewer() throws Exception {
        // "Later" closes the offer without asking for storage.
        openControlScreenOffering("118", bytes(10, 1)).findViewById(R.id.btn_ios_negative).performClick();
        assertNull(updateDialog());
        assertNull(shadowOf(Phone.app()).getNextStartedActivity());

        // Storage refused when asked: nothing is downloaded.
        openControlScreenOffering("118", bytes(10, 1)).findViewById(R.id.btn_ios_positive).performClick();
        // With storage refused, no DownloadingDialog follows.
        answerStorageRequest(PackageManager.PERMISSION_DENIED);
        assertFalse(ShadowDialog.getLatestDialog() instanceof DownloadingDialog);
        assertEquals(-1, progressShown());

        // An offer not above the app's version code 112 is not offered.
        openControl("112", bytes(10, 1));
        // One second of idle gives a late dialog time to appear before its absence is checked.
        Phone.idle(1000);
        assertNull(updateDialog());
    }

    @Test
    public void aFailedDownloadEndsTheProgressAndKeepsNothing() throws Exception {
        shadowOf(Phone.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Dialog offer = openControlScreenOffering("119", bytes(5000, 4));
        // The cloud moves on to another version: the offered address now answers 404.
        mStage.cloud.setOffer("120", bytes(5000, 4));
        offer.findViewById(R.id.btn_ios_positive).performClick();
        DownloadingDialog downloading = (DownloadingDialog) ShadowDialog.getLatestDialog();
        // On failure the dialog has to close by itself within ten seconds.
        assertTrue(Phone.idleUntil(() -> !downloading.isShowing(), 10000));
        assertEquals(-1, progressShown());
        // Nothing is kept at 119's path and no installer is started.
        assertFalse(apkFile("119").exists());
        assertNull(shadowOf(Phone.app()).getNextStartedActivity());
    }

    @Test
    public void aControlScreenClosedBeforeDoesNotBreakTheNextDownload() throws Exception {
        shadowOf(Phone.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A first download: control screens that earlier tests left open without downloading
        // fail on their first progress event and stop listening then.
        File first = archive("121", Phone.app().getPackageName(), APP_KEY);
        openControlScreenOffering("121", bytes(20000, 5)).findViewById(R.id.btn_ios_positive).performClick();
        runDownload(first, (DownloadingDialog) ShadowDialog.getLatestDialog());
        assertNotNull(shadowOf(Phone.app()).getNextStartedActivity());
        // A control screen left with "Later", then closed (as when the user logs out).
        mStage.cloud.setOffer("122", bytes(20000, 6));
        // This controller is not put in mScreens, because it is closed by hand below.
        ActivityController<ControlDeviceActivity> closed = Robolectric.buildActivity(ControlDeviceActivity.class).setup();
        assertTrue(Phone.idleUntil(() -> updateDialog() != null, 10000));
        updateDialog().findViewById(R.id.btn_ios_negative).performClick();
        closed.pause().stop().destroy();

        List<Throwable> crashes = new ArrayList<>();
        // Collects uncaught throwables on this thread so the check below can list them. finally
        // clears the handler so other tests are unaffected.
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            File file = archive("122", Phone.app().getPackageName(), APP_KEY);
            openControlScreenOffering("122", bytes(20000, 6)).findViewById(R.id.btn_ios_positive).performClick();
            runDownload(file, (DownloadingDialog) ShadowDialog.getLatestDialog());
            assertEquals(new ArrayList<Throwable>(), crashes);
            assertTrue(shadowOf(Phone.app()).getNextStartedActivity().getData().toString().endsWith("/apk/122.apk"));
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(null);
        }
    }

    private static File apkFile(String ver) {
        // The same cache/apk path that the install URI points to.
        return new File(Phone.app().getCacheDir(), "apk/" + ver + ".apk");
    }

    /** Opens the permission request the app started and gives the user's answer to both permissions. */
    private static String[] answerStorageRequest(int answer) {
        // The app makes the permission request from a screen it starts. Phone.next opens that
        // screen.
        Activity ask = Phone.next(5000);
        ShadowActivity.PermissionsRequest request = shadowOf(ask).getLastRequestedPermission();
        // The system's permission dialog, which the answer below stands for.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(Phone.app()).getNextStartedActivity().getAction());
        if (answer == PackageManager.PERMISSION_GRANTED) {
            // Granting before the callback makes later permission checks in the app pass.
            shadowOf(Phone.app()).grantPermissions(request.requestedPermissions);
        }
        // Two results, one for each of the two requested permissions.
        ask.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{answer, answer});
        return request.requestedPermissions;
    }

    /** Where the app keeps the download of ver, with what the phone reads from that archive. */
    private File archive(String ver, String pkg, Signature key) {
        // Only the package info is registered; the file itself is written by the download or by
        // the test.
        File file = apkFile(ver);
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.signatures = new Signature[]{key};
        shadowOf(mPm).setPackageArchiveInfo(file.getAbsolutePath(), info);
        return file;
    }

    /** The app's start with the cloud offering ver; the control screen it opens is kept to be closed. */
    private void openControl(String ver, byte[] apk) {
        mStage.cloud.setOffer(ver, apk);
        // WelcomeActivity reads the stored login and starts the next screen.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Intent[] next = new Intent[1];
        assertTrue(Phone.idleUntil(() -> (next[0] = shadowOf(Phone.app()).getNextStartedActivity()) != null, 10000));
        assertEquals(ControlDeviceActivity.class.getName(), next[0].getComponent().getClassName());
        // Built from the intent WelcomeActivity started, which was checked to be the control
        // screen.
        mScreens.add(Robolectric.buildActivity(ControlDeviceActivity.class, next[0]).setup());
    }

    private Dialog openControlScreenOffering(String ver, byte[] apk) {
        openControl(ver, apk);
        // Waits up to ten seconds for the control screen to show its update dialog.
        assertTrue(Phone.idleUntil(() -> updateDialog() != null, 10000));
        return updateDialog();
    }

    private static Dialog updateDialog() {
        // Returns the first still-showing dialog that has a positive button, or null if there is
        // none.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.btn_ios_positive) != null) {
                return d;
            }
        }
        return null;
    }

    /**
     * Lets the download run to its end without the main thread, then hands the main thread its
     * work one task at a time, noting the notification's percent each time until the dialog goes.
     */
    private List<Integer> runDownload(File file, DownloadingDialog downloading) throws Exception {
        // One ten-second deadline covers both loops below.
        long end = System.currentTimeMillis() + 10000;
        // Waits for the file to appear without running the main looper, so progress events queue
        // up for the loop below.
        while (!file.exists() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        List<Integer> seen = new ArrayList<>();
        while (downloading.isShowing() && System.currentTimeMillis() < end) {
            // When the looper is idle, sleeps to let the download thread post more. Otherwise it
            // runs one task and samples the percent.
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(20);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            int p = progressShown();
            // Only changes are recorded, so samples 0, 0 and 5 give [0, 5].
            if (p >= 0 && (seen.isEmpty() || seen.get(seen.size() - 1) != p)) {
                seen.add(p);
            }
        }
        // Lets tasks left after the dialog closes run before the caller checks the file and
        // intents.
        Phone.idle(100);
        return seen;
    }

    /** The percent the download notification shows, -1 when there is none. */
    private int progressShown() {
        // Notification id 1 is the download's. EXTRA_PROGRESS holds its percent.
        Notification n = shadowOf(mNm).getNotification(1);
        return n == null ? -1 : n.extras.getInt(Notification.EXTRA_PROGRESS);
    }

    private static byte[] bytes(int n, int seed) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) {
            // With seed 7 the bytes start 7, 38, 69 and wrap as bytes, so different seeds give
            // different contents.
            b[i] = (byte) (i * 31 + seed);
        }
        return b;
    }
}
