/*
 * Tests page C in three steps. C.start() launches it, and events posted through EventPoster under
 * "s2" set its Lottie progress and percent label. Its own finish() leaves it open, and only an
 * "s3" event actually closes it.
 */
package com.pelvabex.createbyai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.pelvabex.createbyai.size.event.EventPoster;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProgressPageTest {

    @Test
    public void progressFollowsEventsAndOnlyS3ClosesThePage() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric records the intent C.start() sends instead of launching it, so the page is
        // built from that intent on the next line.
        C.start(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(C.class.getName(), intent.getComponent().getClassName());

        C page = Robolectric.buildActivity(C.class, intent).setup().get();
        LottieAnimationView animation = page.findViewById(R.id.lv_c_lottie_layer);
        TextView progress = page.findViewById(R.id.tv_c_progress);
        // Waits up to 500 × 10 ms, about five seconds, for the Lottie composition to load, so that
        // progress is checked only after the animation has its composition.
        for (int i = 0; i < 500 && animation.getComposition() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // An integer payload of 45 becomes progress 0.45 and the label "45%".
        EventPoster.post("s2", 45);
        assertEquals(0.45f, animation.getProgress(), 0.001f);
        assertEquals("45%", progress.getText().toString());

        // A String payload leaves both the progress and the label unchanged, so the page reacts
        // only to a numeric value.
        EventPoster.post("s2", "80");
        assertEquals(0.45f, animation.getProgress(), 0.001f);
        assertEquals("45%", progress.getText().toString());

        // the back key ends in finish(); Robolectric's onBackPressed would skip the page's own finish()
        page.finish();
        // The page's finish() does not close it, so it is still not finishing afterwards.
        assertFalse(page.isFinishing());

        // An "s3" event, even with a null payload, is what finishes the page.
        EventPoster.post("s3", null);
        assertTrue(page.isFinishing());
    }
}
