/*
 * Shows the help layout, with its toolbar set as the action bar and an up arrow shown.
 */
package com.bellanix.rayoptics;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bellanix.BaseAnimationActivity;

public class HelpActivity extends BaseAnimationActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
        // Binding must follow setContentView so the toolbar exists, and must precede
        // setSupportActionBar, which needs the field set.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
