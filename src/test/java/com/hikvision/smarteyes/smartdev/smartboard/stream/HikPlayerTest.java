/*
 * Sets up a HikPlayer the way FaceSdk.initHiboardPreview does, with an SdkFlowFetch for a given
 * login id, and checks what reaches its callbacks. With the board's login the test expects one
 * packet of type 1 and length 40, then two of type 0 and length 128, and no failure; with -1 the
 * failure listener fires and no packet arrives. Each packet is recorded as {type, len} in a queue
 * so the test thread can wait for it.
 */
package com.hikvision.smarteyes.smartdev.smartboard.stream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hikvision.smarteyes.smartdev.smartboard.manager.HiBoardMgr;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The board preview as FaceSdk.initHiboardPreview builds it: HikPlayer playing an SdkFlowFetch. */
@RunWith(RobolectricTestRunner.class)
public class HikPlayerTest {
    private final HikPlayer player = new HikPlayer();
    private final BlockingQueue<int[]> packets = new LinkedBlockingQueue<>();
    /**
     * Counted down by the preview status listener; a count still at 1 means no failure was
     * reported.
     */
    private final CountDownLatch failed = new CountDownLatch(1);

    @After
    public void tearDown() {
        player.release();
        // Releasing the player and destroying the HiBoardMgr singleton lets the next test log in
        // afresh.
        HiBoardMgr.getInstances(RuntimeEnvironment.getApplication()).destroy();
    }

    private void play(int loginId) {
        SdkFlowFetch fetch = new SdkFlowFetch();
        fetch.setLoginId(loginId);
        fetch.setStreamType(1);
        // Both callbacks are set before startPlay so packets or a failure that arrive right after
        // it are not lost.
        player.setStreamDataCallBack((type, data, len) -> packets.add(new int[]{type, len}));
        player.setPreviewStatusListener(failed::countDown);
        player.init(null, null, null);
        player.setSdkFlowFetch(fetch);
        player.startPlay();
    }

    @Test
    public void previewHandsTheBoardStreamToTheCallback() throws Exception {
        play(HiBoardMgr.getInstances(RuntimeEnvironment.getApplication()).getLoginId());
        // The packets are expected in this order, the 40-byte type 1 packet first.
        assertArrayEquals(new int[]{1, 40}, packets.poll(5, TimeUnit.SECONDS));
        assertArrayEquals(new int[]{0, 128}, packets.poll(5, TimeUnit.SECONDS));
        assertArrayEquals(new int[]{0, 128}, packets.poll(5, TimeUnit.SECONDS));
        assertEquals(1, failed.getCount());
    }

    @Test
    public void previewWithoutLoginReportsFailure() throws Exception {
        // -1 is not a login id that HiBoardMgr gives out, since logsInToTheSettingsBoardAndLogsOut
        // expects those to be 0 or above.
        play(-1);
        assertTrue(failed.await(5, TimeUnit.SECONDS));
        assertTrue(packets.isEmpty());
    }
}
