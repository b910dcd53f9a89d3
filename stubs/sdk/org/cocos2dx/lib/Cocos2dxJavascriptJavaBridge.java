// Stand-in for the Cocos2d-x engine's JavaScript bridge (not served on Maven Central): records the code it is given.
package org.cocos2dx.lib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Cocos2dxJavascriptJavaBridge {
    // Read by tests: each evaluated script, in order.
    public static final List<String> EVALUATED = new CopyOnWriteArrayList<>();

    private Cocos2dxJavascriptJavaBridge() {
    }

    public static void evalString(String code) {
        EVALUATED.add(code);
    }
}
