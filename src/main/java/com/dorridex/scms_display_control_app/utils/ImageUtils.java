/*
 * Downloads images with HttpURLConnection, starting one new thread per call, and writes a Bitmap
 * to a file in a chosen format. Callbacks run on the download thread, not on the caller's. The
 * list download fetches URLs one after another and returns one entry per URL in input order, null
 * for any that failed, so callers can match results by position.
 */
package com.dorridex.scms_display_control_app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.hikvision.smarteyes.utils.log.DFLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ImageUtils {

    // 定义一个回调接口，用于图片下载完成后的处理
    public interface DownloadCallback {
        void onDownloadComplete(Bitmap bitmap);
    }

    public interface DownloadListCallback {
        void onDownloadComplete(List<Bitmap> bitmapList);
    }

    // 定义一个方法，用于从URL下载位图图片
    public static void getBitmapFromURL(String src, DownloadCallback downloadCallback) {
        // 创建一个新线程来下载图片
        Thread downloadThread = new Thread(() -> {
            try {
                URL url = new URL(src);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                // decodeStream returns null for data it cannot decode, so the callback can receive
                // null without an exception.
                Bitmap myBitmap = BitmapFactory.decodeStream(input);
                // 下载完成后调用回调接口
                downloadCallback.onDownloadComplete(myBitmap);
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
                // 下载失败时以null回调，避免调用方一直等待
                downloadCallback.onDownloadComplete(null);
            }
        });
        downloadThread.start();
    }

    // 定义一个方法，用于从URL列表下载位图图片
    public static void getBitmapListFromURL(List<String> srcList, DownloadListCallback downloadCallback) {
        // 创建一个新线程来下载图片
        Thread downloadThread = new Thread(() -> {
            List<Bitmap> bitmapList = new ArrayList<>();
            for (String src : srcList) {
                try {
                    URL url = new URL(src);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input = connection.getInputStream();
                    // A null from decoding is added as is, keeping the one-entry-per-URL order.
                    bitmapList.add(BitmapFactory.decodeStream(input));
                    input.close();
                } catch (Exception e) {
                    bitmapList.add(null);
                }
            }
            // 下载完成后调用回调接口
            downloadCallback.onDownloadComplete(bitmapList);
        });
        downloadThread.start();
    }

    // 定义一个方法，用于以指定格式保存位图图片
    public static boolean saveBitmapFormat(Bitmap mBitmap, String filePath, Bitmap.CompressFormat format) {
        ByteArrayOutputStream outputStream = null;
        FileOutputStream fos = null;

        try {
            // getByteCount is only the buffer's starting capacity; the stream grows if needed.
            outputStream = new ByteArrayOutputStream(mBitmap.getByteCount());
            mBitmap.compress(format, 100, outputStream);
            File file = new File(filePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            fos.write(outputStream.toByteArray());
            fos.flush();
            // Forces the data to storage before true is returned, so the file is complete once the
            // caller sees success.
            fos.getFD().sync();
            return true;
        } catch (Exception e) {
            DFLog.i("PicUtils", "getBytesByBmp e = " + e);
            return false;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
