/*
 * Binds MealEntry reviews to review_item rows in one of two forms, chosen once by ownReviews.
 * Nothing is acted on here. Each click passes the tapped view and the holder's current adapter
 * position to the ItemClickListener, so the caller can tell the actions apart by the view.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.MealEntry;
import listener.ItemClickListener;

import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.anti_inflammatory.R;

import java.util.ArrayList;

/**
 * Review rows. Other users' reviews show the reviewer with vote and report buttons; the user's own
 * reviews show the recipe instead and open on a tap. Every tap goes to the listener with the view
 * tapped (the row, vote_up, vote_down or report_button).
 */
public class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.ReviewHolder> {

    /**
     * Finds the row's views once per inflated row.
     */
    static class ReviewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final TextView date;
        final RatingBar rating;
        final TextView comment;
        final View actions;
        final TextView voteUp;
        final TextView voteDown;
        final View report;

        ReviewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.reviewer_image);
            name = view.findViewById(R.id.reviewer_name);
            date = view.findViewById(R.id.review_date);
            rating = view.findViewById(R.id.review_rating);
            comment = view.findViewById(R.id.review_comment);
            actions = view.findViewById(R.id.review_actions);
            voteUp = view.findViewById(R.id.vote_up);
            voteDown = view.findViewById(R.id.vote_down);
            report = view.findViewById(R.id.report_button);
        }
    }

    private final Context context;
    private final ArrayList<MealEntry> reviews;
    private final boolean ownReviews;
    private final ItemClickListener listener;

    public ReviewAdapter(Context context, ArrayList<MealEntry> reviews, boolean ownReviews, ItemClickListener listener) {
        this.context = context;
        this.reviews = reviews;
        this.ownReviews = ownReviews;
        this.listener = listener;
    }

    @Override
    public ReviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ReviewHolder(LayoutInflater.from(context).inflate(R.layout.review_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ReviewHolder holder, int position) {
        MealEntry review = reviews.get(position);
        // The timestamp is formatted with the date and time format AppUtils gives for this
        // context.
        holder.date.setText(AppUtils.getDateTimeFormat(context).format(review.getTimestamp()));
        holder.rating.setRating(review.getRating());
        holder.comment.setText(review.getComment());
        // A missing or empty comment hides its text.
        holder.comment.setVisibility(AppUtils.hasText(review.getComment()) ? View.VISIBLE : View.GONE);
        if (ownReviews) {
            holder.name.setText(review.getTermName());
            // The circular default shows first, so a recycled row does not keep an old picture
            // while the recipe image loads.
            holder.image.setImageResource(R.drawable.default_image_circular);
            AppUtils.loadImageWithFallback(context, null, review.getImageName(), holder.image, true);
            // Own reviews have no vote or report buttons.
            holder.actions.setVisibility(View.GONE);
            // The position is read at tap time. It is -1 when the holder has no position, and the
            // listener must allow for that.
            holder.itemView.setOnClickListener(v -> listener.onItemClick(v, holder.getAdapterPosition()));
            // Stops here so the reviewer's name, picture and votes are not bound.
            return;
        }
        // Guests (user type 1) are shown as such; a name that was never saved shows nothing.
        holder.name.setText(review.getUserType() == 1 ? context.getString(R.string.sign_in_guest_text) : review.getUserName());
        // Without a picture URL the default is set directly, so a recycled row drops the last
        // reviewer's picture.
        if (AppUtils.hasText(review.getUserImage())) {
            AppUtils.loadImageUrl(context, review.getUserImage(), holder.image, R.drawable.user_default, true);
        } else {
            holder.image.setImageResource(R.drawable.user_default);
        }
        // Like state 1 is the user's up vote, 2 the down vote.
        holder.voteUp.setText("+ " + review.getVoteUpCount());
        holder.voteUp.setSelected(review.getLikeState() == 1);
        holder.voteDown.setText("- " + review.getVoteDownCount());
        holder.voteDown.setSelected(review.getLikeState() == 2);
        // In this form only the action buttons take taps; the row itself has no click listener.
        holder.actions.setVisibility(View.VISIBLE);
        holder.voteUp.setOnClickListener(v -> listener.onItemClick(v, holder.getAdapterPosition()));
        holder.voteDown.setOnClickListener(v -> listener.onItemClick(v, holder.getAdapterPosition()));
        holder.report.setOnClickListener(v -> listener.onItemClick(v, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return reviews.size();
    }
}
