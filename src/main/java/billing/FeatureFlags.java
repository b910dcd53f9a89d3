package billing;

/**
 * Switches of the SDK's optional behaviour; all off.
 */
public class FeatureFlags {
    private static final FeatureFlags INSTANCE = new FeatureFlags();

    private boolean storedStuffStateEnabled = false;
    private boolean offlineAtInitEnabled = false;
    private boolean loginCallbackEnabled = false;

    public static FeatureFlags getInstance() {
        return INSTANCE;
    }

    /** ReferralState answers isStuffOn from the stored value before its config arrives. */
    public boolean isStoredStuffStateEnabled() {
        return storedStuffStateEnabled;
    }

    /** Event reporting starts offline at init. */
    public boolean isOfflineAtInitEnabled() {
        return offlineAtInitEnabled;
    }

    /** A logout sets event reporting offline. */
    public boolean isLoginCallbackEnabled() {
        return loginCallbackEnabled;
    }
}
