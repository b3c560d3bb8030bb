/*
 * Lets the user pick any image through the system content picker and opens AiTagActivity with the
 * returned content Uri under EXTRA_FILE_URI. On creation it also starts a RatingManager check,
 * whose callback may open a review URL. REQUEST_PICK_PHOTO links the launch in the click listener
 * to the check in onActivityResult.
 */
package com.pelvabex.createbyai;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.pelvabex.createbyai.ccnicegreate.RatingManager;

/**
 * The launcher: picks a photo for the photo screen and runs the startup rating check.
 */
public class MainActivity extends BaseActivity {
    private static final int REQUEST_PICK_PHOTO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.pick_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICK_PHOTO);
            }
        });
        RatingManager.newInstance().start(this, new RatingManager.ResultCallback() {
            @Override
            public void onResult(boolean ratingShown, int appReviewForceView, String reviewUrl, Object pInfoResp) {
                // Only a force-view value of exactly 1 with a non-empty URL opens it; ratingShown
                // and pInfoResp are not consulted here.
                if (appReviewForceView == 1 && !TextUtils.isEmpty(reviewUrl)) {
                    RatingManager.openUrl(MainActivity.this, "", reviewUrl, "");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data may be null, for example after a cancelled pick, so the Uri is read guardedly
        // before the combined check.
        Uri uri = data == null ? null : data.getData();
        if (requestCode == REQUEST_PICK_PHOTO && resultCode == RESULT_OK && uri != null) {
            Intent intent = new Intent(this, AiTagActivity.class);
            intent.putExtra("EXTRA_FILE_URI", uri);
            startActivity(intent);
        }
    }
}
