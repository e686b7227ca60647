// Stand-in for the board's face service (package com.hikvision.smarteyes, a separate program on the
// device that the app reaches through FaceRemoteInterface). It keeps the face library, the face
// config and the current task, and answers frames; a plain comparison of 16x16 colour grids takes
// the place of the face engine.
package com.hikvision.smarteyes.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hikvision.smarteyes.aidl.FaceRemoteInterface;
import com.hikvision.smarteyes.aidl.IFaceDataListener;
import com.hikvision.smarteyes.facelib.FaceBuildBean;
import com.hikvision.smarteyes.facelib.FaceInfo;
import com.hikvision.smarteyes.facelib.PfdInfo;
import com.hikvision.smarteyes.smartdev.data.FaceConfig;
import com.hikvision.smarteyes.smartdev.data.FrameData;
import com.hikvision.smarteyes.smartdev.data.SmartVersionInfo;
import com.hikvision.smarteyes.smartdev.data.TaskParam;
import com.hikvision.smarteyes.smartdev.rk3566.FaceRectData;
import com.hikvision.smarteyes.smartdev.rk3566.SmartData;
import com.hikvision.smarteyes.smartdev.smartboard.data.DevCons;
import com.hikvision.smarteyes.utils.PicUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

public class SmartFaceService extends Service {
    private static final int GRID = 16;
    /** A grid cell this far (in R, G or B) from the border's mean colour belongs to the face. */
    private static final int FACE_DIFF = 24;
    /** Two cells match when no colour channel differs by more than this. */
    private static final int MATCH_DIFF = 24;
    // Task commands (TaskParam) and result codes (faceDataCall), as FaceRecogMgr uses them.
    private static final int TASK_DETECT = 1, TASK_CAPTURE = 2, TASK_IDENTIFY = 3, TASK_TOTAL_CAPTURE = 6;
    private static final int RES_IDENTIFY = 0, RES_LOCATION = 3, RES_CAPTURE = 4, RES_BUILD_DONE = 203;

    /** A library face: the colour grid of its picture, and the picture. */
    private static class Face {
        final int[] grid;
        final byte[] jpeg;

        Face(int[] grid, byte[] jpeg) {
            this.grid = grid;
            this.jpeg = jpeg;
        }
    }

    private final Gson gson = new Gson();
    private final Map<String, Face> library = new ConcurrentSkipListMap<>();
    private final List<IFaceDataListener> listeners = new CopyOnWriteArrayList<>();
    private final LinkedBlockingQueue<FaceBuildBean> buildResults = new LinkedBlockingQueue<>();
    private volatile FaceConfig config = new FaceConfig();
    private volatile int task;
    private volatile boolean captured;
    private int cameraDirection;

    public SmartFaceService() {
        config.setFaceSim(0.8f);
        config.setFaceScore(0.5f);
        config.setnDecType(1);
        config.setnFaceSelectType(3);
    }

