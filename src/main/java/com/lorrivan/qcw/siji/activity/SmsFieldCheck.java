/*
 * Field check that enables the verification code button only when the checked field holds a valid
 * mobile number after trimming and the activity's SMS button is not counting down.
 */
package com.lorrivan.qcw.siji.activity;

import android.widget.EditText;

import com.lorrivan.qcw.siji.form.FieldValidator;
import com.sydalix.park.siji.text.PhoneUtils;

/**
 * 获取验证码按钮: 手机号正确且不在倒计时中才可用
 */
class SmsFieldCheck implements FieldValidator.FieldCallback {

	private final LoginActivity activity;

	SmsFieldCheck(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean isValid(EditText field) {
		return PhoneUtils.isValidMobile(field.getText().toString().trim()) && !activity.smsButton.isCounting();
	}
}
