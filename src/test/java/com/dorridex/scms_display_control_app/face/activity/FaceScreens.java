package com.dorridex.scms_display_control_app.face.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.WebView;

import com.dorridex.scms_display_control_app.R;
import com.dorridex.scms_display_control_app.doorplate.activity.DoorPlateActivity;
import com.hikvision.smarteyes.aidl.IFaceDataListener;
import com.hikvision.smarteyes.smartdev.ClientConnection;
import com.hikvision.smarteyes.smartdev.FaceSdk;
import com.hikvision.smarteyes.smartdev.android.SoloFrMgr;
import com.hikvision.smarteyes.utils.YuvUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import devicehost.DeviceHost;
import devicehost.Start;

/** What the face tests share: the door plate page that opens the screens, the camera, the wait for results. */
public final class FaceScreens {
    private FaceScreens() {
    }

    /** The door plate screen (openHKFace on) as its page sees it ("Android"), on the host's face service and camera. */
    static DoorPlateActivity openPage() {
        DeviceHost.install(RuntimeEnvironment.getApplication());
        DoorPlateActivity activity = Robolectric.buildActivity(DoorPlateActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.doorplate_webView);
        return (DoorPlateActivity) shadowOf(webView).getJavascriptInterface("Android");
    }

    /** Starts the screen that the page launched. */
    static <T extends Activity> ActivityController<T> openScreen(DoorPlateActivity page, Class<T> type) {
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The host gives the screen its surface, and waits until FaceSdk's result manager listens. */
    static void createSurface(Activity screen) throws InterruptedException {
        SurfaceView view = screen.findViewById(R.id.face_input_surfaceview);
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(view.getHolder());
        }
        awaitFaceManager();
    }

    /**
     * FaceSdk starts its result manager on a pool thread 500 ms after init: results before it are
     * dropped, and a destroy before it leaves it started for the next test.
     */
    public static void awaitFaceManager() throws InterruptedException {
        await(() -> ReflectionHelpers.getField(ClientConnection.getInstance(), "soloDataListener")
                == ReflectionHelpers.getField(SoloFrMgr.getInstance(), "resultListener"));
    }

    static Camera camera() {
        return ReflectionHelpers.getField(FaceSdk.get(), "mCamera");
    }

    /** A face picture file (Start.writeFace) on a background of the given colour. */
    static File facePicture(File dir, String name, int color) throws Exception {
        File file = new File(dir, name + ".jpg");
        Start.writeFace(file, color);
        return file;
    }

    /** The camera sees the picture (a 1920x1080 NV21 frame). */
    static void showToCamera(File picture) {
        Bitmap frame = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(picture.getPath()), 1920, 1080, true);
        shadowOf(camera()).invokePreviewCallback(YuvUtil.bitmapToNV21(frame).data);
    }

    /** The face service reports a result to the app's connection (type 1: the face managers, type 2: the board's). */
    public static void report(int type, int code, String json, ParcelFileDescriptor pfd) throws RemoteException {
        IFaceDataListener listener = ReflectionHelpers.getField(ClientConnection.getInstance(), "faceDataListener");
        listener.faceDataCall(type, code, json, pfd);
    }

    /** A type 1 result: the header gives the body's length, the body comes through a pipe, firstPart bytes first. */
    static void reportSolo(int code, String body, int firstPart) throws Exception {
        byte[] data = body.getBytes(StandardCharsets.UTF_8);
        report(1, code, "{\"dataLen\":" + data.length + "}", pipe(data, firstPart));
    }

    /**
     * A pipe as the service may hand it over: the data comes in two writes 300 ms apart, the first
     * of firstPart bytes, and its size is unknown (-1), as for a pipe on the device.
     */
    static ParcelFileDescriptor pipe(byte[] data, int firstPart) throws Exception {
        File fifo = File.createTempFile("pipe", null);
        fifo.delete();
        fifo.deleteOnExit();
        assertEquals(0, new ProcessBuilder("mkfifo", fifo.getPath()).start().waitFor());
        new Thread(() -> {
            try (FileOutputStream out = new FileOutputStream(fifo)) {
                out.write(data, 0, firstPart);
                out.flush();
                Thread.sleep(300);
                out.write(data, firstPart, data.length - firstPart);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }).start();
        return new ParcelFileDescriptor(ParcelFileDescriptor.open(fifo, ParcelFileDescriptor.MODE_READ_ONLY)) {
            @Override
            public long getStatSize() {
                return -1;
            }
        };
    }

    /** Results come through the pool and EventBus to the main thread: idle it until done (at most 10 s). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
