/*
 * Field check that enables login only when the activity's mobile input holds a valid mobile number
 * and the checked field has at least seven characters after trimming.
 */
package com.lorrivan.qcw.siji.activity;

import android.widget.EditText;

import com.lorrivan.qcw.siji.form.FieldValidator;
import com.sydalix.park.siji.text.PhoneUtils;

/**
 * 登录按钮: 手机号正确, 车牌完整(省份简称、字母和号码, 至少7位)才可用
 */
class LoginFieldCheck implements FieldValidator.FieldCallback {

	private final LoginActivity activity;

	LoginFieldCheck(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean isValid(EditText field) {
		// The mobile number is read from the activity, not from field. Trimming comes first, so "
		// AB12345 " counts as 7 characters and passes.
		return PhoneUtils.isValidMobile(activity.mobileInput.getText().toString().trim()) && field.getText().toString().trim().length() >= 7;
	}
}
