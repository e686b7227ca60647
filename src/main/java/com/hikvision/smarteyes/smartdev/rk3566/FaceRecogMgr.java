/*
 * Runs one manager that starts and stops recognition tasks on a remote service through
 * ClientConnection, feeds it camera frames, and collects the results the service sends back.
 * Results arrive in resultListener and are moved to the thread pool. There, processSmartData reads
 * a JSON header from the description and a JSON body of the stated length from the file
 * descriptor, then dispatches on the callback code to a send method. Most send methods turn the
 * body into a data object, append it to a bounded list guarded by its own lock, and signal the
 * type through smartDataMsg when set or EventBus otherwise; the matching get method drains that
 * list. currTask holds the last task the service accepted and gates auto-fit frames, while
 * frameDataSend keeps the latest forwarded frame for fullCapture, which converts it with the
 * RenderScript objects that init creates and destroy frees.
 */
package com.hikvision.smarteyes.smartdev.rk3566;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.Image;
import android.os.ParcelFileDescriptor;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hikvision.smarteyes.certface.Record;
import com.hikvision.smarteyes.facelib.FrameFolderFile;
import com.hikvision.smarteyes.smartdev.ClientConnection;
import com.hikvision.smarteyes.smartdev.IBuildModelMsg;
import com.hikvision.smarteyes.smartdev.ISmartDataMsg;
import com.hikvision.smarteyes.smartdev.data.BuildModelEvent;
import com.hikvision.smarteyes.smartdev.data.CertFaceResultData;
import com.hikvision.smarteyes.smartdev.data.FaceCaptureData;
import com.hikvision.smarteyes.smartdev.data.FaceIdentifyData;
import com.hikvision.smarteyes.smartdev.data.FaceLocationData;
import com.hikvision.smarteyes.smartdev.data.FaceRectF;
import com.hikvision.smarteyes.smartdev.data.FrameData;
import com.hikvision.smarteyes.smartdev.data.FullCaptureData;
import com.hikvision.smarteyes.smartdev.data.GestureDetectConfig;
import com.hikvision.smarteyes.smartdev.data.GestureDetectData;
import com.hikvision.smarteyes.smartdev.data.MotionDetectConfig;
import com.hikvision.smarteyes.smartdev.data.MotionDetectData;
import com.hikvision.smarteyes.smartdev.data.ParamData;
import com.hikvision.smarteyes.smartdev.data.QRCodeDetectConfig;
import com.hikvision.smarteyes.smartdev.data.QRCodeDetectData;
import com.hikvision.smarteyes.smartdev.data.SmartDataEvent;
import com.hikvision.smarteyes.smartdev.data.TaskParam;
import com.hikvision.smarteyes.utils.Base64Util;
import com.hikvision.smarteyes.utils.FileUtils;
import com.hikvision.smarteyes.utils.PicUtils;
import com.hikvision.smarteyes.utils.ThreadPoolUtil;
import com.hikvision.smarteyes.utils.log.DFLog;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * No constructor is declared, so a new instance holds empty lists and no RenderScript context
 * until init runs.
 */
public class FaceRecogMgr {
    //任务命令
    private static final int TASK_CMD_NONE = 0;
    /**
     * Values sent to ClientConnection.setFaceTask inside a TaskParam; currTask stores the one last
     * accepted, and TASK_CMD_NONE (0) means no task is running, which setFrameData checks.
     */
    private static final int TASK_CMD_DETECT = 1;
    private static final int TASK_CMD_CAPTURE = 2;
    private static final int TASK_CMD_IDENTIFY = 3;
    private static final int TASK_CMD_CERT_COMPARE = 4;
    private static final int TASK_CMD_CERT_READ = 5;
    private static final int TASK_CMD_TOTAL_CAPTURE = 6;
    private static final int TASK_CMD_MOTION_DETECT = 20;
    private static final int TASK_CMD_GESTURE_DETECT = 30;
    private static final int TASK_CMD_QRCODE_DETECT = 40;

    //远端回调命令
    private static final int REMOTE_CMD_FACE_IDENTIFY = 0;
    /**
     * Codes the service passes to onResult; processSmartData switches on them, and a code not
     * listed here is still read and parsed but then dropped.
     */
    private static final int REMOTE_CMD_CERT_FACE_INFO = 1;
    private static final int REMOTE_CMD_FACE_LOCATION = 3;
    private static final int REMOTE_CMD_FACE_CAPTURE = 4;
    private static final int REMOTE_CMD_CERT_INFO = 6;
    private static final int REMOTE_CMD_MOTION_DETECT = 20;
    private static final int REMOTE_CMD_GESTURE_DETECT = 30;
    private static final int REMOTE_CMD_QRCODE_DETECT = 40;
    /**
     * These three carry no detection result: 200 is only logged, 202 reports model-building
     * progress and 203 its completion.
     */
    private static final int REMOTE_CMD_200 = 200;
    private static final int REMOTE_CMD_202 = 202;
    private static final int REMOTE_CMD_203 = 203;

