/*
 * Resolves the launcher through the package manager and builds whichever activity its intent
 * names. Only when a mobile property is given and that activity is LoginActivity does it fill the
 * form, wait for the login screen to finish and build the activity it started. It then pauses for
 * replies, draws the window's decor view into a bitmap and writes it out before printing the
 * texts.
 */
package com.selvetia.mobonline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): Robolectric starts the manifest's launcher activity with the
 * server replacement running; -Dmobile and -Dpin log in through its form. Saves target/screen.png
 * and prints the texts shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestApp.server();
        // The launch intent comes from the merged manifest, so this starts the real launcher
        // activity rather than a fixed class.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.selvetia.mobonline");
        Activity screen = build(launch);
        String mobile = System.getProperty("mobile");
        if (mobile != null && screen instanceof LoginActivity) {
            ((EditText) screen.findViewById(R.id.edtmobile)).setText(mobile);
            ((EditText) screen.findViewById(R.id.edtpin)).setText(System.getProperty("pin", ""));
            screen.findViewById(R.id.btnlogin).performClick();
            final Activity login = screen;
            // The login screen finishing shows that its reply has arrived and the next activity
            // has been started.
            TestApp.waitFor(login::isFinishing);
            screen = build(shadowOf(login).getNextStartedActivity());
        }
        // The pause gives background requests time to answer before the screen is captured.
        Thread.sleep(1500);
        TestApp.waitFor(() -> true);

        View root = screen.getWindow().getDecorView();
        // The decor view has its size only after setup; NATIVE graphics mode is what makes drawing
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName() + " (saved as target/screen.png)");
        System.out.print(TestApp.texts(root));
    }

    private Activity build(Intent intent) throws ClassNotFoundException {
        // asSubclass throws ClassCastException if the named class is not an Activity; passing the
        // intent on keeps its extras for the new screen.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
