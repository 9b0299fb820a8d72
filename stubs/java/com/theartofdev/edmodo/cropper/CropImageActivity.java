// Stand-in for com.theartofdev.edmodo.cropper.CropImageActivity (android-image-cropper, not served
// here): crops without a crop window. It loads the source image (asking the user to pick one when
// CropImage.activity() was given none), centre-crops it to the aspect ratio asked, shrinks it to
// fit the requested size, makes the outside of an oval transparent when OVAL was asked, writes it
// to the cache dir (JPEG, or PNG for an oval) and returns RESULT_OK with its file Uri. A failure
// returns CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE with the error; backing out of the pick, RESULT_CANCELED.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    private static final int PICK_IMAGE_REQUEST_CODE = 200;
    /** Larger sources are decoded sampled down, so that a camera photo fits in memory. */
    private static final int MAX_DECODE_SIZE = 2048;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        Uri source = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE);
        if (source != null) {
            crop(source);
        } else {
            try {
                // Offers only a content picker, whereas the library's own pick also lists camera
                // apps.
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE_REQUEST_CODE);
            } catch (RuntimeException e) {
                finishWithError(e);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                crop(data.getData());
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    private void crop(Uri source) {
        Intent options = getIntent();
        boolean oval = options.getBooleanExtra(CropImage.EXTRA_OVAL, false);
        try {
            Bitmap bitmap = decode(source);
            bitmap = centreCrop(bitmap, options.getIntExtra(CropImage.EXTRA_ASPECT_X, 0), options.getIntExtra(CropImage.EXTRA_ASPECT_Y, 0));
            bitmap = shrinkInside(bitmap, options.getIntExtra(CropImage.EXTRA_REQUESTED_WIDTH, 0), options.getIntExtra(CropImage.EXTRA_REQUESTED_HEIGHT, 0));
            // The library keeps an oval crop rectangular and leaves the masking to
            // CropImage.toOvalBitmap; here the corners are made transparent, which is why the file
            // is then written as PNG.
            if (oval) {
                bitmap = toOval(bitmap);
            }
            File file = File.createTempFile("cropped", oval ? ".png" : ".jpg", getCacheDir());
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(oval ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT, Uri.fromFile(file)));
            finish();
        } catch (IOException | RuntimeException e) {
            finishWithError(e);
        }
    }

    private void finishWithError(Exception error) {
        setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra(CropImage.EXTRA_ERROR, error));
        finish();
    }

    private Bitmap decode(Uri source) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = openSource(source)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_DECODE_SIZE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap;
        try (InputStream in = openSource(source)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IOException("Not an image: " + source);
        }
        return bitmap;
    }

    private InputStream openSource(Uri source) throws IOException {
        InputStream in = getContentResolver().openInputStream(source);
        if (in == null) {
            throw new IOException("Cannot open " + source);
        }
        return in;
    }

    /** The largest centred part of the bitmap with the ratio aspectX:aspectY (0: the whole). */
    private static Bitmap centreCrop(Bitmap bitmap, int aspectX, int aspectY) {
        if (aspectX <= 0 || aspectY <= 0) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cropWidth = width;
        int cropHeight = height;
        if ((long) width * aspectY > (long) height * aspectX) {
            cropWidth = (int) ((long) height * aspectX / aspectY);
        } else {
            cropHeight = (int) ((long) width * aspectY / aspectX);
        }
        cropWidth = Math.max(cropWidth, 1);
        cropHeight = Math.max(cropHeight, 1);
        return Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
    }

    /** Scaled down to fit inside reqWidth x reqHeight, when larger and a size was asked. */
    private static Bitmap shrinkInside(Bitmap bitmap, int reqWidth, int reqHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (reqWidth <= 0 || reqHeight <= 0 || (width <= reqWidth && height <= reqHeight)) {
            return bitmap;
        }
        float scale = Math.max(width / (float) reqWidth, height / (float) reqHeight);
        return Bitmap.createScaledBitmap(bitmap, Math.max(Math.round(width / scale), 1), Math.max(Math.round(height / scale), 1), true);
    }

    /** The bitmap inside the oval that fills it; transparent outside. */
    private static Bitmap toOval(Bitmap bitmap) {
        Bitmap oval = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(oval).drawOval(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), paint);
        return oval;
    }
}
