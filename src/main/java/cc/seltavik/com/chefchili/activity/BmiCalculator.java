package cc.seltavik.com.chefchili.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;

import androidx.databinding.DataBindingUtil;

import app.databinding.ActivityBmiCalculatorBinding;

import callbacks.ResultCallback;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

import com.seltavik.cc.anti_inflammatory.R;

import java.util.Locale;

/**
 * Works out the body mass index from the height (cm) and weight (kg) typed in, which start from
 * the saved ones. A calculation saves both, on the device and for the signed-in user, and the
 * screen then answers RESULT_OK to the drawer's request 1129.
 */
public class BmiCalculator extends BaseDrawerActivity {
    private ActivityBmiCalculatorBinding binding;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_bmi_calculator);
        prefs = GlobalApplication.getAppPreferences(this);
        String title = getIntent().getStringExtra("title");
        // A caller may pass its own title; without one the calculator title is used.
        setupActionBarTitle(title == null ? getString(R.string.bmi_calc) : title);
        showSaved(binding.heightInput, prefs.getFloat("sp_user_height", 0));
        showSaved(binding.weightInput, prefs.getFloat("sp_user_weight", 0));
        binding.calculateButton.setOnClickListener(v -> calculate());
        AnalyticsTracker.getInstance(this).logScreen("BMI calculator page");
    }

    static void showSaved(EditText input, float value) {
        // A saved 0 means nothing was given, so the field is left empty.
        if (value > 0) {
            input.setText(AppUtils.getTwoDecimalFormat().format(value));
        }
    }

    /**
     * The number typed in, or 0 with the field marked when it is empty, not a number or not above
     * 0.
     */
    static float readPositive(EditText input) {
        float value;
        try {
            // Float.parseFloat ignores the device locale, so a comma as decimal separator is not a
            // number here and the field is marked.
            value = Float.parseFloat(input.getText().toString().trim());
        } catch (NumberFormatException e) {
            value = 0;
        }
        if (value <= 0) {
            input.setError(input.getContext().getString(R.string.health_invalid_value));
            return 0;
        }
        return value;
    }

    private void calculate() {
        float height = readPositive(binding.heightInput);
        float weight = readPositive(binding.weightInput);
        // Both are read before this check so both fields get their error marks.
        if (height <= 0 || weight <= 0) {
            return;
        }
        float bmi = calculateBmi(height, weight);
        // Locale.ENGLISH keeps a point as the decimal separator whatever the device language.
        binding.bmiValue.setText(getString(R.string.bmi_result, String.format(Locale.ENGLISH, "%.1f", bmi)));
        int category = categoryOf(bmi);
        binding.bmiCategory.setText(category);
        saveHeightWeight(prefs, height, weight);
        setResult(RESULT_OK);
        // The resource entry name, such as bmi_normal, labels the event instead of the translated
        // text.
        AnalyticsTracker.getInstance(this).logEvent("health_fitness", "BMI calculated",
                getResources().getResourceEntryName(category));
    }

    /**
     * Weight in kg over the square of the height in metres, e.g. 170 cm and 65 kg give 22.5.
     */
    static float calculateBmi(float heightCm, float weightKg) {
        float heightM = heightCm / 100f;
        // For 170 cm and 65 kg: 1.7 × 1.7 = 2.89, and 65 / 2.89 ≈ 22.49, shown as 22.5. Callers
        // pass only heights above 0.
        return weightKg / (heightM * heightM);
    }

    /**
     * The WHO bands: below 18.5 underweight, below 25 normal, below 30 overweight, else obese.
     */
    static int categoryOf(float bmi) {
        // Each bound belongs to the band above it: 18.5 is normal, 25 overweight, 30 obese.
        if (bmi < 18.5f) {
            return R.string.bmi_underweight;
        } else if (bmi < 25f) {
            return R.string.bmi_normal;
        } else if (bmi < 30f) {
            return R.string.bmi_overweight;
        }
        return R.string.bmi_obese;
    }

    /**
     * Keeps height and weight on the device, marks them as given (so the activity screens no
     * longer ask through About You) and, for a signed-in user, saves them to the account.
     */
    static void saveHeightWeight(SharedPreferences prefs, float height, float weight) {
        // The flag goes with the values, so About You is no longer asked for once they are saved
        // here.
        prefs.edit().putFloat("sp_user_height", height)
                .putFloat("sp_user_weight", weight)
                .putBoolean("is_user_height_submitted", true).apply();
        // Without a user id the values stay on the device only.
        if (FirestoreDataHelper.getUserId() != null) {
            FirestoreDataHelper.updateHeightWeight(height, weight, new ResultCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure(Exception e) {
                    // A failed account save is only logged; the device values are already saved.
                    System.out.println("Height and weight not saved to the account: " + e);
                }
            });
        }
    }
}
