/*
 * Empty Activity; the Money Transfer grid item is expected to open it.
 */
package com.selvetia.mobonline;

import android.app.Activity;

public class MoneyTransferActivity extends Activity {
}
