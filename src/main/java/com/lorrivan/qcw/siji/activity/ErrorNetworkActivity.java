/*
 * Screen shown when the network connection fails, built like the location error screen. The right
 * title button opens the system wireless settings through the standard Settings action. The retry
 * button shows a loading dialog and hands a NetworkRetryRunnable to a Handler with a one-second
 * delay.
 */
package com.lorrivan.qcw.siji.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;

import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.activity.view.TitleBar;
import com.lorrivan.qcw.siji.common.base.BaseActivity;
import com.lorrivan.qcw.siji.widget.dialog.LoadingDialog;

/**
 * 网络连接失败页面
 *
 */
public class ErrorNetworkActivity extends BaseActivity implements View.OnClickListener{

    private TitleBar header;
    
    LoadingDialog loadingDialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_network);
        
        header = new TitleBar(this);
        header.setTitle(R.string.network_connection);
        header.getLeftButton().setVisibility(View.INVISIBLE);
        
        header.setRightText(R.string.action_setting);
        header.getRightButton().setOnClickListener(this);
        
        findViewById(R.id.btn_retry).setOnClickListener(this);
        
        // One dialog for the life of the screen, shown again on each retry.
        loadingDialog = new LoadingDialog(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == header.getRightButton().getId()) {
            startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        }
        if (v.getId() == R.id.btn_retry) {
            loadingDialog.show(R.string.network_retrying);
            // The delayed runnable runs on the click thread; repeated taps each post their own
            // retry, since nothing checks for one already pending.
            new Handler().postDelayed(new NetworkRetryRunnable(this), 1000);
        }
    }
    
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ErrorNetworkActivity.class));
    }
}
