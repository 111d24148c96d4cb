/*
 * Shows an upgrade prompt with a title, a description, an OK button and a cancel button. OK
 * dismisses the dialog and starts an APK download from the URL given to setDownloadUrl. Cancel
 * dismisses it and calls the cancel listener when one is set. In forced mode the cancel button
 * reads as exit, back presses and outside taps no longer close the dialog, and cancel stops the
 * app's services and kills the process.
 */
package com.sydalix.park.siji.module.main;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.libs.util.Display;
import com.android.libs.util.DensityUtil;
import com.sydalix.park.siji.App;
import com.sydalix.park.siji.function.ApkDownloader;
import com.lorrivan.qcw.siji.R;

public class UpgradeDialog extends Dialog implements View.OnClickListener {

    private ApkDownloader task;

    private String downloadUrl;

    /**
     * onClick skips it when null, so cancel still works with no listener.
     */
    private UpgradeCancelListener cancelListener;

    private TextView titleView;

    private TextView descView;

    private TextView cancelView;

    /**
     * Set only through setForced; onClick reads it to decide whether cancel ends the process.
     */
    private boolean forced;

    /**
     * Relies on cancelView, which initView creates in the constructor. Passing false only clears
     * the flag and leaves the label and the cancelable settings as they were.
     */
    public void setForced(boolean forced) {
        this.forced = forced;
        if (forced) {
            cancelView.setText("退出");
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        }
    }

    public UpgradeDialog(Context context) {
        super(context, R.style.DimDialogTheme);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        initView(context);
        // Width is the screen width minus 48dp; for example, a 1080px-wide screen at density 3
        // gives 1080 - 144 = 936px. Height wraps the content.
        getWindow().setLayout(Display.getScreenWidth(context) - DensityUtil.dpToPx(context, 48.0F),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void initView(Context context) {
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_version_upgrade, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layoutParams);
        titleView = (TextView) layout.findViewById(R.id.tv_update_title);
        descView = (TextView) layout.findViewById(R.id.tv_update_desc);
        layout.findViewById(R.id.btn_ok).setOnClickListener(this);
        cancelView = (TextView) layout.findViewById(R.id.btn_cancel);
        cancelView.setOnClickListener(this);

        setContentView(layout);
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void showLatestVersion(String version) {
        String title = "最新版本" + version;
        titleView.setText(title);
    }

    public void showDesc(String desc) {
        descView.setText(desc);
    }

    @Override
    public void onClick(View v) {
        // Dismiss runs first for either button, so the listener and the download start after the
        // dialog is gone.
        dismiss();
        if (v.getId() == R.id.btn_cancel) {
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
            // The listener has already run by now; services are stopped before the process is
            // killed.
            if (forced) {
                App.getInstance().stopServices();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        } else if (v.getId() == R.id.btn_ok) {
            startUpgrade();
        }
    }

    /**
     * The downloader is built on the first call and reused afterwards, so it keeps the URL that
     * was set at that first call.
     */
    public void startUpgrade() {
        if (task == null) {
            task = new ApkDownloader(downloadUrl);
        }
        task.startDownload();
    }

    public interface UpgradeCancelListener {
        void onCancel();
    }
}
