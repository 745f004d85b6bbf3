/*
 * Checks that a per-request timeout set in Options reaches the URL fetcher. A UrlLoader built over
 * a registry that returns a TimeoutUrlLoader makes load data for a URL that points at a socket
 * that accepts connections but never replies. The fetch must then fail with a
 * SocketTimeoutException well within the default time.
 */
package app.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.image.pipeline.Options;
import app.model.ModelLoader;
import app.model.MultiModelLoaderFactory;

@RunWith(RobolectricTestRunner.class)
public class TimeoutUrlLoaderTest {

    @Test
    @SuppressWarnings("unchecked")
    public void urlLoaderBuildsLoadDataWithTheTimeoutOption() throws Exception {
        // A server on this machine that accepts the connection but never answers.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // The socket is opened on port 0 with backlog 1, so the system picks a free port and
            // queues the client's connection: the connect succeeds, but no reply ever comes.
            URL url = new URL("http://127.0.0.1:" + server.getLocalPort() + "/flag.png");
            // The registry ignores the model and data types and always builds the timeout loader,
            // which is what the UrlLoader below delegates to.
            MultiModelLoaderFactory registry = (model, data) ->
                    new TimeoutUrlLoader.TimeoutLoaderFactory().build(null);
            ModelLoader loader = new UrlLoader.UrlLoaderFactory().build(registry);

            ModelLoader.LoadData loadData = loader.buildLoadData(url, 40, 40,
                    new Options().set(TimeoutUrlLoader.TIMEOUT, 300));
            // The source key is equal to a GlideUrl made from the same URL.
            assertEquals(new GlideUrl(url), loadData.sourceKey);

            AtomicReference<Exception> failure = new AtomicReference<>();
            long start = System.currentTimeMillis();
            ((DataFetcher<InputStream>) loadData.fetcher).loadData(Priority.NORMAL,
                    new DataFetcher.DataCallback<InputStream>() {
                        @Override
                        public void onDataReady(InputStream data) {
                        }

                        @Override
                        public void onLoadFailed(Exception e) {
                            failure.set(e);
                        }
                    });
            // loadData is timed as a blocking call, so the failure has been recorded before it
            // returns.
            long elapsed = System.currentTimeMillis() - start;

            Throwable cause = failure.get();
            // The timeout can arrive wrapped in other exceptions, so the cause chain is walked
            // until a SocketTimeoutException is found or the chain ends.
            while (cause != null && !(cause instanceof SocketTimeoutException)) {
                cause = cause.getCause();
            }
            assertTrue("read should time out", cause instanceof SocketTimeoutException);
            // Well below the 2500 ms default, so the option's value reached the fetcher.
            assertTrue("elapsed " + elapsed, elapsed < 2000);
        }
    }
}
