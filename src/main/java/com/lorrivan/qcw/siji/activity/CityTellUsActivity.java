/*
 * Feedback form where the user names a place to park and picks a parking frequency on a seek bar,
 * then submits both through CityFeedbackRequest while a loading dialog shows. The seek bar drives
 * a text label, and the frequency sent is parsed back from that label. So updateFrequencyText must
 * run before any submit, and onCreate calls it once for the starting position.
 */
package com.lorrivan.qcw.siji.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.activity.view.TitleBar;
import com.lorrivan.qcw.siji.common.base.BaseActivity;
import com.lorrivan.qcw.siji.net.api.CityFeedbackRequest;
import com.lorrivan.qcw.siji.widget.dialog.LoadingDialog;

/**
 * 告诉我们城市需求
 *
 */
public class CityTellUsActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private TitleBar header;

    private EditText parkLocationInput;

    private SeekBar frequencySeekBar;

    private TextView frequencyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_tell_us);

        header = new TitleBar(this);
        header.setTitle(R.string.city_requirements_and_suggestions);

        parkLocationInput = (EditText) findViewById(R.id.et_where_park);
        frequencySeekBar = (SeekBar) findViewById(R.id.sb_park_frequence);
        frequencyText = (TextView) findViewById(R.id.tv_park_frequence);
        frequencySeekBar.setOnSeekBarChangeListener(this);

        findViewById(R.id.btn_submit).setOnClickListener(this);

        updateFrequencyText();
    }

    // 用户反馈提交
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            LoadingDialog loadingDialog = new LoadingDialog(this);
            loadingDialog.show(R.string.waiting);

            SubmitCallback callback = new SubmitCallback(this, loadingDialog);

            String parkLocation = parkLocationInput.getText().toString();
            // Parses the label rather than reading the seek bar, so the value sent is progress
            // plus one. The label holds a decimal number because onCreate and every progress
            // change overwrite it through updateFrequencyText.
            int parkFrequency = Integer.parseInt(frequencyText.getText().toString());
            new CityFeedbackRequest(this).submitCityDemand(this, parkLocation, parkFrequency, callback);
        }
    }

    /** 统一更新显示 */
    private void updateFrequencyText() {
        // Progress starts at zero while the frequency shown starts at 1: progress 0 shows "1",
        // progress 4 shows "5".
        frequencyText.setText(String.valueOf(frequencySeekBar.getProgress() + 1));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        updateFrequencyText();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, CityTellUsActivity.class));
    }
}
