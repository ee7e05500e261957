/*
 * Keeps a launch counter and a first-launch time in the "apprater" preferences. Once both
 * thresholds are met, it builds a rating dialog in code with three buttons. trackLaunch and the
 * dialog's decline button write through the same editor. A decline is therefore stored under
 * "dontshowagain", which stops all later counting and prompting.
 */
package com.bellanix.rayoptics;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AppBootstrap {
	/**
	 * Counts launches and asks for a rating after 7 launches, at least 3 days after the first one.
	 */
	public static void trackLaunch(final Context context) {
		SharedPreferences prefs = context.getSharedPreferences("apprater", 0);
		if (!prefs.getBoolean("dontshowagain", false)) {
			final SharedPreferences.Editor editor = prefs.edit();
			long launchCount = prefs.getLong("launch_count", 0) + 1;
			editor.putLong("launch_count", launchCount);

			Long firstLaunch = prefs.getLong("date_firstlaunch", 0);
			// A stored 0 means no first launch has been recorded yet, so the current time becomes
			// the start of the waiting period.
			if (firstLaunch == 0) {
				firstLaunch = System.currentTimeMillis();
				editor.putLong("date_firstlaunch", firstLaunch);
			}
			// The wait is 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms. "Remind me later" stores
			// nothing, so every later launch that passes both tests shows the dialog again.
			if (launchCount >= 7
					&& System.currentTimeMillis() >= firstLaunch + 3L * 24 * 60 * 60 * 1000) {
				showRateDialog(context, editor);
			}
			// Commits the count and first-launch time even while the dialog is open. The decline
			// button commits again later through the same editor.
			editor.commit();
		}
	}

	public static void showRateDialog(final Context context, final SharedPreferences.Editor editor) {
		final Dialog dialog = new Dialog(context);
		dialog.setTitle("Rate Ray Optics");
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setBackgroundResource(R.drawable.repeat_apprater_background);

		TextView tv = new TextView(context);
		tv.setText("If you enjoy using Ray Optics, please take a moment to rate it. Thanks for your support!");
		tv.setWidth(240);
		tv.setTextColor(Color.BLACK);
		tv.setPadding(4,0,4,10);
		ll.addView(tv);
		
		Button b1 = new Button(context);
		b1.setText("Rate Ray Optics");
		b1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// If no store app can handle the link, the exception is swallowed and the
					// dialog still closes.
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id=com.bellanix.rayoptics")));
				} catch (ActivityNotFoundException e) {
					// no store app on this device
				}
				dialog.dismiss();
			}
		});
		ll.addView(b1);

		Button b2 = new Button(context);
		b2.setText("Remind me later");
		b2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ll.addView(b2);

		Button b3 = new Button(context);
		b3.setText("No, thanks");
		b3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a null editor the choice is not stored, so the prompt can come back on a
				// later launch.
				if (editor != null) {
					editor.putBoolean("dontshowagain", true);
					editor.commit();
				}
				dialog.dismiss();
			}
		});
		ll.addView(b3);

		dialog.setContentView(ll);
		dialog.show();
	}
}
