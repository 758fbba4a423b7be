/*
 * Opens five screens directly, without logging in, and checks that each one loaded its layout by
 * finding a view from it, and that none shows an action bar.
 */
package com.selvetia.mobonline;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.selvetia.mobonline.iciciloadmoney.GetQrcodeActivity;
import com.selvetia.mobonline.iciciloadmoney.ICICIActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private void opens(Class<? extends Activity> screen, int viewId) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        // The simple class name labels a failing assertion, so it shows which screen failed.
        assertNotNull(screen.getSimpleName(), activity.findViewById(viewId));
        // the manifest's theme has no action bar
        assertNull(screen.getSimpleName(), activity.getActionBar());
    }

    @Test
    public void firstCommitScreensOpenWithTheirLayouts() {
        opens(HomeScreenActivity.class, R.id.gridmenu);
        opens(DistributorScreenActivity.class, R.id.gridmenu);
        opens(FastagActivity.class, R.id.rechspinbank);
        opens(ICICIActivity.class, R.id.et_amount);
        opens(GetQrcodeActivity.class, R.id.ivqr);
    }
}
