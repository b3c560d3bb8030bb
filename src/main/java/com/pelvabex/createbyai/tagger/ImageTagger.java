/*
 * Contract for turning a bitmap into labelled results. confidence is package-private, so only
 * classes in this package, such as the sorter in TagClassifier, can read it.
 */
package com.pelvabex.createbyai.tagger;

import android.graphics.Bitmap;

import java.util.List;

public interface ImageTagger {

    List<TagResult> recognizeImage(Bitmap bitmap);

    class TagResult {
        private final String label;
        final float confidence;

        public TagResult(String label, float confidence) {
            this.label = label;
            this.confidence = confidence;
        }

        public String getLabel() {
            return label;
        }
    }
}
