/*
 * Callbacks that a screen implements so request code can show, label and dismiss a loading dialog.
 */
package com.raltedor.retrofit2.loading;

/**
 * description：请求过程中的加载框，由界面（BaseActivity、BaseFragment）实现
 */
public interface LoadingDialog {

    boolean isDialogCancelable();

    void showLoadingDialog();

    /**
     * 关闭当前显示的加载框或进度框，未显示时不做处理
     */
    void dismissLoadingDialog();

    void setLoadingTitle(String title);

    void setLoadingContent(String content);
}
