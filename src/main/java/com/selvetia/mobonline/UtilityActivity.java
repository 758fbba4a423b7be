/*
 * Activity subclass that declares no members, so it sets no layout of its own.
 */
package com.selvetia.mobonline;

import android.app.Activity;

public class UtilityActivity extends Activity {
}
