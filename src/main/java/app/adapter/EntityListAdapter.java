/*
 * Binds MealEntry items to rows that show the name, rating, optional description, formatted time,
 * image and a lock icon. The constructor reads premium status and the unlock-until time from
 * shared preferences once. Both values therefore stay fixed for the adapter's lifetime, and a
 * change to either needs a new adapter. Each row's click goes to the ItemClickListener with the
 * position captured at bind time.
 */
package app.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.anti_inflammatory.R;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import app.model.MealEntry;

import listener.ItemClickListener;

/**
 * Adapter for user entity items showing rating, description, time and lock state.
 */
public class EntityListAdapter extends RecyclerView.Adapter<EntityListAdapter.EntityViewHolder> {

	private final Context context;
	private final ArrayList<MealEntry> items;
	private final LayoutInflater inflater;
	private final ItemClickListener listener;
	/**
	 * Formatter from AppUtils.getDateTimeFormat, built once in the constructor and reused for
	 * every row's time.
	 */
	private final SimpleDateFormat dateFormat;
	private final boolean premiumUser;
	/**
	 * Epoch milliseconds until which every entry counts as unlocked; the default 0 for an absent
	 * key is always in the past.
	 */
	private final long unlockedTillTime;

	public EntityListAdapter(Context context, ArrayList<MealEntry> items, ItemClickListener listener) {
		this.items = items;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.listener = listener;
		SharedPreferences prefs = GlobalApplication.getPreferences(context);
		premiumUser = GlobalApplication.isPremium(prefs);
		unlockedTillTime = prefs.getLong("recipes_unlocked_till_time", 0);
		dateFormat = AppUtils.getDateTimeFormat(context);
	}

	/**
	 * Forwards the tapped row view and its bind-time position unchanged to the listener.
	 */
	private void onItemClick(int position, View tileView) {
		listener.onItemClick(tileView, position);
	}

	@Override
	public EntityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.user_entity_item, parent, false);
		return new EntityViewHolder(view);
	}

	/**
	 * Reads items.get(position) afresh for each field, so the list must not shrink between binding
	 * and these reads.
	 */
	public void bindEntity(EntityViewHolder holder, final int position) {
		holder.itemView.setOnClickListener(view -> onItemClick(position, view));
		AppUtils.setRatingColor(context, holder.ratingBar, items.get(position).getRating());
		holder.ratingBar.setRating(items.get(position).getRating());
		holder.name.setText(items.get(position).getName());
		// The description view is shown only for non-null, non-blank text. For example, "  " trims
		// to length 0 and hides the view, but its text is still set below.
		if (items.get(position).getDescription() != null && items.get(position).getDescription().trim().length() > 0)
			holder.description.setVisibility(View.VISIBLE);
		else
			holder.description.setVisibility(View.GONE);
		holder.description.setText(items.get(position).getDescription());
		// getTime is taken as epoch milliseconds and wrapped in a Timestamp so the shared
		// formatter can print it.
		Timestamp time = new Timestamp(items.get(position).getTime());
		holder.time.setText(dateFormat.format(time));
		// The lock is hidden if any one condition holds: the entry is unlocked, the user is
		// premium, or the current time is still before unlockedTillTime. With unlockedTillTime at
		// 0 the last test never passes.
		if (items.get(position).isUnlocked() || (premiumUser) || (System.currentTimeMillis() < unlockedTillTime)) {
			holder.lockIcon.setVisibility(View.GONE);
		} else {
			holder.lockIcon.setVisibility(View.VISIBLE);
		}
		String imgUrl = items.get(position).getImage();
		// A null image name skips loading; otherwise the trimmed name is passed with the media
		// base URL.
		if (imgUrl != null) {
			AppUtils.loadImageWithFallback(context, "https://media.example/content/", imgUrl.trim(), holder.image, false);
		}

		// Only the last row (position size - 1) gets a 20-pixel bottom margin; setMargins takes
		// pixels, requestLayout applies the changed params, and the cast requires reviewParent to
		// have MarginLayoutParams.
		if (position >= items.size() - 1) {
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.reviewParent.getLayoutParams();
			params.setMargins(0, 0, 0, 20);
			holder.reviewParent.requestLayout();
		}
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onBindViewHolder(EntityViewHolder holder, int position) {
		bindEntity(holder, position);
	}

	/**
	 * Caches each row's views by id once per inflated row, so binding does no lookups.
	 */
	public class EntityViewHolder extends RecyclerView.ViewHolder {

		private final TextView name;
		private final TextView description;
		private final TextView time;
		private final RatingBar ratingBar;
		private final ImageView lockIcon;
		private final RelativeLayout reviewParent;
		private final ImageView image;

		public EntityViewHolder(View itemView) {
			super(itemView);
			name = itemView.findViewById(R.id.entity_name);
			description = itemView.findViewById(R.id.entity_desc);
			time = itemView.findViewById(R.id.time);
			ratingBar = itemView.findViewById(R.id.rateBar);
			lockIcon = itemView.findViewById(R.id.lockItem);
			image = itemView.findViewById(R.id.entity_image);
			reviewParent = itemView.findViewById(R.id.review_parent);
		}
	}
}
