/*
 * Signs a user in and routes them to the dashboard for their user type. onCreate goes straight to
 * the dashboard when remember-me is saved together with a user name; otherwise it shows the form.
 * Tapping the button validates the mobile and PIN, fills them into AppUtils.LOGIN_URL and runs
 * DoLogin off the main thread. On success DoLogin stores the credentials, user type, user name and
 * remember flag in the default SharedPreferences, then calls openDashboard, which finishes this
 * screen.
 */
package com.selvetia.mobonline;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import java.net.URLEncoder;

import org.json.JSONObject;

public class LoginActivity extends Activity {

	private EditText edtmobile, edtpin;
	private CheckBox chkremember;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		// Both checks must pass: a saved remember flag with an empty saved user name still shows
		// the form. getString defaults to an empty string, so a missing key also fails the length
		// test.
		if (pref.getBoolean(AppUtils.REMEMBER_PREFERENCE, false)
				&& pref.getString(AppUtils.USER_NAME_EDIT_TEXT_PREFERENCE, "").length() > 0) {
			openDashboard(pref.getString(AppUtils.UT_PREFERENCE, ""));
			return;
		}

		setContentView(R.layout.activity_login);
		edtmobile = (EditText) findViewById(R.id.edtmobile);
		edtpin = (EditText) findViewById(R.id.edtpin);
		chkremember = (CheckBox) findViewById(R.id.chkremember);
		Button btnlogin = (Button) findViewById(R.id.btnlogin);

		btnlogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String mobile = edtmobile.getText().toString().trim();
				String pin = edtpin.getText().toString().trim();
				// matches requires the whole trimmed string to be exactly ten digits. "9876543210"
				// passes, while "+919876543210" or a nine-digit number shows the toast.
				if (!mobile.matches("\\d{10}")) {
					Toast.makeText(LoginActivity.this, "Invalid Mobile Number.", Toast.LENGTH_LONG).show();
					return;
				}
				if (pin.length() <= 0) {
					Toast.makeText(LoginActivity.this, "Enter PIN.", Toast.LENGTH_LONG).show();
					return;
				}
				// Only the PIN is URL-encoded; for example, "12 3" becomes "12+3". The mobile
				// needs no encoding because it is digits only after the check above.
				String url = AppUtils.LOGIN_URL.replace("<mob>", mobile).replace("<pin>", URLEncoder.encode(pin));
				new DoLogin(mobile, pin).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
			}
		});
	}

	// the dashboard of each user type, as the screens' back buttons choose it
	private void openDashboard(String ut_type) {
		finish();
		// Matching ignores case. "Dealer" or "USER" opens HomeScreenActivity and "FOS" opens
		// FOSScreenActivity. Any other value, including the empty string that a missing saved type
		// yields, opens DistributorScreenActivity.
		if (ut_type.equalsIgnoreCase("dealer") || ut_type.equalsIgnoreCase("user")) {
			startActivity(new Intent(this, HomeScreenActivity.class));
		} else if (ut_type.equalsIgnoreCase("fos")) {
			startActivity(new Intent(this, FOSScreenActivity.class));
		} else {
			startActivity(new Intent(this, DistributorScreenActivity.class));
		}
	}

	/**
	 * Keeps the validated mobile and PIN, so the values saved on success are the ones that were
	 * sent, even if the fields are edited while the request runs.
	 */
	public class DoLogin extends AsyncTask<String, Void, String> {

		private final String mobile, pin;

		DoLogin(String mobile, String pin) {
			this.mobile = mobile;
			this.pin = pin;
		}

		@Override
		protected String doInBackground(String... urls) {
			try {
				return CustomHttpClient.executeHttpGet(urls[0]);
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure, including a non-2xx status from CustomHttpClient, becomes an empty
				// string. Parsing that string in onPostExecute throws, which shows the
				// network-error toast.
				return "";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Expects a reply like
				// {"Status":"True","Data":{"UserType":"dealer","UserName":"..."}}. Status is
				// compared ignoring case. A missing key or a non-JSON body also ends in the
				// network-error toast.
				JSONObject json = new JSONObject(result.trim());
				if (json.getString("Status").equalsIgnoreCase("True")) {
					JSONObject data = json.getJSONObject("Data");
					String ut_type = data.getString("UserType").trim();
					SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this).edit();
					editor.putString(AppUtils.USER_NAME_EDIT_TEXT_PREFERENCE, mobile);
					editor.putString(AppUtils.PIN_EDIT_TEXT_PREFERENCE, pin);
					editor.putString(AppUtils.UT_PREFERENCE, ut_type);
					editor.putString(AppUtils.UN_PREFERENCE, data.getString("UserName").trim());
					editor.putBoolean(AppUtils.REMEMBER_PREFERENCE, chkremember.isChecked());
					// commit writes synchronously, so the dashboard started next reads the new
					// values.
					editor.commit();
					openDashboard(ut_type);
				} else {
					Toast.makeText(LoginActivity.this, json.getString("Message"), Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				Toast.makeText(LoginActivity.this, "Sorry!! Network Error Please Try Again.", Toast.LENGTH_LONG).show();
			}
		}
	}
}
