/*
 * Shows an intro screen whose Next button fades out and then opens SecondActivity with a
 * slide-left transition.
 */
package com.bellanix.rayoptics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

public class FirstActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first);
		
		final Button nextButton = (Button)findViewById(R.id.NextButton);
		nextButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Animation fadeOut = AnimationUtils.loadAnimation(FirstActivity.this, R.anim.fade_out);
				fadeOut.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						// Navigation waits for the fade to finish. The button is hidden so it
						// stays gone instead of reappearing when the animation ends.
						nextButton.setVisibility(View.INVISIBLE);
						Intent i = new Intent(FirstActivity.this, SecondActivity.class);
						startActivity(i);
						overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
					}
				});
				nextButton.startAnimation(fadeOut);
			}
		});
	}
	
	@Override
	protected void onResume() {
		// Restores the button hidden at the end of the fade, so it is visible again when the user
		// returns from SecondActivity.
		final Button nextButton = (Button)findViewById(R.id.NextButton);
		nextButton.setVisibility(Button.VISIBLE);
		super.onResume();
	}
}
