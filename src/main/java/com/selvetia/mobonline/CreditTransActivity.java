/*
 * Empty Activity; the Credit List grid item is expected to open it.
 */
package com.selvetia.mobonline;

import android.app.Activity;

public class CreditTransActivity extends Activity {
}
