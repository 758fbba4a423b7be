/*
 * Activity subclass that declares nothing, so it runs with the inherited Activity defaults.
 */
package com.selvetia.mobonline;

import android.app.Activity;

public class PayRequestActivity extends Activity {
}
