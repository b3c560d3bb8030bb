/*
 * Robolectric tests of MainActivity, run with the network switched off in @Before so that the
 * startup rating flow calls back without any HTTP. One test checks that a picked image is
 * forwarded to AiTagActivity. The other checks that the action bar is hidden and that a spacer
 * view is sized to the status bar.
 */
package com.pelvabex.createbyai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void offline() {
        // the startup rating flow has its own tests; offline it answers at once
        Context context = RuntimeEnvironment.getApplication();
        // A null active network makes the connectivity manager report no connection.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void pickedPhotoOpensThePhotoScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.pick_photo).performClick();

        ShadowActivity shadow = shadowOf(activity);
        // The recorded request is both checked and handed back to receiveResult, which pairs the
        // result with it.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // The content URI is arbitrary; it only has to come back equal in the forwarded extra.
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent open = shadow.getNextStartedActivity();
        assertEquals(AiTagActivity.class.getName(), open.getComponent().getClassName());
        // The key "EXTRA_FILE_URI" must match the one MainActivity puts the picked URI under.
        assertEquals(photo, open.getParcelableExtra("EXTRA_FILE_URI"));
    }

    @Test
    public void statusBarIsTransparentAndSpacedFor() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(activity.getSupportActionBar().isShowing());
        int statusBar = activity.getResources().getDimensionPixelSize(
                activity.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        // Requiring a positive height keeps the next assertion from passing with both sides at
        // zero.
        assertTrue(statusBar > 0);
        assertEquals(statusBar, activity.findViewById(R.id.position_view).getLayoutParams().height);
    }
}
