/*
 * Bridges an Android app and a separate smart board: it receives the board's result messages,
 * buffers them, and forwards commands and device operations back to the board. The constructor
 * registers one listener on ClientConnection, and each incoming message is handed to a pool
 * thread, where processSmartData parses it by command number and routes it to a send* method.
 * Those methods append to bounded lists and announce a numeric data type through ISmartDataMsg, or
 * through EventBus when none is set; callers then pull the data with the get* methods, which
 * return and clear the buffered items. Three concurrent maps keyed by face sequence or face uuid
 * hold position, attribute and identify results, so that later messages for the same face can be
 * joined with earlier ones. Task, parameter and reset requests go through ClientConnection, while
 * board info, parameters, file download, upgrade and reboot use a lazily obtained network SDK
 * login.
 */
package com.hikvision.smarteyes.smartdev.smartboard.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.dorridex.scms_display_control_app.utils.SystemCfgUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.hikvision.netsdk.ExceptionCallBack;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.smarteyes.certface.Record;
import com.hikvision.smarteyes.facelib.FrameFolderFile;
import com.hikvision.smarteyes.smartdev.ClientConnection;
import com.hikvision.smarteyes.smartdev.FaceSdk;
import com.hikvision.smarteyes.smartdev.IBuildModelMsg;
import com.hikvision.smarteyes.smartdev.ISmartDataMsg;
import com.hikvision.smarteyes.smartdev.android.SoloData;
import com.hikvision.smarteyes.smartdev.data.BuildModelEvent;
import com.hikvision.smarteyes.smartdev.data.CertFaceResultData;
import com.hikvision.smarteyes.smartdev.data.FaceCaptureData;
import com.hikvision.smarteyes.smartdev.data.FaceConfig;
import com.hikvision.smarteyes.smartdev.data.FaceIdentifyData;
import com.hikvision.smarteyes.smartdev.data.FaceLocationData;
import com.hikvision.smarteyes.smartdev.data.FaceRectF;
import com.hikvision.smarteyes.smartdev.data.FrameData;
import com.hikvision.smarteyes.smartdev.data.FullCaptureData;
import com.hikvision.smarteyes.smartdev.data.GestureDetectConfig;
import com.hikvision.smarteyes.smartdev.data.GestureDetectData;
import com.hikvision.smarteyes.smartdev.data.MotionDetectConfig;
import com.hikvision.smarteyes.smartdev.data.MotionDetectData;
import com.hikvision.smarteyes.smartdev.data.QRCodeDetectConfig;
import com.hikvision.smarteyes.smartdev.data.QRCodeDetectData;
import com.hikvision.smarteyes.smartdev.data.SmartDataEvent;
import com.hikvision.smarteyes.smartdev.data.TaskParam;
import com.hikvision.smarteyes.smartdev.smartboard.PreviewConfig;
import com.hikvision.smarteyes.smartdev.smartboard.data.DevCons;
import com.hikvision.smarteyes.smartdev.smartboard.data.DspPositionInfo;
import com.hikvision.smarteyes.smartdev.smartboard.data.FaceCertCompareResult;
import com.hikvision.smarteyes.smartdev.smartboard.data.FaceIdentifyInfo;
import com.hikvision.smarteyes.smartdev.smartboard.data.GestureDetectResult;
import com.hikvision.smarteyes.smartdev.smartboard.data.HiConfig;
import com.hikvision.smarteyes.smartdev.smartboard.data.HiRect;
import com.hikvision.smarteyes.smartdev.smartboard.data.MotionDetectResult;
import com.hikvision.smarteyes.smartdev.smartboard.data.QRCodeDetectResult;
import com.hikvision.smarteyes.smartdev.smartboard.data.SmartBoardInfo;
import com.hikvision.smarteyes.smartdev.smartboard.smartinfobean.FaceAttributes;
import com.hikvision.smarteyes.smartdev.smartboard.smartinfobean.FaceCapture;
import com.hikvision.smarteyes.smartdev.smartboard.smartinfobean.FaceDefendFake;
import com.hikvision.smarteyes.smartdev.smartboard.smartinfobean.FaceIdentifyResult;
import com.hikvision.smarteyes.smartdev.smartboard.smartinfobean.FacePositionInfo;
import com.hikvision.smarteyes.smartdev.smartboard.stream.IpcBean;
import com.hikvision.smarteyes.smartdev.smartboard.upgrade.GeneralUpgradeImpl;
import com.hikvision.smarteyes.smartdev.smartboard.upgrade.IUpgradeProgress;
import com.hikvision.smarteyes.smartdev.smartboard.upgrade.UpgradeExecute;
import com.hikvision.smarteyes.utils.BytesUtils;
import com.hikvision.smarteyes.utils.DebugSwitch;
import com.hikvision.smarteyes.utils.HCNetUtils;
import com.hikvision.smarteyes.utils.PicUtils;
import com.hikvision.smarteyes.utils.SdkEventUtil;
import com.hikvision.smarteyes.utils.ThreadPoolUtil;
import com.hikvision.smarteyes.utils.log.DFLog;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 智能板管理类
 */
public class HiBoardMgr {
    private static final String TAG = "HiBoardMgr";
    /**
     * 上下文
     */
    private Context mContext;

    /**
     * Singleton slot, filled by getInstances and reset to null by destroy; both guard it with the
     * HiBoardMgr class lock.
     */
    private static HiBoardMgr instances = null;

    /**
     * Created once in start and registered with ClientConnection; destroy drops it and unregisters
     * it from the connection.
     */
    private ClientConnection.FaceDataResultListener faceDataResultListener = null;

    /**
     * When set, receives every notification from sendSmartInfoEvent; while null, the same type
     * number is posted as a SmartDataEvent on the default EventBus.
     */
    private ISmartDataMsg smartDataMsg;

    /**
     * Receives the build-model progress (cmd 202) and completion (cmd 203) reports; while null
     * they are posted as BuildModelEvent on EventBus.
     */
    private IBuildModelMsg buildModelMsg;

    /**
     * Connection details for getLoginId. They are read only while loginId is negative, so a new
     * value takes effect after loginOut or a failed login.
     */
    private IpcBean ipcBean;

    /**
     * Set by startUpgrade before the upgrade starts and cleared in its onResult callback; while
     * true, a second startUpgrade returns 1003.
     */
    private boolean isUpgrade = false;

    // Written and read by the pool threads that process board messages.
    private Map<String, FaceRectF> faceRectMap = new ConcurrentHashMap<>();  // faceSeq -> faceRectF
    /**
     * Filled by cmd 101 under String.valueOf(faceId). Once it holds more than 100 entries the
     * whole map is cleared before the next insert, so older attributes are lost in one step.
     */
    private Map<String, FaceAttributes> faceAttributesMap = new ConcurrentHashMap<>();  // faceSeq -> faceAttr
    /**
     * Filled by cmd 100 under face uuid and read by sendCaptureResult to take the identify
     * similarity for a captured face. It is cleared whole once it passes 100 entries.
     */
    private Map<String, FaceIdentifyInfo> faceIdentifyMap = new ConcurrentHashMap<>();          // faceId -> faceIdentifyInfo
    // faceId -> 识别时间(秒)
    private HashMap<String, Integer> recogIntervalMap = new HashMap<>();

