package com.sydalix.park.siji.text;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Collects static helpers for text views, Chinese to pinyin conversion, string shortening and
 * masking, number extraction and a few device actions: device id, dialler and clipboard. The
 * methods share no state. Most treat empty or failing input by returning an empty string, null or
 * -1 rather than throwing.
 */
public class TextUtil {

    /**
     * Uses smallerSize while the text has at most `length` characters and biggerSize once it is
     * longer, both in sp. The watcher reads the view's text, not the Editable argument.
     */
    public static void setAdaptiveTextSize(final TextView textView, final float smallerSize, final float biggerSize, final int length) {
        final TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Do nothing in this method.
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Do nothing in this method.
            }

            @Override
            public void afterTextChanged(Editable editable) {
                final int textLength = textView.getText().length();
                if (textLength <= length) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallerSize);
                } else {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, biggerSize);
                }
            }
        };
        textView.addTextChangedListener(textWatcher);
        // Calling the watcher once with null applies the right size to the text already shown,
        // before any edit happens.
        textWatcher.afterTextChanged(null);
    }

    /**
     * Matches by toString equality, not equals, and a null entry matches only a null object. It
     * returns the first matching index or -1.
     */
    public static int indexOfObject(final Object[] array, final Object object) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] == null && object == null) {
                return i;
            }
            if ((array[i] != null && object != null) && (array[i].toString().equals(object.toString()))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Converts Chinese characters to Pinyin characters.
     *
     * @param cns input Chinese characters
     * @return Pinyin characters
     */
    public static String toPinyin(final String cns) {
        // Each character in the CJK range 4E00–9FA5 is replaced by its first pinyin reading,
        // lowercase, without tone and with "v" for ü. Every other character is copied unchanged.
        final char[] chars = cns.toCharArray();
        final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        String pinyin = "";
        for (char cn : chars) {
            try {
                if (Character.toString(cn).matches("[\\u4E00-\\u9FA5]+")) {
                    pinyin += PinyinHelper.toHanyuPinyinStringArray(cn, format)[0];
                } else {
                    pinyin += Character.toString(cn);
                }
            } catch (BadHanyuPinyinOutputFormatCombination exception) {
                exception.printStackTrace();
                // A format error stops the loop, so the pinyin built so far is returned.
                break;
            }
        }
        return pinyin;
    }

    /**
     * Uses the library's default output format. A character that has a reading contributes the
     * first letter of its first reading. A character with no reading, such as a digit, returns
     * null from the lookup and is copied as is.
     */
    public static String toPinyinInitials(final String cns) {
        String pinyinInitials = "";
        for (int i = 0; i < cns.length(); i++) {
            final char c = cns.charAt(i);
            final String[] array = PinyinHelper.toHanyuPinyinStringArray(c);
            if (array != null) {
                pinyinInitials += array[0].charAt(0);
            } else {
                pinyinInitials += c;
            }
        }
        return pinyinInitials;
    }

    /**
     * Strings longer than 12 characters keep their first and last 6, joined by "...". A
     * 15-character string therefore becomes 15 characters. A null or empty input gives "".
     */
    public static String ellipsizeText(String text) {
        if (TextUtils.isEmpty(text)) {
            text = "";
        } else {
            if (text.length() > 12) {
                text = text.substring(0, 6) + "..." + text.substring(text.length() - 6, text.length());
            }
        }
        return text;
    }

    /**
     * The reluctant prefix makes the leftmost run of four or more digits win, and the greedy
     * \d{4,} takes the whole run: "abc12345xyz" gives "12345". Text with no such run, or null text
     * whose exception is swallowed, gives null.
     */
    public static String extractLongNumber(String text) {
        String num = null;
        Pattern patt = Pattern.compile(".*?(\\d{4,})(.+?)?");
        try {
            Matcher matcher = patt.matcher(text);
            if (matcher.matches()) {
                num = matcher.group(1);
            }
        } catch (Exception ex) {
        }
        return num;
    }

    /**
     * Returns "" if the telephony lookup throws. Otherwise it returns whatever the
     * TelephonyManager reports.
     */
    public static String getDeviceId(Context context) {
        String deviceid = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceid = tm.getDeviceId();
        } catch (Exception ex) {
        }
        return deviceid;
    }

    /**
     * Numbers of 11 or more characters keep the first 4 and last 3: "12345678901" becomes
     * "1234****901". Shorter input is returned unchanged, and null or empty gives "".
     */
    public static String maskPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            phone = "";
        } else {
            if (phone.length() >= 11) {
                phone = phone.substring(0, 4) + "****" + phone.substring(phone.length() - 3, phone.length());
            }
        }
        return phone;
    }

    /**
     * ACTION_DIAL opens the dialler with the number filled in, without placing the call.
     */
    public static void dialPhone(Context context, String phone) {
        final Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        context.startActivity(intent);
    }

    @SuppressWarnings("deprecation")
    public static void copyToClipboard(final Context context, final String text) {
        // Versions above Honeycomb use ClipData with the label "text". Older versions fall back to
        // the deprecated text ClipboardManager.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("text", text);
            clipboard.setPrimaryClip(clip);
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        }
    }
}
