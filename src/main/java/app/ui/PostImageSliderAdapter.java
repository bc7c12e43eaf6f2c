/*
 * Builds the pages of a ViewPager that shows a post's media, each page holding either an image or
 * a video thumbnail with a play icon, chosen by substring tests on its URI. The constructor
 * appends the second list to the first and deduplicates the result in place. A page's image,
 * video, thumbnail, play and progress views live in shared fields that each instantiateItem call
 * overwrites. showVideo captures them in final locals, and the play click copies them back before
 * playVideo runs, so playback acts on the tapped page. pauseVideo acts on whichever video view the
 * field holds, and delete taps report the position and URI to the MediaDeleteListener.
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

import androidx.appcompat.content.res.AppCompatResources;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cc.seltavik.com.chefchili.userChannel.activity.ActivityPostComments;
import cc.seltavik.com.chefchili.userChannel.activity.OtherUsersChannel;
import cc.seltavik.com.chefchili.userChannel.activity.UserChannel;
import cc.seltavik.com.chefchili.utils.CustomVideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.seltavik.cc.anti_inflammatory.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class PostImageSliderAdapter extends PagerAdapter {

    private final Context context;
    /**
     * Page URIs, each cast to Uri when read. After construction this may be the caller's own list,
     * with the second list appended and duplicates removed.
     */
    private ArrayList mediaUris;
    private final ArrayList mediaList;
    private LayoutInflater inflater;
    private ImageView dots[];
    private int dotCount = 0;
    /**
     * Replaced for each video page built by showVideo, then set back to a page's own instance when
     * that page's play icon is tapped.
     */
    private MediaController mediaController;
    /**
     * This field and the view fields below point at the last page built, or at the page whose play
     * icon was tapped most recently.
     */
    private ImageView playButton;
    private final MediaDeleteListener mDeleteListener;
    private ImageView thumbnail;
    private ProgressBar progressBar;
    private RelativeLayout videoLayout;
    private ImageView imageView;
    private CustomVideoView videoView;
    /**
     * Chosen once in the constructor and applied to the delete icon of every page.
     */
    private final boolean showDelete;

    // Constructor
    public PostImageSliderAdapter(Context context, ArrayList  mediaUris,  ArrayList arrayList, MediaDeleteListener deleteListener, boolean showDeleteIcon) {
        this.context = context;
        this.mediaUris = mediaUris;
        this.mediaList = arrayList;
        this.mDeleteListener = deleteListener;
        this.showDelete = showDeleteIcon;
        // The merge happens only when the second list is non-null: a null first list is replaced
        // by a new one, the second list is appended, and duplicates are removed in place. Example:
        // [a, b] plus [b, c] gives [a, b, b, c], then [a, b, c]. With a null second list, the
        // first list is used as given, with no deduplication.
        if(arrayList!=null) {
            if (mediaUris==null){
                this.mediaUris = new ArrayList();
            }
            this.mediaUris.addAll(arrayList);
            this.mediaUris = removeDuplicates(this.mediaUris);
        }
    }
    //Delete media item
    private void notifyDelete(int position,View view) {
        // The URI is looked up at tap time, using the position captured when the page was built.
        mDeleteListener.onMediaDelete(view, position, ((Uri) mediaUris.get(position)));
    }
    //Hide progress bar
    private void hideProgress() {
        // Reads the progressBar field when the delayed call runs, which is the bar of the page
        // whose play icon was last tapped.
        progressBar.setVisibility(View.GONE);
    }

    //Play video on click
    private void playVideo(int position,View view) {
        // These fields are set to the tapped page's views by its play button before this is called.
        progressBar.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.GONE);
        thumbnail.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);

        try {
            if (videoView!=null) {
                // Stopping first releases any earlier playback on this view before the new URI is
                // set.
                videoView.stopPlayback();
                videoView.setVideoURI((Uri) mediaUris.get(position));
                mediaController.setAnchorView(videoView);
                videoView.setMediaController(mediaController);
                videoView.requestFocus();
                videoView.start();
                // wait for  2 second and hide progress bar
                new Handler().postDelayed(() -> hideProgress(), 2000);
            }}catch (Exception e){
            e.printStackTrace();
        }
    }


    // Load video and display
    private void showVideo(int position) {
        // Works on the views the fields hold now, which instantiateItem has just pointed at the
        // new page.
        imageView.setVisibility(View.GONE);
        videoLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.GONE);

        videoView.setVisibility(View.GONE);
        thumbnail.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.VISIBLE);
        // video controller
        mediaController = new MediaController(context);
        // set post thumbnail

        if (String.valueOf(mediaUris.get(position)).contains("https://firebasestorage.googleapis.com")){
            // Remote storage URLs are handed to Glide as the Uri object and other URIs as strings;
            // both paths center-crop, cache on disk and show the default image while loading.
            Glide.with(context).load(((Uri) mediaUris.get(position))).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.default_image).into(thumbnail);

        } else {
            System.out.println("Final Media URI : position : " + position + " : URI : " + mediaUris.get(position));
            Glide.with(context).load(String.valueOf(mediaUris.get(position))).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.default_image).into(thumbnail);
        }
        // Hidden as soon as the thumbnail load is requested, because Glide finishes
        // asynchronously.
        progressBar.setVisibility(View.GONE);

        // Per-page copies of the fields. Building neighbouring pages overwrites the fields, so the
        // click handler needs its own references to this page's views.
        final ImageView pagePlayButton = playButton;
        final ImageView pageThumbnail = thumbnail;
        final ProgressBar pageProgressBar = progressBar;
        final CustomVideoView pageVideoView = videoView;
        final MediaController pageMediaController = mediaController;
        // on click action for play video
        playButton.setOnClickListener((view) -> {
            // The fields are restored first, so that playVideo, hideProgress and the listeners
            // below act on the tapped page's views.
            playButton = pagePlayButton;
            thumbnail = pageThumbnail;
            progressBar = pageProgressBar;
            videoView = pageVideoView;
            mediaController = pageMediaController;
            playVideo(position,view);

        });

        // show progress bar while buffering
        videoView.setOnInfoListener((MediaPlayer.OnInfoListener) (mediaPlayer, i, i1) -> {
            // progressBar is read from the field when the event arrives, so it is the bar of
            // whichever page the field holds at that time.
            if (i == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                progressBar.setVisibility(View.GONE);
                System.out.println("setOnInfoListener video end");

                return true;
            } else if (i == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                progressBar.setVisibility(View.VISIBLE);
                System.out.println("setOnInfoListener video start");
                return true;
            }
            return false;
        });

        // onPlay hides the play icon held in the field, while onPause leaves the views unchanged.
        videoView.setPlayPauseListener(new CustomVideoView.PlayPauseListener() {
            @Override
            public void onPlay() {
                playButton.setVisibility(View.GONE);
            }

            @Override
            public void onPause()  {

            }
        });


        // When video if finished
        videoView.setOnCompletionListener((MediaPlayer.OnCompletionListener) mp -> {
            // Shows the play icon held in the field when playback completes.
            playButton.setVisibility(View.VISIBLE);

        });


    }

    /**
     * Remove duplicate entry
     * @param list list that is deduplicated in place
     * @return ArrayList of non-duplicate entry.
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
     * Pause video.
     */
    public void pauseVideo(){
        // Does nothing until some page has been built. A playing video has its controller hidden
        // and is paused. Then the video in the field is stopped in either case, which releases its
        // player, so the next play goes through setVideoURI again. Each step has its own catch, so
        // one failure does not skip the later steps.
        if (videoView !=null) {
            if (videoView.isPlaying()){
                System.out.println("Video pause call while video playing");
                try {
                    if (mediaController!=null){
                        mediaController.hide();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    videoView.pause();
                }catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            try {
                videoView.stopPlayback();
            } catch (Exception e) {
                System.out.println("Video pause outer issue: "+e);

            }
        }
    }

    /**
     * Whether the given view is the page for the given key object.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view as its key, so an identity comparison is enough.
        return view == object;
    }

    /**
     * Get item count.
     * @return integer.
     */
    @Override
    public int getCount() {
        // A null list gives zero pages.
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
        View viewItem = inflater.inflate(R.layout.post_image_slider_custom_layout, null);
        // From here the shared fields point at this page's views, until another page is built or a
        // play tap restores an earlier page's views.
        imageView = viewItem.findViewById(R.id.imageView);
        videoView = viewItem.findViewById(R.id.video_view);
        videoLayout = viewItem.findViewById(R.id.rr_video_view);
        playButton = viewItem.findViewById(R.id.iv_play_video);
        progressBar = viewItem.findViewById(R.id.pb_video_view);
        thumbnail = viewItem.findViewById(R.id.iv_video_thumbnail);
        LinearLayout sliderDotspanel = viewItem.findViewById(R.id.ll_slider_dots);
        TextView tvPostCount = viewItem.findViewById(R.id.tv_post_count);
        // Starts as 1/N; this page's listener later rewrites it to the selected position.
        tvPostCount.setText(String.valueOf("1/" + String.valueOf(mediaUris.size())));
        ImageView ivDeleteMedia = viewItem.findViewById(R.id.iv_delete_media);
        // Hidden unless the constructor flag asked for delete icons.
        if(showDelete){
            ivDeleteMedia.setVisibility(View.VISIBLE);
        }
        else {  ivDeleteMedia.setVisibility(View.GONE);
        }

        //check media type image or video
        if (((Uri) mediaUris.get(position)).toString().contains(".mp4") || ((Uri) mediaUris.get(position)).toString().contains("video/media") ||
                ((Uri) mediaUris.get(position)).toString().contains("document/video")|| ((Uri) mediaUris.get(position)).toString().contains("Camera/video")||
                ((Uri) mediaUris.get(position)).toString().contains(".mov") || ((Uri) mediaUris.get(position)).toString().contains(".3gp") ||
                ((Uri) mediaUris.get(position)).toString().contains(".mkv") || ((Uri) mediaUris.get(position)).toString().contains(".webm") ||
                ((Uri) mediaUris.get(position)).toString().contains(".avi") || ((Uri) mediaUris.get(position)).toString().contains(".divx") ||
                ((Uri) mediaUris.get(position)).toString().contains(".f4v") || ((Uri) mediaUris.get(position)).toString().contains(".flv") ||
                ((Uri) mediaUris.get(position)).toString().contains(".mpeg") || ((Uri) mediaUris.get(position)).toString().contains(".vob") ||
                ((Uri) mediaUris.get(position)).toString().contains(".wmv") ||((Uri) mediaUris.get(position)).toString().contains(".xvid")) {
            showVideo(position);
        } else {
            //show image
            imageView.setVisibility(View.VISIBLE);
            videoLayout.setVisibility(View.GONE);
            try {
                // Inside the three listed activities, Glide loads the URI. Elsewhere, setImageURI
                // decodes it directly on the calling thread.
                if (context instanceof UserChannel || context instanceof OtherUsersChannel ||
                        context instanceof ActivityPostComments) {
                    Glide.with(context).load(((Uri) mediaUris.get(position))).into(imageView);
                } else {
                    imageView.setImageURI((Uri) mediaUris.get(position));
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

        //add slider view
        ((ViewPager) view).addView(viewItem);
        // Each page adds its own listener to the shared pager, so a callback runs once for every
        // live page. Its position argument is the pager's position, not this page's index.
        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //On scroll anywhere this function automatically call and pause the video
                try {
                    // Scrolling pauses and stops the video in the field, whatever page it belongs
                    // to; at an ".mp4" position the play icon and thumbnail also come back.
                    if (!((Uri)mediaUris.get(position)).toString().contains(".mp4")) {
                        if (mediaController != null) {
                            mediaController.hide();
                        }
                        pauseVideo();

                    } else {
                        pauseVideo();
                        if (playButton.getVisibility() == View.GONE) {
                            thumbnail.setVisibility(View.VISIBLE);
                            playButton.setVisibility(View.VISIBLE);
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
                System.out.println("Post media : current : "+position + " of total : "+mediaUris.size());
                // Example: selecting index 2 of 3 URIs writes 3/3.
                String mediaCount = String.valueOf(position + 1) + "/" + String.valueOf(mediaUris.size());
                tvPostCount.setText(String.valueOf(mediaCount));

            }
        };
        // Storing the listener as the view tag lets destroyItem unregister exactly this page's
        // listener.
        viewItem.setTag(pageChangeListener);
        ((ViewPager) view).addOnPageChangeListener(pageChangeListener);

        //delete media listener
        ivDeleteMedia.setOnClickListener((v) -> {
            // position is the value this page was built with.
            notifyDelete(position,v);
        });
        //check sliders count
        dotCount=0;
        try {
            // dotCount and dots are shared fields overwritten on each call. Each page builds its
            // own N inactive dots in its own panel.
            dotCount = getCount();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        dots = new ImageView[dotCount];

        for (int i = 0; i < dotCount; i++) {

            dots[i] = new ImageView(context);
            dots[i].setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.non_active_dot));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // These margins are raw pixels, 8 on each side, and are not scaled for screen density.
            params.setMargins(8, 0, 8, 0);

            sliderDotspanel.addView(dots[i], params);
        }
        return viewItem;
    }


    /**
     * Removes the destroyed page and its page change listener from the pager.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeOnPageChangeListener((ViewPager.OnPageChangeListener) ((View) object).getTag());
        // The listener is removed before the view, so a detached page no longer receives pager
        // callbacks.
        container.removeView((View) object);
    }


    /**
     * Receives clicks on a slide's delete icon.
     */
    public interface MediaDeleteListener {
        /**
         * view is the tapped delete icon, position is the page's index at build time, and uri is
         * read from the list at that index when the tap happens.
         */
        void onMediaDelete(View view, int position,Uri uri);

    }
}
