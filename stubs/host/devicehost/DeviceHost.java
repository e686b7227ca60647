// The host's part of the device under Robolectric: it puts the stand-ins where the board has them.
package devicehost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.os.IBinder;

import com.hikvision.smarteyes.aidl.FaceRemoteInterface;
import com.hikvision.smarteyes.service.SmartFaceService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowServiceManager;

public final class DeviceHost {
    private static final String FACE_ACTION = "com.hikvision.smarteyes.SMARTFACE_SERVICE";
    private static final ComponentName FACE_SERVICE = new ComponentName(
            "com.hikvision.smarteyes", "com.hikvision.smarteyes.service.SmartFaceService");

    private DeviceHost() {
    }

    /**
     * Call once per test (Robolectric resets these after each): one face service, found by its
     * action (FaceSdk.init), bound by its component and registered as "SMARTFACE_SERVICE"
     * (ClientConnection); a front camera; external storage.
     */
    public static void install(Application app) {
        IBinder face = Robolectric.setupService(SmartFaceService.class).onBind(null);
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addServiceIfNotPresent(FACE_SERVICE);
        pm.addIntentFilterForService(FACE_SERVICE, new IntentFilter(FACE_ACTION));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setComponent(FACE_SERVICE), FACE_SERVICE, face);
        ShadowServiceManager.addBinderService("SMARTFACE_SERVICE", FaceRemoteInterface.class,
                FaceRemoteInterface.Stub.asInterface(face));

        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        ShadowEnvironment.addExternalDir("sdcard");
    }
}
