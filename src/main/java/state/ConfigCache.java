package state;

import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.GameSdk;
import com.appsflyer.SdkRuntime;

import org.json.JSONObject;

import app.device.AppUtils;
import app.device.PackageUtils;
import strings.StringDecoder;
import model.CatalogResponse;
import model.ResponseEnvelope;

/**
 * 保存返回的W对象的最终需要得到的数据
 */
public class ConfigCache {
    private static String TAG = StringDecoder.decode(new byte[]{}, "");
    private static final ConfigCache INSTANCE = new ConfigCache();

    private CatalogResponse.CachedPayload payload = null;
    private ResponseEnvelope.AsInfo asInfo = null;
    private String decodedInfo = "";

    public static ConfigCache getInstance(){
        return INSTANCE;
    }

    /**
     * 更新W和AS的值
     */
    public void update(ResponseEnvelope envelope) {
        if(envelope.data==null){
            return;
        }
        ResponseEnvelope.DataPayload pay = envelope.data;
        if (pay.W != null) {
            CatalogResponse.CachedPayload payload = new CatalogResponse.CachedPayload();

            payload.W = pay.W;

            payload.B = pay.t;

            this.payload = payload;
        }

        if (pay.as != null && !TextUtils.isEmpty(pay.as.B) && !TextUtils.isEmpty(pay.as.af)) {
            this.asInfo = pay.as;
        }

        if (this.asInfo != null && !TextUtils.isEmpty(this.asInfo.af)) {
            String s = AppUtils.inflateFromBase64(this.asInfo.af);
            if (!TextUtils.isEmpty(s)) {
                this.decodedInfo = s;

                if (PackageUtils.isDebug(SdkRuntime.getContext())) {
                    Log.v(TAG, this.decodedInfo);
                }
            }
        }
    }

    /**
     * 解析返回的json并保存到本地文件
     */
    public void parseAndStore(String str) {
        try {
            JSONObject jo_data = new JSONObject(str);
            jo_data = jo_data.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
            try {
                if (jo_data.has(StringDecoder.decode(new byte[]{}, "")) && jo_data.has(StringDecoder.decode(new byte[]{}, ""))) {
                    JSONObject jo_w = jo_data.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
                    String t = jo_data.getString(StringDecoder.decode(new byte[]{}, ""));
                    if (!TextUtils.isEmpty(t)) {
                        JSONObject obj = new JSONObject();
                        obj.put(StringDecoder.decode(new byte[]{}, ""), jo_w);
                        obj.put(StringDecoder.decode(new byte[]{}, ""), t);
                        String s = obj.toString();
                        if (!TextUtils.isEmpty(s)) {
                            AppUtils.writeFile(SdkRuntime.getContext(), StringDecoder.decode(new byte[]{}, ""), s, true);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (jo_data.has(StringDecoder.decode(new byte[]{}, "")) ) {
                    jo_data = jo_data.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
                    if (!jo_data.has(StringDecoder.decode(new byte[]{}, "")) || !jo_data.has(StringDecoder.decode(new byte[]{}, "")) || TextUtils.isEmpty(jo_data.getString(StringDecoder.decode(new byte[]{}, "")))) {
                    } else {
                        String s = jo_data.toString();
                        if (!TextUtils.isEmpty(s)) {
                            AppUtils.writeFile(SdkRuntime.getContext(), StringDecoder.decode(new byte[]{}, ""), s, true);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public CatalogResponse.CachedPayload getCachedPayload() {
        if (this.payload == null) {
            this.payload = loadPayload();
        }
        return this.payload;
    }

    public ResponseEnvelope.AsInfo getCachedAsInfo() {
        if (this.asInfo == null) {
            this.asInfo = loadAsInfo();
        }
        return this.asInfo;
    }

    public float getRate() {
        if (this.payload == null) {
            return 0;
        }
        if (this.payload.W == null || this.payload.W.S == null) {
            return 0;
        }
        return this.payload.W.S.Q;
    }

    /**
     * 读取payload对象，从文件中读取得到自定的值
     */
    private CatalogResponse.CachedPayload loadPayload() {
        String raw = AppUtils.readFile(SdkRuntime.getContext(), StringDecoder.decode(new byte[]{}, ""), true);
        if (!TextUtils.isEmpty(raw)) {
            CatalogResponse.CachedPayload payload = GameSdk.getGson().fromJson(raw, CatalogResponse.CachedPayload.class);
            if (payload != null && payload.W != null) {
                return payload;
            }
        }
        return null;
    }

    /**
     * 读取AS的自定义的值
     */
    private ResponseEnvelope.AsInfo loadAsInfo() {
        String raw = AppUtils.readFile(SdkRuntime.getContext(), StringDecoder.decode(new byte[]{}, ""), true);
        if (!TextUtils.isEmpty(raw)) {
            ResponseEnvelope.AsInfo asInfo = GameSdk.getGson().fromJson(raw, ResponseEnvelope.AsInfo.class);
            if (asInfo != null && !TextUtils.isEmpty(asInfo.B) && !TextUtils.isEmpty(asInfo.af)) {
                return asInfo;
            }
        }
        return null;
    }
}
