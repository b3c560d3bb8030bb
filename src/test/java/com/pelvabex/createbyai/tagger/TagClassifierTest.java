/*
 * Builds a 10×10 bitmap of three colours and checks that TagClassifier leaves out a colour with a
 * small share and orders the labels by share, largest first.
 */
package com.pelvabex.createbyai.tagger;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TagClassifierTest {

    @Test
    public void smallSharesAreLeftOutAndLargestComesFirst() throws Exception {
        // 25 sky, 70 grass and 5 snow pixels of 100
        int[] pixels = new int[100];
        for (int i = 0; i < pixels.length; i++) {
            // Pixels 0–24 are sky blue, 25–94 (70 pixels) are grass green and 95–99 are white.
            pixels[i] = i < 25 ? Color.rgb(135, 206, 235) : i < 95 ? Color.rgb(34, 139, 34) : Color.WHITE;
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, 10, 10, Bitmap.Config.ARGB_8888);

        List<String> labels = new ArrayList<>();
        for (ImageTagger.TagResult result : new TagClassifier(RuntimeEnvironment.getApplication()).recognizeImage(bitmap)) {
            labels.add(result.getLabel());
        }
        // White at 5 of 100 pixels gives no label, and grass (70) comes before sky (25).
        assertEquals("[grass, sky]", labels.toString());
    }
}