    /**
     * 人证比对数据
     */
    private List<CertFaceResultData> certFaceResultDatas = new ArrayList<>();

    /**
     * Holds at most one record: sendCardReadResult adds and then removes index 0 when the size
     * passes 1, so only the newest read stays.
     */
    private List<Record> idCardInfoDatas = new ArrayList<>();

    /**
     * 全景抓图数据
     */
    private List<FullCaptureData> fullCaptureDatas = new ArrayList<>();

    /**
     * 人脸识别数据
     */
    private List<FaceIdentifyData> faceIdentifyData = new ArrayList<>();
    /**
     * Guards faceIdentifyData and recogIntervalMap; the identify and capture paths and
     * getFaceIdentifyData all lock on it.
     */
    private final Object faceIdentifyLock = new Object();

    /**
     * 人脸定位数据
     */
    private List<FaceLocationData> faceLocationDatas = new ArrayList<>();
    /**
     * Guards faceLocationDatas between sendFaceLocationInfo and getFaceLocationData.
     */
    private final Object faceLocationLock = new Object();

    /**
     * 抓图数据
     */
    private List<FaceCaptureData> captureDatas = new ArrayList<>();
    /**
     * Guards both captureDatas and fullCaptureDatas, which is why getFullCaptureData also locks on
     * it.
     */
    private final Object captureLock = new Object();

    /**
     * 移动侦测数据
     */
    private List<MotionDetectResult> mDetectResults = new ArrayList<>();

    /**
     * 手势
     */
    private List<GestureDetectResult.DetectResultBean> mGestureDetectResults = new ArrayList<>();


    /**
     * Synchronized on the list itself by its writer and reader; capped the same way as the motion
     * and gesture lists.
     */
    private List<QRCodeDetectResult> qrCodeDetectResults = new ArrayList<>();

    /**
     * Login handle for the network SDK; any negative value means not logged in, so getLoginId
     * tries again.
     */
    private int loginId = -1;

    /**
     * Built on the first login attempt and reused afterwards; it only logs the SDK exception type
     * and handles.
     */
    ExceptionCallBack mExceptionCallBack = null;

    /**
     * Set to the cmd passed to startFaceCapture when that request returns 0, and reset to 0 when
     * stopFaceTask succeeds. While it is 1, the next face capture stops the task.
     */
    private int captureType = 0;

    private boolean isSetComplete = true;

    /**
     * Calls start from the constructor, so the instance begins receiving board messages as soon as
     * getInstances creates it.
     */
    private HiBoardMgr(Context context) {
        this.mContext = context;
        start();
    }

    public void setSmartDataMsg(ISmartDataMsg smartDataMsg) {
        this.smartDataMsg = smartDataMsg;
    }

    /**
     * Only read at the next login; see getLoginId.
     */
    public void setIpcBean(final IpcBean ipcBean) {
        this.ipcBean = ipcBean;
    }

    public void setBuildModelMsg(IBuildModelMsg buildModelMsg) {
        this.buildModelMsg = buildModelMsg;

    }

    /**
     * 拉取人证比对数据
     */
    public CertFaceResultData[] getCertFaceResultDatas() {
        // Copies and clears the buffer under its lock, so each result is handed out once. The
        // array is empty when nothing arrived, and it holds at most one element because the writer
        // keeps only the latest.
        synchronized (certFaceResultDatas) {
            CertFaceResultData[] certFaceDatas = new CertFaceResultData[0];
            certFaceDatas = certFaceResultDatas.toArray(certFaceDatas);
            certFaceResultDatas.clear();
            return certFaceDatas;
        }
    }

    /**
     * Same take-and-clear pattern; returns zero or one record, because sendCardReadResult keeps
     * only the newest.
     */
    public Record[] getIDCardInfo() {
        synchronized (idCardInfoDatas) {
            Record[] records = new Record[0];
            records = idCardInfoDatas.toArray(records);
            idCardInfoDatas.clear();
            return records;
        }
    }

    /**
     * 拉取人脸识别数据
     */
    public FaceIdentifyData[] getFaceIdentifyData() {
        synchronized (faceIdentifyLock) {
            // Drains the identify buffer, which holds up to 100 entries from both
            // sendIdentifyResult and the identity branch of sendCaptureResult.
            FaceIdentifyData[] respData = new FaceIdentifyData[faceIdentifyData.size()];
            respData = faceIdentifyData.toArray(respData);
            faceIdentifyData.clear();
            return respData;
        }
    }

    /**
     * 拉取人脸定位数据
     */
    public FaceLocationData[] getFaceLocationData() {
        synchronized (faceLocationLock) {
            // Drains the location buffer; each element is one position message with all faces it
            // reported.
            FaceLocationData[] respData = new FaceLocationData[faceLocationDatas.size()];
            respData = faceLocationDatas.toArray(respData);
            faceLocationDatas.clear();
            return respData;
        }
    }

    /**
     * 拉取人脸抓图数据
     */
    public FaceCaptureData[] getFaceCaptureData() {
        synchronized (captureLock) {
            // Drains only the per-face captures; full-scene captures go to fullCaptureDatas and
            // are pulled with getFullCaptureData.
            FaceCaptureData[] respData = new FaceCaptureData[captureDatas.size()];
            respData = captureDatas.toArray(respData);
            captureDatas.clear();
            return respData;
        }
    }

    /**
     * Converts and drains the buffered QR results, one QRCodeDetectData per stored result.
     */
    public QRCodeDetectData[] getQRCodeDetectResult() {
        synchronized (qrCodeDetectResults) {
            int size = qrCodeDetectResults.size();
            QRCodeDetectData[] respData = new QRCodeDetectData[size];

            for (int i = 0; i < size; i++) {
                QRCodeDetectResult codeResult = qrCodeDetectResults.get(i);
                QRCodeDetectData detectData = new QRCodeDetectData();
                // Only the first SingleQrInfo of each result is used; sendQRCodeDetectResult
                // stores only results whose list is non-empty, so index 0 exists.
                QRCodeDetectResult.SingleQrInfo temp = codeResult.getSingleQrInfo().get(0);
                detectData.setQrInfo(temp.getQrInfo());
                detectData.setQrCodeId(temp.getQrCodeId());

                HiRect rect = temp.getRect();
                // The board rect is origin plus size, while RectF takes edges: x 10, y 20, w 30, h
                // 40 becomes left 10, top 20, right 40, bottom 60.
                RectF rectF = new RectF(rect.getX(), rect.getY(), rect.getX() +
                        rect.getW(), rect.getY() + rect.getH());
                detectData.setQrRectF(rectF);
                respData[i] = detectData;
            }
            qrCodeDetectResults.clear();
            return respData;
        }
    }

