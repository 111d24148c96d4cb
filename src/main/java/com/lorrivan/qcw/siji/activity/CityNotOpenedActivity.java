/*
 * Screen shown for a city without service: it hides the title bar's back button and offers two
 * ways on, one to the city feedback form and one straight to the home map as a trial.
 */
package com.lorrivan.qcw.siji.activity;

import android.os.Bundle;
import android.view.View;

import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.activity.view.TitleBar;
import com.lorrivan.qcw.siji.common.base.BaseActivity;

/**
 * 该城市未开通业务
 *
 */
public class CityNotOpenedActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_not_opened);

        header = new TitleBar(this);
        header.setTitle(R.string.city_requirements_and_suggestions);
        // The title bar offers no back action, so leaving goes through the two buttons below or
        // the system back key.
        header.getLeftButton().setVisibility(View.GONE);

        findViewById(R.id.btn_tell_us).setOnClickListener(this);
        findViewById(R.id.btn_on_trial).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_tell_us) {
            CityTellUsActivity.start(this);
        } else if (v.getId() == R.id.btn_on_trial) {
            HomeMapActivity.launch(this);
        }
    }
}
