/*
 * Lets the user give some of a ticket record's tickets to another mobile number. The ticket item
 * arrives as the serializable extra written by createIntent, and initData shows its remaining
 * count and installs watchers that keep the plus, minus and phone buttons in step with the fields.
 * The count is stepped with the plus and minus buttons, and the number can be typed or picked from
 * contacts after a READ_CONTACTS permission flow. The gift button validates both fields before
 * submitGift calls ApiClient, and the screen closes on success.
 */
package com.sydalix.park.siji.module.main;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sydalix.park.siji.App;
import com.sydalix.park.siji.base.BaseActivity;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.ResponseCallback;
import com.sydalix.park.siji.data.ApiClient;
import com.sydalix.park.siji.data.UserSession;
import com.sydalix.park.siji.text.EmptyViewHelper;
import com.sydalix.park.siji.text.PhoneUtils;
import com.sydalix.park.siji.widget.ConfirmDialog;
import com.sydalix.park.siji.widget.HeaderBar;
import com.lorrivan.qcw.siji.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReGiftedActivity extends BaseActivity implements View.OnClickListener {

	private EditText mobileEditText;
	private TextView ticketCountView,remainingView;
	private TicketListAdapter.TicketItem ticketItem;
	/**
	 * Mirrors the number shown in ticketCountView; the plus and minus handlers change both, and
	 * the watcher in initData hides whichever button would leave the range 0 to the remaining
	 * count.
	 */
	private int giftCount = 0;
	private ConfirmDialog permissionDialog;
	/**
	 * Also used as a switch case label in onRequestPermissionsResult, so it must stay a
	 * compile-time constant.
	 */
	private final int requestContactsCode = 123;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regifted);

		initViews();
		initData();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				EmptyViewHelper.showKeyboard(mobileEditText, ReGiftedActivity.this);
			}
		}, 300);
	}

	private void initViews() {
		HeaderBar.create(this).setTitle("转赠");
		mobileEditText =(EditText)findViewById(R.id.et_mobile);
		ticketCountView=(TextView)findViewById(R.id.et_num);
		remainingView =(TextView)findViewById(R.id.tv_num);
	}

	/**
	 * When the item extra is missing, no watchers are installed and the count keeps its layout
	 * text.
	 */
	private void initData() {
		if (getIntent() != null) {
			ticketItem = (TicketListAdapter.TicketItem) getIntent().getSerializableExtra("item");
			if (ticketItem != null) {
				remainingView.setText("还剩余"+ticketItem.ticketCount+"张");
				ticketCountView.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start,int count, int after) {
					}
					@Override
					public void onTextChanged(CharSequence s, int start, int before,int count) {
					}
					@Override
					public void afterTextChanged(Editable s) {
						String resString = s.toString();
						if (resString.equals("0")) {
							findViewById(R.id.btn_get_minus).setVisibility(View.INVISIBLE);
							findViewById(R.id.btn_get_plus).setVisibility(View.VISIBLE);
						}else if (resString.equals(ticketItem.ticketCount+"")) {
							findViewById(R.id.btn_get_minus).setVisibility(View.VISIBLE);
							findViewById(R.id.btn_get_plus).setVisibility(View.INVISIBLE);
						}else {
							findViewById(R.id.btn_get_minus).setVisibility(View.VISIBLE);
							findViewById(R.id.btn_get_plus).setVisibility(View.VISIBLE);
						}
					}
				});
				// Setting 0 after the watcher is attached runs it once, so the screen opens with
				// minus hidden.
				ticketCountView.setText("0");
				mobileEditText.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start,int count, int after) {
					}
					@Override
					public void onTextChanged(CharSequence s, int start, int before,int count) {
					}
					@Override
					public void afterTextChanged(Editable s) {
						if (TextUtils.isEmpty(s.toString())) {
							findViewById(R.id.btn_get_tel).setBackgroundResource(R.drawable.ic_regifted_tel);
						}else {
							findViewById(R.id.btn_get_tel).setBackgroundResource(R.drawable.ic_regifted_tel_close);
						}
					}
				});
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_get_plus:
				ticketCountView.setText((++giftCount)+"");
				break;
			case R.id.btn_get_minus:
				ticketCountView.setText((--giftCount)+"");
				break;
			case R.id.btn_get_tel:
				if (mobileEditText.getText().toString().length()>0) {
					mobileEditText.setText("");
				}else {
					// The picker starts here only when permission is already granted; otherwise it
					// starts from onRequestPermissionsResult once the user grants it.
					if (checkContactsPermission()) {
						Intent intent=new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
						startActivityForResult(intent, 0);
					}
				}
				break;
			case R.id.btn_regift:
				if (validateInput(false)) {
					submitGift();
				}
				break;
			case R.id.btn_header_back:
				onBackPressed();
				break;
			default:
				break;
		}
	}

	/**
	 * Returns true only when READ_CONTACTS is already granted. When no rationale is due, which
	 * covers both a first request and a denial with "don't ask again", a dialog offers settings or
	 * a retry; otherwise the system request is shown directly. Every non-granted path returns
	 * false.
	 */
	private boolean checkContactsPermission() {
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.READ_CONTACTS)
				!= PackageManager.PERMISSION_GRANTED) {
			if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.READ_CONTACTS)) {
				showPermissionDialog("请在设置中开启[泊位助理]获取联系人服务，以便能够自动获取手机号", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens this app's system details page and also fires a permission request
						// straight away.
						Intent intent = new Intent();
						intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
						Uri uri = Uri.fromParts("package", getPackageName(), null);
						intent.setData(uri);
						startActivity(intent);
						ActivityCompat.requestPermissions(ReGiftedActivity.this, new String[]{Manifest.permission.READ_CONTACTS}, requestContactsCode);
					}
				});
			} else {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, requestContactsCode);
			}
		} else {
			return true;
		}
		return false;
	}

	private void showPermissionDialog(String message, final View.OnClickListener onSettings) {
		// Built once, so the message passed on later calls is not applied; only the first build
		// sets it.
		if (permissionDialog == null) {
			permissionDialog = new ConfirmDialog(this);
			permissionDialog.setRightButton("确认", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityCompat.requestPermissions(ReGiftedActivity.this, new String[]{Manifest.permission.READ_CONTACTS}, requestContactsCode);
				}
			});
			permissionDialog.setTitle("读取联系人服务已关闭");
			permissionDialog.setMessage(message);
			permissionDialog.setLeftButton("去设置", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onSettings.onClick(null);
				}
			});
		}
		permissionDialog.show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
			case requestContactsCode:
				// Only the first result is checked because exactly one permission is requested
				// under this code.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
					startActivityForResult(intent, 0);
				} else {
					App.showToast("用户已取消通讯录权限");
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	@Override
	public void onBackPressed() {
		EmptyViewHelper.hideKeyboard(this);
		super.onBackPressed();
	}

	private void submitGift() {
		showProgress(R.string.waiting);

		// The count text holds digits set from giftCount, and validateInput has already rejected
		// 0.
		long ticketCount = Long.parseLong(ticketCountView.getText().toString());
		String mobile = mobileEditText.getText().toString();
		ApiClient.giftTicket(UserSession.getUserId(), ticketCount, mobile, ticketItem.recordId, new ResponseCallback() {
			@Override
			public void onResponse(BaseResponse response) {
				dismissProgress();

				if (response.isSuccess()) {
					App.showToast("转赠成功");
					// Raises App's ticketsChanged flag, then closes this screen.
					App.getInstance().ticketsChanged = true;
					finish();
				} else {
					App.showToast(response.getLocalMessage());
				}
			}
		});
	}

	/**
	 * Checks in order an empty mobile, the mobile format via PhoneUtils, then a count of 0, and
	 * shows a toast for the first failure. isCharge true skips both mobile checks; the only caller
	 * passes false.
	 */
	private boolean validateInput(boolean isCharge) {
		String mobile = mobileEditText.getText().toString().trim();
		boolean valid = false;
		if (TextUtils.isEmpty(mobile) && !isCharge) {
			App.showToast("请输入手机号");
		} else if (!PhoneUtils.isValidMobile(mobile) && !isCharge) {
			App.showToast("请输入正确的手机号");
		} else if (ticketCountView.getText().toString().equals("0")) {
			App.showToast("请选择转赠张数");
		} else {
			valid = true;
		}
		return valid;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles any OK result whatever the requestCode; only the contact picker is started for a
		// result here. The picked contact's _ID is read from the returned URI, then its phone rows
		// are queried by CONTACT_ID.
		if (resultCode==RESULT_OK) {
			try {
				ContentResolver cr = getContentResolver();
				Uri contractData=data.getData();
				Cursor cursor=managedQuery(contractData, null, null, null, null);
				cursor.moveToFirst();
				String id=cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

				//获取通讯录中的电话号码
				Cursor phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
				// Each non-empty number overwrites the field, so a contact with several numbers
				// ends with the last one queried.
				while (phone.moveToNext()) {
					String phoneNumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					if (!TextUtils.isEmpty(phoneNumber)) {
						phoneNumber = stripNonDigits(phoneNumber);
						int total = phoneNumber.length();
						// keep only the last 11 digits
						if (total > 11){
							// E.g. "+86 123 4567 8901" becomes "8612345678901", 13 digits, and the
							// substring from 2 to 13 gives "12345678901".
							phoneNumber = phoneNumber.substring(total - 11, total);
						}
						mobileEditText.setText(phoneNumber);
						mobileEditText.setSelection(phoneNumber.length());
					}
				}
				phone.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Removes whitespace, then every character outside 0-9, e.g. "(123) 45-6" becomes "123456".
	 */
	private String stripNonDigits(String content) {
		String regEx = "\\s*";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(content);
		content = m.replaceAll("");
		regEx = "[^0-9]";
		p = Pattern.compile(regEx);
		m = p.matcher(content);
		return m.replaceAll("").trim();
	}

	/**
	 * Stores item under the "item" key that initData reads back; TicketItem must be Serializable
	 * for this putExtra overload to accept it.
	 */
	public static Intent createIntent(Activity activity, TicketListAdapter.TicketItem item) {
		Intent intent = new Intent(activity, ReGiftedActivity.class);
		intent.putExtra("item", item);
		return intent;
	}
}
