// The start: runs the app under Robolectric on the stand-ins, as the board would, and prints what
// the screen shows. Run by name (README); a plain `mvn test` leaves it out.
package devicehost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Toast;

import com.dorridex.scms_display_control_app.MainActivity;
import com.dorridex.scms_display_control_app.R;
import com.dorridex.scms_display_control_app.doorplate.activity.DoorPlateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Start {
    private int toastsShown;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DeviceHost.install(app);
        File faces = Files.createTempDirectory("faces").toFile();
        DoorPlateServer server = new DoorPlateServer(faces, DoorPlateServer.DEFAULT_PORT).start();
        writeFace(new File(faces, "1001/A001.jpg"), Color.rgb(200, 40, 40));
        writeFace(new File(faces, "1001/A002.jpg"), Color.rgb(40, 40, 200));
        try {
            Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            show(main);
            Intent next = shadowOf(main).getNextStartedActivity();
            Activity doorPlate = Robolectric.buildActivity(DoorPlateActivity.class, next).setup().get();
            show(doorPlate);
            // The face sync of the door plate's start ends with a 建模 toast.
            for (int i = 0; i < 120 && !String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("建模"); i++) {
                Thread.sleep(250);
                shadowOf(Looper.getMainLooper()).idle();
                printToasts(app);
            }
            WebView webView = doorPlate.findViewById(R.id.doorplate_webView);
            System.out.println("WebView: " + shadowOf(webView).getLastLoadedUrl());
            System.out.println("faces in /sdcard/faceCap: " + String.join(", ", new File("/sdcard/faceCap").list()));
        } finally {
            server.stop();
        }
    }

    private void show(Activity activity) {
        System.out.println("screen: " + activity.getClass().getSimpleName());
        printToasts(activity.getApplication());
    }

    private void printToasts(Application app) {
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsShown < toasts.size(); toastsShown++) {
            Object text = ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsShown)), "text");
            System.out.println("toast: " + text);
        }
    }

    /** A plain face picture: a coloured square with an oval of another colour. */
    public static void writeFace(File file, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[64 * 64];
        for (int i = 0; i < pixels.length; i++) {
            int x = i % 64 - 32, y = i / 64 - 32;
            pixels[i] = x * x * 3 + y * y * 2 < 900 ? Color.rgb(240, 200, 170) : color;
        }
        bitmap.setPixels(pixels, 0, 64, 0, 0, 64, 64);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
