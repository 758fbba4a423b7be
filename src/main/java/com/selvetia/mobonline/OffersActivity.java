/*
 * Empty Activity that the textbalcode link opens in the dashboard test.
 */
package com.selvetia.mobonline;

import android.app.Activity;

public class OffersActivity extends Activity {
}
