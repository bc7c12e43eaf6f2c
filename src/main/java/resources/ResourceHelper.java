package resources;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * Loads drawables, vector ones included, on every API level.
 */
public final class ResourceHelper {
    private ResourceHelper() {
    }

    /**
     * Goes through AppCompatResources rather than Context.getDrawable, so vector drawables also
     * load on older API levels.
     */
    public static Drawable getDrawable(Context context, int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }
}
