package cc.seltavik.com.chefchili.notifications.fcmNotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.seltavik.cc.anti_inflammatory.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cc.seltavik.com.chefchili.StartApp;
import cc.seltavik.com.chefchili.activity.HomeActivity;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

/**
 * Food channel messages through Firebase Messaging, to the guest that the start signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class FcmIntentServiceTest {

    /**
     * A message from another user to the signed-in user's topic shows the food channel
     * notification; the user's own message does not.
     */
    @Test
    public void anotherUsersMessageIsShownAndTheUsersOwnIsNot() throws Exception {
        StartApp.useSampleModule();
        HomeActivity home = StartApp.startFromLauncher(new ArrayList<>());
        String userId = FirestoreDataHelper.getUserId();
        assertNotNull(userId);
        Application application = RuntimeEnvironment.getApplication();
        // From Android 13, posting needs POST_NOTIFICATIONS. Without the grant, nothing would
        // show.
        shadowOf(application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        NotificationManager manager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);

        // A sender id other than the user's marks the message as another user's.
        FcmIntentService.setSenderId("another_user_" + userId);
        FcmIntentService.sendNotification(home, "Post Like Comment Reply", "Ann liked your post", userId,
                GlobalApplication.getPreferences(home));
        deliver(application);
        // Read back by the id the service posts under. The title is the app name and the text is
        // the message.
        Notification shown = shadowOf(manager).getNotification(1249);
        assertEquals("Ann liked your post", shadowOf(shown).getContentText().toString());
        assertEquals(home.getString(R.string.app_name), shadowOf(shown).getContentTitle().toString());
        // The notification's channel was created, not only named.
        assertNotNull(manager.getNotificationChannel(shown.getChannelId()));

        // Clears everything, so the null check below sees only the second message.
        manager.cancelAll();
        // When the sender is the recipient, the service must post nothing.
        FcmIntentService.setSenderId(userId);
        FcmIntentService.sendNotification(home, "Post Like Comment Reply", "You liked your post", userId,
                GlobalApplication.getPreferences(home));
        deliver(application);
        assertNull(shadowOf(manager).getNotification(1249));
    }

    /**
     * Hands the message that the app last sent through Firebase Messaging (to Play services, which
     * this host lacks) to the messaging service, as the host hands a message that arrives.
     */
    private static void deliver(Application application) {
        List<Intent> sent = shadowOf(application).getBroadcastIntents();
        // The last broadcast is the message just sent by sendNotification.
        Intent message = sent.get(sent.size() - 1);
        // Guards against handing an unrelated broadcast to the service.
        assertEquals("com.google.android.gcm.intent.SEND", message.getAction());
        // A new service is built for each message. The broadcast's extras become the
        // RemoteMessage.
        Robolectric.buildService(FcmIntentService.class).create().get()
                .onMessageReceived(new RemoteMessage(message.getExtras()));
    }
}
