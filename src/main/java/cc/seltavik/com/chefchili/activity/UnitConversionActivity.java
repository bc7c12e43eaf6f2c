package cc.seltavik.com.chefchili.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.UnitConversionAdapter;
import app.databinding.DialogUnitConversionBinding;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.anti_inflammatory.R;

import database.AppDatabase;

import java.util.ArrayList;

/**
 * The measuring units of the installed module, each with its metric amount, opened from a recipe's
 * unit conversion button. Unit names are translated when the language is not English.
 */
public class UnitConversionActivity extends AppCompatActivity {
    DialogUnitConversionBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.dialog_unit_conversion);
        // Both lists are read on the main thread while the screen is created.
        AppDatabase database = AppDatabase.getInstance(this);
        // For English no names are passed and units show as stored. Otherwise the module's
        // translated names come along.
        ArrayList units = AppUtils.isEnglishSelected(GlobalApplication.getPreferences(this)) ? null : database.getUnits();
        binding.unitConversionRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Each unit is converted to the metric system, whichever system the recipes show.
        binding.unitConversionRecycler.setAdapter(new UnitConversionAdapter(database.getUnitConversions(), this, units, true));
        binding.closeButton.setOnClickListener(view -> finish());
    }
}
