/*
 * Empty Activity; the distributor's Outstanding grid item is expected to open it.
 */
package com.selvetia.mobonline;

import android.app.Activity;

public class OutstandingActivity extends Activity {
}
