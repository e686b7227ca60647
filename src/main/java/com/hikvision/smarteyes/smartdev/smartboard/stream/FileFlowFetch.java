/*
 * Replays packets recorded in a file on a background thread, as if they came from a live stream.
 * Call setFilePath and init before startFetch. init creates the thread and startFetch stores the
 * callback and starts it, so a second startFetch on the same instance throws
 * IllegalThreadStateException. stopFetch interrupts the thread, and prepareAsync reports success
 * at once on the caller's thread.
 */
package com.hikvision.smarteyes.smartdev.smartboard.stream;

import com.hikvision.smarteyes.utils.BytesUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileFlowFetch implements IFlowFetch {

    private OnFlowData mOnFlowData;
    private ReadFileThread mReadFileThread;
    private String filePath;

    @Override public void init() {
        mReadFileThread = new ReadFileThread("ReadFileThread");
    }

    @Override public void prepareAsync(OnPrepearListener listener) {
        listener.onSuccess();
    }

    @Override public void startFetch(OnFlowData onFlowData) {
        mOnFlowData = onFlowData;
        mReadFileThread.start();
    }

    @Override public void stopFetch() {
        mReadFileThread.interrupt();
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override public void release() {

    }

    class ReadFileThread extends Thread {

        /**
         * Kept across replays of the file, so at most one packet per thread is delivered with type
         * 1: the first one that is 40 bytes long, even if packets of other sizes came before it.
         */
        private boolean firstPkg = true;

        ReadFileThread(String threadName) {
            super(threadName);
        }

        @Override public void run() {
            super.run();

            // Each pass reopens the file and reads it from the start, so packets repeat until the
            // thread is interrupted.
            while (!Thread.currentThread().isInterrupted()) {

                try (FileInputStream fileInputStream = new FileInputStream(filePath)) {
                    File file = new File(filePath);
                    long num = file.length();

                    int allLen = 0;

                    // each packet: 4-byte little-endian length followed by the data
                    while (fileInputStream.available() >= 4 && allLen <= num) {
                        byte[] bytes = new byte[4];
                        int readLen = fileInputStream.read(bytes);

                        allLen += readLen;

                        int bufLen = BytesUtils.byteArrayToInt(bytes);

                        byte[] dataBuf = new byte[bufLen];

                        readLen = fileInputStream.read(dataBuf);
                        allLen += readLen;

                        if (firstPkg && bufLen == 40) {
                            mOnFlowData.onData(1, dataBuf, bufLen);
                            firstPkg = false;
                        } else {
                            mOnFlowData.onData(0, dataBuf, bufLen);
                        }

                        // Paces delivery at about one packet every 20 ms.
                        sleep(20);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // An interrupt during sleep clears the interrupt flag; setting it again lets
                    // the outer loop see it and stop.
                    Thread.currentThread().interrupt();
                }

            }

        }
    }

}
