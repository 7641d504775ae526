/*
 * Round-trips values through the store that SafeStorage returns for the checkout name, then checks
 * single and batch removal.
 */
package app.common.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SafeStorageTest {

    /** Under Robolectric the encrypted store cannot be made, so the plain encoded one runs. */
    @Test
    public void roundTripWithRemoveAndRemoveAll() {
        Context context = RuntimeEnvironment.getApplication();
        KeyValueStore store = new SafeStorage(context, "checkout").getStore();
        // The slash, plus and equals signs check that characters an encoding may itself use
        // survive the round trip.
        store.putString("token", "tok_123/+=");
        store.putString("user", "u1");
        // A second SafeStorage on the same name reads the value back, so the value lives in shared
        // preferences rather than in the instance.
        assertEquals("tok_123/+=", new SafeStorage(context, "checkout").getStore().get("token"));
        // The raw preferences must not show the token in plain text.
        assertFalse(context.getSharedPreferences("checkout", Context.MODE_PRIVATE).getAll().toString().contains("tok_123"));

        store.remove("token");
        assertNull(store.get("token"));
        assertEquals("u1", store.get("user"));

        store.putString("token", "t2");
        store.removeAll(new String[]{"token", "user"});
        assertNull(store.get("token"));
        assertNull(store.get("user"));
    }
}
