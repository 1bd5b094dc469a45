package com.raltedor.retrofit2.progress.upload;

import okhttp3.MultipartBody;

import rx.c_2;

/**
 * Receives the single part built from filePath, partName and mediaType.
 */
public interface SingleUploadService<T> {
    c_2<T> upload(MultipartBody.Part file);
}
