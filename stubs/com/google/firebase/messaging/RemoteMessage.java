// Stand-in for Firebase Cloud Messaging's message: an address ("/topics/NAME") and string data,
// carried in a Bundle to the app's messaging service.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private static final String KEY_TO = "google.to";

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getTo() {
        return bundle.getString(KEY_TO);
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            if (!KEY_TO.equals(key)) {
                data.put(key, bundle.getString(key));
            }
        }
        return data;
    }

    Bundle toBundle() {
        return new Bundle(bundle);
    }

    public static class Builder {
        private final Bundle bundle = new Bundle();

        public Builder(String to) {
            bundle.putString(KEY_TO, to);
        }

        public Builder addData(String key, String value) {
            bundle.putString(key, value);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(new Bundle(bundle));
        }
    }
}
