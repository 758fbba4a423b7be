/*
 * Empty Activity; the dashboard test expects the textlogout link to open it.
 */
package com.selvetia.mobonline;

import android.app.Activity;

public class FCMmessageActivity extends Activity {
}
