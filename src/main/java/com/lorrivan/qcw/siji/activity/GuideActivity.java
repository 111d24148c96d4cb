/*
 * Intro pager of four images that opens the home map when the user swipes forward past the last
 * page, or when the adapter's enter listener fires. Three listener calls form a small state
 * machine. onPageSelected tracks the current page, and coming to rest on the last page arms a
 * flag. The next scroll event disarms the flag and goes home only if the pager is still at the
 * last position.
 */
package com.lorrivan.qcw.siji.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;

import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.activity.adapter.GuidePagerAdapter;
import com.lorrivan.qcw.siji.common.base.BaseActivity;

/**
 * 引导页，滑过最后一页后跳转到首页
 * 
 */
public class GuideActivity extends BaseActivity implements OnPageChangeListener {

    private ViewPager viewPager;

    private GuidePagerAdapter pagerAdapter;

    private int currentPage;

    private boolean scrolledToEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        pagerAdapter = new GuidePagerAdapter(this);

        pagerAdapter.setImages(new int[] { R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3, R.drawable.guide_4 });
        pagerAdapter.setOnEnterListener(new GuideEnterListener(this));
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
    }

    /**
     * finish takes the guide off the back stack, so pressing back on the home screen does not
     * return here.
     */
    final void enterHome() {
        HomeMapActivity.launch(this);
        finish();
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, GuideActivity.class));
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // Idle on the last page
        if ((state == ViewPager.SCROLL_STATE_IDLE) && (currentPage == pagerAdapter.getCount() - 1)) {
            scrolledToEnd = true;
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Example with four pages: resting on index 3 arms the flag; dragging further forward
        // reports position 3 and enters home, while dragging back reports position 2 and only
        // clears the flag.
        if (scrolledToEnd) {
            scrolledToEnd = false;
            if (position == pagerAdapter.getCount() - 1) {
                enterHome();
            }
        }
    }

    @Override
    public final void onPageSelected(int position) {
        currentPage = position;
    }
}
