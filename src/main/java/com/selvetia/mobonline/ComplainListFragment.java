/*
 * An empty Activity, not a Fragment; the Complaint List grid item opens it.
 */
package com.selvetia.mobonline;

import android.app.Activity;

public class ComplainListFragment extends Activity {
}
