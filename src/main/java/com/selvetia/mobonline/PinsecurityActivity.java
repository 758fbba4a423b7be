/*
 * Activity subclass that declares no members, so the inherited Activity lifecycle is all it has.
 */
package com.selvetia.mobonline;

import android.app.Activity;

public class PinsecurityActivity extends Activity {
}
