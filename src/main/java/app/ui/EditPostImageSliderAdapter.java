/*
 * Builds the pages of a ViewPager that previews a post's media for editing. Each page is inflated
 * from a slider layout and shows either an image or a video thumbnail with a play icon, chosen by
 * substring tests on that page's URI. The constructor deduplicates the URI list in place, and
 * getCount sizes the pager from that list. instantiateItem then wires each page's counter text,
 * dots, delete icon and page change listener, and stores that listener as the page view's tag so
 * destroyItem can unregister it before removing the view. Delete taps are passed to the supplied
 * ImageDeleteListener with the page's position.
 */
package app.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cc.seltavik.com.chefchili.userChannel.activity.ActivityEditChannelPost;
import cc.seltavik.com.chefchili.userChannel.activity.ActivityPostComments;
import cc.seltavik.com.chefchili.userChannel.activity.OtherUsersChannel;
import cc.seltavik.com.chefchili.userChannel.activity.UserChannel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.seltavik.cc.anti_inflammatory.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Each page keeps its views in local variables captured by its own listeners, so pages do not
 * overwrite one another's views; only the controller and dot fields are shared.
 */
public class EditPostImageSliderAdapter extends PagerAdapter {

    private final Context context;
    /**
     * URIs shown one per page. Every element is cast to Uri when read, so the list is expected to
     * hold only Uri objects. The constructor may remove duplicates from the caller's own list,
     * because removeDuplicates works in place.
     */
    private ArrayList mediaUris;
    private ArrayList mediaList;
    private LayoutInflater inflater;
    /**
     * Rebuilt on each instantiateItem call, so it holds the dots of the most recently built page.
     */
    private ImageView dots[];
    private int dotCount = 0;
    /**
     * Shared by all pages. showVideo replaces it each time a video page is built, and a page's
     * play click and scroll listener use whichever instance the field holds at that moment.
     */
    private MediaController mediaController;
    private String etPostText;
    /**
     * notifyDelete calls this without a null check, so a null listener makes a delete tap throw
     * NullPointerException.
     */
    private final ImageDeleteListener mDeleteListener;

    // Constructor
    public EditPostImageSliderAdapter(Context context, ArrayList mediaUris,  ArrayList  arrayList, String etPostText, ImageDeleteListener deleteListener) {
        this.context = context;
        this.mediaUris = mediaUris;
        this.mediaList = arrayList;
        this.etPostText = etPostText;
        this.mDeleteListener = deleteListener;
        // Deduplication runs only for a non-null, non-empty list. Because it modifies the passed
        // list itself, the caller's list loses its duplicates too. Example: [a, b, a] becomes [a,
        // b], keeping the order of first occurrence.
        if(mediaUris!=null && mediaUris.size()>0)
            this.mediaUris = removeDuplicates(this.mediaUris);
    }

    //delete media listener
    private void notifyDelete(int position, View view) {
        // The position reported is the one captured when the page was built, not re-read from the
        // pager.
        mDeleteListener.onImageDelete(view, position);
    }

    //Load video and display
    private void showVideo(ImageView imageView, RelativeLayout rrVideoView, ImageView ivPlayVideo, VideoView videoView, ProgressBar pbVideoView, int position, ImageView ivThumbnail) {
        // Switches the page to its video layout. The image is hidden and the thumbnail and play
        // icon are shown, while the VideoView stays hidden until the play icon is tapped.
        imageView.setVisibility(View.GONE);
        rrVideoView.setVisibility(View.VISIBLE);
        pbVideoView.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.GONE);

            videoView.setVisibility(View.GONE);
            ivThumbnail.setVisibility(View.VISIBLE);
            ivPlayVideo.setVisibility(View.VISIBLE);
            // video controller
            mediaController = new MediaController(context);
            // set post thumbnail

