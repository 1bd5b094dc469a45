/*
 * Request contract for multi-file upload: sends a map of named request bodies and emits the
 * result.
 */
package com.raltedor.retrofit2.progress.upload;

import java.util.Map;

import okhttp3.RequestBody;

import rx.Observable;

public interface MultiUploadService<T> {
    Observable<T> upload(Map<String, RequestBody> files);
}
