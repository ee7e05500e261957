/*
 * Closes any subclass screen with a right-slide transition, whether the close comes from Back,
 * which ends in finish, or from the toolbar's Up item.
 */
package com.bellanix;

import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.bellanix.rayoptics.R;

/**
 * Screens opened with a slide from the right; closing one, by Back or by the toolbar's Up arrow,
 * slides back to the right.
 */
public class BaseAnimationActivity extends AppCompatActivity {

    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish so that this pair replaces the default closing
        // animation.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
