package com.selvetia.mobonline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Map;
import java.util.function.BooleanSupplier;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import replacement.ReplacementServer;

/** What the tests share: the server replacement, logging a user in through LoginActivity, waiting. */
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
}
