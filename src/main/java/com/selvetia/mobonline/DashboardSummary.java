/*
 * Empty Activity that the textdashboardreport link opens in the dashboard test.
 */
package com.selvetia.mobonline;

import android.app.Activity;

public class DashboardSummary extends Activity {
}
