package billing;

/**
 * Server time keeping; no server message carries a time that the SDK reads, so starting it does
 * nothing.
 */
public class TimeSync {
    private static final TimeSync INSTANCE = new TimeSync();

    public static TimeSync getInstance() {
        return INSTANCE;
    }

    public void init() {
    }
}
