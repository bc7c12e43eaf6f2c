/*
 * Binds the post comments screen layout. A single walk of the view tree finds the root and twelve
 * views by id, and the constructor stores them as public typed fields. The id-to-index map from
 * the static block drives that walk. The root is then tagged with this binding and marked dirty,
 * and the flag methods only track whether a binding pass is owed.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.seltavik.cc.anti_inflammatory.R;

/**
 * Binding for the activity_posts_comments layout. It only finds views by id.
 */
public class ActivityPostsCommentsBinding extends ViewDataBinding {

    // Maps each view id to its index in the bindings array
    private static final SparseIntArray sViewsWithIds;

    public final TextView channelName;
    /**
     * commentInput is cast to EditText, so the view under comment_input must be an EditText or a
     * subclass; otherwise construction throws ClassCastException.
     */
    public final EditText commentInput;
    public final RecyclerView commentsList;
    public final ImageView likeButton;
    public final TextView likeCount;
    public final ViewPager mediaPager;
    public final TextView postCaption;
    public final TextView postTags;
    public final ImageView profileImage;
    public final Button sendButton;
    public final Toolbar toolbar;
    public final TextView userName;

    /**
     * The root view at index 0; the layout gives it no id, so it is kept here.
     */
    private final LinearLayout mRoot;
    private long mDirtyFlags = -1L;

    static {
        // send_button at 12 is the highest index, which fixes the bindings array size at 13.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.profile_image, 2);
        sViewsWithIds.put(R.id.channel_name, 3);
        sViewsWithIds.put(R.id.user_name, 4);
        sViewsWithIds.put(R.id.post_caption, 5);
        sViewsWithIds.put(R.id.post_tags, 6);
        sViewsWithIds.put(R.id.media_pager, 7);
        sViewsWithIds.put(R.id.like_button, 8);
        sViewsWithIds.put(R.id.like_count, 9);
        sViewsWithIds.put(R.id.comments_list, 10);
        sViewsWithIds.put(R.id.comment_input, 11);
        sViewsWithIds.put(R.id.send_button, 12);
    }

    public ActivityPostsCommentsBinding(DataBindingComponent bindingComponent, View root) {
        // The size is the highest index in sViewsWithIds plus one; index 0 is the root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, null, sViewsWithIds));
    }

    private ActivityPostsCommentsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // Assignments follow field-name order while the casts read indices out of order, for
        // example commentInput from 11 and commentsList from 10.
        this.channelName = (TextView) bindings[3];
        this.commentInput = (EditText) bindings[11];
        this.commentsList = (RecyclerView) bindings[10];
        this.likeButton = (ImageView) bindings[8];
        this.likeCount = (TextView) bindings[9];
        this.mediaPager = (ViewPager) bindings[7];
        this.postCaption = (TextView) bindings[5];
        this.postTags = (TextView) bindings[6];
        this.profileImage = (ImageView) bindings[2];
        this.sendButton = (Button) bindings[12];
        this.toolbar = (Toolbar) bindings[1];
        this.userName = (TextView) bindings[4];
        this.mRoot = (LinearLayout) bindings[0];
        // Clears the root's plain tag before setRootTag links this binding to the root view.
        this.mRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }


    public void invalidateAll() {
        // Locked like every other access to mDirtyFlags in this class.
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // A nonzero value, whether the initial -1 or the 0x1 from invalidateAll, means a pass
            // is pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }


    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The layout has no expressions, so this reset is the entire binding pass.
            mDirtyFlags = 0;
        }
    }
}
