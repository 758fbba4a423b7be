/*
 * Empty Activity; LoginActivity opens it as the dashboard for the fos user type.
 */
package com.selvetia.mobonline;

import android.app.Activity;

public class FOSScreenActivity extends Activity {
}
