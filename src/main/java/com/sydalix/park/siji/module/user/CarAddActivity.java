/*
 * Lets the user add a licence plate or pick one of their saved plates, then returns the chosen
 * plate number to the calling activity. Two wheels, province and letter, build the plate prefix
 * shown in a label, and on submit the typed remainder is appended to that label's text. The saved
 * list is drawn from DataCache first and then refreshed from the server. Each successful fetch or
 * add updates the cache, the list and the session's default plate. On submit, a typed number wins
 * over a list selection, and either path ends in returnCarNo, which finishes the activity.
 */
package com.sydalix.park.siji.module.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.OnWheelClickedListener;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import com.android.libs.widget.NestListView;
import com.sydalix.park.siji.App;
import com.sydalix.park.siji.data.ApiClient;
import com.sydalix.park.siji.data.DataCache;
import com.sydalix.park.siji.data.TicketSorter;
import com.sydalix.park.siji.data.UserSession;
import com.sydalix.park.siji.base.BaseActivity;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.ResponseCallback;
import com.sydalix.park.siji.function.UpperCaseTransformation;
import com.sydalix.park.siji.net.AddCarRes;
import com.sydalix.park.siji.net.QueryCarListRes;
import com.sydalix.park.siji.text.TextUtil;
import com.sydalix.park.siji.widget.HeaderBar;
import com.handmark.pulltorefresh.widget.OnPtrRefreshListener;
import com.handmark.pulltorefresh.widget.PtrScrollView;
import com.lorrivan.qcw.siji.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CarAddActivity extends BaseActivity implements View.OnClickListener, OnPtrRefreshListener {
	private CarSelectAdapter	carListAdapter;

	private PtrScrollView		scrollView;
	private NestListView		carListView;
	private TextView			carPrefixText;
	private EditText			carNoEdit;

	private AbstractWheel		provinceWheel, letterWheel;

	/**
	 * carPrefix must have at least two characters: character 0 positions the province wheel and
	 * character 1 the letter wheel. requestCarNo is the plate from the launching intent that the
	 * list tries to preselect.
	 */
	private String				carPrefix = "京A", requestCarNo;
	private String[]			provinces, letters;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_add);
		requestCarNo = getIntent().getStringExtra("request_init_carno");
		// Must run before initViews, which reads carPrefix to fill the label and position both
		// wheels.
		String localPrefix = TicketSorter.findCarnoPrefix();
		if (localPrefix != null) {
			carPrefix = localPrefix;
		}
		initViews();
		initData();
	}

	private void initViews() {
		HeaderBar.create(this);
		scrollView = (PtrScrollView) findViewById(R.id.scrollview);
		scrollView.setOnPtrRefreshListener(this);
		carListView = (NestListView) findViewById(R.id.list_car_no);
		carPrefixText = (TextView) findViewById(R.id.tv_car_pre);
		carPrefixText.setText(carPrefix);

		carNoEdit = (EditText) findViewById(R.id.et_car_no);

		provinceWheel = (AbstractWheel) findViewById(R.id.wheel_city);
		provinces = getResources().getStringArray(R.array.provice_short);
		ArrayWheelAdapter<String> provinceAdapter = new ArrayWheelAdapter<String>(this, provinces);
		provinceAdapter.setItemResource(R.layout.item_car_add_wheel_text_centered);
		provinceAdapter.setItemTextResource(R.id.text);
		provinceWheel.setViewAdapter(provinceAdapter);
		// Looks up the first prefix character in the province array, so with the default prefix
		// the wheel opens on the entry for its first character.
		provinceWheel.setCurrentItem(TextUtil.indexOfObject(provinces, carPrefix.charAt(0)));
		provinceWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				// Either wheel changing rebuilds the whole prefix from both wheels' current items,
				// so the label never holds a half-updated value.
				updateCarPrefixText();
			}
		});
		provinceWheel.addClickingListener(new OnWheelClickedListener() {

			@Override
			public void onItemClicked(AbstractWheel wheel, int itemIndex) {
				provinceWheel.setCurrentItem(itemIndex, true);
			}
		});

		letterWheel = (AbstractWheel) findViewById(R.id.wheel_letter);
		letters = getResources().getStringArray(R.array.letter);
		ArrayWheelAdapter<String> letterAdapter = new ArrayWheelAdapter<String>(this, letters);
		letterAdapter.setItemResource(R.layout.item_car_add_wheel_text_centered);
		letterAdapter.setItemTextResource(R.id.text);
		letterWheel.setViewAdapter(letterAdapter);
		letterWheel.setCurrentItem(TextUtil.indexOfObject(letters, carPrefix.charAt(1)));
		letterWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				updateCarPrefixText();
			}
		});
		letterWheel.addClickingListener(new OnWheelClickedListener() {

			@Override
			public void onItemClicked(AbstractWheel wheel, int itemIndex) {
				letterWheel.setCurrentItem(itemIndex, true);
			}
		});

		// A transformation only changes how the text is displayed, so submitCarNo still
		// upper-cases the real text itself.
		carNoEdit.setTransformationMethod(new UpperCaseTransformation());
	}

	private void initData() {
		// Shows the cached list at once so the screen is filled while the server request runs; a
		// null cache leaves the list blank.
		QueryCarListRes carList = DataCache.loadCarList();
		if (carList != null) {
			showCarList(carList);
		}
		// Starts the pull-to-refresh, whose onRefresh handler fetches the current list from the
		// server.
		scrollView.refreshing();
	}

	private void updateCarPrefixText() {
		String prefix = provinces[provinceWheel.getCurrentItem()] + letters[letterWheel.getCurrentItem()];
		carPrefixText.setText(prefix);
	}

	@Override
	public void onRefresh() {
		scrollView.setLastRefreshTime(new Date().getTime());
		fetchCarList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_sure:
				// A typed number takes priority: when the field has non-blank text, any selected
				// list entry is ignored.
				if (isCarNoEntered()) {
					submitCarNo();
				} else {
					// carListAdapter is null until a list has been shown, for example with no
					// cache and no finished fetch, so -1 is used and the user is prompted to
					// choose.
					int pos = carListAdapter != null ? carListAdapter.getSelectedIndex() : -1;
					if (pos > -1) {
						String carNo = carListAdapter.getCarItem(pos).plateNo;
						returnCarNo(carNo);
					} else {
						App.showToast("请选择车牌号");
					}
				}
				break;

			default:
				break;
		}
	}

	private boolean isCarNoEntered() {
		// Whitespace-only input counts as empty, so "   " falls through to the list selection.
		return !TextUtils.isEmpty(carNoEdit.getText().toString().trim());
	}

	private void fetchCarList() {
		ApiClient.queryCarList(UserSession.getUserId(), new ResponseCallback() {

			@Override
			public void onResponse(BaseResponse response) {
				// The refresh indicator is stopped before the result is checked, so it also stops
				// on failure; a failed fetch leaves the cached list on screen with no message.
				scrollView.onRefreshComplete();
				final QueryCarListRes res = (QueryCarListRes) response;
				if (res.isSuccess()) {
					saveDefaultCar(res);
					showCarList(res);
					DataCache.saveCarList(res);
				}
			}
		});
	}

	private void showCarList(QueryCarListRes res) {
		List<CarSelectAdapter.CarItem> items = new ArrayList<CarSelectAdapter.CarItem>();
		for (QueryCarListRes.Rows src : res.rows) {
			CarSelectAdapter.CarItem item = new CarSelectAdapter.CarItem();
			item.plateNo = src.carNo;
			items.add(item);
		}
		// A new adapter is built on every call, so any selection made in the previous list is
		// dropped when a fetch or add finishes.
		carListAdapter = new CarSelectAdapter(this, items);
		// 设置一个初始选中项
		if (!TextUtils.isEmpty(requestCarNo)) {
			// Only an exact, case-sensitive match with requestCarNo is preselected; the first
			// match wins, and with no match no index is set.
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).plateNo.equals(requestCarNo)) {
					carListAdapter.setSelectedIndex(i);
					break;
				}
			}
		}
		carListView.setAdapter(carListAdapter);
	}

	/** 提交车牌号 */
	private void submitCarNo() {
		// The plate is the label text plus the trimmed input upper-cased with English rules, e.g.
		// "京A" and " ab123 " give "京AAB123"; Locale.ENGLISH stops letters such as 'i' from casing
		// differently under other device locales.
		String carNo = carPrefixText.getText().toString().trim() + carNoEdit.getText().toString().trim().toUpperCase(Locale.ENGLISH);

		showProgress(R.string.processing);
		ApiClient.addCar(UserSession.getUserId(), carNo, new ResponseCallback() {

			@Override
			public void onResponse(BaseResponse response) {
				dismissProgress();
				AddCarRes res = (AddCarRes) response;
				if (res.isSuccess()) {
					// Rows returned by the add call are copied field by field into a car-list
					// response with resultCode 0, so they go through the same cache, display and
					// default-plate paths as a fetched list.
					QueryCarListRes carListRes = new QueryCarListRes();
					carListRes.resultCode = 0;
					carListRes.rows = new ArrayList<QueryCarListRes.Rows>();
					for (AddCarRes.Rows addedRow : res.rows) {
						QueryCarListRes.Rows row = new QueryCarListRes.Rows();
						row.carNo = addedRow.carNo;
						row.brandName = addedRow.brandName;
						row.seriesName = addedRow.seriesName;
						row.isDefault = addedRow.isDefault;
						row.setId = addedRow.setId;
						carListRes.rows.add(row);
					}
					DataCache.saveCarList(carListRes);
					showCarList(carListRes);
					saveDefaultCar(carListRes);
					App.showToast("您已成功添加车牌:" + res.carNo);
					// The plate string returned by the server, not the locally built one, is
					// handed back to the caller.
					returnCarNo(res.carNo);
				} else {
					App.showToast(res.getLocalMessage());
				}
			}
		});
	}

	private void saveDefaultCar(QueryCarListRes res) {
		// Cleared first so that when no row is flagged default the session holds an empty string;
		// otherwise the first flagged row wins.
		UserSession.setDefaultCarNo("");
		for (QueryCarListRes.Rows row : res.rows) {
			if (row.isDefault) {
				UserSession.setDefaultCarNo(row.carNo);
				break;
			}
		}
	}

	private void returnCarNo(String carNo) {
		// The plate goes back under the "request_carno" extra with RESULT_OK, and the activity
		// closes.
		Intent data = new Intent();
		data.putExtra("request_carno", carNo);
		setResult(RESULT_OK, data);
		finish();
	}
}