    //上报的数据类型
    private static final int SMART_CMD_IDENTIFY = 0;
    /**
     * Types passed to sendSmartInfoEvent so the listener knows which get method has new entries;
     * they differ from the remote codes, for example REMOTE_CMD_FACE_LOCATION 3 is announced as
     * SMART_CMD_LOCATION 1.
     */
    private static final int SMART_CMD_LOCATION = 1;
    private static final int SMART_CMD_CAPTURE = 2;
    private static final int SMART_CMD_CERT_COMPARE = 3;
    private static final int SMART_CMD_CERT_READ = 4;
    private static final int SMART_CMD_TOTAL_CAPTURE = 5;
    private static final int SMART_CMD_MOTION_DETECT = 6;
    private static final int SMART_CMD_GESTURE_DETECT = 7;
    private static final int SMART_CMD_QRCODE_DETECT = 8;

    /**
     * Frame data type whose frames setFrameData drops while no task is running; frames of other
     * types are forwarded at any time.
     */
    private static final int DATA_TYPE_AUTO_FIT = 0;
    /**
     * Compared with the result of ClientConnection.setParam; on this value setFrameData returns 2
     * and queues nothing.
     */
    private static final int RETURN_ERROR = 1;

    private String TAG = "FaceRecogMgr";

    /**
     * Volatile because it may be read by setFrameData on a different thread from the one that
     * writes it; it changes only when setFaceTask returns 0.
     */
    private volatile int currTask = TASK_CMD_NONE;
    /**
     * Result buffers filled by the send methods on pool threads and drained by the get methods;
     * those the send methods fill are trimmed to a fixed size, so unread entries cannot grow
     * without bound.
     */
    private List<CertFaceResultData> certFaceResultDatas = new ArrayList<>();
    private List<FaceIdentifyData> faceIdentifyData = new ArrayList<>();
    private List<Record> idCardInfoDatas = new ArrayList<>();
    private List<FaceLocationData> faceLocationDatas = new ArrayList<>();
    private List<FaceCaptureData> faceCaptureDatas = new ArrayList<>();
    private List<FullCaptureData> fullCaptureDatas = new ArrayList<>();
    private List<MotionDetectData> motionDetectDatas = new ArrayList<>();
    private List<GestureDetectData> mGestureDetectDatas = new ArrayList<>();
    private List<QRCodeDetectData> qrCodeDetectDatas = new ArrayList<>();

    /**
     * Separate locks for four of the lists; the remaining lists are synchronized on the list
     * object itself, so an add and a drain of the same list never interleave.
     */
    private final Object idCardInfoLock = new Object();
    private final Object certFaceResultLock = new Object();
    private final Object faceLocationLock = new Object();
    private final Object faceCaptureLock = new Object();

    /**
     * Created lazily by getInstance and reset to null by destroy, both under the class lock.
     */
    private static FaceRecogMgr mInstance = null;

    /**
     * Latest frame forwarded by setFrameData; fullCapture converts it, and clearFrame drops it on
     * task starts and in stopTask.
     */
    private FrameData frameDataSend;
    /**
     * When set, results are announced through this listener instead of EventBus; buildModelMsg
     * plays the same role for model-building progress.
     */
    private ISmartDataMsg smartDataMsg;
    private IBuildModelMsg buildModelMsg;

    public void setSmartDataMsg(ISmartDataMsg smartDataMsg) {
        this.smartDataMsg = smartDataMsg;
    }

    public void setBuildModelMsg(IBuildModelMsg buildModelMsg) {
        this.buildModelMsg = buildModelMsg;
    }

    /**
     * After this, fullCapture returns 1220 until setFrameData caches a new frame.
     */
    public void clearFrame() {
        frameDataSend = null;
    }

    /**
     * Registers the result listener and creates the RenderScript context and YUV-to-RGB intrinsic;
     * it must run before fullCapture or nv21ToBitmap, which use rs without a null check.
     */
    public void init(Context context) {
        DFLog.i(TAG, "init: created.");
        ClientConnection.getInstance().setSoloDataListener(resultListener);

        rs = RenderScript.create(context);
        yuvToRgbIntrinsic = ScriptIntrinsicYuvToRGB.create(rs, Element.U8_4(rs));
    }

    //帮助回调
    ClientConnection.FaceDataResultListener resultListener = new ClientConnection.FaceDataResultListener() {
        // Parsing, Base64 decoding and listener calls are moved to a pool thread rather than
        // running on the thread that delivers the callback.
        @Override
        public void onResult(int code, String des, ParcelFileDescriptor pfd) {

            ThreadPoolUtil.getInstance().exe(new Runnable() {
                @Override
                public void run() {
                    processSmartData(code, des, pfd);
                }
            });

        }
    };

