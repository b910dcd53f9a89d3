/*
 * Receives ComponentRegistry posts on the posting thread.
 */
package eventbus;

public interface EventListener {
    void onEvent(EventType type, Object object);
}