    /**
     * Converts and drains the buffered motion results; each result becomes one MotionDetectData
     * holding a list of rectangles.
     */
    public MotionDetectData[] getDetectResults() {
        synchronized (mDetectResults) {
            int size = mDetectResults.size();
            MotionDetectData[] respData = new MotionDetectData[size];
            MotionDetectResult result;
            for (int i = 0; i < size; i++) {
                result = mDetectResults.get(i);
                MotionDetectData detectData = new MotionDetectData();
                List<RectF> rectFList = new ArrayList<>();
                // Reads the first getNumber() entries of the area list. Unlike the QR conversion,
                // the corners are passed straight through as left-top and right-bottom, with no
                // width or height added.
                for (int j = 0; j < result.getNumber(); j++) {
                    MotionDetectResult.RectAreaArray rectAreaArray =
                            result.getRectAreaArray().get(j);
                    RectF rectF = new RectF(rectAreaArray.getLeftTop().getX(),
                            rectAreaArray.getLeftTop().getY(),
                            rectAreaArray.getRightBottom().getX(),
                            rectAreaArray.getRightBottom().getY());

                    rectFList.add(rectF);

                }
                detectData.setMotionRectFS(rectFList);
                respData[i] = detectData;
            }
            mDetectResults.clear();

            return respData;
        }
    }

    /**
     * Copies only the detect result value of each buffered gesture into a new GestureDetectData,
     * then clears the buffer.
     */
    public GestureDetectData[] getGestureDetectResults() {
        synchronized (mGestureDetectResults) {
            int size = mGestureDetectResults.size();
            GestureDetectData[] respData = new GestureDetectData[size];
            GestureDetectResult.DetectResultBean gestureDetectResult;
            for (int i = 0; i < size; i++) {
                gestureDetectResult = mGestureDetectResults.get(i);
                GestureDetectData result = new GestureDetectData();
                result.setGestureResult(gestureDetectResult.getDetectResult());
                respData[i] = result;
            }
            mGestureDetectResults.clear();
            return respData;
        }
    }

    /**
     * Log in lazily and cache the handle while it is >= 0. A failed login leaves a negative value,
     * so every later call retries. Without an ipcBean, fixed default credentials are used, at the
     * board address of the setting hiBoardIp (assets/config/SystemCfg.properties).
     */
    public synchronized int getLoginId() {
        // Synchronized with loginOut, so a login and a logout cannot interleave on loginId.
        if (loginId < 0) {
            if (ipcBean == null) {
                String boardIp = null;
                try {
                    // If the settings file cannot be read, the exception is logged and boardIp
                    // stays null, which is then passed to the login call as is.
                    boardIp = new SystemCfgUtils(mContext).getConfigByName("hiBoardIp");
                } catch (IOException e) {
                    DFLog.e(TAG, "getLoginId: no settings, " + e);
                }
                // The result, successful or not, is stored in loginId; a negative value makes the
                // next call try again.
                loginId = HCNetUtils.login(boardIp, 8008, "admin", "PASSWORD_PLACEHOLDER");
            } else {
                loginId = HCNetUtils.login(ipcBean.getIpAddress(),
                        ipcBean.getPortNo(),
                        ipcBean.getUserName(),
                        ipcBean.getPassWord()
                );
            }

            if (mExceptionCallBack == null) {
                mExceptionCallBack = new ExceptionCallBack() {
                    @Override
                    public void fExceptionCallBack(int iType, int iUserID, int iHandle) {
                        DFLog.i(TAG, "HCNetSDK Exception iType=" + iType + " iUserID=" + iUserID + " iHandle=" + iHandle);
                    }
                };
            }
            // Registered after every login attempt, including failed ones, so SDK exceptions are
            // logged from then on.
            HCNetSDK.getInstance().NET_DVR_SetExceptionCallBack(mExceptionCallBack);
        }
        DFLog.i(TAG, "getLoginId " + loginId);
        return loginId;
    }

    /**
     * Logs out only when a handle is held and resets it to -1; the method returns 0 and logs
     * success in both cases.
     */
    public synchronized int loginOut() {
        DFLog.i(TAG, "loginOut " + loginId);
        if (loginId >= 0) {
            HCNetUtils.logout(loginId);
            loginId = -1;
        }
        DFLog.i(TAG, "loginOut success !");
        return 0;
    }

    /**
     * The context is used only when the first instance is built; later calls return the existing
     * manager and ignore the argument.
     */
    public static synchronized HiBoardMgr getInstances(final Context context) {
        if (instances == null) {
            instances = new HiBoardMgr(context);
        }
        return instances;
    }

    /**
     * Clears only the three face maps; the result lists and recogIntervalMap keep their contents.
     */
    protected void clearKeyMap() {
        faceRectMap.clear();
        faceAttributesMap.clear();
        faceIdentifyMap.clear();
    }

    /**
     * The listener is built once; each callback is passed to the thread pool, so parsing runs off
     * the connection's calling thread. That is why the maps are concurrent and the lists are read
     * and written under locks.
     */
    private void start() {
        if (faceDataResultListener == null) {
            faceDataResultListener = new ClientConnection.FaceDataResultListener() {
                @Override
                public void onResult(final int cmd, final String jsonData,
                                     final ParcelFileDescriptor pfd) {
                    ThreadPoolUtil.getInstance().exe(new Runnable() {
                        @Override
                        public void run() {
                            processSmartData(cmd, jsonData, pfd);
                        }
                    });
                }
            };
        }
        ClientConnection.getInstance().setHiDataListener(faceDataResultListener);
    }

