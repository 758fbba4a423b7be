/*
 * Empty Activity subclass; with no onCreate override it sets no content view.
 */
package com.selvetia.mobonline;

import android.app.Activity;

public class UtilityActivityInsurance extends Activity {
}
