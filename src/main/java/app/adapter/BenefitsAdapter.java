/*
 * Binds a list of Benefits into a RecyclerView as alternating rows, each with a text and an asset
 * image on one side of the row. onCreateViewHolder inflates the row, BenefitHolder looks up the
 * views of both sides once, and onBindViewHolder hands each position to bindBenefit. bindBenefit
 * fills one side, hides the other and plays a slide animation. Tapping the text opens an
 * AlertDialog with the benefit's full text. imageName and imageDrawable are fields shared by all
 * binds and are overwritten on each one.
 */
package app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.seltavik.com.chefchili.dto.Benefits;

import com.seltavik.cc.anti_inflammatory.R;

import java.io.InputStream;
import java.util.ArrayList;

public class BenefitsAdapter extends RecyclerView.Adapter {

    /**
     * Holds the left and right sets of views together, because the same row layout serves even and
     * odd positions and bindBenefit picks one side per bind.
     */
    public static class BenefitHolder extends RecyclerView.ViewHolder {

        TextView leftText;

        TextView rightText;

        RelativeLayout leftLayout;

        RelativeLayout rightLayout;

        ImageView leftImage;

        ImageView rightImage;

        public BenefitHolder(View view) {
            super(view);
            this.leftText = view.findViewById(R.id.benefits_text_left);
            this.rightText = view.findViewById(R.id.benefits_text_right);
            this.leftLayout = view.findViewById(R.id.left_layout);
            this.rightLayout = view.findViewById(R.id.right_layout);
            this.leftImage = view.findViewById(R.id.left_image);
            this.rightImage = view.findViewById(R.id.right_image);
        }
    }

    Context context;
    
    /**
     * Elements are cast to Benefits wherever they are read, so every element must be a Benefits.
     */
    ArrayList items;
    
    String imageName = null;
    
    Drawable imageDrawable = null;

    public BenefitsAdapter(ArrayList arrayList, Context context) {
        this.items = arrayList;
        this.context = context;
    }

    /**
     * The position is the one captured when the row was bound, so the dialog shows the text of the
     * item bound to that row.
     */
    private void onLeftTextClicked(int i, View view) {
        showMessage(((Benefits) this.items.get(i)).getText());
    }

    private void onRightTextClicked(int i, View view) {
        showMessage(((Benefits) this.items.get(i)).getText());
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void startAnimation(View view, int i) {
        view.startAnimation(AnimationUtils.loadAnimation(this.context, i));
    }

    /**
     * Builds and shows a new dialog on each call; its single OK button only dismisses it.
     */
    private void showMessage(String str) {
        new AlertDialog.Builder(this.context).setMessage(str).setPositiveButton(R.string.ok_all_caps, (dialog, which) -> dismissDialog(dialog, which)).show();
    }

    // Even positions show the benefit on the left side, odd positions on the right side
    public void bindBenefit(BenefitHolder benefitHolder, int i) {
        // inDensity 240 tells the decoder the asset images are at that density; with no TypedValue
        // passed, createFromResourceStream scales them to the screen density, so on a 480 dpi
        // screen a 100 px image comes out at 200 px.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDensity = 240;
        if (i % 2 == 0) {
            benefitHolder.leftText.setText(((Benefits) this.items.get(i)).getText());
            benefitHolder.leftText.setOnClickListener(view -> onLeftTextClicked(i, view));
            // The unused side is hidden but keeps its space; the used side is shown.
            benefitHolder.rightLayout.setVisibility(View.INVISIBLE);
            benefitHolder.leftLayout.setVisibility(View.VISIBLE);
            try {
                this.imageName = ((Benefits) this.items.get(i)).getImageName();
                if (this.imageName == null) {
                    // Items without an image name use the default image from the same assets
                    // folder, i.e. benefits_images/default_benefit.png.
                    this.imageName = "default_benefit.png";
                }
                // The stream is closed once the drawable has been created.
                try (InputStream stream = this.context.getResources().getAssets().open("benefits_images/" + this.imageName)) {
                    this.imageDrawable = Drawable.createFromResourceStream(this.context.getResources(), null, stream, null, options);
                }
            } catch (Exception e) {
                // A missing or unreadable asset is only logged; the row still gets its text,
                // visibility and animation.
                e.printStackTrace();
            }
            benefitHolder.leftImage.setImageDrawable(this.imageDrawable);
            // Runs on every bind, so the slide plays again whenever a recycled row is rebound
            // while scrolling.
            startAnimation(benefitHolder.leftLayout, R.anim.slide_out_right);
            return;
        }
        benefitHolder.rightText.setText(((Benefits) this.items.get(i)).getText());
        benefitHolder.rightText.setOnClickListener(view -> onRightTextClicked(i, view));
        // Both visibilities are set on each bind because a recycled holder may still show the left
        // side from an even position.
        benefitHolder.leftLayout.setVisibility(View.INVISIBLE);
        benefitHolder.rightLayout.setVisibility(View.VISIBLE);
        try {
            this.imageName = ((Benefits) this.items.get(i)).getImageName();
            if (this.imageName == null) {
                this.imageName = "default_benefit.png";
            }
            try (InputStream stream = this.context.getResources().getAssets().open("benefits_images/" + this.imageName)) {
                this.imageDrawable = Drawable.createFromResourceStream(this.context.getResources(), null, stream, null, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        benefitHolder.rightImage.setImageDrawable(this.imageDrawable);
        startAnimation(benefitHolder.rightLayout, R.anim.slide_out_left);
    }

    @Override
    public BenefitHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new BenefitHolder(LayoutInflater.from(this.context).inflate(R.layout.one_item_benefits_list, null));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindBenefit((BenefitHolder) holder, i);
    }
}
