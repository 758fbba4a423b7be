/*
 * Empty Activity; the Debit List grid item is expected to open it.
 */
package com.selvetia.mobonline;

import android.app.Activity;

public class DebitTransActivity extends Activity {
}
