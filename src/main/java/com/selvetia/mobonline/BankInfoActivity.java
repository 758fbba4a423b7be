/*
 * Empty Activity; the dashboard test expects the Bank Details grid item to open it.
 */
package com.selvetia.mobonline;

import android.app.Activity;

public class BankInfoActivity extends Activity {
}
