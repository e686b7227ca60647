package com.hikvision.smarteyes.smartdev.smartboard.upgrade;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Runs an upgrade on its own thread: announces the image of len bytes, sends the file in blocks
 * through GeneralUpgradeImpl, reports the percent after each block and the result once. stop()
 * ends it early, which reports a failure.
 */
public class UpgradeExecute {
    private static final int BLOCK_SIZE = 64 * 1024;

    private final String filePath;
    private final int len;
    private final GeneralUpgradeImpl upgradeImpl;
    private final IUpgradeProgress progress;
    private Thread thread;

    public UpgradeExecute(String filePath, int len, GeneralUpgradeImpl upgradeImpl,
            IUpgradeProgress progress) {
        this.filePath = filePath;
        this.len = len;
        this.upgradeImpl = upgradeImpl;
        this.progress = progress;
    }

    public synchronized void start() {
        thread = new Thread("UpgradeExecute") {
            @Override public void run() {
                String msg = upgrade();
                progress.onResult(msg == null, msg == null ? "upgrade done" : msg);
            }
        };
        thread.start();
    }

    public synchronized void stop() {
        if (thread != null) {
            thread.interrupt();
        }
    }

    /** null on success, otherwise why it failed. */
    private String upgrade() {
        if (!upgradeImpl.begin(len)) {
            return "board refused the upgrade, error " + upgradeImpl.lastError();
        }
        byte[] block = new byte[BLOCK_SIZE];
        try (FileInputStream in = new FileInputStream(filePath)) {
            int n;
            while ((n = in.read(block)) > 0) {
                if (Thread.currentThread().isInterrupted()) {
                    upgradeImpl.end();
                    return "upgrade stopped";
                }
                int pos = upgradeImpl.send(block, n);
                if (pos < 0) {
                    return "sending failed, error " + upgradeImpl.lastError();
                }
                progress.onProgress(pos);
            }
        } catch (IOException e) {
            upgradeImpl.end();
            return "reading " + filePath + " failed: " + e.getMessage();
        }
        return upgradeImpl.end() ? null : "board did not take the image, error " + upgradeImpl.lastError();
    }
}
