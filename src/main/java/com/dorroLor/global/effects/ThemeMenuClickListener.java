/*
 * Dispatches the theme menu by the clicked item's title: add a new theme, overwrite or delete the
 * active one, reset to the default theme, or leave theme mode. Add, Save and Delete each build a
 * dialog and wire its Yes and No buttons to listener objects that keep this instance as owner.
 * Each then shows the dialog and animates its root layout, and the Yes listeners do the file work
 * on their own threads. Reset and Exit act at once on shared preferences and on the options
 * screen.
 */
package com.dorroLor.global.effects;

import android.app.Dialog;
import android.view.MenuItem;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import dorroLor.beatbox.media.flash.MainUiHelper;

class ThemeMenuClickListener implements MenuItem.OnMenuItemClickListener {
final GraphicEQ_Options options ;
	ThemeMenuClickListener(GraphicEQ_Options ref) {
		options = ref ;
	}

		@Override
		public boolean onMenuItemClick(MenuItem item) {
			// This stays false only when an exception escapes a branch. Any other title returns
			// true, even one that matches no branch.
			boolean returnValue = false ;
			
			try {
		
				// Titles are tested in order with contains, so the first keyword found wins. For
				// example, a title holding both Add and Save takes the Add branch.
				if (item.getTitle().toString().contains("Add")) {
				
	        		// The dialog's views are found by resource name in AppConfig.skinPackageName. If a
	        		// name is absent, getIdentifier returns 0, findViewById returns null, the next
	        		// call throws and the click returns false.
	        		final Dialog mDialog = MainUiHelper.createInputDialog("Save Theme", "", options.activityContext);
					final EditText text = (EditText)mDialog.findViewById(options.appContext.getResources().getIdentifier("txtEnterText", "id", AppConfig.skinPackageName)) ;
					final Button btnOk  = (Button)mDialog.findViewById(options.appContext.getResources().getIdentifier("btnOK", "id", AppConfig.skinPackageName)) ;
					final Button btnCancel  = (Button)mDialog.findViewById(options.appContext.getResources().getIdentifier("btnCancel", "id", AppConfig.skinPackageName)) ;

					text.setHint("Enter A Theme Title");
					btnOk.setText("Yes");
					btnCancel.setText("No");
					// The EditText itself is passed, not its current text, so the theme name is
					// read only when the save thread runs.
					btnOk.setOnClickListener(new SaveDialogOkListener(ThemeMenuClickListener.this, text, mDialog));
					btnCancel.setOnClickListener(new SaveDialogCancelListener(ThemeMenuClickListener.this, mDialog));
					mDialog.show();
					
					// The root layout is found by name and animated after show(). If it is
					// missing, startAnimation throws on null and the click returns false, although
					// the dialog is already showing.
					LinearLayout parentLayout = (LinearLayout)mDialog.findViewById(options.appContext.getResources().getIdentifier("dialogParent", "id", AppConfig.skinPackageName));
					Animation myAnimation = AnimationUtils.loadAnimation(BoomServiceX.globalContext, R.anim.push_in_diag);
					parentLayout.startAnimation(myAnimation);
					
				} else if (item.getTitle().toString().contains("Save")) {
					
					// This is the active theme's name, or an empty string if none is stored. It is
					// shown in the message and is the name the overwrite saves under.
					String theme = BoomServiceX.sharedMediaPrefs.getString("theme_currently_active", "") ;
					
	        		final Dialog mDialog = MainUiHelper.createInfoDialog("Save Current Theme", "You are about to overwrite the current theme, would you like to continue?" + "\n\n" + theme, options.activityContext);
					final EditText text = (EditText)mDialog.findViewById(options.appContext.getResources().getIdentifier("txtEnterText", "id", AppConfig.skinPackageName)) ;
					final Button btnOk  = (Button)mDialog.findViewById(options.appContext.getResources().getIdentifier("btnOK", "id", AppConfig.skinPackageName)) ;
					final Button btnCancel  = (Button)mDialog.findViewById(options.appContext.getResources().getIdentifier("btnCancel", "id", AppConfig.skinPackageName)) ;

					btnOk.setText("Yes");
					btnCancel.setText("No");
					btnOk.setOnClickListener(new OverwriteOkListener(ThemeMenuClickListener.this, theme, mDialog));
					btnCancel.setOnClickListener(new OverwriteCancelListener(ThemeMenuClickListener.this, mDialog));
					mDialog.show();
					
					LinearLayout parentLayout = (LinearLayout)mDialog.findViewById(options.appContext.getResources().getIdentifier("dialogParent", "id", AppConfig.skinPackageName));
					Animation myAnimation = AnimationUtils.loadAnimation(BoomServiceX.globalContext, R.anim.contextmenu_anim);
					parentLayout.startAnimation(myAnimation);
					
				} else if (item.getTitle().toString().contains("Delete")) {
					
					// As in the Save branch, the active theme name is both shown and handed to the
					// Yes listener, here as the theme to delete.
					String theme = BoomServiceX.sharedMediaPrefs.getString("theme_currently_active", "") ;
					
	        		final Dialog mDialog = MainUiHelper.createInfoDialog("Delete Theme", "Are you sure you want to delete the current theme?" + "\n\n" + theme, options.activityContext);
					final EditText text = (EditText)mDialog.findViewById(options.appContext.getResources().getIdentifier("txtEnterText", "id", AppConfig.skinPackageName)) ;
					final Button btnOk  = (Button)mDialog.findViewById(options.appContext.getResources().getIdentifier("btnOK", "id", AppConfig.skinPackageName)) ;
					final Button btnCancel  = (Button)mDialog.findViewById(options.appContext.getResources().getIdentifier("btnCancel", "id", AppConfig.skinPackageName)) ;

					btnOk.setText("Yes");
					btnCancel.setText("No");
					btnOk.setOnClickListener(new DeleteOkListener(ThemeMenuClickListener.this, theme, mDialog));
					btnCancel.setOnClickListener(new DeleteCancelListener(ThemeMenuClickListener.this, mDialog));
					mDialog.show();
					
					LinearLayout parentLayout = (LinearLayout)mDialog.findViewById(options.appContext.getResources().getIdentifier("dialogParent", "id", AppConfig.skinPackageName));
					Animation myAnimation = AnimationUtils.loadAnimation(BoomServiceX.globalContext, R.anim.contextmenu_anim);
					parentLayout.startAnimation(myAnimation);
					
				} else if (item.getTitle().toString().contains("Reset")) {
					
					// All three theme flags are cleared before the default theme loads. Each edit
					// is committed separately with an asynchronous apply().
					BoomServiceX.sharedMediaPrefs.edit().putBoolean("enable_pink_theme", false).apply() ;
					BoomServiceX.sharedMediaPrefs.edit().putBoolean("enable_gold_theme", false).apply() ;
					BoomServiceX.sharedMediaPrefs.edit().putBoolean("enable_turquoise_theme", false).apply() ;
					
					MainUiHelper.loadCustomTheme(options.activityContext, "Blue Metallic" , false, false);
					
					options.startBackgroundLoad() ;
					
				} else if (item.getTitle().toString().contains("Exit")) {
					
					// This is cleared before the menu is invalidated, so any rebuild that reads
					// themeActive sees theme mode off.
					options.themeActive = false ;
		    		
        			// The menu refresh and the message each have their own try block. A failure in
        			// either is printed without stopping the other and without making the click
        			// return false.
        			try {
        				
        	            ((GraphicEQ_Options) options.activityContext).invalidateOptionsMenu() ;
        	            
        			} catch (Exception e) {
        				e.printStackTrace();
        			}
		    		
		    		try {
		    			
		    			MainUiHelper.postUiMessageDetailed(options.handler, "Normal Mode Resumed.", true, 1000, true);
		    			
		    		} catch (Exception e) {
		    			e.printStackTrace();
		    		}

				}
				
				returnValue = true ;
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return returnValue ;
			
		}

	}
