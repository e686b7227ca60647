package com.dorridex.scms_display_control_app.face.activity;

import static com.dorridex.scms_display_control_app.face.activity.FaceScreens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.DeadObjectException;
import android.os.Looper;
import android.os.RemoteException;
import android.view.View;
import android.widget.TextView;

import com.dorridex.scms_display_control_app.R;
import com.dorridex.scms_display_control_app.doorplate.activity.DoorPlateActivity;
import com.dorridex.scms_display_control_app.face.service.FaceFeatureService;
import com.hikvision.dmb.util.InfoUtilApi;
import com.hikvision.smarteyes.aidl.FaceRemoteInterface;
import com.hikvision.smarteyes.smartdev.ClientConnection;
import com.hikvision.smarteyes.smartdev.FaceSdk;
import com.hikvision.smarteyes.smartdev.android.FACE_RECT_KEYLANDMARK_DATA;
import com.hikvision.smarteyes.smartdev.data.FaceNameRectView;
import com.hikvision.smarteyes.smartdev.data.FaceRectAreaView;
import com.hikvision.smarteyes.smartdev.data.FaceRectF;
import com.hikvision.smarteyes.smartdev.data.FaceRectView;
import com.hikvision.smarteyes.smartdev.data.MotionDetectConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

/**
 * The face recognition screen that the door plate page opens (openFaceRecognitionModule),
 * and the page's face deletion. Faces are modelled the way the app models them (FaceFeatureService.buildFace).
 */