    /**
     * Dispatches on the board's command number; each case parses the JSON (and file descriptor
     * where given) and hands the result to the matching send* method. Unknown numbers are ignored.
     */
    private void processSmartData(final int cmd, final String json, final ParcelFileDescriptor pfd) {
        if (DebugSwitch.getInstance().isDebugMode()) {
            Log.i(TAG, "processSmartData: receive cmd = " + cmd + ", json = " + json);
        }

        switch (cmd) {
            case 100:
                FaceIdentifyResult identifyResult = FaceIdentifyResult.createFormJsonStr(json);
                // The result is sent before its uuids are stored, so sendIdentifyResult cannot see
                // this message's entries in faceIdentifyMap; later capture messages for the same
                // uuid can.
                sendIdentifyResult(identifyResult);
                // The map is cleared when it has passed 100 entries, then this message's entries
                // are added, so it can briefly hold more than 100.
                if (faceIdentifyMap.size() > 100) {
                    faceIdentifyMap.clear();
                }
                int num = identifyResult.getNum();
                for (int i = 0; i < num; i++) {
                    // Entries without a uuid are not stored, since the uuid is the map key.
                    if (identifyResult.getInfos()[i].getFaceUuid() != null) {
                        faceIdentifyMap.put(identifyResult.getInfos()[i].getFaceUuid(),
                                identifyResult.getInfos()[i]);
                    }
                }
                break;
            case 101:
                FaceAttributes attributes = FaceAttributes.createFormJsonStr(json);
                if (faceAttributesMap.size() > 100) {
                    faceAttributesMap.clear();
                }
                // Keyed by the face id as a string, the same key that the location and identify
                // paths use for lookups.
                faceAttributesMap.put(String.valueOf(attributes.getFaceId()), attributes);
                break;
            case 102:
                // true selects the identity branch of sendCaptureResult; cmd 103 below passes
                // false for plain and full-scene captures.
                sendCaptureResult(true,
                        FaceCapture.createFormJsonStr(json, pfd));
                break;
            case 103:
                sendCaptureResult(false,
                        FaceCapture.createFormJsonStr(json, pfd));
                break;
            case 104:
                // The parsed result is not kept or forwarded; the message produces no
                // notification.
                FaceDefendFake.createFormJsonStr(json);
                break;
            case 109:
                // cmd 109 carries a face-versus-certificate comparison and cmd 110 a card read;
                // both are parsed by FaceCertCompareResult with the file descriptor.
                sendIdCardIdentifyResult
                        (FaceCertCompareResult.createFormJsonStr(json, pfd));
                break;
            case 110:
                sendCardReadResult(FaceCertCompareResult.createFormJsonStr(json, pfd));
                break;
            case 202:
                SoloData soloData = null;
                // Empty or null JSON leaves soloData null, and the return below then drops the
                // message without a report.
                if (json != null && !json.isEmpty()) {
                    Gson g = new Gson();
                    soloData = g.fromJson(json, new TypeToken<SoloData>() {
                    }.getType());
                }
                if (soloData == null) return;
                if (buildModelMsg != null) {
                    // The board's status is reported as progress with the done flag false.
                    buildModelMsg.onBuildModelMsg(false, soloData.getStatus());
                } else {
                    EventBus.getDefault().post(new BuildModelEvent(false, soloData.getStatus()));
                }
                DFLog.i(TAG, "processSmartData: REMOTE_CMD_202 pro = " + soloData.getStatus());
                break;
            case 203:
                if (buildModelMsg != null) {
                    // Completion is reported with the done flag true and a fixed progress of 100.
                    buildModelMsg.onBuildModelMsg(true, 100);
                } else {
                    EventBus.getDefault().post(new BuildModelEvent(true, 100));
                }
                DFLog.i(TAG, "processSmartData: REMOTE_CMD_203.");
                break;
            case 107:
                sendFaceLocationInfo(FacePositionInfo.createFormJsonStr(json));
                break;
            case 120:
                // cmd 120, 121 and 122 carry motion, gesture and QR results respectively, each
                // parsed with the file descriptor.
                sendMotionDetectResult(MotionDetectResult.createFromJsonStr(json, pfd));
                break;
            case 121:
                sendGestureDetectResult(GestureDetectResult.createFromJsonStr(json, pfd));
                break;
            case 122:
                sendQRCodeDetectResult(QRCodeDetectResult.createFromJsonStr(json, pfd));
                break;
            default:
                break;
        }
    }

    /**
     * 处理手势的回调
     */
    private void sendGestureDetectResult(GestureDetectResult detectResult) {
        // Null results or results without a detect value are only logged and not buffered.
        if (detectResult != null && detectResult.getDetectResult() != null) {
            synchronized (mGestureDetectResults) {
                // The oldest entry is removed when the size is above 100 before adding, so the
                // list peaks at 101: at 101 entries one is removed and one added.
                if (mGestureDetectResults.size() > 100) {
                    mGestureDetectResults.remove(0);
                }
                mGestureDetectResults.add(detectResult.getDetectResult());
            }
            // Notification type 7 is sent after the lock is released.
            sendSmartInfoEvent(7);
        } else {
            DFLog.i(TAG, "GestureDetectResult is null.");
        }
    }

    /**
     * 二维码结果回调
     */
    private void sendQRCodeDetectResult(QRCodeDetectResult result) {
        // Requires a non-empty SingleQrInfo list, which getQRCodeDetectResult relies on when it
        // reads index 0.
        if (result != null && result.getSingleQrInfo() != null
                && !result.getSingleQrInfo().isEmpty()) {
            synchronized (qrCodeDetectResults) {
                if (qrCodeDetectResults.size() > 100) {
                    qrCodeDetectResults.remove(0);
                }
                qrCodeDetectResults.add(result);
            }
            sendSmartInfoEvent(8);

        } else {
            DFLog.i(TAG, "QRCodeDetectResult is null.");
        }
    }

    /**
     * 处理移动侦测的回调
     */
    private void sendMotionDetectResult(MotionDetectResult motionDetectResult) {
        // Results reporting zero areas are dropped, so only messages with at least one motion area
        // raise notification type 6.
        if (motionDetectResult != null && motionDetectResult.getNumber() != 0) {
            synchronized (mDetectResults) {
                if (mDetectResults.size() > 100) {
                    mDetectResults.remove(0);
                }
                mDetectResults.add(motionDetectResult);
            }
            sendSmartInfoEvent(6);

        } else {
            DFLog.i(TAG, "motionDetectResult is null.");
        }
    }

    private String getMapFirstKey(final Set<String> keys) {
        Iterator<String> it = keys.iterator();
        if (it.hasNext()) {
            return it.next();
        } else {
            return null;
        }
    }

    private void sendCardReadResult(FaceCertCompareResult certCompareResult) {
        Log.i(TAG, "sendCardReadResult: certCompareResult = " + certCompareResult);
        // Adds before trimming, so the list ends with just the newest record; notification type 4
        // follows.
        if (certCompareResult != null && certCompareResult.getRecord() != null) {
            synchronized (idCardInfoDatas) {
                idCardInfoDatas.add(certCompareResult.getRecord());
                if (idCardInfoDatas.size() > 1) {
                    idCardInfoDatas.remove(0);
                }
            }
            sendSmartInfoEvent(4);
        }
    }

    private void sendIdCardIdentifyResult(FaceCertCompareResult certCompareResult) {
        Log.i(TAG, "sendIdCardIdentifyResult: certCompareResult = " + certCompareResult);
        // Needs both the record and the face certificate info; otherwise nothing is stored and no
        // notification is sent.
        if (certCompareResult != null
                && certCompareResult.getRecord() != null
                && certCompareResult.getFaceCertInfo() != null) {
            CertFaceResultData certFaceResult = new CertFaceResultData();
            certFaceResult.setSim(certCompareResult.getFaceCertInfo().getSim());
            certFaceResult.setErrCode(certCompareResult.getErrCode());
            certFaceResult.setmRecord(certCompareResult.getRecord());
            byte[] picData = certCompareResult.getFaceCertInfo().getPicData();
            if (picData != null) {
                // BitmapFactory returns null for bytes it cannot decode, so capBitmap can be null
                // even when picture data was present.
                Bitmap bm = BitmapFactory.decodeByteArray(picData, 0, picData.length);
                certFaceResult.setCapBitmap(bm);
            }
            synchronized (certFaceResultDatas) {
                certFaceResultDatas.add(certFaceResult);

                // Like the card-read buffer, only the latest comparison is kept; notification type
                // 3 follows.
                if (certFaceResultDatas.size() > 1) {
                    certFaceResultDatas.remove(0);
                }
            }

            sendSmartInfoEvent(3);
        }
    }

