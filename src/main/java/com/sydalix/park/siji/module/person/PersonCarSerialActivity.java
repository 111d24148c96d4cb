/*
 * Lets the user pick a car brand from a grouped, expandable list, then one series of that brand,
 * and save that series to the user profile. The brand list is loaded at startup and copied into
 * the groupNames and brands arrays, indexed by group and child in the same way as the expandable
 * list. Tapping a brand closes the sliding pane and fetches that brand's series into carModels,
 * which CarSerialAdapter reads directly. Tapping a series stores its position in the adapter, and
 * the header's right button reads that position back to send series_id. On success the series name
 * goes into UserSession and back to the caller as the "data1" extra with RESULT_OK.
 */
package com.sydalix.park.siji.module.person;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.libs.util.Display;
import com.sydalix.park.siji.App;
import com.sydalix.park.siji.data.ApiClient;
import com.sydalix.park.siji.data.UserSession;
import com.sydalix.park.siji.base.BaseActivity;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.ResponseCallback;
import com.sydalix.park.siji.net.GetCarBrandListRes;
import com.sydalix.park.siji.net.GetCarSeriesListRes;
import com.sydalix.park.siji.text.DrawableCache;
import com.sydalix.park.siji.widget.HeaderBar;
import com.sydalix.park.siji.widget.MySlidingPaneLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorrivan.qcw.siji.R;

import java.util.ArrayList;
import java.util.List;

