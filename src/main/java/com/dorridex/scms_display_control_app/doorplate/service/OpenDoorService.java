/*
 * Drives lock 1 through the InfoUtilApi door-control SDK, both for JavaScript callers in a WebView
 * and for a hardware alarm button. initHikOpenDoorEvent has to run first: it stores SDK
 * availability and the "openHKDoor" config flag in static fields, locks the door and registers the
 * button callback, and openDoor refuses to act while either flag is false. The button callback and
 * openDoor both unlock the door; when the SDK returns 0, they start a Timer whose task locks it
 * again after a delay. The flags are static, so every instance sees the values from the last init
 * call in the process.
 */
package com.dorridex.scms_display_control_app.doorplate.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.dorridex.scms_display_control_app.utils.SystemCfgUtils;
import com.hikvision.dmb.AlarmButtonCallback;
import com.hikvision.dmb.util.InfoUtilApi;

import java.io.IOException;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

/**
 *
 * @description
 * 海康威视定制门控SDK调用封装
 *
 */
public class OpenDoorService extends Service {

    /**
     * Static, so an instance that never ran initHikOpenDoorEvent still sees the values left by
     * another instance; until some init runs, both stay false and openDoor returns early.
     */
    private static boolean available = false;
    private static boolean openHKDoor = false;
    //门控锁定等待时间 单位秒
    private static final int LOCK_TIME_SECOND = 5;

    private Context context;
    private SystemCfgUtils systemCfgUtils;


    /**
     * 构造函数
     */
    public OpenDoorService(Context context) {
        this.context = context;
        systemCfgUtils = new SystemCfgUtils(context);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 初始化门禁监听
     */
    @JavascriptInterface
    public  void initHikOpenDoorEvent() throws IOException {
        available = InfoUtilApi.isAvailable();
        String cfg = systemCfgUtils.getConfigByName("openHKDoor");
        // A missing entry counts as disabled; only the exact lowercase string "true" turns door
        // control on.
        openHKDoor = cfg != null && cfg.equals("true");
        if (!openHKDoor) {
            Toast.makeText(context,"未开启门控配置",Toast.LENGTH_LONG).show();
            return ;
        }

        if(!available){
            Toast.makeText(context,"设备不支持门控SDK",Toast.LENGTH_LONG).show();
            return ;
        }
        //初始化时锁上门锁
        InfoUtilApi.setElectricLock(1,true);

        //重新注册监听
        unregisterAlarm();
        // The same callback object is unregistered and then registered, so each init call ends
        // with that one object registered again.
        registerAlarm();

    }


    /**
     * 配置开门事件监听
     */
    AlarmButtonCallback alarmButtonCallback = new AlarmButtonCallback.Stub(){
        // The onOff and count arguments are ignored: every press unlocks, and only a return of 0
        // schedules relocking after LOCK_TIME_SECOND, that is 1000 × 5 = 5000 ms.
        @Override
        public void alarm(int onOff, int count) throws RemoteException {
            //点击门控开门按钮，开门五秒后关门
            int result = InfoUtilApi.setElectricLock(1,false);
            if (result == 0) {
                TimerTask task = new TimerTask() {
                    public void run() {
                        InfoUtilApi.setElectricLock(1,true);
                    }
                };
                // A new Timer is created per press, so two quick presses each schedule their own
                // relock.
                Timer timer = new Timer();
                timer.schedule(task, 1000L * LOCK_TIME_SECOND);
            }
        }
    };

    /**
     * 注册一个监听
     */
    public void registerAlarm() {
        //注册一个监听
        InfoUtilApi.registerAlarmButtonCallback(alarmButtonCallback);
    }

    /**
     * 取消注册监听
     */
    private void unregisterAlarm() {

        //取消注册监听
        InfoUtilApi.unregisterAlarmButtonCallback(alarmButtonCallback);
    }

    /**
     * @description 开门
     */
    @JavascriptInterface
    public String openDoor(int lockTimeSecond){
        String result = "";
        if(!openHKDoor){
            Toast.makeText(context,"未开启门控配置",Toast.LENGTH_LONG).show();
            return "未开启配置";
        }
        if(Objects.isNull(lockTimeSecond)) lockTimeSecond = LOCK_TIME_SECOND;
        if(!available){
            Toast.makeText(context,"设备不支持门控SDK",Toast.LENGTH_LONG).show();
            return "本设备不支持SDK";
        }
        int lockTime = Objects.isNull(lockTimeSecond)?LOCK_TIME_SECOND:lockTimeSecond;
        // Negative delays are rejected before the lock is touched; 0 is accepted and schedules
        // relocking with no delay.
        if (lockTime < 0) {
            return "开门参数错误";
        }
        //开门，lockTime秒后关门
        int openCode = InfoUtilApi.setElectricLock(1,false);
        // SDK result 0 means unlocked and arms the relock, for example lockTime 10 gives 10000 ms;
        // -1 is reported as failure and any other code as a parameter error, and in neither case
        // is a relock scheduled.
        if (openCode == 0) {
            result = "开门成功";
            Toast.makeText(context,"开门成功",Toast.LENGTH_SHORT).show();
            TimerTask task = new TimerTask() {
                public void run() {
                    InfoUtilApi.setElectricLock(1,true);
                }
            };
            Timer timer = new Timer();
            timer.schedule(task, 1000L * lockTime);
        }else if (openCode == -1){
            result = "开门失败";
        }else{
            result = "开门参数错误";
        }
        return result;
    }

    /**
     * Uses the default five-second relock delay.
     */
    @JavascriptInterface
    public String openDoor(){
        return openDoor(LOCK_TIME_SECOND);
    }

}
