/*
 * Empty Activity; the Payment Revert grid item is expected to open it.
 */
package com.selvetia.mobonline;

import android.app.Activity;

public class PayrevertActivity extends Activity {
}
