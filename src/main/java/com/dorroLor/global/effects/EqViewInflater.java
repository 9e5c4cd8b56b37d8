/*
 * Builds the equalizer screen. It finds every layout and widget by name through getIdentifier in
 * AppConfig.skinPackageName, so the skin must supply each named resource. It reuses mainView when
 * one is already set, fills the label, knob, seek bar and vertical bar fields of
 * initThread.equalizer, and starts SkinBitmapLoadThread when SVG is enabled.
 * ToggleButtonInitializer and the seek listeners read these fields, so this must run before them.
 * Errors, including OutOfMemoryError, are only printed, and fields after the failing step stay
 * unset.
 */
package com.dorroLor.global.effects;

import android.app.ActionBar;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import dorroLor.beatbox.media.flash.RotaryKnob;
import dorroLor.beatbox.media.flash.ThemeImageRenderer;
import dorroLor.beatbox.media.verticalbars.VerticalSeekBar;

/**
 * Inflates the equalizer layout, stores its widgets in the fields of initThread.equalizer, installs the custom
 * action bar, then sets the view as content while hidden.
 */
class EqViewInflater implements Runnable{

	/**
	 * Screen being filled; every field written below lives on initThread.equalizer.
	 */
	final DelayedInitThread initThread;
	
	EqViewInflater(DelayedInitThread initThread){
		
		this.initThread=initThread;
		
	}
	
