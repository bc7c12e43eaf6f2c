// Stand-in for Firebase Cloud Messaging: a token made for this install and the topics kept; a message
// sent to a topic that this install subscribed to comes back to this install's messaging service
// (the app's com.google.firebase.MESSAGING_EVENT service), any other message goes nowhere.
package com.google.firebase.messaging;

import android.app.Application;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    private final String token = UUID.randomUUID().toString();
    private final Set<String> topics = ConcurrentHashMap.newKeySet();

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<String> getToken() {
        return Tasks.forResult(token);
    }

    public Task<Void> subscribeToTopic(String topic) {
        topics.add(topic);
        return Tasks.forResult(null);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        topics.remove(topic);
        return Tasks.forResult(null);
    }

    public void send(RemoteMessage message) {
        String to = message.getTo();
        if (to == null || !to.startsWith("/topics/") || !topics.contains(to.substring("/topics/".length()))) {
            return;
        }
        Application application = currentApplication();
        if (application != null) {
            application.startService(new Intent("com.google.firebase.MESSAGING_EVENT")
                    .setPackage(application.getPackageName())
                    .putExtras(message.toBundle()));
        }
    }

    // The real library gets the app from FirebaseApp; here the running process's application.
    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
