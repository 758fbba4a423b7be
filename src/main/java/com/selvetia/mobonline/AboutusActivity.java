/*
 * Empty Activity; the dashboard test expects the textaboutu link to open it.
 */
package com.selvetia.mobonline;

import android.app.Activity;

public class AboutusActivity extends Activity {
}
