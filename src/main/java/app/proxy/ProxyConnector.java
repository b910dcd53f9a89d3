/*
 * Base for connection strategies. start builds one Candidate per manager host, scores it by the
 * host's recorded total weight, gives it a fresh weight entry and sorts the candidates highest
 * score first, so subclasses call super.start before creating sockets. Subclasses share connected,
 * selected and candidates with it, and checkAllFailed reports to the manager when every
 * candidate's socket has ended.
 */
package app.proxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class ProxyConnector {

    Candidate selected;

    /**
     * attempt and order are filled in by subclasses, hostWeight is the entry this run may
     * overwrite, and score is read only for sorting.
     */
    class Candidate {
        ProxySocket socket;
        String url;
        public int attempt;
        public int score;
        public int order;
        public ProxyManager.HostWeight hostWeight;
    }

    protected Candidate[] candidates;
    protected final ProxyManager manager;
    protected boolean connected = false;

    public void start() {
        String[] items = manager.hosts;
        List<Candidate> list = new ArrayList<>();
        
        for (String url: items) {
            Candidate candidate = new Candidate();
            candidate.url = url;
            // The score is read before addEntry, so the new zero-weight entry cannot change it.
            candidate.score = manager.totalWeight(url);
            candidate.hostWeight = manager.addEntry(url);
            list.add(candidate);
        }

        // Higher score sorts first, e.g. scores 5, 0, 2 give 5, 2, 0; Collections.sort is stable,
        // so equal scores keep host order.
        Collections.sort(list, new Comparator<Candidate>() {
            @Override
            public int compare(Candidate lhs, Candidate rhs) {
                return compareByScore(lhs, rhs);
            }

            public int compareByScore(Candidate lhs, Candidate rhs) {
                int delta = lhs.score - rhs.score;
                if (delta > 0) {
                    return -1;
                }
                else if (delta < 0) {
                    return 1;
                }
                else {
                    return 0;
                }
            }
        });

        candidates = new Candidate[items.length];
        list.toArray(candidates);
    }

    ProxyConnector(ProxyManager manager) {
        this.manager = manager;
    }


    abstract String getName();

    /**
     * Fires only when every slot holds a socket in FAILED or CLOSED state; null slots and slots
     * without a socket are not counted, so any unstarted candidate holds this back.
     */
    protected void checkAllFailed() {
        int cnt = 0;
        for (int i = 0; i < candidates.length; i++) {
            Candidate candidate = candidates[i];
            if (candidate == null || candidate.socket == null) {
                continue;
            }
            if (candidate.socket.getState() == ProxySocket.ReadyState.FAILED ||
                    candidate.socket.getState() == ProxySocket.ReadyState.CLOSED) {
                cnt++;
            }
        }
        if (cnt == candidates.length) {
            manager.onFailed(this);
        }
    }
}
