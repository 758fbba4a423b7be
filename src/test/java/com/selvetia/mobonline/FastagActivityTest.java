/*
 * Drives the Fastag bill-payment screen as dealer 9800000004 against the replacement server, where
 * that dealer starts with a balance of 5000. Each test must call openAsDealer first, because it
 * sets the screen and server fields that the helpers text, set, fill, proceed and contents read.
 * Most tests fill the form, press proceed and read the latest toast or dialog, then confirm and
 * wait for the shown balance to fall. Other tests cover the saved fast-recharge flag, the contact
 * picker and which dashboard the back action returns to for each user type.
 */
package com.selvetia.mobonline;

import static com.selvetia.mobonline.TestApp.next;
import static com.selvetia.mobonline.TestApp.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class FastagActivityTest {

    /**
     * Set by openAsDealer or rebuilt by a test; every helper reads its views from it, so it must
     * be assigned before any helper is called.
     */
    private FastagActivity screen;
    /**
     * Kept so a test can check the balance the server holds after a payment, not only the balance
     * the screen shows.
     */
    private ReplacementServer server;

    private FastagActivity openAsDealer() {
        server = TestApp.server();
        screen = TestApp.open(FastagActivity.class, "9800000004", "4444");
        // Waiting until the dealer's 5000 balance appears means the opening request has finished
        // before a test touches the form.
        TestApp.waitFor(() -> "5000".equals(text(R.id.textuserbalance)));
        return screen;
    }

    private String text(int id) {
        return TestApp.text(screen.findViewById(id));
    }

    private void set(int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    /**
     * The bank is a spinner position: 0 is the "Select Bank..." prompt, 1 is HDFC_BANK, 3 is
     * BANK_OF_BARODA and 16 is STATE_BANK_OF_INDIA, as the confirm messages below show.
     */
    private void fill(String amount, int bank, String pin) {
        set(R.id.rechedtmobile, "MH12 AB 1234");
        set(R.id.rechedtmobilealt, "9876543210");
        set(R.id.rechedtname, "Ravi Kumar");
        set(R.id.rechedtamount, amount);
        ((Spinner) screen.findViewById(R.id.rechspinbank)).setSelection(bank);
        set(R.id.et_defaultpin, pin);
    }

    /**
     * Returns the latest toast, so after a valid form it may be a toast left from an earlier call;
     * callers then read the dialog instead.
     */
    private String proceed() {
        screen.findViewById(R.id.rechbtnproceed).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Joins the five text fields, so the result is empty only when every one of them has been
     * cleared.
     */
    private String contents() {
        return text(R.id.rechedtmobile) + text(R.id.rechedtmobilealt) + text(R.id.rechedtname)
                + text(R.id.rechedtamount) + text(R.id.et_defaultpin);
    }

    @Test
    public void showsBalanceOperatorBanksWithImagesAndPinRow() {
        openAsDealer();
        Spinner operator = screen.findViewById(R.id.rechspinoperator);
        Spinner bank = screen.findViewById(R.id.rechspinbank);
        assertEquals("Fastag\n", TestApp.texts(operator.getSelectedView()));
        assertEquals(1, operator.getCount());
        // Seventeen entries: the prompt at position 0 plus sixteen banks.
        assertEquals(17, bank.getCount());
        assertEquals("Select Bank...\n", TestApp.texts(bank.getSelectedView()));
        // getDropDownView is used because the closed spinner shows only the prompt; position 1
        // builds the HDFC row with its logo.
        View hdfc = bank.getAdapter().getDropDownView(1, null, bank);
        assertEquals("HDFC_BANK\n", TestApp.texts(hdfc));
        ImageView image = hdfc.findViewById(R.id.spinnerImage);
        assertEquals(R.drawable.fthdfc, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tableRowPINrech).getVisibility());
    }

    @Test
    public void proceedChecksFieldsInOrderThenConfirmsWithPinMasked() {
        openAsDealer();
        // Each failed check shows one toast and stops, so fixing the fields one at a time walks
        // through the checks in the order the screen applies them.
        assertEquals("Invalid Vehicle Number.", proceed());
        set(R.id.rechedtmobile, "MH12 AB 1234");
        set(R.id.rechedtmobilealt, "987654321");
        // Nine digits are rejected; the ten-digit number set next passes.
        assertEquals("Invalid Mobile Number.", proceed());
        set(R.id.rechedtmobilealt, "9876543210");
        assertEquals("Invalid Customer Name.", proceed());
        set(R.id.rechedtname, "Ravi Kumar");
        assertEquals("Invalid Amount.", proceed());
        set(R.id.rechedtamount, "5001");
        assertEquals("Invalid Bank Selection.", proceed());
        ((Spinner) screen.findViewById(R.id.rechspinbank)).setSelection(1);
        // 5001 passes the amount check but is more than the 5000 balance; 500 then passes.
        assertEquals("Insufficient Balance. Pay Amount is more than Balance.", proceed());
        set(R.id.rechedtamount, "500");
        assertEquals("PIN NOT MATCH.", proceed());
        // No proceed has passed every check yet, so no dialog may have opened.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        set(R.id.et_defaultpin, AppUtils.DEFAULT_PIN);
        // With no pin_security preference set, the default PIN is accepted.
        proceed();
        // A valid proceed clears the form before the confirm dialog shows.
        assertEquals("", contents());
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Confirm Details", TestApp.text(confirm.findViewById(R.id.textViewtitle1)));
        // Spaces in the vehicle number and the name become underscores, the unused field is NA and
        // the PIN shows as ****.
        assertEquals("BP Fastag MH12_AB_1234-HDFC_BANK-NA-Ravi_Kumar-9876543210 500 ****",
                TestApp.text(confirm.findViewById(R.id.textViewmsg1)));
        assertEquals("CONFIRM", TestApp.text(confirm.findViewById(R.id.BTN_OK1)));
    }

    @Test
    public void pinIsThePinSecurityPreferenceOrNoneWithoutThePinRow() {
        // Once pin_security is set, the default PIN is refused and only 2468 is accepted.
        prefs().edit().putString("pin_security", "2468").commit();
        openAsDealer();
        fill("4444", 16, AppUtils.DEFAULT_PIN);
        assertEquals("PIN NOT MATCH.", proceed());
        set(R.id.et_defaultpin, "2468");
        proceed();
        // the code masks " <login PIN>" wherever it appears: here the amount equals the PIN
        assertEquals("BP Fastag MH12_AB_1234-STATE_BANK_OF_INDIA-NA-Ravi_Kumar-9876543210 **** ****",
                TestApp.text(ShadowDialog.getLatestDialog().findViewById(R.id.textViewmsg1)));

        // With pin_yesno false the PIN row is gone and an empty PIN passes.
        prefs().edit().putBoolean("pin_yesno", false).commit();
        // A new instance is built so that the screen opens with the changed preference.
        screen = Robolectric.buildActivity(FastagActivity.class).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.tableRowPINrech).getVisibility());
        fill("300", 3, "");
        proceed();
        assertEquals("BP Fastag MH12_AB_1234-BANK_OF_BARODA-NA-Ravi_Kumar-9876543210 300 ****",
                TestApp.text(ShadowDialog.getLatestDialog().findViewById(R.id.textViewmsg1)));
    }

    @Test
    public void confirmPaysTheBillShowsTheReceiptAndTheLowerBalance() {
        openAsDealer();
        fill("500", 1, AppUtils.DEFAULT_PIN);
        proceed();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.BTN_OK1).performClick();
        // The receipt is ready only when a dialog other than the confirm one, with a title view,
        // is showing and the balance on screen has gone from 5000 down by 500 to 4500.
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != confirm
                && ShadowDialog.getLatestDialog().findViewById(R.id.textViewtitle1) != null
                && "4500".equals(text(R.id.textuserbalance)));
        Dialog receipt = ShadowDialog.getLatestDialog();
        assertEquals("Fastag Load Balanace", TestApp.text(receipt.findViewById(R.id.textViewtitle1)));
        String message = TestApp.text(receipt.findViewById(R.id.textViewmsg1));
        assertTrue(message, message.startsWith(
                "Bill Payment Successful\n------------------------\nOperator : Fastag\n------------------------\n"
                        + "Details : MH12_AB_1234-HDFC_BANK-NA-Ravi_Kumar-9876543210\n"));
        // The server's own record must match the screen.
        assertEquals("4500", server.balanceOf("9800000004"));
    }

    @Test
    public void fastRechargeIsSavedAndConfirmShowsToastsAndTheBalance() {
        openAsDealer();
        // Clicking the checkbox stores the fast-recharge flag in preferences at once.
        screen.findViewById(R.id.chkbxfastrechff).performClick();
        assertTrue(prefs().getBoolean("fastrech", false));
        fill("700", 2, AppUtils.DEFAULT_PIN);
        proceed();
        ShadowDialog.getLatestDialog().findViewById(R.id.BTN_OK1).performClick();
        // This toast appears straight after confirm; the payment result comes later as a toast,
        // and the balance drops from 5000 by 700 to 4300.
        assertEquals("Traffic Memo Submitted Successfully.", ShadowToast.getTextOfLatestToast());
        TestApp.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Bill Payment Successful</br>")
                && "4300".equals(text(R.id.textuserbalance)));
        // A new instance reads the saved flag back and shows the box ticked.
        assertTrue(((CheckBox) Robolectric.buildActivity(FastagActivity.class).setup().get()
                .findViewById(R.id.chkbxfastrechff)).isChecked());
    }

    @Test
    public void cancelClearsTheForm() {
        openAsDealer();
        fill("500", 1, AppUtils.DEFAULT_PIN);
        screen.findViewById(R.id.rechbtnproceedcancel).performClick();
        assertEquals("", contents());
    }

    /**
     * Answers every query with one row holding a number written with country code, spaces and a
     * dash; the other operations do nothing.
     */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            // The cursor takes the caller's projection, and addRow needs exactly one value per
            // column, so this provider serves only one-column queries.
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[] {" +91 98765-43210 "});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void contactsButtonPutsTheContactsLastTenDigitsInTheMobileField() {
        openAsDealer();
        // Registered under the authority used in the result URI below, so the screen's query
        // reaches this provider.
        Robolectric.setupContentProvider(Contacts.class, "fastag.test.contacts");
        screen.findViewById(R.id.rechbtnphbookalt).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE, pick.getType());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://fastag.test.contacts/data/7")));
        // The digits of " +91 98765-43210 " are 919876543210, and keeping the last ten gives
        // 9876543210.
        assertEquals("9876543210", text(R.id.rechedtmobilealt));
    }

    /**
     * Sets the stored user type, opens a new screen and leaves it through the on-screen arrow or
     * the system back, then checks that it finishes and starts the given dashboard.
     */
    private void backTo(String type, boolean arrow, Class<?> dashboard) {
        prefs().edit().putString("ut_type", type).commit();
        screen = Robolectric.buildActivity(FastagActivity.class).setup().get();
        if (arrow) {
            screen.findViewById(R.id.imageViewback).performClick();
        } else {
            screen.onBackPressed();
        }
        assertTrue(screen.isFinishing());
        next(screen, dashboard);
    }

    @Test
    public void backOpensTheDashboardOfTheUsersType() {
        // Logging in once stores the user's preferences; backTo then changes only ut_type.
        TestApp.login("9800000004", "4444");
        for (boolean arrow : new boolean[] {true, false}) {
            // Dealer and User both return to HomeScreenActivity, while Fos and Distributor each
            // have their own dashboard.
            backTo("Dealer", arrow, HomeScreenActivity.class);
            backTo("User", arrow, HomeScreenActivity.class);
            backTo("Fos", arrow, FOSScreenActivity.class);
            backTo("Distributor", arrow, DistributorScreenActivity.class);
        }
    }
}
