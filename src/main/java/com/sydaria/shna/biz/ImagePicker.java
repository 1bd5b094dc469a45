/*
 * Lets the user set an avatar by taking a photo or picking one from the gallery, and hands back
 * the image as an absolute file path. initPicker stores the activity and shows a two-item dialog.
 * The chosen item launches the camera or the gallery through the fragment, using REQUEST_CAMERA or
 * REQUEST_GALLERY. The fragment must pass its results to this object's onActivityResult. That
 * method reports the camera file directly, or first copies the gallery content into the cache
 * directory. The same instance must serve both steps, because the activity and the camera's target
 * file are kept in fields.
 */
package com.sydaria.shna.biz;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;

import com.raltedor.utils.log.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选择头像：拍照或从相册选择，结果以文件路径返回。
 * 由 fragment 发起，其 onActivityResult 需交给 {@link #onActivityResult}。
 */
public class ImagePicker {

    /**
     * Must differ from the other request codes the fragment handles (100, 125).
     */
    public static final int REQUEST_CAMERA = 201;
    /**
     * onActivityResult tells the two sources apart only by these two codes.
     */
    public static final int REQUEST_GALLERY = 202;

    /**
     * Set by initPicker and used by takePhoto, start and copyToCache, so initPicker must run
     * before any of them.
     */
    private Activity activity;
    /**
     * Target of the latest camera launch; each takePhoto replaces it, so only the most recent
     * capture can be reported.
     */
    private File cameraFile;

    public interface ImageCallback {
        void onImageResult(String filePath);
    }

    public void initPicker(final Activity activity, final Fragment fragment) {
        // Stored before the dialog opens so the click handlers and the later result handling can
        // reach it.
        this.activity = activity;
        new AlertDialog.Builder(activity)
                .setTitle("设置头像")
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the item index: 0 is the photo item and 1 is the gallery item.
                        if (which == 0) {
                            takePhoto(fragment);
                        } else {
                            pickFromGallery(fragment);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void takePhoto(Fragment fragment) {
        // A timestamped name in the app's private cache keeps each capture in its own file.
        cameraFile = new File(activity.getCacheDir(), "header_" + System.currentTimeMillis() + ".jpg");
        // The camera app runs in another process, so it gets a content uri from FileProvider
        // rather than a raw path. The authority must match the provider declared for the app, or
        // getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(activity, "com.sydaria.shna.fileprovider", cameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Without these grants the camera app cannot write the picture to the provider uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(fragment, intent, REQUEST_CAMERA);
    }

    private void pickFromGallery(Fragment fragment) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        start(fragment, intent, REQUEST_GALLERY);
    }

    /**
     * Shows a toast instead of crashing when no installed app can handle the intent.
     */
    private void start(Fragment fragment, Intent intent, int requestCode) {
        try {
            fragment.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showText(activity, "没有可用的应用");
        }
    }

    /**
     * 处理拍照/相册的返回；其他请求码忽略
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, ImageCallback callback) {
        // Cancelled results and a missing callback stop here; after a cancelled capture,
        // cameraFile names a file that was never written.
        if (resultCode != Activity.RESULT_OK || callback == null) {
            return;
        }
        // exists() confirms that the camera app actually saved the capture before its path is
        // reported.
        if (requestCode == REQUEST_CAMERA && cameraFile != null && cameraFile.exists()) {
            callback.onImageResult(cameraFile.getAbsolutePath());
        } else if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
            // copyToCache returns null when the stream cannot be opened or the copy fails, and the
            // callback is then skipped.
            String path = copyToCache(data.getData());
            if (path != null) {
                callback.onImageResult(path);
            }
        }
    }

    /**
     * The picked image may be a content uri with no file behind it, so it is copied to a file.
     */
    private String copyToCache(Uri uri) {
        // Uses the same naming scheme as camera captures; the copy stays in the cache directory
        // for the caller.
        File file = new File(activity.getCacheDir(), "header_" + System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = activity.getContentResolver().openInputStream(uri);
            // openInputStream can return null for some providers, and this case is treated as no
            // image.
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            // Copies in 8 KB chunks. Writing only count bytes keeps the last partial chunk from
            // carrying stale bytes.
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            // IOException here also covers FileNotFoundException from opening either stream.
            ToastUtils.showText(activity, "读取图片失败");
            return null;
        } finally {
            // Closing is best effort; an exception here is dropped so the value already chosen is
            // still returned.
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
    }
}
