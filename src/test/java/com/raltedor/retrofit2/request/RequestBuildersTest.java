/*
 * Drives the framework's other request builders (download, upload body, single and multiple file
 * uploaders, retry and single requests) with in-memory observables instead of a network. Every
 * success value and error is recorded in one events list. Each test starts work that runs on io
 * threads, then calls waitForEvents, which idles the main looper so posted callbacks run, and
 * finally compares the recorded events in order.
 */
package com.raltedor.retrofit2.request;

import com.raltedor.retrofit2.download.DownloadTask;
import com.raltedor.retrofit2.http.HttpSubscriber;
import com.raltedor.retrofit2.progress.UploadRequestBody;
import com.raltedor.retrofit2.progress.upload.FileUploader;
import com.raltedor.retrofit2.progress.upload.MultiFileUploader;
import com.raltedor.retrofit2.request.retry.RetryRequest;
import com.raltedor.retrofit2.request.single.SingleRequest;
import com.sydaria.shna.api.ApiService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import retrofit2.Response;
import rx.Observable;
import rx.plugins.RxJavaHooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The framework's other request builders, each as a caller builds it. */
@RunWith(RobolectricTestRunner.class)
public class RequestBuildersTest {

    private final List<Object> events = new ArrayList<>();

    /**
     * The shared callback appends both successes and errors to events, so one list shows the order
     * of all outcomes.
     */
    private final HttpSubscriber<Object> callback = new HttpSubscriber<Object>() {
        @Override
        public void onSuccess(Object value) {
            events.add(value);
        }

        @Override
        public void onError(Throwable throwable) {
            events.add(throwable);
        }
    };

    /** Idles the main looper until the given number of events arrived (the requests run on io threads). */
    private void waitForEvents(int count) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (events.size() < count) {
            // Fails the test, showing the events seen so far, once ten seconds pass without enough
            // arrivals.
            assertTrue("timed out: " + events, System.currentTimeMillis() < deadline);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @After
    public void resetHooks() {
        // Resets the global RxJava hooks so the error hook set by the download test does not leak
        // into later tests.
        RxJavaHooks.reset();
    }

    @Test
    public void downloadWithoutCallbackHandsTheResponseToItsAction() throws Exception {
        // Routes any RxJava error that is not delivered elsewhere into events, so such an error
        // would show up in the final assertion.
        RxJavaHooks.setOnError(events::add);
        Response<ResponseBody> response = Response.success(ResponseBody.create(null, "apk"));
        DownloadTask.DownloadTaskBuilder.of(ApiService.class)
                .setRequestService(service -> Observable.just(response))
                .setOnSuccess(events::add)
                .build();
        waitForEvents(1);
        // One more idle lets any further posted event arrive, so the assertion checks that the
        // response came exactly once.
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(response), events);
    }

    @Test
    public void uploadBodyWrittenAgainSendsItWholeToTheNewSink() throws Exception {
        // Wraps a three-byte body with a null second argument; writing it twice checks that the
        // second write still sends all three bytes.
        UploadRequestBody body = new UploadRequestBody(RequestBody.create(MediaType.parse("text/plain"), "abc"), null);
        body.writeTo(new Buffer());
        Buffer second = new Buffer();
        body.writeTo(second);
        assertEquals("abc", second.readUtf8());
    }

    @Test
    public void uploadersRunTheCompleteActionAfterTheAnswer() throws Exception {
        File file = File.createTempFile("upload", ".png");
        FileUploader.Builder.of(Observable.<Object>just("")).setFilePath(file.getPath())
                .setService(part -> Observable.<Object>just("file"))
                .setCompleteAction(() -> events.add("done")).setResultCallback(callback).build();
        // Waits for the first uploader's result and its complete action before starting the second
        // uploader, which keeps the expected order fixed.
        waitForEvents(2);
        MultiFileUploader.Builder.of(Observable.<Object>just("")).addFile(file)
                .setService(parts -> Observable.<Object>just("files"))
                .setCompleteAction(() -> events.add("done")).setResultCallback(callback).build();
        waitForEvents(4);
        assertEquals(Arrays.asList("file", "done", "files", "done"), events);
    }

    @Test
    public void retriesUsedUpEndInTheLastError() throws Exception {
        IOException down = new IOException("down");
        // An array so the lambda can change the count.
        int[] attempts = {0};
        RetryRequest.Builder.of(Observable.<Object>defer(() -> {
            attempts[0]++;
            return Observable.error(down);
        }), Observable.just("")).retryCount(2).callback(callback).subscribe();
        waitForEvents(1);
        assertEquals(3, attempts[0]);
        assertEquals(Arrays.asList(down), events);
    }

    @Test
    public void singleRequestWithoutMapperAnswersWithItsTarget() throws Exception {
        // No mapper is set, so the callback gets the target's value and not the source's.
        SingleRequest.Builder.of(Observable.just("source"), Observable.<Object>just("target")).callback(callback).subscribe();
        waitForEvents(1);
        assertEquals(Arrays.asList("target"), events);
    }
}
