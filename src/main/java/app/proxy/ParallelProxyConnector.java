/*
 * Races every host at once: start creates a socket for each sorted candidate, all sharing one
 * listener. The first socket to open becomes the selected one and is reported to the manager, and
 * later opens only get an open-order number. After each open, close or failure, finishIfDone
 * checks whether racing can stop. Once it can, it rewrites weights from the open order, cancels
 * every socket but the selected one and saves. Close and failure events also ask the base class
 * whether every socket has ended.
 */
package app.proxy;

import androidx.annotation.Nullable;

import strings.StringDecoder;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class ParallelProxyConnector extends ProxyConnector {
    private int openCount = 0;
    /**
     * Incremented by onOpen for each socket that opens, so it counts opens; it lowers every weight
     * set in finishIfDone.
     */
    private int closedCount;
    private boolean finished;
    WebSocketListener listener = new WebSocketListener() {

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            for (int i = 0; i < candidates.length; i++) {
                Candidate candidate = candidates[i];
                if (candidate == null || candidate.socket == null || candidate.socket != webSocket) {
                    continue;
                }
                ++closedCount;
                // order is 1 for the first socket to open, 2 for the next, and so on; 0 means the
                // socket never opened.
                candidate.order = ++openCount;
                if (!connected) {
                    connected = true;
                    selected = candidate;
                    manager.onConnected(ParallelProxyConnector.this, (ProxySocket) webSocket, response);
                }
            }
            finishIfDone();
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            finishIfDone();
            checkAllFailed();
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t,
                @Nullable Response response) {
            finishIfDone();
            checkAllFailed();
        }
    };

    private void finishIfDone() {
        if (finished) {
            return;
        }
        int count = 0;
        for (Candidate candidate : candidates) {
            if (candidate.socket.getState() == ProxySocket.ReadyState.CONNECTING) {
                ++count;
            }
        }
        // Stops once a winner exists and at most one socket is still connecting, or once none are
        // connecting at all; the finished flag makes this block run once.
        if (connected && count <= 1 || count == 0) {
            finished = true;
            // 按打开顺序为已打开的连接重新设定权重，并取消未选中的连接
            for (Candidate candidate : candidates) {
                // Example with 3 candidates and 2 opens: order 1 gets 6-1-2-1 = 2 and order 2 gets
                // 6-2-2-1 = 1. Never-opened candidates (order 0), and the one whose order equals
                // the candidate count, keep their new entry's weight.
                if (candidate.order != 0 && candidate.order != candidates.length) {
                    candidate.hostWeight.setWeight(
                            candidates.length * 2 - candidate.order - closedCount - 1);
                }
                if (candidate != selected) {
                    candidate.socket.cancel();
                }
            }
            manager.save();
        }

    }

    @Override
    String getName() {
        return StringDecoder.decode(new byte[]{}, "");
    }

    ParallelProxyConnector(ProxyManager manager) {
        super(manager);
    }

    @Override
    public void start() {
        super.start();
        for (Candidate candidate : candidates) {
            candidate.socket = new ProxySocket(candidate.url, listener);
        }
    }
}
