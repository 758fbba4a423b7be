/*
 * Empty Activity subclass that overrides nothing and keeps no fields.
 */
package com.selvetia.mobonline;

import android.app.Activity;

public class RechargeExpressActivity extends Activity {
}
