// Stand-in for the board's network SDK (com.hikvision.netsdk), which only the device has.
// A plain smart board kept in memory, with no network traffic: it answers at 127.0.0.1 only,
// keeps its logins, live streams (a header, then synthetic frames) and upgrades (a received image
// succeeds when it has the announced size); it holds no files to download.
package com.hikvision.netsdk;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class HCNetSDK {
    public static final int ERR_NOT_INIT = 1;
    public static final int ERR_CONNECT = 2;
    public static final int ERR_USER = 3;
    public static final int ERR_HANDLE = 4;
    public static final int ERR_PARAM = 5;
    public static final int ERR_FILE = 6;
    public static final int EXCEPTION_REBOOT = 1;

    public static final String BOARD_ADDRESS = "127.0.0.1";
    public static final String BOARD_VERSION = "board 1.0";

    private static final HCNetSDK instance = new HCNetSDK();

    private boolean inited;
    private int lastError;
    private int nextId;
    private ExceptionCallBack exceptionCallBack;
    private final Set<Integer> users = new HashSet<>();
    private final Map<Integer, int[]> plays = new HashMap<>();            // handle -> {user, stream type}
    private final Map<Integer, int[]> upgrades = new HashMap<>();         // handle -> {total, received}

    public static HCNetSDK getInstance() {
        return instance;
    }

    public synchronized boolean NET_DVR_Init() {
        inited = true;
        return true;
    }

    /** Drops every login, stream and upgrade. */
    public synchronized boolean NET_DVR_Cleanup() {
        inited = false;
        users.clear();
        plays.clear();
        upgrades.clear();
        return true;
    }

    public synchronized void NET_DVR_SetExceptionCallBack(ExceptionCallBack callBack) {
        exceptionCallBack = callBack;
    }

    public synchronized int NET_DVR_GetLastError() {
        return lastError;
    }

    /** A new user id, or -1 when the SDK is not initialised or nothing answers at the address. */
    public synchronized int NET_DVR_Login(String ip, int port, String user, String password) {
        if (!inited) {
            return fail(ERR_NOT_INIT);
        }
        if (!BOARD_ADDRESS.equals(ip) || user == null || password == null) {
            return fail(ERR_CONNECT);
        }
        users.add(++nextId);
        return nextId;
    }

    /** Forgets the user and ends its streams. */
    public synchronized boolean NET_DVR_Logout(int userId) {
        if (!users.remove(userId)) {
            return error(ERR_USER);
        }
        plays.values().removeIf(p -> p[0] == userId);
        return true;
    }

    /** Answers a 4-byte query in network order: 32 the board info block, 33 its parameters (JSON). */
    public synchronized byte[] NET_DVR_TransData(int userId, byte[] query) {
        if (!users.contains(userId)) {
            fail(ERR_USER);
            return null;
        }
        int cmd = query == null || query.length < 4 ? -1
                : ByteBuffer.wrap(query).getInt();
        if (cmd == 32) {
            byte[] info = new byte[1072];
            for (int offset : new int[]{0, 320, 688, 1008}) {
                byte[] v = BOARD_VERSION.getBytes(StandardCharsets.UTF_8);
                System.arraycopy(v, 0, info, offset, v.length);
            }
            return info;
        }
        if (cmd == 33) {
            return ("{\"users\":" + users.size() + ",\"streams\":" + plays.size() + "}")
                    .getBytes(StandardCharsets.UTF_8);
        }
        fail(ERR_PARAM);
        return null;
    }

    /** The board holds no files: -1, with no such user or no such file. */
    public synchronized int NET_DVR_DownloadFile(int userId, int channel, String savePath) {
        return fail(users.contains(userId) ? ERR_FILE : ERR_USER);
    }

    /** No download ever starts: -1. */
    public synchronized int NET_DVR_GetDownloadPos(int handle) {
        return fail(ERR_HANDLE);
    }

    public synchronized boolean NET_DVR_StopDownload(int handle) {
        return error(ERR_HANDLE);
    }

    /** The board restarts: every login and stream ends, and each user is told. */
    public boolean NET_DVR_RebootDVR(int userId) {
        Integer[] dropped;
        ExceptionCallBack callBack;
        synchronized (this) {
            if (!users.contains(userId)) {
                return error(ERR_USER);
            }
            dropped = users.toArray(new Integer[0]);
            users.clear();
            plays.clear();
            callBack = exceptionCallBack;
        }
        for (int user : dropped) {
            if (callBack != null) {
                callBack.fExceptionCallBack(EXCEPTION_REBOOT, user, -1);
            }
        }
        return true;
    }

    /** Opens a live stream of the user's board; a handle, or -1. Data flows once a callback is set. */
    public synchronized int NET_DVR_RealPlay(int userId, int streamType) {
        if (!users.contains(userId)) {
            return fail(ERR_USER);
        }
        plays.put(++nextId, new int[]{userId, streamType});
        return nextId;
    }

    /** Starts delivering: a 40-byte header (user, stream type, width, height), then a frame each 40 ms. */
    public synchronized boolean NET_DVR_SetRealDataCallBack(final int handle, final RealDataCallBack callBack) {
        final int[] play = plays.get(handle);
        if (play == null || callBack == null) {
            return error(ERR_HANDLE);
        }
        final boolean main = play[1] == 1;
        Thread stream = new Thread("RealPlay-" + handle) {
            @Override public void run() {
                ByteBuffer head = ByteBuffer.allocate(40).order(ByteOrder.LITTLE_ENDIAN);
                head.putInt(play[0]).putInt(main ? 1 : 0)
                        .putInt(main ? 1920 : 640).putInt(main ? 1080 : 480);
                callBack.fRealDataCallBack(handle, 1, head.array(), 40);
                for (int frame = 0; isPlaying(handle); frame++) {
                    byte[] data = new byte[main ? 128 : 64];
                    Arrays.fill(data, (byte) frame);
                    ByteBuffer.wrap(data).putInt(1).put((byte) (frame % 25 == 0 ? 0x65 : 0x41)).putInt(frame);
                    callBack.fRealDataCallBack(handle, 0, data, data.length);
                    try {
                        Thread.sleep(40);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        stream.setDaemon(true);
        stream.start();
        return true;
    }

    private synchronized boolean isPlaying(int handle) {
        return plays.containsKey(handle);
    }

    public synchronized boolean NET_DVR_StopRealPlay(int handle) {
        return plays.remove(handle) != null || error(ERR_HANDLE);
    }

    /** Opens an upgrade of totalLen bytes; a handle, or -1. */
    public synchronized int NET_DVR_StartUpgrade(int userId, int totalLen) {
        if (!users.contains(userId)) {
            return fail(ERR_USER);
        }
        if (totalLen <= 0) {
            return fail(ERR_PARAM);
        }
        upgrades.put(++nextId, new int[]{totalLen, 0});
        return nextId;
    }

    /** Takes the next part of the image; the percent received, or -1 (unknown handle, too much data). */
    public synchronized int NET_DVR_SendUpgradeData(int handle, byte[] data, int len) {
        int[] u = upgrades.get(handle);
        if (u == null) {
            return fail(ERR_HANDLE);
        }
        if (u[1] + len > u[0]) {
            upgrades.remove(handle);
            return fail(ERR_FILE);
        }
        u[1] += len;
        return (int) (u[1] * 100L / u[0]);
    }

    /** Closes the upgrade: true when the whole announced image arrived. */
    public synchronized boolean NET_DVR_FinishUpgrade(int handle) {
        int[] u = upgrades.remove(handle);
        if (u == null) {
            return error(ERR_HANDLE);
        }
        return u[1] == u[0] || error(ERR_FILE);
    }

    private int fail(int error) {
        lastError = error;
        return -1;
    }

    private boolean error(int error) {
        lastError = error;
        return false;
    }
}