    private void sendIdentifyResult(FaceIdentifyResult f) {
        // Without a face configuration the identify message is dropped, since both the interval
        // throttle and the routing choice below depend on it.
        FaceConfig fc = FaceSdk.get().getFaceConfig();
        if (fc == null) {
            DFLog.i(TAG, "sendIdentifyResult: getFaceConfig is null.");
            return;
        }

        // 抓图识别或陌生人报警时，识别结果由抓图回调处理
        if (fc.isAlarmStrange() || fc.isRecogCapture()) {
            return;
        }

        synchronized (faceIdentifyLock) {
            DFLog.i(TAG, "sendIdentifyResult: FaceIdentifyResult f = " + f);

            // Seconds since the epoch as an int; recogIntervalMap stores the same unit.
            int nowSec = (int) (System.currentTimeMillis() / 1000);

            // Entries older than the interval are collected first and removed afterwards, because
            // removing from the HashMap while iterating its key set would fail. With interval 5,
            // an entry stamped 100 expires at 106 (6 > 5) but not at 105.
            if (fc.getRecogInterval() > 0) {
                Set<String> expireSet = new HashSet<>();
                for (String key: recogIntervalMap.keySet()) {
                    int nTime = recogIntervalMap.get(key);
                    if ((nowSec - nTime) > fc.getRecogInterval()) {
                        expireSet.add(key);
                    }
                }

                for (String key: expireSet) {
                    recogIntervalMap.remove(key);
                }
            }

            boolean queued = false;
            // A message with no matches queues one entry holding the face sequence and similarity
            // -1 and no face id, and marks a notification as due.
            if (f.getNum() == 0) {
                queued = true;
                FaceIdentifyData identifyData = new FaceIdentifyData();
                identifyData.setFaceSeq(f.getFaceId());
                identifyData.setSim(-1.0F);
                faceIdentifyData.add(identifyData);
                if (faceIdentifyData.size() > 100) {
                    faceIdentifyData.remove(0);
                }
            }

            for (int i = 0; i < f.getNum(); i++) {
                FaceIdentifyData identifyData = new FaceIdentifyData();
                // Attributes and temperature are looked up by face sequence; temperature falls
                // back to 0 when no position has been seen for that face.
                FaceAttributes fa = faceAttributesMap.get(String.valueOf(f.getFaceId()));
                identifyData.setFaceAttributes(fa);
                identifyData.setFaceTemperature(faceRectMap.get(String.valueOf(f
                        .getFaceId())) != null ? faceRectMap.get(String.valueOf(f.getFaceId()))
                        .getFaceTemperature() : 0);

                String key = f.getInfos()[i].getFaceUuid();
                // With a positive interval, a uuid already seen within it is skipped, and the
                // first sighting records the current time. An interval of 0 or less turns the
                // throttle off.
                if (fc.getRecogInterval() > 0) {
                    if (recogIntervalMap.containsKey(key)) {
                        continue;
                    }
                    recogIntervalMap.put(key, nowSec);
                }

                // Set only when an entry is actually queued, so a message whose matches are all
                // throttled produces no notification.
                queued = true;
                identifyData.setFaceSeq(f.getFaceId());
                identifyData.setFaceId(f.getInfos()[i].getFaceUuid());
                identifyData.setThirdUuid(f.getInfos()[i].getThirdUuid());
                identifyData.setSim(f.getInfos()[i].getSim());
                faceIdentifyData.add(identifyData);

                // Adds then trims when above 100, so this buffer holds at most 100 entries.
                if (faceIdentifyData.size() > 100) {
                    faceIdentifyData.remove(0);
                }
            }
            if (queued) {
                // Notification type 0 is sent while faceIdentifyLock is still held.
                sendSmartInfoEvent(0);
            }
        }
    }

    /**
     * 发送图片数据
     */
    private void sendCaptureResult(boolean identity, FaceCapture f) {
        // The config may be null here; the branches below test it before use rather than
        // returning.
        FaceConfig fc = FaceSdk.get().getFaceConfig();

        if (identity) {
            // When a config exists but neither capture recognition nor stranger alarm is enabled,
            // identity captures are dropped, since sendIdentifyResult handles identify results in
            // that case.
            if (fc != null && !fc.isRecogCapture() && !fc.isAlarmStrange()) {
                DFLog.i(TAG,"sendCaptureResult: not identity. ");
                return;
            }

            synchronized (faceIdentifyLock) {
                FaceIdentifyData identifyData = new FaceIdentifyData();
                // A uuid marks a matched face; without one the capture is treated as a stranger
                // below.
                if (f.getFaceUuid() != null) {
                    identifyData.setFaceSeq(f.getFaceId());
                    // A positive temperature carried by the capture wins; otherwise the value of
                    // the last position message for this face is used, or -1 when none exists.
                    if (f.getTemperature() > 0.0f) {
                        float temp = f.getTemperature();
                        identifyData.setFaceTemperature(temp);
                        DFLog.i(TAG,"sendCaptureResult: f temp = " + temp);
                    } else {
                        identifyData.setFaceTemperature(faceRectMap.get(
                                String.valueOf(f.getFaceId())) != null ? faceRectMap.get(
                                String.valueOf(f.getFaceId())).getFaceTemperature() : -1);
                    }

                    FaceAttributes fa = faceAttributesMap.get(String.valueOf(f.getFaceId()));
                    identifyData.setFaceAttributes(fa);

                    identifyData.setFaceId(f.getFaceUuid());
                    identifyData.setThirdUuid(f.getThirdUuid());
                    identifyData.setSim(f.getSim());
                    FaceIdentifyInfo fii = faceIdentifyMap.get(f.getFaceUuid());

                    // A similarity from an earlier identify result (cmd 100) for this uuid
                    // overrides the capture's own value. A value below the configured threshold is
                    // raised to threshold + 0.01, so the reported value is always above it. For
                    // example, faceSim 0.80 and sim 0.75 gives 0.81. Without a config it is kept,
                    // and no picture is attached.
                    if (fii != null) {
                        float sim = fii.getSim();
                        if (fc != null && sim < fc.getFaceSim()) {
                            DFLog.e(TAG, "sendIdentifyResult: fSim = " + sim);
                            sim = fc.getFaceSim() + 0.01f;
                        }
                        identifyData.setSim(sim);
                    } else {
                        DFLog.i(TAG, "sendIdentifyResult: fii null.");
                        // With no earlier identify result, the capture's own similarity stays
                        // unless it is 0 or below, in which case -1 is stored.
                        if (identifyData.getSim() <= 0.0f) {
                            identifyData.setSim(-1.0f);
                        }
                    }

                    // The face picture is attached only when capture recognition is enabled.
                    if (fc != null && fc.isRecogCapture()) {
                        identifyData.setCapBitmap(f.getFacePic());
                    }
                    faceIdentifyData.add(identifyData);
                    if (faceIdentifyData.size() > 100) {
                        faceIdentifyData.remove(0);
                    }
                    sendSmartInfoEvent(0);
                } else {
                    // Unmatched captures are queued only with the stranger alarm on, as an entry
                    // with similarity -1, no face id and the picture. Here the temperature
                    // fallback is 0.0 rather than the -1 used for matched faces.
                    if (fc != null && fc.isAlarmStrange()) {
                        identifyData.setFaceAttributes(
                                faceAttributesMap.get(String.valueOf(f.getFaceId())));
                        identifyData.setCapBitmap(f.getFacePic());
                        identifyData.setSim(-1.0f);
                        identifyData.setFaceId(null);
                        identifyData.setFaceSeq(f.getFaceId());

                        if (f.getTemperature() > 0.0f) {
                            float temp = f.getTemperature();
                            identifyData.setFaceTemperature(temp);
                            DFLog.i(TAG,"sendCaptureResult: f temp = " + temp);
                        } else {
                            identifyData.setFaceTemperature(faceRectMap.get(
                                    String.valueOf(f.getFaceId())) != null ? faceRectMap.get(
                                    String.valueOf(f.getFaceId())).getFaceTemperature() : 0.0f);
                        }
                        faceIdentifyData.add(identifyData);
                        if (faceIdentifyData.size() > 100) {
                            faceIdentifyData.remove(0);
                        }
                        sendSmartInfoEvent(0);
                    }
                }
                // Logged even when the stranger branch queued nothing.
                DFLog.i(TAG, "sendCaptureResult: identity data. FaceIdentifyData = " +
                        identifyData);
            }
        } else {
            synchronized (captureLock) {
                // A face id of 0 marks a full-scene capture; it goes to fullCaptureDatas with its
                // JPEG bytes and size, and the method returns before the per-face path.
                if (f.getFaceId() == 0) {
                    FullCaptureData fullCaptureData = new FullCaptureData();
                    Bitmap bitmap = f.getFacePic();
                    if (bitmap != null) {
                        byte[] jpgData = PicUtils.getBytesByBmp(bitmap);
                        if (jpgData != null) {
                            fullCaptureData.setJpgData(jpgData);
                            fullCaptureData.setDataWidth(f.getWidth());
                            fullCaptureData.setDataHight(f.getHeight());
                        } else {
                            // The error code records why no JPEG is stored: 1221 when encoding the
                            // bitmap gave no bytes, 1222 below when the capture had no bitmap.
                            fullCaptureData.setErrCode(1221);
                        }
                    } else {
                        fullCaptureData.setErrCode(1222);
                    }

                    fullCaptureDatas.add(fullCaptureData);

                    // At most 5 full captures are kept, the oldest removed first.
                    if (fullCaptureDatas.size() > 5) {
                        fullCaptureDatas.remove(0);
                    }

                    // Notification type 5; the return keeps the full capture out of captureDatas.
                    sendSmartInfoEvent(5);
                    return;
                }

                FaceCaptureData faceCaptureData = new FaceCaptureData();
                faceCaptureData.setBmpPic(f.getFacePic());
                faceCaptureData.setHeight(f.getHeight());
                faceCaptureData.setWidth(f.getWidth());
                captureDatas.add(faceCaptureData);
                // At most 100 face captures are kept; notification type 2 follows.
                if (captureDatas.size() > 100) {
                    captureDatas.remove(0);
                }
                sendSmartInfoEvent(2);
                // 单次抓图时抓到后停止任务
                if (captureType == 1) {
                    // The stop request is sent while captureLock is held, so getFaceCaptureData
                    // and getFullCaptureData wait until it returns.
                    stopFaceTask();
                }
                DFLog.i(TAG, "sendCaptureResult: capture.FaceCaptureData = " + faceCaptureData);
            }

        }
    }

