package app.res.cache.upi;

import java.util.ArrayList;
import java.util.List;

/**
 * The UPI app ids in the order to list them, kept for the process.
 */
public final class UpiAppOrderStore {

    private static final UpiAppOrderStore instance = new UpiAppOrderStore();

    private List<String> appOrder = new ArrayList<>();

    private UpiAppOrderStore() {
    }

    public static UpiAppOrderStore getInstance() {
        return instance;
    }

    public synchronized void setAppOrder(List<String> appIds) {
        appOrder = new ArrayList<>(appIds);
    }

    /**
     * A copy the caller may reorder without changing the stored order; empty until an order is
     * stored.
     */
    public synchronized List<String> getAppOrder() {
        return new ArrayList<>(appOrder);
    }
}
