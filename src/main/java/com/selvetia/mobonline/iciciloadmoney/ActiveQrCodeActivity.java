/*
 * Sends a display name to the server. When the "flag" extra is "1" it updates the display name;
 * otherwise it activates a QR code. onCreate prefills the name from the "displayname" extra and
 * copies the saved mobile and PIN into static AppUtils fields, which onClick reads into the URL.
 * On a true Status the ActiveQrCode task replaces this screen with GetQrcodeActivity; otherwise it
 * shows the server message or a network-error toast.
 */
package com.selvetia.mobonline.iciciloadmoney;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.selvetia.mobonline.AppUtils;
import com.selvetia.mobonline.CustomHttpClient;
import com.selvetia.mobonline.R;

import java.net.URLEncoder;

import org.json.JSONObject;

public class ActiveQrCodeActivity extends Activity {

    private EditText edtdisplayname;
    private Button btn_activeqr;
    private String flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_qrcode);

        edtdisplayname = (EditText) findViewById(R.id.edtdisplayname);
        btn_activeqr = (Button) findViewById(R.id.btn_activeqr);

        flag = getIntent().getStringExtra("flag");
        edtdisplayname.setText(getIntent().getStringExtra("displayname"));

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // These are static fields, so any other code reading RECHARGE_REQUEST_MOBILENO or
        // RECHARGE_REQUEST_PIN sees the values written here. Missing keys give empty strings.
        AppUtils.RECHARGE_REQUEST_MOBILENO = sharedPref.getString("username", "");
        AppUtils.RECHARGE_REQUEST_PIN = sharedPref.getString("pin", "");

        btn_activeqr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String displayname = edtdisplayname.getText().toString().trim();
                // A name that is empty after trimming is rejected before any request is made.
                if (displayname.length() <= 0) {
                    Toast.makeText(ActiveQrCodeActivity.this, "Enter Display Name.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Example: flag "1" with the name "My Shop" picks Update_DisplayName_Url and sets
                // <DisplayName> to "My+Shop". Only the name is URL-encoded; the mobile and PIN go
                // in as stored.
                String url = (flag.equals("1") ? AppUtils.Update_DisplayName_Url : AppUtils.Activate_QrCode_Url).
                        replace("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO).
                        replace("<pass>", AppUtils.RECHARGE_REQUEST_PIN).
                        replace("<DisplayName>", URLEncoder.encode(displayname));
                new ActiveQrCode().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
            }
        });
    }

    private class ActiveQrCode extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            try {
                return CustomHttpClient.executeHttpGet(urls[0]);
            } catch (Exception e) {
                e.printStackTrace();
                // An empty result makes the JSONObject constructor throw, which shows the
                // network-error toast.
                return "";
            }
        }

        @Override
        protected void onPostExecute(String res) {
            try {
                JSONObject jobj = new JSONObject(res.trim());
                if (jobj.getString("Status").equalsIgnoreCase("True")) {
                    // finish comes before startActivity, so pressing Back in GetQrcodeActivity
                    // skips this form.
                    finish();
                    startActivity(new Intent(ActiveQrCodeActivity.this, GetQrcodeActivity.class));
                } else {
                    Toast.makeText(ActiveQrCodeActivity.this, jobj.getString("Message"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(ActiveQrCodeActivity.this, "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
