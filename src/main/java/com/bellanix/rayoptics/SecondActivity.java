/*
 * Second intro screen that closes with a slide-right transition, both from its Back button and
 * from the device back key.
 */
package com.bellanix.rayoptics;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

public class SecondActivity extends Activity {

	private void closeWithTransition() {
		finish();
		// The transition is set right after finish so it applies to this closing screen.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.second);
		final Button backButton = (Button)findViewById(R.id.BackButton);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeWithTransition();
			}
		});
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back is handled on key release and always reported as consumed; other keys go to the
		// default handling.
		boolean	consumed = true;

		if(keyCode == KeyEvent.KEYCODE_BACK) {
			closeWithTransition();
		} else {
			consumed = super.onKeyUp(keyCode, event);
		}

		return consumed;	
	}
}
