/*
 * Turns image data into bytes for share thumbnails. decode downloads the text when
 * PhoneUtils.isUrl accepts it and otherwise Base64-decodes it, and toBytes does the download. Both
 * block the calling thread and return null on failure.
 */
package com.sydalix.park.siji.util;

import android.util.Base64;

import com.sydalix.park.siji.text.PhoneUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片数据: 把图片地址(或Base64文本)变成字节, 用于分享的缩略图
 */
public class Base64Util {

    /**
     * 下载图片地址的内容, 失败返回null (在子线程调用)
     */
    public static byte[] toBytes(String url) {
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Eight-second connect and read timeouts bound how long the calling thread can block.
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            // Any status other than 200 returns null before the body is read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            inputStream = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] bytes = new byte[8192];
            int readBytes;
            while ((readBytes = inputStream.read(bytes)) != -1) {
                buffer.write(bytes, 0, readBytes);
            }
            return buffer.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Cleanup runs on every path. A close failure is only printed, so the result already
            // chosen stands.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * 图片地址则下载, 否则按Base64文本解码, 失败返回null (在子线程调用)
     */
    public static byte[] decode(String data) {
        if (data == null) {
            return null;
        }
        if (PhoneUtils.isUrl(data)) {
            return toBytes(data);
        }
        try {
            // Base64.DEFAULT tolerates line breaks. Malformed input throws
            // IllegalArgumentException, which becomes null here.
            return Base64.decode(data, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