            if (String.valueOf(mediaUris.get(position)).contains("https://firebasestorage.googleapis.com")){
                // Remote storage URLs are handed to Glide as the Uri object, and every other URI
                // as its string form. Both paths center-crop, cache on disk and show the default
                // image while loading.
                Glide.with(context).load(((Uri) mediaUris.get(position))).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.default_image).into(ivThumbnail);

            } else {
                System.out.println("Final Media URI : position : " + position + " : URI : " + mediaUris.get(position));
                Glide.with(context).load(String.valueOf(mediaUris.get(position))).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.default_image).into(ivThumbnail);
            }
            // The spinner is hidden as soon as the thumbnail load is requested, not when it
            // completes, because Glide loads asynchronously.
            pbVideoView.setVisibility(View.GONE);
            // on click action for play video
            ivPlayVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Playback starts only here. The URI is set on every tap, so playing again
                    // reopens the video from the start.
                    pbVideoView.setVisibility(View.VISIBLE);
                    videoView.setVideoURI((Uri) mediaUris.get(position));
                    videoView.requestFocus();
                    // video is playing
                    ivPlayVideo.setVisibility(View.GONE);
                    ivThumbnail.setVisibility(View.GONE);
                    videoView.setVisibility(View.VISIBLE);
                    videoView.start();
                    // The controller attached is the one in the shared field at tap time, which
                    // may have been created for the most recently built video page.
                    mediaController.setAnchorView(videoView);
                    videoView.setMediaController(mediaController);
                    // wait for  2 second and hide progress bar
                    new Handler().postDelayed(() -> {
                        // Hides the spinner after a fixed 2000 ms whether or not buffering has
                        // ended; the info listener below can show it again.
                        pbVideoView.setVisibility(View.GONE);
                    }, 2000);
                    // show progress bar while buffering

                    videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
                            // Returning true marks the buffering start and end events as handled;
                            // all other info codes return false and are left to the default
                            // handling.
                            if (i == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                                pbVideoView.setVisibility(View.GONE);
                                return true;
                            } else if (i == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                                pbVideoView.setVisibility(View.VISIBLE);
                                return true;
                            }
                            return false;
                        }
                    });
                }
            });

            // When video if finished
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Only the play icon comes back after completion. The VideoView stays visible
                    // in place of the thumbnail, and a tap replays the same URI.
                    ivPlayVideo.setVisibility(View.VISIBLE);
                }
            });


    }

    /**
     * Remove duplicate entries.
     * @param list list that is deduplicated in place
     * @return ArrayList with unique entry.
     */
    public static ArrayList removeDuplicates(ArrayList list) {
        // Create a new LinkedHashSet
        Set set = new LinkedHashSet();
        // Add the elements to set
        set.addAll(list);
        // Clear the list
        list.clear();
        // add the elements of set
        // with no duplicates to the list
        list.addAll(set);
        // return the list
        return list;
    }

    /**
     * Whether the given view is the page for the given key object.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the page key, so an identity comparison
        // is enough.
        return view == object;
    }

    /**
     * Get item count.
     * @return integer.
     */
    @Override
    public int getCount() {
        // A null list gives zero pages, so the pager requests no items.
        return mediaUris== null ? 0 : mediaUris.size();
    }

    /**
     * Instantiate Item.
     * @param view the pager
     * @param position media position
     * @return Object
     */
    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        // The layout is inflated with a null parent, so its root layout parameters are not
        // applied; the view is added to the pager by hand further down.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewItem = inflater.inflate(R.layout.edit_post_image_slider_custom_layout, null);
        ImageView imageView = viewItem.findViewById(R.id.imageView);
        VideoView videoView = viewItem.findViewById(R.id.video_view);
        RelativeLayout rrVideoView = viewItem.findViewById(R.id.rr_video_view);
        ImageView ivPlayVideo = viewItem.findViewById(R.id.iv_play_video);
        ProgressBar pbVideoView = viewItem.findViewById(R.id.pb_video_view);
        ImageView ivThumbnail = viewItem.findViewById(R.id.iv_video_thumbnail);
        LinearLayout sliderDotspanel = viewItem.findViewById(R.id.ll_slider_dots);
        TextView tvPostCount = viewItem.findViewById(R.id.tv_post_count);
        // Every page starts as 1/N, where N is the list size. Each page's listener later rewrites
        // its own counter to the selected position, so all live pages show the same value.
        tvPostCount.setText(String.valueOf("1/" + String.valueOf(mediaUris.size())));
        ImageView ivDeleteMedia = viewItem.findViewById(R.id.iv_delete_media);

        //check media type image or video
        if (((Uri) mediaUris.get(position)).toString().contains(".mp4") || ((Uri) mediaUris.get(position)).toString().contains("video/media") ||
                ((Uri) mediaUris.get(position)).toString().contains("document/video")|| ((Uri) mediaUris.get(position)).toString().contains("Camera/video")||
                ((Uri) mediaUris.get(position)).toString().contains(".mov") || ((Uri) mediaUris.get(position)).toString().contains(".3gp") ||
                ((Uri) mediaUris.get(position)).toString().contains(".mkv") || ((Uri) mediaUris.get(position)).toString().contains(".webm") ||
                ((Uri) mediaUris.get(position)).toString().contains(".avi") || ((Uri) mediaUris.get(position)).toString().contains(".divx") ||
                ((Uri) mediaUris.get(position)).toString().contains(".f4v") || ((Uri) mediaUris.get(position)).toString().contains(".flv") ||
                ((Uri) mediaUris.get(position)).toString().contains(".mpeg") || ((Uri) mediaUris.get(position)).toString().contains(".vob") ||
                ((Uri) mediaUris.get(position)).toString().contains(".wmv") ||((Uri) mediaUris.get(position)).toString().contains(".xvid")) {
            showVideo(imageView, rrVideoView, ivPlayVideo, videoView, pbVideoView, position, ivThumbnail);
        } else {
            //show image
            imageView.setVisibility(View.VISIBLE);
            rrVideoView.setVisibility(View.GONE);
            try {
                // Inside the four listed activities, Picasso loads the URI. In any other context,
                // setImageURI decodes it directly on the calling thread.
                if (context instanceof UserChannel || context instanceof OtherUsersChannel ||
                        context instanceof ActivityPostComments|| context instanceof ActivityEditChannelPost) {
                    try {
                        // Any exception Picasso throws here is printed, and the page is left
                        // without an image.
                        Picasso.get().load(((Uri) mediaUris.get(position))).into(imageView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    imageView.setImageURI((Uri) mediaUris.get(position));
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

        //add slider view
        ((ViewPager) view).addView(viewItem);
        // Every page registers its own listener on the shared pager, so each callback runs once
        // for every live page. The position argument is the pager's current position, not this
        // page's index.
        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //On scroll anywhere this function automatically call and pause the video
                try {
                    // This test checks only ".mp4". For any other URI at the scrolled position,
                    // the shared controller is hidden and this page's video is paused.
                    if (!((Uri)mediaUris.get(position)).toString().contains(".mp4")) {
                        if (mediaController != null) {
                            mediaController.hide();
                        }
                        if (videoView.isPlaying()) {
                            videoView.pause();
                        }
                    } else {
                        // With an mp4 at the scrolled position, the play icon and thumbnail come
                        // back if playback had hidden them, and playback is paused.
                        if (videoView.isPlaying()) {
                            videoView.pause();
                        }
                        if (ivPlayVideo.getVisibility() == View.GONE) {
                            ivThumbnail.setVisibility(View.VISIBLE);
                            ivPlayVideo.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageSelected(int position) {
                //It will call on swipe slider
                System.out.println("Post media : total : "+mediaUris.size());
                System.out.println("Post media : current : "+position);
                String mediaCount = String.valueOf(position+1) + "/" + String.valueOf(mediaUris.size());
                // Example: selecting index 1 of 4 URIs writes 2/4.
                tvPostCount.setText(String.valueOf(mediaCount));

            }

        };
        ((ViewPager) view).addOnPageChangeListener(pageChangeListener);
        // Storing the listener as the view tag lets destroyItem find and unregister exactly this
        // page's listener.
        viewItem.setTag(pageChangeListener);

        //check sliders count
        dotCount = 0;
        try {
            // dotCount and dots are shared fields overwritten on every call. Each page builds its
            // own full set of N inactive dots in its own panel.
            dotCount = getCount();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        dots = new ImageView[dotCount];
        for (int i = 0; i < dotCount; i++) {

            dots[i] = new ImageView(context);
            dots[i].setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.non_active_dot));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // These margins are raw pixel values, 8 on each side, and are not scaled for screen
            // density.
            params.setMargins(8, 0, 8, 0);

            sliderDotspanel.addView(dots[i], params);
        }
        ivDeleteMedia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value this page was built with.
                notifyDelete(position, v);
            }
        });
        return viewItem;
    }

    /**
     * Receives clicks on a slide's delete icon.
     */
    public interface ImageDeleteListener {
        /**
         * view is the tapped delete icon, and position is the index the page had when it was
         * built.
         */
        void onImageDelete(View view, int position);
    }

    /**
     * Removes the destroyed page and its page change listener from the pager.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeOnPageChangeListener((ViewPager.OnPageChangeListener) ((View) object).getTag());
        // The listener is removed before the view, so a detached page no longer receives scroll
        // and selection callbacks.
        container.removeView((View) object);
    }


}
