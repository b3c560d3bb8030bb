/*
 * Holds image and text helpers. Instance methods colour the status bar, pick random captions and
 * clock times, copy to the clipboard and save a JPEG into Pictures. Static methods map a Uri to a
 * file path, Base64-encode a file and decode a Uri into a RotatedBitmap with its EXIF rotation.
 * Everything runs synchronously, and IO failures mostly come back as null paths or strings, or as
 * a RotatedBitmap without a bitmap.
 */
package com.pelvabex.createbyai.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.pelvabex.createbyai.R;
import com.pelvabex.createbyai.image.RotatedBitmap;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.Random;

public class ImageUtils {

    private final Random random = new Random();

    public void applyStatusBarColor(Activity activity, int color) {
        // Status-bar colouring needs API 21; on older devices nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    public String randomCaption(Context context) {
        String[] captions = context.getResources().getStringArray(R.array.captions);
        // The captions array must not be empty, or nextInt throws IllegalArgumentException.
        return captions[random.nextInt(captions.length)];
    }

    public String randomTime() {
        // Hours run 0 to 23 and minutes 0 to 59, zero-padded, so 7 and 5 give 07:05; Locale.US
        // keeps the digits ASCII.
        return String.format(Locale.US, "%02d:%02d", random.nextInt(24), random.nextInt(60));
    }

    public void copyToClipboard(Context context, String text, boolean showToast) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        if (showToast) {
            Toast.makeText(context, "Copied", Toast.LENGTH_SHORT).show();
        }
    }

    public void saveBitmapToGallery(Context context, Bitmap bitmap) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // If the folder can't be created, FileOutputStream throws and the IOException is only
        // printed, so the caller gets no sign of failure.
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                // JPEG at quality 100, at the bitmap's own pixel size.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
            // The scan runs only after the stream is closed, so the indexed file is complete; no
            // completion callback is given.
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * file: Uris give their path directly; other Uris go through the MediaStore DATA column, and a
     * missing row or any exception gives null.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static String encodeFileToBase64(String path) {
        File file = new File(path);
        // The array is sized from file.length(); for a missing file that is 0, then
        // FileInputStream throws and null is returned.
        byte[] bytes = new byte[(int) file.length()];
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try {
                in.readFully(bytes);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static Uri getUriForFile(Context context, String path) {
        return Uri.fromFile(new File(path));
    }

    /**
     * A null Uri or an IOException gives a RotatedBitmap with a null bitmap and 0 degrees instead
     * of an exception.
     */
    public static RotatedBitmap loadBitmap(Context context, Uri uri) {
        if (uri == null) {
            return new RotatedBitmap(null, 0);
        }
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
            // Rotation is read only when decoding produced a bitmap; readRotation opens a second
            // stream because the first was consumed.
            return new RotatedBitmap(bitmap, bitmap == null ? 0 : readRotation(context, uri));
        } catch (IOException e) {
            return new RotatedBitmap(null, 0);
        }
    }

    private static int readRotation(Context context, Uri uri) throws IOException {
        // The InputStream constructor of android.media.ExifInterface needs API 24, so older
        // devices report 0 degrees.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return 0;
        }
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            // Only the three plain rotations map to degrees; flipped or transposed orientations
            // and a missing tag all give 0.
            switch (new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } finally {
            in.close();
        }
    }
}
