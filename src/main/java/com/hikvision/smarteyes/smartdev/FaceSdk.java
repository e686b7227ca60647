/*
 * Singleton front end of a face-recognition SDK that puts one API over three managers: SoloFrMgr,
 * HiBoardMgr and FaceRecogMgr. getSupport picks one by a capability value of 1, 2 or 3, worked out
 * once and cached. init keeps the application context, binds the remote service through
 * ClientConnection and starts the chosen manager on a pool thread; calls that check that context
 * return an error code or null while it is unset. Face-library, config and parameter calls go
 * straight to ClientConnection, while detection, recognition, capture and result calls are routed
 * by capability. On capabilities 1 and 3 the class also owns the camera (legacy Camera or Camera2)
 * and feeds its frames to the manager, with the startPreview and isTaskOpen flags deciding whether
 * stopping a preview or a task closes it; on capability 2 preview is a HikPlayer stream instead.
 */
package com.hikvision.smarteyes.smartdev;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.Image;
import android.media.ImageReader;
import android.opengl.GLES11Ext;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;

import com.hikvision.dmb.AutoBackLightConfig;
import com.hikvision.dmb.capability.InfoCapabilityApi;
import com.hikvision.dmb.display.InfoDisplayApi;
import com.hikvision.smarteyes.certface.Record;
import com.hikvision.smarteyes.facelib.FaceBuildBean;
import com.hikvision.smarteyes.facelib.FrameFolderFile;
import com.hikvision.smarteyes.facelib.PfdInfo;
import com.hikvision.smarteyes.smartdev.android.SoloFrMgr;
import com.hikvision.smarteyes.smartdev.data.CertFaceResultData;
import com.hikvision.smarteyes.smartdev.data.DevUsbOutputEvent;
import com.hikvision.smarteyes.smartdev.data.FaceCaptureData;
import com.hikvision.smarteyes.smartdev.data.FaceConfig;
import com.hikvision.smarteyes.smartdev.data.FaceIdentifyData;
import com.hikvision.smarteyes.smartdev.data.FaceLocationData;
import com.hikvision.smarteyes.smartdev.data.FrameData;
import com.hikvision.smarteyes.smartdev.data.FullCaptureData;
import com.hikvision.smarteyes.smartdev.data.GestureDetectConfig;
import com.hikvision.smarteyes.smartdev.data.GestureDetectData;
import com.hikvision.smarteyes.smartdev.data.MotionDetectConfig;
import com.hikvision.smarteyes.smartdev.data.MotionDetectData;
import com.hikvision.smarteyes.smartdev.data.ParamData;
import com.hikvision.smarteyes.smartdev.data.QRCodeDetectConfig;
import com.hikvision.smarteyes.smartdev.data.QRCodeDetectData;
import com.hikvision.smarteyes.smartdev.data.SdkConfig;
import com.hikvision.smarteyes.smartdev.data.SmartVersionInfo;
import com.hikvision.smarteyes.smartdev.rk3566.FaceRecogMgr;
import com.hikvision.smarteyes.smartdev.smartboard.PreviewConfig;
import com.hikvision.smarteyes.smartdev.smartboard.manager.HiBoardMgr;
import com.hikvision.smarteyes.smartdev.smartboard.stream.HikPlayer;
import com.hikvision.smarteyes.smartdev.smartboard.stream.IStreamDataCallBack;
import com.hikvision.smarteyes.smartdev.smartboard.stream.IpcBean;
import com.hikvision.smarteyes.smartdev.smartboard.stream.PreviewStatusListener;
import com.hikvision.smarteyes.smartdev.smartboard.stream.SdkFlowFetch;
import com.hikvision.smarteyes.utils.DebugSwitch;
import com.hikvision.smarteyes.utils.ExcelUtil;
import com.hikvision.smarteyes.utils.FileUtils;
import com.hikvision.smarteyes.utils.PicUtils;
import com.hikvision.smarteyes.utils.ThreadPoolUtil;
import com.hikvision.smarteyes.utils.YuvUtil;
import com.hikvision.smarteyes.utils.log.DFLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.EventBus;

/**
 * Public start and stop methods that change camera, preview or task state are synchronized on the
 * instance, and so are the camera helpers they call; Java monitors are reentrant, so these nested
 * calls on one thread do not block each other.
 */
public class FaceSdk {
    /**
     * Capability values; getSupport yields 1, 2 or their sum 3, and the dispatch branches
     * throughout compare against exactly these three numbers.
     */
    private final static int CAP_ANDROID = 1;
    private final static int CAP_3566 = 2;
    /**
     * Preview size used for the legacy camera parameters, for the Camera2 ImageReader and as the
     * width and height passed with each camera frame to the managers.
     */
    private static int preWidth = 1920;
    private static int preHeight = 1080;
    private final static String TAG = "FaceSdk";

    private Context mContext = null;
    private CameraManager cameraManager;
    private CameraDevice cameraDevice;
    private CameraCaptureSession captureSession;
    private ImageReader imageReader;
    private Camera.PreviewCallback callback = null;
    private Camera mCamera;
    private Thread lightThread;
    /**
     * Cached capability, 0 until getSupport resolves it; nothing on this instance sets it back to
     * 0, so the first answer holds until destroy drops the singleton.
     */
    private int capType = 0;
    private SdkConfig sdkConfig;
    private int[] support = null;
    private boolean isBuildModel = false;
    /**
     * True from a successful preview start until stopPreview; both startPreview overloads reject a
     * second start with 1204, and stopFaceTask reads it to keep the camera open for a running
     * preview.
     */
    private volatile boolean startPreview = false;
    private volatile boolean isTaskOpen = false;//任务中的时候，预览停止后，相机不关闭。
    private boolean isAutoLight = false;
    /**
     * Stream player for capability 2 preview; initHiboardPreview creates it and stopPreview
     * releases and nulls it.
     */
    private HikPlayer hikPlayer;

    /**
     * Kept so a callback registered before preview starts is attached to the HikPlayer that
     * initHiboardPreview creates later.
     */
    private IStreamDataCallBack mStreamDataCallBack;
    /**
     * When true, the Camera2 helpers (openCamera2, initAndroidCamera2, closeCamera2) are used
     * wherever the class opens, previews on or closes the camera; otherwise the legacy Camera
     * helpers are.
     */
    private static boolean isUseCam2 = false;

    /**
     * Lazy singleton; as a static synchronized method it locks FaceSdk.class, the same monitor
     * destroy takes when it clears the instance, so a caller gets either the live object or a
     * freshly built one.
     */
    public static synchronized FaceSdk get() {
        if (instances == null) {
            instances = new FaceSdk();
        }
        return instances;
    }

    private static FaceSdk instances;

