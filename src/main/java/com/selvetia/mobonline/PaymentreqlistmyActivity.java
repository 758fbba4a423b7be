/*
 * Activity subclass with no members; it adds nothing to the platform Activity.
 */
package com.selvetia.mobonline;

import android.app.Activity;

public class PaymentreqlistmyActivity extends Activity {
}
