package com.huawei.anyoffice.sdk.tracker;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * One tracker event; toString gives the JSON text the tracker sends.
 */
public class Event {
    private final JsonObject json;

    private Event(JsonObject json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return json.toString();
    }

    public static class Builder {
        private final JsonObject json = new JsonObject();

        public Builder setCategory(String category) {
            json.addProperty("category", category);
            return this;
        }

        public Builder setAction(String action) {
            json.addProperty("action", action);
            return this;
        }

        public Builder setLabel(String label) {
            json.addProperty("label", label);
            return this;
        }

        public Builder addOperation(Map<String, String> operation) {
            JsonObject ops = json.has("operation") ? json.getAsJsonObject("operation") : new JsonObject();
            if (operation != null) {
                for (Map.Entry<String, String> entry : operation.entrySet()) {
                    ops.addProperty(entry.getKey(), entry.getValue());
                }
            }
            json.add("operation", ops);
            return this;
        }

        public Event build() {
            return new Event(json.deepCopy());
        }
    }
}
