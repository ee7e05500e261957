/*
 * Settings screen that shows the stored ray thickness, pinch zoom and advanced mode values and
 * writes each change straight back to the shared preferences. Each control reads its starting
 * value once in onCreate and commits its own key when changed. The screen holds no other state.
 */
package com.bellanix.rayoptics;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bellanix.BaseAnimationActivity;

public class PropertiesActivity extends BaseAnimationActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.properties);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final SharedPreferences prefs = RayOpticsMainActivity.getPreferences();

        final boolean wasAdvancedMode = prefs.getBoolean("advanced_mode", false);
        final boolean pinchZoom = prefs.getBoolean("pinch_zoom", false);
        // Defaults apply when nothing is stored: thickness 5.0, with both switches off.
        float thicknessScale = prefs.getFloat("rayThickness", 5.0f);

        final SeekBar scalebar = (SeekBar) findViewById(R.id.thickness_scale);
        // The bar covers whole steps 0 to 10. The cast truncates the stored value, so 5.0 shows as
        // step 5.
        scalebar.setMax(10);
        scalebar.setProgress((int) (thicknessScale));
        scalebar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saved only when the drag ends, not on each step; releasing at step 7 stores 7.0.
                float value = scalebar.getProgress();
                SharedPreferences.Editor prefEdt = prefs.edit();
                prefEdt.putFloat("rayThickness", value);
                prefEdt.commit();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });


        CheckBox checkBox = (CheckBox) findViewById(R.id.zoom_enabled);
        checkBox.setChecked(pinchZoom);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Commits on every toggle, so leaving the screen needs no extra save step.
                SharedPreferences.Editor prefEdt = prefs.edit();
                prefEdt.putBoolean("pinch_zoom", isChecked);
                prefEdt.commit();
            }
        });

        CheckBox advModeCheckbox = (CheckBox) findViewById(R.id.adv_mode_enabled);
        // wasAdvancedMode only sets the initial check state; later changes are written under
        // "advanced_mode" below.
        advModeCheckbox.setChecked(wasAdvancedMode);
        advModeCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor prefEdt = prefs.edit();
                prefEdt.putBoolean("advanced_mode", isChecked);
                prefEdt.commit();
            }
        });
    }
}
