/*
 * Shows a fixed list of industry names, lets the user tap one, and saves it as the "industry"
 * field of the user profile. The selection is kept twice: the activity's selectedPosition gates
 * the done button, and the adapter's copy draws the marker, so onItemClick updates both. On
 * success the name is stored in UserSession and returned to the caller as the "data1" extra with
 * RESULT_OK before the screen closes.
 */
package com.sydalix.park.siji.module.person;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sydalix.park.siji.App;
import com.sydalix.park.siji.data.UserSession;
import com.sydalix.park.siji.base.BaseActivity;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.ResponseCallback;
import com.sydalix.park.siji.data.ApiClient;
import com.sydalix.park.siji.widget.HeaderBar;
import com.lorrivan.qcw.siji.R;

import java.util.ArrayList;
import java.util.List;

public class PersonIndustryActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView industryListView;
	private IndustryAdapter adapter;
	/**
	 * List position equals array index, and the chosen string itself, not its index, is sent to
	 * the server.
	 */
	private String[] industries = { "互联网-软件", "通信-硬件", "房地产-建筑", "文化传媒",
			"金融类", "消费品", "汽车-机械", "教育-翻译", "贸易-物流", "生物-医疗", "能源-化工",
			"政府机构", "服务业", "其它行业" };
	/**
	 * -1 means nothing chosen yet; the done button then only shows a toast.
	 */
	private int selectedPosition = -1;
	// Field names and values of the profile update request
	private List<String> keys = new ArrayList<String>();
	/**
	 * Parallel lists: keys.get(i) names the field whose value is values.get(i).
	 */
	private List<Object> values = new ArrayList<Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_car_industry);
		initViews();
		initList();

	}

	private void initViews() {
		HeaderBar headerBar = HeaderBar.create(this).setRightText("完成", this)
				.setTitle("行业");

		headerBar.setRightTextColor(R.color.btn_person_text_selector);
		headerBar.setRightTextSize(15);

		industryListView = (ListView) findViewById(R.id.listview);
	}

	private void initList() {
		adapter = new IndustryAdapter(this);
		industryListView.setAdapter(adapter);
		industryListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_header_back:
			finish();
			break;
		case R.id.btn_header_right:
			if (selectedPosition == -1) {
				App.showToast("请先选择行业");
			} else {
				// Clearing first ensures the request carries only the industry field.
				keys.clear();
				values.clear();
				keys.add("industry");
				values.add(industries[selectedPosition]);
				showProgress(R.string.waiting);
				ApiClient.updateUserInfo(keys, values, new ResponseCallback() {

					@Override
					public void onResponse(BaseResponse response) {
						dismissProgress();
						if (response.isSuccess()) {
							App.showToast("更新成功");

							Intent data = new Intent();
							// The name is read back from values, where it was added above as the
							// only element before the request was sent.
							data.putExtra("data1", (String)values.get(0));
							UserSession.setIndustry((String)values.get(0));
							setResult(RESULT_OK, data);
							finish();
						} else {
							App.showToast(response.getLocalMessage());
						}
					}
				});
			}

			break;

		}

	}

	/**
	 * Adapter over the industries array; its own selectedPosition decides which row shows the
	 * marker.
	 */
	class IndustryAdapter extends BaseAdapter {
		private int selectedPosition = -1;
		private Context context;

		public IndustryAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// The count equals the array length, fourteen entries as declared above.
			return industries == null ? 0 : industries.length;
		}

		@Override
		public Object getItem(int position) {
			return industries[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			IndustryViewHolder holder;
			// A recycled row reuses the holder kept in its tag instead of looking up its views
			// again.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.car_industry_item, null);
				holder = new IndustryViewHolder(convertView);
				convertView.setTag(holder);

			} else {
				holder = (IndustryViewHolder) convertView.getTag();
			}

			// Only the row at the stored position shows the marker; every other row hides it with
			// GONE.
			if (selectedPosition == position) {
				holder.selectedIcon.setVisibility(View.VISIBLE);
			} else {
				holder.selectedIcon.setVisibility(View.GONE);
			}

			holder.nameView.setText(industries[position]);
			
			return convertView;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		class IndustryViewHolder {
			private TextView nameView;
			private ImageView selectedIcon;

			public IndustryViewHolder(View view) {
				this.nameView = (TextView) view.findViewById(R.id.tv_value);
				this.selectedIcon = (ImageView) view
						.findViewById(R.id.iv_car_serail);
			}
		}

	}

	public static Intent createIntent(Activity context) {
		return new Intent(context, PersonIndustryActivity.class);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Both copies are set together so the marker shown and the value saved always agree.
		selectedPosition = position;
		adapter.setSelectedPosition(position);
		adapter.notifyDataSetChanged();
	}

}
