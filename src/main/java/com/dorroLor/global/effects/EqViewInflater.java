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
 * Inflates the equalizer layout, stores its widgets in the fields of this$1.equalizer, installs the custom
 * action bar, then sets the view as content while hidden.
 */
class EqViewInflater implements Runnable{

	final DelayedInitThread this$1;
	
	EqViewInflater(DelayedInitThread paramDelayedInitThread){
		
		this.this$1=paramDelayedInitThread;
		
	}
	
    @Override
	public void run()
	{
		
		try
		{
			LayoutInflater inflater = (LayoutInflater) this.this$1.equalizer.appContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
			
			// mainView is kept across runs and inflated only once.
			if (this.this$1.equalizer.mainView == null){
			
			this.this$1.equalizer.mainView = inflater.inflate(
					this.this$1.equalizer.appContext
							.getResources()
							.getLayout(
									this.this$1.equalizer.appContext.getResources()
											.getIdentifier(
													"graphic_eq_prefs_dialog",
													"layout",AppConfig.skinPackageName)),null);
			} // initialize main view only if null
			
			
			if (this.this$1.equalizer.mainView != null) {
				try {
					// A reused mainView may still hold the parent it was given earlier. Android
					// refuses to add a view that already has a parent, so it is detached here
					// before setContentView.
					if (this.this$1.equalizer.mainView.getParent() instanceof ViewGroup) {
						((ViewGroup) this.this$1.equalizer.mainView.getParent()).removeAllViews();
					}
					
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			
			
			}
			
			
			// Each guarded lookup only logs on failure, so a missing id leaves that field unset
			// and the setup goes on.
			try {

				this.this$1.equalizer.scrollLayout = (LinearLayout) this.this$1.equalizer.mainView
						.findViewById(this.this$1.equalizer.appContext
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
							this.this$1.equalizer.activityContext
									.getResources()
									.getDimension(
											R.dimen.abc_action_bar_content_inset_material),
							this.this$1.equalizer.activityContext.getResources().getDisplayMetrics());
			

			((GraphicEQ_Options)this.this$1.equalizer.activityContext).getActionBar().setDisplayShowTitleEnabled(false);
			
			try {

				
				
				View ActionBarView = inflater.inflate(
						this.this$1.equalizer.appContext
						.getResources()
						.getLayout(
								this.this$1.equalizer.appContext.getResources()
										.getIdentifier(
												"action_bar_eq",
												"layout",AppConfig.skinPackageName)), null);
				
				
				// -1 and -2 are the values of ViewGroup.LayoutParams MATCH_PARENT and
				// WRAP_CONTENT.
				final ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
						-1, -2);
				
				((GraphicEQ_Options)this.this$1.equalizer.activityContext).getActionBar().setCustomView(ActionBarView, layoutParams);
				
			

				((GraphicEQ_Options)this.this$1.equalizer.activityContext).getActionBar().setDisplayOptions(
						ActionBar.DISPLAY_SHOW_CUSTOM);
				
				
                // eqToggle is assigned only here. If this block fails, it keeps its old value;
                // when that is null, the toggle-state step below throws and the outer catch skips
                // setContentView.
                this.this$1.equalizer.eqToggle = (ToggleButton)ActionBarView.findViewById(this.this$1.equalizer.appContext
            			.getResources().getIdentifier("tglbtneq", "id",AppConfig.skinPackageName));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			// One failed lookup here skips the text colour for all four labels.
			try {
				
				
				
				this.this$1.equalizer.stereoLabel = (TextView) this.this$1.equalizer.mainView.findViewById(this.this$1.equalizer.appContext
						.getResources().getIdentifier("txtStereoEffects", "id",AppConfig.skinPackageName));
				
				this.this$1.equalizer.angleLabel = (TextView) this.this$1.equalizer.mainView.findViewById(this.this$1.equalizer.appContext
						.getResources().getIdentifier("txtTempoSpeed", "id",AppConfig.skinPackageName));
				
				this.this$1.equalizer.bassLabel = (TextView) this.this$1.equalizer.mainView.findViewById(this.this$1.equalizer.appContext
						.getResources().getIdentifier("txtBassBoost", "id",AppConfig.skinPackageName));
				
				this.this$1.equalizer.trebleLabel = (TextView) this.this$1.equalizer.mainView.findViewById(this.this$1.equalizer.appContext
						.getResources().getIdentifier("txtTrebleBoost", "id",AppConfig.skinPackageName));
				
				

				
				this.this$1.equalizer.stereoLabel.setTextColor(ThemeImageRenderer.getThemeTextWhiteColor(this.this$1.equalizer.activityContext));
				this.this$1.equalizer.angleLabel.setTextColor(ThemeImageRenderer.getThemeTextWhiteColor(this.this$1.equalizer.activityContext));
				this.this$1.equalizer.bassLabel.setTextColor(ThemeImageRenderer.getThemeTextWhiteColor(this.this$1.equalizer.activityContext));
				this.this$1.equalizer.trebleLabel.setTextColor(ThemeImageRenderer.getThemeTextWhiteColor(this.this$1.equalizer.activityContext));
				

			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			
			
			// knobs->
			this.this$1.equalizer.stereoKnob = (RotaryKnob) this.this$1.equalizer.mainView.findViewById(this.this$1.equalizer.appContext
					.getResources().getIdentifier("rKnobStereoEffects", "id",AppConfig.skinPackageName));

			// The knob lookups are not guarded. A missing knob throws on the listener call and the
			// outer catch skips everything after it, including setContentView.
			this.this$1.equalizer.tempoKnob = (RotaryKnob) this.this$1.equalizer.mainView.findViewById(this.this$1.equalizer.appContext
					.getResources().getIdentifier("rKnobTempoSpeed", "id",AppConfig.skinPackageName));

			this.this$1.equalizer.stereoKnob.setOnKnobPositionChangeListener(this.this$1.equalizer.stereoKnobListener);
			this.this$1.equalizer.tempoKnob.setOnKnobPositionChangeListener(this.this$1.equalizer.tempoKnobListener);
			

			// end of knobs

			
			
			
			
			
			
			
			this.this$1.equalizer.contentView = (View) this.this$1.equalizer.mainView.findViewById(this.this$1.equalizer.appContext
					.getResources().getIdentifier("viewScreenOverlay", "id",AppConfig.skinPackageName));

			this.this$1.equalizer.scrollerBar = (SeekBar) this.this$1.equalizer.mainView.findViewById(this.this$1.equalizer.appContext
					.getResources().getIdentifier("seekeqScroller", "id",AppConfig.skinPackageName));
			
			this.this$1.equalizer.trebleBar = (SeekBar) this.this$1.equalizer.mainView.findViewById(this.this$1.equalizer.appContext
					.getResources().getIdentifier("seektrebleControl", "id",AppConfig.skinPackageName));
			this.this$1.equalizer.bassBar = (SeekBar) this.this$1.equalizer.mainView.findViewById(this.this$1.equalizer.appContext
					.getResources().getIdentifier("seekbassControl", "id",AppConfig.skinPackageName));
			
			
			
			// Skin bitmaps load on their own thread, and only when SVG is enabled. The computed
			// inset is passed as the pixel size.
			if (ThemeImageRenderer.isSvgEnabled)
			{
				new ContentOffsetThread(this, inset).start();
			}
			
			// EqToggleClickListener reads the progress of the preamp and all ten band bars, so
			// each must be bound before the toggle is used.
			this.this$1.equalizer.preAmpBar = (VerticalSeekBar) this.this$1.equalizer.mainView.findViewById(this.this$1.equalizer.appContext
					.getResources().getIdentifier("seekPreAmp", "id",AppConfig.skinPackageName));

			this.this$1.equalizer.eqBar1 = (VerticalSeekBar) this.this$1.equalizer.mainView.findViewById(this.this$1.equalizer.appContext.getResources()
					.getIdentifier("seekEQ_1", "id",AppConfig.skinPackageName));

			this.this$1.equalizer.eqBar2 = (VerticalSeekBar) this.this$1.equalizer.mainView.findViewById(this.this$1.equalizer.appContext.getResources()
					.getIdentifier("seekEQ_2", "id",AppConfig.skinPackageName));

			this.this$1.equalizer.eqBar3 = (VerticalSeekBar) this.this$1.equalizer.mainView.findViewById(this.this$1.equalizer.appContext.getResources()
					.getIdentifier("seekEQ_3", "id",AppConfig.skinPackageName));

			this.this$1.equalizer.eqBar4 = (VerticalSeekBar) this.this$1.equalizer.mainView.findViewById(this.this$1.equalizer.appContext.getResources()
					.getIdentifier("seekEQ_4", "id",AppConfig.skinPackageName));

			this.this$1.equalizer.eqBar5 = (VerticalSeekBar) this.this$1.equalizer.mainView.findViewById(this.this$1.equalizer.appContext.getResources()
					.getIdentifier("seekEQ_5", "id",AppConfig.skinPackageName));

			this.this$1.equalizer.eqBar6 = (VerticalSeekBar) this.this$1.equalizer.mainView.findViewById(this.this$1.equalizer.appContext.getResources()
					.getIdentifier("seekEQ_6", "id",AppConfig.skinPackageName));

			this.this$1.equalizer.eqBar7 = (VerticalSeekBar) this.this$1.equalizer.mainView.findViewById(this.this$1.equalizer.appContext.getResources()
					.getIdentifier("seekEQ_7", "id",AppConfig.skinPackageName));

			this.this$1.equalizer.eqBar8 = (VerticalSeekBar) this.this$1.equalizer.mainView.findViewById(this.this$1.equalizer.appContext.getResources()
					.getIdentifier("seekEQ_8", "id",AppConfig.skinPackageName));

			this.this$1.equalizer.eqBar9 = (VerticalSeekBar) this.this$1.equalizer.mainView.findViewById(this.this$1.equalizer.appContext.getResources()
					.getIdentifier("seekEQ_9", "id",AppConfig.skinPackageName));

			this.this$1.equalizer.eqBar10 = (VerticalSeekBar) this.this$1.equalizer.mainView.findViewById(this.this$1.equalizer.appContext
					.getResources().getIdentifier("seekEQ_10", "id",AppConfig.skinPackageName));

			// The toggle shows the stored "toggle_graphic_eq" state, default off.
			if (GraphicEQ_Options.prefs.getBoolean("toggle_graphic_eq", false)) {
				this.this$1.equalizer.eqToggle.setChecked(true);

			} else {
				this.this$1.equalizer.eqToggle.setChecked(false);

			}
			// The view is attached while INVISIBLE.
			this.this$1.equalizer.mainView.setVisibility(View.INVISIBLE);
			this.this$1.equalizer.setContentView(this.this$1.equalizer.mainView);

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
