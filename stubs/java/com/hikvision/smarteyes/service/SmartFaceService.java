// Stand-in for the board's face service (package com.hikvision.smarteyes, a separate program on the
// device that the app reaches through FaceRemoteInterface). It keeps the face library, the face
// config and the current task, and answers frames; a plain comparison of 16x16 grey grids takes the
// place of the face engine.
package com.hikvision.smarteyes.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.os.MemoryFile;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hikvision.smarteyes.aidl.FaceRemoteInterface;
import com.hikvision.smarteyes.aidl.IFaceDataListener;
import com.hikvision.smarteyes.facelib.FaceInfo;
import com.hikvision.smarteyes.facelib.PfdInfo;
import com.hikvision.smarteyes.smartdev.data.FaceConfig;
import com.hikvision.smarteyes.smartdev.data.FrameData;
import com.hikvision.smarteyes.smartdev.data.SmartVersionInfo;
import com.hikvision.smarteyes.smartdev.data.TaskParam;
import com.hikvision.smarteyes.smartdev.rk3566.FaceRectData;
import com.hikvision.smarteyes.smartdev.rk3566.SmartData;
import com.hikvision.smarteyes.smartdev.smartboard.data.DevCons;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SmartFaceService extends Service {
    private static final int GRID = 16;
    /** A grid cell this much brighter or darker than the picture's border belongs to the face. */
    private static final int FACE_DIFF = 16;
    // Task commands (TaskParam) and result codes (faceDataCall), as FaceRecogMgr uses them.
    private static final int TASK_DETECT = 1, TASK_CAPTURE = 2, TASK_IDENTIFY = 3, TASK_TOTAL_CAPTURE = 6;
    private static final int RES_IDENTIFY = 0, RES_LOCATION = 3, RES_CAPTURE = 4, RES_BUILD_DONE = 203;

    private static class Face {
        final byte[] grid;
        final byte[] jpeg;

        Face(byte[] grid, byte[] jpeg) {
            this.grid = grid;
            this.jpeg = jpeg;
        }
    }

    private final Gson gson = new Gson();
    private final Map<String, Face> library = new ConcurrentSkipListMap<>();
    private final List<IFaceDataListener> listeners = new CopyOnWriteArrayList<>();
    private JsonArray buildResults = new JsonArray();
    private FaceConfig config = new FaceConfig();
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
            Bitmap bmp = null;
            byte[] luma = data;
            if (len != w * h * 3 / 2) {
                bmp = BitmapFactory.decodeByteArray(data, 0, len);
                if (bmp == null) {
                    return;
                }
                w = bmp.getWidth();
                h = bmp.getHeight();
                luma = luma(bmp);
            }
            byte[] grid = grid(luma, w, h);
            float[] rect = findFace(grid);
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
                SmartData capture = new SmartData();
                capture.setFaceSeq(frame.getFaceSeq());
                capture.setFacePic(Base64.encodeToString(
                        jpeg(bmp != null ? bmp : nv21ToBitmap(data, w, h)), Base64.NO_WRAP));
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

        /** Models each picture of the list (FaceBuildBean JSON), keeping a result per face. */
        @Override
        public int faceBuildModel(ParcelFileDescriptor pfd, int len) {
            JsonArray list;
            try {
                list = JsonParser.parseString(new String(read(pfd, len), StandardCharsets.UTF_8)).getAsJsonArray();
            } catch (RuntimeException e) {
                return 1000;
            }
            JsonArray results = new JsonArray();
            for (JsonElement element : list) {
                JsonObject bean = element.getAsJsonObject();
                String faceUuid = bean.has("faceUuid") ? bean.get("faceUuid").getAsString() : null;
                String picPath = bean.has("picPath") ? bean.get("picPath").getAsString() : null;
                Bitmap bmp = picPath == null ? null : BitmapFactory.decodeFile(picPath);
                int errCode = DevCons.FACE_MODEL_STATUS_DECODE_ERR;
                if (faceUuid != null && bmp != null) {
                    byte[] grid = grid(luma(bmp), bmp.getWidth(), bmp.getHeight());
                    errCode = DevCons.FACE_MODEL_STATUS_DETECT_ERR;
                    if (findFace(grid) != null) {
                        library.put(faceUuid, new Face(grid, jpeg(bmp)));
                        errCode = 0;
                    }
                }
                bean.addProperty("errCode", errCode);
                results.add(bean);
            }
            synchronized (this) {
                buildResults.addAll(results);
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
            JsonArray results;
            synchronized (this) {
                results = buildResults;
                buildResults = new JsonArray();
            }
            return lengthAndJson(results.toString());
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
                info.setCloudFaceInfo(new FaceInfo());
                info.setPicData(face.jpeg);
                info.setModelData(face.grid);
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
    private static ParcelFileDescriptor lengthAndJson(String json) {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        return descriptor(ByteBuffer.allocate(4 + body.length).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(body.length).put(body).array());
    }

    /** Shared memory, handed over as ClientConnection hands its own. */
    private static ParcelFileDescriptor descriptor(byte[] data) {
        MemoryFile memoryFile = null;
        try {
            memoryFile = new MemoryFile("smartface", data.length);
            try (OutputStream os = memoryFile.getOutputStream()) {
                os.write(data);
            }
            FileDescriptor fd = (FileDescriptor) MemoryFile.class
                    .getDeclaredMethod("getFileDescriptor").invoke(memoryFile);
            return ParcelFileDescriptor.dup(fd);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            if (memoryFile != null) {
                memoryFile.close();
            }
        }
    }

    private static byte[] luma(Bitmap bmp) {
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] px = new int[w * h];
        bmp.getPixels(px, 0, w, 0, 0, w, h);
        byte[] luma = new byte[w * h];
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            luma[i] = (byte) ((299 * ((c >> 16) & 0xff) + 587 * ((c >> 8) & 0xff) + 114 * (c & 0xff)) / 1000);
        }
        return luma;
    }

    /** Mean grey of each of GRID x GRID cells. */
    private static byte[] grid(byte[] luma, int w, int h) {
        long[] sum = new long[GRID * GRID];
        int[] count = new int[GRID * GRID];
        for (int y = 0; y < h; y++) {
            int row = y * GRID / h * GRID;
            for (int x = 0; x < w; x++) {
                sum[row + x * GRID / w] += luma[y * w + x] & 0xff;
                count[row + x * GRID / w]++;
            }
        }
        byte[] grid = new byte[GRID * GRID];
        for (int i = 0; i < grid.length; i++) {
            grid[i] = (byte) (count[i] == 0 ? 0 : sum[i] / count[i]);
        }
        return grid;
    }

    /** The box (left, top, width, height, 0-1) of the cells that stand out from the border. */
    private static float[] findFace(byte[] grid) {
        long border = 0;
        for (int i = 0; i < GRID; i++) {
            border += (grid[i] & 0xff) + (grid[(GRID - 1) * GRID + i] & 0xff)
                    + (grid[i * GRID] & 0xff) + (grid[i * GRID + GRID - 1] & 0xff);
        }
        int background = (int) (border / (4 * GRID));
        int left = GRID, top = GRID, right = -1, bottom = -1;
        for (int y = 0; y < GRID; y++) {
            for (int x = 0; x < GRID; x++) {
                if (Math.abs((grid[y * GRID + x] & 0xff) - background) > FACE_DIFF) {
                    left = Math.min(left, x);
                    top = Math.min(top, y);
                    right = Math.max(right, x);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) {
            return null;
        }
        return new float[]{(float) left / GRID, (float) top / GRID,
                (float) (right - left + 1) / GRID, (float) (bottom - top + 1) / GRID};
    }

    /** Correlation of two grids, 0 when they do not correlate positively. */
    private static float similarity(byte[] a, byte[] b) {
        double ma = 0, mb = 0;
        for (int i = 0; i < a.length; i++) {
            ma += a[i] & 0xff;
            mb += b[i] & 0xff;
        }
        ma /= a.length;
        mb /= b.length;
        double ab = 0, aa = 0, bb = 0;
        for (int i = 0; i < a.length; i++) {
            double da = (a[i] & 0xff) - ma, db = (b[i] & 0xff) - mb;
            ab += da * db;
            aa += da * da;
            bb += db * db;
        }
        return aa == 0 || bb == 0 ? 0 : (float) Math.max(0, ab / Math.sqrt(aa * bb));
    }

    private static Bitmap nv21ToBitmap(byte[] nv21, int w, int h) {
        int[] px = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int uv = w * h + (y >> 1) * w + (x & ~1);
                int l = nv21[y * w + x] & 0xff, v = (nv21[uv] & 0xff) - 128, u = (nv21[uv + 1] & 0xff) - 128;
                int r = clamp(l + 1.402f * v), g = clamp(l - 0.344f * u - 0.714f * v), b = clamp(l + 1.772f * u);
                px[y * w + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bmp.setPixels(px, 0, w, 0, 0, w, h);
        return bmp;
    }

    private static int clamp(float v) {
        return Math.max(0, Math.min(255, (int) v));
    }

    private static byte[] jpeg(Bitmap bmp) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
