package likestore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import db.DatabaseHelper;

import models.LikeInfo;
import model.LocalRecord;

/**
 * The channel posts the user liked and the comments the user reported, kept in user.db.
 */
public class LikeStore {
    private final Context context;

    public LikeStore(Context context) {
        // Keeping the application context means the store never holds on to an activity.
        this.context = context.getApplicationContext();
    }

    private SQLiteDatabase db() {
        return DatabaseHelper.getInstance(context).getDatabase();
    }

    public void addLikeInfo(LikeInfo likeInfo) {
        ContentValues values = new ContentValues();
        values.put("post_id", likeInfo.getPostId());
        values.put("channel_id", likeInfo.getChannelId());
        values.put("user_id", likeInfo.getUserId());
        values.put("time_stamp", likeInfo.getTimeStamp());
        db().insert("liked_post", null, values);
    }

    public void addLikeInfos(List likeInfos) {
        SQLiteDatabase db = db();
        // One transaction covers the whole batch. Any exception, such as a failed cast, rolls back
        // every row added so far.
        db.beginTransaction();
        try {
            // Each element must be a LikeInfo, or the cast throws ClassCastException.
            for (Object likeInfo : likeInfos) {
                addLikeInfo((LikeInfo) likeInfo);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public List<LikeInfo> getLikeInfos() {
        // An empty where clause and no arguments read the whole table.
        return readLikes("", new String[0]);
    }

    /**
     * The liked posts of the channel owned by the user.
     */
    public List<LikeInfo> getLikedPosts(String userId) {
        return readLikes(" WHERE user_id = ? OR post_id = ?", new String[]{userId, userId});
    }

    private List<LikeInfo> readLikes(String where, String[] args) {
        ArrayList<LikeInfo> likes = new ArrayList<>();
        // where must start with a space and hold one ? per entry in args. try-with-resources
        // closes the cursor even when a read throws.
        try (Cursor c = db().rawQuery("SELECT post_id, channel_id, user_id, time_stamp FROM liked_post" + where, args)) {
            while (c.moveToNext()) {
                LikeInfo likeInfo = new LikeInfo();
                // Column indexes follow the order of the SELECT list.
                likeInfo.setPostId(c.getString(0));
                likeInfo.setChannelId(c.getString(1));
                likeInfo.setUserId(c.getString(2));
                likeInfo.setTimeStamp(c.getString(3));
                likes.add(likeInfo);
            }
        }
        return likes;
    }

    /**
     * Removes the like of the post the user (channel owner) made at the time stamp, whichever way
     * it was saved: as user id and time stamp, or as post id and channel id.
     */
    public void removeLikedPost(String userId, String timeStamp) {
        db().delete("liked_post", "(user_id = ? AND time_stamp = ?) OR (post_id = ? AND channel_id = ?)",
                new String[]{userId, timeStamp, userId, timeStamp});
    }

    public void clearLikedPosts() {
        // A null where clause deletes every row.
        db().delete("liked_post", null, null);
    }

    /**
     * Saves a comment the user reported.
     */
    public void insertRecord(LocalRecord record) {
        ContentValues values = new ContentValues();
        values.put("comment_id", record.getCommentId());
        values.put("post_id", record.getPostId());
        values.put("user_id", record.getUserId());
        values.put("type", record.getType());
        db().insert("reported_comment", null, values);
    }
}
