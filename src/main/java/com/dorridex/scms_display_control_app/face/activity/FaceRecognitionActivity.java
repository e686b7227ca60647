/*
 * Runs face recognition for up to 20 seconds and opens the door on the first match. onResume
 * starts recognition, resumes preview if the surface exists and starts a countdown that finishes
 * the activity when it reaches zero; onPause stops preview and cancels the countdown.
 * SmartDataEvent type 1 redraws detection boxes and type 0 checks recognition results. On a match
 * it stops preview, calls OpenDoorService.openDoor and finishes two seconds later with
 * isFaceDevice true. Because openDoor reads static flags that only initHikOpenDoorEvent sets, and
 * this activity never calls it, the door opens only if that init ran earlier in the process.
 */
package com.dorridex.scms_display_control_app.face.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.dorridex.scms_display_control_app.R;
import com.dorridex.scms_display_control_app.databinding.ActivityFaceRecognitionBinding;
import com.dorridex.scms_display_control_app.doorplate.service.OpenDoorService;
import com.hikvision.smarteyes.smartdev.FaceSdk;
import com.hikvision.smarteyes.smartdev.data.FaceIdentifyData;
import com.hikvision.smarteyes.smartdev.data.FaceLocationData;
import com.hikvision.smarteyes.smartdev.data.FaceRectF;
import com.hikvision.smarteyes.smartdev.data.FaceRectView;
import com.hikvision.smarteyes.smartdev.data.SmartDataEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *
 * @description
 * 人脸识别界面
 *
 */
public class FaceRecognitionActivity extends AppCompatActivity implements View.OnClickListener, SurfaceHolder.Callback {
    private SurfaceView surfaceView;
    private FaceRectView faceRectView;
    private SurfaceHolder mHolder;
    private int activityId;
    private Boolean faceSdkInit = false;
    private boolean surfaceReady = false;
    /**
     * Recreated on each onResume and cancelled in onPause, so each return to the screen restarts
     * the full 20 seconds.
     */
    private CountDownTimer countDownTimer;
    private TextView countdownTextView;
    private OpenDoorService openDoorService;

    private ActivityFaceRecognitionBinding recognitionBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            activityId = b.getInt("activityId");
        }
        //人脸服务未初始化成功则直接返回
        if (FaceSdk.get().init(this) != 0) {
            Toast.makeText(this,"设备不支持人脸SDK",Toast.LENGTH_SHORT).show();
            setResult(activityId, returnIsFaceDevice(false));
            finish();
            return;
        }else {
            faceSdkInit = true;
        }
        recognitionBinding = ActivityFaceRecognitionBinding.inflate(getLayoutInflater());
        requestWindowFeature(Window.FEATURE_NO_TITLE);  //隐藏标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //设置全屏
        setContentView(recognitionBinding.getRoot());
        surfaceView = recognitionBinding.faceInputSurfaceview;
        faceRectView = recognitionBinding.faceInputFacerectview;
        // A plain instance used only for openDoor; its door flags are the static ones set by any
        // earlier init.
        openDoorService = new OpenDoorService(this);

        faceRectView.setDrawConfig(16711936, 2, false, false);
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
        recognitionBinding.btnLeftReturn.setOnClickListener(this);
        //设置surface回调，准备接收视频数据
        mHolder = surfaceView.getHolder();
        //设置Surface生命周期回调
        mHolder.addCallback(this);

        countdownTextView = recognitionBinding.countdownTextView;

        // Guarded because onStart runs on each return to the screen.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recognition is started before preview; preview itself resumes only if the surface still
        // exists, otherwise surfaceCreated starts it.
        FaceSdk.get().startFaceRecog();
        // 暂停时停止的预览，画面未销毁则在此恢复
        if (surfaceReady) {
            initPreview();
        }
        awaitFinish();
        Toast.makeText(this,"人脸识别开启成功",Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        FaceSdk.get().stopPreview();
        // Cancelling here keeps a paused screen from being finished by the timer; onResume starts
        // a new countdown.
        countDownTimer.cancel();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops SDK face work and removes the EventBus subscriber while hidden; onStart registers
        // it again.
        FaceSdk.get().stopFaceTask();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == recognitionBinding.btnLeftReturn.getId()) {
            setResult(activityId, returnIsFaceDevice(true));
            this.finish();
        }
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        surfaceReady = true;
        initPreview();
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        surfaceReady = false;
    }
    /**
     * 人脸检测、识别数据回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SmartDataEvent event) {
        switch (event.getDataType()) {
            // Type 0 carries recognition results and type 1 detection boxes; other types are
            // ignored.
            case 0: //人脸识别
                showRecognitionResult();
                break;
            case 1: //人脸检测
                showFaceDetectResult();
                break;
            default:
                break;
        }
    }

    private void initPreview() {
        int openRes = FaceSdk.get().startPreview(surfaceView);
        if (openRes != 0) {
            Toast.makeText(FaceRecognitionActivity.this, "预览失败" + openRes, Toast.LENGTH_SHORT).show();
        }
    }

    //显示人脸检测结果
    private void showFaceDetectResult() {
        FaceLocationData[] faceList = FaceSdk.get().getFaceLocationDatas();
        if (faceList == null) {
            return;
        }
        FaceLocationData data;
        // Each face overwrites the previous rectangles, so with several faces only the last one's
        // boxes remain drawn.
        for (int i = 0; i < faceList.length; i++) {
            data = faceList[i];
            FaceRectF[] rects = data.getFaceRectFS();
            faceRectView.setFaceRectFs(rects);
        }
    }

    //显示人脸识别结果
    private void showRecognitionResult() {
        FaceIdentifyData[] identifyList = FaceSdk.get().getIdentifyResultDatas();
        if (identifyList == null) {
            return;
        }
        FaceIdentifyData identifyData;
        for (int i = 0; i < identifyList.length; i++) {
            identifyData = identifyList[i];
            // A negative similarity counts as a failed match; the loop moves on to the next
            // result.
            if (identifyData.getSim() < 0){
                Toast.makeText(FaceRecognitionActivity.this,"识别失败",Toast.LENGTH_SHORT).show();
                continue;
            }
            Toast.makeText(FaceRecognitionActivity.this,"识别成功",Toast.LENGTH_SHORT).show();
            // On the first non-negative similarity, preview stops and the door is opened with the
            // default delay, its status string discarded. The activity then finishes after 2 ×
            // 1000 = 2000 ms.
            FaceSdk.get().stopPreview();
            openDoorService.openDoor();
            // 识别成功立即关闭预览，等待2秒后退出识别窗口
            surfaceView.postDelayed(() -> {
                setResult(activityId, returnIsFaceDevice(true));
                this.finish();
            }, 2 * 1000);
            // Leaving the loop means later results in the same batch are ignored once one match
            // has opened the door.
            break;
        }
    }

    /**
     * Counts 20000 ms in 1000 ms ticks; the label shows whole seconds left, e.g. 19500 ms gives
     * 19, and finishing on timeout sets no result.
     */
    private void awaitFinish() {
        countDownTimer = new CountDownTimer(20000, 1000) {
            public void onTick(long millisUntilFinished) {
                long remainingTimeInSeconds = millisUntilFinished / 1000;
                countdownTextView.setText(getString(R.string.face_recognition_time, "" +  remainingTimeInSeconds));
            }

            public void onFinish() {
                FaceRecognitionActivity.this.finish();
            }
        }.start();
    }
}
