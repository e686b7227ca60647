package com.dorridex.scms_display_control_app.doorplate.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorridex.scms_display_control_app.R;
import com.dorridex.scms_display_control_app.face.activity.FaceScreens;
import com.dorridex.scms_display_control_app.utils.SystemCfgUtils;
import com.hikvision.dmb.display.InfoDisplayApi;
import com.hikvision.dmb.system.InfoSystemApi;
import com.hikvision.dmb.util.InfoUtilApi;
import com.hikvision.smarteyes.smartdev.FaceSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.security.Permission;
import java.time.Duration;

import devicehost.DeviceHost;

/**
 * The door plate screen as its page uses it, through the object it exposes as "Android". No face
 * service is installed: the face sync of onStart then stops at FaceSdk.init (no such device).
 */
@RunWith(RobolectricTestRunner.class)
public class DoorPlateActivityTest {
    private WebView webView;

    @Before
    public void setUp() {
        ShadowEnvironment.addExternalDir("sdcard");
    }

    @After
    public void tearDown() {
        InfoUtilApi.available = true;
    }

    /** Opens the screen and answers what the page sees as `Android`. */
    private DoorPlateActivity open() {
        DoorPlateActivity activity = Robolectric.buildActivity(DoorPlateActivity.class).setup().get();
        webView = activity.findViewById(R.id.doorplate_webView);
        return (DoorPlateActivity) shadowOf(webView).getJavascriptInterface("Android");
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The page from the settings with isApp/timeMillis; once it rendered, the bars go. */
    @Test
    public void loadsPageFromSettingsAndHidesBarsOnceRendered() throws Exception {
        DoorPlateActivity page = open();
        String url = shadowOf(webView).getLastLoadedUrl();
        String prefix = new SystemCfgUtils(page).getConfigByName("doorPlateUrl") + "?isApp=true&timeMillis=";
        assertTrue(url, url.startsWith(prefix));
        Long.parseLong(url.substring(prefix.length()));
        assertTrue(InfoDisplayApi.isNavigationBarEnable() && InfoDisplayApi.isStatusBarEnable());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, url, null);
        client.onLoadResource(webView, url);
        client.onPageFinished(webView, url);
        assertFalse(InfoDisplayApi.isNavigationBarEnable() || InfoDisplayApi.isStatusBarEnable());

        // The page that holds the bridge stays on the door plate server.
        assertFalse(client.shouldOverrideUrlLoading(webView, request(prefix + "&room=2")));
        assertTrue(client.shouldOverrideUrlLoading(webView, request("http://example.com/doorPlate")));
    }

