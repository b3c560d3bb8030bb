/*
 * Decodes the Uri with ImageUtils.loadBitmap on the calling thread and puts the resulting bitmap
 * into the view.
 */
package com.pelvabex.createbyai.util;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public class ImageLoader {

    public static void load(Context context, Uri uri, ImageView view) {
        view.setImageBitmap(ImageUtils.loadBitmap(context, uri).getBitmap());
    }
}
