package billing;

/**
 * Switches of the SDK's optional behaviour; all off.
 */
public class FeatureFlags {
    private static final FeatureFlags INSTANCE = new FeatureFlags();

    private boolean featureOneEnabled = false;
    private boolean featureTwoEnabled = false;
    private boolean loginCallbackEnabled = false;

    public static FeatureFlags getInstance() {
        return INSTANCE;
    }

    /** ReferralState answers isStuffOn from the stored value before its config arrives. */
    public boolean isFeatureOneEnabled() {
        return featureOneEnabled;
    }

    /** Event reporting starts offline at init. */
    public boolean isFeatureTwoEnabled() {
        return featureTwoEnabled;
    }

    /** A logout sets event reporting offline. */
    public boolean isLoginCallbackEnabled() {
        return loginCallbackEnabled;
    }
}