@RunWith(RobolectricTestRunner.class)
public class FaceRecognitionActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private DoorPlateActivity page;
    private File red, blue;
    private ActivityController<FaceRecognitionActivity> screen;

    @Before
    public void setUp() throws Exception {
        page = FaceScreens.openPage();
        red = FaceScreens.facePicture(tmp.getRoot(), "red", Color.rgb(200, 40, 40));
        blue = FaceScreens.facePicture(tmp.getRoot(), "blue", Color.rgb(40, 40, 200));
        assertEquals(1, new FaceFeatureService(page).buildFace("tcRed", red.getPath()));
    }

    @After
    public void tearDown() {
        if (screen != null) {
            screen.close();
        }
        FaceSdk.get().destroy();
    }

    private FaceRecognitionActivity recognise(File picture, String result) throws Exception {
        page.openFaceRecognitionModule();
        screen = FaceScreens.openScreen(page, FaceRecognitionActivity.class);
        FaceScreens.createSurface(screen.get());
        FaceScreens.showToCamera(picture);
        await(() -> ShadowToast.showedToast(result));
        return screen.get();
    }

    /** A modelled face is framed, recognised, opens the door (switched on by the page's initHikEvent) and closes the screen. */
    @Test
    public void modelledFaceIsFramedRecognisedOpensTheDoorAndCloses() throws Exception {
        page.initHikEvent();
        assertTrue(InfoUtilApi.isElectricLocked(1));

        FaceRecognitionActivity activity = recognise(red, "识别成功");
        assertTrue(ShadowToast.showedToast("开门成功"));
        assertFalse(InfoUtilApi.isElectricLocked(1));
        View rects = activity.findViewById(R.id.face_input_facerectview);
        await(() -> ReflectionHelpers.getField(rects, "faceRectFs") != null);
        assertEquals(1, ((FaceRectF[]) ReflectionHelpers.getField(rects, "faceRectFs")).length);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(activity.isFinishing());
        // The door locks again 5 s after it opened (a real-time Timer).
        await(() -> InfoUtilApi.isElectricLocked(1));
    }

    /** The service's identify result comes through a pipe in two parts; it is read whole and the face recognised. */
    @Test
    public void identifyResultComingInPartsIsReadWhole() throws Exception {
        page.openFaceRecognitionModule();
        screen = FaceScreens.openScreen(page, FaceRecognitionActivity.class);
        FaceScreens.createSurface(screen.get());
        FaceScreens.reportSolo(0, "{\"faceId\":\"tcRed\",\"sim\":0.9}", 8);
        await(() -> ShadowToast.showedToast("识别成功"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(screen.get().isFinishing());
    }

    /** The face boxes and region from views built in code (one-argument constructors), and the key-landmark data's face list, asked twice. */
    @Test
    public void faceViewsBuiltInCodeDrawAndTheLandmarkListHoldsEachFaceOnce() {
        FaceRectF[] faces = {new FaceRectF(1, 0.4f, 0.3f, 0.2f, 0.3f)};
        Canvas canvas = new Canvas(Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888));
        FaceRectView rects = new FaceRectView(page);
        rects.setFaceRectFs(faces);
        rects.draw(canvas);
        FaceNameRectView names = new FaceNameRectView(page);
        names.setFaceRectFs(faces);
        names.draw(canvas);
        new FaceRectAreaView(page).setPaintParam(Color.RED, 3);

        FACE_RECT_KEYLANDMARK_DATA landmarks = new FACE_RECT_KEYLANDMARK_DATA();
        landmarks.nFaceTargetNum = 2;
        assertEquals(2, landmarks.getRectDataList().size());
        landmarks.nFaceTargetNum = 1;
        assertEquals(1, landmarks.getRectDataList().size());
    }

    /** Recognition runs on the camera before any preview; destroying the SDK then releases the camera and the service binding. */
    @Test
    public void destroyDuringRecognitionReleasesTheCameraAndTheService() throws Exception {
        page.openFaceRecognitionModule();
        screen = FaceScreens.openScreen(page, FaceRecognitionActivity.class);
        FaceScreens.awaitFaceManager();
        Camera camera = FaceScreens.camera();
        assertFalse(shadowOf(camera).isReleased());
        assertFalse(shadowOf(page.getApplication()).getBoundServiceConnections().isEmpty());

        FaceSdk.get().destroy();
        assertTrue(shadowOf(camera).isReleased());
        assertTrue(shadowOf(page.getApplication()).getBoundServiceConnections().isEmpty());
    }

    /** An unknown face is refused and the door stays shut; the screen counts down and closes after 20 s. */
    @Test
    public void unknownFaceIsRefusedAndTheScreenClosesAfterTwentySeconds() throws Exception {
        page.initHikEvent();
        FaceRecognitionActivity activity = recognise(blue, "识别失败");
        assertFalse(ShadowToast.showedToast("识别成功"));
        assertTrue(InfoUtilApi.isElectricLocked(1));
        assertFalse(activity.isFinishing());
        // Partly covered and back: the preview runs again.
        screen.pause().resume();
        assertTrue(FaceSdk.get().isStartPreview());

        TextView countdown = activity.findViewById(R.id.countdown_text_view);
        String shown = countdown.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNotEquals(shown, countdown.getText().toString());
        assertTrue(countdown.getText().toString().matches("\\d+秒后返回"));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(activity.isFinishing());
    }

    /** The page deletes faces by id (with each code toasted) and empties the library; a deleted face is not recognised. */
    @Test
    public void pageDeletesFacesAndEmptiesTheLibrary() throws Exception {
        assertEquals(1, new FaceFeatureService(page).buildFace("tcBlue", blue.getPath()));

        page.deleteFaceInfo(new String[]{"tcRed", "tcNobody"});
        assertTrue(ShadowToast.showedToast("删除人脸成功"));
        assertTrue(ShadowToast.showedToast("删除人脸失败,错误码为1000"));
        assertEquals(1000, FaceSdk.get().isFaceExist("tcRed"));
        recognise(red, "识别失败");

        assertEquals(0, FaceSdk.get().isFaceExist("tcBlue"));
        page.cleanFaceLib();
        assertTrue(ShadowToast.showedToast("清空人脸库成功"));
        assertEquals(1000, FaceSdk.get().isFaceExist("tcBlue"));
    }

    /** When the face service dies during a call: the deletion, as any call, reports a failure (-2), not success. */
    @Test
    public void callsToAFaceServiceThatDiedReportAFailure() {
        ShadowServiceManager.addBinderService("SMARTFACE_SERVICE", FaceRemoteInterface.class, new FaceRemoteInterface.Default() {
            @Override
            public int delCloudFaceData(String faceUuid) throws RemoteException {
                throw new DeadObjectException();
            }

            @Override
            public int setMotionDetectParam(String json) throws RemoteException {
                throw new DeadObjectException();
            }
        });
        page.deleteFaceInfo(new String[]{"tcRed"});
        assertTrue(ShadowToast.showedToast("删除人脸失败,错误码为-2"));
        assertEquals(-2, ClientConnection.getInstance().setMotionDetectParam(new MotionDetectConfig()));
    }
}
