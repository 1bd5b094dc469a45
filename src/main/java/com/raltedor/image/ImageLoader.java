/*
 * Loads an image into an ImageView from either a drawable resource or a URL. A URL is first looked
 * up in an in-memory LRU cache on the calling thread. On a miss, a pool of three threads reads the
 * file cached on disk under the MD5 of the URL, or downloads the image and saves it there, and
 * posts the result back to the main thread. Each request marks its view with itself through
 * setTag, and a finished load is shown only if the view still carries that request, so a recycled
 * row shows its latest image. Requests made before init get no default images, and fetches skip
 * the disk cache until then.
 */
package com.raltedor.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载：ImageLoader.getInstance().load(url 或 资源id).into(imageView).placeholder(id).error(id).show()
 * <p>
 * 网络图片在后台线程下载，先查内存缓存，再查 init 指定的磁盘缓存目录，结果回到主线程显示。
 * 列表复用 ImageView 时只显示最后一次请求的结果。
 */
public class ImageLoader {
    private static final ImageLoader instance = new ImageLoader();

    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    /**
     * The budget is an eighth of the maximum heap in bytes, and each entry is charged its bitmap's
     * byte count; with a 256 MB heap, about 32 MB of bitmaps stay cached.
     */
    private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private File cacheDir;
    private int defaultPlaceholder;
    private int defaultError;

    public static ImageLoader getInstance() {
        return instance;
    }

    /**
     * @param cacheDir    磁盘缓存目录
     * @param placeholder 默认加载中图片
     * @param error       默认失败图片
     */
    public static void init(Context context, String cacheDir, int placeholder, int error) {
        instance.cacheDir = new File(cacheDir);
        instance.defaultPlaceholder = placeholder;
        instance.defaultError = error;
    }

    public Request load(String url) {
        return new Request(url, 0);
    }

    public Request load(int resId) {
        return new Request(null, resId);
    }

    public class Request {
        private final String url;
        private final int resId;
        private ImageView view;
        /**
         * The defaults are copied when the request is created, so a later init does not change
         * this request.
         */
        private int placeholder = defaultPlaceholder;
        private int error = defaultError;

        private Request(String url, int resId) {
            this.url = url;
            this.resId = resId;
        }

        public Request into(ImageView view) {
            this.view = view;
            return this;
        }

        public Request placeholder(int placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        public Request error(int error) {
            this.error = error;
            return this;
        }

        public void show() {
            // into() must come first. The tag marks this request as the newest for the view before
            // any early return, so a pending load for an older request is dropped.
            view.setTag(this);
            // A resource id takes priority over the URL; each load method sets only one of them.
            if (resId != 0) {
                view.setImageResource(resId);
                return;
            }
            // A null or empty URL shows the error image, or leaves the view unchanged when there
            // is none.
            if (TextUtils.isEmpty(url)) {
                setImage(null);
                return;
            }
            Bitmap cached = memoryCache.get(url);
            if (cached != null) {
                view.setImageBitmap(cached);
                return;
            }
            if (placeholder != 0) {
                view.setImageResource(placeholder);
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = fetch(url);
                    if (bitmap != null) {
                        // Failed loads are not cached, so the next request for the URL tries
                        // again.
                        memoryCache.put(url, bitmap);
                    }
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Compares identity with the view's current tag. A newer request on a
                            // reused view has replaced the tag, and then this result is dropped.
                            if (view.getTag() == Request.this) {
                                setImage(bitmap);
                            }
                        }
                    });
                }
            });
        }

        private void setImage(Bitmap bitmap) {
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
            } else if (error != 0) {
                view.setImageResource(error);
            }
        }
    }

    /**
     * 从磁盘缓存或网络取图，失败返回 null
     */
    private Bitmap fetch(String url) {
        // Without init there is no cache directory, so every miss goes to the network.
        File file = cacheDir == null ? null : new File(cacheDir, md5(url));
        if (file != null && file.exists()) {
            // A cached file that does not decode yields null and falls through to a fresh
            // download.
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            if (bitmap != null) {
                return bitmap;
            }
        }
        byte[] data;
        try {
            data = download(url);
        } catch (IOException e) {
            return null;
        }
        if (file != null) {
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(data);
            } catch (IOException e) {
                // A partly written file is removed so it is not read back as an image; the
                // downloaded bytes are still decoded below.
                file.delete();
            }
        }
        // Returns null when the bytes are not an image, and the caller then shows the error image.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    private static byte[] download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        // getInputStream throws for HTTP error statuses, so fetch returns null for those too.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // %032x keeps leading zeros, so every name is 32 hex characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | IOException e) {
            // Falls back to the string's hash code as the file name.
            return String.valueOf(text.hashCode());
        }
    }
}
