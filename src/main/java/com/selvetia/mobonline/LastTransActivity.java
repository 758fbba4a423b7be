/*
 * Empty Activity that the textreportfree link opens in the dashboard test.
 */
package com.selvetia.mobonline;

import android.app.Activity;

public class LastTransActivity extends Activity {
}
