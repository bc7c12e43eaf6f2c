/*
 * Shows articles, stored as RecipeInfo items, as cards with a title, subtitle, description, an
 * optional header image and a "read more" link whose taps go to an ItemClickListener. Every row
 * uses the single layout resource passed in as viewType. getItemViewType returns that id for every
 * position, and onCreateViewHolder inflates it through data binding. The four typefaces and the
 * screen width are read once in the constructor and reused on every bind, so each bind only
 * applies them and fills in text and the image.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.ArticleItemBinding;
import listener.ItemClickListener;
import app.model.RecipeInfo;

import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.anti_inflammatory.R;

import java.util.ArrayList;

public class ArticleAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final ArrayList articles;
    private final ItemClickListener listener;
    /**
     * Read through an Activity cast, so the context must be an Activity. It sizes the header
     * image.
     */
    private final int screenWidth;
    /**
     * Holds a layout resource id, not a category code, and is returned for every position.
     */
    private final int viewType;
    /**
     * Typefaces are resolved once here rather than on each bind.
     */
    private final Typeface playfairMedium;
    private final Typeface montserratMedium;
    private final Typeface montserratRegular;
    private final Typeface montserratSemibold;

    public ArticleAdapter(int viewType, Context context,
                          ArrayList articles, ItemClickListener listener) {
        this.viewType = viewType;
        this.context = context;
        this.articles = articles;
        this.listener = listener;
        this.playfairMedium = AppUtils.getTypefaceById(context, R.string.font_playfair_display_medium);
        this.montserratMedium = AppUtils.getTypefaceById(context, R.string.font_montserrat_medium);
        this.montserratRegular = AppUtils.getTypefaceById(context, R.string.font_montserrat_regular);
        this.montserratSemibold = AppUtils.getTypefaceById(context, R.string.font_montserrat_semibold);
        this.screenWidth = AppUtils.getScreenWidth((Activity) context);
    }

    private void onItemClick(int position, View view) {
        listener.onItemClick(view, position);
    }

    // the view type is the layout resource to inflate
    @Override
    public ArticleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        ArticleItemBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()), viewType, parent, false);
        return new ArticleHolder(binding);
    }

    public void bindArticle(ArticleHolder holder, final int position) {
        // The list is raw, so each element is cast to RecipeInfo here.
        final RecipeInfo article = (RecipeInfo) articles.get(position);

        holder.binding.titleText.setTypeface(playfairMedium);
        holder.binding.subtitleText.setTypeface(montserratMedium);
        holder.binding.labelText.setTypeface(montserratMedium);
        holder.binding.descriptionText.setTypeface(montserratRegular);
        holder.binding.readMoreText.setTypeface(montserratSemibold);

        // The article list's RecipeInfo holds the title in name, the date in imageUrl, the picture
        // in description and the text in category (see ArticleListActivity.openArticle).
        holder.binding.titleText.setText(article.getName());
        holder.binding.subtitleText.setText(article.getImageUrl());
        holder.binding.descriptionText.setText(article.getCategory());

        // A null picture name hides the image. Any non-null name is loaded from the article media
        // folder.
        if (article.getDescription() != null) {
            holder.binding.articleImage.setVisibility(View.VISIBLE);
            // Full width, and height is half the screen width: a 1080 px screen gives a 540 px
            // image.
            holder.binding.articleImage.setLayoutParams(
                    new RelativeLayout.LayoutParams(
                            -1, (int) (screenWidth * 0.5)));
            AppUtils.loadImageWithFallback(context, "https://storage.googleapis.com/sample_media/article/",
                    article.getDescription(), holder.binding.articleImage, false);
        } else {
            // Zero size together with GONE, so a recycled card that showed an image leaves no gap.
            holder.binding.articleImage.setLayoutParams(
                    new RelativeLayout.LayoutParams(0, 0));
            holder.binding.articleImage.setVisibility(View.GONE);
        }

        // Only the read-more text is clickable, and it reports the position captured at bind time.
        holder.binding.readMoreText.setOnClickListener(v -> onItemClick(position, v));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return articles == null ? 0 : articles.size();
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindArticle((ArticleHolder) holder, position);
    }

    /**
     * Keeps the generated binding so bindArticle reaches its views without findViewById.
     */
    static class ArticleHolder extends RecyclerView.ViewHolder {
        final ArticleItemBinding binding;

        ArticleHolder(ArticleItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
