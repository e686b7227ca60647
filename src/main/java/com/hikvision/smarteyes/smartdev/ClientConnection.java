/*
 * Forwards requests from the app layer to a remote face-analysis service over Binder, and routes
 * the results the service pushes back to one of two listeners. A single shared instance looks the
 * service up by name through ServiceManager on every call and turns each parameter object into
 * JSON with Gson. Each call returns the service's int result, or 1201 when no service is found and
 * -2 when a call or I/O step fails. Large payloads go out as a MemoryFile descriptor, and large
 * results come back as a descriptor holding a 4-byte length followed by JSON. bindRemoteService
 * has to run first, because it stores the Context, registers the boot receiver and starts the loop
 * that registers the result callback. Every handler that catches RemoteException calls
 * restartServer, which kills the service process at a limited rate.
 */
package com.hikvision.smarteyes.smartdev;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.MemoryFile;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hikvision.dmb.system.InfoSystemApi;
import com.hikvision.smarteyes.aidl.FaceRemoteInterface;
import com.hikvision.smarteyes.aidl.IFaceDataListener;
import com.hikvision.smarteyes.facelib.FaceBuildBean;
import com.hikvision.smarteyes.facelib.PfdInfo;
import com.hikvision.smarteyes.smartdev.data.FaceConfig;
import com.hikvision.smarteyes.smartdev.data.FrameData;
import com.hikvision.smarteyes.smartdev.data.GestureDetectConfig;
import com.hikvision.smarteyes.smartdev.data.MotionDetectConfig;
import com.hikvision.smarteyes.smartdev.data.ParamData;
import com.hikvision.smarteyes.smartdev.data.QRCodeDetectConfig;
import com.hikvision.smarteyes.smartdev.data.SmartVersionInfo;
import com.hikvision.smarteyes.smartdev.data.TaskParam;
import com.hikvision.smarteyes.smartdev.smartboard.PreviewConfig;
import com.hikvision.smarteyes.utils.BytesUtils;
import com.hikvision.smarteyes.utils.DebugSwitch;
import com.hikvision.smarteyes.utils.ThreadPoolUtil;
import com.hikvision.smarteyes.utils.log.DFLog;

import java.io.DataInputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 业务层与smartservice通信封装
 */
public class ClientConnection {
    private static final String TAG = "ClientConnection";

    /**
     * Set only by bindRemoteService and used by getService when no binder is registered, so
     * bindRemoteService must run before any other call can bring the service back.
     */
    private Context mContext = null;
    /**
     * The package name does two jobs: it is the component package in both intents, and it is the
     * process name that restartServer passes to pkill.
     */
    private static final String REMOTE_SERVICE_PACKAGE_NAME = "com.hikvision.smarteyes";
    private static final String REMOTE_SERVICE_CLASS_NAME =
            "com.hikvision.smarteyes.service.SmartFaceService";
    /**
     * The one shared instance; getInstance creates it lazily under the class lock.
     */
    private static ClientConnection clientConnection;
    /**
     * onServiceConnected stores this, but getService finds the service by name through
     * ServiceManager and does not read this field.
     */
    private IBinder smartBinder;
    /**
     * Non-null exactly while the receiver is registered. unBindRemoteService uses it as the flag
     * that decides whether to unregister and unbind.
     */
    private ServerBootBroadCastReceiver serverBroadCastReceiver;
    /**
     * Created lazily on Android S and later, and reused so that bindService, getService's rebind
     * and unbindService all pass the same connection object.
     */
    private MyServiceConnection myServiceConnection;
    /**
     * Wall-clock milliseconds of the last kill; 0 means no kill has happened yet.
     */
    private long lastRestartTime = 0;
    /**
     * Volatile because callers write it through the setters while faceDataCall reads it on a
     * binder thread.
     */
    private volatile FaceDataResultListener soloDataListener;
    private volatile FaceDataResultListener hiDataListener;
    /**
     * The one callback object handed to the service. The same instance goes to RegisterListener
     * and to UnRegisterListener.
     */
    private IFaceDataListener faceDataListener = new IFaceDataListener.Stub() {
        @Override
        public void faceDataCall(int type, int code, String json, ParcelFileDescriptor pfd)
                throws RemoteException {
            // Types 1 and 3 both go to soloDataListener and type 2 goes to hiDataListener. Any
            // other type is dropped without a log. This runs on a binder thread, not the main
            // thread, so each listener field is read once: another thread may set it to null.
            if (type == 1 || type == 3) {
                FaceDataResultListener listener = soloDataListener;
                if (null == listener) {
                    DFLog.i(TAG, "faceDataCall: type = " + type + ",listener null");
                    return;
                }
                // The descriptor is passed on as received, and this method never closes it, so the
                // listener handles it.
                listener.onResult(code, json, pfd);
            } else if (type == 2) {
                FaceDataResultListener listener = hiDataListener;
                if (null == listener) {
                    DFLog.i(TAG, "faceDataCall: type = " + type + ",listener null");
                    return;
                }
                listener.onResult(code, json, pfd);
            }
        }
    };

