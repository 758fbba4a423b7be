/*
 * Activity subclass that declares no members, so only the inherited Activity behaviour runs.
 */
package com.selvetia.mobonline;

import android.app.Activity;

public class DTHActivity extends Activity {
}
