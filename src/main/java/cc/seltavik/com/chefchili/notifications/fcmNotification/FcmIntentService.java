package cc.seltavik.com.chefchili.notifications.fcmNotification;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import cc.seltavik.com.chefchili.activity.BaseDrawerActivity;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

/**
 * Messages between users of the food channels, sent to topics: a user's own id (likes, comments,
 * followers), "Follower_" plus a channel owner's id, and the moderators' request topics. A
 * message that arrives is shown through BaseDrawerActivity.showActivityNotification; the user's
 * own messages are not shown.
 */
public class FcmIntentService extends FirebaseMessagingService {
    /**
     * Static, so one id serves every send in the process until setSenderId changes it.
     */
    private static String senderId;

    public static void subscribeToTopic(String topic) {
        FirebaseMessaging.getInstance().subscribeToTopic(topic);
    }

    public static void unsubscribeFromTopic(String topic) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
    }

    /**
     * The user id sent with the next messages, so a user is not notified of their own actions.
     */
    public static void setSenderId(String userId) {
        senderId = userId;
    }

    public static void sendNotification(Context context, String title, String message, String topic, SharedPreferences prefs) {
        // The topic is addressed as "/topics/" plus its name. Every message carries sender_id,
        // which is empty when no id has been set, so that a receiver can recognise its own
        // messages.
        FirebaseMessaging.getInstance().send(new RemoteMessage.Builder("/topics/" + topic)
                .addData("title", title)
                .addData("message", message)
                .addData("sender_id", senderId == null ? "" : senderId)
                .build());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        String userId = FirestoreDataHelper.getUserId();
        // A message whose sender_id equals the signed-in user's id is the user's own action and is
        // dropped. With no signed-in user, every message is shown.
        if (userId != null && userId.equals(data.get("sender_id"))) {
            return;
        }
        // A message without a "message" entry passes null on.
        BaseDrawerActivity.showActivityNotification(this, data.get("message"));
    }
}