    /**
     * 发送人脸定位信息
     */
    private void sendFaceLocationInfo(final FacePositionInfo f) {
        // Builds one FaceRectF per reported face and stores it in faceRectMap, which the identify
        // and capture paths read for temperature. The building runs outside faceLocationLock
        // because it only touches the concurrent maps.
        FaceConfig fc = FaceSdk.get().getFaceConfig();
        FaceLocationData faceLocationData = new FaceLocationData();
        FaceRectF[] fArray = new FaceRectF[f.getNum()];
        for (int i = 0; i < f.getNum(); i++) {
            DspPositionInfo dspPositionInfo = f.getPositionInfos()[i];
            FaceRectF faceRectF = new FaceRectF(dspPositionInfo.getFaceId(),
                    dspPositionInfo.getRectF().getX(), dspPositionInfo.getRectF().getY(),
                    dspPositionInfo.getRectF().getWidth(),
                    dspPositionInfo.getRectF().getHeight());
            faceRectF.setFaceTemperature(dspPositionInfo.getFaceTemperature());
            // Distance is rounded to two decimals by deci2float before storing.
            faceRectF.setFaceDistance(deci2float(dspPositionInfo.getDistance()));
            faceRectF.setFakeStatus(dspPositionInfo.getFakeStatus());

            faceRectMap.put(String.valueOf(dspPositionInfo.getFaceId()),
                    faceRectF);

            FaceAttributes fa = faceAttributesMap.get(String.valueOf(dspPositionInfo
                    .getFaceId()));
            // Attributes from cmd 101 are attached only when a config exists and attribute output
            // is enabled.
            if (fa != null && fc != null && fc.isAttr()) {
                faceRectF.setFaceAttributes(fa);
            }
            fArray[i] = faceRectF;
        }
        faceLocationData.setFaceRectFS(fArray);

        synchronized (faceLocationLock) {
            faceLocationDatas.add(faceLocationData);
            if (faceLocationDatas.size() > 100) {
                faceLocationDatas.remove(0);
            }

            // faceRectMap is cleared whole once it passes 10000 entries, so temperatures for older
            // faces disappear at that point.
            if (faceRectMap.size() > 10000) {
                faceRectMap.clear();
            }

            sendSmartInfoEvent(1);
            Log.d(TAG, "sendSmartInfoEvent DEV_SMARTDATA_LOCATION");
        }
    }

    /**
     * DecimalFormat "#.00" rounds to two decimals with its default half-even mode, and the text is
     * parsed back: 1.234 becomes "1.23" and then 1.23f, and 0.5 becomes ".50", which parses as
     * 0.5. The pattern uses the default locale, so where the decimal separator is a comma the
     * parse fails and the unrounded number is returned.
     */
    private float deci2float(float num) {
        try {
            DecimalFormat df = new DecimalFormat("#.00");
            return Float.parseFloat(df.format(num));
        } catch (Exception e) {
            DFLog.i(TAG, "deci2float excep num = " + num);
            return num;
        }
    }

    /**
     * The type numbers used in this class are 0 identify, 1 location, 2 capture, 3 certificate
     * comparison, 4 card read, 5 full capture, 6 motion, 7 gesture and 8 QR. Exactly one of the
     * listener or EventBus receives each notification.
     */
    private void sendSmartInfoEvent(int smartType) {
        if (smartDataMsg != null) {
            smartDataMsg.onSmartDataMsg(smartType);
        } else {
            EventBus.getDefault().post(new SmartDataEvent(smartType));
        }

        if (DebugSwitch.getInstance().isDebugMode()) {
            Log.i(TAG, "sendSmartInfoEvent:smartType = " + smartType +
                    ", smartDataMsg = " + smartDataMsg);
        }
    }