    /**
     * Synchronized so that two threads calling this for the first time at once still create only
     * one instance. The instance holds no Context until bindRemoteService is called.
     */
    public static synchronized ClientConnection getInstance() {
        if (clientConnection == null) {
            clientConnection = new ClientConnection();
        }
        return clientConnection;
    }


    /**
     * 获取算法层远程接口
     *
     * @return 远程接口，服务不可用时为null（并尝试重新拉起服务）
     */
    private FaceRemoteInterface getService() {
        // The lookup runs on every call rather than being cached, so a service that was killed and
        // restarted is picked up by the next call.
        IBinder binder = ServiceManager.getService("SMARTFACE_SERVICE");
        if (binder != null) {
            FaceRemoteInterface faceRemoteInterface = FaceRemoteInterface.Stub.asInterface(binder);
            if (faceRemoteInterface == null) {
                DFLog.e(TAG, "faceRemoteInterface is null");
                return null;
            } else {
                return faceRemoteInterface;
            }
        } else {
            DFLog.e(TAG, "binder is null,service may be died.");
            // Builds the same intent as bindRemoteService, so a missing service is bound or
            // started again from inside any call.
            Intent intent = new Intent();
            intent.putExtra("interface_version", 4);
            intent.setComponent(new ComponentName(REMOTE_SERVICE_PACKAGE_NAME,
                    REMOTE_SERVICE_CLASS_NAME));
            // On S and later this binds with myServiceConnection, and on earlier releases it
            // starts the service. Either way this call still returns null, so the caller gets 1201
            // and a later call may find the new binder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                DFLog.i(TAG, "bindRemoteService: bindService " +
                        mContext.bindService(intent, myServiceConnection, Context.BIND_AUTO_CREATE));
            } else {
                mContext.startService(intent);
            }
            return null;
        }
    }

    /**
     * @desc 绑定算法层服务
     * @param: [context]
     * @return 0
     */
    public int bindRemoteService(Context context) {
        Intent intent = new Intent();
        intent.putExtra("interface_version", 4);
        intent.setComponent(new ComponentName(REMOTE_SERVICE_PACKAGE_NAME,
                REMOTE_SERVICE_CLASS_NAME));
        // Stored before the bind or start below, because getService's fallback also needs it.
        mContext = context;
        // The start mechanism here matches the one in getService: bind on S and later, start
        // before S.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (myServiceConnection == null) {
                myServiceConnection = new MyServiceConnection();
            }
            DFLog.i(TAG, "bindRemoteService: bindService " +
                    mContext.bindService(intent, myServiceConnection, Context.BIND_AUTO_CREATE));
        } else {
            mContext.startService(intent);
        }
        // When the service broadcasts its boot action, for example after restartServer has killed
        // it, the listener gets registered again. The receiver is registered once until
        // unBindRemoteService unregisters it.
        if (serverBroadCastReceiver == null) {
            serverBroadCastReceiver = new ServerBootBroadCastReceiver();
            IntentFilter intentFilter = new IntentFilter(ServerBootBroadCastReceiver.ACTION_NAME);
            context.registerReceiver(serverBroadCastReceiver, intentFilter);
        }
        // Registration runs on a pool thread and keeps retrying, so this method returns before the
        // service has accepted the listener.
        registListener();
        DFLog.i(TAG, "bindRemoteService:registListener.");
        // Always 0; whether the service is reachable shows up only in later calls and in the
        // registration log.
        return 0;
    }

    /**
     * 静止，拍头像，动作检测参数配置
     *
     * @param config 检测配置参数
     * @return 0成功 其他失败
     */
    public int setMotionDetectParam(MotionDetectConfig config) {
        // A RemoteException gives -2, a failed remote call; 1201 is returned only when no binder
        // is found.
        int ret = 0;
        try {
            // Gson serializes the config before the service lookup. A null config becomes the JSON
            // text null and is still sent.
            Gson gson = new Gson();
            String str = gson.toJson(config);
            FaceRemoteInterface faceRemoteInterface = getService();
            if (faceRemoteInterface == null) {
                return 1201;
            }
            ret = faceRemoteInterface.setMotionDetectParam(str);
            DFLog.i(TAG, "setMotionDetectParam: str = " + str + ",ret = " + ret);
        } catch (RemoteException e) {
            e.printStackTrace();
            restartServer();
            ret = -2;
        }
        return ret;
    }

    /**
     * 动作监测使能
     *
     * @param config 手势检测配置
     * @return 0成功 其他失败
     */
    public int setGestureDetectParam(GestureDetectConfig config) {
        int ret = 0;
        try {
            Gson gson = new Gson();
            String str = gson.toJson(config);
            // Same sequence as setMotionDetectParam: serialize, look up the service, call it, and
            // log the JSON with its result.
            FaceRemoteInterface faceRemoteInterface = getService();
            if (faceRemoteInterface == null) {
                return 1201;
            }
            ret = faceRemoteInterface.setGestureDetectParam(str);
            DFLog.i(TAG, "setGestureDetectParam: str = " + str + ",ret = " + ret);
        } catch (RemoteException e) {
            e.printStackTrace();
            restartServer();
            ret = -2;
        }
        return ret;
    }

    public int setQRCodeDetectParam(QRCodeDetectConfig config) {
        int ret = 0;
        try {
            Gson gson = new Gson();
            String str = gson.toJson(config);
            // The QR config follows the same path: JSON out, the service's int back, and 1201 or
            // -2 from the local checks.
            FaceRemoteInterface faceRemoteInterface = getService();
            if (faceRemoteInterface == null) {
                return 1201;
            }
            ret = faceRemoteInterface.setQRCodeDetectParam(str);
            DFLog.i(TAG, "setGestureDetectParam: str = " + str + ",ret = " + ret);
        } catch (RemoteException e) {
            e.printStackTrace();
            restartServer();
            ret = -2;
        }
        return ret;
    }

    /**
     * @return 0 成功
     * @desc 恢复hi默认参数
     */
    public int hiRest() {
        int ret = 0;
        try {
            // Sends no payload; the result comes straight from the service's reset call.
            FaceRemoteInterface faceRemoteInterface = getService();
            if (faceRemoteInterface == null) {
                return 1201;
            }
            ret = faceRemoteInterface.hiReset();
            DFLog.i(TAG, "hiReset:  ret = " + ret);
        } catch (RemoteException e) {
            e.printStackTrace();
            restartServer();
            ret = -2;
        }
        return ret;
    }

    /**
     * @desc 注册监听，注册返回值大于0时每500ms重试
     */
    private void registListener() {
        // Each try calls RegisterListener. While no binder exists, each try also rebinds or
        // restarts the service through getService. For example, if the service appears on the
        // fourth try, registration ends about 1500 ms after the first try. There is no upper bound
        // on the number of tries.
        ThreadPoolUtil.getInstance().exe(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    //监听结果
                    if (RegisterListener(faceDataListener) > 0) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            // The interrupt is only printed, so the loop keeps going after it.
                            e.printStackTrace();
                        }
                    } else {
                        break;
                    }
                }
                DFLog.i(TAG, "onServiceConnected:RegisterListener end.");
            }});
    }

    /**
     * Registered by bindRemoteService for the service's boot action. Each broadcast starts a new
     * registration loop, because a freshly started service does not yet hold the callback.
     */
    class ServerBootBroadCastReceiver extends BroadcastReceiver {
        /** 视频服务启动广播 */
        public static final String ACTION_NAME = "com.hikvision.smarteyes.BOOT";

        @Override
        public void onReceive(Context context, Intent intent) {
            registListener();
            DFLog.i(TAG, "ServerBootBroadCastReceiver:registListener.");
        }
    }

    class MyServiceConnection implements ServiceConnection{
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            smartBinder = service;
            DFLog.i(TAG, "onServiceConnected.");
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Only logs. Recovery comes from getService's lookup on the next call and from the
            // boot broadcast.
            DFLog.e(TAG, "onServiceDisconnected!!!!!!!!!!");
        }
    }

    private void restartServer() {
        // Kills the remote package at most once per 30000 ms. Because lastRestartTime starts at 0,
        // the first failure always kills. For example, a second failure 12000 ms after a kill only
        // gets logged by the caller. lastRestartTime is read and written without a lock.
        if (System.currentTimeMillis() - lastRestartTime > 30000) {
            // The timestamp is stored before the kill, so a kill that throws still opens the wait
            // window.
            lastRestartTime = System.currentTimeMillis();
            try {
                // Sends pkill -9 for the service package through the system API, and ignores any
                // exception it throws.
                InfoSystemApi.execCommand("pkill -9 " + REMOTE_SERVICE_PACKAGE_NAME);
            } catch (Exception e) {
                // ignore
            }
            DFLog.i(TAG, "restartServer:kill service end.");
        }
    }

    /**
     * @desc 解绑
     * @param: context
     * @return 反注册监听的结果
     */
    public synchronized int unBindRemoteService(Context context) {
        // This is synchronized and nulls the field, so a second call skips unregisterReceiver and
        // unbindService, which would otherwise throw for an unknown receiver or connection. It
        // returns 1201 if the service is gone.
        if (serverBroadCastReceiver != null) {
            // The receiver is unregistered first and the field is cleared, so the unbind below
            // runs only once for each registration.
            context.unregisterReceiver(serverBroadCastReceiver);
            serverBroadCastReceiver = null;
            // Unbinding happens only on S and later, matching the versions on which
            // bindRemoteService binds rather than starts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                context.unbindService(myServiceConnection);
            }
        }
        // Runs even on a repeated call, so the service is asked to drop the callback each time.
        return UnRegisterListener(faceDataListener);
    }

    /**
     * @desc 设置类型1、3的结果监听
     * @param: [listener]
     */
    public void setSoloDataListener(FaceDataResultListener listener) {
        // Passing null makes faceDataCall drop type 1 and 3 results after logging them.
        this.soloDataListener = listener;
    }

    /**
     * @desc hisi请通过此函数监听
     * @param: [listener]
     */
    public void setHiDataListener(FaceDataResultListener listener) {
        // Passing null makes faceDataCall drop type 2 results after logging them.
        this.hiDataListener = listener;
    }

    /**
     * 发送人脸任务
     *
     * @param param 任务参数
     * @return 算法层返回值
     */
    public int setFaceTask(TaskParam param) {
        int ret = 0;
        try {
            Gson gson = new Gson();
            // The task is sent as Gson JSON, and the service's result is returned unchanged.
            String str = gson.toJson(param);
            FaceRemoteInterface faceRemoteInterface = getService();
            if (faceRemoteInterface == null) {
                return 1201;
            }
            ret = faceRemoteInterface.setFaceTask(str);
            DFLog.i(TAG, "setFaceTask: str = " + str + ",ret = " + ret);
        } catch (RemoteException e) {
            e.printStackTrace();
            restartServer();
            ret = -2;
        }
        return ret;
    }

    /**
     * 切换摄像头
     *
     * @param paramType 切换方式
     * @return 0 成功 其他失败
     */
    public int switchCameraDirection(int paramType) {
        int ret = 0;
        try {
            FaceRemoteInterface faceRemoteInterface = getService();
            if (faceRemoteInterface == null) {
                return 1201;
            }
            // The int goes to the service unchanged; no JSON is involved.
            ret = faceRemoteInterface.switchCameraDirection(paramType);
            DFLog.i(TAG, "switchCameraDirection: str = " + paramType + ",ret = " + ret);
        } catch (RemoteException e) {
            e.printStackTrace();
            restartServer();
            ret = -2;
        }
        return ret;
    }

    /**
     * @desc 获取摄像头方向
     * @return 摄像头方向
     */
    public int getCameraDirection() {
        int ret = 0;
        try {
            FaceRemoteInterface faceRemoteInterface = getService();
            if (faceRemoteInterface == null) {
                return 1201;
            }
            // The direction shares one int with the local codes 1201 and -2, so a caller has to
            // rule those out before reading it as a direction.
            ret = faceRemoteInterface.getCameraDirection();
            DFLog.i(TAG, "getCameraDirection" + ret);
        } catch (RemoteException e) {
            e.printStackTrace();
            restartServer();
            ret = -2;
        }
        return ret;
    }

    /**
     * 动态配置参数
     *
     * @param param 参数
     * @return 0成功 其他失败
     */
    public int setParam(ParamData param) {
        int ret = 0;
        try {
            Gson gson = new Gson();
            String str = gson.toJson(param);
            FaceRemoteInterface faceRemoteInterface = getService();
            if (faceRemoteInterface == null) {
                return 1201;
            }
            // Same as the other setters, but no log line is written for the JSON or the result.
            ret = faceRemoteInterface.setParam(str);
        } catch (RemoteException e) {
            e.printStackTrace();
            restartServer();
            ret = -2;
        }
        return ret;
    }

    /**
     * 外部提供图像数据，通过共享内存传给算法层
     *
     * @return 0 服务不可用时1201 异常时-2
     */
    public int setFrameData(FrameData frameData) {
        // The metadata is copied into a new object so that clearing the pixel buffer below leaves
        // the caller's frame unchanged. The pixel array itself is shared by reference, not copied.
        FrameData copyFrame = new FrameData();
        if (frameData == null) {
            // A null frame is sent as a 1-byte buffer with sequence 0 and width and height 0. Its
            // data type and timestamp keep the defaults of a new FrameData.
            byte[] data = new byte[1];
            copyFrame.setYuvData(data);
            copyFrame.setFaceSeq(0);
            copyFrame.setDataWidth(0);
            copyFrame.setDataHeight(0);
        } else {
            copyFrame.setYuvData(frameData.getYuvData());
            copyFrame.setFaceSeq(frameData.getFaceSeq());
            copyFrame.setDataWidth(frameData.getDataWidth());
            copyFrame.setDataHeight(frameData.getDataHeight());
            copyFrame.setDataType(frameData.getDataType());
            copyFrame.setTimeStamp(frameData.getTimeStamp());
        }

        ParcelFileDescriptor descriptor = null;
        OutputStream os = null;
        MemoryFile memoryFile = null;
        try {
            Gson gson = new Gson();
            byte[] yuv = copyFrame.getYuvData();
            // The shared region is sized to the pixel buffer. For a null frame that is 1 byte, and
            // that same length goes to the service.
            memoryFile = new MemoryFile("frame", yuv.length);
            os = memoryFile.getOutputStream();
            os.write(yuv);
            // MemoryFile has no public descriptor getter, so it is reached by reflection. If the
            // method is missing, the NoSuchMethodException is printed and this method returns -2.
            Method declaredMethod =
                    MemoryFile.class.getDeclaredMethod("getFileDescriptor");
            FileDescriptor fd = (FileDescriptor) declaredMethod.invoke(memoryFile);
            // The lookup comes after the memory is filled. On 1201 the finally block still closes
            // the stream and the memory file.
            FaceRemoteInterface faceRemoteInterface = getService();
            if (faceRemoteInterface == null) {
                return 1201;
            }
            // The duplicate is what is sent over Binder. It is closed in finally after the remote
            // call returns.
            descriptor = ParcelFileDescriptor.dup(fd);
            // The pixels are cleared before serializing, so the JSON holds only the sequence,
            // size, type and timestamp, while the pixel bytes travel through shared memory.
            copyFrame.setYuvData(null);
            String str = gson.toJson(copyFrame);
            // The service's return value is not kept; reaching the next line means this method
            // returns 0.
            faceRemoteInterface.setFrameData(descriptor, yuv.length, str);
            memoryFile.close();
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
            restartServer();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (memoryFile != null) {
                memoryFile.close();
            }
            if (descriptor != null) {
                try {
                    descriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached after any caught exception.
        return -2;
    }

    /**
     * @desc   添加外部库列表
     * @param: [addList]
     * @return 算法层返回值，服务不可用时1201，异常时-2
     */
    public int addCloudFaceList(List<String> addList) {
        ParcelFileDescriptor descriptor = null;
        OutputStream os = null;
        MemoryFile memoryFile = null;
        try {
            Gson gson = new Gson();
            // A null list serializes to the text null, which is still written to shared memory and
            // sent.
            String str = gson.toJson(addList);
            // getBytes uses the platform default charset, which is UTF-8 on Android. jsonBytes.length
            // is the byte count, not the string length, and that byte count is what the service
            // receives.
            byte[] jsonBytes = str.getBytes();
            memoryFile = new MemoryFile("frame", jsonBytes.length);
            os = memoryFile.getOutputStream();
            os.write(jsonBytes);
            Method declaredMethod =
                    MemoryFile.class.getDeclaredMethod("getFileDescriptor");
            FileDescriptor fd = (FileDescriptor) declaredMethod.invoke(memoryFile);
            FaceRemoteInterface faceRemoteInterface = getService();
            if (faceRemoteInterface == null) {
                return 1201;
            }
            descriptor = ParcelFileDescriptor.dup(fd);
            // The service's result is read before finally closes the stream, the memory file and
            // the duplicate descriptor.
            return faceRemoteInterface.addCloudFaceList(descriptor, jsonBytes.length);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
            restartServer();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (memoryFile != null) {
                memoryFile.close();
            }
            if (descriptor != null) {
                try {
                    descriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return -2;
    }


    /**
     * @desc 监听同步
     * @param: [listener]
     * @return 算法层返回值，服务不可用或异常时1201
     */
    public int RegisterListener(IFaceDataListener listener) {
        // Starts at 1201, so both a missing service and a RemoteException return 1201, and
        // registListener keeps retrying.
        int ret = 1201;
        try {
            FaceRemoteInterface faceRemoteInterface = getService();
            if (faceRemoteInterface == null) {
                return 1201;
            }
            // On success, the service's result decides whether registListener stops (0 or
            // negative) or tries again.
            ret = faceRemoteInterface.RegisterFaceDataListener(listener);
        } catch (RemoteException e) {
            DFLog.e(TAG, "RegisterListener excep = " + e);
            e.printStackTrace();
            restartServer();
        }
        DFLog.i(TAG, "RegisterListener ret = " + ret);
        return ret;
    }

    /**
     * @desc 获取底库人脸数据
     * @param: [path, param]
     * @return 读取到的数据，失败时为null
     */
    public PfdInfo GetCloudFaceData(String path, int param) {
        PfdInfo res;
        try {
            Log.i(TAG, "GetCloudFaceData");
            FaceRemoteInterface faceRemoteInterface = getService();
            if (faceRemoteInterface == null){
                return null;
            }
            // The descriptor from the service goes to PfdInfo.readPfdData; this method does not
            // close it.
            ParcelFileDescriptor libPfd = faceRemoteInterface.getCloudFaceData(path, param);
            // A new PfdInfo built with (0, 0) is filled from the descriptor and returned. A
            // missing service or a RemoteException returns null.
            res = new PfdInfo(0, 0);
            res.readPfdData(libPfd);
            Log.i(TAG, "GetCloudFaceData: libPfd = " + libPfd);
            return res;
        } catch (RemoteException e) {
            e.printStackTrace();
            restartServer();
        }
        Log.e(TAG, "GetCloudFaceData res = 0");
        return null;
    }

    /**
     * @desc 判断底库文件是否存在
     * @param: [name]
     * @return 0 存在 1000 不存在 1201 服务不可用 -2 调用失败
     */
    public int isFaceExist(String name) {
        try {
            FaceRemoteInterface faceRemoteInterface = getService();
            if (faceRemoteInterface == null){
                return 1201;
            }
            // The service's boolean becomes 0 when the library exists and 1000 when it does not,
            // keeping the int codes used elsewhere.
            return faceRemoteInterface.isFaceExist(name) ? 0 : 1000;
        } catch (RemoteException e) {
            e.printStackTrace();
            restartServer();
        }
        Log.e(TAG, "isFaceExist res = -2");
        return -2;
    }

    /**
     * @desc   删除本地库
     * @param: name
     */
    public int DelCloudFaceData(String name) {
        try {
            FaceRemoteInterface faceRemoteInterface = getService();
            if (faceRemoteInterface == null){
                return 1201;
            }
            // The service's delete result is returned unchanged; 1201 and -2 are the only local
            // codes.
            return faceRemoteInterface.delCloudFaceData(name);
        } catch (RemoteException e) {
            e.printStackTrace();
            restartServer();
        }
        Log.e(TAG, "DelCloudFaceData res = -2");
        return -2;
    }

    /**
     * @desc   删除所有本地库
     */
    public int DelAllFaceData() {
        try {
            FaceRemoteInterface faceRemoteInterface = getService();
            if (faceRemoteInterface == null) {
                return 1201;
            }
            // Deletes every library in one remote call; the service's result is returned
            // unchanged.
            return faceRemoteInterface.delAllFaceData();
        } catch (RemoteException e) {
            e.printStackTrace();
            restartServer();
        }
        DFLog.e(TAG, "DelAllFaceData res = -2");
        return -2;
    }

    /**
     * @desc 获取同一路径下所有底库文件库名
     * @param: []
     * @return 库名列表，失败时为null
     */
    public List<String> GetAllCloudFace() {
        List<String> faceNames = null;
        try {
            Log.i(TAG, "GetAllCloudFace");
            FaceRemoteInterface faceRemoteInterface =  getService();
            if (faceRemoteInterface == null) {
                return null;
            }
            // The reply is a descriptor holding a 4-byte length decoded by
            // BytesUtils.byteArrayToInt, followed by that many bytes of JSON naming the libraries.
            ParcelFileDescriptor libPfd = faceRemoteInterface.getAllCloudFace();
            DataInputStream is = new DataInputStream(new FileInputStream(libPfd.getFileDescriptor()));
            byte[] jsonLength = new byte[4];
            // readFully throws EOFException, an IOException, if the stream ends before the
            // requested bytes, so a short reply leads to null.
            is.readFully(jsonLength, 0, 4);
            int jsonLen = BytesUtils.byteArrayToInt(jsonLength);
            byte[] jsonBuf = new byte[jsonLen];
            is.readFully(jsonBuf, 0, jsonLen);
            is.close();
            libPfd.close();
            Gson gson = new Gson();
            // Decoded with the platform default charset, which is UTF-8 on Android.
            String jsonStr = new String(jsonBuf);
            // Only RemoteException and IOException are caught here. Other exceptions, for example
            // from Gson parsing, reach the caller, whereas GetFaceBuildResult catches them too.
            faceNames = gson.fromJson(jsonStr, new TypeToken<List<String>>() {
            }.getType());
            Log.i(TAG, "GetAllCloudFace: libPfd = " + libPfd);
            return faceNames;
        } catch (RemoteException e) {
            e.printStackTrace();
            restartServer();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "GetAllCloudFace res = 0");
        return null;
    }

    /**
     * @desc 获取人脸构建结果
     * @param: []
     * @return 构建结果列表，失败时为null
     */
    public List<FaceBuildBean> GetFaceBuildResult() {
        try {
            FaceRemoteInterface faceRemoteInterface = getService();
            if (faceRemoteInterface == null) {
                return null;
            }
            // Same reply layout as GetAllCloudFace: a 4-byte length, then a JSON list, here of
            // FaceBuildBean.
            ParcelFileDescriptor pfd = faceRemoteInterface.getfaceBuildResult();
            DataInputStream is = new DataInputStream(new FileInputStream(pfd.getFileDescriptor()));
            byte[] jsonLength = new byte[4];
            is.readFully(jsonLength, 0, 4);
            int jsonLen = BytesUtils.byteArrayToInt(jsonLength);
            byte[] jsonBuf = new byte[jsonLen];
            is.readFully(jsonBuf, 0, jsonLen);
            is.close();
            pfd.close();
            Gson gson = new Gson();
            String jsonStr = new String(jsonBuf);
            List<FaceBuildBean> buildResults = gson.fromJson(jsonStr,
                    new TypeToken<List<FaceBuildBean>>() {
                    }.getType());
            DFLog.i(TAG, "GetFaceBuildResult: str = " + jsonStr);
            return buildResults;
        } catch (RemoteException e) {
            e.printStackTrace();
            restartServer();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        DFLog.e(TAG, "GetFaceBuildResult res = 0");
        return null;
    }

    /**
     * @desc   反注册监听
     * @param: [listener]
     * @return 算法层返回值，异常时-2
     */
    public int UnRegisterListener(IFaceDataListener listener) {
        // Reached from unBindRemoteService. It must get the same stub instance that was
        // registered.
        int ret = 0;
        try {
            Log.i(TAG, "UnRegisterListener");
            FaceRemoteInterface faceRemoteInterface = getService();
            if (faceRemoteInterface == null) {
                return 1201;
            }
            ret = faceRemoteInterface.UnRegisterFaceDataListener(listener);
        } catch (RemoteException e) {
            e.printStackTrace();
            restartServer();
            ret = -2;
        }
        Log.i(TAG, "UnRegisterListener res = " + ret);
        return ret;
    }

    /**
     * 人脸检测参数设置
     */
    public int setFaceConfig(FaceConfig config) {
        int ret = 0;
        try {
            Log.i(TAG, "setFaceConfig");
            Gson gson = new Gson();
            // The config goes out as JSON. The log line below prints 0, 1201 is not logged because
            // it returns early, and -2 is logged.
            String jsonStr = gson.toJson(config);
            FaceRemoteInterface faceRemoteInterface = getService();
            if (faceRemoteInterface == null) {
                return 1201;
            }
            ret = faceRemoteInterface.setFaceConfig(jsonStr);
        } catch (RemoteException e) {
            e.printStackTrace();
            restartServer();
            ret = -2;
        }
        Log.e(TAG, "setFaceConfig res = " + ret);
        return ret;
    }

    public FaceConfig getFaceConfig() {
        FaceConfig faceConfig = null;
        try {
            FaceRemoteInterface faceRemoteInterface = getService();
            if (null == faceRemoteInterface) {
                return null;
            }
            // Gson turns a null string from the service into a null config, so null can mean no
            // service, a RemoteException, or an empty reply.
            String jsonStr = faceRemoteInterface.getFaceConfig();
            Gson gson = new Gson();
            faceConfig = gson.fromJson(jsonStr, new TypeToken<FaceConfig>() {
            }.getType());
        } catch (RemoteException e) {
            e.printStackTrace();
            restartServer();
        }
        return faceConfig;
    }

    /**
     * 获取底层返回的版本信息
     *
     * @return 版本信息，失败时为null
     */
    public SmartVersionInfo getSmartVersion() {
        SmartVersionInfo smartVersionInfo = null;
        try {
            FaceRemoteInterface faceRemoteInterface = getService();
            if (null == faceRemoteInterface) {
                return null;
            }
            // The catch below takes every exception, including RemoteException, and does not call
            // restartServer, so a failed version query never kills the service.
            String jsonStr = faceRemoteInterface.getVersionInfo();
            Gson gson = new Gson();
            smartVersionInfo = gson.fromJson(jsonStr, new TypeToken<SmartVersionInfo>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        DFLog.i(TAG, "getSmartVersion smartVersionInfo = " + smartVersionInfo);
        return smartVersionInfo;
    }

    /**
     * 检测hi版本
     *
     * @return 算法层返回的版本信息，服务不可用或异常时为null
     */
    public String checkHiversion() {
        String res = null;
        try {
            FaceRemoteInterface faceRemoteInterface = getService();
            if (faceRemoteInterface != null) {
                // The result stays null when no service is found, so null covers both that case
                // and a RemoteException.
                res = faceRemoteInterface.checkHiVersion();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            restartServer();
        }
        Log.i(TAG, "checkHiversion res = " + res);
        return res;
    }

    /**
     * 设置预览数据配置
     *
     * @param config 预览配置
     * @return 算法层返回值，异常时-2
     */
    public int setPreviewDataConfig(PreviewConfig config) {
        int ret = 0;
        try {
            Gson gson = new Gson();
            // The preview config is sent as JSON. The result is logged unless the call returned
            // 1201 early.
            String str = gson.toJson(config);
            FaceRemoteInterface faceRemoteInterface = getService();
            if (faceRemoteInterface == null) {
                return 1201;
            }
            ret = faceRemoteInterface.setPreviewDataConfig(str);
        } catch (RemoteException e) {
            e.printStackTrace();
            restartServer();
            ret = -2;
        }
        Log.e(TAG, "setPreviewDataConfig res = " + ret);
        return ret;
    }

    /**
     * @desc   远程批量建模
     * @param: [model]
     * @return 算法层返回值，服务不可用时1201，异常时-2
     */
    public int remoteFaceBuildModel(List<FaceBuildBean> model) {
        ParcelFileDescriptor descriptor = null;
        OutputStream os = null;
        MemoryFile memoryFile = null;
        try {
            Gson gson = new Gson();
            String str = gson.toJson(model);
            byte[] jsonBytes = str.getBytes();
            // The same shared-memory handoff as addCloudFaceList, but the region is named
            // faceModel and the JSON holds the build requests.
            memoryFile = new MemoryFile("faceModel", jsonBytes.length);
            os = memoryFile.getOutputStream();
            os.write(jsonBytes);
            Method declaredMethod =
                    MemoryFile.class.getDeclaredMethod("getFileDescriptor");
            FileDescriptor fd = (FileDescriptor) declaredMethod.invoke(memoryFile);
            FaceRemoteInterface faceRemoteInterface = getService();
            if (faceRemoteInterface == null) {
                return 1201;
            }
            descriptor = ParcelFileDescriptor.dup(fd);
            // The service's build result is returned after the finally block has closed the memory
            // file and both descriptors.
            return faceRemoteInterface.faceBuildModel(descriptor, jsonBytes.length);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
            restartServer();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (memoryFile != null) {
                memoryFile.close();
            }
            if (descriptor != null) {
                try {
                    descriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return -2;
    }

    /**
     * @desc   停止批量建模
     * @return 算法层返回值，异常时-2
     */
    public int stopFaceBuild() {
        int ret = 0;
        try {
            FaceRemoteInterface faceRemoteInterface = getService();
            if (faceRemoteInterface == null) {
                return 1201;
            }
            // Takes no argument; the service's result is returned unchanged, or -2 after a
            // RemoteException.
            ret = faceRemoteInterface.stopBuildModel();
        } catch (RemoteException e) {
            e.printStackTrace();
            restartServer();
            ret = -2;
        }
        Log.e(TAG, "setPreviewDataConfig res = " + ret);
        return ret;
    }

    /**
     * 运维升级地址持久化接口
     */
    public int persistEzOtaUrl(String url) {
        int ret = 0;
        try {
            FaceRemoteInterface faceRemoteInterface = getService();
            if (faceRemoteInterface == null) {
                return 1201;
            }
            // The URL string is passed to the service as given, with no JSON wrapping.
            ret = faceRemoteInterface.persistEzOtaUrl(url);
            DFLog.i(TAG, "persistEzOtaUrl");
        } catch (RemoteException e) {
            e.printStackTrace();
            restartServer();
            ret = -2;
        }
        return ret;
    }

    /**
     * 触发hi升级
     */
    public int triggleSystemUpgrade() {
        int ret = 0;
        try {
            FaceRemoteInterface faceRemoteInterface = getService();
            if (faceRemoteInterface == null) {
                return 1201;
            }
            // The service's result goes back unchanged; 1201 means the request never reached the
            // service.
            ret = faceRemoteInterface.triggleSystemUpgrade();
            DFLog.i(TAG, "persistEzOtaUrl");
        } catch (RemoteException e) {
            e.printStackTrace();
            restartServer();
            ret = -2;
        }
        return ret;
    }

    /**
     * 是否正在升级中
     */
    public boolean isSystemUpgrading() {
        // false covers three cases: not upgrading, no service found, and a RemoteException.
        boolean ret = false;
        try {
            FaceRemoteInterface faceRemoteInterface = getService();
            if (faceRemoteInterface == null) {
                return false;
            }
            ret = faceRemoteInterface.isUnderUpgrade();
            DFLog.i(TAG, "persistEzOtaUrl");
        } catch (RemoteException e) {
            e.printStackTrace();
            restartServer();
        }
        return ret;
    }

    /**
     * 开启或关闭SDK的调试日志（DebugSwitch）
     */
    public void showDebugLog(boolean debug) {
        // Changes only the local debug switch; no remote call is made.
        DebugSwitch.getInstance().setDebugMode(debug);
    }

    /**
     * faceDataCall calls onResult on a binder thread, so implementations have to hand any
     * main-thread work off themselves.
     */
    public interface FaceDataResultListener {
        void onResult(int code, String json, ParcelFileDescriptor pfd);
    }
}
