/*
 * Dialog of four checkboxes that mirror LocationProvider flags. show loads each flag into its box.
 * A change writes that box's flag back and then notifies the listener, so the provider is already
 * up to date when onSettingsChanged runs.
 */
package com.lorrivan.qcw.siji.activity.widget;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.data.store.LocationProvider;

/**
 * 地图设置: 显示免费/收费停车场、搜索范围、实时路况
 */
public class SettingsDialog extends Dialog implements CompoundButton.OnCheckedChangeListener {

	/** 设置改变的监听 */
	public interface Listener {
		void onSettingsChanged();
	}

	private final CheckBox freeBox;
	private final CheckBox paidBox;
	private final CheckBox rangeBox;
	private final CheckBox trafficBox;
	private Listener listener;

	public SettingsDialog(Activity activity) {
		super(activity, R.style.DimDialogTheme);
		setContentView(R.layout.dialog_home_settings);
		freeBox = (CheckBox) findViewById(R.id.cb_show_free);
		paidBox = (CheckBox) findViewById(R.id.cb_show_paid);
		rangeBox = (CheckBox) findViewById(R.id.cb_show_range);
		trafficBox = (CheckBox) findViewById(R.id.cb_traffic);
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	@Override
	public void show() {
		// Values are loaded again on every show, so changes made elsewhere since the last show are
		// picked up.
		LocationProvider provider = LocationProvider.getInstance(getContext());
		check(freeBox, provider.isShowFree());
		check(paidBox, provider.isShowPaid());
		check(rangeBox, provider.isShowRange());
		check(trafficBox, provider.isTrafficEnabled());
		super.show();
	}

	private void check(CheckBox box, boolean checked) {
		// The listener is detached while the state is set, so loading a value neither writes it
		// back nor fires onSettingsChanged. Attaching it afterwards is also the first point at
		// which the listener is attached.
		box.setOnCheckedChangeListener(null);
		box.setChecked(checked);
		box.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton box, boolean checked) {
		LocationProvider provider = LocationProvider.getInstance(getContext());
		if (box == freeBox) {
			provider.setShowFree(checked);
		} else if (box == paidBox) {
			provider.setShowPaid(checked);
		} else if (box == rangeBox) {
			provider.setShowRange(checked);
		} else {
			provider.setTrafficEnabled(checked);
		}
		if (listener != null) {
			listener.onSettingsChanged();
		}
	}
}
