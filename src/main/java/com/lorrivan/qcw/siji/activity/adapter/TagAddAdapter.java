/*
 * Renders each TagItem as a new checkbox and registers that box with the FieldValidator. Toggling
 * a box writes the state back into its item and runs the validator again, so the validator's
 * result follows the boxes.
 */
package com.lorrivan.qcw.siji.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.melvono.fk.widget.ViewAdapter;

import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.form.FieldValidator;

/**
 * 添加位置标签: 每个标签一个勾选框, 勾选了标签才能提交
 */
public class TagAddAdapter extends ViewAdapter {

	private final Context context;
	private final FieldValidator validator;

	public TagAddAdapter(Context context, FieldValidator validator) {
		this.context = context;
		this.validator = validator;
	}

	@Override
	public View getItemView(int position) {
		final TagItem item = (TagItem) getItems().get(position);
		CheckBox box = (CheckBox) LayoutInflater.from(context).inflate(R.layout.item_tag_add, null);
		box.setText(item.name);
		// The checked state is restored before the listener is attached, so restoring it neither
		// changes the item nor calls validate.
		box.setChecked(item.checked);
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The item is updated before validate runs, so the validator sees the new state.
				item.checked = isChecked;
				validator.validate();
			}
		});
		validator.addCheckBox(box);
		return box;
	}
}
