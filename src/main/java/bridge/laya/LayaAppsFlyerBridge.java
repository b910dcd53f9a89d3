package bridge.laya;

import android.util.Log;

import com.appsflyer.plugin.AppsFlyerPluginCore;
import com.appsflyer.plugin.e_f_2;

import layaair.game.browser.ConchJNI;

import strings.StringDecoder;

public class LayaAppsFlyerBridge extends e_f_2 {
    private final String eventTag = StringDecoder.decode(new byte[]{}, "");

    @Override
    protected void w_f(final String eventName, final String eventData) {
        if (!AppsFlyerPluginCore.getInstance().gameInitSuccess) {
            Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        String jsCode = StringDecoder.decode(new byte[]{}, "") + eventName + StringDecoder.decode(new byte[]{}, "") + eventData + StringDecoder.decode(new byte[]{}, "");
        ConchJNI.RunJS(jsCode);
    }
}
