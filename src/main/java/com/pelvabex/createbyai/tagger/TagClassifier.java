/*
 * Loads the label table once in the constructor, then tags each bitmap by brute force, comparing
 * every pixel with every reference colour. Cost therefore grows with pixel count times label
 * count, and each result's confidence is that label's fraction of all pixels.
 */
package com.pelvabex.createbyai.tagger;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The plainest real image model: no runtime for a trained model can be had here, so each label in
 * assets/tags.txt has a reference colour, every pixel goes to the label of the nearest colour, and
 * the labels that hold at least a tenth of the pixels are the tags, the largest share first.
 */
public class TagClassifier implements ImageTagger {

    private final List<String> labels = new ArrayList<>();
    private final List<int[]> colors = new ArrayList<>();

    public TagClassifier(Context context) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("tags.txt"), "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.trim().split("\\s+");
                // A line must hold exactly four whitespace-separated fields, a label and three
                // channel values; other lines are skipped, but a non-numeric channel throws
                // NumberFormatException out of the constructor.
                if (parts.length == 4) {
                    labels.add(parts[0]);
                    colors.add(new int[]{Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), Integer.parseInt(parts[3])});
                }
            }
        } finally {
            reader.close();
        }
    }

    @Override
    public List<TagResult> recognizeImage(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int[] counts = new int[labels.size()];
        for (int pixel : pixels) {
            int nearest = 0;
            long best = Long.MAX_VALUE;
            for (int i = 0; i < colors.size(); i++) {
                int[] c = colors.get(i);
                // Alpha is ignored, and the squared RGB distance is kept in a long. On a tie the
                // earlier label wins, since only a strictly smaller distance replaces it.
                long dr = Color.red(pixel) - c[0], dg = Color.green(pixel) - c[1], db = Color.blue(pixel) - c[2];
                long distance = dr * dr + dg * dg + db * db;
                if (distance < best) {
                    best = distance;
                    nearest = i;
                }
            }
            counts[nearest]++;
        }
        List<TagResult> results = new ArrayList<>();
        for (int i = 0; i < counts.length; i++) {
            // Integer test for a share of at least a tenth. For a 100x50 photo, 3000 pixels
            // nearest sky give 30000 >= 5000 and confidence 0.6; 400 pixels would give 4000 < 5000
            // and be dropped.
            if (counts[i] * 10 >= pixels.length) {
                results.add(new TagResult(labels.get(i), counts[i] / (float) pixels.length));
            }
        }
        // Largest share first; equal shares keep label-file order because Collections.sort is
        // stable.
        Collections.sort(results, new Comparator<TagResult>() {
            @Override
            public int compare(TagResult a, TagResult b) {
                return Float.compare(b.confidence, a.confidence);
            }
        });
        return results;
    }
}
