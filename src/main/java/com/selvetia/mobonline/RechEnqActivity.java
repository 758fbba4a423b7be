/*
 * Empty Activity that the searchmobilefree view opens in the dashboard test.
 */
package com.selvetia.mobonline;

import android.app.Activity;

public class RechEnqActivity extends Activity {
}
