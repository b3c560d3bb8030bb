/*
 * Robolectric tests of AiTagActivity with native graphics, so pixels, PNG encoding and JPEG
 * decoding behave for real. Each test writes a synthetic two-colour photo into the cache directory
 * and opens the activity on it by path or Uri. It waits for the tag text, then checks labels,
 * caption, time, clipboard copies, saving and closing. The expected #sky #grass text follows the
 * 60% and 40% pixel shares, larger first.
 */
package com.pelvabex.createbyai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AiTagActivityTest {

    /** A 100x50 PNG: the top 60% sky blue, the rest grass green. */
    private static File writePhoto() throws Exception {
        Bitmap photo = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(34, 139, 34));
        // 30 of the 50 rows are repainted sky blue, giving 3000 sky and 2000 grass pixels.
        for (int y = 0; y < 30; y++) {
            for (int x = 0; x < 100; x++) {
                photo.setPixel(x, y, Color.rgb(135, 206, 235));
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the exact colours survive the trip through the file.
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    private static AiTagActivity open(Intent intent) throws Exception {
        AiTagActivity activity = Robolectric.buildActivity(AiTagActivity.class, intent).setup().get();
        TextView tags = activity.findViewById(R.id.tag_text_bt);
        // Polls up to 500 times with 10 ms sleeps, roughly five seconds, idling the main looper
        // each round so posted results run; it stops early once the tag text starts with # or the
        // activity is finishing.
        for (int i = 0; i < 500 && !activity.isFinishing() && !tags.getText().toString().startsWith("#"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static Intent withPath(String path) {
        // Opens by file path through EXTRA_FILE_PATH, the alternative to the EXTRA_FILE_URI that
        // MainActivity sends.
        return new Intent(RuntimeEnvironment.getApplication(), AiTagActivity.class).putExtra("EXTRA_FILE_PATH", path);
    }

    private static void assertShowsTaggedPhoto(AiTagActivity activity) {
        // Each label appears as # plus the label and a trailing space, in share order.
        assertEquals("#sky #grass ", ((TextView) activity.findViewById(R.id.tag_text_bt)).getText().toString());
        String caption = ((TextView) activity.findViewById(R.id.captions_text_bt)).getText().toString();
        // The caption is chosen at random, so the test only requires it to be one of the captions
        // array entries.
        assertTrue(caption, Arrays.asList(activity.getResources().getStringArray(R.array.captions)).contains(caption));
        String time = ((TextView) activity.findViewById(R.id.time_text_bt)).getText().toString();
        // Accepts 00:00 through 23:59, the range a random clock time can take.
        assertTrue(time, time.matches("([01][0-9]|2[0-3]):[0-5][0-9]"));
        assertNotNull(((ImageView) activity.findViewById(R.id.photo_bakcground)).getDrawable());
    }

    @Test
    public void openByPathShowsPhotoCaptionTimeAndTags() throws Exception {
        assertShowsTaggedPhoto(open(withPath(writePhoto().getPath())));
    }

    @Test
    public void openByUriShowsTheSame() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AiTagActivity.class)
                .putExtra("EXTRA_FILE_URI", Uri.fromFile(writePhoto()));
        assertShowsTaggedPhoto(open(intent));
    }

    @Test
    public void withoutAReadablePhotoThePageCloses() throws Exception {
        // Both a missing extra and a path to no file must finish the activity.
        assertTrue(open(new Intent(RuntimeEnvironment.getApplication(), AiTagActivity.class)).isFinishing());
        assertTrue(open(withPath("/no/such/photo.png")).isFinishing());
    }

    @Test
    public void copyControlsPutTagsCaptionAndTimeOnTheClipboard() throws Exception {
        AiTagActivity activity = open(withPath(writePhoto().getPath()));
        String caption = ((TextView) activity.findViewById(R.id.captions_text_bt)).getText().toString();
        String time = ((TextView) activity.findViewById(R.id.time_text_bt)).getText().toString();
        // Each value appears twice in expected, so both controls for a value must copy the same
        // text.
        int[] ids = {R.id.tag_copy_bt, R.id.copy_txt_one, R.id.captions_copy_bt, R.id.copy_txt_two,
                R.id.time_copy_bt, R.id.copy_txt_three};
        String[] expected = {"#sky #grass ", "#sky #grass ", caption, caption, time, time};
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        for (int i = 0; i < ids.length; i++) {
            // Cleared before each click so that a clip left from the previous step can't satisfy
            // the assertion.
            clipboard.setText("");
            activity.findViewById(ids[i]).performClick();
            assertEquals(expected[i], clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        }

        // a touch anywhere on the tag row works the tag copy button
        clipboard.setText("");
        // A down and an up at (2, 2) inside the row form a tap; idling afterwards lets any posted
        // click handler run.
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            activity.findViewById(R.id.linear_tag).dispatchTouchEvent(MotionEvent.obtain(now, now, action, 2, 2, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("#sky #grass ", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void saveWritesTheFullSizePhotoIntoPictures() throws Exception {
        AiTagActivity activity = open(withPath(writePhoto().getPath()));
        activity.findViewById(R.id.save_bt).performClick();
        assertEquals("Save pictures", ShadowToast.getTextOfLatestToast());
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        // Exactly one file is expected, so the Pictures folder must start empty for this test.
        assertEquals(1, saved.length);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode reads type and size without pixels; 100 by 50 shows the photo was
        // saved at full size, not scaled.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(new FileInputStream(saved[0]), null, options);
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(100, options.outWidth);
        assertEquals(50, options.outHeight);
    }

    @Test
    public void backRowClosesThePage() throws Exception {
        AiTagActivity activity = open(withPath(writePhoto().getPath()));
        activity.findViewById(R.id.back).performClick();
        // The back control must finish the activity.
        assertTrue(activity.isFinishing());
    }
}
