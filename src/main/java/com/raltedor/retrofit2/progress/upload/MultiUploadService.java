package com.raltedor.retrofit2.progress.upload;

import java.util.Map;

import okhttp3.RequestBody;

import rx.c_2;

/**
 * Each key already carries the part name and file name, as built in addFile.
 */
public interface MultiUploadService<T> {
    c_2<T> upload(Map<String, RequestBody> files);
}
