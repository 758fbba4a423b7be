/*
 * Activity subclass with no members; it inherits all of its behaviour from Activity.
 */
package com.selvetia.mobonline;

import android.app.Activity;

public class UtilityGASActivity extends Activity {
}
