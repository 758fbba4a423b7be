/*
 * Empty Activity; the dashboard test expects the DTH Booking item to open it.
 */
package com.selvetia.mobonline;

import android.app.Activity;

public class DTHBookingActivity extends Activity {
}
