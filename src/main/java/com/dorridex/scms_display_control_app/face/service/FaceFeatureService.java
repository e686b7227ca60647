/*
 * Wraps the face SDK singleton to build, import, export and delete face models, and downloads face
 * pictures to local files so they can be modelled. Each download-based method starts work on
 * another thread, then blocks the calling thread on a CountDownLatch until a callback stores a
 * result in an AtomicReference, so these methods behave as synchronous calls. getFaceInfoAndBuild
 * asks a server for archive records, drops those whose picture already exists under
 * /sdcard/faceCap/, and hands the rest to buildFaceByUrlList. That method downloads, saves and
 * models them in one SDK call. Results are SDK status codes, -1 when nothing could be done, or 1
 * when there was nothing new to build.
 */
package com.dorridex.scms_display_control_app.face.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorridex.scms_display_control_app.face.dto.FaceFileInfo;
import com.dorridex.scms_display_control_app.utils.HttpUtils;
import com.dorridex.scms_display_control_app.utils.ImageUtils;
import com.dorridex.scms_display_control_app.utils.LogTag;
import com.hikvision.smarteyes.facelib.FaceBuildBean;
import com.hikvision.smarteyes.smartdev.FaceSdk;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Headers;
import okhttp3.HttpUrl;

public class FaceFeatureService extends Service {
    private Context context;

    /**
     * Initializes the SDK with the given context; any non-zero status throws, so an instance
     * exists only after a successful init.
     */
    public FaceFeatureService(Context context) {
        this.context = context;
        int initStatus = FaceSdk.get().init(context);
        if (initStatus != 0) {
            throw new RuntimeException("设备不支持人脸SDK");
        }
    }

    //人脸导出
    public int faceLibExportTempLate(String templateDir){
        return FaceSdk.get().faceLibExportTempLate(templateDir);
    }


    //人脸特征文件导入
    public int faceLibImport(String templateFilePath){
        return FaceSdk.get().faceLibImport(templateFilePath);
    }


