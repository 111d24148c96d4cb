/*
 * Login screen in which a driver enters a mobile number, an SMS code and a plate number, and
 * LoginApi handles both the code request and the login through callbacks that each get their own
 * loading dialog. Two field validators, one per button, watch the inputs. The mobile number and
 * plate are prefilled from the last stored user and that user's car.
 */
package com.lorrivan.qcw.siji.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvono.fk.widget.PlateKeyboard;

import com.lorrivan.qcw.siji.QcwSijiApp;
import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.activity.view.TitleBar;
import com.lorrivan.qcw.siji.common.base.BaseActivity;
import com.lorrivan.qcw.siji.form.FieldValidator;
import com.lorrivan.qcw.siji.net.api.LoginApi;
import com.lorrivan.qcw.siji.plugin.web.SimpleWebActivity;
import com.lorrivan.qcw.siji.store.entity.CarInfo;
import com.lorrivan.qcw.siji.store.entity.UserInfo;
import com.lorrivan.qcw.siji.util.IntentExtras;
import com.lorrivan.qcw.siji.widget.CountdownButton;
import com.lorrivan.qcw.siji.widget.dialog.LoadingDialog;

/**
 * 登录界面
 * 
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText carNoInput;
	private CheckBox agreeCheckBox;
	private Button loginButton;
	private TextView agreementLink;
	private TitleBar titleBar;
	CountdownButton smsButton;
	private EditText smsCodeInput;
	EditText mobileInput;
	/**
	 * Class passed through the "data" extra by launchFor; it is null when the screen was started
	 * any other way.
	 */
	Class targetClass;

	public static void launch(Activity context) {
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);
	}

	public static void launchFor(Activity context, Class clazz) {
		Intent intent = new Intent(context, LoginActivity.class);
		IntentExtras.put(intent, "data", clazz);
		context.startActivity(intent);
	}

	public static void launchForResult(Activity context) {
		Intent intent = new Intent(context, LoginActivity.class);
		// Uses request code 3, so the caller's onActivityResult has to check for that code.
		context.startActivityForResult(intent, 3);
	}

	@Override
	public void finish() {
		// Every finish reports RESULT_OK with an empty intent, whether or not login succeeded, so
		// the result code alone does not show the outcome.
		setResult(RESULT_OK, new Intent());
		super.finish();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_get_sms) {
			LoadingDialog loadingDialog = new LoadingDialog(this);
			loadingDialog.setMessage(R.string.waiting);
			SmsRequestCallback cb = new SmsRequestCallback(this, loadingDialog);
			String mobile = mobileInput.getText().toString();
			LoginApi loginApi = new LoginApi(this);
			// The mobile text is sent as typed; what the callback does with the dialog and the
			// response is up to SmsRequestCallback.
			loginApi.requestSmsCode(this, mobile, cb);
		} else if (view.getId() == R.id.btn_login) {
			LoadingDialog dialog = new LoadingDialog(this);
			dialog.setMessage(R.string.waiting);
			LoginRequestCallback cb = new LoginRequestCallback(this, dialog);
			String mobile = mobileInput.getText().toString();
			String smsCode = smsCodeInput.getText().toString();
			String carno = carNoInput.getText().toString();
			LoginApi loginApi = new LoginApi(this);
			loginApi.login(this, mobile, smsCode, carno, cb);
		} else if (view.getId() == R.id.tv_service_agreement) {
			String baseUrl = QcwSijiApp.getApp(this).baseUrl;
			// The agreement page is loaded from a fixed path under the app's base URL.
			SimpleWebActivity.start(this,
					baseUrl + "/51qc.qcw/register_protocol.html",
					getResources().getString(R.string.login_register_protocol));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_plate);

		targetClass = (Class) IntentExtras.get(this, "data");

		titleBar = new TitleBar(this);
		titleBar.setTitle(R.string.login);

		mobileInput = (EditText) findViewById(R.id.et_mobile);
		smsButton = (CountdownButton) findViewById(R.id.btn_get_sms);
		smsCodeInput = (EditText) findViewById(R.id.et_sms_code);
		carNoInput = (EditText) findViewById(R.id.et_carno);
		// The plate keyboard is attached to the plate field before the validators bind to it.
		new PlateKeyboard(this).attachTo(carNoInput);
		agreeCheckBox = (CheckBox) findViewById(R.id.cb_agree_protocol);
		agreementLink = (TextView) findViewById(R.id.tv_service_agreement);
		loginButton = (Button) findViewById(R.id.btn_login);

		smsButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		agreementLink.setOnClickListener(this);

		// The SMS button watches only the mobile field, through SmsFieldCheck. The login button
		// watches mobile, code and plate, with LoginFieldCheck on the plate, and the agreement
		// checkbox.
		FieldValidator smsValidator = new FieldValidator(smsButton);
		smsValidator.addField(mobileInput, new SmsFieldCheck(this));
		smsValidator.bind();

		FieldValidator validator = new FieldValidator(loginButton);
		validator.addField(mobileInput);
		validator.addField(smsCodeInput);
		validator.addField(carNoInput, new LoginFieldCheck(this));
		validator.addCheckBox(agreeCheckBox);
		validator.bind();

		LoginApi loginApi = new LoginApi(this);
		UserInfo userInfo = loginApi.getLastUser();
		if (userInfo != null) {
			mobileInput.setText(userInfo.mobile);
			// The plate is filled in only when a car is stored under the last user's id.
			CarInfo carInfo = loginApi.getCar(userInfo.id);
			if (carInfo != null) {
				carNoInput.setText(carInfo.carNo);
			}
		}
	}
}
