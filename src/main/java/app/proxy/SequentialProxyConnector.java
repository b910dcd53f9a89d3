/*
 * Tries hosts one by one in score order. Each step creates a socket for the next candidate and
 * schedules the next step on the main looper with a growing delay, while earlier sockets keep
 * connecting. The first socket to open wins: it stops further steps, cancels the others and
 * records a weight for the winner when it wasn't the first one tried, then saves and reports to
 * the manager. Close and failure events only ask the base class whether everything has failed.
 */
package app.proxy;

import android.os.Handler;
import android.os.Looper;

import strings.StringDecoder;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class SequentialProxyConnector extends ProxyConnector {
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Index of the next candidate to start; it is also stored as that candidate's attempt.
     */
    private int retryIndex = 0;

    @Override
    String getName() {
        return StringDecoder.decode(new byte[]{}, "");
    }

    SequentialProxyConnector(ProxyManager manager) {
        super(manager);
    }

    WebSocketListener listener = new WebSocketListener() {

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            if (connected) {
                // 只处理第一个成功的连接
                return;
            }
            connected = true;
            // Drops pending steps so no new host is tried after a success.
            mHandler.removeCallbacks(connectNextTask);
            for (int i = 0; i < candidates.length; i++) {
                Candidate candidate = candidates[i];
                if (candidate == null || candidate.socket == null) {
                    continue;
                }
                if (candidate.socket == webSocket) {
                    selected = candidate;

                    // 非首个候选连接成功时，按尝试序号设定权重
                    if (candidate.attempt != 0) {
                        // Example: attempt 1 gives 2 and attempt 2 gives 5, while the first host's
                        // fresh entry stays 0.
                        candidate.hostWeight.setWeight(candidate.attempt * 3 - 1);
                    }
                } else {
                    // 取消其他连接
                    candidate.socket.cancel();
                    // Candidates never started have no socket and are skipped above, so they keep
                    // their slot.
                    candidates[i] = null;
                }
            }
            manager.save();
            manager.onConnected(SequentialProxyConnector.this, (ProxySocket) webSocket, response);
        }

        @Override
        public void onClosed(WebSocket websocket, int code, String reason) {
            checkAllFailed();
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            checkAllFailed();
        }
    };

    Runnable connectNextTask = new Runnable() {
        @Override
        public void run() {
            // Stops when the index has passed the last candidate, e.g. with an empty host list.
            if (retryIndex > candidates.length - 1) {
                return;
            }

            final Candidate candidate = candidates[retryIndex];
            candidate.attempt = retryIndex;
            candidate.socket = new ProxySocket(candidate.url, listener);
            // The last candidate schedules nothing further.
            if (retryIndex >= candidates.length - 1) {
                return;
            }
            retryIndex++;
            // Delays grow by a second each step: with 3 hosts, host 0 starts at once, host 1 after
            // 2 s and host 2 3 s after that.
            mHandler.postDelayed(connectNextTask, (retryIndex + 1) * 1000);// 延迟逐次递增
        }
    };

    @Override
    public void start() {
        super.start();
        // The first step runs synchronously inside start; later steps run on the main thread.
        connectNextTask.run();
    }
}