    //通过下载图片转保存到本地
    public Boolean saveFacePic(String url,String saveFilePath) {
        // Starts as false, so if the wait is interrupted before the callback runs, the method
        // reports false.
        AtomicReference<Boolean> saved = new AtomicReference<>(false);
        CountDownLatch countDownLatch = new CountDownLatch(1);
        // The callback runs on the ImageUtils download thread, which passes null on an
        // IOException, so a failed download still releases the latch.
        ImageUtils.getBitmapFromURL(url, (bitmap) -> {
            if (bitmap == null) {
                saved.set(false);
            } else {
                saved.set(ImageUtils.saveBitmapFormat(bitmap, saveFilePath, Bitmap.CompressFormat.JPEG));
            }
            countDownLatch.countDown();
        });

        try {
            // Blocks the caller until the download thread has saved or rejected the image.
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return saved.get();
    }


    //人脸逐个建模
    public int buildFace(String faceUuid,String picPath) {
        List<FaceBuildBean> faceBuildBeanList = new ArrayList<>();//构建人脸list
        FaceBuildBean faceBuildBean = new FaceBuildBean();
        faceBuildBean.setFaceUuid(faceUuid);
        faceBuildBean.setPicPath(picPath);
        faceBuildBeanList.add(faceBuildBean);
        // Wraps the single picture in a one-element list so both build paths share one SDK call.
        return buildFaceList(faceBuildBeanList);
    }

    //人脸列表建模
    public int buildFaceList(List<FaceBuildBean> faceBuildBeanList){
        // Queries the SDK's build result before starting a new build; that value is discarded, and
        // only the faceBuild status is returned.
        FaceSdk.get().getFaceBuildResult();
        return FaceSdk.get().faceBuild(faceBuildBeanList);//人脸跟建模
    }

    //人脸构建（通过图片Url）
    public int buildFaceByUrl(String faceUuid,String imageUrl,String saveFilePath) {
        // Returns -1 without touching the SDK when the picture could not be downloaded or saved.
        if (saveFacePic(imageUrl,saveFilePath)) {
            return buildFace(faceUuid,saveFilePath);
        }
        return  -1;
    }

    //人脸构建列表（通过图片Url）
    public int buildFaceByUrlList(List<FaceFileInfo> faceFileInfoList,String saveFileDir) {
        // URLs keep the order of faceFileInfoList, and the list download returns one entry per
        // URL, so bitmapList index i maps back to faceFileInfoList.get(i).
        List<String> imageUrlList = new ArrayList<>();
        for (FaceFileInfo faceFileInfo : faceFileInfoList) {
            imageUrlList.add(faceFileInfo.getFaceUrl());
        }
        //如图片URL为空，则不处理
        if (imageUrlList.isEmpty()){
            // An empty input returns -1 without starting a download thread.
            return -1;
        }
        AtomicReference<Integer> errCode = new AtomicReference<>(-1);

        CountDownLatch countDownLatch = new CountDownLatch(1);

        ImageUtils.getBitmapListFromURL(imageUrlList, (List<Bitmap> bitmapList) -> {
            //获取成功的文件列表
            List<FaceBuildBean> faceBuildBeanList = new ArrayList<>();//构建人脸list
            for (int i = 0 ;i < bitmapList.size() ;i++) {
                if (bitmapList.get(i) != null) {
                    FaceFileInfo faceFileInfo = faceFileInfoList.get(i);
                    // The directory is joined by plain concatenation, so saveFileDir must end with
                    // a separator, e.g. "/sdcard/faceCap/" + "a.jpg".
                    String saveFilePath = saveFileDir + faceFileInfo.getFileName();
                    // Rejects names such as "../x.jpg" that resolve outside saveFileDir; the entry
                    // is logged and skipped.
                    if (!isInsideDir(saveFileDir, saveFilePath)) {
                        Log.e(LogTag.TAG, "文件名不合法: " + faceFileInfo.getFileName());
                        continue;
                    }
                    // Only images that were written to disk become build entries; a failed save is
                    // skipped without a log.
                    if (ImageUtils.saveBitmapFormat(bitmapList.get(i), saveFilePath, Bitmap.CompressFormat.JPEG)) {
                        FaceBuildBean faceBuildBean = new FaceBuildBean();
                        faceBuildBean.setFaceUuid(faceFileInfo.getFaceId());
                        faceBuildBean.setPicPath(saveFilePath);
                        faceBuildBeanList.add(faceBuildBean);
                    }
                }
            }
            // buildFaceList is called even if every entry was skipped, so the SDK may receive an
            // empty list.
            errCode.set(buildFaceList(faceBuildBeanList));
            countDownLatch.countDown();
        });

        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return errCode.get();
    }


    /**
     * Canonicalizes both paths, resolving ".." and symlinks, then does a prefix check that
     * includes a trailing separator. Example: dir "/sdcard/faceCap/" and path
     * "/sdcard/faceCap/../x.jpg" give "/sdcard/x.jpg", which lacks the prefix "/sdcard/faceCap/",
     * so the result is false. The separator also stops "/sdcard/faceCapX/a" from matching, and the
     * directory itself is never inside itself.
     */
    private static boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            // A path that cannot be resolved is treated as outside.
            return false;
        }
    }

    //人脸删除
    public int deleteFace(String faceUuid) {
        return FaceSdk.get().deleteFace(faceUuid);
    }

    //人脸全部删除
    public int deleteAllFace() {
        return FaceSdk.get().deleteAllFace();
    }

    public int getFaceInfoAndBuild(String queryPath,String hospitalId,String[] archiveIds) {
        HttpUrl.Builder httpBuilder = Objects.requireNonNull(HttpUrl.parse(queryPath)).newBuilder();

        if (archiveIds != null) {
            for(String archiveId :archiveIds){
                httpBuilder.addQueryParameter("archiveIds",archiveId);
            }
        }
        httpBuilder.addQueryParameter("hospitalId",hospitalId);

        String getAllFaceIdListUrl = httpBuilder.build().toString();
        File file = new File("/sdcard/faceCap/");

        // Creates the capture directory before any picture is checked or saved there; the mkdirs
        // result is not checked.
        if (!(file.exists() && file.isDirectory())) {
            file.mkdirs();
        }

        // 创建一个Headers.Builder
        Headers headers = new Headers.Builder()
                .add("Content-Type", "application/json")
                .add("appCode", "scms")
                .add("hospitalId", hospitalId)
                .build();

        // Stays -1 on a non-200 code, a parse error, a null body or a network failure.
        AtomicReference<Integer> errCode = new AtomicReference<>(-1);

        CountDownLatch countDownLatch = new CountDownLatch(1);

        // The callback runs on an OkHttp thread, and every branch below counts the latch down, so
        // the await further down returns.
        HttpUtils.get(getAllFaceIdListUrl, headers, new HttpUtils.OkHttpCallback() {
            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    try {
                        Map<String, Object> responseMap = JSONObject.parseObject(response, Map.class);
                        // A missing "code" is treated as 0, so it takes the failure branch.
                        Integer status = responseMap.get("code") != null ? (Integer) responseMap.get("code") : 0;
                        if (status == 200) {
                            // A successful reply without data means there is nothing to build and
                            // reports 1.
                            if (responseMap.get("data") == null) {
                                errCode.set(1);
                                countDownLatch.countDown();
                                return;
                            }
                            Log.i(LogTag.TAG,"接收成功");
                            // A "data" value that is not a JSON array throws ClassCastException,
                            // which the catch below logs, leaving -1.
                            List<Map> faceFileInfoList = ((JSONArray)responseMap.get("data")).toJavaList(Map.class);//返回值解析
                            List<FaceFileInfo> prepareFaceFileInfoList = new ArrayList<>();
                            for (Map map : faceFileInfoList) {
                                String faceId = (String) map.get("archiveId");
                                String fileName = (String) map.get("fileName");
                                String faceUrl = (String) map.get("filePath");
                                //判断下载的文件是否在指定路径，如果不存在需要重新下载
                                File fileCheck = new File("/sdcard/faceCap/" + fileName);
                                // A picture already saved under its file name is skipped, so
                                // repeated calls only download and model new archives.
                                if (fileCheck.exists()) {
                                    continue;
                                }
                                FaceFileInfo faceFileInfo = new FaceFileInfo();
                                faceFileInfo.setFaceId(faceId);
                                faceFileInfo.setFileName(fileName);
                                faceFileInfo.setFaceUrl(faceUrl);
                                prepareFaceFileInfoList.add(faceFileInfo);
                            }
                            if (!prepareFaceFileInfoList.isEmpty()) {
                                // Blocks this OkHttp callback thread until buildFaceByUrlList's
                                // own downloads and build finish.
                                errCode.set(buildFaceByUrlList(prepareFaceFileInfoList,"/sdcard/faceCap/"));
                            } else {
                                // Every listed picture was already on disk, so 1 is reported.
                                errCode.set(1);
                            }
                            countDownLatch.countDown();
                        } else {
                            Log.e(LogTag.TAG,"接收失败");
                            countDownLatch.countDown();
                        }
                    } catch (Exception e) {
                        Log.e(LogTag.TAG,"人脸接收失败，错误信息为" + e.getMessage());
                        countDownLatch.countDown();
                    }
                } else {
                    Log.e(LogTag.TAG,"接收失败");
                    countDownLatch.countDown();
                }
            }

            @Override
            public void onFailure(IOException e) {
                countDownLatch.countDown();
                Log.e(LogTag.TAG,"接收失败");
            }
        });

        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return errCode.get();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound.
        return null;
    }
}
