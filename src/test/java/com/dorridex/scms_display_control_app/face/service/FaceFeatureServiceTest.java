/*
 * Tests the face library sync against a local DoorPlateServer that serves face pictures from a
 * temporary folder, checking the pictures saved under /sdcard/faceCap and the faces in the FaceSdk
 * library. setUp installs the device host and starts the server before any activity opens, so the
 * door plate's start sync reaches it. tearDown stops the server, deletes the saved pictures and
 * destroys the SDK so that the next test starts with an empty library and no pictures.
 */
package com.dorridex.scms_display_control_app.face.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.webkit.WebView;

import com.dorridex.scms_display_control_app.R;
import com.dorridex.scms_display_control_app.doorplate.activity.DoorPlateActivity;
import com.dorridex.scms_display_control_app.face.activity.FaceScreens;
import com.hikvision.smarteyes.smartdev.FaceSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import devicehost.DeviceHost;
import devicehost.DoorPlateServer;
import devicehost.Start;

/**
 * The face library sync from the door plate server (DoorPlateServer on the port the
 * settings name, hospital 1001), as DoorPlateActivity runs it on start and for its page.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceFeatureServiceTest {
    private static final String A = "tcFaceA", B = "tcFaceB";

    @Rule
    public TemporaryFolder faces = new TemporaryFolder();
    private DoorPlateServer server;

    @Before
    public void setUp() throws Exception {
        DeviceHost.install(RuntimeEnvironment.getApplication());
        // Hospital 1001's folder, which addFace writes into; the non-200 test asks for hospital
        // 9999, which has no folder.
        faces.newFolder("1001");
        server = new DoorPlateServer(faces.getRoot(), DoorPlateServer.DEFAULT_PORT).start();
    }

    @After
    public void tearDown() throws InterruptedException {
        // The server is null when the non-200 test has already stopped it.
        if (server != null) {
            server.stop();
        }
        picture(A).delete();
        picture(B).delete();
        // A destroy before the result manager starts would leave it started for the next test, so
        // this waits for it first.
        FaceScreens.awaitFaceManager();
        FaceSdk.get().destroy();
    }

    /** Where the app saves a downloaded face. */
    private static File picture(String id) {
        return new File("/sdcard/faceCap/" + id + ".jpg");
    }

    private void addFace(String id, int color) throws Exception {
        Start.writeFace(new File(faces.getRoot(), "1001/" + id + ".jpg"), color);
    }

    /** Opens the door plate, waits for the toast of its start sync, and answers the page's `Android`. */
    private static DoorPlateActivity open(String toast) throws InterruptedException {
        DoorPlateActivity activity = Robolectric.buildActivity(DoorPlateActivity.class).setup().get();
        FaceScreens.await(() -> ShadowToast.showedToast(toast));
        return (DoorPlateActivity) shadowOf((WebView) activity.findViewById(R.id.doorplate_webView)).getJavascriptInterface("Android");
    }

    /** The page's getFaceInfo(ids): answers the one toast it shows. */
    private static String getFaceInfo(DoorPlateActivity page, String... ids) {
        // Counting toasts before and after shows that this call showed exactly one toast, so the
        // latest toast is its answer and not the start sync's.
        int shown = ShadowToast.shownToastCount();
        page.getFaceInfo(ids);
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void startSyncsTheServersFacesIntoTheLibrary() throws Exception {
        addFace(A, Color.rgb(200, 40, 40));
        addFace(B, Color.rgb(40, 40, 200));
        open("建模成功");
        for (String id : new String[]{A, B}) {
            assertTrue(id, picture(id).isFile());
            assertEquals(0, FaceSdk.get().isFaceExist(id));
        }
        assertTrue(FaceSdk.get().getAllFaceUuid().containsAll(Arrays.asList(A, B)));
    }

    /** The page's ids: only those are fetched; a face already under /sdcard/faceCap is not fetched again (answer 1). */
    @Test
    public void pageSyncFetchesOnlyTheAskedIdsAndNothingTwice() throws Exception {
        DoorPlateActivity page = open("建模成功");
        // The faces are added after the door plate has opened, so its start sync finds none and
        // only the page call can fetch them.
        addFace(A, Color.rgb(200, 40, 40));
        addFace(B, Color.rgb(40, 40, 200));

        assertEquals("建模成功", getFaceInfo(page, B));
        assertTrue(picture(B).isFile());
        assertFalse(picture(A).exists());
        assertEquals(0, FaceSdk.get().isFaceExist(B));
        assertNotEquals(0, FaceSdk.get().isFaceExist(A));

        // Setting the modified time to 0 and finding it still 0 after the second call shows that
        // the saved picture was not fetched or written again.
        assertTrue(picture(B).setLastModified(0));
        assertEquals("建模成功", getFaceInfo(page, B));
        assertEquals(0, picture(B).lastModified());
    }

    /** A server answer other than 200 (unknown hospital: 500), or no server, gives -1. */
    @Test
    public void non200AnswerOrNoServerGivesMinusOne() throws Exception {
        addFace(A, Color.rgb(200, 40, 40));
        FaceFeatureService service = new FaceFeatureService(RuntimeEnvironment.getApplication());
        // Hospital 9999 has no folder, so the server answers 500 and the service returns -1.
        assertEquals(-1, service.getFaceInfoAndBuild(server.baseUrl() + "/face/list", "9999", null));

        server.stop();
        server = null;
        // With the server stopped, the start sync itself fails, so its toast carries -1.
        DoorPlateActivity page = open("建模失败,错误码为-1");
        assertEquals("建模失败,错误码为-1", getFaceInfo(page, A));
        assertFalse(picture(A).exists());
    }
}
