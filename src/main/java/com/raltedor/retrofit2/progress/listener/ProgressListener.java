package com.raltedor.retrofit2.progress.listener;

/**
 * description：上传、下载进度监听
 */
public interface ProgressListener {

    /**
     * @param progress 已传输的字节数
     * @param total    总字节数，未知时小于等于0
     * @param done     是否传输完毕
     */
    void onProgress(long progress, long total, boolean done);
}
