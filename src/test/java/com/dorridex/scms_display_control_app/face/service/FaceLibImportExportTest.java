package com.dorridex.scms_display_control_app.face.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;

import com.dorridex.scms_display_control_app.face.activity.FaceScreens;
import com.hikvision.smarteyes.smartdev.FaceSdk;
import com.hikvision.smarteyes.smartdev.data.DevUsbOutputEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import devicehost.DeviceHost;
import devicehost.Start;
import jxl.Sheet;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableWorkbook;

/** Template export, import and export of the face library (smartFaceLib/faceInfo.xls). */
@RunWith(RobolectricTestRunner.class)
public class FaceLibImportExportTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /** DevUsbOutputEvents of the export: the progress, or minus the error code. */
    private final List<Integer> exportEvents = new CopyOnWriteArrayList<>();
    /** The face service goes away once the export reported its first picture. */
    private volatile boolean serviceGoesMidway;
    private FaceFeatureService service;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DeviceHost.install(app);
        service = new FaceFeatureService(app);
        FaceScreens.awaitFaceManager();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // The SDK is a singleton: released here, the next test's init binds that test's face
        // service instead of keeping this test's application.
        FaceSdk.get().destroy();
    }

    @Subscribe
    public void onExport(DevUsbOutputEvent event) {
        int err = ReflectionHelpers.getField(event, "errCode");
        exportEvents.add(err != 0 ? -err : ReflectionHelpers.<Integer>getField(event, "process"));
        if (serviceGoesMidway) {
            ShadowServiceManager.setServiceAvailability("SMARTFACE_SERVICE", false);
        }
    }

    @Test
    public void templateExportThenImportModelsTheListedFaces() throws Exception {
        String usb = tmp.getRoot().getPath();
        File lib = new File(usb, "smartFaceLib");
        assertEquals(0, service.faceLibExportTempLate(usb));
        assertTrue(new File(lib, "facePic").isDirectory());
        Workbook template = Workbook.getWorkbook(new File(lib, "faceInfo.xls"));
        Sheet sheet = template.getSheet(0);
        assertEquals(1, sheet.getRows());
        assertEquals("faceUuid", sheet.getCell(0, 0).getContents());
        assertEquals("facePicPath", sheet.getCell(1, 0).getContents());
        template.close();
        assertEquals(1123, service.faceLibExportTempLate(usb));

        // Filled in as a user would: two faces, and a row without its picture (skipped).
        addRows(new File(lib, "faceInfo.xls"), "A001", "A001.jpg", "A002", "A002.jpg", "A003", "");
        Start.writeFace(new File(lib, "facePic/A001.jpg"), Color.RED);
        Start.writeFace(new File(lib, "facePic/A002.jpg"), Color.BLUE);
        assertEquals(1, service.faceLibImport(usb));
        assertEquals(Arrays.asList("A001", "A002"), FaceSdk.get().getAllFaceUuid());
    }

    @Test
    public void importRefusesASheetWithoutUsableRows() throws Exception {
        String usb = tmp.getRoot().getPath();
        assertEquals(1135, service.faceLibImport(usb)); // no sheet
        assertEquals(0, service.faceLibExportTempLate(usb));
        assertEquals(1135, service.faceLibImport(usb)); // the template: titles only
        addRows(new File(usb, "smartFaceLib/faceInfo.xls"), "A001", "");
        assertEquals(1135, service.faceLibImport(usb)); // no row has both columns
        assertEquals(Collections.emptyList(), FaceSdk.get().getAllFaceUuid());
    }

    @Test
    public void exportWritesTheSheetAndAPicturePerFace() throws Exception {
        assertEquals(1124, FaceSdk.get().faceLibExport(tmp.newFolder("empty").getPath()));
        buildTwoFaces();
        String usb = tmp.newFolder("usb").getPath();
        assertEquals(1, FaceSdk.get().faceLibExport(usb));
        FaceScreens.await(() -> exportEvents.contains(100));
        assertEquals(Arrays.asList(0, 50, 100), exportEvents);
        assertTrue(new File(usb, "smartFaceLib/facePic/A001.jpg").isFile());
        assertTrue(new File(usb, "smartFaceLib/facePic/A002.jpg").isFile());
        assertEquals(1123, FaceSdk.get().faceLibExport(usb));

        // What it wrote imports back into an emptied library.
        assertEquals(0, service.deleteAllFace());
        assertEquals(1, service.faceLibImport(usb));
        assertEquals(Arrays.asList("A001", "A002"), FaceSdk.get().getAllFaceUuid());
    }

    /** The face service goes away after the first picture: the export goes on to its end without the rest. */
    @Test
    public void exportEndsWhenTheServiceGoesAwayMidway() throws Exception {
        buildTwoFaces();
        serviceGoesMidway = true;
        String usb = tmp.newFolder("usb").getPath();
        assertEquals(1, FaceSdk.get().faceLibExport(usb));
        FaceScreens.await(() -> exportEvents.contains(100));
        assertEquals(Arrays.asList(0, 50, 100), exportEvents);
        assertTrue(new File(usb, "smartFaceLib/facePic/A001.jpg").isFile());
    }

    /** The face list and the build results come on descriptors of the service's files: reading them leaves none open. */
    @Test
    public void faceListAndBuildResultsLeaveNoDescriptorOpen() throws Exception {
        int open = openServiceFiles();
        for (int i = 0; i < 3; i++) {
            FaceSdk.get().getAllFaceUuid();
            FaceSdk.get().getFaceBuildResult();
        }
        assertEquals(open, openServiceFiles());
    }

    /** Descriptors of this process on the face service's answer files (SmartFaceService.descriptor). */
    private static int openServiceFiles() throws IOException {
        int n = 0;
        try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            for (Path fd : fds) {
                try {
                    n += Files.readSymbolicLink(fd).toString().contains("smartface") ? 1 : 0;
                } catch (IOException closed) {
                    // closed while listed
                }
            }
        }
        return n;
    }

    /** Models A001 (red) and A002 (blue) the way the app models a face. */
    private void buildTwoFaces() throws Exception {
        for (String id : new String[]{"A001", "A002"}) {
            File picture = new File(tmp.getRoot(), id + ".jpg");
            Start.writeFace(picture, id.equals("A001") ? Color.RED : Color.BLUE);
            assertEquals(1, service.buildFace(id, picture.getPath()));
        }
    }

    /** Adds rows (faceUuid, facePicPath, ...) to the sheet. */
    private static void addRows(File file, String... cells) throws Exception {
        Workbook read = Workbook.getWorkbook(file);
        WritableWorkbook book = Workbook.createWorkbook(file, read);
        for (int i = 0; i < cells.length; i++) {
            book.getSheet(0).addCell(new Label(i % 2, 1 + i / 2, cells[i]));
        }
        book.write();
        book.close();
        read.close();
    }
}
