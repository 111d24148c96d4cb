/*
 * Shares a titled link in two ways. WeChat friends and Moments get it through the WeChat SDK, and
 * QQ or QQ Zone get it as plain text in an ACTION_SEND intent aimed at that app's package. WeChat
 * sharing checks AppConfig first and does nothing if it refuses. Moments also needs the installed
 * WeChat to report a new enough API level; otherwise a toast asks the user to update. An optional
 * image is decoded, scaled and compressed to JPEG to become the message thumbnail.
 */
package com.sydalix.park.siji.data;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sydalix.park.siji.App;
import com.sydalix.park.siji.config.AppConfig;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;

/**
 * 分享链接到微信好友、朋友圈、QQ好友和QQ空间
 */
public class ShareUtil {

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String QZONE_PACKAGE = "com.qzone";

    /** 微信缩略图的边长和大小上限 */
    private static final int THUMB_SIZE = 150;
    /**
     * 32 KiB, or 32768 bytes, is the size the compression loop tries to stay within.
     */
    private static final int THUMB_MAX_BYTES = 32 * 1024;

    public static void shareToWeixin(Activity activity, String title, String content, String link) {
        // Without image bytes, the message is sent with no thumbnail.
        shareToWeixin(activity, title, content, link, null);
    }

    public static void shareToWeixin(Activity activity, String title, String content, String link, byte[] image) {
        // When AppConfig reports that sharing is unavailable, nothing is sent and no toast is
        // shown by this method.
        if (AppConfig.getInstance(activity).canShareToWeixin()) {
            sendToWeChat(activity, title, content, link, image, SendMessageToWX.Req.WXSceneSession);
        }
    }

    public static void shareToTimeline(Activity activity, String title, String content, String link) {
        shareToTimeline(activity, title, content, link, null);
    }

    public static void shareToTimeline(Activity activity, String title, String content, String link, byte[] image) {
        if (canShareToTimeline(activity)) {
            sendToWeChat(activity, title, content, link, image, SendMessageToWX.Req.WXSceneTimeline);
        }
    }

    /**
     * 是否安装了支持分享到朋友圈的微信(不支持时提示)
     */
    public static boolean canShareToTimeline(Activity activity) {
        if (!AppConfig.getInstance(activity).canShareToWeixin()) {
            return false;
        }
        // Compares the API level reported by the installed WeChat with the SDK's minimum level for
        // Moments support.
        if (AppConfig.getInstance(activity).getWXAPI().getWXAppSupportAPI() < ConstantsAPI.TIMELINE_SUPPORTED_SDK_INT) {
            App.showToast("亲，请安装最新版本的微信");
            return false;
        }
        return true;
    }

    public static void shareToQqFriend(Activity activity, String title, String content, String link, String imageUrl) {
        shareToQq(activity, QQ_PACKAGE, "亲，请安装QQ", title, content, link);
    }

    public static void shareToQzone(Activity activity, String title, String content, String link, String imageUrl) {
        shareToQq(activity, QZONE_PACKAGE, "亲，请安装QQ空间", title, content, link);
    }

    private static void sendToWeChat(Activity activity, String title, String content, String link, byte[] image, int scene) {
        WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(link));
        message.title = title;
        message.description = content;
        message.thumbData = makeThumb(image);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Makes the transaction id unique for each send by appending the current time in
        // milliseconds to the media type.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        AppConfig.getInstance(activity).getWXAPI().sendReq(req);
    }

    /**
     * QQ的SDK不在应用里: 把标题、内容和链接作为文字发给QQ
     */
    private static void shareToQq(Activity activity, String packageName, String notInstalledTip,
                                  String title, String content, String link) {
        try {
            // Used only to test whether the app is installed; NameNotFoundException means the
            // target package is absent.
            activity.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            App.showToast(notInstalledTip);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Restricts the intent to that package, so only that app can receive it.
        intent.setPackage(packageName);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // The text is the title, content and link on three lines, and the subject carries the
        // title as well.
        intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + content + "\n" + link);
        activity.startActivity(intent);
    }

    /**
     * 把图片缩成微信要求的缩略图(不超过32K), 不是图片时返回null
     */
    private static byte[] makeThumb(byte[] image) {
        if (image == null || image.length == 0) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        // decodeByteArray returns null for bytes that do not form a decodable image.
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return null;
        }
        // Scales so the longer side is at most 150 px and never enlarges. For example, 600x300
        // gives scale 0.25 and a 150x75 thumbnail, while 100x80 keeps scale 1.
        float scale = Math.min(1f, (float) THUMB_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        // Each side is at least 1 px. For example, a 3000x10 image scales to 150x0.5, which
        // truncates to 0, so its height becomes 1.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        byte[] data = null;
        // Tries JPEG quality 90, 70, 50, 30 and 10, stopping at the first result within 32 KiB. If
        // none fits, the quality-10 bytes are returned anyway.
        for (int quality = 90; quality >= 10; quality -= 20) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.JPEG, quality, out);
            data = out.toByteArray();
            if (data.length <= THUMB_MAX_BYTES) {
                break;
            }
        }
        return data;
    }
}
