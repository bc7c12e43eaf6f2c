/*
 * Binds the layout of another user's channel screen. One walk of the view tree finds the root and
 * twenty-four views by id, and the constructor stores each one as a public typed field for callers
 * to read. The static block fills the id-to-index map that the walk needs. The constructor then
 * clears the root's tag, attaches this binding to the root and marks it dirty. The layout has no
 * binding expressions, so invalidateAll, hasPendingBindings and executeBindings only set, test and
 * clear one flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.seltavik.cc.anti_inflammatory.R;

/**
 * Binding for the activity_other_users_channel layout. It only finds views by id.
 */
public class ActivityOtherUsersChannelBinding extends ViewDataBinding {

    // Maps each view id to its index in the bindings array
    private static final SparseIntArray sViewsWithIds;

    /**
     * A field is null when the inflated layout holds no view with the matching id, because
     * mapBindings leaves that slot empty.
     */
    public final TextView addPostButton;
    public final AppBarLayout appBar;
    public final TextView channelDescription;
    public final TextView channelName;
    public final TextView channelOwner;
    public final LinearLayout collapsedHeader;
    public final ImageView coverImage;
    public final LinearLayout descriptionLayout;
    public final TextView editChannelButton;
    public final LinearLayout followButton;
    public final LinearLayout followButtonCollapsed;
    public final TextView followText;
    public final TextView followTextCollapsed;
    public final TextView followerCount;
    public final ProgressBar loadMoreProgress;
    public final ImageView menuButton;
    public final LinearLayout menuLayout;
    public final NestedScrollView nestedScrollView;
    public final TextView noPostsText;
    public final TextView postCount;
    public final RecyclerView postsRecyclerView;
    public final ImageView profileImage;
    public final TextView syncLikedPosts;
    public final Toolbar toolbar;

    /**
     * The root view at index 0; the layout gives it no id, so it is kept here.
     */
    private final CoordinatorLayout mRoot;
    /**
     * Starts at -1 with all bits set, so a pass is reported pending before the constructor's
     * invalidateAll replaces it with 0x1.
     */
    private long mDirtyFlags = -1L;

    static {
        // Each index is the slot that the matching cast in the private constructor reads.
        // edit_channel_button at 24 is the highest, which gives the array size 25.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.app_bar, 1);
        sViewsWithIds.put(R.id.cover_image, 2);
        sViewsWithIds.put(R.id.profile_image, 3);
        sViewsWithIds.put(R.id.channel_name, 4);
        sViewsWithIds.put(R.id.channel_owner, 5);
        sViewsWithIds.put(R.id.follower_count, 6);
        sViewsWithIds.put(R.id.post_count, 7);
        sViewsWithIds.put(R.id.follow_button, 8);
        sViewsWithIds.put(R.id.follow_text, 9);
        sViewsWithIds.put(R.id.description_layout, 10);
        sViewsWithIds.put(R.id.channel_description, 11);
        sViewsWithIds.put(R.id.toolbar, 12);
        sViewsWithIds.put(R.id.collapsed_header, 13);
        sViewsWithIds.put(R.id.follow_button_collapsed, 14);
        sViewsWithIds.put(R.id.follow_text_collapsed, 15);
        sViewsWithIds.put(R.id.menu_button, 16);
        sViewsWithIds.put(R.id.nested_scroll_view, 17);
        sViewsWithIds.put(R.id.menu_layout, 18);
        sViewsWithIds.put(R.id.sync_liked_posts, 19);
        sViewsWithIds.put(R.id.no_posts_text, 20);
        sViewsWithIds.put(R.id.posts_recycler_view, 21);
        sViewsWithIds.put(R.id.load_more_progress, 22);
        sViewsWithIds.put(R.id.add_post_button, 23);
        sViewsWithIds.put(R.id.edit_channel_button, 24);
    }

    public ActivityOtherUsersChannelBinding(DataBindingComponent bindingComponent, View root) {
        // The size is the highest index in sViewsWithIds plus one; index 0 is the root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 25, null, sViewsWithIds));
    }

    private ActivityOtherUsersChannelBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // Assignments run in field-name order, not index order, so check each cast against its
        // id's index in the static block. A view of a different type under that id throws
        // ClassCastException.
        this.addPostButton = (TextView) bindings[23];
        this.appBar = (AppBarLayout) bindings[1];
        this.channelDescription = (TextView) bindings[11];
        this.channelName = (TextView) bindings[4];
        this.channelOwner = (TextView) bindings[5];
        this.collapsedHeader = (LinearLayout) bindings[13];
        this.coverImage = (ImageView) bindings[2];
        this.descriptionLayout = (LinearLayout) bindings[10];
        this.editChannelButton = (TextView) bindings[24];
        this.followButton = (LinearLayout) bindings[8];
        this.followButtonCollapsed = (LinearLayout) bindings[14];
        this.followText = (TextView) bindings[9];
        this.followTextCollapsed = (TextView) bindings[15];
        this.followerCount = (TextView) bindings[6];
        this.loadMoreProgress = (ProgressBar) bindings[22];
        this.menuButton = (ImageView) bindings[16];
        this.menuLayout = (LinearLayout) bindings[18];
        this.nestedScrollView = (NestedScrollView) bindings[17];
        this.noPostsText = (TextView) bindings[20];
        this.postCount = (TextView) bindings[7];
        this.postsRecyclerView = (RecyclerView) bindings[21];
        this.profileImage = (ImageView) bindings[3];
        this.syncLikedPosts = (TextView) bindings[19];
        this.toolbar = (Toolbar) bindings[12];
        this.mRoot = (CoordinatorLayout) bindings[0];
        // The root's plain tag is cleared, then setRootTag attaches this binding to the root view.
        this.mRoot.setTag(null);
        setRootTag(root);
        // Sets the flag to 0x1 and requests a rebind, whose executeBindings pass just clears it
        // again.
        invalidateAll();
    }


    public void invalidateAll() {
        // The same monitor guards every read and write of mDirtyFlags here.
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value, including the initial -1, means a pass is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }


    @Override
    protected void executeBindings() {
        synchronized (this) {
            // With nothing to evaluate, clearing the flag is the whole pass.
            mDirtyFlags = 0;
        }
    }
}
