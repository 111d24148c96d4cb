/*
 * Scan screen that reads frames from an image file whose path is a system property, decodes QR
 * codes with zxing, and acts on the text. A main-thread Handler and a decode HandlerThread pass
 * messages in a loop. requestDecode queues a decode, decodeFrame reports success or failure back,
 * and each failure waits RETRY_DELAY before trying again. The flags paused, decodeStopped and
 * handled halt the loop in the background and after a result, and let onResume restart it. A
 * decoded text is routed by content to taking a coupon, buying one, checking a scene URL, or a
 * plain result view.
 */
package com.sydalix.park.siji.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.sydalix.park.siji.base.BaseActivity;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.RequestHelper;
import com.sydalix.park.siji.base.ResponseCallback;
import com.sydalix.park.siji.bean.ShopBuyTicketQrcodeBean;
import com.sydalix.park.siji.bean.ShopTakeTicketQrcodeBean;
import com.sydalix.park.siji.data.ApiClient;
import com.sydalix.park.siji.data.UserSession;
import com.sydalix.park.siji.module.ticket.ShopTicketActivity;
import com.sydalix.park.siji.module.ticket.TicketTakeSuccessActivity;
import com.sydalix.park.siji.net.CheckQrCodeReq;
import com.sydalix.park.siji.net.GetShopTicketRes;
import com.sydalix.park.siji.net.TakeTicketReq;
import com.sydalix.park.siji.net.TakeTicketRes;
import com.sydalix.park.siji.text.PhoneUtils;
import com.lorrivan.qcw.siji.R;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫: 扫商家二维码领券/激活券(bcc二维码或场景券网址)、买券(bcc_buy_ticket二维码), 其他内容显示出来.
 * 相机画面取自系统属性 park.capture.image 指定的图片文件, 每隔一段时间解码一次(zxing)
 */
public class CaptureActivity extends BaseActivity {

    /** 相机画面图片文件的系统属性 */
    public static final String FRAME_PROPERTY = "park.capture.image";

    /**
     * Milliseconds between a failed decode and the next attempt.
     */
    private static final long RETRY_DELAY = 500;

    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private Handler handler;
    /**
     * Set when the first result is accepted and never cleared. Later decodes are then ignored and
     * onResume does not restart the loop.
     */
    private boolean handled = false;
    /**
     * Starts true so the loop begins only once onResume runs.
     */
    private boolean paused = true;
    /** 解码循环停着: 暂停时停在下一轮, 恢复时重新开始 */
    private boolean decodeStopped = true;
    private ImageView previewImage;

