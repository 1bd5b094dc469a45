/*
 * Extends LoadingDialog with an upload progress box whose maximum and current value are set
 * separately.
 */
package com.raltedor.retrofit2.loading;

/**
 * description：上传、下载时的进度框，标题、内容和关闭沿用LoadingDialog的方法
 */
public interface LoadingView extends LoadingDialog {

    void showUploadProgress();

    void setUploadProgress(int progress);

    void setUploadMax(int max);
}
