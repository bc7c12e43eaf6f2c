package cc.seltavik.com.chefchili.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.model.FoodItem;

/**
 * Writes an ingredient amount as "quantity unit". With the metric (MKS) system chosen, amounts
 * in cups, spoons, ounces, pounds, pints, quarts, gallons and inches are converted to ml, g or
 * cm. The unit list, when given (it is null for English), holds the translated unit names:
 * a unit whose id matches is shown by its note.
 */
public class QuantityFormatter {
    /**
     * Keys are lower-case English unit names. Each value holds {metric amount per unit, metric
     * unit}.
     */
    private static final Map<String, Object[]> METRIC = new HashMap<>();

    static {
        // Each factor is the metric amount for one unit; for example, 1 cup is 236.588 ml.
        addMetric(236.588, "ml", "cup", "cups");
        addMetric(14.787, "ml", "tbsp", "tablespoon", "tablespoons");
        addMetric(4.929, "ml", "tsp", "teaspoon", "teaspoons");
        addMetric(29.574, "ml", "fl oz", "fluid ounce", "fluid ounces");
        addMetric(473.176, "ml", "pint", "pints");
        addMetric(946.353, "ml", "quart", "quarts");
        addMetric(3785.41, "ml", "gallon", "gallons");
        addMetric(28.3495, "g", "oz", "ounce", "ounces");
        addMetric(453.592, "g", "lb", "lbs", "pound", "pounds");
        addMetric(2.54, "cm", "inch", "inches");
    }

    private static void addMetric(double factor, String metricUnit, String... units) {
        for (String unit : units) {
            METRIC.put(unit, new Object[]{factor, metricUnit});
        }
    }

    public String format(boolean mks, String quantity, String unit, ArrayList units, Locale locale) {
        // A blank quantity shows only the unit name, with no leading space.
        if (isBlank(quantity)) {
            return translate(unit, units);
        }
        if (mks && unit != null) {
            // The unit is lower-cased with the English locale, so "Cups" matches and the device
            // language cannot change the result.
            Object[] metric = METRIC.get(unit.trim().toLowerCase(Locale.ENGLISH));
            double amount = parseAmount(quantity);
            // An unreadable amount parses as 0, so the quantity is shown as written.
            if (metric != null && amount > 0) {
                // The result has at most one decimal, rounds half up and uses the locale's decimal
                // sign. For example, "1 1/2" cups is 1.5 × 236.588 = 354.882, shown as "354.9 ml",
                // or "354,9 ml" in German.
                DecimalFormat format = new DecimalFormat("0.#", new DecimalFormatSymbols(locale));
                format.setRoundingMode(RoundingMode.HALF_UP);
                return format.format(amount * (Double) metric[0]) + " " + translate((String) metric[1], units);
            }
        }
        // The whole result is trimmed, so a missing unit leaves no trailing space.
        return (quantity.trim() + " " + translate(unit, units)).trim();
    }

    public boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** The weight unit written after a weight in grams, with a leading space, e.g. " g". */
    public String unitSuffix(ArrayList units) {
        return " " + translate("g", units);
    }

    private String translate(String unit, ArrayList units) {
        if (unit == null) {
            return "";
        }
        if (units != null) {
            for (Object item : units) {
                FoodItem foodItem = (FoodItem) item;
                // Ids match ignoring case and outer spaces. A blank note falls through to the
                // plain unit.
                if (unit.trim().equalsIgnoreCase(foodItem.getId()) && !isBlank(foodItem.getNote())) {
                    return foodItem.getNote();
                }
            }
        }
        return unit.trim();
    }

    /**
     * Reads "2", "1.5", "3/4" or "1 1/2"; anything else (such as a range "2-3") gives 0, and
     * the quantity is then shown as written.
     */
    private static double parseAmount(String quantity) {
        try {
            double total = 0;
            for (String part : quantity.trim().split("\\s+")) {
                // Parts separated by spaces are summed, so "1 1/2" is 1 + 1/2. A comma is turned
                // into a point first, so "1,5" reads as 1.5.
                total += AppUtils.parseFraction(part.replace(',', '.'));
            }
            // A total that is not finite counts as unreadable.
            return Double.isInfinite(total) || Double.isNaN(total) ? 0 : total;
        } catch (RuntimeException e) {
            // bad numbers, or a fraction with a side missing such as "3/"
            return 0;
        }
    }
}