    /**
     * Reads exactly dataLen bytes from the descriptor and returns them as a string in the platform
     * default charset, or null on a bad length or I/O error. The finally block closes both the
     * stream and the descriptor on return or error, so the caller must not use fd afterwards.
     */
    private String readPfdData(ParcelFileDescriptor fd, int dataLen) {

        FileInputStream dataIn = new FileInputStream(fd.getFileDescriptor());
        try {
            long statSize = fd.getStatSize();
            // getStatSize is negative when the size is unknown, as for a pipe, so the upper bound
            // is checked only when it is known; for a 1000-byte file a header length of 1200 is
            // rejected.
            if (dataLen < 0 || (statSize >= 0 && dataLen > statSize)) {
                DFLog.i(TAG, "readPfdData: invalid data length " + dataLen);
                return null;
            }
            byte[] data = new byte[dataLen];
            // A pipe may deliver the body in several parts, so read until all of it is in.
            new DataInputStream(dataIn).readFully(data);
            return new String(data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                dataIn.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                fd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Needs both the description and the descriptor; it returns without dispatching when either is
     * missing, when the body cannot be read, or when the body parses to null.
     */
    private void processSmartData(int code, String des, ParcelFileDescriptor fd) {

        Gson gson = new Gson();

        if (des == null || fd == null) {
            DFLog.i(TAG, "processSmartData: param is null.");
            return;
        }

        // The header only supplies the byte length of the body that follows in the descriptor.
        SmartDataHeader smartDataHeader =
                gson.fromJson(des, new TypeToken<SmartDataHeader>() {
                }.getType());

        // readPfdData closes the descriptor whether or not the read succeeds.
        String strSmartData = readPfdData(fd, smartDataHeader.getDataLen());
        if (strSmartData == null) {
            DFLog.i(TAG, "processSmartData: strSmartData is null.");
            return;
        }

        SmartData smartData =
                gson.fromJson(strSmartData, new TypeToken<SmartData>() {
                }.getType());

        if (smartData == null) {
            DFLog.i(TAG, "processSmartData: smartData is null.");
            return;
        }


        // Each handler runs on the pool thread that parsed the body, and so do the listener calls
        // it makes.
        switch (code) {
            case REMOTE_CMD_FACE_IDENTIFY:

                sendIdentifyResult(smartData);
                break;

            case REMOTE_CMD_CERT_FACE_INFO:

                sendCertFaceResult(smartData);
                break;

            case REMOTE_CMD_FACE_LOCATION:

                sendFaceLocationResult(smartData);
                break;

            case REMOTE_CMD_FACE_CAPTURE:

                sendFaceCapResult(smartData);
                break;

            case REMOTE_CMD_CERT_INFO:

                sendIDCardInfo(smartData);
                break;

            case REMOTE_CMD_QRCODE_DETECT:
                sendQRCodeDetectResult(smartData);
                break;

            case REMOTE_CMD_GESTURE_DETECT: {
                sendGestureDetectResult(smartData);
                break;
            }

            case REMOTE_CMD_MOTION_DETECT:

                sendMotionDetectResult(smartData);
                break;

            case REMOTE_CMD_200:
                DFLog.i(TAG, "processSmartData: REMOTE_CMD_200");
                break;

            case REMOTE_CMD_202:

                // Progress case: getBuildPro is passed on with the finished flag false.
                if (buildModelMsg != null) {
                    buildModelMsg.onBuildModelMsg(false, smartData.getBuildPro());
                } else {
                    EventBus.getDefault().post(
                            new BuildModelEvent(false, smartData.getBuildPro())
                    );
                }

                DFLog.i(TAG, "processSmartData: REMOTE_CMD_202 pro = " + smartData.getBuildPro() +
                        ",buildModelMsg = " + buildModelMsg
                );
                break;

            case REMOTE_CMD_203:

                // Completion case, always reported as finished at 100.
                if (buildModelMsg != null) {
                    buildModelMsg.onBuildModelMsg(true, 100);
                } else {
                    EventBus.getDefault().post(
                            new BuildModelEvent(true, 100)
                    );
                }

                DFLog.i(TAG, "processSmartData: REMOTE_CMD_203 buildModelMsg = " + buildModelMsg);
                break;

        }
    }

    /**
     * Synchronized on the class so concurrent first calls create one instance; after destroy the
     * next call creates a fresh one that still needs init.
     */
    public static synchronized FaceRecogMgr getInstance() {
        if (mInstance == null) {
            mInstance = new FaceRecogMgr();
        }
        return mInstance;
    }

    /**
     * The face start methods share one pattern: drop the cached frame, drain the matching result
     * list, ask the service to switch task, and record the task only when it returns 0; the
     * service's return code is passed back to the caller.
     */
    public int startFaceDetect() {
        clearFrame();
        // The returned array is ignored; the call only empties location results left from the
        // previous task.
        getFaceLocationData();
        TaskParam faceTask = new TaskParam();
        faceTask.setTaskCmd(TASK_CMD_DETECT);
        int ret = ClientConnection.getInstance().setFaceTask(faceTask);
        if (ret == 0) {
            currTask = faceTask.getTaskCmd();
        }
        DFLog.i(TAG, "startFaceDetect: ret = " + ret);
        return ret;
    }

    public int startCapture(int type) {
        clearFrame();
        getFaceCaptureData();
        TaskParam faceTask = new TaskParam();

        // type 1 selects the total capture task; any other value selects the face capture task.
        if (type == 1) {
            faceTask.setTaskCmd(TASK_CMD_TOTAL_CAPTURE);
        } else {

            faceTask.setTaskCmd(TASK_CMD_CAPTURE);
        }
        int ret = ClientConnection.getInstance().setFaceTask(faceTask);
        if (ret == 0) {
            currTask = faceTask.getTaskCmd();
        }
        DFLog.i(TAG, "startCapture: ret = " + ret);
        return ret;
    }

    public int startFaceRecog() {
        clearFrame();
        getFaceIdentifyData();
        TaskParam faceTask = new TaskParam();
        faceTask.setTaskCmd(TASK_CMD_IDENTIFY);
        int ret = ClientConnection.getInstance().setFaceTask(faceTask);
        if (ret == 0) {
            currTask = faceTask.getTaskCmd();
        }
        DFLog.i(TAG, "startFaceRecog: ret = " + ret);
        return ret;
    }

    /**
     * Unlike the other face starts, this one does not drain any result list before switching task.
     */
    public int startCertFaceCompare() {
        clearFrame();
        TaskParam faceTask = new TaskParam();
        faceTask.setTaskCmd(TASK_CMD_CERT_COMPARE);
        int ret = ClientConnection.getInstance().setFaceTask(faceTask);
        if (ret == 0) {
            currTask = faceTask.getTaskCmd();
        }
        DFLog.i(TAG, "startCertFaceCompare: ret = " + ret);
        return ret;
    }

    public int startCertRead() {
        clearFrame();
        TaskParam faceTask = new TaskParam();
        faceTask.setTaskCmd(TASK_CMD_CERT_READ);
        int ret = ClientConnection.getInstance().setFaceTask(faceTask);
        if (ret == 0) {
            currTask = TASK_CMD_CERT_READ;
        }
        DFLog.i(TAG, "startCertRead: ret = " + ret);
        return ret;

    }

    /**
     * Sends TASK_CMD_NONE; if the service refuses, currTask keeps the old task, but the cached
     * frame is cleared either way.
     */
    public int stopTask() {
        TaskParam faceTask = new TaskParam();
        faceTask.setTaskCmd(TASK_CMD_NONE);
        int ret = ClientConnection.getInstance().setFaceTask(faceTask);
        if (ret == 0) {
            currTask = faceTask.getTaskCmd();
        }
        clearFrame();
        DFLog.i(TAG, "stopTask ret = " + ret);
        return ret;
    }

    /**
     * The detection parameters are sent first, and if the service rejects them the task is not
     * switched and currTask stays unchanged. Unlike the face starts, the cached frame is not
     * cleared and no result list is drained.
     */
    public int startQRCodeDetect(QRCodeDetectConfig detectPara) {
        int ret = ClientConnection.getInstance().setQRCodeDetectParam(detectPara);
        if (ret != 0) {
            DFLog.i(TAG, "startGestureDetect failed " + ret);
            return ret;
        }

        TaskParam faceTask = new TaskParam();
        faceTask.setTaskCmd(TASK_CMD_QRCODE_DETECT);
        ret = ClientConnection.getInstance().setFaceTask(faceTask);
        if (ret == 0) {
            currTask = faceTask.getTaskCmd();
        }
        return ret;
    }

    /**
     * The three detection stops all go through stopTask, so each also clears the cached frame.
     */
    public int stopQRCodeDetect() {
        return stopTask();
    }

    public int startMotionDetect(MotionDetectConfig para) {
        int ret = ClientConnection.getInstance().setMotionDetectParam(para);
        if (ret != 0) {
            DFLog.i(TAG, "setMotionDetectParam failed " + ret);
            return ret;
        }

        TaskParam faceTask = new TaskParam();
        faceTask.setTaskCmd(TASK_CMD_MOTION_DETECT);
        ret = ClientConnection.getInstance().setFaceTask(faceTask);
        if (ret == 0) {
            currTask = faceTask.getTaskCmd();
        }
        return ret;
    }

    public int stopMotionDetect() {
        return stopTask();
    }

    public int startGestureDetect(GestureDetectConfig para) {
        int ret = ClientConnection.getInstance().setGestureDetectParam(para);
        if (ret != 0) {
            DFLog.i(TAG, "startGestureDetect failed " + ret);
            return ret;
        }

        TaskParam faceTask = new TaskParam();
        faceTask.setTaskCmd(TASK_CMD_GESTURE_DETECT);
        ret = ClientConnection.getInstance().setFaceTask(faceTask);
        if (ret == 0) {
            currTask = faceTask.getTaskCmd();
        }
        return ret;
    }

    public int stopGestureDetect() {
        return stopTask();
    }

    /**
     * Returns 0 when a capture is queued and 1220 when no frame is cached; the index becomes the
     * entry's seq, which lets the caller match it in getFullCaptureData.
     */
    public int fullCapture(int index) {
        // No frame has been cached since the last start or stop. Otherwise 0 only means the work
        // was queued; the result arrives later as SMART_CMD_TOTAL_CAPTURE. The frame is taken
        // here, as a start or stop may clear the cached one before the pool task runs.
        final FrameData frameDataSend = this.frameDataSend;
        if (frameDataSend == null) {
            return 1220;
        } else {
            ThreadPoolUtil.getInstance().exe(new Runnable() {
                @Override
                public void run() {
                    FullCaptureData fullCaptureData = new FullCaptureData();
                    fullCaptureData.setSeq(index);
                    // Goes through the synchronized nv21ToBitmap, so init must already have
                    // created rs.
                    Bitmap srcBitmap = nv21ToBitmap(frameDataSend.getYuvData(), frameDataSend.getDataWidth(), frameDataSend.getDataHeight());

                    Matrix matrix = new Matrix();
                    // Scaling x by -1 mirrors the frame left to right; the mirrored bitmap keeps
                    // the source width and height.
                    matrix.postScale(-1f, 1f);
                    Bitmap mirrorBitmap = Bitmap.createBitmap(srcBitmap, 0, 0,
                            srcBitmap.getWidth(), srcBitmap.getHeight(), matrix,
                            true);

                    if (mirrorBitmap != null) {
                        // Also writes the raw frame to a file named with width, height and the
                        // current time in milliseconds, such as nv21_640_480_ followed by the time
                        // for a 640 by 480 frame.
                        String name = "nv21_" + frameDataSend.getDataWidth() + "_" + frameDataSend.getDataHeight() + "_" + System.currentTimeMillis() + ".yuv";
                        FileUtils.saveByteFile("/sdcard/nv21/" + name, frameDataSend.getYuvData());

                        // The mirrored bitmap is encoded to bytes by PicUtils; a null result is
                        // reported as error 1221 instead of image data.
                        byte[] srcBmp = PicUtils.getBytesByBmp(mirrorBitmap);
                        if (srcBmp != null) {
                            fullCaptureData.setJpgData(srcBmp);
                            fullCaptureData.setDataWidth(frameDataSend.getDataWidth());
                            fullCaptureData.setDataHight(frameDataSend.getDataHeight());
                        } else {
                            fullCaptureData.setErrCode(1221);
                        }
                    } else {
                        //no bitmap
                        fullCaptureData.setErrCode(1222);
                    }
                    // Keeps the five newest captures: adding a sixth makes the size 6, so the
                    // oldest at index 0 is removed.
                    synchronized (fullCaptureDatas) {
                        fullCaptureDatas.add(fullCaptureData);
                        if (fullCaptureDatas.size() > 5) {
                            fullCaptureDatas.remove(0);
                        }
                    }
                    // The signal is sent even when an error code was set, so readers must check
                    // each entry's error code.
                    sendSmartInfoEvent(SMART_CMD_TOTAL_CAPTURE);

                }
            });
        }
        return 0;
    }

    /**
     * Copies the identity fields and decodes the Base64 face picture; when the decode returns null
     * no bitmap is set.
     */
    private void sendIdentifyResult(SmartData smartData) {
        FaceIdentifyData faceIdentifyData = new FaceIdentifyData();
        faceIdentifyData.setFaceSeq(smartData.getFaceSeq());
        faceIdentifyData.setFaceId(smartData.getFaceId());
        faceIdentifyData.setThirdUuid(smartData.getThirdUuid());
        faceIdentifyData.setSim(smartData.getSim());
        faceIdentifyData.setFaceTemperature(smartData.getFaceTemperature());
        faceIdentifyData.setFaceAttributes(smartData.getFaceAttributes());
        byte[] decode = Base64Util.getFromBase64(smartData.getFacePic());
        if (decode != null) {
            Bitmap bmp = BitmapFactory.decodeByteArray(decode, 0, decode.length);
            faceIdentifyData.setCapBitmap(bmp);
        }
        DFLog.i(TAG, "sendIdentifyResult: data = " + faceIdentifyData);
        // Keeps at most 100 entries, dropping the oldest once a 101st is added.
        synchronized (this.faceIdentifyData) {
            this.faceIdentifyData.add(faceIdentifyData);
            if (this.faceIdentifyData.size() > 100) {
                this.faceIdentifyData.remove(0);
            }
        }
        sendSmartInfoEvent(SMART_CMD_IDENTIFY);
    }

    /**
     * The whole build and the signal run under certFaceResultLock, so a drain by
     * getCertFaceResultDatas cannot interleave with them.
     */
    private void sendCertFaceResult(SmartData smartData) {
        synchronized (certFaceResultLock) {
            CertFaceResultData certFaceResultData = new CertFaceResultData();
            certFaceResultData.setSim(smartData.getSim());
            certFaceResultData.setErrCode(smartData.getErrCode());
            Record certInfo = new Record();
            // A body without an ID card still yields a result, holding an empty Record rather than
            // null.
            IDCard idCard = smartData.getIdCard();
            if (idCard != null) {
                certInfo.setName(idCard.getName());
                certInfo.setSex(idCard.getSex());
                certInfo.setBirthday(idCard.getBirthday());
                certInfo.setAddress(idCard.getAddress());
                certInfo.setCardId(idCard.getId());
                certInfo.setRace(idCard.getNation());
                if (idCard.getPhoto() != null) {
                    byte[] cardImg = Base64Util.getFromBase64(idCard.getPhoto());
                    if (cardImg != null) {
                        Bitmap bmp = BitmapFactory.decodeByteArray(cardImg, 0, cardImg.length);
                        certInfo.setCardBitmap(bmp);
                    }
                }
            }
            certFaceResultData.setmRecord(certInfo);
            byte[] decode = Base64Util.getFromBase64(smartData.getFacePic());
            if (decode != null) {
                Bitmap bmp = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                certFaceResultData.setCapBitmap(bmp);
            }
            DFLog.i(TAG, "sendCertFaceResult: data = " + certFaceResultData);
            certFaceResultDatas.add(certFaceResultData);
            //至多只能保留一个结果
            if (certFaceResultDatas.size() > 1) {
                certFaceResultDatas.remove(0);
            }
            sendSmartInfoEvent(SMART_CMD_CERT_COMPARE);
        }
    }

    /**
     * An empty or missing face list produces no entry and no signal.
     */
    private void sendFaceLocationResult(SmartData smartData) {
        synchronized (faceLocationLock) {
            if (smartData.getList() == null || smartData.getList().size() == 0) {
                return;
            }
            FaceLocationData faceLocationData = new FaceLocationData();
            int size = smartData.getList().size();
            // Each rect from the service becomes one FaceRectF at the same index, so a frame with
            // three faces gives one FaceLocationData holding three rects.
            FaceRectF[] faceRectFS = new FaceRectF[size];
            for (int i = 0; i < size; i++) {
                FaceRectData faceRectData = smartData.getList().get(i);
                FaceRectF faceRectF = new FaceRectF(faceRectData.getnFaceSeq(),
                        faceRectData.getfXLeftFR(), faceRectData.getfYTopFR(),
                        faceRectData.getfWidthFR(), faceRectData.getfHeightFR());
                faceRectF.setFaceAttributes(faceRectData.getFaceAttributes());
                faceRectF.setFakeStatus(faceRectData.getnLiveLable());
                faceRectF.setFaceTemperature(faceRectData.getFaceTemperature());
                faceRectF.setFaceDistance(faceRectData.getFaceDistance());
                faceRectFS[i] = faceRectF;
            }
            faceLocationData.setFaceRectFS(faceRectFS);
            faceLocationDatas.add(faceLocationData);
            // Holds up to 100 frames of locations; the oldest is removed when a 101st arrives.
            if (faceLocationDatas.size() > 100) {
                faceLocationDatas.remove(0);
            }
            sendSmartInfoEvent(SMART_CMD_LOCATION);
        }
    }

    /**
     * An entry is added even when the picture is missing or fails to decode; width and height are
     * set only when a bitmap was produced.
     */
    private void sendFaceCapResult(SmartData smartData) {
        synchronized (faceCaptureLock) {
            FaceCaptureData faceCaptureData = new FaceCaptureData();
            byte[] decode = Base64Util.getFromBase64(smartData.getFacePic());
            if (decode != null) {
                Bitmap bmp = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                faceCaptureData.setBmpPic(bmp);
                if (bmp != null) {
                    faceCaptureData.setHeight(bmp.getHeight());
                    faceCaptureData.setWidth(bmp.getWidth());
                }
            }
            faceCaptureDatas.add(faceCaptureData);
            DFLog.i(TAG, "sendFaceCapResult: data = " + faceCaptureData);
            if (faceCaptureDatas.size() > 100) {
                faceCaptureDatas.remove(0);
            }
            sendSmartInfoEvent(SMART_CMD_CAPTURE);
        }
    }

    /**
     * Only a body that carries an ID card creates a record and signals; the same id fills both
     * card id and card number, and the photo is kept both as raw bytes and as a bitmap.
     */
    private void sendIDCardInfo(SmartData smartData) {

        synchronized (idCardInfoLock) {
            IDCard idCard = smartData.getIdCard();
            if (idCard != null) {
                Record record = new Record();
                record.setName(idCard.getName());
                record.setSex(idCard.getSex());
                record.setRace(idCard.getNation());
                record.setBirthday(idCard.getBirthday());
                record.setAddress(idCard.getAddress());
                record.setCardId(idCard.getId());
                record.setCardNo(idCard.getId());
                byte[] fromBase64 = Base64Util.getFromBase64(idCard.getPhoto());
                record.setCardImgData(fromBase64);
                record.setCardBitmap(PicUtils.getBmpByBytes(fromBase64));
                idCardInfoDatas.add(record);
                DFLog.i(TAG, "sendIDCardInfo: record = " + record);
                // Only the newest card read is kept.
                if (idCardInfoDatas.size() > 1) {
                    idCardInfoDatas.remove(0);
                }
                sendSmartInfoEvent(SMART_CMD_CERT_READ);
            }
        }
    }

    /**
     * The trim runs before the add, so the list can hold 101 entries: at 101 one is removed and
     * the new one brings it back to 101.
     */
    private void sendGestureDetectResult(SmartData smartData) {
        synchronized (mGestureDetectDatas) {
            if (mGestureDetectDatas.size() > 100) {
                mGestureDetectDatas.remove(0);
            }
            GestureDetectData data = new GestureDetectData();
            data.setGestureResult(smartData.getGestureResult());
            mGestureDetectDatas.add(data);
        }
        sendSmartInfoEvent(SMART_CMD_GESTURE_DETECT);
    }

    /**
     * Trimmed before the add, as in the gesture list, so up to 101 entries are held.
     */
    private void sendQRCodeDetectResult(SmartData smartData) {
        synchronized (qrCodeDetectDatas) {
            if (qrCodeDetectDatas.size() > 100) {
                qrCodeDetectDatas.remove(0);
            }
            QRCodeDetectData data = new QRCodeDetectData();
            data.setQrCodeId(smartData.getQrCodeId());
            data.setQrInfo(smartData.getQrInfo());
            data.setQrRectF(smartData.getQrRectF());
            qrCodeDetectDatas.add(data);
        }
        sendSmartInfoEvent(SMART_CMD_QRCODE_DETECT);
    }

    /**
     * Logs and signals SMART_CMD_MOTION_DETECT without reading any field of the body.
     */
    private void sendMotionDetectResult(SmartData smartData) {
        Log.i(TAG, "sendMotionDetectResult: ");
        sendSmartInfoEvent(SMART_CMD_MOTION_DETECT);
    }

    /**
     * When smartDataMsg is set nothing is posted to EventBus; either way the call happens on the
     * thread that handled the result.
     */
    private void sendSmartInfoEvent(int type) {
        if (smartDataMsg != null) {
            smartDataMsg.onSmartDataMsg(type);
        } else {
            EventBus.getDefault().post(
                    new SmartDataEvent(type)
            );
        }
    }

    /**
     * Each get returns what has accumulated since the previous call and empties the list under the
     * same lock the writer uses, so each entry is returned once; with nothing pending the result
     * is an empty array.
     */
    public FaceIdentifyData[] getFaceIdentifyData() {
        synchronized (faceIdentifyData) {
            // A zero-length array makes toArray allocate a new one of the list's size.
            FaceIdentifyData[] temps = new FaceIdentifyData[0];
            FaceIdentifyData[] dataSend = faceIdentifyData.toArray(temps);
            faceIdentifyData.clear();
            return dataSend;
        }
    }

    public Record[] getIDCardInfo() {
        synchronized (idCardInfoLock) {
            Record[] temps = new Record[0];
            Record[] dataSend = idCardInfoDatas.toArray(temps);
            idCardInfoDatas.clear();
            return dataSend;
        }
    }

    public CertFaceResultData[] getCertFaceResultDatas() {
        synchronized (certFaceResultLock) {
            CertFaceResultData[] temps = new CertFaceResultData[0];
            CertFaceResultData[] dataSend = certFaceResultDatas.toArray(temps);
            certFaceResultDatas.clear();
            return dataSend;
        }
    }

    public FaceLocationData[] getFaceLocationData() {
        synchronized (faceLocationLock) {
            FaceLocationData[] temps = new FaceLocationData[0];
            FaceLocationData[] dataSend = faceLocationDatas.toArray(temps);
            faceLocationDatas.clear();
            return dataSend;
        }
    }

    public FaceCaptureData[] getFaceCaptureData() {
        synchronized (faceCaptureLock) {
            FaceCaptureData[] temps = new FaceCaptureData[0];
            FaceCaptureData[] dataSend = faceCaptureDatas.toArray(temps);
            faceCaptureDatas.clear();
            return dataSend;

        }
    }

    public FullCaptureData[] getFullCaptureData() {
        synchronized (fullCaptureDatas) {
            FullCaptureData[] temps = new FullCaptureData[0];
            FullCaptureData[] dataSend = fullCaptureDatas.toArray(temps);
            fullCaptureDatas.clear();
            return dataSend;
        }
    }

    public GestureDetectData[] getGestureDetectResults() {
        synchronized (mGestureDetectDatas) {
            // An array of the exact size lets toArray fill it directly instead of allocating
            // another.
            GestureDetectData[] temps = new GestureDetectData[mGestureDetectDatas.size()];
            GestureDetectData[] dataSend = mGestureDetectDatas.toArray(temps);
            mGestureDetectDatas.clear();
            return dataSend;
        }
    }

    public QRCodeDetectData[] getQRCodeDetectResult() {
        synchronized (qrCodeDetectDatas) {
            QRCodeDetectData[] temps = new QRCodeDetectData[qrCodeDetectDatas.size()];
            QRCodeDetectData[] dataSend = qrCodeDetectDatas.toArray(temps);
            qrCodeDetectDatas.clear();
            return dataSend;
        }
    }

    public MotionDetectData[] getMotionDetectDatas() {
        synchronized (motionDetectDatas) {
            MotionDetectData[] temps = new MotionDetectData[motionDetectDatas.size()];
            MotionDetectData[] dataSend = motionDetectDatas.toArray(temps);
            motionDetectDatas.clear();
            return dataSend;
        }
    }

    /**
     * RenderScript state used by nv21ToBitmap; rs and yuvToRgbIntrinsic come from init, while the
     * types and allocations are rebuilt on each conversion and released by resetNvUtil.
     */
    private RenderScript rs;
    private ScriptIntrinsicYuvToRGB yuvToRgbIntrinsic;
    private Type.Builder yuvType, rgbaType;
    private Allocation in, out;

    /**
     * Copies the Y plane and then the plane at index 2 into one buffer on the calling thread, so
     * the Image can be released after return, then hands a FrameData to the service on the pool.
     * Returns 0 when the frame is queued or skipped, and 2 when setParam reports RETURN_ERROR.
     */
    public int setFrameData(final Image.Plane[] planes, final int width, final int height, final int faceSeq, final int dataType) {
        //该数据类型需在任务开始后才发送
        if (dataType == DATA_TYPE_AUTO_FIT && currTask == TASK_CMD_NONE) {
            // Skipped frames also return 0, so the caller cannot tell them from sent ones.
            return 0;
        }
        final long frameTime = System.currentTimeMillis();
        ParamData paramData = new ParamData();
        // A fresh default ParamData is sent before every frame; the frame is queued only when this
        // does not return RETURN_ERROR.
        int res = ClientConnection.getInstance().setParam(paramData);
        if (res == RETURN_ERROR) {
            return 2;
        }
        // Sized for 12 bits per pixel: 640 by 480 gives 307200 + 153600 = 460800 bytes.
        byte[] resultBuffer = new byte[(int) (width * height * 1.5)];
        //yuv byte数据
        ByteBuffer bufferY = planes[0].getBuffer();
        byte[] yBytes = new byte[bufferY.capacity()];
        bufferY.get(yBytes);

        ByteBuffer bufferV = planes[2].getBuffer();
        byte[] vBytes = new byte[bufferV.capacity()];
        bufferV.get(vBytes);

        // The plane-2 bytes start right after the Y bytes, at offset yBytes.length; the two
        // planes' capacities together must fit in the buffer, or arraycopy throws.
        System.arraycopy(yBytes, 0, resultBuffer, 0, yBytes.length);
        System.arraycopy(vBytes, 0, resultBuffer, yBytes.length, vBytes.length);
        ThreadPoolUtil.getInstance().exe(new Runnable() {
            @Override
            public void run() {
                FrameData frameData = new FrameData();
                frameData.setYuvData(resultBuffer);
                frameData.setDataWidth(width);
                frameData.setDataHeight(height);
                frameData.setFaceSeq(faceSeq);
                frameData.setDataType(dataType);
                frameData.setTimeStamp(frameTime);

                // The cache is set on the pool thread, so fullCapture sees this frame only after
                // the task has run.
                frameDataSend = frameData;
                ClientConnection.getInstance().setFrameData(frameData);
            }
        });

        return 0;

    }

    /**
     * Same flow as the planes version, except that the caller's array is not copied here: the pool
     * task reads it later, so its contents must stay intact until then.
     */
    public int setFrameData(final byte[] data, final int width, final int height, final int faceSeq, final int dataType) {
        //该数据类型需在任务开始后才发送
        if (dataType == DATA_TYPE_AUTO_FIT && currTask == TASK_CMD_NONE) {
            return 0;
        }
        final long frameTime = System.currentTimeMillis();
        ParamData paramData = new ParamData();
        int res = ClientConnection.getInstance().setParam(paramData);
        if (res == RETURN_ERROR) {
            return 2;
        }

        ThreadPoolUtil.getInstance().exe(new Runnable() {
            @Override
            public void run() {

                FrameData frameData = new FrameData();
                frameData.setYuvData(data);
                frameData.setDataWidth(width);
                frameData.setDataHeight(height);
                frameData.setFaceSeq(faceSeq);
                frameData.setDataType(dataType);
                frameData.setTimeStamp(frameTime);

                frameDataSend = frameData;
                ClientConnection.getInstance().setFrameData(frameData);
            }
        });

        return 0;

    }

    /**
     * Frees the RenderScript objects and clears the singleton under the same class lock that
     * getInstance() uses. The next getInstance() returns a new, uninitialised manager.
     */
    public void destroy() {
        // resetNvUtil runs first so the allocations are destroyed before the RenderScript context
        // that owns them.
        DFLog.i(TAG, "destroy: enter");
        resetNvUtil();
        // yuvToRgbIntrinsic is created right after rs in init, so it is destroyed only when rs
        // exists.
        if (rs != null) {
            yuvToRgbIntrinsic.destroy();
            rs.destroy();
        }
        rs = null;
        yuvToRgbIntrinsic = null;
        synchronized (FaceRecogMgr.class) {
            mInstance = null;
        }
    }

    /**
     * Synchronized because it overwrites the shared in and out allocations, which concurrent
     * captures would otherwise share. in is one-dimensional with one byte per NV21 byte, out is
     * width by height RGBA, and the intrinsic converts one into the other.
     */
    public synchronized Bitmap nv21ToBitmap(byte[] nv21, int width, int height) {
        yuvType = new Type.Builder(rs, Element.U8(rs)).setX(nv21.length);
        in = Allocation.createTyped(rs, yuvType.create(), Allocation.USAGE_SCRIPT);

        rgbaType = new Type.Builder(rs, Element.RGBA_8888(rs)).setX(width).setY(height);
        out = Allocation.createTyped(rs, rgbaType.create(), Allocation.USAGE_SCRIPT);

        in.copyFrom(nv21);
        yuvToRgbIntrinsic.setInput(in);
        // forEach fills every pixel of out from the input set just before, so setInput must come
        // first.
        yuvToRgbIntrinsic.forEach(out);

        // ARGB_8888 matches the 4-byte RGBA element of out, which copyTo needs to fill the bitmap.
        Bitmap bmpout = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        out.copyTo(bmpout);
        return bmpout;
    }

    /**
     * Destroys only the allocations left by the last nv21ToBitmap call and clears the types, so a
     * later conversion rebuilds all of them.
     */
    public void resetNvUtil() {
        yuvType = null;
        rgbaType = null;
        if (in != null) {
            in.destroy();
        }
        in = null;

        if (out != null) {
            out.destroy();
        }
        out = null;
    }

    /**
     * Replays every file in a folder as a frame: returns 1000 if the path is not an existing
     * directory, otherwise returns 0 at once while the files are sent on the pool.
     */
    public int setFrameFolder(FrameFolderFile frameFolderFile) {

        File file = new File(frameFolderFile.getFolderPath());
        if (!file.exists() || !file.isDirectory()) {
            DFLog.e(TAG, "folder not exist!");
            return 1000;
        }
        ThreadPoolUtil.getInstance().exe(new Runnable() {
            @Override
            public void run() {
                // The listing happens on the pool thread, so the folder is read when the task
                // runs, not when the call returns.
                File file = new File(frameFolderFile.getFolderPath());
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    // Files come in the order listFiles returns, which File does not guarantee;
                    // the index i becomes the faceSeq, so the first file listed has seq 0.
                    for (int i = 0; i < files.length; i++) {
                        byte[] fileData = PicUtils.getFileData(files[i]);
                        if (fileData != null) {
                            FrameData frameData = new FrameData();
                            frameData.setYuvData(fileData);
                            frameData.setDataWidth(frameFolderFile.getWidth());
                            frameData.setDataHeight(frameFolderFile.getHeight());
                            frameData.setFaceSeq(i);
                            // These frames use data type 2 rather than DATA_TYPE_AUTO_FIT, get no
                            // timestamp and are not cached for fullCapture.
                            frameData.setDataType(2);

                            ClientConnection.getInstance().setFrameData(frameData);
                        }
                    }
                } else {
                    DFLog.e(TAG, "file null");
                }
            }
        });

        return 0;
    }

}