    private final FaceRemoteInterface.Stub binder = new FaceRemoteInterface.Stub() {
        @Override
        public int RegisterFaceDataListener(IFaceDataListener listener) {
            UnRegisterFaceDataListener(listener);
            listeners.add(listener);
            return 0;
        }

        @Override
        public int UnRegisterFaceDataListener(IFaceDataListener listener) {
            listeners.removeIf(l -> l.asBinder() == listener.asBinder());
            return 0;
        }

        @Override
        public String getVersionInfo() {
            SmartVersionInfo info = new SmartVersionInfo();
            info.setDevCapa(1);
            return gson.toJson(info);
        }

        @Override
        public String checkHiVersion() {
            return null;
        }

        @Override
        public int setFaceConfig(String json) {
            FaceConfig newConfig = gson.fromJson(json, FaceConfig.class);
            int ret = newConfig.configCheck(0);
            if (ret == 0) {
                config = newConfig;
            }
            return ret;
        }

        @Override
        public String getFaceConfig() {
            return gson.toJson(config);
        }

        @Override
        public int setFaceTask(String json) {
            task = gson.fromJson(json, TaskParam.class).getTaskCmd();
            captured = false;
            return 0;
        }

        @Override
        public void setFrameData(ParcelFileDescriptor pfd, int len, String json) {
            FrameData frame = gson.fromJson(json, FrameData.class);
            int w = frame.getDataWidth(), h = frame.getDataHeight();
            int t = task;
            if (t != TASK_DETECT && t != TASK_CAPTURE && t != TASK_IDENTIFY && t != TASK_TOTAL_CAPTURE) {
                return;
            }
            byte[] data = read(pfd, len);
            // NV21 from the camera or setFrameBmp; anything else is taken as a picture file.
            int[] px;
            if (len == w * h * 3 / 2) {
                px = nv21ToPixels(data, w, h);
            } else {
                Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, len);
                if (bmp == null) {
                    return;
                }
                w = bmp.getWidth();
                h = bmp.getHeight();
                px = pixels(bmp);
            }
            int[] grid = grid(px, w, h);
            float[] rect = faceBox(faceCells(grid));
            if (rect == null) {
                return;
            }
            SmartData location = new SmartData();
            location.setFaceSeq(frame.getFaceSeq());
            location.setList(Collections.singletonList(
                    new FaceRectData(rect[0], rect[1], rect[2], rect[3], 0, frame.getFaceSeq())));
            report(RES_LOCATION, location);
            if ((t == TASK_CAPTURE || t == TASK_TOTAL_CAPTURE) && !captured) {
                captured = true;
                Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                bmp.setPixels(px, 0, w, 0, 0, w, h);
                SmartData capture = new SmartData();
                capture.setFaceSeq(frame.getFaceSeq());
                capture.setFacePic(Base64.encodeToString(PicUtils.getBytesByBmp(bmp), Base64.NO_WRAP));
                report(RES_CAPTURE, capture);
            } else if (t == TASK_IDENTIFY) {
                String bestId = null;
                float best = 0;
                for (Map.Entry<String, Face> e : library.entrySet()) {
                    float sim = similarity(grid, e.getValue().grid);
                    if (sim > best) {
                        best = sim;
                        bestId = e.getKey();
                    }
                }
                SmartData identify = new SmartData();
                identify.setFaceSeq(frame.getFaceSeq());
                if (bestId != null && best >= config.getFaceSim()) {
                    identify.setFaceId(bestId);
                    identify.setThirdUuid(bestId);
                    identify.setSim(best);
                } else {
                    identify.setSim(-1);
                }
                report(RES_IDENTIFY, identify);
            }
        }

        /** Models each picture of the list, keeping a result per face. */
        @Override
        public int faceBuildModel(ParcelFileDescriptor pfd, int len) {
            FaceBuildBean[] beans;
            try {
                beans = gson.fromJson(new String(read(pfd, len), StandardCharsets.UTF_8), FaceBuildBean[].class);
            } catch (RuntimeException e) {
                return 1000;
            }
            for (FaceBuildBean bean : beans) {
                String path = bean.getPicPath();
                Bitmap bmp = path != null && new File(path).isFile() ? BitmapFactory.decodeFile(path) : null;
                bean.setErrCode(DevCons.FACE_MODEL_STATUS_DECODE_ERR);
                if (bean.getFaceUuid() != null && bmp != null) {
                    int[] grid = grid(pixels(bmp), bmp.getWidth(), bmp.getHeight());
                    bean.setErrCode(DevCons.FACE_MODEL_STATUS_DETECT_ERR);
                    if (faceCells(grid) != null) {
                        library.put(bean.getFaceUuid(), new Face(grid, PicUtils.getBytesByBmp(bmp)));
                        bean.setErrCode(0);
                    }
                }
                buildResults.add(bean);
            }
            report(RES_BUILD_DONE, new SmartData());
            return 1;
        }

        @Override
        public int stopBuildModel() {
            return 0;
        }

        @Override
        public ParcelFileDescriptor getfaceBuildResult() {
            List<FaceBuildBean> results = new ArrayList<>();
            buildResults.drainTo(results);
            return lengthAndJson(gson.toJson(results));
        }

