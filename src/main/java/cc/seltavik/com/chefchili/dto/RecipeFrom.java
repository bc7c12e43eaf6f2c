/*
 * Carries, as a Parcelable, the origin string and the optional filter map, id list, recipe list
 * and feature image URL that one screen hands to the recipe list screen. A RecipeFromBuilder fixes
 * the origin in its constructor and takes the other four through chained setters. build() passes
 * the builder to the private constructor, which copies its values into final fields. writeToParcel
 * and the Parcel constructor must keep the same field order, since the parcel holds no keys.
 */
package cc.seltavik.com.chefchili.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Tells the recipe list screen where it was opened from and what to show: the tag filters, the
 * recipe ids or the recipes themselves, and the feature image.
 */
public class RecipeFrom implements Parcelable {
    private final String from;
    private final HashMap filters;
    private final ArrayList recipeIds;
    private final ArrayList recipes;
    private final String featureImageUrl;

    /**
     * Any value the builder was never given stays null here.
     */
    private RecipeFrom(RecipeFromBuilder builder) {
        this.from = builder.from;
        this.filters = builder.filters;
        this.recipeIds = builder.recipeIds;
        this.recipes = builder.recipes;
        this.featureImageUrl = builder.featureImageUrl;
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them: string, map, list,
     * list, string; swapping two reads would mix up the values. The class's own loader is passed
     * so the map and list elements can be rebuilt.
     */
    protected RecipeFrom(Parcel in) {
        ClassLoader loader = RecipeFrom.class.getClassLoader();
        from = in.readString();
        filters = in.readHashMap(loader);
        recipeIds = in.readArrayList(loader);
        recipes = in.readArrayList(loader);
        featureImageUrl = in.readString();
    }

    public static final Creator<RecipeFrom> CREATOR = new Creator<RecipeFrom>() {
        @Override
        public RecipeFrom createFromParcel(Parcel in) {
            return new RecipeFrom(in);
        }

        @Override
        public RecipeFrom[] newArray(int size) {
            return new RecipeFrom[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(from);
        dest.writeMap(filters);
        dest.writeList(recipeIds);
        dest.writeList(recipes);
        dest.writeString(featureImageUrl);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public String getFrom() {
        return from;
    }

    public HashMap getFilters() {
        return filters;
    }

    public ArrayList getRecipeIds() {
        return recipeIds;
    }

    public ArrayList getRecipes() {
        return recipes;
    }

    public String getFeatureImageUrl() {
        return featureImageUrl;
    }

    public static class RecipeFromBuilder {
        private final String from;
        private HashMap filters;
        private ArrayList recipeIds;
        private ArrayList recipes;
        private String featureImageUrl;

        /**
         * The origin is the only value required; everything else is optional.
         */
        public RecipeFromBuilder(String from) {
            this.from = from;
        }

        public RecipeFromBuilder setFilters(HashMap filters) {
            this.filters = filters;
            return this;
        }

        public RecipeFromBuilder withRecipeIds(ArrayList recipeIds) {
            this.recipeIds = recipeIds;
            return this;
        }

        public RecipeFromBuilder setRecipes(ArrayList recipes) {
            this.recipes = recipes;
            return this;
        }

        public RecipeFromBuilder setFeatureImageUrl(String featureImageUrl) {
            this.featureImageUrl = featureImageUrl;
            return this;
        }

        public RecipeFrom build() {
            return new RecipeFrom(this);
        }
    }
}
