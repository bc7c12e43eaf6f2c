/*
 * Robolectric tests that drive the channel screens end to end. Each test signs accounts up or in
 * through FirebaseAuth, seeds or reads Firestore documents and Storage objects, clicks views, and
 * builds the activity each click started from the shadow's record of started intents. The private
 * helpers chain together: signUp yields the uid that keys user_detail and the post paths, postRef
 * builds a post's path, postDoc and get read it back after settle runs pending work, and start and
 * startedForResult take recorded intents until one matches. freshProcess must run before every
 * test, because session state lives in statics that outlive a single test.
 */
package cc.seltavik.com.chefchili.userChannel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cc.seltavik.com.chefchili.StartApp.layout;
import static cc.seltavik.com.chefchili.StartApp.settle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.seltavik.cc.anti_inflammatory.R;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import cc.seltavik.com.chefchili.StartApp;
import cc.seltavik.com.chefchili.activity.BaseDrawerActivity;
import cc.seltavik.com.chefchili.activity.HomeActivity;
import cc.seltavik.com.chefchili.activity.HomeLoginActivity;
import cc.seltavik.com.chefchili.activity.HomeLoginActivityTest;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.userChannel.fragment.DialogChannelDescription;
import cc.seltavik.com.chefchili.userChannel.services.CompressAndUploadChannelVideoService;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;
import callbacks.CompressUploadCallback;
import callbacks.ResultCallback;
import ui.CreateChannelBottomSheet;

