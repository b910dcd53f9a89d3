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

    public static class MapEvent implements ReportableEvent {
        private final String name;
        private final Map<String, Object> value;

        public MapEvent(String name, Map<String, Object> value) {
            this.name = name;
            this.value = value;
        }

        @Override
        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("name", name);
            json.put("value", value == null ? new JSONObject() : new JSONObject(value));
            return json;
        }
    }

    public static class StringEvent implements ReportableEvent {
        private final String name;
        private final String value;

        public StringEvent(String name, String value) {
            this.name = name;
            this.value = value;
        }

        @Override
        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("name", name);
            json.put("value", value);
            return json;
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
            json.put("value", value);
            return json;
        }
    }

    public static class UserEvent implements ReportableEvent {
        private final String name;
        private final int value;

        public UserEvent(String name, int value) {
            this.name = name;
            this.value = value;
        }

        @Override
        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("name", name);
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
            JSONObject json = new JSONObject();
            json.put("status", status);
            json.put("memo", memo);
            return json;
        }
    }
}
