/*
 * Copies a post's videos into the shared post one at a time. Once the user's own post holds the
 * video at index, this listener adds it to video_list, and only after that write succeeds does
 * uploadVideoPost run for index + 1. The first failed write ends the chain and goes to the
 * callback, if there is one.
 */
package cc.seltavik.com.chefchili.utils;

import android.app.Activity;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FieldValue;

import java.util.List;

import callbacks.ResultCallback;

/**
 * Runs once the video at the given index is in the user's own post: adds it to the shared post
 * too, then uploads the next video, and reports success after the last one.
 */
public class VideoPostUploadListener implements OnSuccessListener<Void> {
    private final DocumentReference allPostRef;
    private final List videoList;
    private final int index;
    private final ResultCallback callback;
    private final Activity activity;
    private final String postId;

    public VideoPostUploadListener(DocumentReference allPostRef, List videoList, int index, ResultCallback callback,
                                   Activity activity, String postId) {
        this.allPostRef = allPostRef;
        this.videoList = videoList;
        this.index = index;
        this.callback = callback;
        this.activity = activity;
        this.postId = postId;
    }

    @Override
    public void onSuccess(Void unused) {
        // arrayUnion adds the video's toString value only when video_list does not already hold
        // it, so a repeated step leaves no duplicate entry.
        allPostRef.update("video_list", FieldValue.arrayUnion(videoList.get(index).toString()))
                .addOnSuccessListener(done -> {
                    // With two videos, index 0 leads on to index 1; at index 1, 2 < 2 is false, so
                    // success is reported instead of another upload.
                    if (index + 1 < videoList.size()) {
                        FirestoreDataHelper.uploadVideoPost(index + 1, activity, videoList, postId, callback);
                    } else if (callback != null) {
                        callback.onSuccess();
                    }
                })
                .addOnFailureListener(e -> {
                    if (callback != null) {
                        callback.onFailure(e);
                    }
                });
    }
}
