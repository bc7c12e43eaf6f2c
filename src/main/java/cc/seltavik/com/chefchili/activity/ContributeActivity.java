/*
 * Collects a contributed recipe from three text fields and hands it to the application's recipe
 * store. onCreate fills the name from the "recipe_name" extra when one is given. The submit button
 * checks the fields, saves, confirms with a toast and closes the screen.
 */
package cc.seltavik.com.chefchili.activity;

import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import app.databinding.ContributeRecipeBinding;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.dto.ContributedRecipe;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.anti_inflammatory.R;

/**
 * Takes a recipe from the user: its name (from search, the "recipe_name" extra fills it in), its
 * ingredients and method. The recipe store keeps it until it is sent.
 */
public class ContributeActivity extends BaseDrawerActivity {
    private ContributeRecipeBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.contribute_recipe);
        setupActionBarTitle(getString(R.string.nav_contribute_text));
        AnalyticsTracker.getInstance(this).logScreen("Contribute recipe");
        Bundle extras = getIntent().getExtras();
        // Checked for null so a missing extra leaves the name field empty instead of setting null
        // text.
        if (extras != null && extras.getString("recipe_name") != null) {
            binding.recipeName.setText(extras.getString("recipe_name"));
        }
        binding.submitButton.setOnClickListener(this::onSubmitClicked);
    }

    private void onSubmitClicked(View view) {
        String name = binding.recipeName.getText().toString().trim();
        String ingredients = binding.recipeIngredients.getText().toString().trim();
        String method = binding.recipeMethod.getText().toString().trim();
        // Fields are trimmed first, so one holding only spaces counts as empty and nothing is
        // saved.
        if (name.isEmpty() || ingredients.isEmpty() || method.isEmpty()) {
            AppUtils.showToastRes(this, R.string.enter_text_msg);
            return;
        }
        GlobalApplication.getRecipeStore().saveContributedRecipe(new ContributedRecipe(name, ingredients, method));
        AppUtils.showToastRes(this, R.string.contribute_saved_msg);
        // The screen closes only after a save; on the empty-field path it stays open for
        // correction.
        finish();
    }
}
