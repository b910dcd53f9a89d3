// Stand-in for the LayaAir engine's ConchJNI (not served on Maven Central): records the scripts it is asked to run.
package layaair.game.browser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConchJNI {
    // Read by tests: each script, in order.
    public static final List<String> RUN_SCRIPTS = new CopyOnWriteArrayList<>();

    private ConchJNI() {
    }

    public static void RunJS(String code) {
        RUN_SCRIPTS.add(code);
    }
}
