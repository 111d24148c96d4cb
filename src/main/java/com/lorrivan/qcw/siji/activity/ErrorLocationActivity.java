/*
 * Screen shown when the device location can't be found. The title bar's right button opens the
 * location settings through LocationSettings. The retry button shows a loading dialog and, one
 * second later, runs a LocationRetryRunnable given this activity.
 */
package com.lorrivan.qcw.siji.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import cn.melvono.fk.util.LocationSettings;

import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.activity.view.TitleBar;
import com.lorrivan.qcw.siji.common.base.BaseActivity;
import com.lorrivan.qcw.siji.widget.dialog.LoadingDialog;

/**
 * 定位失败页面
 * 
 * 
 */
public class ErrorLocationActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar header;
    
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_location);

        header = new TitleBar(this);
        header.setTitle(R.string.location_service);
        header.getLeftButton().setVisibility(View.INVISIBLE);

        header.setRightText(R.string.action_setting);
        header.getRightButton().setOnClickListener(this);

        findViewById(R.id.btn_retry).setOnClickListener(this);

        // Created once and shown again by every retry tap.
        loadingDialog = new LoadingDialog(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == header.getRightButton().getId()) {
            LocationSettings.open(this);
        }
        if (v.getId() == R.id.btn_retry) {
            loadingDialog.show(R.string.location_retrying);
            // The Handler is created on the thread that handles the click, so the retry runs there
            // after 1000 ms; each tap during the wait posts another retry, since nothing checks
            // for one already pending.
            new Handler().postDelayed(new LocationRetryRunnable(this), 1000);
        }
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ErrorLocationActivity.class));
    }
}
