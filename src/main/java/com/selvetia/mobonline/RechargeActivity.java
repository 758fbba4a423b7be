/*
 * Activity subclass with no members, so every callback is the platform default.
 */
package com.selvetia.mobonline;

import android.app.Activity;

public class RechargeActivity extends Activity {
}
