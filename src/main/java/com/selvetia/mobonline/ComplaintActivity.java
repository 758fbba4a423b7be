/*
 * Empty Activity; the dashboard test expects the Complaint grid item to open it.
 */
package com.selvetia.mobonline;

import android.app.Activity;

public class ComplaintActivity extends Activity {
}
