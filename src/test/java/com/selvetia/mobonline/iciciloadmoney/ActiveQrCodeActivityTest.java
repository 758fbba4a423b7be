/*
 * Tests the form that activates a user's QR code under a display name or renames it, opening it
 * the way GetQrcodeActivity does so that its Intent extras match what that screen sends.
 * fromGetQrcode logs in and opens the form either through the "Generate Now" dialog or through the
 * edit icon. submit types a name and presses the button, then reads the outcome either as a toast
 * or as the name GetQrcodeActivity shows afterwards. Each login resets the server replacement to
 * its seed data first.
 */
package com.selvetia.mobonline.iciciloadmoney;

import static com.selvetia.mobonline.TestApp.next;
import static com.selvetia.mobonline.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.selvetia.mobonline.R;
import com.selvetia.mobonline.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActiveQrCodeActivityTest {

    /** Opens ActiveQrCodeActivity as GetQrcodeActivity does, through the given dialog button or view. */
    private static Activity fromGetQrcode(String mobile, String pin, int viewId) {
        // GetQrcodeActivityTest.open waits until the QR status has loaded, so the dialog or the
        // edit icon exists before it is clicked.
        GetQrcodeActivity qr = GetQrcodeActivityTest.open(mobile, pin);
        // A viewId of 0 stands for a user without a QR code, whose "Generate Now" dialog button
        // opens the form; any other id is clicked on the screen itself.
        if (viewId == 0) GetQrcodeActivityTest.dialogButton("Generate Now").performClick();
        else qr.findViewById(viewId).performClick();
        return Robolectric.buildActivity(ActiveQrCodeActivity.class, next(qr, ActiveQrCodeActivity.class)).setup().get();
    }

    private static String submit(Activity active, String name) {
        ((EditText) active.findViewById(R.id.edtdisplayname)).setText(name);
        active.findViewById(R.id.btn_activeqr).performClick();
        // Either outcome ends the wait: finishing means the name was accepted, while a toast means
        // it was refused.
        TestApp.waitFor(() -> active.isFinishing() || ShadowToast.getLatestToast() != null);
        if (!active.isFinishing()) return ShadowToast.getTextOfLatestToast();
        next(active, GetQrcodeActivity.class);
        // Passing null skips a second login, so the same session reads back the name the server
        // now holds.
        GetQrcodeActivity qr = GetQrcodeActivityTest.open(null, null);
        return text(qr.findViewById(R.id.txtqrcodename));
    }

    @Test
    public void generateNowActivatesTheQrCodeUnderTheNameGiven() {
        Activity active = fromGetQrcode("9800000005", "5555", 0);
        assertEquals("dealer2", text(active.findViewById(R.id.edtdisplayname)));
        assertEquals("Sunita & Sons Telecom", submit(active, "Sunita & Sons Telecom"));
    }

    @Test
    public void editIconUpdatesTheDisplayName() {
        Activity active = fromGetQrcode("9800000004", "4444", R.id.ic_edit);
        assertEquals("Ravi Mobile Store", text(active.findViewById(R.id.edtdisplayname)));
        assertEquals("Ravi Mobiles #2", submit(active, "Ravi Mobiles #2"));
    }

    @Test
    public void refusalShowsTheServersMessageAndAnEmptyNameSendsNothing() {
        TestApp.login("9800000004", "4444");
        Activity active = Robolectric.buildActivity(ActiveQrCodeActivity.class,
                new Intent().putExtra("flag", "0").putExtra("displayname", " ")).setup().get();
        active.findViewById(R.id.btn_activeqr).performClick();
        assertEquals("Enter Display Name.", ShadowToast.getTextOfLatestToast());
        ((EditText) active.findViewById(R.id.edtdisplayname)).setText("Ravi Again");
        active.findViewById(R.id.btn_activeqr).performClick();
        // Counting toasts keeps the earlier "Enter Display Name." toast from satisfying the wait
        // for the server's answer.
        TestApp.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("QR code already exists", ShadowToast.getTextOfLatestToast());
        assertFalse(active.isFinishing());
    }
}
