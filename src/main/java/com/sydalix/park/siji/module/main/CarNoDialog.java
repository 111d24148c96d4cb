/*
 * Bottom dialog for entering a plate number: two wheels pick a province abbreviation and a letter
 * that form the prefix shown in a label, and an edit text holds the rest. The constructor takes
 * the starting prefix from TicketSorter.findCarnoPrefix, falling back to the field default, and
 * initViews positions the two wheels on its first and second characters. Any wheel change rebuilds
 * the label from both current items. The add button, once the edit text is non-empty, joins the
 * label with the upper-cased input and passes the result to the listener.
 */
package com.sydalix.park.siji.module.main;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.OnWheelClickedListener;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import com.android.libs.util.Display;
import com.sydalix.park.siji.App;
import com.sydalix.park.siji.data.TicketSorter;
import com.sydalix.park.siji.function.UpperCaseTransformation;
import com.sydalix.park.siji.text.TextUtil;
import com.lorrivan.qcw.siji.R;

import java.util.Locale;

public class CarNoDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private AbstractWheel provinceWheel;
	private AbstractWheel letterWheel;
    private OnCarNoConfirmListener listener;
	/**
	 * Used when TicketSorter finds no prefix; initViews looks up its two characters in the
	 * province and letter arrays.
	 */
	private String prefix = "京A";
	private TextView prefixText;
    private EditText carNoEdit;
	private String[] provinces;
	private String[] letters;

	public CarNoDialog(Context context) {
		super(context, R.style.BottomDialogDialog);
		this.context = context;
		// This local shadows the field, and only a non-null result replaces the default.
		String prefix = TicketSorter.findCarnoPrefix();
		if (prefix != null) {
			this.prefix  = prefix;
		}
		initViews();
	}

	private void initViews() {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_car_add, null);
		view.findViewById(R.id.iv_close).setOnClickListener(this);
		prefixText = (TextView) view.findViewById(R.id.tv_car_pre);
		prefixText.setText(prefix);
		carNoEdit = (EditText) view.findViewById(R.id.et_car_no);
		view.findViewById(R.id.btn_car_add).setOnClickListener(this);
		
		provinceWheel = (AbstractWheel) view.findViewById(R.id.wheel_city);
		provinces = context.getResources().getStringArray(R.array.provice_short);
		ArrayWheelAdapter<String> provinceAdapter =
			new ArrayWheelAdapter<String>(context, provinces);
		provinceAdapter.setItemResource(R.layout.item_car_add_wheel_text_centered);
		provinceAdapter.setItemTextResource(R.id.text);
		provinceWheel.setViewAdapter(provinceAdapter);
		// Starts the wheel on the province whose entry matches the prefix's first character.
		provinceWheel.setCurrentItem(TextUtil.indexOfObject(provinces, prefix.charAt(0)));
		provinceWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				updatePrefixText();
			}
		});
		// Tapping an item selects it with animation, so users can pick by tapping as well as by
		// scrolling.
		provinceWheel.addClickingListener(new OnWheelClickedListener() {
			@Override
			public void onItemClicked(AbstractWheel wheel, int itemIndex) {
				provinceWheel.setCurrentItem(itemIndex, true);
			}
		});

		letterWheel = (AbstractWheel) view.findViewById(R.id.wheel_letter);
        letters = context.getResources().getStringArray(R.array.letter);
        ArrayWheelAdapter<String> letterAdapter =
        		new ArrayWheelAdapter<String>(context, letters);
        letterAdapter.setItemResource(R.layout.item_car_add_wheel_text_centered);
        letterAdapter.setItemTextResource(R.id.text);
        letterWheel.setViewAdapter(letterAdapter);
        letterWheel.setCurrentItem(TextUtil.indexOfObject(letters, prefix.charAt(1)));
        letterWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				updatePrefixText();
			}
		});
		letterWheel.addClickingListener(new OnWheelClickedListener() {
			@Override
			public void onItemClicked(AbstractWheel wheel, int itemIndex) {
				letterWheel.setCurrentItem(itemIndex, true);
			}
		});
		// The transformation changes only how the text is shown and the stored text keeps its
		// case, so submit upper-cases it with Locale.ENGLISH to avoid depending on the device
		// locale.
		carNoEdit.setTransformationMethod(new UpperCaseTransformation());

		setContentView(view);
		Window window = getWindow();
		// Full screen width with bottom gravity makes the dialog a strip along the bottom edge;
		// this runs after setContentView has given the window its content.
		window.setLayout(Display.getScreenWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);
	}

	/**
	 * Rebuilds the label from both wheels on every change, for example provinces[0] + letters[1]
	 * when the wheels sit at indexes 0 and 1.
	 */
	private void updatePrefixText() {
		String prefix = provinces[provinceWheel.getCurrentItem()]
				+ letters[letterWheel.getCurrentItem()];
		prefixText.setText(prefix);
	}

	/**
	 * Only emptiness after trimming is checked; any further format check is left to the listener.
	 */
	private boolean validateInput() {
		String carNo = carNoEdit.getText().toString().trim();
		if (TextUtils.isEmpty(carNo)) {
			App.showToast("请输入车牌号");
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
        case R.id.iv_close:
        	dismiss();
            break;
        case R.id.btn_car_add:
        	if (validateInput()) {
        		submit();
        	}
        	break;
		}
	}

	/**
	 * The prefix is read from the label, so it equals the constructor's prefix until a wheel
	 * moves. The dialog stays open after confirming, and the caller decides whether to dismiss it
	 * or call clearInput.
	 */
	private void submit() {
    	String carNo = prefixText.getText().toString().trim()
                + carNoEdit.getText().toString().trim().toUpperCase(Locale.ENGLISH);
    	if (listener != null) {
            listener.onConfirm(carNo);
        }
	}

	public void clearInput() {
		carNoEdit.setText(null);
	}

    public void setListener(OnCarNoConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnCarNoConfirmListener {
        void onConfirm(final String carNo);
    }
}
