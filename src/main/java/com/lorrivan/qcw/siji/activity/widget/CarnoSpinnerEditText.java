/*
 * Read-only car number field that opens a CarnoPickerDialog when tapped. init first fills two
 * choice lists: the province names from a resource array and the letters A to Z.
 */
package com.lorrivan.qcw.siji.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.lorrivan.qcw.siji.R;

import java.util.ArrayList;
import java.util.List;

public class CarnoSpinnerEditText extends EditText implements android.view.View.OnClickListener {

	/** Private Members */
	List provinces;
	String selectedProvince;

	List letters;
	String selectedLetter;
	int selectedIndex;

	private CarnoPickerDialog pickerDialog;

	/** Constructors */
	public CarnoSpinnerEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Turning off focus means a tap neither shows the keyboard nor allows typing; the tap only
		// reaches onClick.
		setFocusable(false);
		setOnClickListener(this);

		provinces = new ArrayList();
		String[] names = context.getResources().getStringArray(R.array.car_number_provinces);
		for (String name : names) {
			provinces.add(name);
		}

		letters = new ArrayList<String>();
		// This gives 26 entries, 'A' through 'Z' in order.
		for (char c = 'A'; c <= 'Z'; c++) {
			letters.add(String.valueOf(c));
		}
	}

	/** Events */
	@Override
	public void onClick(View v) {
		// The dialog is built on the first tap, and later taps show the same instance again.
		if (pickerDialog == null) {
			pickerDialog = new CarnoPickerDialog(this, getContext());
		}
		pickerDialog.show();
	}

}
