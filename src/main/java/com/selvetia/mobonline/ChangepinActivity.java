/*
 * Empty Activity that the Change PIN grid item opens in the dashboard test.
 */
package com.selvetia.mobonline;

import android.app.Activity;

public class ChangepinActivity extends Activity {
}
