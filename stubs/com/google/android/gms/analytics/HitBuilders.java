// Stand-in for Google Analytics' HitBuilders (play-services-analytics): builders that collect a
// hit's fields into a map for Tracker.send. Written from the app's calls only.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class HitBuilder {
        final Map<String, String> fields = new HashMap<String, String>();

        public Map<String, String> build() {
            return new HashMap<String, String>(fields);
        }
    }

    public static class EventBuilder extends HitBuilder {

        public EventBuilder() {
            fields.put("type", "event");
        }

        public EventBuilder setCategory(String category) {
            fields.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            fields.put("action", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            fields.put("label", label);
            return this;
        }
    }

    public static class AppViewBuilder extends HitBuilder {

        public AppViewBuilder() {
            fields.put("type", "screenview");
        }
    }
}
