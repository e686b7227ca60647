/*
 * Shows a configured door-plate web page in a full-screen WebView and exposes this activity to
 * that page as a JavaScript object named "Android". Through it the page plays audio, opens a door
 * lock, manages a face library, launches face input and recognition screens, and queries or
 * controls the device. onCreate requests permissions, sets up the WebView, the network callback
 * and the result launcher, then reads settings from SystemCfgUtils. onStart may build the face
 * library on a background thread, and it reloads the page unless the page itself launched a face
 * screen. A failed page load shows the system bars and schedules a reload after 60 seconds through
 * retryHandler. The flags available, openHKFace, openHKDoor and isFaceDevice decide which device
 * calls the JavaScript methods may make.
 */
package com.dorridex.scms_display_control_app.doorplate.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dorridex.scms_display_control_app.databinding.ActivityDoorPlateBinding;
import com.dorridex.scms_display_control_app.doorplate.service.OpenDoorService;
import com.dorridex.scms_display_control_app.face.activity.FaceInputActivity;
import com.dorridex.scms_display_control_app.face.activity.FaceRecognitionActivity;
import com.dorridex.scms_display_control_app.face.service.FaceFeatureService;
import com.dorridex.scms_display_control_app.utils.CrashHandler;
import com.dorridex.scms_display_control_app.utils.SystemCfgUtils;
import com.hikvision.dmb.display.InfoDisplayApi;
import com.hikvision.dmb.system.InfoSystemApi;
import com.hikvision.dmb.util.InfoUtilApi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class DoorPlateActivity extends AppCompatActivity {

    private ActivityDoorPlateBinding binding;
    private WebView doorPlate_webView;
    private LinearLayout loadingPanel;

    /**
     * Joined with faceUrl to form the face download address used by initFaceLib and getFaceInfo.
     */
    private String scmsServerUrl;
    private String faceUrl;
    private String hospitalId;

    /**
     * One player reused across startPlayer calls: it is reset while non-null, set to null by
     * stopPlayer, and released in onDestroy.
     */
    private MediaPlayer mp;

    /**
     * Starts true. It is cleared when face SDK setup throws in onStart, or overwritten from the
     * "isFaceDevice" extra returned by the face screens, and it is checked before those screens
     * are launched.
     */
    private Boolean isFaceDevice = true;
    /**
     * Parsed with Boolean.parseBoolean, so any value other than "true" (ignoring case), including
     * null, gives false.
     */
    private Boolean openHKFace = false;
    private Boolean openHKDoor = false;
    /**
     * Result of InfoUtilApi.isAvailable(); when false, the device calls are skipped and
     * getDeviceNo returns its fixed default.
     */
    private Boolean available = false;
    private SystemCfgUtils systemCfgUtils;

    /**
     * Set after the first loadUrl call; the network callback reloads only once this is true, so
     * connectivity reported before the first load triggers nothing.
     */
    private boolean isLoading = false;

    private ActivityResultLauncher<Intent> launcher;

    /**
     * Captured at construction so anonymous callbacks can use the activity as a toast context.
     */
    private final Context context = this;

    /**
     * Compared with the result code in the launcher callback and also sent to the face screens as
     * the "activityId" extra.
     */
    private static final int FaceInputActivityCode = 1001;
    private static final int FaceRecognitionActivityCode = 1002;
    private FaceFeatureService faceFeatureService;

    private OpenDoorService openDoorService;

    /**
     * Limits face SDK setup to the first onStart of this instance, although onStart runs each time
     * the activity returns to the foreground.
     */
    private Boolean isNewOpen = true;

    /**
     * Set when the page launches a face screen; the next onStart consumes it and skips the reload,
     * so the page keeps its state across the round trip.
     */
    private Boolean isAppInnerReturn = false;

    /**
     * Kept so onDestroy can unregister it; it stays null when no ConnectivityManager was obtained.
     */
    private ConnectivityManager.NetworkCallback networkCallback;
    /**
     * Posts delayed reloads on the main thread; onPageFinished clears it before posting, so at
     * most one retry is pending.
     */
    private final Handler retryHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashHandler.getInstance().init(getApplicationContext());
        binding = ActivityDoorPlateBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The permission request is asynchronous, so setup continues without waiting for the
        // user's answer.
        request_permissions();//请求权限
        initView();
        monitorNetworkAndLoad();
        //设置内部返回监听器
        launcher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // Extras are read only when the returned result code equals one of the two
                    // request codes, so any other result, such as a plain back press, leaves
                    // isFaceDevice unchanged.
                    Bundle bundle = null;
                    if (result.getData() != null) {
                        bundle = result.getData().getExtras();
                    }
                    if (null != bundle && (result.getResultCode() == FaceInputActivityCode || result.getResultCode() == FaceRecognitionActivityCode)) {
                        // getBoolean returns false when the key is absent.
                        isFaceDevice = bundle.getBoolean("isFaceDevice");
                    }
                }
        );
        // Must be set before changeBar, which does nothing while available is false.
        available = InfoUtilApi.isAvailable();

        // The bars stay shown while the page loads and are hidden only after a page finishes with
        // isPageSuccess true.
        changeBar(true);//拉起导航栏和状态栏

        // The settings must be read before onStart, which uses openHKFace and, through
        // initFaceLib, the server URLs; an IOException is rethrown unchecked, so startup fails
        // rather than running with unset settings.
        try {
            //获取配置信息
            this.systemCfgUtils = new SystemCfgUtils(this);
            this.openHKFace = Boolean.parseBoolean(this.systemCfgUtils.getConfigByName("openHKFace"));
            this.openHKDoor = Boolean.parseBoolean(this.systemCfgUtils.getConfigByName("openHKDoor"));
            this.scmsServerUrl = this.systemCfgUtils.getConfigByName("scmsServerUrl");
            this.faceUrl = this.systemCfgUtils.getConfigByName("faceUrl");
            this.hospitalId = this.systemCfgUtils.getConfigByName("hospitalId");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Any exception from building FaceFeatureService or starting initFaceLib marks the device
        // as lacking face support; errors inside the background build are only reported by toast
        // and do not change isFaceDevice.
        if (openHKFace && isNewOpen){
            //尝试初始化人脸SDK
            try {
                isNewOpen = false;
                faceFeatureService = new FaceFeatureService(this);
                initFaceLib();
            }catch (Exception e){
                isFaceDevice = false;
            }
        }

        // Every other start, including first launch and a return from the home screen, reloads the
        // page with a fresh timestamp.
        if (!isAppInnerReturn){
            loadUrlWithRetry();
            Toast.makeText(this, "进入电子门牌模式", Toast.LENGTH_SHORT).show();
        }else {
            isAppInnerReturn = false;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        doorPlate_webView.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // The WebView is hidden while the activity is not visible, and onResume shows it again.
        doorPlate_webView.setVisibility(View.GONE);

    }

    @Override
    protected void onDestroy() {
        // Pending retries are removed first so that a delayed loadUrlWithRetry cannot run against
        // the destroyed WebView.
        retryHandler.removeCallbacksAndMessages(null);
        if (networkCallback != null) {
            ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
        }
        if (mp != null) {
            mp.release();
        }
        // Loading is stopped and JavaScript disabled before destroy, so the page can no longer
        // reach the bridge during teardown.
        if (doorPlate_webView != null) {
            doorPlate_webView.stopLoading();
            doorPlate_webView.getSettings().setJavaScriptEnabled(false);
            doorPlate_webView.clearHistory();
            doorPlate_webView.removeAllViews();
            doorPlate_webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * 监测网络状态，恢复网络后加载页面
     */
    private void monitorNetworkAndLoad() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            // The callback runs on a ConnectivityManager thread rather than the UI thread, which
            // is why the reload is posted with runOnUiThread; at registration in onCreate,
            // isLoading is still false, so a network that is already up causes no load.
            connectivityManager.registerNetworkCallback(
                    new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(),
                    networkCallback = new ConnectivityManager.NetworkCallback() {
                        @Override
                        public void onAvailable(Network network) {
                            if (isLoading) {
                                // 网络可用时加载页面
                                runOnUiThread(() -> loadUrlWithRetry());
                            }
                        }

                        @Override
                        public void onLost(Network network) {
                            // 网络丢失
                            Toast.makeText(context, "网络已断开", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {

        doorPlate_webView = binding.doorplateWebView;
        loadingPanel = binding.loadingPanel;

        // 滚动条覆盖在内容区域内
        doorPlate_webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // 设置缩放
        doorPlate_webView.getSettings().setSupportZoom(true);
        doorPlate_webView.getSettings().setBuiltInZoomControls(true);
        doorPlate_webView.getSettings().setDisplayZoomControls(false);
        // 启用Web端文件访问功能
        doorPlate_webView.getSettings().setAllowFileAccess(true);
        //  启用Web页面中的JavaScript代码
        doorPlate_webView.getSettings().setJavaScriptEnabled(true);
        // 允许 JavaScript 打开新窗口
        doorPlate_webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // 不使用缓存
        doorPlate_webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // DOM storage lets the page keep localStorage data between loads, while LOAD_NO_CACHE
        // makes every request go to the network.
        doorPlate_webView.getSettings().setDomStorageEnabled(true);
        // 不允许混合内容
        doorPlate_webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // 让门牌页面（只能在门牌服务器内跳转）支持JavaScript调用Android代码
        doorPlate_webView.addJavascriptInterface(this, "Android");

        //响应事件
        doorPlate_webView.setWebViewClient(new WebViewClient() {
            // Reset in onPageStarted, set true by any onLoadResource, and set false by main-frame
            // errors; whichever of these events comes last before onPageFinished decides success
            // or failure.
            private boolean isPageSuccess = false; // 标记页面加载是否成功

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                isPageSuccess = false; // 开始加载时重置状态
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (isPageSuccess) {
                    // 页面加载成功，执行必要的操作
                    changeBar(false); // 关闭导航栏和状态栏
                } else {
                    Toast.makeText(context, "页面打开失败", Toast.LENGTH_SHORT).show();
                    changeBar(true); //拉起导航栏和状态栏
                    retryHandler.removeCallbacksAndMessages(null);
                    // The retry fires after 60000 ms, which is 60 seconds; clearing the handler
                    // first keeps repeated failures from stacking up several reloads.
                    retryHandler.postDelayed(() -> loadUrlWithRetry(), 60000);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                isPageSuccess = false; // 页面加载失败
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                            WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // 判断是否是主页面资源加载（非图片、CSS等）
                if (request.isForMainFrame()) {
                    isPageSuccess = false;
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                // 有资源加载说明页面开始渲染
                isPageSuccess = true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                try {
                    // The config is read on every navigation, and navigation is allowed only when
                    // both scheme and authority (host plus port) match doorPlateUrl; returning
                    // true cancels it. A link to the same host on another port, or using https
                    // where the home page uses http, is blocked, and a config read error blocks
                    // every navigation.
                    Uri home = Uri.parse(systemCfgUtils.getConfigByName("doorPlateUrl"));
                    return !(Objects.equals(home.getScheme(), request.getUrl().getScheme())
                            && Objects.equals(home.getAuthority(), request.getUrl().getAuthority()));
                } catch (IOException e) {
                    return true;
                }
            }
        });

    }

    // 加载门牌页面URL
    private void loadUrlWithRetry() {
        try {
            // A new SystemCfgUtils is created on every call, so changes to doorPlateUrl take
            // effect on the next reload.
            SystemCfgUtils sysCfg = new SystemCfgUtils(this);
            // 获取配置的URL并添加时间戳和标识
            String baseUrl = sysCfg.getConfigByName("doorPlateUrl");
            long currentTimeMillis = System.currentTimeMillis();
            String urlWithTimeStamp;

            // A base address that already has a query gets "&isApp=true&timeMillis=<now>"
            // appended; one without a query gets the same text starting with "?". The timestamp
            // makes each address unique.
            if (baseUrl.contains("?")) {
                urlWithTimeStamp = baseUrl + "&isApp=true&timeMillis=" + currentTimeMillis;
            } else {
                urlWithTimeStamp = baseUrl + "?isApp=true&timeMillis=" + currentTimeMillis;
            }

            // 加载带时间戳的URL
            doorPlate_webView.loadUrl(urlWithTimeStamp);
            // Set only after loadUrl returns. Any exception, including a config read failure,
            // shows the failure toast and leaves isLoading unchanged.
            isLoading = true;

        } catch (Exception e) {
            Toast.makeText(this, "门牌地址打开失败", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 请求权限
     */
    private void request_permissions() {
        // Collects only permissions that are not yet granted.
        List<String> applyPermissions = new ArrayList<>();
        // 摄像头
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            applyPermissions.add(android.Manifest.permission.CAMERA);
        }
        //特殊版本存储
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                applyPermissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                applyPermissions.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }
        // Applies from API level 31 on. All-files access cannot be granted through a runtime
        // request, so the dialog sends the user to the system settings screen instead.
        if (Build.VERSION.SDK_INT>Build.VERSION_CODES.R) {
            // 高于 Android 11 时检查文件管理权限
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                    !Environment.isExternalStorageManager()) {
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("请开启文件访问权限，否则无法正常使用本应用！")
                        .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                        .setPositiveButton("确定", (dialog, which) -> {
                            dialog.dismiss();
                            Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                            startActivity(intent);
                        })
                        .create()
                        .show();
            }
            //特殊版本存储增量
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Android 13+ 分别申请图片、视频、音频权限
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                    applyPermissions.add(Manifest.permission.READ_MEDIA_IMAGES);
                }
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED) {
                    applyPermissions.add(Manifest.permission.READ_MEDIA_VIDEO);
                }
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    applyPermissions.add(Manifest.permission.READ_MEDIA_AUDIO);
                }
            }
        }
        // Uses request code 1002, which onRequestPermissionsResult matches; nothing is requested
        // when the list is empty.
        if (!applyPermissions.isEmpty()) { //  有权限未被授权，运行时动态申请权限
            //将List转换为数组
            ActivityCompat.requestPermissions(this, applyPermissions.toArray(new String[applyPermissions.size()]), 1002);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1002) {
            // Shows one toast per denied entry, and each toast lists all requested permissions. If
            // camera and media images were requested and only images was denied, a single toast
            // names both.
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_DENIED) {
                    Toast.makeText(this, "授权被拒" + Arrays.toString(permissions), Toast.LENGTH_LONG).show();
                }
            }
        }

    }

    /**
     * 新开人脸SDK并初始化人脸库
     */
    private void initFaceLib(){
        // The page is hidden behind the loading panel until the background build ends, and the
        // finally block restores both on the UI thread whatever the outcome.
        doorPlate_webView.setVisibility(View.GONE);
        loadingPanel.setVisibility(View.VISIBLE);
        new Thread(() -> {
            try {
                // Runs on its own thread with the combined server address and a null id list. A
                // result of 1 counts as success, and any other value is reported with its code.
                int code = faceFeatureService.getFaceInfoAndBuild(scmsServerUrl + faceUrl, hospitalId, null);
                runOnUiThread(() -> {
                    if (code == 1) {
                        Toast.makeText(getApplicationContext(), "建模成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "建模失败,错误码为" + code, Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e) {
                runOnUiThread(() -> {
                    Toast.makeText(getApplicationContext(), "人脸接收失败，错误信息为" + e.getMessage(), Toast.LENGTH_LONG).show();
                });
            } finally {
                runOnUiThread(() -> {
                    loadingPanel.setVisibility(View.GONE);
                    doorPlate_webView.setVisibility(View.VISIBLE);
                });
            }

        }).start();
    }
    /**********************************下面开始SDK的JS交互功能***********************************/

    /**
     * 播放MP3
     *
     * @param url 音频链接
     */
    @JavascriptInterface
    public void startPlayer(String url) throws IOException {
        // JavaScript bridge calls run off the UI thread. reset returns an existing player to its
        // idle state so that setDataSource can be called again.
        if (mp == null) {
            mp = new MediaPlayer();
        } else {
            mp.reset();
        }
        mp.setDataSource(url);
        // prepare blocks until the source is ready, and an IOException from it or from
        // setDataSource is passed back to the calling page.
        mp.prepare();
        mp.start();
        // On completion, the page's stopMp3 function is called on the UI thread, since
        // evaluateJavascript must run there.
        mp.setOnCompletionListener(player -> {
            // 通知页面播放完毕
            runOnUiThread(() -> {
                doorPlate_webView.evaluateJavascript("javascript:stopMp3()", value -> {
                });
            });
        });
    }

    /**
     * 停止播放并释放播放器
     */
    @JavascriptInterface
    public void stopPlayer() {
        if (mp != null) {
            mp.stop();
            mp.release();
            // Setting mp to null makes the next startPlayer create a new player instead of
            // resetting a released one.
            mp = null; // 确保在下一次需要播放音频时重新初始化
        }
    }

    /******************************门禁相关************************************/

    /**
     * 初始化海康门禁事件
     */
    @JavascriptInterface
    public void initHikEvent() throws IOException {
        // Creates OpenDoorService once, and calls initHikOpenDoorEvent again on every call.
        if (!openHKDoor) {
            Toast.makeText(this, "未开启门控配置", Toast.LENGTH_LONG).show();
            return;
        }
        if (openDoorService == null) {
            openDoorService = new OpenDoorService(this);
        }
        openDoorService.initHikOpenDoorEvent();
    }

    /**
     * 执行开门操作
     *
     * @return 响应结果
     */
    @JavascriptInterface
    public String openDoor() throws IOException {
        // Checks run in order: SDK support, then door configuration, then lazy setup. Because
        // initHikEvent returns early only when openHKDoor is false, which is already excluded
        // here, openDoorService is non-null by the return line.
        if (!available) {
            Toast.makeText(this, "设备不支持门控SDK", Toast.LENGTH_LONG).show();
            return "设备不支持门控SDK";
        }
        if (!openHKDoor) {
            Toast.makeText(this, "未开启门控配置", Toast.LENGTH_LONG).show();
            return "未开启门控配置";
        }
        if (openDoorService == null) {
            initHikEvent();
        }
        return openDoorService.openDoor();
    }

    /**
     * Same checks as openDoor(), but lockTimeSecond is passed on to the service.
     */
    @JavascriptInterface
    public String openDoor(int lockTimeSecond) throws IOException {
        if (!available) {
            Toast.makeText(this, "设备不支持门控SDK", Toast.LENGTH_LONG).show();
            return "设备不支持门控SDK";
        }
        if (!openHKDoor) {
            Toast.makeText(this, "未开启门控配置", Toast.LENGTH_LONG).show();
            return "未开启门控配置";
        }
        if (openDoorService == null) {
            initHikEvent();
        }
        return openDoorService.openDoor(lockTimeSecond);
    }

    /******************************人脸相关********************************/

    /**
     * 拉起人脸信息接收界面
     *
     */
    @JavascriptInterface
    public void openFaceInputModule() {
        // Both the configuration flag and isFaceDevice must be true before the screen is launched.
        if (!openHKFace) {
            Toast.makeText(this, "未开启人脸配置", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isFaceDevice) {
            Toast.makeText(this, "设备不支持人脸SDK", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, FaceInputActivity.class);
        intent.putExtra("activityId", FaceInputActivityCode);
        launcher.launch(intent);
        // Set after launching, so the onStart that follows this activity's return skips the
        // reload.
        isAppInnerReturn = true;
    }

    /**
     * 拉起人脸识别界面
     *
     */
    @JavascriptInterface
    public void openFaceRecognitionModule() {
        if (!openHKFace) {
            Toast.makeText(this, "未开启人脸配置", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isFaceDevice) {
            Toast.makeText(this, "设备不支持人脸SDK", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, FaceRecognitionActivity.class);
        intent.putExtra("activityId", FaceRecognitionActivityCode);
        launcher.launch(intent);
        isAppInnerReturn = true;
    }

    @JavascriptInterface
    public void openDeviceADB() {
        // A toast appears only when the status reads 1 after the call; any other status is silent.
        InfoSystemApi.openAdb();
        if (InfoSystemApi.getAdbStatus() == 1) {
            Toast.makeText(this, "adb已打开", Toast.LENGTH_LONG).show();
        }
    }

    @JavascriptInterface
    public void cleanFaceLib() {
        // A null service means face setup never succeeded or was never attempted; the message is
        // chosen by openHKFace.
        if (faceFeatureService == null) {
            Toast.makeText(this, openHKFace ? "设备不支持人脸SDK" : "未开启人脸配置", Toast.LENGTH_SHORT).show();
            return;
        }
        int code = faceFeatureService.deleteAllFace();
        // A result of 0 means success for deletion, whereas the build calls treat 1 as success.
        if (code == 0) {
            Toast.makeText(this, "清空人脸库成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "清空人脸库失败,错误码为" + code, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 下载人脸信息并注册
     * @param faceIds 人脸id数组
     */
    @JavascriptInterface
    public void getFaceInfo(String[] faceIds){

        // The build runs directly on the calling bridge thread, unlike initFaceLib, and any
        // exception is reported by toast rather than returned to the page.
        try {
            int code = faceFeatureService.getFaceInfoAndBuild(scmsServerUrl + faceUrl, hospitalId, faceIds);
            if (code == 1) {
                Toast.makeText(getApplicationContext(), "建模成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "建模失败,错误码为" + code, Toast.LENGTH_SHORT).show();

            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "人脸接收失败，错误信息为" + e.getMessage(), Toast.LENGTH_LONG).show();

        }
    }

    /**
     * 删除指定的人脸信息
     * @param faceIds 人脸id数组
     */
    @JavascriptInterface
    public void deleteFaceInfo(String[] faceIds){
        if (faceFeatureService == null) {
            Toast.makeText(this, openHKFace ? "设备不支持人脸SDK" : "未开启人脸配置", Toast.LENGTH_SHORT).show();
            return;
        }
        // Deletes the faces one at a time and shows one toast per id, with 0 meaning success.
        for(String faceId : faceIds){
            int code = faceFeatureService.deleteFace(faceId);
            if (code == 0) {
                Toast.makeText(this, "删除人脸成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "删除人脸失败,错误码为" + code, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /******************************设备操作相关接口************************************/
    /**
     * 退出应用
     */
    @JavascriptInterface
    public void exitApp() {
        // On SDK devices, setElectricLock(1, false) is called and the bars are shown again before
        // the process ends.
        if(available){
            InfoUtilApi.setElectricLock(1, false);
            //拉起导航栏和状态栏
            changeBar(true);
        }

        //干掉进程，退出应用
        finishAffinity();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * 获取设备编号
     *
     * @return 设备编号
     */
    @JavascriptInterface
    public String getDeviceNo(boolean isNeedType) {
        // A fixed default is returned when the device SDK is unavailable.
        String deviceNo = "tong_24";
        if(available){
            //获取设备sn号
            deviceNo = InfoSystemApi.getSerialNumber();
            //需要获取设备型号
            if (isNeedType) {
                String deviceType = InfoSystemApi.getDeviceType();
                // When isNeedType is true, the result has the form "<device type>_<serial
                // number>".
                deviceNo = deviceType + "_" + deviceNo;
            }
        }
        return deviceNo;
    }

    /**
     * 开启或关闭导航栏和状态栏
     */
    private void changeBar(boolean isOpen){
        // Does nothing without the device SDK; each call returns 0 on success.
        if (available){
            int navCode = InfoDisplayApi.setNavigationBarEnable(isOpen);
            int statCode = InfoDisplayApi.setStatusBarEnable(isOpen);
            // 拉起导航栏和状态栏
            if (isOpen){
                // Opening reports only failures. For example, a navigation code of 0 with a status
                // code of 5 gives the "navigation bar opened, status bar failed" message with code
                // 5.
                if(navCode != 0 || statCode != 0){
                    if (navCode == 0) {
                        Toast.makeText(this, "开启导航栏成功，状态栏失败,错误码为" + statCode, Toast.LENGTH_LONG).show();
                    } else if (statCode == 0) {
                        Toast.makeText(this, "开启状态栏成功，导航栏失败,错误码为" + navCode, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(this, "开启导航栏状态栏失败,错误码为" + navCode + " " + statCode, Toast.LENGTH_LONG).show();
                    }
                }
            }else {
                // 关闭导航栏和状态栏
                Toast.makeText(this, "关闭导航栏状态栏成功", Toast.LENGTH_LONG).show();
            }
        }
    }
}
