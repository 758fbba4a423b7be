/*
 * Empty Activity subclass; it overrides nothing and holds no state.
 */
package com.selvetia.mobonline;

import android.app.Activity;

public class PostpaidActivity extends Activity {
}
