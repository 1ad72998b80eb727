/*
 * Shows a full-screen, non-cancellable dialog with the activity_nointernet layout over this
 * activity. Its try-again button dismisses the dialog and finishes the activity. onDestroy
 * dismisses the dialog if it is still showing.
 */
package com.norribex.Utility;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.norribex.R;

public class NoInternet extends AppCompatActivity {
	private Dialog noInternetDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept in a field for onDestroy and as a final local for the click listener.
		final Dialog dialog = new Dialog(this);
		noInternetDialog = dialog;
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background lets the layout alone define what is drawn, and
		// MATCH_PARENT below stretches it over the screen.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.activity_nointernet);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		// Back presses and outside touches cannot close it, so the try-again button is the only
		// way out.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		Button tryagain=dialog.findViewById(R.id.tryAgain);

		tryagain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			dialog.dismiss();
			finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so the dialog window does not outlive its activity.
		if (noInternetDialog != null && noInternetDialog.isShowing()) {
			noInternetDialog.dismiss();
		}
		super.onDestroy();
	}
}
