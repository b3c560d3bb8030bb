/*
 * Shows a chosen photo with a random caption and time text, runs an image tag classifier on it in
 * the background, and lets the user copy the caption, time or tags, or save the photo to the
 * gallery. All setup happens in the overridden setContentView, which onCreate triggers. It reads a
 * file path or URI from the intent, loads the image twice, builds the classifier and then starts
 * TagDetectTask. The task shrinks one copy to 224x224, collects label strings, and appends them to
 * tagsText on the main thread, where the copy buttons read it.
 */
package com.pelvabex.createbyai;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvabex.createbyai.tagger.ImageTagger;
import com.pelvabex.createbyai.tagger.TagClassifier;
import com.pelvabex.createbyai.util.ImageLoader;
import com.pelvabex.createbyai.util.ImageUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AiTagActivity extends Activity implements View.OnClickListener {
    /**
     * Intent extra keys: a caller must supply one of them, and the path key is checked first when
     * both are present.
     */
    private static String KEY_FILE_PATH = "EXTRA_FILE_PATH";
    private static String KEY_FILE_URI = "EXTRA_FILE_URI";
    private ImageView photoView;
    private ImageTagger tagger;
    private TextView captionsText, timeText, copyTextOne, copyTextTwo, copyTextThree;
    private Button captionsCopyButton, tagCopyButton, timeCopyButton, tagTextButton;
    private LinearLayout tagLayout, backLayout;
    private ImageUtils utils = new ImageUtils();
    /**
     * Only tagsText starts as an empty string, and it grows as tags arrive, so copying tags before
     * detection finishes passes an empty string.
     */
    private String captions, timeString, tagsText = "";
    private Uri fileUri;
    /**
     * bitmap is replaced by its 224x224 resize during detection, while savedBitmap stays a
     * separately loaded full-size copy used for saving.
     */
    private Bitmap bitmap, savedBitmap;
    private ImageButton saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ai_post);
        utils.applyStatusBarColor(this, getResources().getColor(R.color.colorStatusbar));
    }

    /**
     * Binding views here means the work runs inside onCreate's setContentView call, and the
     * caption and time strings are picked at random each time it runs.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        captions = utils.randomCaption(this);
        timeString = utils.randomTime();
        photoView = findViewById(R.id.photo_bakcground);
        captionsText = findViewById(R.id.captions_text_bt);
        timeText = findViewById(R.id.time_text_bt);
        tagTextButton = findViewById(R.id.tag_text_bt);
        backLayout = findViewById(R.id.back);
        saveButton = findViewById(R.id.save_bt);
        tagCopyButton = findViewById(R.id.tag_copy_bt);
        captionsCopyButton = findViewById(R.id.captions_copy_bt);
        timeCopyButton = findViewById(R.id.time_copy_bt);
        tagLayout = findViewById(R.id.linear_tag);
        copyTextOne = findViewById(R.id.copy_txt_one);
        copyTextTwo = findViewById(R.id.copy_txt_two);
        copyTextThree = findViewById(R.id.copy_txt_three);
        copyTextOne.setOnClickListener(this);
        copyTextTwo.setOnClickListener(this);
        copyTextThree.setOnClickListener(this);
        // Touches anywhere in the tag row are forwarded to the copy button, so tapping the row
        // acts like tapping the button, and the result says whether the button consumed the event.
        tagLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return tagCopyButton.dispatchTouchEvent(event);
            }
        });
        tagCopyButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        captionsCopyButton.setOnClickListener(this);
        timeCopyButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        timeText.setText(timeString);
        timeText.setTextSize(20);
        captionsText.setTextSize(15);
        captionsText.setText(captions);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        //check file path or file Uri passed in the intent
        String filePath = null;
        // The URI extra is only turned into a file path; the field fileUri is set further down
        // from that path.
        if (intent.hasExtra(KEY_FILE_PATH)) {
            filePath = intent.getStringExtra(KEY_FILE_PATH);
        } else if (intent.hasExtra(KEY_FILE_URI)) {
            Uri fileUri = intent.getParcelableExtra(KEY_FILE_URI);
            filePath = ImageUtils.getRealPathFromUri(this, fileUri);
        }
        String base64Image = null;
        // When neither extra yields a path, base64Image stays null and the activity finishes
        // below.
        if (!TextUtils.isEmpty(filePath)) {
            base64Image = ImageUtils.encodeFileToBase64(filePath);
            //load photo to show
            fileUri = ImageUtils.getUriForFile(this, filePath);
            ImageLoader.load(this, fileUri, photoView);
        }
        // Two separate loads keep the resized classifier input apart from the image that save_bt
        // writes out.
        bitmap = ImageUtils.loadBitmap(this, fileUri).getBitmap();
        savedBitmap = ImageUtils.loadBitmap(this, fileUri).getBitmap();
        if (TextUtils.isEmpty(base64Image)) {
            finish();
            return;
        }
        // If the classifier cannot be created, the task is never started, so no tags are shown and
        // tagsText stays empty.
        try {
            tagger = new TagClassifier(this);
        } catch (IOException e) {
            return;
        }
        // Started with no arguments, because detectTags reads the bitmap field rather than its URI
        // varargs.
        new TagDetectTask().execute();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.captions_copy_bt:
                utils.copyToClipboard(this, captions, true);
                break;
            case R.id.back:
                onBackPressed();
                break;
            case R.id.copy_txt_one:
                utils.copyToClipboard(this, tagsText, false);
                break;
            case R.id.copy_txt_two:
                utils.copyToClipboard(this, captions, true);
                break;
            case R.id.copy_txt_three:
                utils.copyToClipboard(this, timeString, true);
                break;
            case R.id.tag_copy_bt:
                utils.copyToClipboard(this, tagsText, false);
                break;
            case R.id.time_copy_bt:
                utils.copyToClipboard(this, timeString, true);
                break;
            // Saves savedBitmap, the full-size copy, not the resized classifier input.
            case R.id.save_bt:
                Toast.makeText(this, "Save pictures", Toast.LENGTH_SHORT).show();
                utils.saveBitmapToGallery(this, savedBitmap);
        }
    }

    class TagDetectTask extends AsyncTask<Uri, Uri, List<String>> {
        @Override
        protected List<String> doInBackground(Uri... uris) {
            return detectTags(uris);
        }

        protected List<String> detectTags(Uri... fileUri) {
            List<String> tags = new ArrayList<>();
            // Runs on the background thread and replaces the shared bitmap field with the 224x224
            // classifier input; the labels keep the order the tagger returns them in.
            bitmap = resizeBitmap(bitmap, 224, 224);
            List<ImageTagger.TagResult> results = tagger.recognizeImage(bitmap);
            for (ImageTagger.TagResult result : results) {
                tags.add(result.getLabel());
            }
            return tags;
        }

        @Override
        protected void onPostExecute(List<String> value) {
            super.onPostExecute(value);
            showTags(value);
        }

        /**
         * Runs on the main thread and appends without clearing, so the labels cat and dog make
         * tagsText "#cat #dog " with a trailing space.
         */
        protected void showTags(List<String> value) {
            for (String tag : value) {
                tagsText += "#" + tag + " ";
            }
            tagTextButton.setText(tagsText);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Scales each axis on its own, so the aspect ratio is not kept: a 448x896 image gets scales
     * 0.5 and 0.25 and comes out 224x224.
     */
    public static Bitmap resizeBitmap(Bitmap originImage, double newWidth, double newHeight) {
        float width = originImage.getWidth();
        float height = originImage.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(originImage, 0, 0, (int) width, (int) height, matrix, true);
    }

}
