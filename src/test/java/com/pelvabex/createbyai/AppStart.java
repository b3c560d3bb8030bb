/*
 * Starts the app through its manifest launcher under Robolectric and prints the startup dialog
 * text, the latest toast and every intent the main screen started. When -Dphoto is given, it goes
 * on: it presses the pick button and answers the picker with that file. It then builds
 * AiTagActivity from the intent MainActivity forwards and prints the caption, time and tags once
 * they arrive. Throughout, idle() paces the run, so that background work has real time to finish
 * and its results posted to the main looper get delivered.
 */
package com.pelvabex.createbyai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Starts the app as its launcher would and prints what shows; not one of the tests, it runs only
 * when asked: mvn test -Dtest=AppStart -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT
 * [-Dphoto=FILE] (see README). With a photo, that file is the picker's answer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Runs tenths × 10 rounds of a 10 ms sleep and then a main-looper idle, so idle(1) lasts about
     * 100 ms. The sleep lets worker threads progress, and idle() runs whatever they posted to the
     * main thread.
     */
    private static void idle(int tenths) throws InterruptedException {
        for (int i = 0; i < tenths * 10; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity class comes from the launcher component declared in the manifest, so the
        // run follows whichever activity is marked as launcher.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity main = Robolectric.buildActivity(launcher, launch).setup().get();
        // Polls at most 50 × idle(1), about five seconds, and stops early as soon as any dialog
        // has been shown.
        for (int i = 0; i < 50 && ShadowDialog.getLatestDialog() == null; i++) {
            idle(1);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("started: " + main.getClass().getSimpleName());
        System.out.println("dialog: " + (dialog == null ? "none" : ((TextView) dialog.findViewById(android.R.id.message)).getText()));
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        ShadowActivity shadow = shadowOf(main);
        // Each getNextStartedActivity() call removes one recorded intent, so this loop empties the
        // queue and stops at null.
        for (Intent started = shadow.getNextStartedActivity(); started != null; started = shadow.getNextStartedActivity()) {
            System.out.println("intent: " + started);
        }

        // Without the photo property the run ends after the startup report.
        String photo = System.getProperty("photo");
        if (photo == null) {
            return;
        }
        // Closes the startup dialog first, as a user would, before the pick button is pressed.
        if (dialog != null) {
            dialog.dismiss();
        }
        main.findViewById(R.id.pick_photo).performClick();
        // The recorded pick intent is needed below as well, because receiveResult matches the
        // result to this pending request.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        System.out.println("picker: " + pick);
        // getAbsoluteFile() makes a relative -Dphoto path resolve against the working directory.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(photo).getAbsoluteFile())));
        // Robolectric only records the forwarded intent and does not launch it, so the photo
        // screen is built by hand from it on the next lines.
        Intent open = shadow.getNextStartedActivity();
        System.out.println("intent: " + open);
        AiTagActivity page = Robolectric.buildActivity(AiTagActivity.class, open).setup().get();
        TextView tags = page.findViewById(R.id.tag_text_bt);
        // Waits up to 100 × idle(1), about ten seconds, until the page finishes or the tag text
        // starts with "#", which is taken here as the sign that tags have been filled in.
        for (int i = 0; i < 100 && !page.isFinishing() && !tags.getText().toString().startsWith("#"); i++) {
            idle(1);
        }
        // A page that has finished by now is reported as a photo that could not be read.
        if (page.isFinishing()) {
            System.out.println("photo screen closed: the photo could not be read");
            return;
        }
        System.out.println("caption: " + ((TextView) page.findViewById(R.id.captions_text_bt)).getText());
        System.out.println("time: " + ((TextView) page.findViewById(R.id.time_text_bt)).getText());
        System.out.println("tags: " + tags.getText());
    }
}
