package com.selvetia.mobonline;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import replacement.ReplacementServer;

/** What the tests share: the server replacement, logging a user in through LoginActivity, waiting, finding views. */
public final class TestApp {

    private static ReplacementServer server;

    /** The server replacement, started once and reset to its seed for each test; the JVM points at it. */
    public static ReplacementServer server() {
        // FileProvider keeps the storage roots of the first test; each test has its own
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        if (server == null) {
            server = ReplacementServer.start();
        } else {
            server.reset();
            server.pointJvmAtThis();
        }
        return server;
    }

    /** Logs in through LoginActivity's form and returns the Intent of the dashboard it opened. */
    public static Intent login(String mobile, String pin) {
        server();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtmobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.edtpin)).setText(pin);
        login.findViewById(R.id.btnlogin).performClick();
        waitFor(login::isFinishing);
        return shadowOf(login).getNextStartedActivity();
    }

    /** Logs in and opens the given screen as that user. */
    public static <T extends Activity> T open(Class<T> screen, String mobile, String pin) {
        login(mobile, pin);
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Runs the main looper until the condition holds; background requests go on meanwhile. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of all TextViews (Buttons included) under a view, one per line. */
    public static String texts(View view) {
        if (view instanceof ViewGroup) {
            StringBuilder out = new StringBuilder();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
            return out.toString();
        }
        return view instanceof TextView ? ((TextView) view).getText() + "\n" : "";
    }

    /** The text a TextView (EditText and Button included) shows. */
    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The first view under root (root included) that is a TextView showing exactly this text, or null. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The latest showing dialog whose title view (by id) reads as given, or null. */
    public static Dialog dialog(int titleId, String title) {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView t = d.findViewById(titleId);
            if (d.isShowing() && t != null && title.equals(text(t))) {
                found = d;
            }
        }
        return found;
    }

    /** Waits for a showing dialog whose title view (by id) reads as given, and returns the latest such. */
    public static Dialog awaitDialog(int titleId, String title) {
        waitFor(() -> dialog(titleId, title) != null);
        return dialog(titleId, title);
    }

    /** Clicks the item of this title in a dashboard's grid menu. */
    public static void clickGrid(Activity a, String title) {
        GridView grid = a.findViewById(R.id.gridmenu);
        for (int i = 0; i < grid.getCount(); i++) {
            if (title.equals(grid.getAdapter().getItem(i))) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                return;
            }
        }
        throw new AssertionError("no grid item " + title);
    }

    /** The calls the FirebaseMessaging stand-in logged, in order. */
    public static List<String> topicCalls() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseMessaging")) {
            calls.add(item.msg);
        }
        return calls;
    }

    /** Asserts that the next activity a started is the given screen, and returns its Intent. */
    public static Intent next(Activity a, Class<?> screen) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The app's default SharedPreferences. */
    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }
}
