/*
 * Shows the activity_use_coupons_step layout under a header bar built by HeaderBar, with no other
 * state or logic. createIntent builds the explicit intent that callers use to open it.
 */
package com.sydalix.park.siji.module.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sydalix.park.siji.base.BaseActivity;
import com.sydalix.park.siji.widget.HeaderBar;
import com.lorrivan.qcw.siji.R;

public class UseCouponStepActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_use_coupons_step);

        initHeaderBar();
    }

    private void initHeaderBar() {
        HeaderBar.create(this);
    }

    /**
     * Accepts any Context, unlike WelcomeActivity.createIntent, which needs an Activity.
     */
    public static Intent createIntent(Context ctx) {
        return new Intent(ctx, UseCouponStepActivity.class);
    }
}
