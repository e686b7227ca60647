// Stand-in for the board's system API (com.hikvision.dmb), which only the device has:
// electric locks and the alarm (door) button.
package com.hikvision.dmb.util;

import android.os.RemoteException;

import com.hikvision.dmb.AlarmButtonCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class InfoUtilApi {
    private static final int LOCK_COUNT = 2;
    /** true = locked, per lock number 1..LOCK_COUNT; locks start locked. */
    private static final boolean[] locked = {true, true};
    private static final List<AlarmButtonCallback> callbacks = new CopyOnWriteArrayList<>();
    private static int pressCount = 0;
    /** The device side: false stands for a board without this API. */
    public static volatile boolean available = true;

    public static boolean isAvailable() {
        return available;
    }

    /** lock true locks, false opens. 0 on success, -2 for an unknown lock number. */
    public static int setElectricLock(int lockNo, boolean lock) {
        if (lockNo < 1 || lockNo > LOCK_COUNT) {
            return -2;
        }
        synchronized (locked) {
            locked[lockNo - 1] = lock;
        }
        return 0;
    }

    public static boolean isElectricLocked(int lockNo) {
        synchronized (locked) {
            return locked[lockNo - 1];
        }
    }

    public static void registerAlarmButtonCallback(AlarmButtonCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public static void unregisterAlarmButtonCallback(AlarmButtonCallback callback) {
        callbacks.remove(callback);
    }

    /** The device side: someone presses the door button; every registered callback hears it. */
    public static void pressAlarmButton() throws RemoteException {
        int count;
        synchronized (InfoUtilApi.class) {
            count = ++pressCount;
        }
        for (AlarmButtonCallback callback : callbacks) {
            callback.alarm(1, count);
        }
    }
}
