/*
 * Empty Activity that the dashboard's Special Offer grid item is expected to open.
 */
package com.selvetia.mobonline;

import android.app.Activity;

public class BannerActivity extends Activity {
}
