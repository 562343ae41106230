/*
 * Lets the user choose a date and keeps it in the default shared preferences, where the Home list
 * reads it back once this screen closes.
 */
package com.fenlaro.aa12stepguide;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.DatePicker;

/**
 * Picks the clean date and saves it as myAppMonth (1 to 12), myAppDay and myAppYear, then closes.
 */
public class CalculatorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculator);

        final DatePicker picker = findViewById(R.id.datePicker);
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DatePicker months run 0 to 11, so March (2) is stored as 3; the values are
                // longs, so readers need getLong. commit() is synchronous, so the date is stored
                // before finish() runs.
                PreferenceManager.getDefaultSharedPreferences(CalculatorActivity.this).edit()
                        .putLong("myAppMonth", picker.getMonth() + 1)
                        .putLong("myAppDay", picker.getDayOfMonth())
                        .putLong("myAppYear", picker.getYear())
                        .commit();
                finish();
            }
        });
    }
}
