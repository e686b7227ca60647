package com.dorridex.scms_display_control_app.face.activity;

import static com.dorridex.scms_display_control_app.face.activity.FaceScreens.await;
import static com.dorridex.scms_display_control_app.face.activity.FaceScreens.camera;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.Base64;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorridex.scms_display_control_app.R;
import com.dorridex.scms_display_control_app.doorplate.activity.DoorPlateActivity;
import com.hikvision.smarteyes.smartdev.FaceSdk;
import com.hikvision.smarteyes.smartdev.data.FaceCaptureData;
import com.hikvision.smarteyes.smartdev.data.FaceConfig;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The face input screen that the door plate page opens (openFaceInputModule). */
@RunWith(RobolectricTestRunner.class)
public class FaceInputActivityTest {
    private static final String ID = "tcInputFace";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ActivityController<FaceInputActivity> screen;

    @After
    public void tearDown() {
        if (screen != null) {
            screen.close();
        }
        FaceSdk.get().destroy();
        new File("/sdcard/faceCap/" + ID).delete();
    }

    private FaceInputActivity open() throws Exception {
        DoorPlateActivity page = FaceScreens.openPage();
        page.openFaceInputModule();
        screen = FaceScreens.openScreen(page, FaceInputActivity.class);
        assertNull(camera());
        FaceScreens.createSurface(screen.get());
        return screen.get();
    }

    /** Capture button, then a camera frame with a face: the screen shows the captured picture. */
    private void capture(FaceInputActivity activity) throws Exception {
        activity.findViewById(R.id.snap_btn_capture).performClick();
        FaceScreens.showToCamera(FaceScreens.facePicture(tmp.getRoot(), "face", Color.rgb(200, 40, 40)));
        ImageView face = activity.findViewById(R.id.img_snap_face_display);
        // The capture button first clears the picture (a BitmapDrawable without a bitmap).
        await(() -> ((BitmapDrawable) face.getDrawable()).getBitmap() != null);
        assertEquals(1920, ((BitmapDrawable) face.getDrawable()).getBitmap().getWidth());
    }

    /** The model button's dialog: enter the id and confirm. */
    private static void enterId(FaceInputActivity activity, String id) {
        activity.findViewById(R.id.btn_compare_model).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_personinfo_input_name)).setText(id);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void previewsCapturesAndModelsTheFaceUnderTheEnteredId() throws Exception {
        FaceInputActivity activity = open();
        SurfaceView surface = activity.findViewById(R.id.face_input_surfaceview);
        assertTrue(shadowOf(camera()).isPreviewing());
        assertSame(surface.getHolder(), shadowOf(camera()).getPreviewDisplay());
        // Partly covered and back: the preview runs again.
        screen.pause().resume();
        assertTrue(shadowOf(camera()).isPreviewing());

        capture(activity);
        enterId(activity, ID);
        await(() -> ShadowToast.showedToast("人脸建模成功"));
        assertTrue(new File("/sdcard/faceCap/" + ID).isFile());
        assertEquals(0, FaceSdk.get().isFaceExist(ID));
        // Leaving the screen keeps the door plate's SDK for the page's face calls.
        screen.close();
        screen = null;
        assertEquals(0, FaceSdk.get().isFaceExist(ID));
    }

    /** A captured picture that does not decode is still handed on, without a bitmap. */
    @Test
    public void undecodableCaptureIsHandedOnWithoutAPicture() throws Exception {
        // As on the device: bytes that are no picture decode to no bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        FaceScreens.openPage();
        FaceScreens.awaitFaceManager();
        String body = "{\"facePic\":\"" + Base64.encodeToString("no picture".getBytes(), Base64.NO_WRAP) + "\"}";
        FaceScreens.reportSolo(4, body, body.length());
        List<FaceCaptureData> got = new ArrayList<>();
        await(() -> {
            Collections.addAll(got, FaceSdk.get().getFaceCaptureDatas());
            return !got.isEmpty();
        });
        assertNull(got.get(0).getBmpPic());
    }

    /** Refusals: no capture yet, then an empty, an over-long and a path-escaping id; nothing is saved or modelled. */
    @Test
    public void refusesIdsBeforeACaptureAndEmptyLongOrEscapingIds() throws Exception {
        FaceInputActivity activity = open();
        enterId(activity, ID);
        assertTrue(ShadowToast.showedToast("请先抓拍人脸信息"));

        capture(activity);
        enterId(activity, "");
        assertTrue(ShadowToast.showedToast("人脸id不能为空"));
        enterId(activity, "a".repeat(65));
        assertTrue(ShadowToast.showedToast("人脸id输入过长"));
        enterId(activity, "../tcEscape");
        assertTrue(ShadowToast.showedToast("人脸id包含非法字符"));

        assertFalse(new File("/sdcard/tcEscape").exists() || new File("/sdcard/faceCap/" + ID).exists());
        assertEquals(Collections.emptyList(), FaceSdk.get().getAllFaceUuid());
    }

    /** Capture reporting switched off in the face config stays off; a capture the face service cannot take is reported (1201), not started. */
    @Test
    public void captureReportingCanBeSwitchedOffAndAFailedCaptureStartIsReported() throws Exception {
        open();
        FaceConfig config = FaceSdk.get().getFaceConfig();
        config.setRecogCapture(false);
        assertEquals(0, FaceSdk.get().setFaceConfig(config));
        assertFalse(FaceSdk.get().getFaceConfig().isRecogCapture());

        assertEquals(0, FaceSdk.get().startFaceCapture(1));
        ShadowServiceManager.setServiceAvailability("SMARTFACE_SERVICE", false);
        assertEquals(1201, FaceSdk.get().startFaceCapture(1));
    }
}
