/*
 * Keeps per-host connection weights and chooses how to connect. connect stores the callback and
 * hosts, then runs a parallel connector on the first call or when more than five minutes have
 * passed since the last parallel start, and a sequential one otherwise. Connectors read scores
 * through totalWeight, add entries through addEntry, write them back with save, and report through
 * onConnected or onFailed, which ignore any connector other than the current one. Weights live in
 * a map from host to a capped list of entries, read from preferences as JSON in the constructor.
 */
package app.proxy;

import androidx.collection.ArrayMap;

import app.device.AppUtils;
import strings.StringDecoder;

import com.appsflyer.LogTools;
import okhttp3.Response;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProxyManager {

    private ProxyConnector current;
    /**
     * Each host keeps at most this many entries; addEntry drops the oldest beyond it.
     */
    private static final int MAX_ENTRIES_PER_HOST = 10;
    /**
     * Five minutes: 5 * 60 * 1000 = 300000 ms.
     */
    private static final long RETRY_INTERVAL_MS = 5 * 60 * 1000;
    /**
     * Set in the constructor and on each later parallel start; connect measures the retry interval
     * from it.
     */
    private long lastStartTime = 0;
    private boolean firstRun = true;
    private static ProxyManager instance;

    private ProxyCallback listener;

    private static String TAG;

    static {
        TAG = StringDecoder.decode(new byte[]{}, "");
    }

    public static class HostWeight {
        public int weight;

        public void setWeight(int weight) {
            this.weight = weight;
        }
    }

    /**
     * Maps each host to its weight entries, oldest first; totalWeight sums them.
     */
    private final Map<String, List<HostWeight>> weights = new ArrayMap<>();

    String[] hosts;

    public interface ProxyCallback {
        void onConnected(ProxySocket socket, Response response);
        void onAllFailed();
    }

    /**
     * 返回该地址已记录权重之和
     */
    public int totalWeight(String url) {
        // A missing key and a null list both count as zero.
        if (!weights.containsKey(url))
            return 0;

        List<HostWeight> hostWeights = weights.get(url);
        if (hostWeights == null) {
            return 0;
        }
        int total = 0;
        for (HostWeight hostWeight : hostWeights) {
            if (hostWeight == null) {
                continue;
            }
            total += hostWeight.weight;
        }
        return total;
    }

    public void init() {

    }

    /**
     * Lazy: the first call builds the instance, which loads the stored weights.
     */
    public static ProxyManager getInstance() {
        if (instance == null) {
            instance = new ProxyManager();
        }
        return instance;
    }

    protected ProxyManager() {
        lastStartTime = System.currentTimeMillis();
        load();
    }

    private void load() {
        final String prefsKey = StringDecoder.decode(new byte[]{}, "");
        // The stored value is a JSON object that maps each host to an array of integer weights.
        String jsonStr = AppUtils.getByKey(com.appsflyer.SdkRuntime.getContext(), prefsKey, "");

        try {
            JSONObject cfg = new JSONObject(jsonStr);
            Iterator<String> it = cfg.keys();

            while (it.hasNext()) {
                String url = it.next();
                List<HostWeight> list = new LinkedList<>();
                weights.put(url, list);
                JSONArray json = cfg.optJSONArray(url);
                // A host whose value isn't an array keeps an empty list; elements that aren't
                // integers become 0.
                if (json != null) {
                    for (int i = 0; i < json.length(); i++) {
                        HostWeight hostWeight = new HostWeight();
                        hostWeight.weight = json.optInt(i, 0);
                        list.add(hostWeight);
                    }
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Writes the whole map in the same shape load reads, under the same preference key.
     */
    public void save() {
        final String prefsKey = StringDecoder.decode(new byte[]{}, "");
        try {
            JSONObject root = new JSONObject();
            for (Map.Entry<String, List<HostWeight>> entry : weights.entrySet()) {
                String key = entry.getKey();
                JSONArray array = new JSONArray();
                for (HostWeight item : entry.getValue()) {
                    array.put(item.weight);
                }
                root.put(key, array);
            }
            AppUtils.putAndCommitKey(com.appsflyer.SdkRuntime.getContext(), prefsKey, root.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Appends a zero-weight entry for the host and creates its list if needed. E.g. a host with 10
     * entries gets an 11th and loses its oldest, so the list stays at 10. The returned entry is
     * what a connector later updates in place.
     */
    HostWeight addEntry( String url) {
        HostWeight hostWeight = new HostWeight();

        List<HostWeight> list = null;
        if (!weights.containsKey(url)) {
            list = new LinkedList<HostWeight>();
            weights.put(url, list);
        }
        else {
            list = weights.get(url);
        }
        list.add(hostWeight);

        if (list.size() > MAX_ENTRIES_PER_HOST) {
            list.remove(0);
        }
        return hostWeight;
    }

    public void connect(String[] urlsSelected, ProxyCallback listener) {
        this.listener = listener;
        hosts = urlsSelected;
        if (firstRun) {
            firstRun = false;
            current = new ParallelProxyConnector(this);
        } else {
            // Example: a call 6 minutes after the last parallel start gives a delta of 360000 >
            // 300000, so it races again and resets the clock. A call 2 minutes after uses the
            // sequential connector.
            long delta = System.currentTimeMillis() - lastStartTime;
            if (delta > RETRY_INTERVAL_MS) {
                current = new ParallelProxyConnector(this);
                lastStartTime = System.currentTimeMillis();
            } else {
                current = new SequentialProxyConnector(this);
            }
        }
        current.start();
    }

    public void onConnected(ProxyConnector conn, ProxySocket ws, Response rsp) {
        // A connector replaced by a later connect call can still fire; its reports are dropped
        // here.
        if (current != conn) return;
        final String message = StringDecoder.decode(new byte[]{}, "");
        LogTools.d(TAG, conn.getName() + message + conn.selected.url);
        ProxyManager.ProxyCallback listener = this.listener;
        if (listener != null) {
            listener.onConnected(ws, rsp);
        }
    }

    public void onFailed(ProxyConnector conn) {
        if (current != conn) return;
        ProxyManager.ProxyCallback listener = this.listener;
        if (listener != null) {
            listener.onAllFailed();
        }
    }
}
