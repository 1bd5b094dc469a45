/*
 * Checks the request pipeline end to end against a local MockWebServer. One test expects a JSON
 * body to arrive as a parsed entity on the main thread, with the token sent as a header; the other
 * expects an HTTP 500 and then a refused connection to reach onError with their codes. Both go
 * through run(), which polls the main looper until a result or an error appears.
 */
package com.raltedor.retrofit2.http;

import android.os.Looper;

import com.raltedor.retrofit2.exception.ExceptionHandle;
import com.raltedor.retrofit2.helper.RetrofitHelper;
import com.sydaria.shna.api.ApiService;
import com.sydaria.shna.models.CreditScoreEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A request built the way the screens build it (RetrofitHelper service, HttpRequest.Builder,
 * HttpSubscriber) against a loopback HTTP server.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    /**
     * JUnit creates a new test instance for each method, so each test gets its own server.
     */
    private final MockWebServer server = new MockWebServer();

    private CreditScoreEntity result;
    private boolean resultOnMainThread;
    private ExceptionHandle.ResponeThrowable error;

    @Before
    public void setUp() throws Exception {
        server.start();
        // Sets the shared base URL to this server before run() creates the service, so its
        // requests come here.
        HttpConfig.Config.setUrl(server.url("/nurseLearning-mobile/").toString());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void successIsDeliveredOnTheMainThread() throws Exception {
        // The body {"data":3} should be parsed into a CreditScoreEntity whose data is 3.
        server.enqueue(new MockResponse().setBody("{\"data\":3}"));

        run();

        RecordedRequest request = server.takeRequest();
        // The recorded path is the base path set in setUp joined to the service method's relative
        // path.
        assertEquals("/nurseLearning-mobile/mobile/pushUser/front/getUserNewsCount", request.getPath());
        assertEquals("token", request.getHeader("xauthToken"));
        assertEquals(3, result.getData());
        assertTrue(resultOnMainThread);
        assertNull(error);
    }

    @Test
    public void httpErrorStatusAndUnreachableServerReachOnErrorWithTheirCodes() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        run();
        assertEquals(1003, error.code); // ExceptionHandle.ErrorCode.HTTP_ERROR
        assertNull(result);

        // Cleared so the second half waits for and checks a new error, not the one left by the
        // 500.
        error = null;
        // With the server shut down the connection fails, which is reported as a network error and
        // not as an HTTP error.
        server.shutdown();
        run();
        assertEquals(1002, error.code); // ExceptionHandle.ErrorCode.NETWORK_ERROR
        assertNull(result);
    }

    private void run() throws InterruptedException {
        ApiService service = RetrofitHelper.getInstance().create(ApiService.class);
        HttpRequest.Builder.of(service.getUserNewsCount("token"))
                .setCallback(new HttpSubscriber<CreditScoreEntity>() {
                    @Override
                    public void onSuccess(CreditScoreEntity entity) {
                        result = entity;
                        resultOnMainThread = Looper.myLooper() == Looper.getMainLooper();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (throwable instanceof ExceptionHandle.ResponeThrowable) {
                            error = (ExceptionHandle.ResponeThrowable) throwable;
                        }
                        // Calling super keeps the subscriber's own error handling after the error
                        // has been captured.
                        super.onError(throwable);
                    }
                })
                .execute();
        // The request runs on an io thread and posts its outcome to the main looper.
        long deadline = System.currentTimeMillis() + 10000;
        // Polls until either callback fires or ten seconds pass; idling the main looper runs the
        // posted callback, and the short sleep gives the io thread time to progress.
        while (result == null && error == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}
