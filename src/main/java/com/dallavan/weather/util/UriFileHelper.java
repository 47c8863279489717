/*
 * Maps Android file and content URIs to filesystem paths, and copies URI content or bitmaps into
 * files when needed. getPath picks a strategy by document provider authority or by URI scheme, and
 * uses queryDataColumn to read a provider's _data column. resolveFilePath tries getPath first and,
 * when that gives null, copies the content to a fixed file in the cache directory. For downloads
 * that resolve to no path, getPath copies the content into a cache subdirectory, naming the file
 * with getFileName and making the name unique with createUniqueFile. No state is kept, and every
 * method is static.
 */
package com.dallavan.weather.util;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UriFileHelper {
   /**
    * Copies input to the file at path in 5120-byte chunks, truncating any existing file, and
    * returns true at end of stream. Read and write errors throw instead of returning false. The
    * input stream is left open for the caller to close.
    */
   private static boolean copyStreamToFile(FileInputStream input, String path) throws IOException {
      FileOutputStream output = new FileOutputStream(path);
      byte[] buffer = new byte[5120];

      try (output) {
         while(true) {
            int read = input.read(buffer);
            if (read == -1) {
               output.flush();
               output.close();
               return true;
            }

            output.write(buffer, 0, read);
         }
      }
   }

   /**
    * Returns a path for the URI, or null when none is found. Document URIs are handled by provider
    * authority and other URIs by scheme. A document URI from another provider, or any scheme other
    * than file or content, gives null.
    */
   @TargetApi(Build.VERSION_CODES.KITKAT)
   public static String getPath(Context context, Uri uri) {
      Logger.logDebug("getPath", "getPath URI = " + uri);
      boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
      if (isKitKat && DocumentsContract.isDocumentUri(context, uri)) {
         if (isExternalStorageDocument(uri)) {
            // External storage ids read type:relative path. For example, "primary:DCIM/a.jpg"
            // gives the external storage directory plus "/DCIM/a.jpg".
            String[] parts = DocumentsContract.getDocumentId(uri).split(":");
            String type = parts[0];
            if ("primary".equalsIgnoreCase(type)) {
               return Environment.getExternalStorageDirectory() + "/" + parts[1];
            }

            String path;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
               // The second media dir lies on the removable storage; its root precedes "Android".
               File[] externalMediaDirs = context.getExternalMediaDirs();
               if (externalMediaDirs.length > 1) {
                  String absolutePath = externalMediaDirs[1].getAbsolutePath();
                  // For example, a second media dir "/storage/1234-ABCD/Android/media/app" and
                  // "DCIM/a.jpg" give "/storage/1234-ABCD/DCIM/a.jpg", since the kept prefix ends
                  // in a slash.
                  path = absolutePath.substring(0, absolutePath.indexOf("Android")) + parts[1];
               } else {
                  // With only one media dir, no removable storage root is known. The result is
                  // null, so resolveFilePath falls back to copying.
                  path = null;
               }
            } else {
               path = "/storage/" + type + "/" + parts[1];
            }

            return path;
         }

         if (isDownloadsDocument(uri)) {
            String documentId = DocumentsContract.getDocumentId(uri);
            // A "raw:" id carries the absolute path after its four-character prefix.
            if (documentId != null && documentId.startsWith("raw:")) {
               return documentId.substring(4);
            }

            // The id is appended to each downloads content URI in turn, and the first non-null
            // _data value is returned.
            String[] contentUriPrefixes = new String[]{"content://downloads/public_downloads", "content://downloads/my_downloads"};
            for (int index = 0; index < contentUriPrefixes.length; index++) {
               try {
                  // A non-numeric id (NumberFormatException) or a failed query is printed and the
                  // next prefix is tried.
                  Uri contentUri = ContentUris.withAppendedId(Uri.parse(contentUriPrefixes[index]), Long.valueOf(documentId));
                  String path = queryDataColumn(context, contentUri, null, null);
                  if (path != null) {
                     return path;
                  }
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }

            // Fall back to copying the content into the documents cache directory.
            String path = null;
            // When getFileName gives null, createUniqueFile gives null too and the result stays
            // null.
            File file = createUniqueFile(getFileName(context, uri), getDocumentsCacheDir(context));
            if (file != null) {
               path = file.getAbsolutePath();
               // A failed copy gives null, not the path of a partial file.
               if (!copyUriToFile(context, uri, path)) {
                  path = null;
               }
            }

            return path;
         }

         if (isMediaDocument(uri)) {
            // Media ids read type:row id. For example, "image:42" looks up _id 42 in the images
            // table, with the id passed as a selection argument.
            String[] parts = DocumentsContract.getDocumentId(uri).split(":");
            String type = parts[0];
            // Any other media type leaves contentUri null, and the result is null.
            Uri contentUri = null;
            if ("image".equals(type)) {
               contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("video".equals(type)) {
               contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(type)) {
               contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            }

            return contentUri == null ? null : queryDataColumn(context, contentUri, "_id=?", new String[]{parts[1]});
         }
      } else {
         // For URIs that are not documents, a file URI yields its own path and a content URI
         // yields its _data column.
         if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
         }

         if ("content".equalsIgnoreCase(uri.getScheme())) {
            return queryDataColumn(context, uri, null, null);
         }
      }

      return null;
   }

   /**
    * Returns getPath's result when it is not null. Otherwise it opens the URI read-only, copies
    * its content to temp_img.jpg in the cache directory and returns that path. Every fallback call
    * overwrites the same file, so a path returned earlier then holds the newer content. Any
    * exception while opening or copying gives null.
    */
   public static String resolveFilePath(Context context, Uri uri) {
      String path = getPath(context, uri);
      if (path != null) {
         return path;
      } else {
         FileInputStream input = null;

         try {
            input = new ParcelFileDescriptor.AutoCloseInputStream(context.getContentResolver().openFileDescriptor(uri, "r"));
            File file = new File(context.getCacheDir(), "temp_img.jpg");
            copyStreamToFile(input, file.getAbsolutePath());
            return file.getAbsolutePath();
         } catch (Exception e) {
            return null;
         } finally {
            // Closing the stream also closes the file descriptor.
            if (input != null) {
               try {
                  input.close();
               } catch (IOException closeException) {
                  closeException.printStackTrace();
               }
            }
         }
      }
   }

   /**
    * Reads the _data column from the first row of the query, or gives null for a null or empty
    * cursor. If the result has no _data column, getColumnIndexOrThrow throws
    * IllegalArgumentException to the caller after the finally block closes the cursor.
    */
   public static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
      String[] projection = new String[]{"_data"};
      Cursor cursor = null;

      String value;
      try {
         cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
         if (cursor == null || !cursor.moveToFirst()) {
            return null;
         }

         value = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
         cursor.close();
      } finally {
         if (cursor != null) {
            cursor.close();
         }
      }

      return value;
   }

   public static boolean isMediaDocument(Uri uri) {
      return "com.android.providers.media.documents".equals(uri.getAuthority());
   }

   public static boolean isDownloadsDocument(Uri uri) {
      return "com.android.providers.downloads.documents".equals(uri.getAuthority());
   }

   /**
    * Copies input to output in 2048-byte chunks, flushing after each write, then closes both
    * streams and returns true. An IOException prints its trace and returns false, leaving both
    * streams open.
    */
   public static boolean copyStream(InputStream input, OutputStream output) {
      byte[] buffer = new byte[2048];

      while(true) {
         try {
            int read = input.read(buffer);
            if (read != -1) {
               output.write(buffer, 0, read);
               output.flush();
               continue;
            }

            output.close();
            input.close();
         } catch (IOException e) {
            e.printStackTrace();
            return false;
         }

         return true;
      }
   }

   /**
    * Writes the bitmap as JPEG at quality 100, replacing any file at path, and syncs the
    * descriptor so the data reaches storage before returning true. A failure to open, compress or
    * sync gives false, and try-with-resources closes the stream either way.
    */
   public static boolean saveBitmap(Bitmap bitmap, String path) {
      FileOutputStream output;
      try {
         output = new FileOutputStream(path);
      } catch (Exception e) {
         e.printStackTrace();
         return false;
      }

      try (output) {
         bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
         output.getFD().sync();
         output.close();
         return true;
      } catch (Exception e) {
         e.printStackTrace();
         return false;
      }
   }

   /**
    * Copies the URI's content to path through a 1 KB buffer, truncating any existing file, and
    * returns false on IOException. The finally block closes both streams, and closing the buffered
    * output writes its last buffered bytes.
    */
   private static boolean copyUriToFile(Context context, Uri uri, String path) {
      InputStream input = null;
      BufferedOutputStream output = null;
      try {
         input = context.getContentResolver().openInputStream(uri);
         output = new BufferedOutputStream(new FileOutputStream(path, false));
         byte[] buffer = new byte[1024];
         int read = input.read(buffer);
         while (read != -1) {
            output.write(buffer, 0, read);
            read = input.read(buffer);
         }
         return true;
      } catch (IOException e) {
         e.printStackTrace();
         return false;
      } finally {
         try {
            if (input != null) {
               input.close();
            }

            if (output != null) {
               output.close();
            }
         } catch (IOException e) {
            e.printStackTrace();
         }
      }
   }

   // Creates a new file in the directory, appending "(n)" to the name while the name is taken.
   @Nullable
   public static File createUniqueFile(@Nullable String fileName, File directory) {
      if (fileName == null) {
         return null;
      } else {
         File file = new File(directory, fileName);
         File candidate = file;
         String baseName = fileName;
         // For example, with "a.jpg" taken, the loop tries "a(1).jpg", then "a(2).jpg", and so on
         // until a name is free. A name with no dot, or with its only dot at index 0, keeps the
         // whole name as its base, so ".env" becomes ".env(1)".
         if (file.exists()) {
            int dotIndex = fileName.lastIndexOf('.');
            int counter = 0;
            String extension;
            if (dotIndex > 0) {
               baseName = fileName.substring(0, dotIndex);
               extension = fileName.substring(dotIndex);
            } else {
               extension = "";
            }

            candidate = file;

            for(fileName = baseName; candidate.exists(); candidate = new File(directory, baseName + "(" + counter + ")" + extension)) {
               ++counter;
               baseName = fileName;
            }
         }

         try {
            // Comparing canonical paths catches a name such as "../x" that would land outside the
            // directory, and such a name gives null.
            if (!isInsideDirectory(candidate, directory)) {
               return null;
            }

            // createNewFile gives false if the file appeared after the exists check, so null is
            // returned rather than an existing file.
            boolean created = candidate.createNewFile();
            if (created) {
               return candidate;
            }
         } catch (IOException e) {
            e.printStackTrace();
         }

         return null;
      }
   }

   /**
    * Adding a trailing separator keeps "/cache/doc" from matching "/cache/documents/x". Canonical
    * paths resolve "..", "." and symbolic links before the prefix test.
    */
   private static boolean isInsideDirectory(File file, File directory) throws IOException {
      String directoryPath = directory.getCanonicalPath();
      if (!directoryPath.endsWith(File.separator)) {
         directoryPath = directoryPath + File.separator;
      }

      return file.getCanonicalPath().startsWith(directoryPath);
   }

   public static boolean isExternalStorageDocument(Uri uri) {
      return "com.android.externalstorage.documents".equals(uri.getAuthority());
   }

   public static File getDocumentsCacheDir(@NonNull Context context) {
      File directory = new File(context.getCacheDir(), "documents");
      if (!directory.exists()) {
         directory.mkdirs();
      }

      return directory;
   }

   /**
    * When the resolver reports no MIME type, the name comes from getPath's result, or from the
    * last segment of the URI string when that result is null. Otherwise the name is the first
    * row's _display_name. getPath's downloads branch calls this method in turn.
    */
   public static String getFileName(@NonNull Context context, Uri uri) {
      String name;
      if (context.getContentResolver().getType(uri) == null && context != null) {
         String path = getPath(context, uri);
         if (path == null) {
            name = getLastPathSegment(uri.toString());
         } else {
            name = (new File(path)).getName();
         }

         return name;
      } else {
         Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
         if (cursor != null) {
            int columnIndex = cursor.getColumnIndex("_display_name");
            // No row or no "_display_name" column gives no name.
            name = columnIndex >= 0 && cursor.moveToFirst() ? cursor.getString(columnIndex) : null;
            cursor.close();
         } else {
            name = null;
         }

         return name;
      }
   }

   public static String getLastPathSegment(String path) {
      // Without a slash, lastIndexOf gives -1 and the whole string is returned.
      return path == null ? null : path.substring(path.lastIndexOf('/') + 1);
   }
}