    /**
     * 初始化，绑定服务并启动设备
     * @param context
     * @return
     */
    public int init(Context context) {
        // A null context returns 1000 before any state changes.
        if (context == null) {
            return 1000;
        }
        // mContext doubles as the initialised flag, so a second init returns 0 without rebinding
        // the service or starting another device thread.
        if(mContext != null){
            DFLog.i(TAG, "FaceSdk: init already.");
            return 0;
        }
        // The application context is kept instead of the caller's, so the long-lived singleton
        // does not hold on to an Activity.
        mContext = context.getApplicationContext();
        DFLog.init(mContext);
        DFLog.i(TAG, "FaceSdk: init .");
        Intent intent = new Intent("com.hikvision.smarteyes.SMARTFACE_SERVICE");
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> list = pm.queryIntentServices(intent, PackageManager.MATCH_ALL);
        DFLog.i(TAG, "init: list = " + list + ",list size = " + list.size());
        // With no service answering the intent the context is cleared again, leaving the SDK
        // uninitialised so a later init can try once more.
        if (list == null || list.isEmpty()) {//未找到服务
            mContext = null;
            return 1001;
        }
        // A bind failure is only logged; init still schedules startDev and returns 0.
        int err = ClientConnection.getInstance().bindRemoteService(mContext);
        if (err != 0) {
            DFLog.i(TAG, "startDev:bindRemoteService failed err = " + err);
        }
    // startDev runs on a pool thread after a 500 ms pause, so init returns before the manager is
    // started; a call made right after init still resolves the capability itself through
    // getSupport on the caller's thread.
    ThreadPoolUtil.getInstance().exe(new Runnable() {
        @Override
        public void run() {
            //等待服务绑定
            try {
                Thread.sleep(500);
                startDev();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    });
    DFLog.i(TAG, "FaceSdk: init done.");
        return 0;
    }

    /**
     * Resolves the capability once and caches it in capType. A positive device capability in the
     * service's version info wins; otherwise two platform queries are combined: a positive
     * hisi-face value gives 2, then an android-face value of 1 or 2 overrides it with 1 or 3.
     * Example: hisi "1" with android "2" gives 3; hisi "1" with android "0" keeps 2; two failed
     * queries fall back to 1.
     */
    private int getSupport() {
        if (capType != 0) {
            return capType;
        }
        SmartVersionInfo info = getSdkVersion();
        if (info != null && info.getDevCapa() > 0) {
            capType = info.getDevCapa();
            DFLog.i(TAG, "server capType = " + capType);
            return capType;
        }
        String s = null;
        int hisiRet = 0;
        // Query exceptions are only logged; a null result or the literal string "null" counts as
        // no answer and leaves hisiRet unchanged.
        try {
            s = InfoCapabilityApi.isSupportHisiFace();
            DFLog.i(TAG, "isSupportHisiFace: hisiFace." + s);
        } catch (Exception e) {
            DFLog.i(TAG, "isSupportHisiFace:excep." + e.getMessage());
        }
        if (s != null && !s.equals("null")) {
            int sup = Integer.parseInt(s);
            if (sup > 0) {
                hisiRet = CAP_3566;
            }
        }
        String androidFace = null;
        try {
            androidFace = InfoCapabilityApi.isSupportAndroidFace();
            DFLog.i(TAG, "isSupportAndroidFace: s." + androidFace);
        } catch (Exception e) {
            DFLog.i(TAG, "isSupportAndroidFace:excep." + e.getMessage());
        }
        // An android-face value other than 1 or 2 leaves whatever the hisi query produced.
        if (androidFace != null && !androidFace.equals("null")) {
            int androidSup = Integer.parseInt(androidFace);
            if (androidSup == 1) {
                hisiRet = CAP_ANDROID;
            } else if (androidSup == 2) {
                hisiRet = CAP_ANDROID + CAP_3566;
            }
        }
        // The fallback means a returned capability is never 0, so callers always match one of the
        // three dispatch branches.
        if (hisiRet == 0) {
            DFLog.i(TAG, "getSupport: get failed,init default.");
            hisiRet =  CAP_ANDROID;
        }

        capType = hisiRet;
        return capType;
    }

    /**
     * Starts the manager for the capability: SoloFrMgr for 1, HiBoardMgr for 2, FaceRecogMgr for
     * 3. The loop repeats only when an exception is thrown before started is set, that is from
     * getSupport; once started is true, an exception from a manager's init or the 50 ms sleep both
     * end the loop, and the method returns 0.
     */
    private int startDev() {
        boolean started = false;
        while (!started) {
            try {
                if(getSupport() > 0){
                    started = true;
                    if(getSupport() == CAP_ANDROID){
                        SoloFrMgr.getInstance().init(mContext);
                    }else if(getSupport() == CAP_3566){
                        HiBoardMgr.getInstances(mContext);
                    } else if(getSupport() == (CAP_ANDROID+CAP_3566)){
                        FaceRecogMgr.getInstance().init(mContext);
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Registers the result listener on the manager the capability selects; returns 1015 before
     * init and 0 otherwise, whatever the manager does with the listener.
     */
    public int setSmartDataMsgCb(ISmartDataMsg l) {
        if(mContext == null){
            return 1015;
        }
        if(getSupport() ==  CAP_ANDROID){
            SoloFrMgr.getInstance().setSmartDataMsg(l);
        }else if(getSupport() == (CAP_ANDROID+CAP_3566)) {
            FaceRecogMgr.getInstance().setSmartDataMsg(l);
        }else if(getSupport() ==  CAP_3566){
            HiBoardMgr.getInstances(mContext).setSmartDataMsg(l);
        }

        return 0;
    }

    /**
     * Same routing as setSmartDataMsgCb, for the model-building listener.
     */
    public int setBuildModelMsgCb(IBuildModelMsg l) {
        if(mContext == null){
            return 1015;
        }
        if(getSupport() ==  CAP_ANDROID){
            SoloFrMgr.getInstance().setBuildModelMsg(l);
        }else if(getSupport() ==  (CAP_ANDROID+CAP_3566)){
            FaceRecogMgr.getInstance().setBuildModelMsg(l);
        }else if(getSupport() ==  CAP_3566){
            HiBoardMgr.getInstances(mContext).setBuildModelMsg(l);
        }

        return 0;
    }

    /**
     * Returns the selected manager's ID card records as they come, or null before init.
     */
    public Record[] getIDCardInfo() {
        if(mContext == null){
            return null;
        }
        if(getSupport() ==  CAP_ANDROID){
            return SoloFrMgr.getInstance().getIDCardInfo();
        }else if(getSupport() ==  (CAP_ANDROID+CAP_3566)){
            return FaceRecogMgr.getInstance().getIDCardInfo();
        }else if(getSupport() ==  CAP_3566){
            return HiBoardMgr.getInstances(mContext).getIDCardInfo();
        }


        return null;
    }

    /**
     * 添加人脸人脸
     * @param familyIdList
     * @return
     */
    private int addCloudFaceUuid(List<String> familyIdList){
        if (familyIdList == null || familyIdList.isEmpty()) {
            return 1000;
        }
        if(mContext == null){
            return 1015;
        }
        int buildRet = ClientConnection.getInstance().addCloudFaceList(familyIdList);
        DFLog.i(TAG, "addCloudFaceUuid: ret = " + buildRet);
        return buildRet;
    }

    /**
     * 建模接口
     * @param buildList
     * @return
     */
    public int faceBuild(List<FaceBuildBean> buildList) {
        if(mContext == null){
            return 1015;
        }
        if (buildList == null || buildList.isEmpty()) {
            return 1000;
        }
        int buildRet = ClientConnection.getInstance().remoteFaceBuildModel(buildList);
        for(int i = 0;i<buildList.size();i++) {
            DFLog.i(TAG, "faceBuild: list " + buildList.get(i));
        }
        DFLog.i(TAG, "faceBuild: ret = " + buildRet);
        return buildRet;
    }

    /**
     * 建模结束
     * @return
     */
    public int stopFaceBuild() {
        if(mContext == null){
            return 1015;
        }
        int ret = ClientConnection.getInstance().stopFaceBuild();
        DFLog.i(TAG, "faceBuild: ret = " + ret);
        return ret;
    }

    /**
     * 获取建模结果
     * @return
     */
    public List<FaceBuildBean> getFaceBuildResult() {
        if(mContext == null){
            return null;
        }
        List<FaceBuildBean> faceBuildBeans = ClientConnection.getInstance().GetFaceBuildResult();
        return faceBuildBeans;
    }

    /**
     * 获取所有人
     * @return
     */
    public List<String> getAllFaceUuid(){
        if(mContext == null){
            return null;
        }
        List<String> familyList = ClientConnection.getInstance().GetAllCloudFace();
        return familyList;
    }

    /**
     * 判断某个 faceUui 是否存在
     * @param faceUUid
     * @return
     */
    public int isFaceExist(String faceUUid){
        if(mContext == null){
            return 1015;
        }
        int ret = ClientConnection.getInstance().isFaceExist(faceUUid);
        DFLog.i(TAG, "isFaceExist: ret = " + ret);
        return ret;
    }

    /**
     * 删除一个人
     * @param familyId
     * @return
     */
    public int deleteFace(String familyId){
        if(mContext == null){
            return 1015;
        }
        int ret = ClientConnection.getInstance().DelCloudFaceData(familyId);
        DFLog.i(TAG, "deleteFace: ret = " + ret);
        return ret;
    }

    /**
     * 删除所有人
     * @return
     */
    public int deleteAllFace(){
        if(mContext == null){
            return 1015;
        }
        int ret = ClientConnection.getInstance().DelAllFaceData();
        DFLog.i(TAG, "deleteAllFace: ret = " + ret);
        return ret;
    }

    /**
     * 获取人员图片
     * @param faceUuid
     * @return
     */
    public Bitmap getFacePic(String faceUuid){
        if(mContext == null){
            return null;
        }
        if (faceUuid == null || faceUuid.isEmpty()) {
            Log.i(TAG, "getFacePic: faceUuid is empty.");
            return null;
        }
        PfdInfo pfdFaceLib = ClientConnection.getInstance().GetCloudFaceData(faceUuid,2);
        Bitmap bitmap = null;
        if(pfdFaceLib != null && pfdFaceLib.getPicData() != null){
            byte[] bytes = pfdFaceLib.getPicData();
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        Log.i(TAG, "getCloudFaceLib: pfdFaceInfo = " + pfdFaceLib);
        return bitmap;
    }

    /**
     * 获取人员jpg图片
     * @param faceUuid
     * @return
     */
    public byte[] getFaceJpgData(String faceUuid){
        if(mContext == null){
            return null;
        }
        if (faceUuid == null || faceUuid.isEmpty()) {
            Log.i(TAG, "getFacePic: faceUuid is empty.");
            return null;
        }
        PfdInfo pfdFaceLib = ClientConnection.getInstance().GetCloudFaceData(faceUuid,2);
        if(pfdFaceLib != null && pfdFaceLib.getPicData() != null){
            return pfdFaceLib.getPicData();
        }
        Log.i(TAG, "getCloudFaceLib: pfdFaceInfo = " + pfdFaceLib);
        return null;
    }

    /**
     * 开启移动侦测
     * @param config
     * @return
     */
    public synchronized int startMotionDetect(MotionDetectConfig config){
        int ret = 0;
        if(mContext == null){
            return 1000;
        }
        if(getSupport() ==  CAP_ANDROID){
            return 1206;
        }
        if(config == null){
            config = new MotionDetectConfig();
        }
        if(getSupport() ==  (CAP_ANDROID+CAP_3566)){
            if(isUseCam2){
                openCamera2();
            }else{
                openCamera();
            }
            // Set before the detector starts, even when the call below then fails;
            // stopMotionDetect clears it.
            isTaskOpen = true;
            ret = FaceRecogMgr.getInstance().startMotionDetect(config);
        }else if(getSupport() ==  CAP_3566){
            ret = HiBoardMgr.getInstances(mContext).startMotionDetect(config);
        }

        DFLog.i(TAG, "startMotionDetect: ret = " + ret);
        return ret;
    }

    /**
     * 关闭移动侦测
     * @return
     */
    public synchronized int stopMotionDetect(){
        int ret = 0;
        if(mContext == null){
            return 1000;
        }
        if(getSupport() ==  CAP_ANDROID){
            return 1206;
        }
        if(getSupport() ==  (CAP_ANDROID+CAP_3566)){
            isTaskOpen = false;
            ret = FaceRecogMgr.getInstance().stopMotionDetect();
        }else if(getSupport() ==  CAP_3566){
            ret = HiBoardMgr.getInstances(mContext).stopMotionDetect();
        }

        DFLog.i(TAG, "stopMotionDetect: ret = " + ret);
        return ret;
    }

    /**
     * 开始手势侦测
     */
    public synchronized int startGestureDetect(GestureDetectConfig config){
            int ret = 0;
            if(mContext == null){
                return 1000;
            }
        if (getSupport() == CAP_ANDROID) {
            return 1206;
        }
        if (config == null) {
            config = new GestureDetectConfig();
        }
        if (getSupport() == (CAP_ANDROID + CAP_3566)) {
            ret = FaceRecogMgr.getInstance().startGestureDetect(config);
        } else if (getSupport() == CAP_3566) {
            ret = HiBoardMgr.getInstances(mContext).startGestureDetect(config);
        }

        DFLog.i(TAG, "startGestureDetect: ret = " + ret);
        return ret;
    }

    /**
     * 停止手势侦测
     */
    public synchronized int stopGestureDetect(){
            int ret = 0;
            if(mContext == null){
                return 1000;
            }
            if(getSupport() ==  CAP_ANDROID){
                return 1206;
            }
            if(getSupport() ==  (CAP_ANDROID+CAP_3566)){
                ret = FaceRecogMgr.getInstance().stopGestureDetect();
            }else if(getSupport() ==   CAP_3566){
                ret = HiBoardMgr.getInstances(mContext).stopGestureDetect();
            }
            DFLog.i(TAG, "stopGestureDetect: ret = " + ret);
            return ret;
    }

    /**
     * Capability 1 gets 1206; the others start QR detection on their manager with the given or a
     * default config.
     */
    public synchronized int startQRCodeDetect(QRCodeDetectConfig config){
        int ret = 0;
        if(mContext == null){
            return 1000;
        }
        if(getSupport() ==  CAP_ANDROID){
            return 1206;
        }

        // The returned array is not used; the read simply happens before the new detection is
        // started.
        getQRCodeDetectDatas();
        if(config == null){
            config = new QRCodeDetectConfig();
        }
        if(getSupport() ==  (CAP_ANDROID+CAP_3566)){
            ret = FaceRecogMgr.getInstance().startQRCodeDetect(config);
        }else if(getSupport() ==   CAP_3566){
            ret = HiBoardMgr.getInstances(mContext).startQRCodeDetect(config);
        }
        DFLog.i(TAG, "startQRCodeDetect: ret = " + ret);
        return ret;
    }

    /**
     * Stops QR detection on capability 2 or 3 and returns the manager's code; capability 1 returns
     * early.
     */
    public synchronized int stopQRCodeDetect() {
        int ret = 0;
        if (mContext == null) {
            return 1000;
        }
        if (getSupport() == CAP_ANDROID) {
            return 1025;
        }
        if (getSupport() == (CAP_ANDROID + CAP_3566)) {
            ret = FaceRecogMgr.getInstance().stopQRCodeDetect();
        } else if (getSupport() == CAP_3566) {
            ret = HiBoardMgr.getInstances(mContext).stopQRCodeDetect();
        }
        DFLog.i(TAG, "stopQRCodeDetect: ret = " + ret);
        return ret;
    }

    /**
     * 获取二维码侦测结果
     * @return
     */
    public QRCodeDetectData[] getQRCodeDetectDatas(){
        if(mContext == null){
            return null;
        }
        if(getSupport() ==  CAP_ANDROID){
            return null;
        }
        if(getSupport() ==  (CAP_ANDROID+CAP_3566)){
            return FaceRecogMgr.getInstance().getQRCodeDetectResult();
        }else if(getSupport() ==  CAP_3566){
            return HiBoardMgr.getInstances(mContext).getQRCodeDetectResult();
        }
        return null;
    }

    private  PfdInfo getFaceData(String facePath){
        if(mContext == null){
            return null;
        }
        PfdInfo pfdFaceLib = ClientConnection.getInstance().GetCloudFaceData(facePath, 4);
        Log.i(TAG, "getCloudFaceLib: pfdFaceInfo = " + pfdFaceLib);
        return pfdFaceLib;
    }

    /**
     * 获取移动侦测结果
     * @return
     */
    public MotionDetectData[] getMotionDetectDatas(){
        if(mContext == null){
            return null;
        }
        if(getSupport() ==  CAP_ANDROID){
            return null;
        }
        if(getSupport() ==  (CAP_ANDROID+CAP_3566)){
            return null;
        }else if(getSupport() ==   CAP_3566){
            return HiBoardMgr.getInstances(mContext).getDetectResults();
        }

        return null;
    }

    /**
     * 获取手势侦测结果
     * @return
     */
    public GestureDetectData[] getGestureDetectDatas(){
        if(mContext == null){
            return null;
        }
        if(getSupport() ==  CAP_ANDROID){
            return null;
        }
        if(getSupport() ==  (CAP_ANDROID+CAP_3566)){
            return FaceRecogMgr.getInstance().getGestureDetectResults();
        }else if(getSupport() ==  CAP_3566){
            return HiBoardMgr.getInstances(mContext).getGestureDetectResults();
        }

        return null;
    }

    /**
     * captureType must be 1 or 2, else 1000; capture results present before the start are read and
     * discarded. ret starts at 1206 so an unmatched capability reports that code.
     */
    public int startFaceCapture(int captureType) {
        if (mContext == null) {
            return 1015;
        }
        if (captureType < 1 || captureType > 2) {
            return 1000;
        }
        getFaceCaptureDatas();
        int ret = 1206;
        if (getSupport() == CAP_ANDROID) {
            ret = SoloFrMgr.getInstance().startCapture(captureType);
        } else if (getSupport() == (CAP_ANDROID + CAP_3566)) {
            ret = FaceRecogMgr.getInstance().startCapture(captureType);
        } else if (getSupport() == CAP_3566) {
            ret = HiBoardMgr.getInstances(mContext).startFaceCapture(captureType);
        }
        DFLog.i(TAG, "startFaceCapture: ret = " + ret);
        return ret;
    }

    /**
     * On capabilities 1 and 3 the manager's task stops first, then the camera is closed only when
     * no preview is running, so an active preview keeps its camera. isTaskOpen is cleared on every
     * path past the init check, including an unmatched capability.
     */
    public synchronized int stopFaceTask() {
        int ret = 0;
        if (mContext == null) {
            return 1015;
        }
        if (getSupport() == CAP_ANDROID) {
            ret = SoloFrMgr.getInstance().stopTask();
            if (!isStartPreview()) {
                if (isUseCam2) {
                    closeCamera2();
                } else {
                    closeCamera();
                }
            }
        } else if (getSupport() == (CAP_ANDROID + CAP_3566)) {
            ret = FaceRecogMgr.getInstance().stopTask();
            if (!isStartPreview()) {
                if (isUseCam2) {
                    closeCamera2();
                } else {
                    closeCamera();
                }
            }
        } else if (getSupport() == CAP_3566) {
            ret = HiBoardMgr.getInstances(mContext).stopFaceTask();
        } else {
            ret = 1206;
        }
        isTaskOpen = false;
        DFLog.i(TAG, "stopFaceTask: ret = " + ret);
        return ret;
    }

    /**
     * Unlike startFaceRecog it neither opens the camera nor sets isTaskOpen; ret stays 1206 for an
     * unmatched capability.
     */
    public int startFaceDetect() {
        if (mContext == null) {
            return 1015;
        }
        int ret = 1206;
        if (getSupport() == CAP_ANDROID) {
            ret = SoloFrMgr.getInstance().startFaceDetect();
        } else if (getSupport() == (CAP_ANDROID + CAP_3566)) {
            ret = FaceRecogMgr.getInstance().startFaceDetect();
        } else if (getSupport() == CAP_3566) {
            ret = HiBoardMgr.getInstances(mContext).startFaceDetect();
        }
        DFLog.i(TAG, "startFaceDetect: ret = " + ret);

        return ret;
    }

    /**
     * 开始人脸识别
     */
    public synchronized int startFaceRecog() {
        if (mContext == null) {
            return 1015;
        }
        DebugSwitch.getInstance().reset();
        int ret = 1206;
        if (getSupport() == CAP_ANDROID) {
            if (isUseCam2) {
                openCamera2();
            } else {
                openCamera();
            }
            ret = SoloFrMgr.getInstance().startFaceRecog();
        } else if (getSupport() == (CAP_ANDROID + CAP_3566)) {
            if (isUseCam2) {
                openCamera2();
            } else {
                openCamera();
            }
            ret = FaceRecogMgr.getInstance().startFaceRecog();
        } else if (getSupport() == CAP_3566) {
            ret = HiBoardMgr.getInstances(mContext).startFaceRecog();
        }

        // Set whatever ret is, so stopFaceTask is the call that releases a camera opened here even
        // after a failed start.
        isTaskOpen = true;
        DFLog.i(TAG, "startFaceRecog: ret = " + ret);

        return ret;
    }

    /**
     * Routes the certificate-to-face comparison to the manager; it neither opens the camera nor
     * sets isTaskOpen.
     */
    public int startFaceCertCompare() {
        if (mContext == null) {
            return 1015;
        }
        int ret = 1206;
        if (getSupport() == CAP_ANDROID) {
            ret = SoloFrMgr.getInstance().startCertFaceCompare();
        } else if (getSupport() == (CAP_ANDROID + CAP_3566)) {
            ret = FaceRecogMgr.getInstance().startCertFaceCompare();
        } else if (getSupport() == CAP_3566) {
            ret = HiBoardMgr.getInstances(mContext).startCertFace();
        }
        DFLog.i(TAG, "startFaceRecog: ret = " + ret);

        return ret;
    }

    /**
     * Starts certificate reading on the selected manager, with 1206 for an unmatched capability
     * and no camera handling.
     */
    public int startCertRead() {
        if (mContext == null) {
            return 1015;
        }
        int ret = 1206;
        if (getSupport() == CAP_ANDROID) {
            ret = SoloFrMgr.getInstance().startCertRead();
        } else if (getSupport() == (CAP_ANDROID + CAP_3566)) {
            ret = FaceRecogMgr.getInstance().startCertRead();
        } else if (getSupport() == CAP_3566) {
            ret = HiBoardMgr.getInstances(mContext).startCertRead();
        }
        DFLog.i(TAG, "startFaceRecog: ret = " + ret);

        return ret;
    }

    /**
     * 人脸库导入，从usb导入
     * @param usbPath
     * @return
     */
    public int faceLibImport(final String usbPath) {
        DFLog.i(TAG, "faceLibImport enter.folder = " + usbPath);
        if (mContext == null) {
            return 1015;
        }
        if (usbPath == null || usbPath.isEmpty()) {
            return 1000;
        }
        List<ContentValues> usbList = ExcelUtil.getExcelData(new File(usbPath + File.separator + "smartFaceLib", "faceInfo.xls"));
        // A null or empty sheet result returns 1135.
        if (usbList == null || usbList.isEmpty()) {
            DFLog.i(TAG, "faceLibImport usbList is empty.");
            return 1135;
        }
        String usbPicPath = usbPath + File.separator + "smartFaceLib" + File.separator + "facePic";
        List<FaceBuildBean> buildBeanList = new ArrayList<>();
        for (int i = 0; i < usbList.size(); i++) {
            ContentValues extraData = usbList.get(i);
            String faceUuid = extraData.getAsString("faceUuid");
            String picPath = extraData.getAsString("facePicPath");
            // Rows missing either column are skipped; if no row survives, the result is the same
            // 1135 as an empty sheet.
            if(faceUuid == null || picPath == null){
                continue;
            }
            FaceBuildBean faceBuildBean = new FaceBuildBean();
            faceBuildBean.setFaceUuid(faceUuid);
            faceBuildBean.setPicPath(usbPicPath + File.separator + picPath);
            buildBeanList.add(faceBuildBean);
        }
        if (buildBeanList.isEmpty()) {
            DFLog.i(TAG, "faceLibImport buildBeanList is empty.");
            return 1135;
        }
        // The import is a single faceBuild request, so it returns that call's code, including its
        // 1015 and 1000 checks.
        int faceBuild = faceBuild(buildBeanList);
        DFLog.i(TAG, "faceLibImport: faceBuild ret = " + faceBuild);
        return faceBuild;
    }

    /**
     * 人脸库导出
     *
     * @param usbPath
     * @return
     */
    public int faceLibExport(final String usbPath) {
        DFLog.i(TAG, "faceLibExport enter.");
        if (mContext == null) {
            return 1015;
        }
        if (usbPath == null || usbPath.isEmpty()) {
            return 1000;
        }
        File libFile = new File(usbPath, "smartFaceLib");
        // An existing smartFaceLib folder stops the export with 1123, so an earlier export is
        // never written over.
        if (libFile.exists() && libFile.isDirectory()) {
            return 1123;
        }
        libFile.mkdirs();
        final String picfolder = usbPath + File.separator + "smartFaceLib" + File.separator + "facePic";
        File picFile = new File(picfolder);
        picFile.mkdirs();
        // The folders are already created when an empty library returns 1124, so a repeat call
        // then gets 1123 until they are removed.
        final List<String> faceId = getAllFaceUuid();
        if (faceId == null || faceId.isEmpty()) {
            return 1124;
        }
        // The export continues on a pool thread and reports through DevUsbOutputEvent posts on the
        // default EventBus; the return value 1 only means it was started.
        ThreadPoolUtil.getInstance().exe(new Runnable() {
            @Override
            public void run() {
                String[] title = {"faceUuid", "facePicPath"};
                int ret = ExcelUtil.writeExcelData(usbPath + File.separator + "smartFaceLib", "faceInfo.xls", title, faceId);
                DFLog.i(TAG, "faceLibExport: writeExcelData ret = " + ret);
                if (ret == 0) {//success,continue
                    for (int i = 0; i < faceId.size(); i++) {
                        // A face with no picture gives null and saveRet stays 0, so it counts as
                        // exported though no file is written.
                        byte[] facePicData = getFaceJpgPic(faceId.get(i));
                        int saveRet = 0;
                        if (facePicData != null) {
                            saveRet = FileUtils.saveByteFile(picfolder + File.separator + faceId.get(i) + ".jpg", facePicData);
                        }
                        DevUsbOutputEvent usbOutputEvent = new DevUsbOutputEvent();
                        // Integer division capped at 99 keeps 100 for the final event. Example
                        // with 3 faces: i = 0, 1, 2 post 0, 33 and 66, then the closing post sends
                        // 100.
                        int process = i * 100 / faceId.size();
                        process = process < 100 ? process : 99;
                        // The first failed save posts errCode 1125 and ends the export; files
                        // already written stay in place.
                        if (saveRet != 0) {
                            usbOutputEvent.setErrCode(1125);
                            EventBus.getDefault().post(usbOutputEvent);
                            return;
                        } else {
                            usbOutputEvent.setProcess(process);
                            EventBus.getDefault().post(usbOutputEvent);
                        }
                    }
                    //all success
                    DevUsbOutputEvent usbOutputEvent = new DevUsbOutputEvent();
                    usbOutputEvent.setProcess(100);
                    EventBus.getDefault().post(usbOutputEvent);
                } else {
                    // When the sheet cannot be written, the writer's own code is posted as errCode
                    // and no pictures are saved.
                    DevUsbOutputEvent usbOutputEvent = new DevUsbOutputEvent();
                    usbOutputEvent.setErrCode(ret);
                    EventBus.getDefault().post(usbOutputEvent);
                }
            }
        });
        return 1;
    }

    /**
     * 导出模板人脸库
     * @param usbPath
     * @return
     */
    public int faceLibExportTempLate(String usbPath) {
        DFLog.i(TAG, "faceLibExportTempLate enter.folder = " + usbPath);
        if (mContext == null) {
            return 1015;
        }
        if (usbPath == null || usbPath.isEmpty()) {
            return 1000;
        }
        File libFile = new File(usbPath, "smartFaceLib");
        if (libFile.exists() && libFile.isDirectory()) {
            return 1123;
        }
        boolean mkdirs = libFile.mkdirs();
        DFLog.i(TAG, "faceLibExportTempLate: mkdirs libFile = " + mkdirs);
        String picfolder = usbPath + File.separator + "smartFaceLib" + File.separator + "facePic";
        File picFile = new File(picfolder);
        mkdirs = picFile.mkdirs();
        DFLog.i(TAG, "faceLibExportTempLate: mkdirs picfolder = " + mkdirs);

        String[] title = {"faceUuid", "facePicPath"};
        int ret = ExcelUtil.writeExcelData(usbPath + File.separator + "smartFaceLib", "faceInfo.xls", title, null);
        DFLog.i(TAG, "faceLibExportTempLate: ret = " + ret);
        return ret;
    }

    /**
     * Passes through the selected manager's identification results, or null before init.
     */
    public FaceIdentifyData[] getIdentifyResultDatas() {
        if (mContext == null) {
            return null;
        }
        if (getSupport() == CAP_3566) {
            return HiBoardMgr.getInstances(mContext).getFaceIdentifyData();
        } else if (getSupport() == (CAP_ANDROID + CAP_3566)) {
            return FaceRecogMgr.getInstance().getFaceIdentifyData();
        } else if (getSupport() == CAP_ANDROID) {
            return SoloFrMgr.getInstance().getFaceIdentifyData();
        }
        return null;
    }

    /**
     * 获取人证对比结果
     *
     * @return
     */
    public CertFaceResultData[] getCertFaceResultDatas() {

        if (mContext == null) {
            return null;
        }
        if (getSupport() == CAP_ANDROID) {
            return SoloFrMgr.getInstance().getCertFaceResultDatas();
        } else if (getSupport() == (CAP_ANDROID + CAP_3566)) {
            return FaceRecogMgr.getInstance().getCertFaceResultDatas();
        } else if (getSupport() == CAP_3566) {
            return HiBoardMgr.getInstances(mContext).getCertFaceResultDatas();
        } else if (getSupport() == (CAP_ANDROID + CAP_3566)) {
            return FaceRecogMgr.getInstance().getCertFaceResultDatas();
        }
        return null;
    }

    /**
     * Also called by startFaceCapture just before a capture starts; returns the manager's array or
     * null.
     */
    public FaceCaptureData[] getFaceCaptureDatas() {
        if(mContext == null){
            return null;
        }
        if(getSupport() ==   CAP_3566){
            return HiBoardMgr.getInstances(mContext).getFaceCaptureData();
        }else if(getSupport() ==   (CAP_ANDROID+CAP_3566)){
            return FaceRecogMgr.getInstance().getFaceCaptureData();
        }else if(getSupport() ==   (CAP_ANDROID)){
            return SoloFrMgr.getInstance().getFaceCaptureData();
        }

        return null;
    }

    /**
     * Face location results, routed the same way; null before init.
     */
    public FaceLocationData[] getFaceLocationDatas() {
        if(mContext == null){
            return null;
        }
        if(getSupport() ==   CAP_3566){
            return HiBoardMgr.getInstances(mContext).getFaceLocationData();
        }else if(getSupport() ==   CAP_ANDROID){
            return SoloFrMgr.getInstance().getFaceLocationData();
        }else if(getSupport() ==   (CAP_ANDROID+CAP_3566)){
            return FaceRecogMgr.getInstance().getFaceLocationData();
        }

        return null;
    }

    /**
     * Whole-frame capture results, routed the same way; null before init.
     */
    public FullCaptureData[] getFullCaptureDatas() {
        if(mContext == null){
            return null;
        }
        if(getSupport() ==   CAP_3566){
            return HiBoardMgr.getInstances(mContext).getFullCaptureData();
        }else if(getSupport() ==   (CAP_ANDROID)){
            return SoloFrMgr.getInstance().getFullCaptureData();
        }else if(getSupport() ==   (CAP_ANDROID+CAP_3566)){
            return FaceRecogMgr.getInstance().getFullCaptureData();
        }

        return null;
    }

    /**
     * Sent straight to the service with no capability dispatch; null config gives 1000.
     */
    public synchronized int setFaceConfig(FaceConfig config){
        if(mContext == null){
            return 1015;
        }
        if(config == null){
            return 1000;
        }
        return ClientConnection.getInstance().setFaceConfig(config);
    }

    /**
     * A null from the service is replaced by local defaults: eye distance 0, face score 0.5,
     * similarity 0.8, dec type 1, live threshold 0, select type 3 and no detect rect, so after
     * init this never returns null.
     */
    public FaceConfig getFaceConfig(){
        if(mContext == null){
            DFLog.i(TAG, "getFaceConfig mContext is null");
            return null;
        }
        FaceConfig ret =  ClientConnection.getInstance().getFaceConfig();
        if(ret == null){//使用默认值初始为0后，要使用默认值
            ret = new FaceConfig();
            ret.setEyeDistance(0);
            ret.setFaceScore(0.5f);
            ret.setFaceSim(0.8f);
            ret.setnDecType(1);
            ret.setLiveThreshold(0.0f);
            ret.setnFaceSelectType(3);
            ret.setDetectRect(null);
        }
        return ret;
    }

    /**
     * 获取SDK版本信息
     * @return
     */
    public SmartVersionInfo getSdkVersion(){
        SmartVersionInfo ret =  ClientConnection.getInstance().getSmartVersion();
        return ret;
    }

    /**
     * Capabilities 1 and 3 preview through the phone camera, 2 through the board stream. A camera
     * a task has already opened is reused by the camera helpers.
     */
    public synchronized int startPreview(SurfaceView previewView){
        if(previewView == null){
            return 1000;
        }
        if(startPreview){
            DFLog.e(TAG, "startPreview failed,aleardy in preview!");
            return 1204;
        }
        DFLog.i(TAG, "startPrevie.surfaceView");
        if(getSupport() ==  CAP_ANDROID || getSupport() == (CAP_ANDROID+CAP_3566)){
            if(isUseCam2){
                return initAndroidCamera2(previewView,null);
            }
            return initAndroidCamera(previewView,null);
        }else if(getSupport() == CAP_3566){
            return initHiboardPreview(previewView,null,null);
        }

        return 1206;
    }

    /**
     * Same routing as the SurfaceView overload, with the TextureView as target.
     */
    public synchronized int startPreview(TextureView textureView){
        if(textureView == null){
            return 1000;
        }
        if(startPreview){
            DFLog.e(TAG, "startPreview failed,aleardy in preview!");
            return 1204;
        }
        DFLog.i(TAG, "startPrevie.textureView");
        if(getSupport() ==  CAP_ANDROID || getSupport() == (CAP_ANDROID+CAP_3566)){
            if (isUseCam2) {
                return initAndroidCamera2(null, textureView);
            }
            return initAndroidCamera(null, textureView);
        }else if(getSupport() == CAP_3566){
            return initHiboardPreview(null,textureView,null);
        }

        return 1206;
    }

    /**
     * Only capability 2 accepts this, and only before preview starts (1204). Accepted ranges:
     * stream type 0–1, encoder 0–1, result type 0–1, quality 0–2; anything else returns 1000.
     * Example: quality 3 fails, quality 2 goes on to the board manager.
     */
    public synchronized int setPreviewDataConfig(PreviewConfig config){
        if(getSupport() ==  CAP_ANDROID || getSupport() == (CAP_ANDROID+CAP_3566)){
            return 1206;
        }else if(getSupport() == CAP_3566){
            if(config == null){
                return 1000;
            }
            if(startPreview){
                DFLog.e(TAG, "setPreviewDataConfig failed,aleardy in preview!");
                return 1204;
            }
            if(config.getStreamType() < 0|| config.getStreamType() > 1 ){
                return 1000;
            }
            if(config.getEncoderType() < 0 || config.getEncoderType() > 1){
                return 1000;
            }
            if(config.getResultType() < 0 || config.getResultType() > 1){
               return 1000;
            }
            if(config.getStreamQuality() < 0 || config.getStreamQuality() > 2){
                return 1000;
            }
            return HiBoardMgr.getInstances(mContext).setPreviewDataConfig(config);
        }

        return 1206;
    }

    /**
     * On capability 2 the callback is stored for the next player and applied to the current one if
     * it exists; other capabilities get 1206.
     */
    public synchronized int setPreviewDataCallBack(IStreamDataCallBack callBack){
        if(getSupport() ==  CAP_ANDROID || getSupport() == (CAP_ANDROID+CAP_3566)){
            return 1206;
        }else if(getSupport() == CAP_3566){
            mStreamDataCallBack = callBack;
            if(hikPlayer != null){
                hikPlayer.setStreamDataCallBack(callBack);
            }
            return 0;
        }

        return 1206;
    }

    /**
     * Reads the volatile preview flag; stopFaceTask uses it to decide whether the camera can be
     * closed.
     */
    public boolean isStartPreview() {
        return startPreview;
    }

    /**
     * Clears the flag first and returns 0 for a known capability even if nothing was running.
     */
    public synchronized int stopPreview() {
        startPreview = false;
        if (getSupport() == CAP_ANDROID) {
            DFLog.i(TAG, "stopPreview.stop camera.");
            // Capability 1 closes the camera only when no task is running.
            if (mCamera != null && !isTaskOpen) {
                if (isUseCam2) {
                    closeCamera2();
                } else {
                    closeCamera();
                }
            }
        } else if (getSupport() == (CAP_ANDROID + CAP_3566)) {

            if (mCamera != null) {
                // With a task running on capability 3 the camera stays open: the view is detached
                // and preview returns to the offscreen surfaceTexture, so frames keep reaching the
                // preview callback for the task.
                if (isTaskOpen) {
                    try {
                        mCamera.setPreviewDisplay(null);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        mCamera.setPreviewTexture(surfaceTexture);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (isUseCam2) {
                        closeCamera2();
                    } else {
                        closeCamera();
                    }
                }
            }

        } else if (getSupport() == CAP_3566) {
            DFLog.i(TAG, "stopPreview.stop preview.");
            // The player is released and its listener and callback cleared; mStreamDataCallBack is
            // dropped too, so a callback must be set again before the next preview.
            if (hikPlayer != null) {
                hikPlayer.release();
                mStreamDataCallBack = null;
                hikPlayer.setPreviewStatusListener(null);
                hikPlayer.setStreamDataCallBack(null);
                hikPlayer = null;
            }
        } else {
            DFLog.i(TAG, "stopPreview.stop error..");
            return 1206;
        }
        return 0;
    }

    /**
     * captureType is passed on unchecked; an unmatched capability returns 1206.
     */
    public int fullCapture(int captureType) {
        if(mContext == null){
            return 1015;
        }
        if(getSupport() == CAP_ANDROID){
            DFLog.i(TAG, "fullCapture.android");
            return SoloFrMgr.getInstance().fullCapture(captureType);
        }else if(getSupport() == (CAP_ANDROID + CAP_3566)){
            DFLog.i(TAG, "fullCapture.3566");
            return FaceRecogMgr.getInstance().fullCapture(captureType);
        } else if(getSupport() == CAP_3566){
            DFLog.i(TAG, "fullCapture.hiboard.");
            return HiBoardMgr.getInstances(mContext).fullCapture(captureType);
        }
        DFLog.i(TAG, "fullCapture.not support.");
        return 1206;
    }

    /**
     * 销毁功能
     * @return
     */
    public int destroy() {
        // Preview and a running task are stopped (closing the camera the task opened) before the
        // managers are destroyed and the service is unbound. Clearing mContext makes later calls
        // on this object return their not-initialised codes.
        DFLog.i(TAG, "destroy: enter.");
        if (startPreview) {
            stopPreview();
        }
        if (isTaskOpen) {
            stopFaceTask();
        }
        if (getSupport() == CAP_ANDROID) {
            SoloFrMgr.getInstance().destroy();
        } else if (getSupport() == (CAP_ANDROID + CAP_3566)) {
            FaceRecogMgr.getInstance().destroy();
        } else if (getSupport() == CAP_3566) {
            HiBoardMgr.getInstances(mContext).destroy();
        }
        ClientConnection.getInstance().unBindRemoteService(mContext);
        DFLog.i(TAG, "destroy done.");

        support = null;
        mContext = null;
        // Same monitor as the static synchronized get. Dropping the instance also drops capType,
        // so the next get builds an object that resolves the capability afresh.
        synchronized (FaceSdk.class) {
            instances = null;
        }
        return 0;
    }

    /**
     * 通过bitmap，传入人脸帧
     * @param bitmap
     * @param faceSeq
     * @return
     */
    public int setFrameBmp(Bitmap bitmap, int faceSeq) {
        // Pushes one still image into the recognition pipeline instead of a camera frame, tagged
        // with the caller's faceSeq.
        if(mContext == null){
            return 1015;
        }
        if (bitmap == null) {
            return 1000;
        }
        // Width is row bytes divided by 4, the pixel width for a 4-byte-per-pixel bitmap; example:
        // a 1280-pixel ARGB_8888 row of 5120 bytes gives 1280. Either side above 1920 returns
        // 1000.
        int width = bitmap.getRowBytes() / 4;
        int height = bitmap.getHeight();
        if (width > 1920 || height > 1920) {
            DFLog.e("bitmap size too large!");
            return 1000;
        }
        if (getSupport() == CAP_ANDROID) {
            YuvUtil.YuvBean bean = YuvUtil.bitmapToNV21(bitmap);
            // The manager's NV21 converter is reset before a pushed frame; the combined manager
            // also gets a final 1, where camera frames pass -1 and 0.
            SoloFrMgr.getInstance().resetNvUtil();
            SoloFrMgr.getInstance().setFrameData(bean.data, bean.width, bean.height, faceSeq);
        } else if (getSupport() == (CAP_ANDROID + CAP_3566)) {
            YuvUtil.YuvBean bean = YuvUtil.bitmapToNV21(bitmap);
            FaceRecogMgr.getInstance().resetNvUtil();
            FaceRecogMgr.getInstance().setFrameData(bean.data, bean.width, bean.height, faceSeq, 1);
        } else if (getSupport() == CAP_3566) {
            // Capability 2 sends PicUtils' bytes as FrameData type 1 with the bitmap's own width
            // and height, and returns the service's error when it is non-zero.
            byte[] bmpBytes = PicUtils.getBytesByBmp(bitmap);
            FrameData frameData = new FrameData();
            frameData.setDataType(1);
            frameData.setYuvData(bmpBytes);
            frameData.setDataWidth(bitmap.getWidth());
            frameData.setDataHeight(bitmap.getHeight());
            frameData.setFaceSeq(faceSeq);

            int err = ClientConnection.getInstance().setFrameData(frameData);
            DFLog.i(TAG, "setFrameJpg:setFrameData: ret = " + err);
            if (err != 0) {
                return err;
            }
        }
        return 0;
    }

    /**
     * Only folder file type 0 is handled; any other type, or a capability outside the three,
     * returns 1000.
     */
    public int setFrameFolder(final FrameFolderFile frameFolderFile) {
        if (mContext == null) {
            return 1015;
        }
        if (frameFolderFile == null || TextUtils.isEmpty(frameFolderFile.getFolderPath())) {
            return 1000;
        }
        if (frameFolderFile.getFileType() == 0) {
            if (getSupport() == CAP_ANDROID) {
                return SoloFrMgr.getInstance().setFrameFolder(frameFolderFile);
            } else if (getSupport() == (CAP_ANDROID + CAP_3566)) {
                return FaceRecogMgr.getInstance().setFrameFolder(frameFolderFile);
            } else if (getSupport() == CAP_3566) {
                return HiBoardMgr.getInstances(mContext).setFrameFolder(frameFolderFile);
            } else {
                DFLog.e(TAG, "DEV_TYPE error,unsupported now! " + getSupport());
                return 1000;
            }
        } else {
            DFLog.e(TAG, "FolderFileType error,unsupported now! " + frameFolderFile.getFileType());
            return 1000;
        }
    }

    /**
     * Sends param type 1 carrying the source to the service; on capability 2 the board manager is
     * then logged out, and the service's code is returned either way.
     */
    public synchronized int setDataSrc(int dataSrc){
        if(mContext == null){
            return 1015;
        }
        ParamData sdkParam = new ParamData();
        sdkParam.setParamType(1);
        sdkParam.setDataSrcParam(dataSrc);
        int ret =  ClientConnection.getInstance().setParam(sdkParam);
        if(getSupport() == CAP_3566){
            HiBoardMgr.getInstances(mContext).loginOut();
        }
        DFLog.i(TAG,"setDataSrc end.ret = " + ret);
        return ret;
    }

    /**
     * The IPC bean needs address, user name and password set and a port of 0 or more, else 1000;
     * only capability 2 supports streaming (1206 otherwise). Param type 2 goes to the service with
     * the bean and the face picture switch on, and the board manager keeps the bean.
     */
    public synchronized int startStreamTrans(IpcBean ipcBean){
        if(mContext == null){
            return 1015;
        }
        if(ipcBean == null || ipcBean.getIpAddress() == null || ipcBean.getPassWord() == null ||
          ipcBean.getUserName() == null || ipcBean.getPortNo()<0){
            return 1000;
        }
        if(getSupport() == CAP_ANDROID || getSupport() == (CAP_ANDROID+CAP_3566)){
            return 1206;
        }
        ParamData sdkParam = new ParamData();
        sdkParam.setParamType(2);
        sdkParam.setIpcBean(ipcBean);
        sdkParam.setFacePicSwitch(true);
        int ret =  ClientConnection.getInstance().setParam(sdkParam);
        HiBoardMgr.getInstances(mContext).setIpcBean(ipcBean);
        DFLog.i(TAG,"startStreamTrans end.ret = " + ret);
        return ret;
    }

    /**
     * Reverses startStreamTrans: the board manager's bean is cleared and its login ended before
     * param type 2 is sent without a bean.
     */
    public synchronized int stopStreamTrans(){
        if(mContext == null){
            return 1015;
        }
        if(getSupport() == CAP_ANDROID || getSupport() == (CAP_ANDROID+CAP_3566)){
            return 1206;
        }
        ParamData sdkParam = new ParamData();
        sdkParam.setParamType(2);
        HiBoardMgr.getInstances(mContext).setIpcBean(null);
        HiBoardMgr.getInstances(mContext).loginOut();//断开连接
        int ret =  ClientConnection.getInstance().setParam(sdkParam);
        DFLog.i(TAG,"stopStreamTrans end.ret = " + ret);
        return ret;
    }

    /**
     * Goes straight to the service with no init check.
     */
    public String checkHiversion(){
        return ClientConnection.getInstance().checkHiversion();
    }

    private byte[] getFaceJpgPic(String facePath) {
        if(mContext == null){
            return null;
        }
        PfdInfo pfdFaceLib = ClientConnection.getInstance().GetCloudFaceData(facePath, 2);
        Log.i(TAG, "getCloudFaceLib: pfdFaceInfo = " + pfdFaceLib);
        return pfdFaceLib == null ? null : pfdFaceLib.getPicData();
    }

    /**
     * Direction must be 0 or 1, else -1; the call goes to the board manager whatever the
     * capability.
     */
    public int switchCameraDirection(int direction){
        if(direction > 1 || direction < 0){
            return -1;
        }
        return HiBoardMgr.getInstances(mContext).switchCameraDirection(direction);
    }

    /**
     * Reads the direction from the board manager with no capability or init check.
     */
    public int getCameraDirection(){

        return HiBoardMgr.getInstances(mContext).getCameraDirection();
    }

    public String getVersionInfo() {
        String gitInfo = "649a5ccf 210518";
        String versionInfo = "V1.0.0";
        DFLog.i(TAG, gitInfo + " " + versionInfo);
        return versionInfo + " 210518 release";
    }

    private void autoLightStart() {
        isAutoLight = true;
        lightThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Thread.currentThread().setName("light-thread");
                boolean isLightOff = false;
                AutoBackLightConfig initConfig = InfoDisplayApi.getAutoBackLight();
                int initThreshold = InfoDisplayApi.getBacklightValue();
                while (isAutoLight) {
                    try {
                        FaceConfig faceConfig = getFaceConfig();
                        if (faceConfig == null || !faceConfig.isSmartLight()) {
                            if (isLightOff) {
                                InfoDisplayApi.setBacklightValue(initThreshold);
                                InfoDisplayApi.updateAutoBackLight(initConfig);
                                isLightOff = false;
                            }
                            Thread.sleep(5000);
                            continue;
                        }
                        int value = InfoDisplayApi.getLtr303LuxValue();
                        Log.i(TAG, "run: getLtr303LuxValue  = " + value);
                        if (value < 5 && value >= 0) {
                            InfoDisplayApi.updateAutoBackLight(new AutoBackLightConfig(false, 2));
                            InfoDisplayApi.setBacklightValue(100);
                            isLightOff = true;
                        } else if (isLightOff && value > 8) {
                            InfoDisplayApi.setBacklightValue(initThreshold);
                            InfoDisplayApi.updateAutoBackLight(initConfig);
                            isLightOff = false;
                        }
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        InfoDisplayApi.setBacklightValue(initThreshold);
                        InfoDisplayApi.updateAutoBackLight(initConfig);
                        return;
                    }
                }
                InfoDisplayApi.setBacklightValue(initThreshold);
                InfoDisplayApi.updateAutoBackLight(initConfig);
            }
        });
        lightThread.start();
    }

    private void autoLightStop() {
        isAutoLight = false;
        if (lightThread != null) {
            lightThread.interrupt();
            lightThread = null;
        }
    }

    /**
     * cameraManager also marks the device as opened: a non-null value returns 0 at once, and it is
     * reset only when no camera exists or in closeCamera2.
     */
    private synchronized int openCamera2() {
        if (cameraManager != null) {
            DFLog.i(TAG, "openCamera2: already.");
            return 0;
        }
        cameraManager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);

        String cameraId = null;
        try {
            if (cameraManager.getCameraIdList().length <= 0) {
                cameraManager = null;
                DFLog.i(TAG, "openCamera2: getCameraIdList is 0.");
                return 1005;
            } else if (cameraManager.getCameraIdList().length == 1) {
                cameraId = cameraManager.getCameraIdList()[0];
                DFLog.i(TAG, "openCamera2: getCameraIdList is 1.");
            } else {//多个摄像头时取前置
                // With several cameras the first front-facing one is used; when none faces front
                // no camera is opened and the method returns 1006.
                for (String id : cameraManager.getCameraIdList()) {
                    if (cameraManager.getCameraCharacteristics(id).get(
                            CameraCharacteristics.LENS_FACING)
                            == CameraCharacteristics.LENS_FACING_FRONT) {
                        cameraId = id;
                        break;
                    }
                }
            }
            if (cameraId != null) {
                DFLog.i(TAG, "openCamera2: cameraId = " + cameraId);
                // The state callback runs on its own HandlerThread so it can fire while this
                // thread blocks on the latch; each callback counts down, and only onOpened leaves
                // cameraDevice set.
                HandlerThread handlerThread = new HandlerThread("camera2");
                handlerThread.start();
                final CountDownLatch countDownLatch = new CountDownLatch(1);
                cameraManager.openCamera(cameraId, new CameraDevice.StateCallback() {
                    @Override
                    public void onOpened(CameraDevice camera) {
                        DFLog.i(TAG, "openCamera2: onOpened = " + camera);
                        cameraDevice = camera;
                        countDownLatch.countDown();
                    }

                    @Override
                    public void onDisconnected(CameraDevice camera) {
                        DFLog.i(TAG, "openCamera2: onDisconnected = " + camera);
                        cameraDevice = null;
                        countDownLatch.countDown();
                    }

                    @Override
                    public void onError(CameraDevice camera, int error) {
                        DFLog.i(TAG, "openCamera2: onError = " + camera + ",err = " + error);
                        countDownLatch.countDown();
                    }
                }, new Handler(handlerThread.getLooper()));
                countDownLatch.await();
                DFLog.i(TAG, "openCamera2: cameraDevice = " + cameraDevice);
            }
        } catch (CameraAccessException | InterruptedException e) {
            e.printStackTrace();
            DFLog.i(TAG, "openCamera2: excep e = " + e);
        }

        // onDisconnected, onError, a caught exception or no chosen id all arrive here with
        // cameraDevice null and give 1006.
        if (cameraDevice == null) {
            return 1006;
        }
        return 0;
    }

    /**
     * Counts ImageReader callbacks so initAndroidCamera2 forwards only every third frame.
     */
    int frameCount = 0;

    /**
     * Tears down in dependency order: capture session, then device, then the ImageReader whose
     * surface the session targeted; clearing cameraManager lets openCamera2 start over.
     */
    private synchronized int closeCamera2(){
            if (cameraManager == null) {
                DFLog.i(TAG, "closeCamera: already.");
                return 0;
            }
            if(captureSession != null){
                captureSession.close();
                captureSession = null;
            }
            if (cameraDevice != null) {
                cameraDevice.close();
                cameraDevice = null;
            }
            if(imageReader != null){
                imageReader.close();
                imageReader = null;
            }
            cameraManager = null;
            DFLog.i(TAG, "closeCamera2: done.");
            return 0;
    }

    
    /**
     * Offscreen texture the legacy camera previews into when no view is attached, so preview
     * callbacks keep arriving; stopPreview points the preview back at it while a task runs.
     */
    SurfaceTexture surfaceTexture = new SurfaceTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
    /**
     * Opens the Camera2 device if needed, then builds a capture session that sends one repeating
     * preview request to both the view's surface and an ImageReader, whose frames go to the
     * manager.
     */
    private synchronized int initAndroidCamera2(final SurfaceView surfaceView, final TextureView textureView) {
                int openRet = openCamera2();
                DFLog.i(TAG, "initAndroidCamera2: openRet = " + openRet);

                if (cameraDevice == null) {
                    return 1006;
                }
                try {
                    final CaptureRequest.Builder captureRequestBuild = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);

                    // The reader matches the preview size in YUV_420_888 and holds at most 2
                    // images, so each acquired image has to be closed before more can be taken.
                    imageReader = ImageReader.newInstance(preWidth, preHeight, ImageFormat.YUV_420_888, 2);
                    final HandlerThread handlerThread = new HandlerThread("camera2Pre");
                    handlerThread.start();
                    final Handler handler=new Handler(handlerThread.getLooper());
                    imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                        @Override
                        public void onImageAvailable(ImageReader reader) {
                            Log.i(TAG, "onImageAvailable: enter ");

                            // Each callback increments the counter and only the third acquires:
                            // callbacks 1 and 2 return, callback 3 resets to 0 and processes.
                            // acquireLatestImage takes the newest image and drops older queued
                            // ones.
                            frameCount++;
                            if(frameCount >= 3){
                                frameCount = 0;
                                long startTime = System.currentTimeMillis();
                                Image image = reader.acquireLatestImage();
                                DFLog.i(TAG,"initAndroidCamera2: image = "+image);
                                if(image == null){
                                    DFLog.i(TAG,"initAndroidCamera2: image null.");
                                    return;
                                }
                                Image.Plane[] planes = image.getPlanes();
                                if(planes != null){
                                    // The planes go to the manager with the fixed preview size;
                                    // the combined manager also gets faceSeq -1 and a final 0, the
                                    // same values as legacy camera frames.
                                    if (getSupport() == (CAP_ANDROID + CAP_3566)) {
                                        FaceRecogMgr.getInstance().setFrameData(planes, preWidth, preHeight,-1,0);
                                    }else if (getSupport() == CAP_ANDROID) {
                                        SoloFrMgr.getInstance().setFrameData(planes,preWidth,preHeight);
                                    }

                                }else{
                                    DFLog.i(TAG,"initAndroidCamera2: planes null.");
                                    image.close();
                                    return;
                                }
                                // Closing hands the buffer back to the reader's pool of 2.
                                image.close();
                                Log.i(TAG, "onImageAvailable: time coast = " + (System.currentTimeMillis() - startTime));
                            }
                        }
                    }, handler);
                    // The view surface and the reader surface are both targets, so one repeating
                    // request feeds both the display and the frame pipeline.
                    Surface surface = null;
                    if(surfaceView != null){
                        surface = surfaceView.getHolder().getSurface();
                        captureRequestBuild.addTarget(surface);
                        DFLog.i(TAG,"initAndroidCamera2: addTarget surfaceview.");
                    }
                    if(textureView != null){
                        SurfaceTexture surfaceTexture = textureView.getSurfaceTexture();
                        surface = new Surface(surfaceTexture);
                        captureRequestBuild.addTarget(surface);
                        DFLog.i(TAG,"initAndroidCamera2: addTarget textureView.");
                    }
                    captureRequestBuild.addTarget(imageReader.getSurface());
                    // The latch holds this method until the session is configured or fails; the
                    // repeating request starts from onConfigured on the preview handler thread.
                    final CountDownLatch countDownLatch = new CountDownLatch(1);
                    cameraDevice.createCaptureSession(Arrays.asList(surface,imageReader.getSurface()), new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(CameraCaptureSession session) {
                            countDownLatch.countDown();
                            DFLog.i(TAG,"initAndroidCamera2: createCaptureSession onConfigured.");
                            captureSession = session;

                                try {
                                    int repeatRet = captureSession.setRepeatingRequest(captureRequestBuild.build(),null,handler);
                                    DFLog.i(TAG,"initAndroidCamera2: createCaptureSession onConfigured.repeatRet = " + repeatRet);
                                } catch (CameraAccessException e) {
                                    e.printStackTrace();
                                }

                        }

                        @Override
                        public void onConfigureFailed(CameraCaptureSession session) {
                            DFLog.i(TAG,"initAndroidCamera2: createCaptureSession onConfigureFailed.");
                            countDownLatch.countDown();
                            captureSession = null;
                        }
                    }, handler);
                    countDownLatch.await();
                } catch (CameraAccessException | InterruptedException e) {
                    e.printStackTrace();
                }
                DFLog.i(TAG, "initAndroidCamera2: startPreview done.");

                startPreview = true;
                return 0;
    }

    
    /**
     * Legacy-camera counterpart of openCamera2: a non-null mCamera returns 0 at once, no camera
     * gives 1005, and several cameras with none facing front leave mCamera null and give 1006.
     */
    private synchronized int openCamera() {
        if (mCamera != null) {
            DFLog.i(TAG, "openCamera: already.");
            return 0;
        }
        int camNum = Camera.getNumberOfCameras();
        DFLog.i(TAG, "openCamera: camNum = " + camNum);
        if (camNum == 0) {
            return 1005;
        } else if (camNum == 1) {
            mCamera = Camera.open(0);
        } else {//多个摄像头时取前置
            for (int camId = 0; camId < camNum; camId++) {
                Camera.CameraInfo camInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(camId, camInfo);
                DFLog.i(TAG, "openCamera: camInfo " + camId + " = " + camInfo.facing);
                if (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    DFLog.i(TAG, "openCamera: camId =  " + camId);
                    mCamera = Camera.open(camId);
                    break;
                }
            }
        }
        if (mCamera != null) {
            if (mContext != null) {
                // Each NV21 preview frame is forwarded with the fixed preview size; no frames are
                // skipped on this path.
                callback = new Camera.PreviewCallback() {
                    @Override
                    public void onPreviewFrame(byte[] data, Camera camera) {
                        if (getSupport() == (CAP_ANDROID + CAP_3566)) {
                            FaceRecogMgr.getInstance().setFrameData(data, preWidth, preHeight,-1,0);
                        }else if (getSupport() == CAP_ANDROID) {
                            SoloFrMgr.getInstance().setFrameData(data,preWidth,preHeight);
                        }
                    }
                };
                mCamera.setPreviewCallback(callback);
            }
            Camera.Parameters params = mCamera.getParameters();
            // On capability 3 the supported preview sizes are only logged; 1920x1080 is set
            // regardless.
            if (getSupport() == (CAP_ANDROID + CAP_3566)) {
                List<Camera.Size> supportedPreviewSizes = params.getSupportedPreviewSizes();
                for (int i = 0; i < supportedPreviewSizes.size(); i++) {
                    DFLog.i(TAG, "openCamera: support size " + i + " = " + (supportedPreviewSizes.get(i).width)+ ","+(supportedPreviewSizes.get(i).height));
                }
            }
            params.setPreviewSize(preWidth, preHeight);
            params.setPreviewFormat(ImageFormat.NV21);
            mCamera.setParameters(params);
            try {
                // Previewing into the offscreen texture lets frames flow to the callback before
                // any view is attached.
                mCamera.setPreviewTexture(surfaceTexture);
            } catch (IOException e) {
                e.printStackTrace();
            }
            mCamera.startPreview();
            DFLog.i(TAG, "openCamera: startPreview done.");
        } else {
            return 1006;
        }

        return 0;
    }

    /**
     * The callback is removed before stopping and releasing, so no frame arrives during teardown;
     * nulling mCamera lets openCamera run again.
     */
    private synchronized int closeCamera(){
            if (mCamera == null) {
                DFLog.i(TAG, "closeCamera: already.");
                return 0;
            }
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            callback = null;
            mCamera = null;
            DFLog.i(TAG, "closeCamera: done.");
            return 0;
    }

    /**
     * Reuses a camera a task already opened, since openCamera returns early then, and moves its
     * preview from the offscreen texture to the given view before starting preview again. An
     * IOException while setting the target is only printed, and preview is still marked started.
     */
    private synchronized int initAndroidCamera(SurfaceView surfaceView, TextureView textureView){
            int openRet = openCamera();
            DFLog.i(TAG, "initializeCamera: openRet = " + openRet);
            if (mCamera == null) {
                return 1006;
            }
            try {
                if(surfaceView != null) {
                    mCamera.setPreviewDisplay(surfaceView.getHolder());
                }
                if(textureView != null){
                    mCamera.setPreviewTexture(textureView.getSurfaceTexture());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            mCamera.startPreview();
            DFLog.i(TAG, "initAndroidCamera: startPreview done.");

            startPreview = true;
            return 0;
    }

    /**
     * 开始预览
     *
     * @return
     */
    private synchronized int initHiboardPreview(final SurfaceView surfaceView, final TextureView textureView, final SurfaceTexture surfaceTexture) {

        // A player left from an earlier preview is released before a new one replaces it.
        if(hikPlayer != null){
            hikPlayer.release();
            DFLog.e(TAG, "last preview not stop.");
        }
        int loginId = HiBoardMgr.getInstances(mContext).getLoginId();
        // A negative login id means the board is not logged in, so preview fails with 1205.
        if (loginId < 0) {
            DFLog.i(TAG, "startPreview failed,not login!");
            return 1205;
        }
        SdkFlowFetch sdkFlowFetch = new SdkFlowFetch();
        hikPlayer = new HikPlayer();
        if (mStreamDataCallBack != null) {
            hikPlayer.setStreamDataCallBack(mStreamDataCallBack);
        }
        // On a stream failure a pool thread stops the preview, waits 50 ms and starts it again on
        // the same view; it runs off the player's thread and goes through the synchronized public
        // methods.
        hikPlayer.setPreviewStatusListener(new PreviewStatusListener() {
            @Override
            public void onPreviewFailed() {

                ThreadPoolUtil.getInstance().exe(new Runnable() {
                    @Override
                    public void run() {
                        stopPreview();
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        DFLog.e(TAG, "restart preview ");
                        if (surfaceView != null) {
                            startPreview(surfaceView);
                        }
                        if (textureView != null) {
                            startPreview(textureView);
                        }
                    }
                });
            }
        });
        sdkFlowFetch.setLoginId(loginId);
        // The stream type is read at each start, so setStreamType only affects the next preview.
        sdkFlowFetch.setStreamType(streamType);
        hikPlayer.init(surfaceView, textureView, surfaceTexture);
        hikPlayer.setSdkFlowFetch(sdkFlowFetch);
        hikPlayer.startPlay();
        startPreview = true;
        return 0;
    }

    /**
     * Default 1; read by initHiboardPreview.
     */
    private int streamType = 1;

    /**
     * 设置预览码流类型
     * @param type
     */
    public void setStreamType(int type) {
        this.streamType = type;
        PreviewConfig previewConfig = PreviewConfig.generateDefaultMJpegConfig();
        setPreviewDataConfig(previewConfig);
    }

    /**
     * A null or empty URL gives 1000; there is no init check before the service call.
     */
    public int persistEzOtaUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return 1000;
        }
        return ClientConnection.getInstance().persistEzOtaUrl(url);
    }

    /**
     * Returns 2000 before init, not the 1015 used by other methods.
     */
    public int triggleSystemUpgrade() {
        if(mContext == null){
            return 2000;
        }
        return ClientConnection.getInstance().triggleSystemUpgrade();
    } 
    
    /**
     * Asks the service directly, with no init check.
     */
    public boolean isSystemUpgrading() {
        return ClientConnection.getInstance().isSystemUpgrading();
    }

    /**
     * 获取 ApplicationContext
     * @return
     */
    public Context getContext() {
        return mContext;
    }
}