    @Override
	public void run()
	{
		
		try
		{
			// The inflater and resource lookups use appContext, while theme colours and the action
			// bar use activityContext.
			LayoutInflater inflater = (LayoutInflater) this.initThread.equalizer.appContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
			
			// A second run keeps the same view and whatever state its widgets already hold.
			if (this.initThread.equalizer.mainView == null){
			
			// getIdentifier returns 0 when the skin lacks the layout, and getLayout(0) then throws
			// into the outer catch.
			this.initThread.equalizer.mainView = inflater.inflate(
					this.initThread.equalizer.appContext
							.getResources()
							.getLayout(
									this.initThread.equalizer.appContext.getResources()
											.getIdentifier(
													"graphic_eq_prefs_dialog",
													"layout",AppConfig.skinPackageName)),null);
			} // initialize main view only if null
			
			
			if (this.initThread.equalizer.mainView != null) {
				try {
					// A reused view may still sit in the parent from an earlier setContentView.
					// Clearing that parent lets the view be added again without the
					// already-has-a-parent error.
					if (this.initThread.equalizer.mainView.getParent() instanceof ViewGroup) {
						((ViewGroup) this.initThread.equalizer.mainView.getParent()).removeAllViews();
					}
					
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			
			
			}
			
			
			try {

				// This is the strip EqScrollSeekListener scrolls; that listener treats child 1 of
				// this layout as a HorizontalScrollView.
				this.initThread.equalizer.scrollLayout = (LinearLayout) this.initThread.equalizer.mainView
						.findViewById(this.initThread.equalizer.appContext
								.getResources().getIdentifier(
										"eqHorizontalScoller", "id",AppConfig.skinPackageName));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			float inset=0;
			// getDimension already returns pixels, so applyDimension takes it as pixels. At
			// density 2.0, a 16dp inset gives 32.
			inset = TypedValue
					.applyDimension(
							TypedValue.COMPLEX_UNIT_PX,
							this.initThread.equalizer.activityContext
									.getResources()
									.getDimension(
											R.dimen.abc_action_bar_content_inset_material),
							this.initThread.equalizer.activityContext.getResources().getDisplayMetrics());
			

			((GraphicEQ_Options)this.initThread.equalizer.activityContext).getActionBar().setDisplayShowTitleEnabled(false);
			
			try {

				
				
				// The skin's action bar layout is shown in place of the title, which is turned off
				// just above.
				View ActionBarView = inflater.inflate(
						this.initThread.equalizer.appContext
						.getResources()
						.getLayout(
								this.initThread.equalizer.appContext.getResources()
										.getIdentifier(
												"action_bar_eq",
												"layout",AppConfig.skinPackageName)), null);
				
				
				// Full width and content height inside the action bar.
				final ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				
				((GraphicEQ_Options)this.initThread.equalizer.activityContext).getActionBar().setCustomView(ActionBarView, layoutParams);
				
			

				((GraphicEQ_Options)this.initThread.equalizer.activityContext).getActionBar().setDisplayOptions(
						ActionBar.DISPLAY_SHOW_CUSTOM);
				
				
                // eqToggle comes from the action bar view, not mainView. If this block fails, the
                // field stays unset and the setChecked calls near the end throw into the outer
                // catch.
                this.initThread.equalizer.eqToggle = (ToggleButton)ActionBarView.findViewById(this.initThread.equalizer.appContext
            			.getResources().getIdentifier("tglbtneq", "id",AppConfig.skinPackageName));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			try {
				
				
				
				this.initThread.equalizer.stereoLabel = (TextView) this.initThread.equalizer.mainView.findViewById(this.initThread.equalizer.appContext
						.getResources().getIdentifier("txtStereoEffects", "id",AppConfig.skinPackageName));
				
				this.initThread.equalizer.angleLabel = (TextView) this.initThread.equalizer.mainView.findViewById(this.initThread.equalizer.appContext
						.getResources().getIdentifier("txtTempoSpeed", "id",AppConfig.skinPackageName));
				
				this.initThread.equalizer.bassLabel = (TextView) this.initThread.equalizer.mainView.findViewById(this.initThread.equalizer.appContext
						.getResources().getIdentifier("txtBassBoost", "id",AppConfig.skinPackageName));
				
				this.initThread.equalizer.trebleLabel = (TextView) this.initThread.equalizer.mainView.findViewById(this.initThread.equalizer.appContext
						.getResources().getIdentifier("txtTrebleBoost", "id",AppConfig.skinPackageName));
				
				

				
				// All four labels get the theme text colour. A null label ends this block there,
				// so any labels after it keep their skin colour.
				this.initThread.equalizer.stereoLabel.setTextColor(ThemeImageRenderer.getThemeTextWhiteColor(this.initThread.equalizer.activityContext));
				this.initThread.equalizer.angleLabel.setTextColor(ThemeImageRenderer.getThemeTextWhiteColor(this.initThread.equalizer.activityContext));
				this.initThread.equalizer.bassLabel.setTextColor(ThemeImageRenderer.getThemeTextWhiteColor(this.initThread.equalizer.activityContext));
				this.initThread.equalizer.trebleLabel.setTextColor(ThemeImageRenderer.getThemeTextWhiteColor(this.initThread.equalizer.activityContext));
				

			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			
			
			// knobs->
			this.initThread.equalizer.stereoKnob = (RotaryKnob) this.initThread.equalizer.mainView.findViewById(this.initThread.equalizer.appContext
					.getResources().getIdentifier("rKnobStereoEffects", "id",AppConfig.skinPackageName));

			// The knob lookups sit outside any inner try, so a missing knob id throws and skips
			// everything after, including setContentView.
			this.initThread.equalizer.tempoKnob = (RotaryKnob) this.initThread.equalizer.mainView.findViewById(this.initThread.equalizer.appContext
					.getResources().getIdentifier("rKnobTempoSpeed", "id",AppConfig.skinPackageName));

			// Each knob gets the listener object stored in the screen's field at this moment.
			this.initThread.equalizer.stereoKnob.setOnKnobPositionChangeListener(this.initThread.equalizer.stereoKnobListener);
			this.initThread.equalizer.tempoKnob.setOnKnobPositionChangeListener(this.initThread.equalizer.tempoKnobListener);
			

			// end of knobs

			
			
			
			
			
			
			
			this.initThread.equalizer.contentView = this.initThread.equalizer.mainView.findViewById(this.initThread.equalizer.appContext
					.getResources().getIdentifier("viewScreenOverlay", "id",AppConfig.skinPackageName));

			// BassSeekListener and TrebleSeekListener read and drive these bars; scrollerBar
			// drives the horizontal strip.
			this.initThread.equalizer.scrollerBar = (SeekBar) this.initThread.equalizer.mainView.findViewById(this.initThread.equalizer.appContext
					.getResources().getIdentifier("seekeqScroller", "id",AppConfig.skinPackageName));
			
			this.initThread.equalizer.trebleBar = (SeekBar) this.initThread.equalizer.mainView.findViewById(this.initThread.equalizer.appContext
					.getResources().getIdentifier("seektrebleControl", "id",AppConfig.skinPackageName));
			this.initThread.equalizer.bassBar = (SeekBar) this.initThread.equalizer.mainView.findViewById(this.initThread.equalizer.appContext
					.getResources().getIdentifier("seekbassControl", "id",AppConfig.skinPackageName));
			
			
			
			// The thread gets this runnable and the inset computed above, and loads in parallel
			// with the lookups that follow.
			if (ThemeImageRenderer.isSvgEnabled)
			{
				new SkinBitmapLoadThread(this, inset).start();
			}
			
			// Preamp and bands 1 to 10 are found in the same order EqToggleClickListener passes
			// them to setEQParams.
			this.initThread.equalizer.preAmpBar = (VerticalSeekBar) this.initThread.equalizer.mainView.findViewById(this.initThread.equalizer.appContext
					.getResources().getIdentifier("seekPreAmp", "id",AppConfig.skinPackageName));

			this.initThread.equalizer.eqBar1 = (VerticalSeekBar) this.initThread.equalizer.mainView.findViewById(this.initThread.equalizer.appContext.getResources()
					.getIdentifier("seekEQ_1", "id",AppConfig.skinPackageName));

			this.initThread.equalizer.eqBar2 = (VerticalSeekBar) this.initThread.equalizer.mainView.findViewById(this.initThread.equalizer.appContext.getResources()
					.getIdentifier("seekEQ_2", "id",AppConfig.skinPackageName));

			this.initThread.equalizer.eqBar3 = (VerticalSeekBar) this.initThread.equalizer.mainView.findViewById(this.initThread.equalizer.appContext.getResources()
					.getIdentifier("seekEQ_3", "id",AppConfig.skinPackageName));

			this.initThread.equalizer.eqBar4 = (VerticalSeekBar) this.initThread.equalizer.mainView.findViewById(this.initThread.equalizer.appContext.getResources()
					.getIdentifier("seekEQ_4", "id",AppConfig.skinPackageName));

			this.initThread.equalizer.eqBar5 = (VerticalSeekBar) this.initThread.equalizer.mainView.findViewById(this.initThread.equalizer.appContext.getResources()
					.getIdentifier("seekEQ_5", "id",AppConfig.skinPackageName));

			this.initThread.equalizer.eqBar6 = (VerticalSeekBar) this.initThread.equalizer.mainView.findViewById(this.initThread.equalizer.appContext.getResources()
					.getIdentifier("seekEQ_6", "id",AppConfig.skinPackageName));

			this.initThread.equalizer.eqBar7 = (VerticalSeekBar) this.initThread.equalizer.mainView.findViewById(this.initThread.equalizer.appContext.getResources()
					.getIdentifier("seekEQ_7", "id",AppConfig.skinPackageName));

			this.initThread.equalizer.eqBar8 = (VerticalSeekBar) this.initThread.equalizer.mainView.findViewById(this.initThread.equalizer.appContext.getResources()
					.getIdentifier("seekEQ_8", "id",AppConfig.skinPackageName));

			this.initThread.equalizer.eqBar9 = (VerticalSeekBar) this.initThread.equalizer.mainView.findViewById(this.initThread.equalizer.appContext.getResources()
					.getIdentifier("seekEQ_9", "id",AppConfig.skinPackageName));

			this.initThread.equalizer.eqBar10 = (VerticalSeekBar) this.initThread.equalizer.mainView.findViewById(this.initThread.equalizer.appContext
					.getResources().getIdentifier("seekEQ_10", "id",AppConfig.skinPackageName));

			// setChecked does not fire an OnClickListener, so syncing the button to the saved flag
			// starts no audio work.
			if (GraphicEQ_Options.prefs.getBoolean("toggle_graphic_eq", false)) {
				this.initThread.equalizer.eqToggle.setChecked(true);

			} else {
				this.initThread.equalizer.eqToggle.setChecked(false);

			}
			// Made invisible before setContentView, so the view is attached to the window without
			// being drawn.
			this.initThread.equalizer.mainView.setVisibility(View.INVISIBLE);
			this.initThread.equalizer.setContentView(this.initThread.equalizer.mainView);

		} catch (OutOfMemoryError e1) {
			
			e1.printStackTrace();
		
		}
		
		catch (RuntimeException er)
		{
			
			er.printStackTrace();
		}
		catch (Exception e)
		{
			
			e.printStackTrace();
		}
		
		
		
		
		
	
	}
	
}