        @Override
        public int addCloudFaceList(ParcelFileDescriptor pfd, int len) {
            return 0;
        }

        @Override
        public ParcelFileDescriptor getAllCloudFace() {
            return lengthAndJson(gson.toJson(new ArrayList<>(library.keySet())));
        }

        @Override
        public boolean isFaceExist(String faceUuid) {
            return library.containsKey(faceUuid);
        }

        /** PfdInfo format: status -1 for an unknown face, else the face's JSON and picture. */
        @Override
        public ParcelFileDescriptor getCloudFaceData(String faceUuid, int dataType) {
            Face face = library.get(faceUuid);
            PfdInfo info = new PfdInfo(face == null ? -1 : 0, dataType);
            if (face != null) {
                FaceInfo faceInfo = new FaceInfo();
                faceInfo.setFaceUuid(faceUuid);
                info.setCloudFaceInfo(faceInfo);
                info.setPicData(face.jpeg);
            }
            byte[] out = info.createPfdData();
            return descriptor(out != null ? out : new PfdInfo(-1, dataType).createPfdData());
        }

        @Override
        public int delCloudFaceData(String faceUuid) {
            return library.remove(faceUuid) != null ? 0 : 1000;
        }

        @Override
        public int delAllFaceData() {
            library.clear();
            return 0;
        }

        @Override
        public int setParam(String json) {
            return 0;
        }

        @Override
        public int setMotionDetectParam(String json) {
            return 0;
        }

        @Override
        public int setGestureDetectParam(String json) {
            return 0;
        }

        @Override
        public int setQRCodeDetectParam(String json) {
            return 0;
        }

        @Override
        public int setPreviewDataConfig(String json) {
            return 0;
        }

        @Override
        public int switchCameraDirection(int direction) {
            cameraDirection = direction;
            return 0;
        }

        @Override
        public int getCameraDirection() {
            return cameraDirection;
        }

        @Override
        public int hiReset() {
            return 0;
        }

        @Override
        public int persistEzOtaUrl(String url) {
            return 0;
        }

        @Override
        public int triggleSystemUpgrade() {
            return 0;
        }

        @Override
        public boolean isUnderUpgrade() {
            return false;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** A solo result (type 1): header JSON with dataLen, and the SmartData JSON in a descriptor. */
    private void report(int code, SmartData smartData) {
        byte[] body = gson.toJson(smartData).getBytes(StandardCharsets.UTF_8);
        JsonObject header = new JsonObject();
        header.addProperty("dataLen", body.length);
        for (IFaceDataListener listener : listeners) {
            try {
                listener.faceDataCall(1, code, header.toString(), descriptor(body));
            } catch (RemoteException e) {
                listeners.remove(listener);
            }
        }
    }

    private static byte[] read(ParcelFileDescriptor pfd, int len) {
        byte[] data = new byte[len];
        try {
            // The descriptor stays open: its owner closes it.
            new DataInputStream(new FileInputStream(pfd.getFileDescriptor())).readFully(data);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        return data;
    }

    /** A 4-byte little-endian length (BytesUtils.byteArrayToInt) followed by the JSON. */
    private ParcelFileDescriptor lengthAndJson(String json) {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        return descriptor(ByteBuffer.allocate(4 + body.length).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(body.length).put(body).array());
    }

    /**
     * A read-only file holding the data. (A dup of a MemoryFile descriptor, as ClientConnection
     * sends, has no size under Robolectric, and FaceRecogMgr.readPfdData asks for it.)
     */
    private ParcelFileDescriptor descriptor(byte[] data) {
        try {
            File file = File.createTempFile("smartface", ".dat", getCacheDir());
            Files.write(file.toPath(), data);
            ParcelFileDescriptor pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            file.delete();
            return pfd;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int[] pixels(Bitmap bmp) {
        int[] px = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        return px;
    }

    /** NV21 in BT.601 video range, as YuvUtil.bitmapToNV21 writes it, to ARGB pixels. */
    private static int[] nv21ToPixels(byte[] nv21, int w, int h) {
        int[] px = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int uv = w * h + (y >> 1) * w + (x & ~1);
                int c = 298 * ((nv21[y * w + x] & 0xff) - 16) + 128;
                int v = (nv21[uv] & 0xff) - 128, u = (nv21[uv + 1] & 0xff) - 128;
                px[y * w + x] = 0xff000000 | clamp((c + 409 * v) >> 8) << 16
                        | clamp((c - 100 * u - 208 * v) >> 8) << 8 | clamp((c + 516 * u) >> 8);
            }
        }
        return px;
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }

    /** Mean colour (0xRRGGBB) of each of GRID x GRID cells. */
    private static int[] grid(int[] px, int w, int h) {
        long[] sum = new long[3 * GRID * GRID];
        int[] count = new int[GRID * GRID];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int cell = y * GRID / h * GRID + x * GRID / w, c = px[y * w + x];
                sum[3 * cell] += (c >> 16) & 0xff;
                sum[3 * cell + 1] += (c >> 8) & 0xff;
                sum[3 * cell + 2] += c & 0xff;
                count[cell]++;
            }
        }
        int[] grid = new int[GRID * GRID];
        for (int i = 0; i < grid.length; i++) {
            int n = Math.max(1, count[i]);
            grid[i] = (int) (sum[3 * i] / n) << 16 | (int) (sum[3 * i + 1] / n) << 8 | (int) (sum[3 * i + 2] / n);
        }
        return grid;
    }

