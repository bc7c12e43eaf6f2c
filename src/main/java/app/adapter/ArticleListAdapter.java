/*
 * Binds a list of VideoItem records as article rows in a RecyclerView, inflating every row through
 * data binding from one layout id given as viewType. The constructor loads four typefaces and the
 * screen width once, and bindArticle then fills each row, choosing the header, image height,
 * action button label and body length from the row's position and fields. Taps on the like and
 * action buttons go to the shared FilterSelectionListener with the row position and a flag, false
 * for a like and true for the action button. The context must be an Activity, since the
 * constructor casts it to read the screen width.
 */
package app.adapter;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.ArticleBinding;
import app.model.VideoItem;

import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

import com.seltavik.cc.anti_inflammatory.R;

import java.util.ArrayList;

import callback.AnimationCallback;
import app.listener.FilterSelectionListener;

import resources.ResourceHelper;

public class ArticleListAdapter extends RecyclerView.Adapter {

    final FilterSelectionListener articleListener;
    private final Typeface displayFont;
    private final Typeface montserratMediumFont;
    private final Typeface montserratRegularFont;
    private final Typeface montserratSemiboldFont;
    /**
     * Screen width in pixels, read once at construction; it fixes the image height of the first
     * row.
     */
    private final int screenWidth;
    /**
     * Holds a layout resource id: getItemViewType returns it for every position, and
     * onCreateViewHolder hands the value it receives straight to DataBindingUtil.inflate, so it
     * must name a layout whose generated binding is ArticleBinding.
     */
    private final int viewType;
    final Context context;
    private final ArrayList articles;

    public ArticleListAdapter(int viewType, Context context, ArrayList articles, FilterSelectionListener articleListener) {
        this.viewType = viewType;
        this.context = context;
        this.articles = articles;
        this.articleListener = articleListener;
        displayFont = AppUtils.getTypefaceById(context, R.string.font_playfair_display_medium);
        montserratMediumFont = AppUtils.getTypefaceById(context, R.string.font_montserrat_medium);
        montserratRegularFont = AppUtils.getTypefaceById(context, R.string.font_montserrat_regular);
        montserratSemiboldFont = AppUtils.getTypefaceById(context, R.string.font_montserrat_semibold);
        // Throws ClassCastException if the context passed in is not an Activity.
        screenWidth = AppUtils.getScreenWidth((Activity)context);
    }