    /**
     * Task command 0; captureType is reset only when the connection reports success (0), so a
     * failed stop keeps single-shot mode.
     */
    public int stopFaceTask() {
        TaskParam tp = new TaskParam();
        tp.setTaskCmd(0);
        int result = ClientConnection.getInstance().setFaceTask(tp);

        if (result == 0) {
            captureType = 0;
        }
        return result;
    }

    public int startFaceDetect() {
        TaskParam tp = new TaskParam();
        // Task command 5 for face detection; the result code from the connection is returned
        // unchanged.
        tp.setTaskCmd(5);
        int result = ClientConnection.getInstance().setFaceTask(tp);

        return result;
    }

    /**
     * Task command 4. On success the caller's cmd is remembered as captureType, and a value of 1
     * stops the task after the first face capture arrives.
     */
    public int startFaceCapture(final int cmd) {
        TaskParam tp = new TaskParam();
        tp.setTaskCmd(4);
        int result = ClientConnection.getInstance().setFaceTask(tp);

        if (result == 0) {
            captureType = cmd;
        }
        return result;
    }

    /**
     * 开启人脸识别功能
     */
    public int startFaceRecog() {
        // Task command 6; identify results then arrive as cmd 100 or as identity captures,
        // depending on the face config.
        TaskParam tp = new TaskParam();
        tp.setTaskCmd(6);
        return ClientConnection.getInstance().setFaceTask(tp);
    }

    /**
     * Task commands 7 and 8 start the certificate comparison and card read tasks whose results
     * come back as cmd 109 and 110.
     */
    public int startCertFace() {
        TaskParam tp = new TaskParam();
        tp.setTaskCmd(7);
        return ClientConnection.getInstance().setFaceTask(tp);
    }

    public int startCertRead() {
        TaskParam tp = new TaskParam();
        tp.setTaskCmd(8);
        return ClientConnection.getInstance().setFaceTask(tp);
    }

    public String checkHiversion() {
        return ClientConnection.getInstance().checkHiversion();
    }

