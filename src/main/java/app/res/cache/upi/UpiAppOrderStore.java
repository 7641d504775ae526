package app.res.cache.upi;

import java.util.ArrayList;
import java.util.List;

/**
 * The UPI app ids in the order to list them, kept for the process.
 */
public final class UpiAppOrderStore {

    private static final UpiAppOrderStore instance = new UpiAppOrderStore();

    private final List<String> appOrder = new ArrayList<>();

    private UpiAppOrderStore() {
    }

    public static UpiAppOrderStore getInstance() {
        return instance;
    }

    /**
     * A copy the caller may reorder without changing the stored order; nothing in this program
     * stores an order, so it is empty.
     */
    public synchronized List<String> getAppOrder() {
        return new ArrayList<>(appOrder);
    }
}
