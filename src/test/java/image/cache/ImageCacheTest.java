/*
 * Checks that an image fetched once over HTTPS from the local StubServer is returned again after
 * the online flag goes false, and that bytes put in with store come back from load. The online
 * state is read through the supplier passed to initialize, so flipping the AtomicBoolean mid-test
 * changes what ImageCache sees without re-initializing.
 */
package image.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Turns the callback API into a blocking call: either listener method releases the latch, so a
     * failure returns null instead of hanging, and the assert fails the test if neither fires
     * within 20 seconds.
     */
    private static byte[] load(String url) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<byte[]> result = new AtomicReference<>();
        ImageCache.getInstance().load(url, new ImageFetchListener() {
            @Override public void onImageFetchSuccess(byte[] data) { result.set(data); done.countDown(); }
            @Override public void onImageFetchFailure() { done.countDown(); }
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return result.get();
    }

    @Test
    public void missIsFetchedAndStoredThenServedFromSqliteOffline() throws Exception {
        byte[] logo = {1, 2, 3, 4};
        Files.write(folder.getRoot().toPath().resolve("bank.png"), logo);
        AtomicBoolean online = new AtomicBoolean(true);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try (StubServer stub = StubServer.start(folder.getRoot().toPath())) {
            ImageCache.initialize(RuntimeEnvironment.getApplication(), online::get, executor);
            assertArrayEquals(logo, load(stub.baseUrl() + "/bank.png"));

            online.set(false);
            assertArrayEquals(logo, load(stub.baseUrl() + "/bank.png"));
            ImageCache.getInstance().store(stub.baseUrl() + "/stored.png", new byte[]{9});
            assertArrayEquals(new byte[]{9}, load(stub.baseUrl() + "/stored.png"));
            // Only the first load reached the server; the offline load and the stored entry were
            // both answered without another request.
            assertEquals(1, stub.received().size());
        } finally {
            executor.shutdownNow();
        }
    }
}
