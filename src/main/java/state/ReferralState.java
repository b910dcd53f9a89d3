package state;

import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AdjustSdk;
import com.appsflyer.plugin.AppsFlyerPluginCore;
import com.appsflyer.SdkRuntime;

import billing.FeatureFlags;
import app.device.AppUtils;
import strings.StringDecoder;
import model.SdkResponse;

/**
 * 处理sdk1的返回json 结构的引用工具类
 */
public class ReferralState {

    private static String TAG = StringDecoder.decode(new byte[]{}, "");
    private static final ReferralState INSTANCE = new ReferralState();

    private boolean sentOnce = false; // 是否已经保存过一次

    private SdkResponse.Result cachedResponse = null;
    public SdkResponse.StuffInfo stuffInfo = null;
    public boolean lastStuffState = false;
    public String inviteCode;

    public static ReferralState getInstance(){
        return INSTANCE;
    }

    public void mergeResponse(final SdkResponse.Result result) {
        if (this.cachedResponse == null) {
            this.cachedResponse = result;
        }
        if (this.cachedResponse.ae == null || result.ae == null) {
            return;
        }
        this.cachedResponse.ae.merge(result.ae);
    }

    public SdkResponse.Result getResponse() {
        return this.cachedResponse;
    }

    public void applyStuff(SdkResponse.StuffInfo result) {
        if (this.stuffInfo == null) {
            this.stuffInfo = result; // 配置本地其实是一个结构为StuffInfo的对象
        } else {
            this.stuffInfo.merge(result);// 合并两个StuffInfo
            if (this.cachedResponse != null && this.cachedResponse.ae != null && result != null) {
                this.cachedResponse.ae.merge(result);
            }
        }

        if (this.stuffInfo.aa != this.lastStuffState) {//合并之后，和当前的不一样 ->
            // 状态改变时发送onStuffTurnChanged回调
            AppsFlyerPluginCore.getInstance().bridge.onStuffTurnChanged(this.stuffInfo.aa);
            // 保存stuffInfo.aa的值
            AppUtils.putAndCommitKey(SdkRuntime.getContext(), StringDecoder.decode(new byte[]{}, ""), this.stuffInfo.aa);
        }
        this.lastStuffState = this.stuffInfo.aa;
        if (!this.sentOnce) {
            // 第一次时同样保存该值
            AppUtils.putAndCommitKey(SdkRuntime.getContext(), StringDecoder.decode(new byte[]{}, ""), this.stuffInfo.aa);
            this.sentOnce = true;
        }
    }

    public void setInviteCode(final String inviteCode) {
        if (!TextUtils.isEmpty(inviteCode)) {
            this.inviteCode = inviteCode;
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + inviteCode);
            AppsFlyerPluginCore.getInstance().bridge.onInviteCode(inviteCode);
        }
    }

    public float getPercent() {
        if (this.stuffInfo != null) {
            return this.stuffInfo.ab;
        }
        return 100.0f;
    }

    public void notifyIfNeeded() {
        if (this.stuffInfo == null && AppsFlyerPluginCore.getInstance().gameInitSuccess) {
            AppsFlyerPluginCore.getInstance().bridge.onStuffTurnChanged(this.isStuffOn());
        }
    }

    /**
     * @return 非自然用户时为true
     */
    public boolean getNoOrganicNetwork() {
        String val = AdjustSdk.getAdjustNoOrganicNetwork();
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + val);
        return !TextUtils.isEmpty(val);
    }

    public boolean isStuffOn() {
        // 已经获取到配置了，直接返回
        if (this.stuffInfo != null) {
            return this.lastStuffState;
        }

        if (!FeatureFlags.getInstance().isStoredStuffStateEnabled()) {
            return this.lastStuffState;
        }
        boolean noOrganicNetwork = this.getNoOrganicNetwork();
        return AppUtils.getByKey(SdkRuntime.getContext(), StringDecoder.decode(new byte[]{}, ""), noOrganicNetwork);
    }
}