    @NonNull
    @Override
    public ArticleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ArticleBinding itemBinding = DataBindingUtil.inflate(inflater, viewType, parent, false);
        return new ArticleViewHolder(itemBinding);
    }

    static class ArticleViewHolder extends RecyclerView.ViewHolder {

        final ArticleBinding binding;

        ArticleViewHolder(@NonNull ArticleBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * For signed-in non-anonymous users the thumb switches to the selected drawable as the 500 ms
     * zoom-fade starts, and the listener is called only when the animation ends, so it runs after
     * the visual change has played out.
     */
    private void onLikeClick(ArticleViewHolder holder, final int position, final View view){
        // Anonymous users skip the like animation
        if (!FirestoreDataHelper.isAnonymousSignedIn()) {
            AppUtils.zoomFadeAnimation(view, 500, new AnimationCallback() {
                @Override
                public void onAnimationStart() {
                    holder.binding.likeButton.setImageDrawable(ResourceHelper.getDrawable(context, R.drawable.icn_thumb_up_selected));
                }

                @Override
                public void onAnimationEnd() {
                    articleListener.onFilterSelected(view, position, false);
                }
            });
        } else {
            articleListener.onFilterSelected(view, position, false);
        }
    }

    private void onReadClick(final int position, final View view){
        articleListener.onFilterSelected(view, position, true);
    }


    /**
     * Called from onBindViewHolder for each visible position; every branch sets both visibility
     * states explicitly because a recycled holder keeps whatever an earlier row set.
     */
    public void bindArticle(ArticleViewHolder holder, final int position) {
        final VideoItem article = (VideoItem)articles.get(position);
        // The rows of ArticleRecipesActivity: the title in name, the date in description, the picture
        // in imageUrl, the text in videoUrl, the recipe id in duration, the place (0 for the article
        // itself) in sortOrder and the like status in id.

        holder.binding.titleText.setTypeface(displayFont);
        holder.binding.headerText.setTypeface(montserratMediumFont);
        holder.binding.labelText.setTypeface(montserratMediumFont);
        holder.binding.bodyText.setTypeface(montserratRegularFont);
        holder.binding.actionButton.setTypeface(montserratSemiboldFont);

        holder.binding.titleText.setText(article.getName());
        holder.binding.headerText.setText(article.getDescription());
        // Only the first row shows the date header.
        holder.binding.headerText.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

        if (article.getName() != null) {
            holder.binding.titleText.setVisibility(View.VISIBLE);
            holder.binding.titleDivider.setVisibility(View.VISIBLE);
        } else {
            holder.binding.titleText.setVisibility(View.GONE);
            holder.binding.titleDivider.setVisibility(View.GONE);
        }

        if (article.getImageUrl() != null) {
            RelativeLayout.LayoutParams params;
            // The first row gets a fixed height of half the screen width, e.g. 1080 px wide gives
            // 540 px; later rows wrap the image's own height.
            int height = position > 0 ? WRAP_CONTENT : (int)(screenWidth * 0.5);
            params = new RelativeLayout.LayoutParams(MATCH_PARENT, height);

            holder.binding.articleImage.setLayoutParams(params);
            AppUtils.loadImageWithFallback(context,
                    "https://storage.googleapis.com/example_bucket/article/",
                    article.getImageUrl(), holder.binding.articleImage, false);
            holder.binding.articleImage.setVisibility(View.VISIBLE);
        } else {
            // Height 0 plus GONE keeps a recycled row from holding space left by an earlier row's
            // image.
            holder.binding.articleImage.setLayoutParams(new RelativeLayout.LayoutParams(MATCH_PARENT, 0));
            holder.binding.articleImage.setVisibility(View.GONE);
        }

        int maxLines;
        // A sortOrder of 0 hides the button and allows up to 100 body lines; other rows show a
        // button, labelled for recipes with 4 lines when duration is positive, otherwise labelled
        // for the store with 20 lines.
        if (article.getSortOrder() == 0) {
            holder.binding.actionButton.setVisibility(View.GONE);
            maxLines = 100;
        } else {
            holder.binding.actionButton.setVisibility(View.VISIBLE);
            if (article.getDuration() > 0) {
                holder.binding.actionButton.setText(context.getString(R.string.get_recipes));
                maxLines = 4;
            } else {
                holder.binding.actionButton.setText(context.getString(R.string.get_app_from_store));
                maxLines = 20;
            }
        }

        holder.binding.bodyText.setText(article.getVideoUrl());
        holder.binding.bodyText.setMaxLines(maxLines);
        // Text past the chosen line count is cut with an ellipsis at the end.
        holder.binding.bodyText.setEllipsize(TextUtils.TruncateAt.END);

        // Footer and spacer appear only on the last row, e.g. position 4 of a 5-item list.
        holder.binding.footerView.setVisibility(position == articles.size()-1 ? View.VISIBLE : View.GONE);
        holder.binding.footerSpace.setVisibility(position == articles.size()-1 ? View.VISIBLE : View.GONE);

        // An id of 1 marks the article as already liked, so the text changes and the like button
        // is hidden.
        if (article.getId() == 1) {
            holder.binding.likeText.setText(R.string.liked_article);
            holder.binding.likeButton.setVisibility(View.GONE);
        } else {
            holder.binding.likeText.setText(R.string.like_article);
            holder.binding.likeButton.setVisibility(View.VISIBLE);
        }

        // Listeners are set on every bind so the lambdas capture this bind's position rather than
        // one from a row the holder showed before.
        holder.binding.likeButton.setOnClickListener(v -> onLikeClick(holder, position, v));
        holder.binding.actionButton.setOnClickListener(v -> onReadClick(position, v));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return articles == null ? 0 : articles.size();
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever returns ArticleViewHolder, so this cast holds for holders
        // created by this adapter.
        ArticleViewHolder articleHolder = (ArticleViewHolder) holder;
        bindArticle(articleHolder, position);
    }
}
