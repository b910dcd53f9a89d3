/*
 * Defines the event kinds that can be queued for reporting. Each one turns itself into the JSON
 * object sent as one event's data through toJson. Map, string and user events share the {name,
 * value} shape of NamedEvent, while ad and user-status events build their own keys.
 */
package com.appsflyer.events;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The queued event kinds; toJson gives the "data" of one reported event.
 */
public class EventTypes {

    public interface ReportableEvent {
        JSONObject toJson() throws JSONException;
    }

    /**
     * An event reported as {"name": name, "value": value}.
     */
    private abstract static class NamedEvent implements ReportableEvent {
        private final String name;
        private final Object value;

        NamedEvent(String name, Object value) {
            this.name = name;
            this.value = value;
        }

        @Override
        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("name", name);
            // org.json's put with a null value removes the key. A StringEvent with a null value
            // therefore reports only its name, and a null name drops the name key.
            json.put("value", value);
            return json;
        }
    }

    public static class MapEvent extends NamedEvent {
        public MapEvent(String name, Map<String, Object> value) {
            // A null map becomes an empty JSONObject, so the value reports as {} rather than being
            // left out.
            super(name, value == null ? new JSONObject() : new JSONObject(value));
        }
    }

    public static class StringEvent extends NamedEvent {
        public StringEvent(String name, String value) {
            super(name, value);
        }
    }

    public static class UserEvent extends NamedEvent {
        /**
         * The int is boxed and reported as a JSON number. For example, UserEvent("level", 5) gives
         * {"name":"level","value":5}.
         */
        public UserEvent(String name, int value) {
            super(name, value);
        }
    }

    public static class AdEvent implements ReportableEvent {
        private final String adUnitId;
        private final String adUnitName;
        private final String adPlatform;
        private final String adPackage;
        private final String action;
        private final double value;

        public AdEvent(String adUnitId, String adUnitName, String adPlatform, String adPackage,
                       String action, double value) {
            this.adUnitId = adUnitId;
            this.adUnitName = adUnitName;
            this.adPlatform = adPlatform;
            this.adPackage = adPackage;
            this.action = action;
            this.value = value;
        }

        @Override
        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("ad_unit_id", adUnitId);
            json.put("ad_unit_name", adUnitName);
            json.put("ad_platform", adPlatform);
            json.put("ad_package", adPackage);
            json.put("action", action);
            // put with a double throws JSONException for NaN or an infinite value, and toJson
            // passes that exception to its caller.
            json.put("value", value);
            return json;
        }
    }

    public static class UserStatusEvent implements ReportableEvent {
        private final String status;
        private final String memo;

        public UserStatusEvent(String status, String memo) {
            this.status = status;
            this.memo = memo;
        }

        @Override
        public JSONObject toJson() throws JSONException {
            // As with NamedEvent, a null status or memo leaves its key out of the JSON.
            JSONObject json = new JSONObject();
            json.put("status", status);
            json.put("memo", memo);
            return json;
        }
    }
}