    private static WebResourceRequest request(String url) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
    }

    /** A page that loaded nothing is reported and loaded again a minute later; so is a network that comes back. */
    @Test
    public void failedPageIsRetriedAfterAMinuteAndNetworkReloads() {
        open();
        String url = shadowOf(webView).getLastLoadedUrl();
        String page = url.substring(0, url.indexOf("timeMillis="));
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, url, null);
        client.onPageFinished(webView, url);
        assertTrue(ShadowToast.showedToast("页面打开失败"));
        assertTrue(InfoDisplayApi.isNavigationBarEnable() && InfoDisplayApi.isStatusBarEnable());
        // The app stamps each load with the real clock: mark the WebView to see the next load.
        webView.loadUrl("about:blank");
        idle(59);
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
        idle(1);
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(page));

        webView.loadUrl("about:blank");
        ConnectivityManager cm = (ConnectivityManager) webView.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(null);
        }
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(page));
    }

    /** The page's sound plays, the page's stopMp3() runs at its end; stopPlayer stops and releases. */
    @Test
    public void playerPlaysTellsThePageAtTheEndAndStops() throws Exception {
        DoorPlateActivity page = open();
        String mp3 = "http://127.0.0.1:18080/call.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3), new ShadowMediaPlayer.MediaInfo(2000, 0));

        page.startPlayer(mp3);
        MediaPlayer player = ReflectionHelpers.getField(page, "mp");
        assertTrue(player.isPlaying());
        idle(1);
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());
        idle(1);
        assertEquals("javascript:stopMp3()", shadowOf(webView).getLastEvaluatedJavascript());

        page.startPlayer(mp3);
        page.stopPlayer();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    /** initHikEvent locks the door and listens to the button; a press opens it for 5 s (a real-time Timer). */
    @Test
    public void doorButtonOpensTheDoorForFiveSeconds() throws Exception {
        DoorPlateActivity page = open();
        InfoUtilApi.setElectricLock(1, false);
        page.initHikEvent();
        assertTrue(InfoUtilApi.isElectricLocked(1));

        long pressed = System.currentTimeMillis();
        InfoUtilApi.pressAlarmButton();
        assertFalse(InfoUtilApi.isElectricLocked(1));
        awaitLocked(10000);
        // A Timer never fires early (it reads the same clock).
        assertTrue(System.currentTimeMillis() - pressed >= 5000);
    }

    /** openDoor(seconds) from the page opens the door, answers 开门成功 and locks after the seconds. */
    @Test
    public void openDoorOpensForTheGivenSeconds() throws Exception {
        DoorPlateActivity page = open();
        // Before the page's initHikEvent too.
        assertEquals("开门成功", page.openDoor(1));
        assertFalse(InfoUtilApi.isElectricLocked(1));
        awaitLocked(3000);
        page.initHikEvent();

        assertEquals("开门成功", page.openDoor(1));
        assertFalse(InfoUtilApi.isElectricLocked(1));
        awaitLocked(3000);
        // Long times too (over 24 days in milliseconds).
        assertEquals("开门成功", page.openDoor(3000000));
        InfoUtilApi.setElectricLock(1, true);
    }

    /** Door control switched off in the settings, and a board without the door API, refuse. */
    @Test
    public void openDoorRefusals() throws Exception {
        DoorPlateActivity page = open();
        page.initHikEvent();
        assertEquals("开门参数错误", page.openDoor(-1));
        assertTrue(InfoUtilApi.isElectricLocked(1));
        // The settings ship in the apk's assets, which a test cannot vary: set what onCreate read from them.
        ReflectionHelpers.setField(page, "openHKDoor", false);
        assertEquals("未开启门控配置", page.openDoor());

        InfoUtilApi.available = false;
        page = open();
        assertEquals("设备不支持门控SDK", page.openDoor(3));
        assertTrue(ShadowToast.showedToast("设备不支持门控SDK"));
        assertTrue(InfoUtilApi.isElectricLocked(1));
    }

    /** Without the face service the page's face deletions are refused. */
    @Test
    public void faceDeletionsWithoutTheFaceServiceAreRefused() {
        DoorPlateActivity page = open();
        page.cleanFaceLib();
        page.deleteFaceInfo(new String[]{"tcRed"});
        assertEquals("设备不支持人脸SDK", ShadowToast.getTextOfLatestToast());
    }

    /** The face service may come up after the app; the SDK that found none binds it once it answers. */
    @Test
    public void faceSdkBindsAFaceServiceThatCameUpLater() throws Exception {
        open();
        assertEquals(1001, FaceSdk.get().init(RuntimeEnvironment.getApplication()));
        DeviceHost.install(RuntimeEnvironment.getApplication());
        assertEquals(0, FaceSdk.get().init(RuntimeEnvironment.getApplication()));
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
        FaceScreens.awaitFaceManager();
        FaceSdk.get().destroy();
    }

    /** The page switches ADB on and reads the serial number, with the device type when asked. */
    @Test
    public void deviceCalls() {
        DoorPlateActivity page = open();
        page.openDeviceADB();
        assertEquals(1, InfoSystemApi.getAdbStatus());
        assertTrue(ShadowToast.showedToast("adb已打开"));

        String serial = InfoSystemApi.getSerialNumber();
        assertEquals(serial, page.getDeviceNo(false));
        assertEquals(InfoSystemApi.getDeviceType() + "_" + serial, page.getDeviceNo(true));
    }

    /** exitApp opens the lock, brings the bars back and ends the app (its System.exit is refused here). */
    @Test
    public void exitAppOpensTheLockShowsTheBarsAndEnds() throws Exception {
        DoorPlateActivity page = open();
        page.initHikEvent();
        InfoDisplayApi.setNavigationBarEnable(false);
        InfoDisplayApi.setStatusBarEnable(false);
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            page.exitApp();
            fail("the app did not end");
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(before);
        }
        assertFalse(InfoUtilApi.isElectricLocked(1));
        assertTrue(InfoDisplayApi.isNavigationBarEnable() && InfoDisplayApi.isStatusBarEnable());
        assertTrue(page.isFinishing());
    }

    private static void awaitLocked(long millis) throws InterruptedException {
        for (long waited = 0; !InfoUtilApi.isElectricLocked(1) && waited < millis; waited += 50) {
            Thread.sleep(50);
        }
        assertTrue(InfoUtilApi.isElectricLocked(1));
    }
}
