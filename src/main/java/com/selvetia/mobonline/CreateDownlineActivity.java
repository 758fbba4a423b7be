/*
 * Empty Activity reached from the Create Downline grid item in the dashboard test.
 */
package com.selvetia.mobonline;

import android.app.Activity;

public class CreateDownlineActivity extends Activity {
}
