// Stand-in for the Unity engine's UnityPlayer (not served on Maven Central): records each message sent to the game.
package com.unity3d.player;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {
    // Read by tests: each entry is {gameObject, method, argument}.
    public static final List<String[]> SENT_MESSAGES = new CopyOnWriteArrayList<>();

    private UnityPlayer() {
    }

    public static void UnitySendMessage(String gameObject, String method, String argument) {
        SENT_MESSAGES.add(new String[]{gameObject, method, argument});
    }
}