    private static int diff(int a, int b) {
        return Math.max(Math.abs((a >> 16) - (b >> 16)),
                Math.max(Math.abs((a >> 8 & 0xff) - (b >> 8 & 0xff)), Math.abs((a & 0xff) - (b & 0xff))));
    }

    /** The cells that stand out from the mean colour of the border, or null when none does. */
    private static boolean[] faceCells(int[] grid) {
        long r = 0, g = 0, b = 0;
        for (int i = 0; i < grid.length; i++) {
            if (i < GRID || i >= grid.length - GRID || i % GRID == 0 || i % GRID == GRID - 1) {
                r += grid[i] >> 16;
                g += grid[i] >> 8 & 0xff;
                b += grid[i] & 0xff;
            }
        }
        int n = 4 * GRID - 4, border = (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
        boolean[] face = new boolean[grid.length];
        boolean any = false;
        for (int i = 0; i < grid.length; i++) {
            face[i] = diff(grid[i], border) > FACE_DIFF;
            any |= face[i];
        }
        return any ? face : null;
    }

    /** The box (left, top, width, height, 0-1) around the face cells. */
    private static float[] faceBox(boolean[] face) {
        if (face == null) {
            return null;
        }
        int left = GRID, top = GRID, right = -1, bottom = -1;
        for (int i = 0; i < face.length; i++) {
            if (face[i]) {
                left = Math.min(left, i % GRID);
                top = Math.min(top, i / GRID);
                right = Math.max(right, i % GRID);
                bottom = Math.max(bottom, i / GRID);
            }
        }
        return new float[]{(float) left / GRID, (float) top / GRID,
                (float) (right - left + 1) / GRID, (float) (bottom - top + 1) / GRID};
    }

    /**
     * The share of matching cells, taken over the whole picture and over the face cells of
     * either picture; the lower of the two.
     */
    private static float similarity(int[] a, int[] b) {
        boolean[] faceA = faceCells(a), faceB = faceCells(b);
        int all = 0, face = 0, faceMatch = 0;
        for (int i = 0; i < a.length; i++) {
            boolean match = diff(a[i], b[i]) <= MATCH_DIFF;
            all += match ? 1 : 0;
            if (faceA != null && faceA[i] || faceB != null && faceB[i]) {
                face++;
                faceMatch += match ? 1 : 0;
            }
        }
        return Math.min((float) all / a.length, face == 0 ? 1 : (float) faceMatch / face);
    }
}