    public static Intent newIntent(Activity activity) {
        return new Intent(activity, CaptureActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        previewImage = (ImageView) findViewById(R.id.capture_preview);
        startScanLine();

        // Bound to the main looper, so view updates and the flags above are changed only on the
        // main thread.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case R.id.capture_decode_succeeded:
                        onDecoded((String) msg.obj);
                        break;
                    case R.id.capture_decode_failed:
                        ((TextView) findViewById(R.id.tv_capture_tip)).setText("未发现二维码，请将二维码放入框内");
                        // A failure does not decode again at once. It waits RETRY_DELAY, then
                        // checks whether the screen is paused.
                        sendEmptyMessageDelayed(R.id.capture_restart_preview, RETRY_DELAY);
                        break;
                    case R.id.capture_restart_preview:
                        // While paused, the loop marks itself stopped and ends, so onResume knows
                        // to restart it. Otherwise one more decode is queued.
                        if (paused) {
                            decodeStopped = true;
                        } else {
                            requestDecode();
                        }
                        break;
                }
            }
        };
        // Decoding runs on its own thread, so file reading and zxing work stay off the UI thread.
        // Its looper handles one message at a time, so two frames never decode at once.
        decodeThread = new HandlerThread("capture_decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == R.id.capture_decode) {
                    decodeFrame();
                } else if (msg.what == R.id.capture_quit) {
                    // Quitting the looper ends the decode thread. This is triggered by the message
                    // onDestroy queues.
                    getLooper().quit();
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // Restarts only when the loop has really stopped. If a retry is still pending, that retry
        // sees paused as false and continues, so two loops never run side by side.
        if (!handled && decodeStopped) {
            decodeStopped = false;
            requestDecode();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending retries and decodes are dropped first. The quit message is queued after that, so
        // the decode looper stops once any frame in progress is done.
        handler.removeCallbacksAndMessages(null);
        decodeHandler.removeCallbacksAndMessages(null);
        decodeHandler.sendEmptyMessage(R.id.capture_quit);
    }

    private void startScanLine() {
        View scanLine = findViewById(R.id.capture_scan_line);
        // The line moves from the top of its parent down to 90% of the parent's height over 4.5
        // seconds, then jumps back to the top and repeats forever.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0.9f);
        animation.setDuration(4500);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        scanLine.startAnimation(animation);
    }

    private void requestDecode() {
        decodeHandler.sendEmptyMessage(R.id.capture_decode);
    }

    /**
     * 取一帧画面解码, 结果发回主线程
     */
    private void decodeFrame() {
        // A missing property, an empty path or a path that is not a regular file gives no frame.
        // That counts as a failed decode and keeps the retry loop running.
        String path = System.getProperty(FRAME_PROPERTY);
        Bitmap frame = TextUtils.isEmpty(path) || !new File(path).isFile() ? null : readFrame(path);
        String text = frame == null ? null : decode(frame);
        if (frame != null) {
            // The preview update is posted to the main thread because views must not be touched
            // from the decode thread.
            final Bitmap shown = frame;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    previewImage.setImageBitmap(shown);
                }
            });
        }
        if (text != null) {
            Message.obtain(handler, R.id.capture_decode_succeeded, text).sendToTarget();
        } else {
            Message.obtain(handler, R.id.capture_decode_failed).sendToTarget();
        }
    }

    /**
     * 读图片文件作一帧画面, 读不了时为 null
     */
    private static Bitmap readFrame(String path) {
        // The stream is closed by try-with-resources. BitmapFactory returns null for data it
        // cannot decode, which the caller treats like a missing frame.
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    private static String decode(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        // Holds one ARGB int per pixel, e.g. 4,000,000 bytes for a 1000×1000 frame.
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        // Restricts decoding to QR codes, reads the payload as UTF-8, and asks zxing to spend more
        // effort on each frame.
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
            return result.getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    private void onDecoded(String text) {
        // Only the first result is acted on, and setting handled also keeps onResume from starting
        // the loop again.
        if (handled) {
            return;
        }
        handled = true;
        playBeep();
        handleResult(text);
    }

    /**
     * 扫描成功的提示音, 声音文件打不开时不响
     */
    private void playBeep() {
        try {
            MediaPlayer player = MediaPlayer.create(this, R.raw.capture_beep);
            if (player != null) {
                // Each player releases itself when playback ends. create returns null when the
                // sound cannot be loaded, and that case is skipped.
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                player.start();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * 按二维码内容领券、买券, 其他内容直接显示
     */
    private void handleResult(String text) {
        // The text is tried as a JSON object first. If parsing fails, json stays null and the URL
        // check below applies.
        JSONObject json = null;
        try {
            json = new JSONObject(text);
        } catch (Exception e) {
            // 不是JSON二维码
        }
        // A JSON object that matches neither the take format nor the buy format falls through to
        // showResult. The URL check is reached only for text that is not JSON.
        if (json != null) {
            ShopTakeTicketQrcodeBean takeBean = new ShopTakeTicketQrcodeBean();
            ShopBuyTicketQrcodeBean buyBean = new ShopBuyTicketQrcodeBean();
            if (takeBean.isTakeTicketQrcode(json)) {
                takeBean.parseContent(json);
                takeTicket(takeBean, text);
                return;
            }
            if (buyBean.isBuyTicketQrcode(json)) {
                buyBean.parseContent(json);
                buyTicket(buyBean.couponId, buyBean.businessId, buyBean.parkId, text);
                return;
            }
        } else if (PhoneUtils.isUrl(text)) {
            checkSceneCoupon(text);
            return;
        }
        showResult(text);
    }

    /**
     * 领取商家的停车券
     */
    private void takeTicket(ShopTakeTicketQrcodeBean bean, String codeUrl) {
        showProgress(R.string.waiting);
        TakeTicketReq req = new TakeTicketReq();
        req.bid = bean.businessId;
        req.userId = UserSession.getUserId();
        req.businessCode = bean.businessCode;
        req.codeUrl = codeUrl;
        RequestHelper.request(req, new ResponseCallback() {
            @Override
            public void onResponse(BaseResponse response) {
                dismissProgress();
                if (response.isSuccess()) {
                    // Success leaves the scanner for the confirmation screen. Failure shows the
                    // server's message in the result view, and scanning does not resume because
                    // handled stays true.
                    showTicketTaken(((TakeTicketRes) response).businessName);
                } else {
                    showResult(response.getLocalMessage());
                }
            }
        });
    }

    /**
     * 商家场景二维码(网址): 领券或者买券
     */
    private void checkSceneCoupon(final String url) {
        showProgress(R.string.waiting);
        CheckQrCodeReq req = new CheckQrCodeReq();
        req.userId = UserSession.getUserId();
        req.url = url;
        RequestHelper.request(req, new ResponseCallback() {
            @Override
            public void onResponse(BaseResponse response) {
                dismissProgress();
                CheckQrCodeReq.CheckQrCodeRes res = (CheckQrCodeReq.CheckQrCodeRes) response;
                if (!res.isSuccess()) {
                    showResult(res.getLocalMessage());
                } else if (res.takeCoupon != null) {
                    showTicketTaken(res.takeCoupon.business);
                } else if (res.buyCoupon != null) {
                    // Only the coupon id comes from the response. The business and park ids are
                    // both given as the fixed value -9, and the scanned URL is sent as the code
                    // URL.
                    buyTicket(res.buyCoupon.cid, -9L, -9L, url);
                } else {
                    // A successful check that has neither a take part nor a buy part just shows
                    // the URL.
                    showResult(url);
                }
            }
        });
    }

    /**
     * 打开买券页面
     */
    private void buyTicket(final long couponId, long businessId, long parkId, String codeUrl) {
        showProgress(R.string.waiting);
        ApiClient.getShopTicket(couponId, businessId, parkId, codeUrl, new ResponseCallback() {
            @Override
            public void onResponse(BaseResponse response) {
                dismissProgress();
                GetShopTicketRes res = (GetShopTicketRes) response;
                if (res.isSuccess()) {
                    // The coupon id goes along with the response. The scanner then finishes, so
                    // pressing back on the ticket page does not return to it.
                    startActivity(ShopTicketActivity.createIntent(CaptureActivity.this, res, couponId));
                    finish();
                } else {
                    showResult(res.getLocalMessage());
                }
            }
        });
    }

    private void showTicketTaken(String shopName) {
        startActivity(TicketTakeSuccessActivity.createIntent(this, shopName));
        finish();
    }

    /**
     * 扫描结果页
     */
    private void showResult(String text) {
        // Replaces the whole content view, so the preview and the scan line disappear. By this
        // point handled is true and no decode is queued, so the loop stays stopped.
        setContentView(R.layout.activity_capture_result);
        ((TextView) findViewById(R.id.tv_result)).setText(text);
    }
}
