/*
 * Shows the installed version name and a close button, and opens the change log dialog as a
 * fragment tagged "about". readRawResource turns a raw resource into one string, and
 * showInfoDialog shows a plain message with an OK button. If any setup step in onCreate throws,
 * the error is printed and the remaining steps are skipped.
 */
package com.dorroLor.global.effects;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import java.util.Scanner;

/**
 * The About screen: its dialog lists the change log, the Xiph licence and a close item; the
 * screen itself shows the version and closes with its button.
 */
public class About extends Activity {

	static Context dialogContext = null;
	ChangelogDialog dialogHolder = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dialogContext = this;
		try {
			setContentView(R.layout.about_main);
			((TextView) findViewById(R.id.txtAboutVersion)).setText("Version " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
			findViewById(R.id.btnAboutClose).setOnClickListener(new AboutCloseListener(this));
			// A restored dialog comes back by itself
			dialogHolder = (ChangelogDialog) getFragmentManager().findFragmentByTag("about");
			// When the activity is re-created, the fragment manager already holds the dialog, so a
			// new one is shown only on a fresh start and never twice.
			if (dialogHolder == null) {
				dialogHolder = new ChangelogDialog();
				dialogHolder.show(getFragmentManager(), "about");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String readRawResource(int rawId) {
		try {
			// The \A delimiter matches only at the start of the input, so next() returns the whole
			// resource as one token; an empty resource gives "".
			Scanner scanner = new Scanner(getResources().openRawResource(rawId), "UTF-8").useDelimiter("\\A");
			return scanner.hasNext() ? scanner.next() : "";
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	static void showInfoDialog(String message, String title, String footer, Context context) {
		try {
			// The footer is appended directly to the message with no separator; a null listener
			// lets OK simply dismiss the dialog.
			new AlertDialog.Builder(context).setTitle(title).setMessage(message + footer).setPositiveButton("OK", null).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
