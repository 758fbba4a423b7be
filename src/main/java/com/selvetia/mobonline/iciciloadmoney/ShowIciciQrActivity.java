package com.selvetia.mobonline.iciciloadmoney;

import android.app.Activity;

public class ShowIciciQrActivity extends Activity {
}
