package cc.seltavik.com.chefchili.notifications.fcmNotification;

import android.app.NotificationChannel;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.seltavik.cc.anti_inflammatory.R;

import java.util.Map;

import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

/**
 * Messages between users of the food channels, sent to topics: a user's own id (likes, comments,
 * followers), "Follower_" plus a channel owner's id, and the moderators' request topics. A
 * message that arrives is shown as the food channel notification that
 * BaseDrawerActivity.showActivityNotification builds; the user's own messages are not shown.
 */
public class FcmIntentService extends FirebaseMessagingService {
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
        if (userId != null && userId.equals(data.get("sender_id"))) {
            return;
        }
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, " chefchili_activity_tracker_notifications");
        builder.setSmallIcon(AppUtils.getNotificationIcon())
                .setContentTitle(getString(R.string.app_name))
                .setAutoCancel(true)
                .setColor(ContextCompat.getColor(this, R.color.headerColor))
                .setDefaults(-1)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(data.get("message")))
                .setContentText(data.get("message"))
                .setSubText(getString(R.string.food_channel))
                .setOnlyAlertOnce(true);
        if (AppUtils.isOreoOrLater()) {
            NotificationChannel channel = new NotificationChannel(" chefchili_activity_tracker_notifications",
                    getString(R.string.app_name) + getString(R.string.food_channel), 3);
            channel.setDescription("Activity Tracker Notifications");
            channel.enableLights(true);
            channel.setLightColor(-16776961);
            channel.enableVibration(true);
            notificationManagerCompat.createNotificationChannel(channel);
        }
        if (ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS")
                == PackageManager.PERMISSION_GRANTED) {
            notificationManagerCompat.notify(1249, builder.build());
        }
    }
}
