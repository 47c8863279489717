/*
 * Decodes an image file at a reduced size that keeps its aspect ratio for a requested height, then
 * rotates it upright according to its EXIF orientation tag. loadScaledBitmap runs the steps in
 * order: it reads the rotation into a field, computes the target size into two more fields, and
 * decodeSampled then uses all three. The private helpers therefore depend on being called through
 * it. Decoding opens the file twice, once for bounds and once for pixels.
 */
package com.dallavan.weather.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.IOException;

public class BitmapLoader {
    /**
     * Degrees read from EXIF by the latest loadScaledBitmap call. decodeSampled applies it after
     * scaling, so a 90 or 270 result has width and height swapped relative to the target.
     */
    float rotation;
    private Context context;
    private int scaledHeight;
    private int scaledWidth;

    public BitmapLoader(Context context) {
        this.context = context;
    }

    private void computeTargetSize(String path, int targetHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        // Width follows the stored, unrotated aspect ratio: a 4000x3000 image with targetHeight
        // 600 gives 4000/3000*600 = 800.
        scaledWidth = (int) (((float) outWidth / outHeight) * ((float) targetHeight));
        scaledHeight = targetHeight;
    }

    public Bitmap loadScaledBitmap(String path, int targetHeight) {
        rotation = readExifRotation(path);
        computeTargetSize(path, targetHeight);
        return decodeSampled(path, scaledWidth, scaledHeight);
    }

    private Bitmap decodeSampled(String path, int width, int height) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            FileInputStream boundsInput = new FileInputStream(path);
            BitmapFactory.decodeStream(boundsInput, null, options);
            boundsInput.close();
            int outWidth = options.outWidth;
            int outHeight = options.outHeight;
            int sampleSize = 1;
            // Halves while the next halving would still exceed the target width, keeping
            // sampleSize a power of two. For a 4000-wide file and width 800, the widths 2000 and
            // 1000 pass and 500 does not, so sampleSize is 4 and the decoded width is 1000.
            while (outWidth / 2 > width) {
                outWidth /= 2;
                outHeight /= 2;
                sampleSize *= 2;
            }
            // The matrix makes up the rest of the reduction: 800/1000 gives 0.8, and with height
            // 600 over the halved 750 the vertical factor is also 0.8, so the aspect ratio holds.
            float scaleX = ((float) width) / ((float) outWidth);
            float scaleY = ((float) height) / ((float) outHeight);
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inSampleSize = sampleSize;
            options.inScaled = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            FileInputStream input = new FileInputStream(path);
            Bitmap decoded = BitmapFactory.decodeStream(input, null, options);
            input.close();
            // BitmapFactory returns null rather than throwing for data it cannot decode.
            if (decoded == null) {
                return null;
            }
            Matrix matrix = new Matrix();
            matrix.postScale(scaleX, scaleY);
            matrix.postRotate(rotation);
            return Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
        } catch (IOException e) {
            // Only I/O failures, such as a missing file, reach here. The user sees a toast and the
            // caller gets null, the same result as undecodable data.
            Toast.makeText(context, "Image format not supported...please choose other image...", Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    private float readExifRotation(String path) {
        // Starts at normal, so an unreadable file or any tag other than the three pure rotations,
        // mirrored ones included, yields 0 degrees.
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        try {
            orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90.0f;
        }
        if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180.0f;
        }
        if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270.0f;
        }
        return 0.0f;
    }
}
