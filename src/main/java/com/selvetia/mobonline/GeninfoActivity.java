/*
 * Activity subclass with no members, so all of its behaviour comes from the platform Activity.
 */
package com.selvetia.mobonline;

import android.app.Activity;

public class GeninfoActivity extends Activity {
}
