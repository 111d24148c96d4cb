/*
 * Turns an EditText into a plate field filled only through a CarNoDialog: attachTo makes the field
 * unfocusable and routes its clicks to show the dialog, and the dialog's confirm writes the plate
 * into the most recently attached field and dismisses it.
 */
package cn.melvono.fk.widget;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.sydalix.park.siji.module.main.CarNoDialog;

/**
 * 车牌输入: 点击输入框打开主版本的车牌对话框(省份简称、字母和号码), 确认的车牌填入输入框
 */
public class PlateKeyboard implements View.OnClickListener, CarNoDialog.OnCarNoConfirmListener {

	private final CarNoDialog dialog;
	private EditText field;

	public PlateKeyboard(Context context) {
		dialog = new CarNoDialog(context);
		dialog.setListener(this);
	}

	public void attachTo(EditText field) {
		this.field = field;
		field.setFocusable(false);
		field.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dialog.show();
	}

	@Override
	public void onConfirm(String carNo) {
		field.setText(carNo);
		dialog.dismiss();
	}
}
