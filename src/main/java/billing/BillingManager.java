package billing;

/**
 * Stand-in for the store billing part: the store and its purchase flow are outside this SDK and
 * are not rebuilt here, so starting it does nothing.
 */
public class BillingManager {
    private static final BillingManager INSTANCE = new BillingManager();

    public static BillingManager getInstance() {
        return INSTANCE;
    }

    public void init() {
    }
}
