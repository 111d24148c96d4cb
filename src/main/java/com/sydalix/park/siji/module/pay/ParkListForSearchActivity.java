/*
 * Searches a copy of the App's park list by a typed keyword and lists the matches. Both a text
 * change and the search button run filterParks, which refills filteredParks in place and notifies
 * the adapter that shares that list. Picking a row opens the online payment screen in the mode
 * chosen by the pay_type and ticket_id extras that createIntent puts on the launching intent.
 */
package com.sydalix.park.siji.module.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;

import com.sydalix.park.siji.App;
import com.sydalix.park.siji.base.BaseActivity;
import com.sydalix.park.siji.text.EmptyViewHelper;
import com.sydalix.park.siji.widget.EmptyView;
import com.lorrivan.qcw.siji.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "DefaultLocale", "HandlerLeak" })
public class ParkListForSearchActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener {

	private EditText keywordInput;
	private ParkListAdapter resultAdapter;
	// Copied once in initData; later changes to App's parkList are not seen by this screen.
	private List<PayOnLineParks.ParkItem> allParks = new ArrayList<PayOnLineParks.ParkItem>();
	// The same list object is handed to the adapter. It must be cleared and refilled, not
	// reassigned, or the adapter keeps showing the old list.
	private List<PayOnLineParks.ParkItem> filteredParks = new ArrayList<PayOnLineParks.ParkItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_park_list_for_search);

		initViews();
		initData();

		// The Handler is created on the main thread here, so the delayed keyboard call also runs
		// on the UI thread, 300 ms after creation.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				EmptyViewHelper.showKeyboard(keywordInput,
						ParkListForSearchActivity.this);
			}
		}, 300);
	}

	private void initData() {
		allParks.addAll(App.getInstance().parkList);
	}

	private void initViews() {
		keywordInput = (EditText) findViewById(R.id.edit_park_name);
		keywordInput.addTextChangedListener(new SearchTextWatcher());
		ListView listView = (ListView) findViewById(R.id.lv_parks_keyword);
		EmptyViewHelper.setEmptyView(listView, new EmptyView(this, "暂无此停车场信息"));
		listView.setOnItemClickListener(this);
		resultAdapter = new ParkListAdapter(filteredParks);
		listView.setAdapter(resultAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_search_cancel:
			finish();
			break;
		case R.id.iv_search:
			EmptyViewHelper.hideKeyboard(ParkListForSearchActivity.this);
			filterParks();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.lv_parks_keyword:
			// The position indexes filteredParks because that is the list the adapter was built
			// on.
			openPark(filteredParks.get(position));
			break;
		}
	}

	private boolean isKeywordValid() {
		String keywordString = keywordInput.getText().toString().trim();
		if (TextUtils.isEmpty(keywordString)) {
			App.showToast("请输入关键字");
			return false;
		}
		return true;
	}

	@SuppressLint("DefaultLocale")
	private void filterParks() {
		if (isKeywordValid()) {
			String keyword = keywordInput.getText().toString().trim();
			filteredParks.clear();
			// Upper-casing lets the keyword be compared with the upper-cased pinyin fields below.
			keyword = keyword.toUpperCase();

			// A single Latin letter only matches as a prefix of the initials or the full pinyin.
			// For example, "b" becomes "B" and matches initials "BJ" but not "AB".
			if (keyword.length() == 1
					&& "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"
							.contains(keyword)) {
				for (PayOnLineParks.ParkItem park : allParks) {
					if (park.pinyinInitials.toUpperCase().startsWith(keyword)
							|| park.pinyin.toUpperCase().startsWith(keyword)) {
						filteredParks.add(park);
					}
				}
				resultAdapter.notifyDataSetChanged();
				return;
			}

			// Longer keywords go through three passes in ranking order: prefix matches first, then
			// substring matches on initials, pinyin or name, then substring matches on the
			// upper-cased pinyin. The contains check keeps a park that matches several passes at
			// its first, higher rank. For example, "ZX" lists initials "ZXC" before "AZX".
			for (PayOnLineParks.ParkItem park : allParks) {
				if ((park.pinyinInitials.toUpperCase().startsWith(keyword) || park.pinyin
						.toUpperCase().startsWith(keyword))
						&& !filteredParks.contains(park)) {
					filteredParks.add(park);
				}
			}

			for (PayOnLineParks.ParkItem park : allParks) {
				if ((park.pinyinInitials.toUpperCase().contains(keyword)
						|| park.pinyin.contains(keyword) || park.name.toUpperCase().contains(keyword))
						&& !filteredParks.contains(park)) {
					filteredParks.add(park);
				}
			}

			for (int i = 0; i < allParks.size(); i++) {
				PayOnLineParks.ParkItem park = allParks.get(i);
				if (park.pinyin.toUpperCase().contains(keyword)
						&& !filteredParks.contains(park)) {
					filteredParks.add(park);
				}
			}
			resultAdapter.notifyDataSetChanged();
		}
	}

	private void openPark(PayOnLineParks.ParkItem park) {
		Intent intent = getIntent();
		// A missing pay_type falls back to 1.
		int goBack = intent.getIntExtra("pay_type", 1);

		// Mode 1 opens payment and keeps this screen. Mode 2 passes ticket_id (-1 if absent) and
		// closes this screen. Any other value shows a toast and closes.
		if (goBack == 1) {
			startActivity(PayOnLineActivity.newIntent(this, park));
		} else if (goBack == 2) {
			startActivity(PayOnLineActivity.newIntentWithCoupon(
					ParkListForSearchActivity.this, park,
					intent.getLongExtra("ticket_id", -1)));
			finish();
		} else {
			App.showToast("请重新支付");
			finish();
		}
	}

	class SearchTextWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Clearing the field empties the results directly. Going through filterParks would
			// show the "请输入关键字" toast. Input of only spaces still reaches that toast.
			if (s != null && s.length() > 0) {
				filterParks();
			} else {
				filteredParks.clear();
				resultAdapter.notifyDataSetChanged();
			}
		}
	}

	// Stores the coupon id and mode under the keys that openPark reads back.
	public static Intent createIntent(Activity activity, long couponId,
			int goBack) {
		Intent intent = new Intent(activity, ParkListForSearchActivity.class);
		intent.putExtra("ticket_id", couponId);
		intent.putExtra("pay_type", goBack);
		return intent;
	}
}
