/*
 * Wraps an OkHttp response body so that reading it reports download progress. source() wraps the
 * delegate's source once in a counting source. Each read then passes the listener the running byte
 * total, the delegate's content length, and whether the end was reached. Length and type come
 * straight from the delegate.
 */
package com.raltedor.retrofit2.progress;

import com.raltedor.retrofit2.progress.listener.ProgressListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * Description: 下载进度ResponseBody
 */

public final class DownloadResponseBody extends ResponseBody {
    private ResponseBody delegate;//被代理对象

    private ProgressListener listener;//进度监听器

    private BufferedSource bufferedSource;

    /**
     * 下载进度ResponseBody
     *
     * @param delegate 被代理
     * @param listener 进度监听器
     */
    public DownloadResponseBody(ResponseBody delegate, ProgressListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public BufferedSource source() {
        // Cached so that all callers share one counting wrapper and one running total.
        if (null == bufferedSource) {
            bufferedSource = Okio.buffer(wrapSource(delegate.source()));
        }
        return bufferedSource;
    }

    @Override
    public long contentLength() {
        return delegate.contentLength();
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // read returns -1 at end of stream, which must not lower the total. The last call
                // reports the unchanged total with isDone true.
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                if (null != listener) {
                    // The length is asked for again on every read; OkHttp returns -1 when it is
                    // unknown.
                    listener.onProgress(totalBytesRead, delegate.contentLength(), bytesRead == -1);
                }
                return bytesRead;
            }
        };
    }
}
