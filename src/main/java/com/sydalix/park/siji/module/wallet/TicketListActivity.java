/*
 * Shows the user's parking tickets on two swipeable pages, usable tickets first and expired
 * tickets second, using a ViewPager. The radio buttons and `currentFragment` are kept in step with
 * whichever page is visible, so `reload` refreshes only that page. `onCreate` fills `fragments`
 * before `initViews` runs, because the adapter, the page listener and the initial selection all
 * read that list by index. The "isHide" extra, written by `newIntent`, decides whether the header
 * gets a help entry, and `onClick` opens `UseCouponStepActivity` from it.
 */
package com.sydalix.park.siji.module.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.sydalix.park.siji.base.BaseActivity;
import com.sydalix.park.siji.base.BaseFragment;
import com.sydalix.park.siji.module.main.UseCouponStepActivity;
import com.sydalix.park.siji.module.user.TicketListByExpiredFragment;
import com.sydalix.park.siji.widget.HeaderBar;
import com.lorrivan.qcw.siji.R;

import java.util.ArrayList;
import java.util.List;

public class TicketListActivity extends BaseActivity implements
		View.OnClickListener {

	private ViewPager viewPager;
	/**
	 * Order fixes the page indices: 0 is the usable page and 1 the expired page, and both
	 * `onPageSelected` and `onClick` depend on it.
	 */
	private List<BaseFragment> fragments=new ArrayList<>();
	/**
	 * Target of `reload()`. It is updated on page selection and on tab clicks, so only the visible
	 * page reloads.
	 */
	private BaseFragment currentFragment;
	private RadioButton expiredRadio;
	private RadioButton useabledRadio;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket_list);
		setHasHeader(true);

		TicketListByUseabledFragment useabledFragment = new TicketListByUseabledFragment();
		TicketListByExpiredFragment expiredFragment = new TicketListByExpiredFragment();
		fragments.add(useabledFragment);
		fragments.add(expiredFragment);
		initViews();
	}

	private void initViews() {

		HeaderBar header = HeaderBar.create(this).setTitle("停车券列表");
		// A true value means the help entry is shown; `newIntent` stores its `showHelp` flag under
		// this key.
		if (getIntent() != null
				&& getIntent().getBooleanExtra("isHide", false) == true) {

			header.setRightText("使用帮助", this);
			header.setRightTextColor(R.color.btn_person_text_selector);
			header.setRightTextSize(15);

		}

		viewPager = (ViewPager) findViewById(R.id.tab_content);

		expiredRadio = (RadioButton) findViewById(R.id.btn_ticket_list_by_expired);
		useabledRadio = (RadioButton) findViewById(R.id.btn_ticket_list_by_useabled);
		TicketListPagerAdapter ticketAdapter = new TicketListPagerAdapter(
				getSupportFragmentManager(), fragments);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageSelected(int position) {
				// Swiping changes the page without a tab click, so both the current fragment and
				// the checked radio button are synced here.
				currentFragment = fragments.get(position);
				switch (position) {
					case 0:
						useabledRadio.setChecked(true);
						break;
					case 1:
						expiredRadio.setChecked(true);
						break;
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		viewPager.setAdapter(ticketAdapter);

		// The initial state is set directly, because `setCurrentItem(0)` on a pager already at 0
		// may not fire `onPageSelected`.
		useabledRadio.setChecked(true);
		currentFragment = fragments.get(0);
		viewPager.setCurrentItem(0);

	}

	@Override
	public void reload() {

		// Does nothing if no page has been chosen yet.
		if (currentFragment != null) {
			currentFragment.reload();
		}

	}

	public static Intent newIntent(Activity activity, boolean showHelp) {
		Intent intent = new Intent(activity, TicketListActivity.class);
		intent.putExtra("isHide", showHelp);
		return intent;
	}

	/**
	 * Serves the pre-built fragment instances by position. It keeps the caller's list reference,
	 * so the page count always follows that list.
	 */
	public static class TicketListPagerAdapter extends FragmentPagerAdapter {

		List<BaseFragment> fragments;

		@Override
		public Fragment getItem(int position) {
			return getFragment(position);
		}

		public TicketListPagerAdapter(FragmentManager fm, List<BaseFragment> fgs) {
			super(fm);
			fragments = fgs;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		public BaseFragment getFragment(int position) {
			return fragments.get(position);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_header_right:
			startActivity(UseCouponStepActivity.createIntent(this));
			break;
		case R.id.btn_ticket_list_by_useabled:
			currentFragment = fragments.get(0);
			viewPager.setCurrentItem(0);
			break;
		// `setCurrentItem` also fires `onPageSelected`, which sets `currentFragment` as well; both
		// orders end in the same state.
		case R.id.btn_ticket_list_by_expired:
			viewPager.setCurrentItem(1);
			currentFragment = fragments.get(1);
			break;
		default:
			break;
		}
	}

}
