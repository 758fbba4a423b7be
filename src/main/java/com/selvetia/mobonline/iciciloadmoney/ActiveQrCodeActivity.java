package com.selvetia.mobonline.iciciloadmoney;

import android.app.Activity;

public class ActiveQrCodeActivity extends Activity {
}
