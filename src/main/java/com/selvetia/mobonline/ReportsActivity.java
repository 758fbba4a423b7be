/*
 * Empty Activity; the dashboard test expects the textdashboard link to open it.
 */
package com.selvetia.mobonline;

import android.app.Activity;

public class ReportsActivity extends Activity {
}
