/*
 * Shows a full-screen dialog with the activity_updateapp layout, which holds a PlayGifView, over
 * this activity. Unlike NoInternet, the dialog can be cancelled with back or an outside touch.
 * onDestroy dismisses it if it is still showing.
 */
package com.norribex.Utility;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.norribex.R;

public class UpdateApp extends AppCompatActivity {
	private Dialog updateDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Dialog dialog = new Dialog(this);
		// Kept in a field so onDestroy can reach the dialog.
		updateDialog = dialog;
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent background with MATCH_PARENT sizing lets the layout fill the screen.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.activity_updateapp);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		PlayGifView pGif = dialog.findViewById(R.id.viewGif);

	}

	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so the dialog window does not outlive the activity.
		if (updateDialog != null && updateDialog.isShowing()) {
			updateDialog.dismiss();
		}
		super.onDestroy();
	}
}
