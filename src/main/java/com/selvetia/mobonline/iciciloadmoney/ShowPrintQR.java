package com.selvetia.mobonline.iciciloadmoney;

import android.app.Activity;

public class ShowPrintQR extends Activity {
}
