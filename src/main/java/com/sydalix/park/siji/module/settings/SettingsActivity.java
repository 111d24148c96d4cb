package com.sydalix.park.siji.module.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydalix.park.siji.App;
import com.sydalix.park.siji.UrlConfig;
import com.sydalix.park.siji.base.BaseActivity;
import com.sydalix.park.siji.data.UserSession;
import com.sydalix.park.siji.module.common.RechargeActivity;
import com.sydalix.park.siji.module.main.LoginActivity;
import com.sydalix.park.siji.widget.HeaderBar;
import com.lorrivan.qcw.siji.R;

/**
 * 设置: 意见反馈、服务条款、关于我们、退出登录
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    public static Intent newIntent(Activity activity) {
        return new Intent(activity, SettingsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        HeaderBar.create(this).setTitle("设置");

        setupItem(R.id.inc_feedback, R.drawable.ic_feedback, "意见反馈");
        setupItem(R.id.inc_agreement, R.drawable.ic_agreement, "服务条款");
        setupItem(R.id.inc_about, R.drawable.ic_about_us, "关于我们");

        findViewById(R.id.btn_logout).setOnClickListener(this);
        findViewById(R.id.lyt_logout).setVisibility(UserSession.isLoggedIn() ? View.VISIBLE : View.GONE);
    }

    private void setupItem(int resId, int imageResId, String title) {
        View item = findViewById(resId);
        ((ImageView) item.findViewById(R.id.iv_icon)).setImageResource(imageResId);
        ((TextView) item.findViewById(R.id.tv_title)).setText(title);
        item.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.inc_feedback:
                startActivity(FeedbackActivity.newIntent(this));
                break;
            case R.id.inc_agreement:
                startActivity(RechargeActivity.createIntent(this,
                        UrlConfig.baseUrl + UrlConfig.serviceTermsPath, "服务条款"));
                break;
            case R.id.inc_about:
                startActivity(AboutActivity.newIntent(this));
                break;
            case R.id.btn_logout:
                UserSession.clearLoginInfo();
                startActivity(LoginActivity.newIntent(this));
                App.finishAllActivities();
                break;
        }
    }
}
