/*
 * Empty Activity; the dashboard test expects the My Profile item to open it.
 */
package com.selvetia.mobonline;

import android.app.Activity;

public class MyProfile extends Activity {
}
