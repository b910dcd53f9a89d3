/*
 * Forwards plugin events into the Laya runtime by building a script string from the event name and
 * data and running it through ConchJNI.
 */
package bridge.laya;

import android.util.Log;

import com.appsflyer.plugin.AppsFlyerPluginCore;
import com.appsflyer.plugin.EngineBridge;

import layaair.game.browser.ConchJNI;

import strings.StringDecoder;

public class LayaAppsFlyerBridge extends EngineBridge {
    private final String eventTag = StringDecoder.decode(new byte[]{}, "");

    @Override
    protected void sendToEngine(final String eventName, final String eventData) {
        // Events that arrive before the core sets gameInitSuccess are logged and discarded, not
        // queued for later.
        if (!AppsFlyerPluginCore.getInstance().gameInitSuccess) {
            Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        String jsCode = StringDecoder.decode(new byte[]{}, "") + eventName + StringDecoder.decode(new byte[]{}, "") + eventData + StringDecoder.decode(new byte[]{}, "");
        ConchJNI.RunJS(jsCode);
    }
}