public class PersonCarSerialActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView seriesListView;
	private CarSerialAdapter seriesAdapter;
	private MySlidingPaneLayout slidingPane;
	private PinnedHeaderExpandableListView brandListView;
	private TextView selectedCarText;

	/**
	 * Latest successful series response, shared with CarSerialAdapter; it stays null until a brand
	 * has been tapped and its series have loaded.
	 */
	private GetCarSeriesListRes carModels;

	/**
	 * brands[g][c] is the brand shown as child c of group g, so the child click handler can index
	 * it with the positions it receives.
	 */
	private BrandEntry[][] brands = null;
	private String[] groupNames = null;
	private int selectedGroup = -1;

	// Field names and values of the profile update request
	private List<String> keys = new ArrayList<String>();
	/**
	 * Parallel lists: keys.get(i) is the field name for values.get(i) in the profile update.
	 */
	private List<Object> values = new ArrayList<Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_car_serial);

		// initViews must run first because initData attaches the adapter to seriesListView, which
		// initViews looks up.
		initViews();
		initData();
	}

	private void initViews() {
		HeaderBar headerBar = HeaderBar.create(this).setRightText("完成", this)
				.setTitle("车系");
		headerBar.setRightTextColor(R.color.btn_person_text_selector);
		headerBar.setRightTextSize(15);

		slidingPane = (MySlidingPaneLayout) findViewById(R.id.sliding_lyt);
		brandListView = (PinnedHeaderExpandableListView) findViewById(R.id.explistview);
		seriesListView = (ListView) findViewById(R.id.lv_car_select);
		selectedCarText = (TextView) findViewById(R.id.tv_car_value);

		// The list container starts at 40% of the screen width
		int width = Display.getScreenWidth(this);
		ViewGroup.MarginLayoutParams listParams = (ViewGroup.MarginLayoutParams) (findViewById(R.id.lyt_listview)
				.getLayoutParams());
		// The left margin is 40% of the screen width, so on a 1080 px wide screen the list
		// container starts 432 px from the left.
		listParams.setMargins((int) (width * 0.4), 0, 0, 0);
		findViewById(R.id.lyt_listview).requestLayout();

		// The pane starts open so the brand list is visible; picking a brand closes it.
		slidingPane.openPane();
	}

	private void initData() {
		seriesAdapter = new CarSerialAdapter(this);
		seriesListView.setAdapter(seriesAdapter);
		seriesListView.setOnItemClickListener(this);

		loadBrandList();
	}

	/**
	 * Fetches the series of one brand. A failed response only shows a toast and leaves the
	 * previous carModels and selection in place.
	 */
	private void loadCarModels(final long id) {
		showProgress(R.string.waiting);

		ApiClient.getCarSeriesList(id, new ResponseCallback() {
			@Override
			public void onResponse(BaseResponse baseResponse) {
				dismissProgress();
				final GetCarSeriesListRes res = (GetCarSeriesListRes) baseResponse;
				if (res.isSuccess()) {
					carModels = res;
					// The selection is cleared because an old position would otherwise index into
					// the new brand's rows.
					seriesAdapter.setSelectedPosition(-1);
					seriesAdapter.notifyDataSetChanged();
				}

				else {
					App.showToast(res.getLocalMessage());
				}
			}
		});
	}

	/**
	 * Builds groupNames and brands from the response, one group per row with that row's brands as
	 * children.
	 */
	private void loadBrandList() {
		showProgress(R.string.waiting);

		ApiClient.getCarBrandList(new ResponseCallback() {
			@Override
			public void onResponse(BaseResponse baseResponse) {
				dismissProgress();
				final GetCarBrandListRes res = (GetCarBrandListRes) baseResponse;
				if (res.isSuccess()) {
					int groupCount = res.rows.size();
					// With zero groups nothing is bound and brands stays null; bindBrandList is
					// skipped because it expands group 0.
					if (groupCount > 0) {
						groupNames = new String[groupCount];
						brands = new BrandEntry[groupCount][];
						for (int gi = 0; gi < groupCount; gi++) {
							GetCarBrandListRes.Rows entry = res.rows.get(gi);
							groupNames[gi] = entry.initial;
							brands[gi] = new BrandEntry[entry.brands
									.size()];
							for (int ei = 0; ei < entry.brands.size(); ei++) {
								GetCarBrandListRes.Brand brand = entry.brands
										.get(ei);
								brands[gi][ei] = new BrandEntry(
										brand.brandName, brand.brandId);
							}
						}

						bindBrandList();
					}
				} else {
					App.showToast(res.getLocalMessage());
				}
			}
		});
	}

	/**
	 * Sets the header view used by the pinned-header list, attaches the group adapter, and wires
	 * brand taps to the series request.
	 */
	private void bindBrandList() {
		brandListView.setHeaderView(getLayoutInflater().inflate(
				R.layout.activity_car_group_head, brandListView, false));
		BrandGroupAdapter adapter = new BrandGroupAdapter(brands,
				groupNames, getApplicationContext(), brandListView);
		brandListView.setAdapter(adapter);

		brandListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						selectedCarText
								.setText(brands[groupPosition][childPosition].name);
						if (slidingPane.isOpen()) {
							slidingPane.closePane();
						}
						loadCarModels(brands[groupPosition][childPosition].id);
						// Returning true marks the click as handled.
						return true;
					}
				});

		// Scrolls to, expands and selects the first group so its brands are visible at once.
		brandListView.setSelection(0);
		brandListView.expandGroup(0);
		brandListView.setSelectedGroup(0);
		selectedGroup = 0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_header_back:
			finish();
			break;
		case R.id.btn_header_right:
			// The done button needs a loaded series list and a selected row; each missing step
			// shows its own toast.
			if (carModels == null) {
				App.showToast("车系数据为空");
			} else if (seriesAdapter.getSelectedPosition() == -1) {
				App.showToast("请选择车系");
			} else {
				// The adapter's selected position indexes carModels.rows; it was reset to -1 on
				// each new load, so it always refers to the current brand's rows.
				final String carName = carModels.rows.get(
						seriesAdapter.getSelectedPosition()).seriesName;
				final long seriesId = carModels.rows
						.get(seriesAdapter.getSelectedPosition()).seriesId;
				// The lists are cleared so each request carries only the series_id field.
				keys.clear();
				values.clear();
				keys.add("series_id");
				values.add(seriesId);
				showProgress(R.string.waiting);
				ApiClient.updateUserInfo(keys, values, new ResponseCallback() {

					@Override
					public void onResponse(BaseResponse response) {
						dismissProgress();
						if (response.isSuccess()) {
							App.showToast("更新成功");

							// The caller receives the series name, not the id.
							Intent data = new Intent();
							data.putExtra("data1", carName);
							UserSession.setCarSerial(carName);
							setResult(RESULT_OK, data);
							finish();
						} else {
							App.showToast(response.getLocalMessage());
						}
					}
				});
			}

			break;
		default:
			break;
		}
	}

	public static Intent createIntent(Activity context) {
		return new Intent(context, PersonCarSerialActivity.class);
	}

	/**
	 * Lists the rows of carModels and marks the one at selectedPosition; -1 marks none.
	 */
	class CarSerialAdapter extends BaseAdapter {
		private Context context;
		private DrawableCache imageHelper;
		private int selectedPosition = -1;

		public CarSerialAdapter(Context context) {
			this.context = context;
			this.imageHelper = new DrawableCache();
		}

		@Override
		public int getCount() {
			// Reports zero rows while carModels is null, so the list stays empty until a brand is
			// chosen.
			return carModels == null ? 0 : carModels.rows.size();
		}

		@Override
		public Object getItem(int position) {
			return carModels.rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CarSerialViewHolder holder;
			// A recycled row reuses the holder stored in its tag instead of looking up its views
			// again.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.car_serial_item, null);
				holder = new CarSerialViewHolder(convertView);
				convertView.setTag(holder);

			} else {
				holder = (CarSerialViewHolder) convertView.getTag();
			}

			if (selectedPosition == position) {
				holder.selectedIcon.setVisibility(View.VISIBLE);
			} else {
				holder.selectedIcon.setVisibility(View.GONE);
			}

			holder.nameView.setText(carModels.rows.get(position).seriesName);

			// Logos are cached in memory and on disk, use RGB_565 to save memory, and fall back to
			// one placeholder drawable when the URI is empty or loading fails.
			DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisk(true).showImageOnFail(R.drawable.ic_no_car_serial)
					.showImageForEmptyUri(R.drawable.ic_no_car_serial).bitmapConfig(Bitmap.Config.RGB_565).build();

			// The logo field is a path appended to the session's image base URL.
			ImageLoader.getInstance().displayImage(UserSession.getImageBaseUrl()+ carModels.rows.get(position).logo,
					holder.logoView, options);

			return convertView;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		class CarSerialViewHolder {
			private TextView nameView;
			private ImageView logoView;
			private ImageView selectedIcon;

			public CarSerialViewHolder(View view) {
				this.nameView = (TextView) view.findViewById(R.id.tv_value);
				this.logoView = (ImageView) view.findViewById(R.id.iv_car);
				this.selectedIcon = (ImageView) view
						.findViewById(R.id.iv_car_serail);
			}
		}
	}

	/**
	 * Name and id of one brand; the id is passed to the series request.
	 */
	public class BrandEntry {
		public String name;
		public long id;

		public BrandEntry(String name, long id) {
			this.name = name;
			this.id = id;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Redrawing the list moves the selection marker to the tapped row.
		seriesAdapter.setSelectedPosition(position);
		seriesAdapter.notifyDataSetChanged();
	}

}
