package com.appsflyer.events;

import java.util.HashSet;
import java.util.Set;

public class EventFilters {

    /**
     * Events pass; a user status passes once per process for the same status and memo, since the
     * attribution parts report the same channel at every start and callback.
     */
    public static class EventFilter {
        private static final EventFilter INSTANCE = new EventFilter();

        private final Set<String> reportedStatus = new HashSet<>();

        public static EventFilter getInstance() {
            return INSTANCE;
        }

        public boolean accept(String eventName, Object eventValue) {
            return eventName != null;
        }

        public synchronized boolean acceptUserStatus(String status, String memo) {
            return reportedStatus.add(status + "\n" + memo);
        }
    }
}
