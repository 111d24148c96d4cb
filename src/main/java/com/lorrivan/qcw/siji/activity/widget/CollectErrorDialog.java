/*
 * Dialog with one text field and a submit button; a FieldValidator bound to the field controls the
 * button, and a click passes the trimmed text to the listener. show(Activity) clears the field
 * before showing, so earlier input does not carry over.
 */
package com.lorrivan.qcw.siji.activity.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.form.FieldValidator;

/**
 * 停车场纠错: 输入错误信息并提交
 */
public class CollectErrorDialog extends Dialog implements View.OnClickListener {

	/** 提交纠错内容的监听 */
	public interface OnSubmitListener {
		void onSubmit(String content);
	}

	private final EditText contentEdit;
	private OnSubmitListener listener;

	public CollectErrorDialog(Activity activity) {
		super(activity, R.style.DimDialogTheme);
		setContentView(R.layout.dialog_collect_error);
		contentEdit = (EditText) findViewById(R.id.et_content);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		// The validator is bound once, at construction, and stays tied to this field and button.
		new FieldValidator((Button) findViewById(R.id.btn_submit)).addField(contentEdit).bind();
	}

	public void setListener(OnSubmitListener listener) {
		this.listener = listener;
	}

	public void show(Activity activity) {
		contentEdit.setText(null);
		show();
	}

	@Override
	public void onClick(View v) {
		// Without a listener a click does nothing, and this method does not dismiss the dialog
		// either way.
		if (listener != null) {
			listener.onSubmit(contentEdit.getText().toString().trim());
		}
	}
}
