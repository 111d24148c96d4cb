/*
 * Logs in through LoginActivity against the stub backend. Both buttons start disabled. Asking for
 * an SMS code makes the backend store one for the number, and the test reads it and types it in.
 * The plate dialog then builds the plate, which enables login. After login, UserSession holds the
 * mobile and the plate, and opening the app again lands on Home1Activity.
 */
package com.lorrivan.qcw.siji.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.lorrivan.qcw.siji.R;
import com.sydalix.park.siji.AppDriver;
import com.sydalix.park.siji.data.UserSession;
import com.sydalix.park.siji.module.main.Home1Activity;
import com.sydalix.park.siji.stub.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The other version's login, started by its intent (job 56): mobile, SMS code and plate through main's requests. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Test
	public void thePrintedCodeLogsInAndThePlateIsStored() throws Exception {
		StubBackend backend = AppDriver.backend();
		AppDriver.open();
		Activity login = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		// Nothing is entered yet, so the user can neither ask for a code nor try to log in.
		assertFalse(login.findViewById(R.id.btn_get_sms).isEnabled());
		assertFalse(login.findViewById(R.id.btn_login).isEnabled());

		String phone = "13800160031";
		((EditText) login.findViewById(R.id.et_mobile)).setText(phone);
		AppDriver.click(login, R.id.btn_get_sms);
		// The code is read from the backend's record of sent codes, which holds the value a user
		// would get by SMS.
		String code = AppDriver.waitFor(() -> backend.smsCodes.get(phone), 5000);
		// The get-code button stays disabled while its countdown runs, and waiting for that shows
		// the request went out.
		AppDriver.waitFor(() -> login.findViewById(R.id.btn_get_sms).isEnabled() ? null : true, 5000); // counting down
		((EditText) login.findViewById(R.id.et_sms_code)).setText(code);

		AppDriver.click(login, R.id.et_carno); // the plate dialog: province and letter picked, then the number
		Dialog plate = AppDriver.dialog();
		((EditText) plate.findViewById(R.id.et_car_no)).setText("16031");
		plate.findViewById(R.id.btn_car_add).performClick();
		// The dialog puts the chosen province and letter before the typed number, so the field
		// holds the full plate.
		assertEquals("粤B16031", ((EditText) login.findViewById(R.id.et_carno)).getText().toString());
		assertTrue(login.findViewById(R.id.btn_login).isEnabled());

		AppDriver.click(login, R.id.btn_login);
		// Login finishes the activity once the server accepts it, so the session checks run only
		// after that.
		AppDriver.waitFor(() -> login.isFinishing() ? true : null, 5000);
		assertTrue(UserSession.isLoggedIn());
		assertEquals(phone, UserSession.getMobile());
		assertEquals("粤B16031", UserSession.getDefaultCarNo());
		assertTrue(AppDriver.open() instanceof Home1Activity); // the main start finds the user logged in
	}
}
