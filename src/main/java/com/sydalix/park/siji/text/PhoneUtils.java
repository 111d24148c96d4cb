/*
 * Static helpers: three regex checks that trim their input and return false for null, plus a
 * helper that opens the dialer with a number.
 */
package com.sydalix.park.siji.text;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.regex.Pattern;

/**
 * 手机号、网址的格式检查, 拨打电话
 */
public class PhoneUtils {

    /**
     * Eleven digits: a 1, then 3 to 9, then nine more digits. For example, 13800000000 matches and
     * 12800000000 does not.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    private static final Pattern URL = Pattern.compile("^(https?|ftp|file)://\\S+$", Pattern.CASE_INSENSITIVE);

    /**
     * The extension must end the string or be followed by a "?" query. For example, "a.png?x=1"
     * matches and "a.png#x" does not.
     */
    private static final Pattern IMAGE_PATH = Pattern.compile("^\\S+\\.(jpg|jpeg|png|gif|bmp|webp)(\\?\\S*)?$", Pattern.CASE_INSENSITIVE);

    /**
     * 是否是11位手机号
     */
    public static boolean isValidMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile.trim()).matches();
    }

    /**
     * 是否是网址(http/https/ftp/file)
     */
    public static boolean isUrl(String url) {
        return url != null && URL.matcher(url.trim()).matches();
    }

    /**
     * 是否是图片文件的路径(按扩展名)
     */
    public static boolean isImagePath(String path) {
        return path != null && IMAGE_PATH.matcher(path.trim()).matches();
    }

    /**
     * 打开拨号界面并填好号码
     */
    public static void dial(Activity activity, String phone) {
        // A null phone opens the dialer with an empty number.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (phone == null ? "" : phone)));
        activity.startActivity(intent);
    }
}
