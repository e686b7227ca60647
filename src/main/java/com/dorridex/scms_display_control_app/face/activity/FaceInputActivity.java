/*
 * Enrolls a face: it shows the camera preview on a SurfaceView, draws detection boxes and captures
 * one face image on request. On confirmation it saves that image as a JPEG under /sdcard/faceCap/,
 * named by the entered id, and passes the file path to FaceFeatureService.buildFace. SDK results
 * arrive as EventBus events on the main thread: SmartDataEvent type 1 redraws boxes, type 2 stores
 * the captured bitmap, and BuildModelEvent reports whether modeling succeeded. EventBus is
 * registered in onStart and unregistered in onStop, where face tasks also stop. If FaceSdk init
 * fails, the activity finishes at once with isFaceDevice set to false.
 */
package com.dorridex.scms_display_control_app.face.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.dorridex.scms_display_control_app.R;
import com.dorridex.scms_display_control_app.databinding.ActivityFaceInputBinding;
import com.dorridex.scms_display_control_app.databinding.DialogPersoninfoInputBinding;
import com.dorridex.scms_display_control_app.face.service.FaceFeatureService;
import com.dorridex.scms_display_control_app.utils.ImageUtils;
import com.hikvision.smarteyes.facelib.FaceBuildBean;
import com.hikvision.smarteyes.smartdev.FaceSdk;
import com.hikvision.smarteyes.smartdev.data.BuildModelEvent;
import com.hikvision.smarteyes.smartdev.data.FaceCaptureData;
import com.hikvision.smarteyes.smartdev.data.FaceLocationData;
import com.hikvision.smarteyes.smartdev.data.FaceRectF;
import com.hikvision.smarteyes.smartdev.data.FaceRectView;
import com.hikvision.smarteyes.smartdev.data.SmartDataEvent;
import com.hikvision.smarteyes.utils.log.DFLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FaceInputActivity extends AppCompatActivity implements View.OnClickListener, SurfaceHolder.Callback {

    private static final String TAG = "FaceInputActivity";
    private SurfaceView surfaceView;
    private FaceRectView faceRectView;
    private ImageView ivFace;
    private SurfaceHolder mHolder;
    private Context mContext;
    /**
     * Created lazily on the first capture event and cleared on each capture press, so after a
     * press it holds only images from that capture.
     */
    private List<Bitmap> capturedBitmaps = null; //选中抓拍人脸的集合
    /**
     * Never changed in this class, so confirmation always takes the first stored image.
     */
    private int faceNumIndex = 0;  // 当前抓拍图片index
    /**
     * Read from the "activityId" extra and passed to setResult as the result code; stays 0 if
     * there are no extras.
     */
    private int activityId;
    private Boolean faceSdkInit = false;
    /**
     * True between surfaceCreated and surfaceDestroyed, so onResume restarts preview only while
     * the surface still exists.
     */
    private boolean surfaceReady = false;
    private FaceFeatureService faceFeatureService;
    private ActivityFaceInputBinding faceInputBinding;

    private DialogPersoninfoInputBinding dialogPersoninfoInputBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            activityId = b.getInt("activityId");
        }
        //人脸服务未初始化成功则直接返回
        if (FaceSdk.get().init(this) != 0) {
            // A nonzero init return aborts before any layout is inflated or preview started.
            Toast.makeText(this,"设备不支持人脸SDK",Toast.LENGTH_SHORT).show();
            setResult(activityId, returnIsFaceDevice(false));
            finish();
            return;
        }else {
            faceSdkInit = true;
        }

        faceInputBinding = ActivityFaceInputBinding.inflate(getLayoutInflater());
        dialogPersoninfoInputBinding = DialogPersoninfoInputBinding.inflate(getLayoutInflater());
        mContext = this;
        // Window features must be requested before setContentView, which follows.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  //隐藏标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //设置全屏
        setContentView(faceInputBinding.getRoot());
        surfaceView = faceInputBinding.faceInputSurfaceview;
        faceRectView = faceInputBinding.faceInputFacerectview;

        faceRectView.setDrawConfig(16711936, 2, false, false);
        ivFace = faceInputBinding.imgSnapFaceDisplay;
        initView();
    }

    private Intent returnIsFaceDevice(Boolean isFaceDevice) {
        Bundle b  = new Bundle();
        b.putBoolean("isFaceDevice",isFaceDevice);
        Intent intent = new Intent();
        intent.putExtras(b);
        return intent;
    }

    @Override
    protected void onStart() {
        super.onStart();
        FaceSdk.get().getFaceCaptureDatas();
        FaceSdk.get().getFaceBuildResult();

        // Built again on every onStart; the confirm handler uses whichever instance is current.
        faceFeatureService = new FaceFeatureService(this);
        // onStart runs on every return to the screen, so the check avoids registering twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }


    public void initView() {
        faceInputBinding.snapBtnCapture.setOnClickListener(this);
        faceInputBinding.btnCompareModel.setOnClickListener(this);
        faceInputBinding.btnLeftReturn.setOnClickListener(this);
        mHolder = surfaceView.getHolder();
        //设置Surface生命周期回调
        mHolder.addCallback(this);

    }

    /***
     * @description 抓拍回调事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SmartDataEvent event) {
        Log.i(TAG, "onEvent: DevSmartDataEvent");
        switch (event.getDataType()) {
            case 1: //人脸检测
                showFaceDetectResult();
                break;
            case 2: //抓拍事件
                // Only the first capture in the batch is shown and stored, matching the
                // single-face capture started by the button.
                FaceCaptureData[] faceCaptureDatas = FaceSdk.get().getFaceCaptureDatas();
                if ( faceCaptureDatas == null || faceCaptureDatas.length == 0 ) {
                    Log.i(TAG, "onEvent: data is null");
                    return;
                }
                Log.i(TAG, "onEvent: DEV_SMARTDATA_CAPTURE len = " + faceCaptureDatas.length);
                ivFace.setImageBitmap( faceCaptureDatas[0].getBmpPic());  // 显示抓拍图片
                if (capturedBitmaps == null){
                    capturedBitmaps = new ArrayList<>();
                }
                capturedBitmaps.add(faceCaptureDatas[0].getBmpPic());  //保存到内存
                break;
            default:
                break;
        }

    }

    /**
     * 本地建模状态回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceive(BuildModelEvent event) {
        Log.i(TAG, "DevStatusEvent = " + event);
        // Events that are not done are only logged.
        if (event.isDone()) {
            List<FaceBuildBean> faceBuildResult = FaceSdk.get().getFaceBuildResult();
            if (faceBuildResult == null || faceBuildResult.isEmpty()){
                Toast.makeText(FaceInputActivity.this, "人脸建模失败,未知错误，请查看日志。", Toast.LENGTH_SHORT).show();
                return;
            }

            // Only the first build result decides the message: a nonzero error code is shown to
            // the user, and success resets the preview image to the placeholder.
            FaceBuildBean firstResult = faceBuildResult.get(0);
            DFLog.i(TAG, faceBuildResult.size() + " " + firstResult.toString());
            if ( firstResult.getErrCode() != 0 ) {
                Toast.makeText(FaceInputActivity.this, "人脸建模失败,错误码：" + firstResult.getErrCode(), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(FaceInputActivity.this, "人脸建模成功", Toast.LENGTH_SHORT).show();
                ivFace.setImageResource(R.drawable.icon_head);
            }
        }
    }
    //显示人脸检测结果
    private void showFaceDetectResult() {
        FaceLocationData[] faceList = FaceSdk.get().getFaceLocationDatas();
        if (faceList == null) {
            return;
        }
        FaceLocationData data;
        // Each face overwrites the rectangles set by the previous one, so with several faces the
        // overlay ends up showing only the last face's rectangles.
        for (int i = 0; i < faceList.length; i++) {
            data = faceList[i];
            FaceRectF[] rects = data.getFaceRectFS();
            faceRectView.setFaceRectFs(rects);
            Log.i(TAG, data.toString());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == faceInputBinding.snapBtnCapture.getId()) {
            if (capturedBitmaps != null){
                capturedBitmaps.clear();
            }
            // Clearing the old images and the preview before requesting one new capture keeps the
            // stored image at index 0 in step with what is on screen.
            ivFace.setImageBitmap(null);
            //抓拍1张人脸
            FaceSdk.get().startFaceCapture(1);
        } else if (v.getId() == faceInputBinding.btnCompareModel.getId()) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                //自定义布局
                LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_personinfo_input, null);

                // A fresh layout is inflated for each dialog; the binding supplies only the
                // field's view id, so the text is read from the view inside this new layout.
                EditText personInfoInput = layout.findViewById(dialogPersoninfoInputBinding.etPersoninfoInputName.getId());
                builder.setTitle("请输入信息").setView(layout).setNegativeButton("取消", null);
                builder.setPositiveButton("确认", (dialog, which) -> {
                    String fullName = personInfoInput.getText().toString();
                    // Checks run in order: a captured image exists and is not recycled, the id is
                    // non-empty, it is at most 64 characters, and it resolves inside the save
                    // folder.
                    if (capturedBitmaps == null || capturedBitmaps.isEmpty() ){
                        Toast.makeText(getApplicationContext(), "请先抓拍人脸信息", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Bitmap bitmap = capturedBitmaps.get(faceNumIndex);
                    if (bitmap == null ||bitmap.isRecycled()){
                        Toast.makeText(getApplicationContext(), "请先抓拍人脸信息", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (fullName.isEmpty()){
                        Toast.makeText(getApplicationContext(), "人脸id不能为空", Toast.LENGTH_SHORT).show();
                        return ;
                    }
                    if (fullName.length() > 64){
                        Toast.makeText(getApplicationContext(), "人脸id输入过长", Toast.LENGTH_SHORT).show();
                        return ;
                    }
                    //判断人脸配置文件保存路径是否存在
                    File file = new File("/sdcard/faceCap/");
                    if (!file.exists() || !file.isDirectory()) {
                        file.mkdirs();
                    }
                    // Rejects ids that resolve outside the folder, such as "../x"; ids with
                    // separators that stay inside, like "a/b", still pass.
                    if (!isInsideFolder(file, fullName)){
                        Toast.makeText(getApplicationContext(), "人脸id包含非法字符", Toast.LENGTH_SHORT).show();
                        return ;
                    }
                    // The JPEG is written to a path with no extension, and that same path is given
                    // to buildFace; the returned code is only logged, and the success or failure
                    // toast comes from onReceive when a BuildModelEvent arrives.
                    ImageUtils.saveBitmapFormat(bitmap, "/sdcard/faceCap/" + fullName, Bitmap.CompressFormat.JPEG);
                    int ret = faceFeatureService.buildFace(fullName, "/sdcard/faceCap/" + fullName);
                    Log.i(TAG, "onClick: faceBuild ret = " + ret);
                });
                builder.show();

            } catch (Exception e) {
                // The catch covers building and showing the dialog; the confirm handler runs
                // later, outside this try.
                Toast.makeText(FaceInputActivity.this, "建模失败" + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        } else if (faceInputBinding.btnLeftReturn.getId() == v.getId()) {
            setResult(activityId, returnIsFaceDevice(true));
            this.finish();
        }

    }

    /**
     * Compares canonical paths: with folder /sdcard/faceCap, "bob" resolves to .../faceCap/bob and
     * passes, while "../bob" resolves beside the folder and fails. The appended separator stops a
     * sibling such as faceCap2 from matching as a prefix, and an IOException during resolution
     * counts as outside.
     */
    private static boolean isInsideFolder(File folder, String name) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return new File(folder, name).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        DFLog.i(TAG, "onResume");
        // 暂停时停止的预览，画面未销毁则在此恢复
        if (surfaceReady) {
            // Preview stopped in onPause is restarted here only if the surface survived; otherwise
            // surfaceCreated starts it.
            initPreview();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        DFLog.i(TAG, "onPause");
        // Stopping preview on every pause pairs with the restart in onResume or surfaceCreated.
        FaceSdk.get().stopPreview();
    }

    private void initPreview() {
        // Any nonzero return is shown to the user with its code.
        int openRes = FaceSdk.get().startPreview(surfaceView);
        if (openRes != 0) {
            Toast.makeText(FaceInputActivity.this, "预览失败" + openRes, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {

        Log.e(TAG, "surfaceCreated 33333333");
        surfaceReady = true;
        initPreview();
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        // Cleared so a later onResume does not start preview on a destroyed surface.
        surfaceReady = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops SDK face work and event delivery while the screen is not visible; onStart
        // registers again.
        FaceSdk.get().stopFaceTask();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy: release");
    }
}
