/*
 * Hosts two pages, the payment list and the bought-ticket list, in a ViewPager, with two radio
 * buttons kept in step with the pager in both directions. The activity and the pager adapter share
 * one fragment list, whose order sets page indexes 0 and 1. currentFragment tracks the visible
 * page so that reload goes only to that page.
 */
package com.sydalix.park.siji.module.user;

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
import com.sydalix.park.siji.widget.HeaderBar;
import com.lorrivan.qcw.siji.R;

import java.util.ArrayList;
import java.util.List;

public class PayListActivity extends BaseActivity implements View.OnClickListener {

	private BaseFragment		currentFragment;
	private ViewPager			viewPager;
	private RadioButton			payListTab, ticketListTab;
	private List<BaseFragment>	fragments = new ArrayList<BaseFragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_list);
		setHasHeader(true);
		PayListFragment payListFragment = new PayListFragment();
		TicketListByBuyFragment ticketListFragment = new TicketListByBuyFragment();
		fragments.add(payListFragment);
		fragments.add(ticketListFragment);
		initViews();
	}

	private void initViews() {
		HeaderBar.create(this);
		viewPager = (ViewPager) findViewById(R.id.tab_content);

		payListTab = (RadioButton) findViewById(R.id.btn_pay_list);
		ticketListTab = (RadioButton) findViewById(R.id.btn_ticket_list_by_buy);

		final PayListPagerAdapter pagerAdapter = new PayListPagerAdapter(getSupportFragmentManager(), fragments);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				// The index must match the order of the fragments list built in onCreate; swiping
				// updates the tracked fragment and checks the matching tab.
				currentFragment = fragments.get(index);
				switch (index) {
					case 0:
						payListTab.setChecked(true);
						break;
					case 1:
						ticketListTab.setChecked(true);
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
		viewPager.setAdapter(pagerAdapter);
		// The first tab and fragment are set directly here rather than through the page listener.
		payListTab.setChecked(true);
		currentFragment = fragments.get(0);
		viewPager.setCurrentItem(0);
	}

	@Override
	public void reload() {
		// Only the visible page reloads, and the other keeps its current data.
		if (currentFragment != null) {
			currentFragment.reload();
		}
	}

	/**
	 * Serves fragments by position from the list it is given, keeping that list reference, so its
	 * count follows the activity's list.
	 */
	public static class PayListPagerAdapter extends FragmentPagerAdapter {

		List<BaseFragment>	fragments;

		@Override
		public Fragment getItem(int position) {
			return getFragment(position);
		}

		public PayListPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		public BaseFragment getFragment(int position) {
			return fragments.get(position);
		}
	}

	public static Intent newIntent(Activity context) {
		return new Intent(context, PayListActivity.class);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pay_list:
			// A tab click sets currentFragment itself as well as moving the pager, so the tracked
			// page matches the tab right away.
			currentFragment = fragments.get(0);
			viewPager.setCurrentItem(0);
			break;
		case R.id.btn_ticket_list_by_buy:
			currentFragment = fragments.get(1);
			viewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}
}