/**
 * The food channels, from the drawer of the program's start, with two e-mail accounts of the Auth
 * stand-in; the test plays the moderator who verifies channels and posts in Firestore.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChannelTest {

    /**
     * The app keeps its session in BaseDrawerActivity's statics and the sign-in stand-in, which
     * outlive one test's Application; each test starts as a fresh process.
     */
    @Before
    public void freshProcess() throws Exception {
        // Each of the four fields is set with a null owner, so each must be static. If one of
        // these names is missing, getDeclaredField throws NoSuchFieldException and setup fails for
        // every test. Without this reset, preferences, the device id or the login held by the
        // previous test would carry into the next one.
        for (String name : new String[]{"sharedPreferences", "prefsEditor", "deviceUniqueId", "firebaseLogin"}) {
            Field field = BaseDrawerActivity.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        // The keys held by GlobalApplication are reset and the current user is signed out, so
        // signUp and the login page always start with no user.
        GlobalApplication.resetGlobalKeys();
        FirebaseAuth.getInstance().signOut();
        // The Firestore instance keeps its data in a private map field named documents. Clearing
        // that map on the instance getInstance returns drops every document seeded by the previous
        // test, so counts such as the single channel in the list hold.
        Field documents = FirebaseFirestore.class.getDeclaredField("documents");
        documents.setAccessible(true);
        ((Map) documents.get(FirebaseFirestore.getInstance())).clear();
        // what a device has and Robolectric leaves out: an id, and the manifest's image provider
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "channel-test");
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /**
     * A cook opens More on the food channel and starts a channel (a too short name is refused
     * first), and once it is verified opens it and posts a photo; a second user finds the channel,
     * likes the verified post, follows the channel and comments on the post (an empty comment is
     * refused first).
     */
    @Test
    public void channelPostLikeFollowComment() throws Exception {
        // Only some tests switch to the sample module before starting from the launcher. The ones
        // that seed Firestore and build screens directly skip this step.
        StartApp.useSampleModule();
        HomeActivity home = StartApp.startFromLauncher(new ArrayList<>());
        // signUp signs the launcher's user out first. The returned uid is both the id of the
        // cook's user_detail document and a path segment of every post written below.
        String cook = signUp("cook@channel.test");
        // open selects the drawer item and builds whatever activity home started for it. The cast
        // fails with ClassCastException if that item starts some other screen.
        Channel channel = (Channel) open(home, R.id.nav_food_channel);
        // the channel opens with its More panel closed; More's first tap opens it
        channel.binding.moreOptionsButton.performClick();
        assertEquals(View.VISIBLE, channel.binding.moreOptionsLayout.getVisibility());

        channel.binding.createChannelButton.performClick();
        // The sheet is added by a fragment transaction, so settling is needed before
        // findFragmentByTag can return it. Without this wait, sheet would be null.
        settle(2);
        CreateChannelBottomSheet sheet = (CreateChannelBottomSheet) channel.getSupportFragmentManager().findFragmentByTag("CreateChannelBottomSheet");
        EditText name = sheet.getView().findViewById(R.id.channel_name_input);
        // "Soup" is refused with the length error while "Soup Kitchen" is accepted. The exact
        // limit lives in the sheet's own check.
        name.setText("Soup");
        ((EditText) sheet.getView().findViewById(R.id.channel_description_input)).setText("Warm soups for every cold evening");
        sheet.getView().findViewById(R.id.create_channel_button).performClick();
        settle(3);
        assertEquals(channel.getString(R.string.enter_channel_name_length_error_msg), name.getError().toString());
        // The refused attempt must write nothing, so the cook's user_detail document still does
        // not exist at this point.
        assertFalse(userDetail(cook).exists());
        name.setText("Soup Kitchen");
        sheet.getView().findViewById(R.id.create_channel_button).performClick();
        settle(5);
        // The accepted attempt stores channel_status 0, which the moderator step below raises to
        // 1, and it sets the in-progress flag in the app's preferences.
        assertEquals(0L, ((Number) userDetail(cook).get("channel_status")).longValue());
        SharedPreferences prefs = GlobalApplication.getPreferences(home);
        assertTrue(prefs.getBoolean("channel_verification_in_progress", false));

        // the moderator verifies the channel; the flags are read again, as at the next sign-in
        FirebaseFirestore.getInstance().collection("user_detail").document(cook).update("channel_status", 1);
        // checkChannelStatus reads the updated status into the same preferences, with no callback.
        // A freshly built Channel is needed afterwards, because the earlier instance read the
        // flags before they changed.
        FirestoreDataHelper.checkChannelStatus(cook, prefs, null);
        settle(3);
        channel = Robolectric.buildActivity(Channel.class).setup().get();
        settle(3);
        channel.binding.openChannelButton.performClick();
        // Open starts UserChannel, and start builds it from the recorded intent. Its title must be
        // the name accepted above, not the refused one.
        UserChannel own = (UserChannel) start(channel);
        assertEquals("Soup Kitchen", own.binding.channelName.getText().toString());

        own.binding.addPostButton.performClick();
        // startedForResult passes over other intents started for a result until it reaches
        // AddChannelPost's. The intent is kept so receiveResult below can match this exact
        // request.
        Intent addIntent = startedForResult(own, AddChannelPost.class.getName()).intent;
        AddChannelPost add = Robolectric.buildActivity(AddChannelPost.class, addIntent).setup().get();
        add.findViewById(R.id.post_button).performClick();
        // Posting before any media is picked only shows the toast; the check reads the latest
        // toast text.
        assertEquals(add.getString(R.string.please_select_media_files_for_post_msg), ShadowToast.getTextOfLatestToast());
        pickPhoto(add);
        ((EditText) add.findViewById(R.id.post_text_input)).setText("Tomato soup");
        add.findViewById(R.id.post_button).performClick();
        // The wait covers the upload and the Firestore write. The result intent carries post_time,
        // which is the id of the new document in the cook's post_list.
        settle(10);
        Intent posted = shadowOf(add).getResultIntent();
        String postTime = posted.getStringExtra("post_time");
        DocumentSnapshot post = postDoc(cook, postTime);
        assertEquals("Tomato soup", post.get("caption"));
        String photo = ((java.util.List) post.get("photo_list")).get(0).toString();
        // Each name in photo_list is an object name under user_contribution/channel_media. The
        // read is capped at 1 << 20, that is 1048576 bytes.
        assertNotNull(FirebaseStorage.getInstance().getReference("user_contribution/channel_media/" + photo).getBytes(1 << 20));
        // Robolectric does not pass a result between two separately built activities, so the test
        // hands AddChannelPost's result to UserChannel itself. After the settle, the owner's list
        // holds exactly the one new post.
        shadowOf(own).receiveResult(addIntent, Activity.RESULT_OK, posted);
        settle(5);
        assertEquals(1, own.binding.postsRecyclerView.getAdapter().getItemCount());

        // the moderator verifies the post; a second user opens the channel from the list
        FirestoreDataHelper.updateChannelStatus(cook, 1, postTime, new ResultCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(Exception e) {
            }
        });
        settle(2);
        // the channel also has a post with only a video (no photo_list) and four without media
        HashMap<String, Object> videoPost = new HashMap<>();
        videoPost.put("caption", "Soup video");
        videoPost.put("timeStamp", "9");
        videoPost.put("status", 1);
        videoPost.put("video_list", new ArrayList<>(Arrays.asList(cook + "_9_0.mp4")));
        postRef(cook, "9").set(videoPost);
        // A one-byte object is stored under the video's name, so the video post has media that can
        // be fetched.
        FirebaseStorage.getInstance().getReference("user_contribution/channel_media/" + cook + "_9_0.mp4").putBytes(new byte[]{7});
        for (String plain : new String[]{"1", "2", "3", "4"}) {
            HashMap<String, Object> plainPost = new HashMap<>();
            plainPost.put("caption", "Plain " + plain);
            plainPost.put("timeStamp", plain);
            plainPost.put("status", 1);
            postRef(cook, plain).set(plainPost);
        }
        // and six with a photo, of which the photos of Pie 2 and Pie 3 cannot be fetched
        for (int k = 1; k <= 6; k++) {
            HashMap<String, Object> piePost = new HashMap<>();
            piePost.put("caption", "Pie " + k);
            piePost.put("timeStamp", "2" + k);
            piePost.put("status", 1);
            piePost.put("photo_list", new ArrayList<>(Arrays.asList(cook + "_2" + k + "_0")));
            postRef(cook, "2" + k).set(piePost);
            if (k != 2 && k != 3) {
                FirebaseStorage.getInstance().getReference("user_contribution/channel_media/" + cook + "_2" + k + "_0").putBytes(new byte[]{1, 2});
            }
        }
        // Signing up the second account signs the cook out. From here on, the screens act as the
        // guest.
        String guest = signUp("taster@channel.test");
        channel = Robolectric.buildActivity(Channel.class).setup().get();
        settle(5);
        // The first fragment's root view is the list of channels. layout gives it real children so
        // getChildAt(0) exists, and the only channel present is the cook's.
        RecyclerView channels = (RecyclerView) channel.getSupportFragmentManager().getFragments().get(0).getView();
        layout(channel);
        assertEquals(1, channels.getAdapter().getItemCount());
        prefs.edit().putBoolean("is_posts_liked_already_synced", true).apply();
        channels.getChildAt(0).findViewById(R.id.cv_profile_photo).performClick();
        settle(10);
        // the posts arrive while the local store is still busy (this thread holds it)
        android.database.sqlite.SQLiteDatabase store = db.DatabaseHelper.getInstance(channel).getDatabase();
        store.beginTransaction();
        OtherUsersChannel other = (OtherUsersChannel) start(channel);
        store.endTransaction();
        settle(10);
        layout(other);
        // the first page of five shows and a scroll to the end adds the next; the posts without
        // media and those whose photos cannot be fetched are left out
        assertEquals(5, other.adapter.getItemCount());
        assertFalse(other.progressDialog.isShowing());
        // The scroll brings the bottom of the scroll child to the bottom of the view.
        // dispatchOnScrollChanged is not public, so reflection calls it to run the scroll
        // listeners that load the next page.
        other.binding.nestedScrollView.scrollTo(0, other.binding.nestedScrollView.getChildAt(0).getBottom() - other.binding.nestedScrollView.getHeight());
        java.lang.reflect.Method scrolled = android.view.ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
        scrolled.setAccessible(true);
        scrolled.invoke(other.binding.nestedScrollView.getViewTreeObserver());
        settle(15);
        layout(other);
        List<String> captions = new ArrayList<>();
        for (models.ChannelPost shown : other.loadedPosts) {
            captions.add(shown.getCaption());
        }
        // Of the 12 posts (Tomato soup, the video, four plain posts and six pies), the four
        // without media and Pie 2 and Pie 3, whose photos are missing, are left out. That leaves
        // 12 - 4 - 2 = 6, in the order the screen loads them.
        assertEquals(Arrays.asList("Tomato soup", "Soup video", "Pie 6", "Pie 5", "Pie 4", "Pie 1"), captions);

        RecyclerView postList = other.binding.postsRecyclerView;
        // The first row is Tomato soup, the cook's post. Liking it raises vote_up on its document
        // to 1, marks the loaded post as liked, and records one liked post for the cook in the
        // local like store.
        postList.getChildAt(0).findViewById(R.id.iv_likes).performClick();
        settle(5);
        assertEquals(1L, ((Number) postDoc(cook, postTime).get("vote_up")).longValue());
        assertTrue(other.loadedPosts.get(0).isLikedByMe());
        assertEquals(1, GlobalApplication.getLikeStore().getLikedPosts(cook).size());

        other.binding.followText.performClick();
        settle(5);
        // Following the channel shows a follower count of "1" and marks the loaded channel as
        // followed.
        assertEquals("1", other.binding.followerCount.getText().toString());
        assertTrue(other.channel.isFollowed());

        postList.getChildAt(0).findViewById(R.id.iv_comments).performClick();
        // The comment icon starts ActivityPostComments for the first post. Sending with empty
        // input only sets an error on the field.
        ActivityPostComments comments = (ActivityPostComments) start(other);
        settle(5);
        comments.binding.sendButton.performClick();
        assertNotNull(comments.binding.commentInput.getError());
        comments.binding.commentInput.setText("Lovely colour");
        comments.binding.sendButton.performClick();
        settle(5);
        assertEquals(1, comments.binding.commentsList.getAdapter().getItemCount());
        // The one accepted comment appears in the list and sets comments_count to 1 on the post
        // document. The uid check confirms that the guest sent it.
        assertEquals(1L, ((Number) postDoc(cook, postTime).get("comments_count")).longValue());
        assertEquals(guest, FirebaseAuth.getInstance().getCurrentUser().getUid());
    }

    /**
     * The owner of a channel whose post was sent back reads why, edits the caption (saving with no
     * change is refused) and asks to change the channel description (a short one is refused).
     */
    @Test
    public void ownerEditsPostAndDescription() throws Exception {
        String owner = signUp("owner@channel.test");
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        HashMap<String, Object> channelDoc = new HashMap<>();
        channelDoc.put("channel_id", owner);
        channelDoc.put("channel_name", "Green Bowls");
        channelDoc.put("channel_user_name", "Owner");
        channelDoc.put("channel_description", "Salads and bowls for every day");
        channelDoc.put("channel_status", 1);
        // No launcher runs in this test: the owner's verified channel is written straight into
        // user_detail under the uid from signUp.
        db.collection("user_detail").document(owner).set(channelDoc);
        HashMap<String, Object> postDoc = new HashMap<>();
        postDoc.put("caption", "Bowl");
        postDoc.put("timeStamp", "5");
        // Status 2 together with repost_message_list is the shape of a post that was sent back.
        // The same map is written both under the owner's post_list and to channel_post_collection,
        // with the id made of the owner's uid and the time.
        postDoc.put("status", 2);
        postDoc.put("photo_list", new ArrayList<>(Arrays.asList(owner + "_5_0")));
        postDoc.put("repost_message_list", new ArrayList<>(Arrays.asList("The photo is blurred")));
        db.collection("user_contribution").document("food").collection("user_collection").document(owner)
                .collection("channel_collection").document("posts").collection("post_list").document("5").set(postDoc);
        db.collection("user_contribution").document("food").collection("channel_post_collection").document(owner + "_5").set(postDoc);
        FirebaseStorage.getInstance().getReference("user_contribution/channel_media/" + owner + "_5_0").putBytes(new byte[]{1, 2});
        SharedPreferences prefs = GlobalApplication.getPreferences(RuntimeEnvironment.getApplication());
        // The local channel_status flag is set directly, in place of the sign-in step that would
        // read it from Firestore.
        prefs.edit().putBoolean("channel_status", true).apply();
        settle(2);

        UserChannel own = Robolectric.buildActivity(UserChannel.class).setup().get();
        settle(5);
        layout(own);
        View row = own.binding.postsRecyclerView.getChildAt(0);
        row.findViewById(R.id.iv_error_post).performClick();
        settle(2);
        View reasons = own.getSupportFragmentManager().findFragmentByTag("RepostListBottomSheet").getView();
        // The reasons sheet shows each message with a "• " prefix, so the check looks for the
        // prefixed text.
        assertTrue(StartApp.visibleTexts(reasons).contains("• The photo is blurred"));

        row.findViewById(R.id.iv_edit_post).performClick();
        // start passes over any other started screen until it reaches the edit screen. Saving with
        // the caption unchanged only shows the have_not_edit_post toast.
        ActivityEditChannelPost edit = (ActivityEditChannelPost) start(own, ActivityEditChannelPost.class);
        edit.findViewById(R.id.save_button).performClick();
        assertEquals(edit.getString(R.string.have_not_edit_post), ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.caption_input)).setText("Green bowl with lentils");
        edit.findViewById(R.id.save_button).performClick();
        settle(5);
        // The changed caption returns RESULT_OK and is written to the owner's post document with
        // id "5".
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("Green bowl with lentils", postDoc(owner, "5").get("caption"));

        own.binding.editChannelButton.performClick();
        ActivityEditChannelProfile profile = (ActivityEditChannelProfile) start(own, ActivityEditChannelProfile.class);
        profile.findViewById(R.id.edit_description_button).performClick();
        Intent describe = startedForResult(profile, DialogChannelDescription.class.getName()).intent;
        // The description dialog is an activity started for a result, so it is built from the
        // intent that the profile screen recorded.
        DialogChannelDescription dialog = Robolectric.buildActivity(DialogChannelDescription.class, describe).setup().get();
        EditText description = dialog.findViewById(R.id.description_input);
        // "Bowls" (five characters) is refused with channel_valid_description, while the longer
        // text returns RESULT_OK.
        description.setText("Bowls");
        dialog.findViewById(R.id.save_button).performClick();
        assertEquals(dialog.getString(R.string.channel_valid_description), description.getError().toString());
        description.setText("Bowls, salads and dressings");
        dialog.findViewById(R.id.save_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        // The dialog's result is handed to the profile screen by hand, as at the earlier
        // receiveResult call. Saving then files a change request, not a change to user_detail.
        shadowOf(profile).receiveResult(describe, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
        profile.findViewById(R.id.save_button).performClick();
        settle(5);
        // The request's document id is the owner's uid followed by "_Description", in
        // channel_changes_collection.
        DocumentSnapshot request = get(db.collection("user_contribution").document("food")
                .collection("channel_changes_collection").document(owner + "_Description").get());
        assertEquals("Bowls, salads and dressings", request.get("channel_description"));
    }

    /**
     * A viewer reports one comment of a post and then the author of two others: each leaves the
     * list at once, and the reported author stays hidden after the reports are read back at the
     * next sign-in.
     */
    @Test
    public void viewerReportsCommentAndUser() throws Exception {
        String owner = signUp("chef@report.test");
        HashMap<String, Object> postDoc = new HashMap<>();
        postDoc.put("caption", "Lentil bowl");
        postDoc.put("timeStamp", "7");
        postDoc.put("status", 1);
        postRef(owner, "7").set(postDoc);
        // Each comment's document id is its timestamp. Ann wrote "100", and Bob wrote both "200"
        // and "300".
        String[][] comments = {{"report-ann", "Ann", "Nice", "100"}, {"report-bob", "Bob", "Buy my pans", "200"}, {"report-bob", "Bob", "Cheap pans", "300"}};
        for (String[] comment : comments) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("user_id", comment[0]);
            data.put("user_name", comment[1]);
            data.put("comment", comment[2]);
            data.put("comment_timeStamp", comment[3]);
            postRef(owner, "7").collection("comments").document(comment[3]).set(data);
        }
        String viewer = signUp("reader@report.test");
        // The comments screen reads the post owner's uid, the post time and a media list from
        // these extras; an empty list stands for no media.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPostComments.class)
                .putExtra("other_users_user_id", owner).putExtra("post_time", "7")
                .putParcelableArrayListExtra("post_media_url", new ArrayList<>());
        ActivityPostComments screen = Robolectric.buildActivity(ActivityPostComments.class, intent).setup().get();
        settle(5);
        layout(screen);
        RecyclerView list = screen.binding.commentsList;
        assertEquals(3, list.getAdapter().getItemCount());

        // Reporting one comment removes only that comment, so the count goes from 3 to 2.
        // Re-laying the screen refreshes the children before the next row is taken.
        report(list.getChildAt(0), R.id.option_report_item);
        assertEquals(screen.getString(R.string.report_item_success), ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getAdapter().getItemCount());
        layout(screen);
        report(list.getChildAt(0), R.id.option_report_user);
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle(5);
        assertEquals(screen.getString(R.string.report_user_success), ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getItemCount());

        // the next sign-in reads the account's reported users again into the local store
        FirestoreDataHelper.reportUser(viewer, null);
        settle(5);
        screen = Robolectric.buildActivity(ActivityPostComments.class, intent).setup().get();
        settle(5);
        layout(screen);
        // After the read-back only Ann's "Nice" is listed: the reported author stays hidden, and
        // the count is 1.
        assertEquals(Arrays.asList("Ann", "Nice"), StartApp.visibleTexts(screen.binding.commentsList).subList(0, 2));
        assertEquals(1, screen.binding.commentsList.getAdapter().getItemCount());
    }

    /**
     * An owner whose channel the server verified signs out from the drawer and in again on the
     * login page: the sign-in reads the channel's status, so "Your channel" offers Open, not Create.
     */
    @Test
    public void verifiedOwnerSigningInAgainSeesOpen() throws Exception {
        StartApp.useSampleModule();
        List<String> screens = new ArrayList<>();
        // A null home starts at the login page of the launch. The screens list collects the
        // screens followed on the way to Home.
        HomeActivity home = signInOnLoginPage(null, "green@channel.test", screens);
        Channel channel = (Channel) open(home, R.id.nav_food_channel);
        channel.binding.createChannelButton.performClick();
        settle(2);
        View sheet = channel.getSupportFragmentManager().findFragmentByTag("CreateChannelBottomSheet").getView();
        ((EditText) sheet.findViewById(R.id.channel_name_input)).setText("Green Soup Kitchen");
        ((EditText) sheet.findViewById(R.id.channel_description_input)).setText("Green soups for every season");
        sheet.findViewById(R.id.create_channel_button).performClick();
        settle(5);
        // the server verifies the channel
        FirebaseFirestore.getInstance().collection("user_detail").document(FirestoreDataHelper.getUserId()).update("channel_status", 1);

        // Signing in again from home's drawer runs the sign-in's status read. The new Channel
        // therefore shows Open and hides Create.
        channel = (Channel) open(signInOnLoginPage(home, "green@channel.test", screens), R.id.nav_food_channel);
        assertEquals(View.VISIBLE, channel.binding.openChannelButton.getVisibility());
        assertEquals(View.GONE, channel.binding.createChannelButton.getVisibility());
    }

    /**
     * The owner of a verified channel comments on its post with the channel's picture; after the
     * owner signs out, an account without a channel comments on the same post with no picture.
     */
    @Test
    public void aCommentCarriesOnlyItsOwnChannelPicture() throws Exception {
        StartApp.useSampleModule();
        String owner = signUp("bowls@channel.test");
        HashMap<String, Object> channelDoc = new HashMap<>();
        channelDoc.put("channel_id", owner);
        channelDoc.put("channel_name", "Bowl Club");
        channelDoc.put("channel_profile_url", owner + "_Profile_1");
        channelDoc.put("channel_status", 1);
        FirebaseFirestore.getInstance().collection("user_detail").document(owner).set(channelDoc);
        HashMap<String, Object> postDoc = new HashMap<>();
        postDoc.put("caption", "Bowl");
        postDoc.put("timeStamp", "5");
        postDoc.put("status", 1);
        postDoc.put("photo_list", new ArrayList<>(Arrays.asList(owner + "_5_0")));
        postRef(owner, "5").set(postDoc);
        FirebaseStorage.getInstance().getReference("user_contribution/channel_media/" + owner + "_5_0").putBytes(new byte[]{1, 2});
        // The channel and post are seeded while the owner is signed up, then the owner signs out,
        // so the picture must come from the sign-in on the login page.
        FirebaseAuth.getInstance().signOut();
        List<String> screens = new ArrayList<>();
        HomeActivity home = signInOnLoginPage(null, "bowls@channel.test", screens);
        Channel channel = (Channel) open(home, R.id.nav_food_channel);
        channel.binding.openChannelButton.performClick();
        UserChannel own = (UserChannel) start(channel);
        // The owner's comment carries the channel's channel_profile_url value as its user_image.
        assertEquals(owner + "_Profile_1", commentImage(own, own.binding.postsRecyclerView, owner));

        home = signInOnLoginPage(home, "taster@channel.test", screens);
        channel = (Channel) open(home, R.id.nav_food_channel);
        layout(channel);
        ((RecyclerView) channel.getSupportFragmentManager().getFragments().get(0).getView()).getChildAt(0)
                .findViewById(R.id.cv_profile_photo).performClick();
        settle(10);
        OtherUsersChannel other = (OtherUsersChannel) start(channel);
        // An account with no channel of its own saves an empty user_image, not the owner's
        // picture.
        assertEquals("", commentImage(other, other.binding.postsRecyclerView, owner));
    }

    /**
     * Comments on the first post of the list and gives the picture that the saved comment carries.
     */
    private static String commentImage(Activity screen, RecyclerView posts, String owner) throws Exception {
        // The post time "5" is fixed in the query below, so this helper only fits the post seeded
        // with that time. If no comment by the current user was saved, iterator().next() throws
        // NoSuchElementException.
        settle(5);
        layout(screen);
        posts.getChildAt(0).findViewById(R.id.iv_comments).performClick();
        ActivityPostComments comments = (ActivityPostComments) start(screen);
        comments.binding.commentInput.setText("Lovely bowl");
        comments.binding.sendButton.performClick();
        settle(5);
        return (String) get(postRef(owner, "5").collection("comments")
                .whereEqualTo("user_id", FirestoreDataHelper.getUserId()).get()).iterator().next().get("user_image");
    }

    /**
     * On the login page of the start (home null) or the one that a sign-out from home's drawer
     * opens, signs in with the e-mail on the sign-in screen and follows the screens to Home.
     */
    private static HomeActivity signInOnLoginPage(HomeActivity home, String email, List<String> screens) throws Exception {
        // The two branches differ only in how the login page is reached. From there, follow walks
        // the recorded screens to Home.
        HomeLoginActivity login;
        if (home == null) {
            login = StartApp.startTo(HomeLoginActivity.class, screens);
            HomeLoginActivityTest.signIn(login, email);
        } else {
            login = HomeLoginActivityTest.signInAgain(home, email, screens);
        }
        return StartApp.follow(login, HomeActivity.class, screens);
    }

    private static void report(View row, int option) throws Exception {
        // The row's option view opens a PopupMenu. Robolectric's latest popup is then answered by
        // calling its listener with the item of the given id, not by tapping that item.
        row.findViewById(R.id.rl_option_item).performClick();
        android.widget.PopupMenu menu = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(option));
        settle(5);
    }

    /**
     * A post's video is written to the output file and uploaded under the storage path; a video
     * that cannot be read fails without an upload.
     */
    @Test
    public void videoServiceUploadsOrFails() throws Exception {
        // The input video is three bytes. The same output path and storage path are used for both
        // runs below.
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{7, 7, 7});
        }
        List<String> steps = new ArrayList<>();
        // The first run uses the file that exists and the second a path that does not. The
        // expected steps are therefore "compressed" and "uploaded" from the first run, and only
        // "failed" from the second.
        for (String input : new String[]{video.getPath(), video.getPath() + ".missing"}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompressAndUploadChannelVideoService.class)
                    .putExtra("videoInputPath", input)
                    .putExtra("videoOutputPath", new File(video.getParent(), "out.mp4").getPath())
                    .putExtra("storagePhotoPath", "user_contribution/channel_media/u_1_5.mp4");
            // The callback is registered with the intent through start. The service is then
            // created and its start command is run directly, with flags 0 and start id 1.
            CompressAndUploadChannelVideoService.start(RuntimeEnvironment.getApplication(), intent, new CompressUploadCallback() {
                public void onCompressionStart() { }
                public void onCompressionProgress(float percent) { }
                public void onCompressionComplete() { steps.add("compressed"); }
                public void onUploadProgress(int progress) { }
                public void onUploadComplete() { steps.add("uploaded"); }
                public void onUploadFail(Exception e) { steps.add("failed"); }
            });
            Robolectric.buildService(CompressAndUploadChannelVideoService.class, intent).create().startCommand(0, 1);
            // The sleep and settle give the service's work time to reach its callbacks before the
            // next run, so the recorded steps keep their order.
            Thread.sleep(300);
            settle(3);
        }
        assertEquals(Arrays.asList("compressed", "uploaded", "failed"), steps);
        // The stored object has the input's length of 3, showing that the first run's bytes were
        // uploaded and the failed run did not overwrite them.
        assertEquals(3, get(FirebaseStorage.getInstance().getReference("user_contribution/channel_media/u_1_5.mp4").getBytes(100)).length);
    }

    /**
     * The listener sets the uid only when creation succeeds. If creation fails or is still pending
     * after settle(2), signUp returns null.
     */
    private static String signUp(String email) throws Exception {
        FirebaseAuth.getInstance().signOut();
        AtomicReference<String> uid = new AtomicReference<>();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1")
                .addOnSuccessListener(result -> uid.set(result.getUser().getUid()));
        settle(2);
        return uid.get();
    }

    private static DocumentSnapshot userDetail(String uid) throws Exception {
        return get(FirebaseFirestore.getInstance().collection("user_detail").document(uid).get());
    }

    private static DocumentSnapshot postDoc(String uid, String postTime) throws Exception {
        return get(postRef(uid, postTime).get());
    }

    /**
     * Every post document lives in the owner's post_list with the post time as its id. Posts
     * seeded through this path are the ones the screens list.
     */
    private static com.google.firebase.firestore.DocumentReference postRef(String uid, String postTime) {
        return FirebaseFirestore.getInstance().collection("user_contribution").document("food")
                .collection("user_collection").document(uid).collection("channel_collection").document("posts")
                .collection("post_list").document(postTime);
    }

    /**
     * settle runs pending work first. getResult throws if the task has not completed or has
     * failed.
     */
    private static <T> T get(com.google.android.gms.tasks.Task<T> task) throws Exception {
        settle(1);
        return task.getResult();
    }

    /**
     * Answers the media picker with one photo file.
     */
    private static void pickPhoto(AddChannelPost add) throws Exception {
        // Both media permissions are granted, so the pick goes on past the permission step.
        shadowOf(add.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES,
                android.Manifest.permission.READ_MEDIA_VIDEO);
        add.findViewById(R.id.add_media_image).performClick();
        settle(1);
        android.app.Dialog latest = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // android.R.id.button1 is the dialog's positive button. After it, the activity has started
        // the ACTION_PICK intent.
        latest.findViewById(android.R.id.button1).performClick();
        settle(1);
        // The picker's request code is answered through the activity result registry with a 40 by
        // 30 JPEG at quality 90, given as a file Uri.
        int picker = startedForResult(add, null).requestCode;
        File file = new File(add.getCacheDir(), "soup.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        add.getActivityResultRegistry().dispatchResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        settle(2);
    }

    /**
     * The next screen started for a result, of the given class, or the media picker for null;
     * the started screens before it are passed over.
     */
    private static ShadowActivity.IntentForResult startedForResult(Activity from, String screen) {
        // Each call consumes one recorded intent. When none match, started becomes null and the
        // loop throws NullPointerException on started.intent.
        ShadowActivity.IntentForResult started;
        do {
            started = shadowOf(from).getNextStartedActivityForResult();
        } while (screen == null ? !Intent.ACTION_PICK.equals(started.intent.getAction())
                : started.intent.getComponent() == null || !screen.equals(started.intent.getComponent().getClassName()));
        return started;
    }

    private static Activity open(HomeActivity home, int navId) throws Exception {
        // The drawer's menu item is found in the NavigationView and handed straight to
        // onNavigationItemSelected, so no drawer needs to be open.
        MenuItem item = ((NavigationView) home.findViewById(R.id.nv)).getMenu().findItem(navId);
        home.onNavigationItemSelected(item);
        return start(home);
    }

    /**
     * Builds the screen that the activity started last.
     */
    private static Activity start(Activity from) throws Exception {
        return start(from, null);
    }

    /**
     * Builds the screen of the given class that the activity started last, or the last one for
     * null, passing over the others.
     */
    private static Activity start(Activity from, Class<? extends Activity> of) throws Exception {
        // Each getNextStartedActivity call consumes one recorded intent. With a null class the
        // first one taken is used, and a null intent throws NullPointerException.
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (of != null && !of.getName().equals(intent.getComponent().getClassName()));
        // The class named by the intent is loaded and built with setup. The settle gives it time
        // to load its data before the caller reads any views.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle(5);
        return activity;
    }

}
