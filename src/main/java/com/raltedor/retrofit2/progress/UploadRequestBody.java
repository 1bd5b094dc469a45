/*
 * Wraps a request body so that writing it reports upload progress. writeTo puts a counting sink
 * between the delegate and OkHttp's sink. Each chunk written passes the listener the bytes so far,
 * the total length, and whether the two are equal. The File constructor builds its own delegate,
 * typed multipart/form-data.
 */
package com.raltedor.retrofit2.progress;

import com.raltedor.retrofit2.progress.listener.ProgressListener;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Description: 上传进度RequestBody
 */

public final class UploadRequestBody extends RequestBody {
    private RequestBody delegate;

    /**
     * Built on each writeTo around that call's sink, and dropped after its flush.
     */
    private BufferedSink bufferedSink;

    private ProgressListener listener;//进度监听器

    /**
     * 上传进度RequestBody
     * @param file 文件
     * @param listener 进度监听器
     */
    public UploadRequestBody(File file, ProgressListener listener) {
        this.delegate = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        this.listener = listener;
    }

    /**
     * 上传进度RequestBody
     * @param delegate 被代理
     * @param listener 进度监听器
     */
    public UploadRequestBody(RequestBody delegate, ProgressListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        if (null == bufferedSink) {
            // A fresh counting sink per call starts bytesWritten at zero, so a repeated write
            // reports progress from the start again.
            bufferedSink = Okio.buffer(wrapSink(sink));
        }
        delegate.writeTo(bufferedSink);
        //必须调用flush，否则最后一部分数据可能不会被写入
        bufferedSink.flush();
        bufferedSink = null;
    }

    private Sink wrapSink(Sink sink) {
        return new ForwardingSink(sink) {
            //当前写入字节数
            long bytesWritten = 0L;
            //总字节长度，避免多次调用contentLength()方法
            long totalBytes = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // Zero marks "not yet fetched", so the length is normally read only on the first
                // write.
                if (0 == totalBytes) {
                    totalBytes = contentLength();
                }
                bytesWritten += byteCount;
                if (null != listener) {
                    // isDone needs an exact match, so with an unknown length of -1 it never
                    // becomes true. Example: a 3000-byte body written as 2048 then 952 bytes
                    // reports (2048, 3000, false) and then (3000, 3000, true).
                    listener.onProgress(bytesWritten, totalBytes, bytesWritten == totalBytes);
                }
            }
        };
    }
}
