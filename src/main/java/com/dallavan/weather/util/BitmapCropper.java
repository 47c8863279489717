/*
 * Builds a new bitmap of an exact size from the middle of a source bitmap. It shrinks the source
 * rectangle on one axis to the target aspect ratio, and Canvas.drawBitmap scales that region into
 * the whole destination.
 */
package com.dallavan.weather.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

class BitmapCropper {
   // Crops the center of the bitmap to the target aspect ratio and scales it to the target size.
   static Bitmap centerCrop(Bitmap bitmap, int targetWidth, int targetHeight) {
      // A null or recycled bitmap, or a non-positive target size, is returned unchanged instead of
      // a new bitmap.
      if (bitmap != null) {
         if (bitmap.isRecycled()) {
            return bitmap;
         } else if (targetWidth > 0 && targetHeight > 0) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float targetRatio = (float)targetWidth / (float)targetHeight;
            float sourceRatio = (float)width / (float)height;
            Rect source = new Rect(0, 0, width, height);
            // Example: a 400x300 source (ratio 1.33) and a 200x100 target (ratio 2) keep height
            // 400/2 = 200, rows 50 to 250. Equal ratios keep the whole source.
            if (targetRatio > sourceRatio) {
               int croppedHeight = (int)((float)width * (1.0F / targetRatio));
               source.top = (height - croppedHeight) / 2;
               source.bottom = source.top + croppedHeight;
            } else if (targetRatio < sourceRatio) {
               // Example: a 400x300 source and a 100x100 target keep width 300, columns 50 to 350.
               int croppedWidth = (int)((float)height * targetRatio);
               source.left = (width - croppedWidth) / 2;
               source.right = source.left + croppedWidth;
            }

            Bitmap result = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
            (new Canvas(result)).drawBitmap(bitmap, source, new Rect(0, 0, targetWidth, targetHeight), new Paint());
            return result;
         } else {
            return bitmap;
         }
      } else {
         return bitmap;
      }
   }
}
