/*
 * Fetches a file from the local HTTPS StubServer through ImageNetworkRequest and checks the
 * listener callbacks and the body bytes. The server answers GETs from the temporary folder, so the
 * file written there is exactly what the request must return.
 */
package image.request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import app.http.pinning.Recorder;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ImageNetworkRequestTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void fetchImageGetsServedBytes() throws Exception {
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(folder.getRoot().toPath().resolve("logo.png"), png);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try (StubServer stub = StubServer.start(folder.getRoot().toPath())) {
            ImageNetworkRequest request = new ImageNetworkRequest("logo", executor);
            Recorder recorder = new Recorder();
            request.setResponseListener(recorder);
            request.setNetworkChecks(() -> true);
            request.fetchImage(stub.baseUrl() + "/logo.png");
            // The listener must see start, response and finish in that order, and the body it
            // recorded must equal the file's bytes exactly.
            assertEquals(Arrays.asList("start", "response", "finish"), recorder.await());
            assertArrayEquals(png, recorder.body);
        } finally {
            // shutdownNow in finally stops the executor's thread even when an assertion above
            // fails.
            executor.shutdownNow();
        }
    }
}
