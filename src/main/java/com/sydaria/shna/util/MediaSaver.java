/*
 * Saves images and videos so they show in the device gallery. saveBitmap writes a JPEG through
 * saveBitmapToFile into the directory named by the imported Constants.CACHE_DIR, registers it with
 * MediaStore.insertImage, then broadcasts a scan request, toasting the outcome.
 * insertImageToMediaStore and insertVideoToMediaStore add a row for an existing file, starting
 * from the common columns built by buildMediaValues and adding type-specific ones.
 * notifyMediaScanner only sends the scan broadcast. All members are static and share no state.
 */
package com.sydaria.shna.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.raltedor.utils.Constants;
import com.raltedor.utils.log.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MediaSaver {

    public static void saveBitmap(Context context, Bitmap bitmap, String photo_name) {
        File file = saveBitmapToFile(context, bitmap, photo_name);
        // A null result means the bitmap was null or writing failed, and in either case the helper
        // has already shown its own toast.
        if (file == null || !file.exists()) {
            ToastUtils.showText(context, "文件保存失败");
            return;
        }
        // 保存到相册
        try {
            // A FileNotFoundException here is only logged, and the scan broadcast and success
            // toast below still run.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 发送广播通知更新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);
        ToastUtils.showText(context, "保存成功");
    }

    /**
     * Returns the written JPEG, or null when the bitmap is null or the stream cannot be opened or
     * written.
     */
    private static File saveBitmapToFile(Context context, Bitmap bitmap, String photo_name) {
        File file = null;
        if (bitmap == null) {
            ToastUtils.showText(context, "保存出错了");
        } else {
            // 判断存储目录是否存在
            File filedir = new File(Constants.CACHE_DIR);
            if (!filedir.exists()) {
                // mkdir creates only the last directory level and its result is ignored, so a
                // failure shows up as the FileNotFoundException caught below.
                filedir.mkdir();
            }
            if (TextUtils.isEmpty(photo_name)) {
                // An empty or null name becomes shna_ followed by the current millisecond count
                // and .jpg.
                photo_name = "shna_" + System.currentTimeMillis() + ".jpg";
            }
            File target = new File(Constants.CACHE_DIR, photo_name);
            try (FileOutputStream fos = new FileOutputStream(target)) {
                // Quality 100 is the JPEG maximum. The boolean that compress returns is not
                // checked.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                // Set only after compress and flush complete, so any IOException leaves the result
                // null. Try-with-resources closes the stream on every path.
                file = target;
            } catch (FileNotFoundException e) {
                ToastUtils.showText(context, "文件未发现");
                e.printStackTrace();
            } catch (IOException e) {
                ToastUtils.showText(context, "保存出错了");
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * A null path counts as missing.
     */
    private static boolean fileExists(String filePath) {
        if (filePath == null) return false;
        return new File(filePath).exists();
    }

    // 构造ContentValue
    private static ContentValues buildMediaValues(File sourceFile) {
        // One timestamp fills both the modified and added columns.
        long dateModified = System.currentTimeMillis();

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, sourceFile.getName());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, sourceFile.getName());
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, dateModified);
        values.put(MediaStore.MediaColumns.DATE_ADDED, dateModified);
        values.put(MediaStore.MediaColumns.DATA, sourceFile.getAbsolutePath());
        values.put(MediaStore.MediaColumns.SIZE, sourceFile.length());
        return values;
    }

    public static void insertImageToMediaStore(Context context, String imagePath, long dateTaken, int width, int height) {
        if (!fileExists(imagePath)) {
            return;
        }
        // A zero or negative date taken is replaced by the current time.
        if (dateTaken <= 0) {
            dateTaken = System.currentTimeMillis();
        }

        File imageFile = new File(imagePath);
        ContentValues values = buildMediaValues(imageFile);
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, dateTaken);

        values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
        values.put("orientation", 0);

        // Width and height are stored only above API level 16 and only when positive. Otherwise
        // those columns stay unset.
        if (Build.VERSION.SDK_INT > 16) {
            if (width > 0) {
                values.put("width", width);
            }
            if (height > 0) {
                values.put("height", height);
            }
        }
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");

        // The Uri returned by insert is discarded, so the caller cannot tell whether the row was
        // added.
        context.getApplicationContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    public static void insertVideoToMediaStore(Context context, String videoPath, long dateTaken, long duration, int width, int height) {
        if (!fileExists(videoPath)) {
            return;
        }
        if (dateTaken <= 0) {
            dateTaken = System.currentTimeMillis();
        }
        File videoFile = new File(videoPath);
        ContentValues values = buildMediaValues(videoFile);
        values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, dateTaken);
        // Duration is stored as passed, in whatever unit the caller uses.
        values.put(MediaStore.Video.VideoColumns.DURATION, duration);
        if (Build.VERSION.SDK_INT > 16) {
            if (width > 0) {
                values.put("width", width);
            }
            if (height > 0) {
                values.put("height", height);
            }
        }
        values.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4");
        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Adds no MediaStore row. A missing or null path returns silently with no toast.
     */
    public static void notifyMediaScanner(Context context, String imagePath) {
        if (!fileExists(imagePath)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(imagePath));
        intent.setData(uri);
        context.sendBroadcast(intent);
        ToastUtils.showText(context, "保存成功");
    }
}