    /**
     * Returns 1013 if the download cannot be started. Otherwise a pool thread polls progress once
     * per second and reports each value as device status event type 4 until a value above 100
     * arrives, which is reported too; the method itself returns 1 at once.
     */
    public int devDownloadFile(final int channel, final String unpackPath) {
        int downId = HCNetUtils.downLoadFile(getLoginId(), channel, unpackPath);
        if (downId < 0) {
            return 1013;
        }

        final int downHandle = downId;

        ThreadPoolUtil.getInstance().exe(new Runnable() {

            @Override
            public void run() {
                boolean isFinish = false;
                int currProgress = 0;
                while (!isFinish) {
                    // Polls with the cached loginId field; getLoginId above has already set it.
                    currProgress = HCNetUtils.downLoadProcess(loginId, downHandle);
                    if (currProgress > 100) {
                        isFinish = true;
                    }
                    // 上报进度
                    SdkEventUtil.sendDevStatusEvent(4,
                            currProgress);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return 1;
    }

    /**
     * Holds the running upgrade so stop can end it; set by startUpgrade.
     */
    private UpgradeExecute upgradeExecute = null;

    /**
     * Stops a running upgrade first, then logs out and tears down the SDK only when a login is
     * held.
     */
    private void stop() {
        if (upgradeExecute != null) {
            upgradeExecute.stop();
            upgradeExecute = null;
        }

        if (loginId >= 0) {
            loginOut();
            HCNetUtils.sdkDestory();
        }
    }

    /**
     * Logs in if needed, then sends a 4-byte query built from the info command constant and parses
     * the reply from offset 0. Returns null when the login or the query fails.
     */
    public SmartBoardInfo getSmartBoardInfo() {
        if (getLoginId() < 0) {
            return null;
        }

        byte[] queryByte = new byte[4];
        BytesUtils.intToSendBuffer(queryByte, DevCons.GET_SMART_BOARD_INFO,
                0, 4);

        // The second getLoginId call returns the handle cached by the check above.
        byte[] data = HCNetUtils.getData(getLoginId(), queryByte);
        if (data == null) {
            Log.e(TAG, "getSmartBoardInfo failed.");
            return null;
        }

        SmartBoardInfo s = SmartBoardInfo.createFromBuf(data, 0);
        Log.i(TAG, "SmartBoardInfo = " + s);
        return s;
    }

    /**
     * Uses the cached loginId directly rather than getLoginId, so it relies on a login made
     * earlier. The reply is read as JSON text in the platform default charset and parsed with a
     * lenient Gson.
     */
    public HiConfig getSmartBoardParam() {
        byte[] queryByte = new byte[4];
        BytesUtils.intToSendBuffer(queryByte, DevCons.GET_SMART_BOARD_PARAM,
                0, 4);

        byte[] data = HCNetUtils.getData(loginId, queryByte);
        if (data == null) {
            Log.e(TAG, "getSmartBoardInfo failed.");
            return null;
        }

        final String json = new String(data);

        Gson gson = new GsonBuilder().setLenient().create();
        HiConfig hiConfig = gson.fromJson(json, new TypeToken<HiConfig>() {
        }.getType());

        Log.i(TAG, "getSmartBoardParam = " + hiConfig);
        return hiConfig;
    }

    /**
     * Checks in order: no login gives 1205, an upgrade in progress gives 1003, a null path, a
     * directory or a missing file gives 1000. On success it returns 1, and progress and the
     * outcome arrive later as device status events of type 2.
     */
    public int startUpgrade(String filePath, int len) {
        if (getLoginId() < 0) {
            DFLog.i(TAG, "startUpgrade not login.");
            return 1205;
        }
        if (isUpgrade) {
            DFLog.i(TAG, "upgrading,wait.");
            return 1003;
        }

        if (filePath == null) {
            return 1000;
        }

        File file = new File(filePath);
        if (file.isDirectory() || !file.exists()) {
            return 1000;
        }

        // Set before the executor starts, so a second call made while this one runs is refused.
        isUpgrade = true;
        GeneralUpgradeImpl upgradeImpl = new GeneralUpgradeImpl();
        upgradeImpl.setlUserID(getLoginId());
        upgradeExecute = new UpgradeExecute(filePath, len, upgradeImpl, new IUpgradeProgress() {
            @Override
            public void onProgress(int pos) {
                DFLog.d(TAG, "onProgress: " + pos);
                SdkEventUtil.sendDevStatusEvent(2, pos);
            }

            @Override
            public void onResult(boolean success, final String msg) {
                DFLog.i(TAG, "onResult: " + success + " msg:" + msg + " ");
                isUpgrade = false;
                // The outcome is reported on the same event type as progress, as 1010 for success
                // or 1011 for failure.
                int result = success ? 1010 : 1011;

                SdkEventUtil.sendDevStatusEvent(2, result);
                if (success) {
                    // 升级成功后延时重启智能板
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ThreadPoolUtil.getInstance().exe(new Runnable() {
                                @Override
                                public void run() {
                                    HCNetUtils.boardReboot(getLoginId());
                                }
                            });
                        }
                    }, 2000);
                }

            }
        });
        upgradeExecute.start();
        return 1;
    }

    public void rebootHiboard() {
       // Logs in first if needed; the reboot is passed whatever handle results, including a
       // negative one.
       HCNetUtils.boardReboot(getLoginId());
    }

    /**
     * Takes the listener off the connection and clears the singleton, so the next getInstances
     * builds a fresh manager and registers its listener again.
     */
    public void destroy() {
        DFLog.i(TAG, "destroy: enter.");
        faceDataResultListener = null;
        // Unregistering first stops new board messages from reaching this instance while it shuts
        // down.
        ClientConnection.getInstance().setHiDataListener(null);
        stop();
        mContext = null;
        // Locks the class, matching getInstances, so a concurrent getInstances sees either the old
        // instance or null.
        synchronized (HiBoardMgr.class) {
            instances = null;
        }
        DFLog.i(TAG, "destroy: done.");
    }

    public int fullCapture(int type) {
        TaskParam tp = new TaskParam();
        // Task command 9; full-scene results are the capture messages with face id 0, buffered in
        // fullCaptureDatas.
        tp.setTaskCmd(9);
        return ClientConnection.getInstance().setFaceTask(tp);
    }

    public FullCaptureData[] getFullCaptureData() {
        // Drains under captureLock, the same lock the capture path holds when it writes this list;
        // at most 5 entries.
        synchronized (captureLock) {
            FullCaptureData[] respData = new FullCaptureData[0];
            respData = fullCaptureDatas.toArray(respData);
            fullCaptureDatas.clear();
            return respData;
        }
    }

    public int switchCameraDirection(int index) {
        // Camera direction and preview settings are passed straight to the connection and its
        // result codes returned unchanged.
        return ClientConnection.getInstance().switchCameraDirection(index);
    }

    public int getCameraDirection() {
        return ClientConnection.getInstance().getCameraDirection();
    }

    public int setPreviewDataConfig(PreviewConfig previewConfig) {
        return ClientConnection.getInstance().setPreviewDataConfig(previewConfig);
    }

    /**
     * 设置移动侦测参数并开启任务
     */
    public int startMotionDetect(MotionDetectConfig motionDetectConfig) {
        // The parameters are set first; task command 20 is sent only if that returned 0, otherwise
        // the parameter error code is returned.
        int result = ClientConnection.getInstance().setMotionDetectParam(motionDetectConfig);
        if (result != 0) {
            DFLog.i(TAG, "setMotionDetectParam failed " + result);
            return result;
        }

        // 开启移动侦测
        TaskParam tp = new TaskParam();
        tp.setTaskCmd(20);
        result = ClientConnection.getInstance().setFaceTask(tp);

        return result;
    }

    public int stopMotionDetect() {
        // 关闭移动侦测
        TaskParam tp = new TaskParam();
        // Task command 21 ends motion detection.
        tp.setTaskCmd(21);
        return ClientConnection.getInstance().setFaceTask(tp);
    }

    public int startGestureDetect(GestureDetectConfig gestureDetectConfig) {
        // Same order as motion detection: parameters first, then task command 30 only on success.
        int result = ClientConnection.getInstance().setGestureDetectParam(gestureDetectConfig);
        if (result != 0) {
            DFLog.i(TAG, "startGestureDetect failed " + result);
            return result;
        }
        TaskParam tp = new TaskParam();
        tp.setTaskCmd(30);
        result = ClientConnection.getInstance().setFaceTask(tp);
        return result;
    }


    public int stopGestureDetect() {
        TaskParam tp = new TaskParam();
        // Task command 31 ends gesture detection.
        tp.setTaskCmd(31);
        return ClientConnection.getInstance().setFaceTask(tp);
    }


    public int startQRCodeDetect(QRCodeDetectConfig qrCodeDetectConfig) {
        // Parameters first, then task command 40 only on success.
        int result = ClientConnection.getInstance().setQRCodeDetectParam(qrCodeDetectConfig);
        if (result != 0) {
            DFLog.i(TAG, "startGestureDetect failed " + result);
            return result;
        }
        TaskParam tp = new TaskParam();
        tp.setTaskCmd(40);
        result = ClientConnection.getInstance().setFaceTask(tp);
        return result;
    }

    public int stopQRCodeDetect() {
        TaskParam tp = new TaskParam();
        // Task command 41 ends QR detection.
        tp.setTaskCmd(41);
        return ClientConnection.getInstance().setFaceTask(tp);
    }


    public int hiReset() {
        // Passes the connection's reset result straight back.
        return ClientConnection.getInstance().hiRest();
    }


    /**
     * 逐个读取文件夹下的帧数据文件（文件名为人脸序号）并发送给智能板
     */
    public int setFrameFolder(final FrameFolderFile frameFolderFile) {
        // The folder is checked synchronously and 1000 is returned if it is missing or not a
        // directory; otherwise 0 is returned at once and the files are sent on a pool thread.
        final File file = new File(frameFolderFile.getFolderPath());
        if (!file.exists() || !file.isDirectory()) {
            DFLog.e(TAG, "folder not exist!");
            return 1000;
        }
        ThreadPoolUtil.getInstance().exe(new Runnable() {
            @Override
            public void run() {
                // listFiles gives no set order, so frames are sent in whatever order the file
                // system returns.
                File[] files = new File(frameFolderFile.getFolderPath()).listFiles();
                if (files == null || files.length <= 0) {
                    DFLog.e(TAG, "file null");
                    return;
                }
                byte[] data;
                for (int i = 0; i < files.length; i++) {
                    // 跳过超过 6MB 的文件
                    if (files[i].length() > (6 * 1024 * 1024)) {
                        continue;
                    }
                    // Files that cannot be read are skipped.
                    data = PicUtils.getFileData(files[i]);
                    if (data == null) continue;
                    String fileName = files[i].getName();
                    int faceSeq;
                    try {
                        // Names containing ".yuv" use the text before the first dot as the face
                        // sequence, so "12.yuv" gives 12; other names must be a bare number. Names
                        // such as "a.yuv" or "12.jpg" fail to parse and are skipped.
                        if (fileName.contains(".yuv")) {
                            int dotIndex = files[i].getName().indexOf(".");
                            faceSeq = Integer.valueOf(files[i].getName().substring(0, dotIndex));
                        } else {
                            faceSeq = Integer.valueOf(fileName);
                        }
                    } catch (NumberFormatException e) {
                        continue;
                    }
                    FrameData frameData = new FrameData();
                    frameData.setYuvData(data);
                    // Every frame gets the folder's width and height and data type 3, so all files
                    // in one folder must share the same size.
                    frameData.setDataWidth(frameFolderFile.getWidth());
                    frameData.setDataHeight(frameFolderFile.getHeight());
                    frameData.setFaceSeq(faceSeq);
                    frameData.setDataType(3);
                    ClientConnection.getInstance().setFrameData(frameData);
                    try {
                        // Waits 500 ms between frames to pace the board, so a folder of 20 frames
                        // takes about 10 seconds.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return 0;
    }
}
