/*
 * Static helpers that keep small files in shared external storage through MediaStore and read
 * bundled assets as text. createInDCIM and createDeviceInDownload insert an empty row and return
 * its content Uri, which writeByUri then fills and readByUri reads back. The query methods rebuild
 * such Uris from a row's _ID, so a file created earlier can be found again by its display name.
 * clearOuterData uses queryUriInDCIM to delete matches on Android 10 and above, and a direct File
 * path on older releases. loadPemFromAssetFile is independent of the MediaStore helpers and
 * supplies certificate text to MiitHelper.
 */
package com.selrolix.oaid;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ExtStorageUtils {
    private static final String TAG = "Oaid_ExtStorageUtils";
    private static final String DCIM_CACHE_RELATIVE_PATH = "DCIM/MiniWorld";

    /**
     * Returns content Uri strings for every image row in the app's DCIM subfolder whose display
     * name contains fileName as a substring, so "cat" also matches "mycat.png". Returns null, not
     * an empty list, when the folder has no image rows or any exception occurs, so callers must
     * check for both null and empty.
     */
    public static List<String> queryUriInDCIM(Context context, String fileName) {
        Cursor cursor = null;
        List<String> uriList = new ArrayList<>();
        try {
            // The trailing % in the LIKE selection matches the folder and its subfolders. The
            // projection is null, so every column is returned, including the three read below.
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "relative_path like 'DCIM/MiniWorld/%'", null, null);
            int indexDisplayName = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
            int indexRelativePath = cursor.getColumnIndex(MediaStore.Images.Media.RELATIVE_PATH);
            int indexId = cursor.getColumnIndex(BaseColumns._ID);
            // An empty result returns null here, and the finally block still closes the cursor.
            if (!cursor.moveToFirst()) {
                return null;
            }

            do {
                String displayName = cursor.getString(indexDisplayName);
                String relativePath = cursor.getString(indexRelativePath);
                String _id = cursor.getString(indexId);
                Log.d(TAG, "queryUriInDCIM: " + displayName + " " + relativePath + " " + _id);
                // A row with a null display name throws here, which ends the scan through the
                // catch block, so the method returns null.
                if (displayName.contains(fileName)) {
                    String uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI + File.separator + _id;
                    Log.d(TAG, "queryUriInDCIM ret: " + uri);
                    uriList.add(uri);
                }
            } while(cursor.moveToNext());

            return uriList;
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
    }

    /**
     * Inserts an empty PNG image row named fileName into the app's DCIM subfolder and returns its
     * Uri, or null if the insert fails or throws. Content is written afterwards with writeByUri.
     * The relative_path column exists only from Android 10.
     */
    public static Uri createInDCIM(Context context, String fileName) {
        Uri uri = null;
        ContentValues values = new ContentValues();
        values.put("mime_type", "image/png");
        values.put("_display_name", fileName);
        values.put("relative_path", "DCIM/MiniWorld");
        Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver resolver = context.getContentResolver();

        try {
            uri = resolver.insert(contentUri, values);
        } catch (Exception e) {
        }

        Log.d(TAG, "createTextInDCIM uri: " + uri);
        return uri;
    }

    /**
     * Same as createInDCIM, but creates a text/plain row in the Files collection under the app's
     * Download subfolder.
     */
    public static Uri createDeviceInDownload(Context context, String fileName) {
        Uri mDownloadUri = null;
        ContentValues values = new ContentValues();
        values.put("mime_type", "text/plain");
        values.put("_display_name", fileName);
        values.put("relative_path", "Download/MiniWorld");
        Uri contentUri = MediaStore.Files.getContentUri("external");
        ContentResolver resolver = context.getContentResolver();

        try {
            mDownloadUri = resolver.insert(contentUri, values);
        } catch (Exception e) {
        }

        Log.d(TAG, "createInDownload uri: " + mDownloadUri);
        return mDownloadUri;
    }

    /**
     * Scans every Files row under Download/, not only the app's subfolder. It returns the Uri of
     * the last row, in cursor order, whose display name contains fileName + ".txt", and null when
     * nothing matches or there are no rows. For example, "dev" matches both "dev.txt" and
     * "mydev.txt". Unlike queryUriInDCIM, exceptions are not caught here.
     */
    public static Uri queryUriInDownload(Context context, String fileName) {
        Uri filesUri = MediaStore.Files.getContentUri("external");
        Cursor cursor = context.getContentResolver().query(filesUri, null, "relative_path like 'Download/%'", null, null);

        Uri resultUri;
        try {
            int indexDisplayName = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
            int indexRelativePath = cursor.getColumnIndex(MediaStore.Images.Media.RELATIVE_PATH);
            int indexId = cursor.getColumnIndex(BaseColumns._ID);
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                Uri uri = null;

                // Every position is visited and uri is overwritten on each match, so when two rows
                // match, the later one wins.
                for(int i = 0; i < cursor.getCount(); ++i) {
                    cursor.moveToPosition(i);
                    String displayName = cursor.getString(indexDisplayName);
                    String relativePath = cursor.getString(indexRelativePath);
                    String _id = cursor.getString(indexId);
                    if (displayName != null && displayName.contains(fileName + ".txt")) {
                        String filePath = filesUri + File.separator + _id;
                        uri = Uri.parse(filePath);
                    }
                }

                return uri;
            }

            resultUri = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        return resultUri;
    }

    /**
     * Writes content in the platform default charset, which is UTF-8 on Android and matches the
     * decoding in readByUri. Does nothing when uri is null or no stream opens. IOExceptions are
     * printed, not thrown, so the caller cannot detect a failed write.
     */
    public static void writeByUri(Context context, Uri uri, String content) {
        OutputStream outputStream = null;

        try {
            if (uri != null) {
                outputStream = context.getContentResolver().openOutputStream(uri);
            }

            if (outputStream != null) {
                outputStream.write(content.getBytes());
                outputStream.flush();
                outputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }

        }
    }

    /**
     * Reads the whole stream as UTF-8, one char at a time. Returns "" when uri is null, no stream
     * opens, or reading fails, so an empty file and a failure look the same to the caller.
     */
    public static String readByUri(Context context, Uri uri) {
        StringBuffer sb = new StringBuffer();
        InputStream inputStream = null;

        try {
            if (uri != null) {
                inputStream = context.getContentResolver().openInputStream(uri);
            }

            if (inputStream != null) {
                InputStreamReader reader = new InputStreamReader(inputStream, "UTF-8");

                int ch;
                while((ch = reader.read()) > -1) {
                    sb.append((char)ch);
                }

                reader.close();
                inputStream.close();
                return sb.toString();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }
        }

        return "";
    }

    /**
     * Reads an asset as text through the application context and appends '\n' after every line, so
     * PEM line breaks are kept and the result always ends in a newline. A missing asset gives "",
     * and a read failure partway through returns the text read so far.
     */
    public static String loadPemFromAssetFile(Context context, String assetFileName) {
        AssetManager assetManager = context.getApplicationContext().getAssets();
        StringBuilder buf = new StringBuilder();
        BufferedReader bis = null;

        try {
            InputStream cert = assetManager.open(assetFileName);
            bis = new BufferedReader(new InputStreamReader(cert));

            String line;
            while((line = bis.readLine()) != null) {
                buf.append(line);
                buf.append('\n');
            }

            bis.close();
        } catch (IOException e) {
            Log.e("Oaid_ExtStorageUtils", "loadPemFromAssetFile failed,IOException:" + e.getMessage());
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException closeException) {
                    Log.e("Oaid_ExtStorageUtils", "loadPemFromAssetFile failed,IOException:" + closeException.getMessage());
                }
            }

        }

        return buf.toString();
    }

    /**
     * Deletes previously stored files matching fileName. On Android 10 and above it deletes every
     * DCIM image whose display name contains fileName. Below that it deletes one exact file under
     * DCIM/mini/cache/devices at the external storage root. Any failure is logged as a warning and
     * never thrown.
     */
    public static void clearOuterData(Context context, String fileName) {
        try {
            // From Q on, storage is reached through MediaStore, and the relative_path column that
            // queryUriInDCIM filters on exists only from Q.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                List<String> uriList = queryUriInDCIM(context, fileName);
                if (uriList != null) {
                    Log.d(TAG, "clearOuterData-->uriList:" + uriList.toString());
                    if (!uriList.isEmpty()) {
                        Log.d(TAG, "clearOuterData-->uriList不为空，删除文件");

                        for(int i = 0; i < uriList.size(); ++i) {
                            context.getContentResolver().delete(Uri.parse(uriList.get(i)), null, null);
                        }
                    }
                }
            } else {
                File file = new File(Environment.getExternalStorageDirectory(), "DCIM/mini/cache/devices" + File.separator + fileName);
                file.delete();
            }
        } catch (Exception e) {
            Log.w("Oaid_ExtStorageUtils", e);
        }

    }
}
