/*
 * Forwards plugin events into the Cocos JavaScript runtime. sendToEngine drops an event while the
 * plugin core reports that the game is not initialised. Otherwise it builds a script string around
 * the event name and data and queues it for evaluation on the GL thread.
 */
package bridge.cocos;

import android.util.Log;

import com.appsflyer.plugin.AppsFlyerPluginCore;
import com.appsflyer.plugin.EngineBridge;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

import strings.StringDecoder;

public class CocosAppsFlyerBridge extends EngineBridge {
    private final String eventTag = StringDecoder.decode(new byte[]{}, "");

    @Override
    protected void sendToEngine(final String eventName, final String eventData) {
        if (!AppsFlyerPluginCore.getInstance().gameInitSuccess) {
            Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        String jsCode = StringDecoder.decode(new byte[]{}, "") + eventName + StringDecoder.decode(new byte[]{}, "") + eventData + StringDecoder.decode(new byte[]{}, "");
        // Evaluation only happens when the core's activity is a Cocos2dxActivity, and any other
        // activity drops the event with no log.
        if (AppsFlyerPluginCore.getInstance().activity instanceof Cocos2dxActivity) {
            ((Cocos2dxActivity) AppsFlyerPluginCore.getInstance().activity)
                    .runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString(jsCode);
                        }
                    });
        }
    }
}
