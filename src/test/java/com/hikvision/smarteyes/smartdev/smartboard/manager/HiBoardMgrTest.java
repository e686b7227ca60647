/*
 * Drives the HiBoardMgr singleton against the host's board: login and logout, upgrade progress
 * that arrives as status type 2 DevStatusEvents on the EventBus, and results fed in through
 * FaceScreens.report that the manager passes to its smart-data callback. setUp destroys any
 * instance left by an earlier test before taking a new one and registers the event collector;
 * tearDown undoes both, so each test starts without a login. The last two tests check FaceFeature
 * parsing and the SDK's debug switch without the manager.
 */
package com.hikvision.smarteyes.smartdev.smartboard.manager;

import static com.dorridex.scms_display_control_app.face.activity.FaceScreens.report;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.ParcelFileDescriptor;

import com.hikvision.smarteyes.smartdev.ClientConnection;
import com.hikvision.smarteyes.smartdev.smartboard.smartinfobean.FaceFeature;
import com.hikvision.smarteyes.utils.DebugSwitch;
import com.hikvision.smarteyes.utils.HCNetUtils;
import com.hikvision.smarteyes.utils.SdkEventUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The board capability's login (address from the hiBoardIp setting), logout and upgrade, and the
 * results its face service reports (type 2).
 */
@RunWith(RobolectricTestRunner.class)
public class HiBoardMgrTest {
    private HiBoardMgr mgr;
    private final UpgradeEvents events = new UpgradeEvents();
    /**
     * Receives each type number mgr hands to its smart-data callback, one per result it queues, so
     * a test can wait for it with poll.
     */
    private final BlockingQueue<Integer> smartTypes = new LinkedBlockingQueue<>();

    /**
     * Keeps only status type 2 values, in arrival order; the blocking queue lets results() wait
     * for them on the test thread.
     */
    public static class UpgradeEvents {
        final BlockingQueue<Integer> values = new LinkedBlockingQueue<>();

        @Subscribe
        public void on(SdkEventUtil.DevStatusEvent e) {
            if (e.getStatusType() == 2) {
                values.add(e.getValue());
            }
        }
    }

    @Before
    public void setUp() {
        // Destroying first drops an instance still logged in from an earlier test in the same
        // process, so getInstances builds a new one.
        HiBoardMgr.getInstances(RuntimeEnvironment.getApplication()).destroy();
        mgr = HiBoardMgr.getInstances(RuntimeEnvironment.getApplication());
        mgr.setSmartDataMsg(smartTypes::add);
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
        mgr.destroy();
    }

    @Test
    public void logsInToTheSettingsBoardAndLogsOut() {
        int id = mgr.getLoginId();
        assertTrue(id >= 0);
        // A second call gives the same id: the login is kept until loginOut.
        assertEquals(id, mgr.getLoginId());
        assertEquals(0, mgr.loginOut());
        // The old id no longer answers a request once logged out.
        assertNull(HCNetUtils.getData(id, new byte[]{0, 0, 0, 32}));
        int again = mgr.getLoginId();
        assertTrue(again >= 0);
        // Logging in again yields a new id rather than reusing the old one.
        assertNotEquals(id, again);
    }

    @Test
    public void upgradeReportsProgressThenResult() throws Exception {
        File image = File.createTempFile("upgrade", ".bin");
        image.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(image)) {
            // 150 KiB of zeros; only its length matters to the upgrade.
            out.write(new byte[150 * 1024]);
        }
        int len = (int) image.length();
        assertEquals(1, mgr.startUpgrade(image.getPath(), len));
        // Progress values up to 100, then one value above 100 that ends results(); here 1010.
        assertEquals(List.of(42, 85, 100, 1010), results());
        // an image longer than announced is refused by the board
        assertEquals(1, mgr.startUpgrade(image.getPath(), len - 1));
        // With a length one byte short the test expects no 100 and 1011 at the end.
        assertEquals(List.of(42, 85, 1011), results());
    }

    /** A QR result without codes is not queued; the next one is handed out. */
    @Test
    public void qrResultWithoutCodesIsNotQueued() throws Exception {
        // This first result has number 0 and an empty list; only the second reaches the callback,
        // so the first poll gets 8 and the manager holds one QR result.
        report(2, 122, "{\"number\":0,\"SingleQrInfo\":[]}", null);
        report(2, 122, "{\"number\":1,\"SingleQrInfo\":[{\"qrCodeId\":3,\"qrInfo\":\"room 12\","
                + "\"Rect\":{\"x\":10,\"y\":20,\"w\":30,\"h\":40}}]}", null);
        assertEquals(8, (int) smartTypes.poll(5, TimeUnit.SECONDS));
        assertEquals(1, mgr.getQRCodeDetectResult().length);
    }

    /** A cert compare result without pictures still closes the descriptor it came with. */
    @Test
    public void certCompareWithoutPicturesClosesItsDescriptor() throws Exception {
        File file = File.createTempFile("cert", ".bin");
        file.deleteOnExit();
        // A read-only descriptor on an empty file, handed over with the report as a picture
        // source.
        ParcelFileDescriptor pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        report(2, 109, "{\"cardPicLen\":0,\"capPicLen\":0,\"record\":{\"name\":\"Li\"},"
                + "\"faceCertInfo\":{\"sim\":0.9}}", pfd);
        assertEquals(3, (int) smartTypes.poll(5, TimeUnit.SECONDS));
        assertEquals(1, mgr.getCertFaceResultDatas().length);
        // valid() false means the code handling the report closed the descriptor although it read
        // no picture from it.
        assertFalse(pfd.getFileDescriptor().valid());
    }

    /** A face model record (80-byte picture header, then the model) parsed at an offset into a larger buffer. */
    @Test
    public void parsesAFaceModelAtAnOffset() {
        // 8 bytes before the record, an 80-byte picture header, then 16 model bytes set to 7 from
        // index 88, that is 8 + 80.
        byte[] buf = new byte[8 + 80 + 16];
        Arrays.fill(buf, 88, buf.length, (byte) 7);
        // createFormBuf at offset 8 must return exactly the 16 bytes after offset + 80.
        assertArrayEquals(Arrays.copyOfRange(buf, 88, buf.length), FaceFeature.createFormBuf(buf, 8).getFaceModel());
    }

    /** The SDK's debug log (which shows the board's messages) is switched on and off by showDebugLog. */
    @Test
    public void showDebugLogSwitchesTheDebugLog() {
        ClientConnection.getInstance().showDebugLog(true);
        assertTrue(DebugSwitch.getInstance().isDebugMode());
        ClientConnection.getInstance().showDebugLog(false);
        assertFalse(DebugSwitch.getInstance().isDebugMode());
    }

    /**
     * Polls up to 5 seconds per value and stops after the first value above 100: for 42, 85, 100,
     * 1010 the loop goes on past 100 and ends at 1010. A timeout adds null and stops, so a missing
     * result fails the comparison instead of hanging.
     */
    private List<Integer> results() throws InterruptedException {
        List<Integer> got = new ArrayList<>();
        Integer v;
        do {
            v = events.values.poll(5, TimeUnit.SECONDS);
            got.add(v);
        } while (v != null && v <= 100);
        return got;
    }
}
