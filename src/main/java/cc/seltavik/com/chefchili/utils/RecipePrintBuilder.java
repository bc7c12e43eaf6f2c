/*
 * Builds one printable HTML document in a single StringBuilder pass, in a fixed order: the title,
 * an optional local image, the description and the tag values, then the ingredient list, the
 * method and the nutrient table. Each of the last three appears only when its flag is set and it
 * has content. Recipe text goes through escape, so markup characters in names or notes print as
 * text, while the tags this class writes stay HTML. The builder keeps no state, so one instance
 * can serve any number of calls.
 */
package cc.seltavik.com.chefchili.utils;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.model.MetricEntry;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.dto.Ingredient;
import cc.seltavik.com.chefchili.dto.TagsKeyVal;

import com.seltavik.cc.anti_inflammatory.R;

/**
 * Builds the HTML page that is printed for a recipe: name, image, description, tags, and the
 * sections the user ticked (ingredients, method, nutrients).
 */
public class RecipePrintBuilder {

    /**
     * ingredients must hold Ingredient objects, tags must hold TagsKeyVal objects and nutrients
     * must hold MetricEntry objects, because each element is cast. conversions is passed to
     * QuantityFormatter as its unit list, and metric turns on its metric conversion.
     */
    public String buildHtml(Activity activity, String name, String imageName, String description, int servings,
                            ArrayList ingredients, ArrayList tags, String method, List nutrients,
                            boolean printIngredients, boolean printMethod, boolean printNutrients,
                            boolean metric, ArrayList conversions) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"UTF-8\"></head>"
                + "<body style=\"font-family:sans-serif;\">");
        html.append("<h1>").append(escape(name)).append("</h1>");
        if (!TextUtils.isEmpty(imageName)) {
            // The image name is appended directly to the directory string. The img tag is written
            // only when that file exists, and it points to the file through a file: uri.
            File image = new File(GlobalApplication.getImageDirectory(activity) + imageName);
            if (image.exists()) {
                html.append("<img style=\"max-width:100%;\" src=\"").append(Uri.fromFile(image)).append("\"/>");
            }
        }
        if (!TextUtils.isEmpty(description)) {
            html.append("<p>").append(escape(description)).append("</p>");
        }
        if (tags != null && !tags.isEmpty()) {
            html.append("<p><i>");
            for (Object tag : tags) {
                List values = ((TagsKeyVal) tag).getValues();
                if (values != null && !values.isEmpty()) {
                    // Each tag's values are joined with commas, and tags are separated by a
                    // non-breaking space. A tag with null or empty values adds nothing.
                    html.append(escape(TextUtils.join(", ", values))).append(" &nbsp; ");
                }
            }
            html.append("</i></p>");
        }
        if (printIngredients && ingredients != null && !ingredients.isEmpty()) {
            QuantityFormatter formatter = new QuantityFormatter();
            Locale locale = AppUtils.getLocaleForPrefs(GlobalApplication.getPreferences(activity), true);
            html.append("<h2>").append(escape(activity.getString(R.string.ingredients_tab_name)))
                    .append(" (").append(servings).append(")</h2><ul>");
            for (Object item : ingredients) {
                Ingredient ingredient = (Ingredient) item;
                html.append("<li>").append(escape(AppUtils.capitalizeWords(ingredient.getName(), "")))
                        .append(" &ndash; ")
                        .append(escape(formatter.format(metric, ingredient.getQuantity(), ingredient.getUnit(), conversions, locale)))
                        .append("</li>");
            }
            html.append("</ul>");
        }
        if (printMethod && !TextUtils.isEmpty(method)) {
            // The method is escaped before its newlines become <br/>, so the inserted breaks are
            // not escaped themselves.
            html.append("<h2>").append(escape(activity.getString(R.string.method_tab_name))).append("</h2><p>")
                    .append(escape(method).replace("\n", "<br/>")).append("</p>");
        }
        if (printNutrients && nutrients != null && !nutrients.isEmpty()) {
            html.append("<h2>").append(escape(activity.getString(R.string.nutrients_title_msg))).append("</h2><table>");
            for (Object item : nutrients) {
                MetricEntry entry = (MetricEntry) item;
                // A nutrient's formatted value is used when present; the raw value is used only
                // when the formatted one is null.
                String value = entry.getFormattedValue() != null ? entry.getFormattedValue() : entry.getValue();
                html.append("<tr><td>").append(escape(entry.getLabel())).append("</td><td>").append(escape(value))
                        .append(" ").append(escape(entry.getUnit())).append("</td></tr>");
            }
            html.append("</table>");
        }
        return html.append("</body></html>").toString();
    }

    private static String escape(String text) {
        return text == null ? "" : TextUtils.htmlEncode(text);
    }
}
