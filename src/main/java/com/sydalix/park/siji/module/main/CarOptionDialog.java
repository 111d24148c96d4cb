/*
 * Bottom dialog offering delete, set-default and cancel actions for one car, identified by the id
 * given through setCarId before showing. Each tap dismisses the dialog first, then forwards the
 * stored id to the listener for delete or set-default; cancel only closes it.
 */
package com.sydalix.park.siji.module.main;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.android.libs.util.Display;
import com.lorrivan.qcw.siji.R;

public class CarOptionDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private OnCarOptionListener listener;
	/**
	 * Stays 0 until setCarId is called and is not reset after an action, so a reused dialog keeps
	 * the last id.
	 */
	private long carId;

	public CarOptionDialog(Context context) {
		super(context, R.style.BottomDialogDialog);
		this.context = context;
		initViews();
	}

	private void initViews() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_car_option, null);
		view.findViewById(R.id.tv_car_delete).setOnClickListener(this);
		view.findViewById(R.id.tv_car_set_default).setOnClickListener(this);
		view.findViewById(R.id.tv_cancel).setOnClickListener(this);

		setCancelable(true);
		setCanceledOnTouchOutside(true);
		setContentView(view, new ViewGroup.LayoutParams(Display
				.getScreenWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(Display.getScreenWidth(context),
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void onClick(View view) {
		// Dismissing before the switch closes the dialog for every button, including cancel, which
		// has no case of its own.
		dismiss();
		switch (view.getId()) {
		case R.id.tv_car_delete:
			if (listener != null) {
				listener.onDelete(carId);
			}
			break;
		case R.id.tv_car_set_default:
			if (listener != null) {
				listener.onSetDefault(carId);
			}
			break;
		}
	}

	public void setCarId(long id) {
		carId = id;
	}

	public void setListener(OnCarOptionListener listener) {
		this.listener = listener;
	}

	public interface OnCarOptionListener {
		void onDelete(long carId);

		void onSetDefault(long carId);
	}
}
