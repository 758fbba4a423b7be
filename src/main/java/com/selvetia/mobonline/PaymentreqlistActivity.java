/*
 * Empty Activity; the ChildPayment Req.List grid item is expected to open it.
 */
package com.selvetia.mobonline;

import android.app.Activity;

public class PaymentreqlistActivity extends Activity {
}
