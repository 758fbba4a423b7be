/*
 * Empty Activity; the dashboard test expects the Payment Transfer item to open it.
 */
package com.selvetia.mobonline;

import android.app.Activity;

public class PaytransferActivity extends Activity {
}
