/*
 * Empty Activity; for the admin user, the Outstanding grid item opens this screen.
 */
package com.selvetia.mobonline;

import android.app.Activity;

public class OutstandingDownlineActivity extends Activity {
}
