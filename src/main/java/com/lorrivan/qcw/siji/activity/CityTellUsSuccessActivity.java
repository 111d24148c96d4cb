/*
 * Confirmation screen after city feedback is sent. Its trial button copies the stored longitude,
 * latitude, province and city from DataManager into LocationProvider, then opens the home map so
 * the map starts from that place.
 */
package com.lorrivan.qcw.siji.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.activity.view.TitleBar;
import com.lorrivan.qcw.siji.common.base.BaseActivity;
import com.lorrivan.qcw.siji.data.store.DataManager;
import com.lorrivan.qcw.siji.data.store.LocationProvider;

/**
 * 告诉我们城市的需求成功...
 * 
 */
public class CityTellUsSuccessActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_tell_us_success);

        header = new TitleBar(this);
        header.setTitle(R.string.city_requirements_and_suggestions);

        findViewById(R.id.btn_goto_trial).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_goto_trial) {
            DataManager dataManager = DataManager.getInstance(this);
            LocationProvider locManager = LocationProvider.getInstance(this);

            // All four values are written before HomeMapActivity.launch, so the map screen finds
            // them in LocationProvider when it starts; DataManager's coordinates go through
            // Double.valueOf on the way.
            locManager.setLongitude(Double.valueOf(dataManager.getLongitude()));
            locManager.setLatitude(Double.valueOf(dataManager.getLatitude()));
            locManager.setProvince(dataManager.getProvince());
            locManager.setCity(dataManager.getCity());

            HomeMapActivity.launch(this);
        }
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, CityTellUsSuccessActivity.class));
    }
}
