/*
 * Runs an Android equalizer screen with a preamp, ten band sliders, bass and treble sliders, a
 * band scroller, an on/off toggle and two rotary knobs: one for the stereo effect and one for
 * tempo or reverb. onCreate sets the theme and hides the window, then initState picks the skin
 * context (the app itself or an installed skin package) and starts a DelayedInitThread; onResume
 * runs initViews, which finds the widgets by resource names looked up in that skin package.
 * loadSkinBitmaps and its helpers render SVG files into ThemeImageRenderer's static caches, and
 * the finished drawables are applied later through handler or runOnUiThread. applySavedValues and
 * updateEffectDisplay load slider and knob positions from default SharedPreferences, and
 * saveEffectValue writes knob positions back. Much of the state is static and shared with
 * BoomServiceX, AppConfig and ThemeImageRenderer; releaseViews drops the view references on the
 * way out and recycleBitmaps frees the cached bitmaps.
 */
package com.dorroLor.global.effects;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.view.MenuItemCompat;
import android.util.DisplayMetrics;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.dorroLor.global.effects.BoomServiceX.BoomLogger;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import dorroLor.beatbox.media.flash.BoomApplication;
import dorroLor.beatbox.media.flash.MainUiHelper;
import dorroLor.beatbox.media.flash.PlaybackController;
import dorroLor.beatbox.media.flash.RotaryKnob;
import dorroLor.beatbox.media.flash.AppState;
import dorroLor.beatbox.media.flash.ThemeImageRenderer;
import dorroLor.beatbox.media.flash.audio.FFmpegPlayer;
import dorroLor.beatbox.media.verticalbars.VerticalSeekBar;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Most view fields are null until initViews runs and null again after releaseViews, so any method
 * that touches them depends on being called between those two points; nearly every method catches
 * and prints exceptions instead of passing them on.
 */
public class GraphicEQ_Options extends Activity
{
	/**
	 * Thirteen built-in preset names, kept in a public static array.
	 */
	public static String[] presetNames = {"HipHop", "Rap", "Pop", "Jazz", "Reggae", "Classical", "Rock", "R&B", "Metal", "Full Bass", "Full Treble Boost", "Full Mid Boost", "Smooth Bass"};
	
	/**
	 * Android creates activities through this no-argument constructor; all real setup happens in
	 * onCreate, initState and initViews.
	 */
	public GraphicEQ_Options()
	{

	}

	/**
	 * onResume sets its checked state from the toggle_graphic_eq preference, and
	 * configureToggleButton reads its layout params to size the switch images.
	 */
	ToggleButton eqToggle;

	/**
	 * Drops the contexts, widgets and both root views so the activity and its bitmaps can be
	 * collected. It is called from onBackPressed and onDestroy. Afterwards appContext and
	 * activityContext are null too, so the bitmap and drawable setup methods, which dereference
	 * them, must not run again on this instance. Any exception is printed and the remaining steps
	 * are skipped.
	 */
	public void releaseViews()
	{
		try
		{
			BoomLogger.logWarning("Engine", "Clean up Objects", false, true);
			appContext = null;
			activityContext = null;
			eqToggle = null;

			eqBar1 = null;
			eqBar2 = null;
			eqBar3 = null;
			eqBar4 = null;
			eqBar5 = null;
			eqBar6 = null;
			eqBar7 = null;
			eqBar8 = null;
			eqBar9 = null;
			eqBar10 = null;

			preAmpBar = null;
			bassBar = null;

			trebleBar = null;
			scrollerBar = null;

			// The drawables are unbound while secondaryView and mainView still point at the view
			// trees; nulling them first would leave nothing to walk.
			BoomServiceX.unbindDrawables(secondaryView);
			BoomServiceX.unbindDrawables(mainView);

			secondaryView = null;
			mainView = null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns at once; the EqResetThread does its work on its own thread with this activity as its
	 * argument.
	 */
	public void startBackgroundLoad()
	{
		EqResetThread thread = new EqResetThread(this);
		thread.start();
	}

	/**
	 * Recycles every bitmap in ThemeImageRenderer's cached arrays, then nulls the arrays. Each recycle
	 * has its own try, so a null slot or a failure skips only that bitmap. Each array has its own
	 * try, so a null array skips only that array. The finally block nulls all seven arrays even if
	 * recycling threw, so they must be rebuilt before next use. No view may still be drawing a
	 * recycled bitmap.
	 */
	public void recycleBitmaps()
	 {
		    // One counter serves all seven loops and is reset before each.
		    int i=0;
		    try
		    {
				try
				{
		            for(i = 0; i < ThemeImageRenderer.thumbBitmaps.length; i++){
		                // A null slot throws NullPointerException here, which this inner catch
		                // absorbs so the loop moves on to the next bitmap.
		                try
						{
							ThemeImageRenderer.thumbBitmaps[i].recycle();
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
		            }
		    }
		    catch(Exception e)
		    {
		    	e.printStackTrace();
		    }
		    i=0;
		    try
			{
		            for(i = 0; i < ThemeImageRenderer.progressBitmaps.length; i++){
		                try
						{
							ThemeImageRenderer.progressBitmaps[i].recycle();
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
		            }
			}
		    catch(Exception e)
		    {
		    	e.printStackTrace();
		    }
		    i=0;
		    try
			{
		            for(i = 0; i < ThemeImageRenderer.knobBitmaps.length; i++){
		                try
						{
							ThemeImageRenderer.knobBitmaps[i].recycle();
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
		            }
			}
		    catch(Exception e)
		    {
		    	e.printStackTrace();
		    }
		    i=0;
		    try
			{
		            for(i = 0; i < ThemeImageRenderer.buttonBitmaps.length; i++){
		                try
						{
							ThemeImageRenderer.buttonBitmaps[i].recycle();
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
		            }
			}
		    catch(Exception e)
		    {
		    	e.printStackTrace();
		    }
		    i=0;
		    try
			{
		            for(i = 0; i < ThemeImageRenderer.toggleBitmaps.length; i++){
		                try
						{
							ThemeImageRenderer.toggleBitmaps[i].recycle();
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
		            }
			}
		    catch(Exception e)
		    {
		    	e.printStackTrace();
		    }
		    i=0;
		    try
			{
		            for(i = 0; i < ThemeImageRenderer.eqBitmaps.length; i++){
		            	 try
						{
							ThemeImageRenderer.eqBitmaps[i].recycle();
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
		            }
			}
		    catch(Exception e)
		    {
		    	e.printStackTrace();
		    }
		    i=0;
		    try
			{
		            for(i = 0; i < ThemeImageRenderer.iconBitmaps.length; i++){
		                try
						{
							ThemeImageRenderer.iconBitmaps[i].recycle();
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
		            }
		    }
		    catch(Exception e)
		    {
		    	e.printStackTrace();
		    }
		    }
		    catch(Exception e)
		    {
		    	e.printStackTrace();
		    }
			finally
			{
				// These assignments run even when every loop above failed, so the next render must
				// treat the arrays as absent.
				ThemeImageRenderer.thumbBitmaps = null;
				ThemeImageRenderer.progressBitmaps = null;
				ThemeImageRenderer.knobBitmaps = null;
				ThemeImageRenderer.buttonBitmaps = null;
				ThemeImageRenderer.toggleBitmaps = null;
				ThemeImageRenderer.eqBitmaps = null;
				ThemeImageRenderer.iconBitmaps = null;
			}
	    }

	/**
	 * Renders the background, toggle and knob bitmaps, then hands the drawables to the UI thread.
	 * The skinnable and spectrum bitmaps are rendered once and then reused from ThemeImageRenderer. The
	 * shadow bitmap is dropped and re-rendered on every call when applicationHeapSize is at least
	 * 50, and reused otherwise. activityContext must be this activity, because it is cast for
	 * runOnUiThread.
	 */
	@SuppressWarnings("deprecation")
	public void loadSkinBitmaps(Context context, int actionBarStartPoint)
	{
		// The grain background is rendered once at the current screen width and reused from then
		// on, so a later rotation keeps the first width.
		if(ThemeImageRenderer.grainBitmap == null)
		{
			ThemeImageRenderer.grainBitmap = ThemeImageRenderer.renderSkinnableBackground(appContext.getApplicationContext(), "drawables/generic_background.svg", "skinnable_bg", activityContext.getResources().getDisplayMetrics().widthPixels, 0, false);
		}
		
		// With applicationHeapSize at 50 or more the shadow is re-rendered on each call at the
		// current width; below that the first render is kept.
		if(BoomServiceX.applicationHeapSize >= 50)
		{	
			ThemeImageRenderer.shadowBitmap = null;
		}
		
		if(ThemeImageRenderer.shadowBitmap == null)
		{
			ThemeImageRenderer.shadowBitmap = ThemeImageRenderer.renderSvgActionBarBitmap(appContext.getApplicationContext(), "drawables/media_ui_top_cover_circle_arc_only.svg", "no_change_landscape", activityContext.getResources().getDisplayMetrics().widthPixels, actionBarStartPoint, null);
		}
		
		if(ThemeImageRenderer.spectrumBitmap == null)
		{
			// The spectrum background is cached too, so like the grain bitmap it keeps the width
			// of the first call.
			ThemeImageRenderer.spectrumBitmap = ThemeImageRenderer.renderSvgBackgroundBitmap(activityContext, "drawables/generic_glass_rectangle_background.svg", " ", activityContext.getResources().getDisplayMetrics().widthPixels, 0, false);
		}
		
		// The single-argument BitmapDrawable constructor is deprecated and ignores display
		// density, which is why the method suppresses deprecation warnings.
		BitmapDrawable grainDrawable = new BitmapDrawable(ThemeImageRenderer.grainBitmap);
		BitmapDrawable shadowDrawable = new BitmapDrawable(ThemeImageRenderer.shadowBitmap);
		BitmapDrawable spectrumDrawable = new BitmapDrawable(ThemeImageRenderer.spectrumBitmap);
		// The thumb size is the pixel dimension. thumbInset is 10dp in pixels, for example 20 at
		// density 2.
		final int thumbW = context.getResources().getDimensionPixelSize(R.dimen.eq_seek_thumb_width);
		final int thumbH = context.getResources().getDimensionPixelSize(R.dimen.eq_seek_thumb_height);
		final int thumbInset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());

		// Unlike the backgrounds, the thumb bitmap is rendered fresh on every call at thumbW by
		// thumbH pixels.
		BitmapDrawable eqThumb = new BitmapDrawable(ThemeImageRenderer.renderEqSvgBitmap(activityContext, "drawables/eq_scroller_thumb.svg", "eq_scroller", thumbW, thumbH));
		
		// Each call builds the layers for one bar and posts its own ConfigureSeekBarRunnable, so
		// neither bar changes inside this method.
		configureSeekBarDrawables(trebleBar);
		configureSeekBarDrawables(bassBar);
	
		// Reads eqToggle's layout params, so eqToggle must be set before loadSkinBitmaps runs or a
		// NullPointerException leaves this method.
		configureToggleButton(activityContext, 0, actionBarStartPoint, "");
		
		configureKnobDrawables(activityContext, "");

		// Drawables must be applied on the UI thread
		((GraphicEQ_Options) activityContext).runOnUiThread(new EqualizerInitRunnable(this, spectrumDrawable, shadowDrawable, eqThumb, thumbInset, grainDrawable));
	}

	/**
	 * Builds the background, secondary-progress and progress layers and a thumb for a horizontal
	 * SeekBar, then posts them through handler to be applied. The source bitmaps are cached in
	 * ThemeImageRenderer statics and rendered only while null, so later calls reuse the size of the
	 * first render.
	 */
	@SuppressWarnings("deprecation")
	public void configureSeekBarDrawables(final SeekBar seekBar)
	{
		
		// globalMetrics is a shared static; it is overwritten here with the application's current
		// display metrics, and later size conversions in this method read it.
		Context applicationContext = activityContext.getApplicationContext();
		BoomServiceX.globalMetrics = applicationContext.getResources().getDisplayMetrics();

	   		// measure(0, 0) passes UNSPECIFIED specs, so the logged width is the size the bar asks
	   		// for, not its laid-out width.
	   		seekBar.measure(0, 0);
	   		BoomLogger.logDebug("Graphic EQ", "seekbar width: " + seekBar.getMeasuredWidth(), false, true);
	        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, BoomServiceX.globalMetrics);
	        /**
	         * Configure progress drawables
	         */
	        float insetFactor = 0.009f;
	        int insetH = applicationContext.getResources().getDisplayMetrics().widthPixels;
	        
			// Landscape raises the inset factor from 0.009 to 0.04.
			if(applicationContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			{			
		       	insetH = applicationContext.getResources().getDisplayMetrics().widthPixels;
		       	insetFactor = 0.04f;
			}
			// Low density large screens use the full thumb width as the horizontal inset
			float insetPadding = -(((applicationContext.getResources().getDisplayMetrics() != null
					&& applicationContext.getResources().getDisplayMetrics().densityDpi <= DisplayMetrics.DENSITY_MEDIUM
					&& AppState.getScreenLayoutSize(BoomServiceX.globalContext) >= Configuration.SCREENLAYOUT_SIZE_LARGE) ? 1.0f : insetFactor)
					* applicationContext.getResources().getDimensionPixelSize(R.dimen.media_seek_thumb_width));
	       	
	       	// insetPadding is zero or negative. On a medium-or-lower density large screen with a
	       	// 30 px thumb it is -(1.0 * 30) = -30, because the whole thumb width is used there
	       	// instead of a small fraction.
	       	BoomLogger.logDebug("Graphic EQ", "insetPadding: " + insetPadding, false, true);
			// The three track bitmaps are rendered only while null. The base is drawn at full
			// screen width; the secondary and main progress images use insetH.
			if(ThemeImageRenderer.backgroundBitmap == null)
			{
				ThemeImageRenderer.backgroundBitmap = ThemeImageRenderer.renderSvgBitmap(applicationContext, "drawables/dsp_slider_default_alt2.svg", "base", applicationContext.getResources().getDisplayMetrics().widthPixels, 0);
			}
			if(ThemeImageRenderer.radialBitmap == null)
			{
				ThemeImageRenderer.radialBitmap = ThemeImageRenderer.renderSvgBitmap(applicationContext, "drawables/dsp_slider_secondary_progress.svg", "sec_progress", insetH, 0);
			}
			if(ThemeImageRenderer.lightBitmap == null)
			{
		        ThemeImageRenderer.lightBitmap = ThemeImageRenderer.renderSvgBitmap(applicationContext, "drawables/dsp_slider_progress.svg", "progress", insetH, 0);
			}
			  Drawable backgroundDrawable = new BitmapDrawable(ThemeImageRenderer.backgroundBitmap);
			  backgroundDrawable.setBounds(0, 0, backgroundDrawable.getIntrinsicWidth(), backgroundDrawable.getIntrinsicHeight());
		      // The vertical inset is 0.3dp: 0.6 at density 2 truncates to 0, and 1.2 at density 4
		      // truncates to 1.
		      int padding =(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.3f, BoomServiceX.globalMetrics);
		      // insetPadding is already in pixels. With a 20dp thumb at density 2 the thumb is 40.
		      // Portrait: -(0.009 * 40) = -0.36, cast to 0. Landscape: -(0.04 * 40) = -1.6, cast to -1.
		      // Negative insets stretch the progress layers past the track edges.
		      int paddingH = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, insetPadding, BoomServiceX.globalMetrics));
	         // The inset layer is wrapped in a left-gravity horizontal ClipDrawable, so the
	         // SeekBar's level reveals it from the left as the secondary progress grows.
	         Drawable secDrawable = new BitmapDrawable(ThemeImageRenderer.radialBitmap);
	         secDrawable.setBounds(0, 0, secDrawable.getIntrinsicWidth(), secDrawable.getIntrinsicHeight());
	         InsetDrawable insetSecDrawable = new InsetDrawable(secDrawable, paddingH, padding, paddingH, padding);
	         ClipDrawable clipSecDrawable = new ClipDrawable(insetSecDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
			  
			  // The main progress layer uses the same inset and clip as the secondary one, so both
			  // fill from the same left edge.
			  Drawable primDrawable = new BitmapDrawable(ThemeImageRenderer.lightBitmap);
			  primDrawable.setBounds(0, 0, primDrawable.getIntrinsicWidth(), primDrawable.getIntrinsicHeight());
		      InsetDrawable insetPrimDrawable = new InsetDrawable(primDrawable, paddingH, padding, paddingH, padding);
		      ClipDrawable clipPrimDrawable = new ClipDrawable(insetPrimDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
	
	    /**
	     * Configure thumb drawable
	     */
			final int thumbW = applicationContext.getResources().getDimensionPixelSize(R.dimen.media_seek_thumb_width);
			// getDimensionPixelSize already returns pixels; a 20dp dimension at density 2 gives 40.
			final int thumbH = applicationContext.getResources().getDimensionPixelSize(R.dimen.media_seek_thumb_height);
	       // The thumb offset is 2dp, 4 px at density 2.
	       final int thumbOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, applicationContext.getResources().getDisplayMetrics());
			
			// The small thumb is cached after its first render, so the thumb size from the first
			// call is kept for later bars.
			if(ThemeImageRenderer.surfaceBitmap == null)
			{
				ThemeImageRenderer.surfaceBitmap = ThemeImageRenderer.renderEqSvgBitmap(applicationContext, "drawables/eq_scroller_thumb_small.svg", "eq_thumb_small", thumbW, thumbH);
			}
		      BitmapDrawable thumbDrawable = new BitmapDrawable(ThemeImageRenderer.surfaceBitmap);
			// The runnable receives all five pieces and applies them when the handler's thread
			// runs it.
			handler.post(new ConfigureSeekBarRunnable(this, thumbDrawable, seekBar, thumbOffset, backgroundDrawable, clipSecDrawable, clipPrimDrawable));

	}

	/**
	 * Renders off and on switch images sized from eqToggle's layout params and posts a
	 * StateListDrawable built from them. The params are read raw, so a MATCH_PARENT or
	 * WRAP_CONTENT width arrives as -1 or -2 instead of a pixel size.
	 */
	@SuppressWarnings("deprecation")
	public void configureToggleButton(Context appContext, int actionBarStartPoint, int actionBarEndPoint, String skinnableId)
	{
		int w = eqToggle.getLayoutParams().width;
		BoomLogger.logDebug("Graphic EQ", "configureButtons - Width: " + w + " Height: " + eqToggle.getLayoutParams().height, false, true);
		int h = eqToggle.getLayoutParams().width;
		Bitmap normal = ThemeImageRenderer.renderEqSvgBitmap(appContext.getApplicationContext(), "drawables/eq_off_switch.svg", "eq_toggle_button", w, h);
		Bitmap activated = ThemeImageRenderer.renderEqSvgBitmap(appContext.getApplicationContext(), "drawables/eq_on_switch.svg", "eq_toggle_button", w, h);
		//Setup the button Drawables
		StateListDrawable drawable = new StateListDrawable();
		// StateListDrawable uses the first entry that matches the current state, so the checked
		// entry must come before the wildcard or the on image would never show.
		drawable.addState(new int[] {android.R.attr.state_checked}, new BitmapDrawable(activated));
		drawable.addState(StateSet.WILD_CARD, new BitmapDrawable(normal));
    	handler.post(new SetBackgroundRunnable(this, drawable));
	}

	/**
	 * Knob states: state_first shows deactivated, hovered or pressed show activated, and anything
	 * else shows normal. stereoKnobDrawable and tempoKnobDrawable hold the same images but are
	 * separate instances, so each knob keeps its own drawable state.
	 */
	@SuppressWarnings("deprecation")
	public void configureKnobDrawables(Context appContext, String skinnableId)
	{
		// Both sides come from the same dimension, so the knob images are always square.
		final int w = appContext.getResources().getDimensionPixelSize(R.dimen.eq_knob_background_size);
		final int h = appContext.getResources().getDimensionPixelSize(R.dimen.eq_knob_background_size);
		BoomLogger.logDebug("Graphic EQ", "configureKnobs - Width: " + w + " Height: " + h, false, true);

		Bitmap normal = ThemeImageRenderer.renderEqSvgBitmap(appContext.getApplicationContext(), "drawables/controls_tuner_knob_normal.svg", "knob", w, h);
		Bitmap activated = ThemeImageRenderer.renderEqSvgBitmap(appContext.getApplicationContext(), "drawables/controls_tuner_knob_activated.svg", "knob", w, h);
		Bitmap deactivated = ThemeImageRenderer.renderEqSvgBitmap(appContext.getApplicationContext(), "drawables/controls_tuner_knob_deactivated.svg", "knob", w, h);
		
		//Setup the Knob Drawables
		StateListDrawable stereoKnobDrawable = new StateListDrawable();
		// Entries are tried in order, so a knob in state_first shows the deactivated image even
		// while it is pressed or hovered. A state such as stateNotNeeded, which matches none of
		// the three, falls through to the normal image.
		stereoKnobDrawable.addState(new int[] {android.R.attr.state_first}, new BitmapDrawable(deactivated));
		stereoKnobDrawable.addState(new int[] {android.R.attr.state_hovered}, new BitmapDrawable(activated));
		stereoKnobDrawable.addState(new int[] {android.R.attr.state_pressed}, new BitmapDrawable(activated));
		stereoKnobDrawable.addState(StateSet.WILD_CARD, new BitmapDrawable(normal));

		StateListDrawable tempoKnobDrawable = new StateListDrawable();		
		tempoKnobDrawable.addState(new int[] {android.R.attr.state_first}, new BitmapDrawable(deactivated));
		tempoKnobDrawable.addState(new int[] {android.R.attr.state_hovered}, new BitmapDrawable(activated));
		tempoKnobDrawable.addState(new int[] {android.R.attr.state_pressed}, new BitmapDrawable(activated));
		tempoKnobDrawable.addState(StateSet.WILD_CARD, new BitmapDrawable(normal));

		// The runnable receives the size and both drawables; the knobs change only when the
		// handler runs it.
		handler.post(new LayoutListenerRunnable(this, appContext, w, h, stereoKnobDrawable, tempoKnobDrawable));
	}
		 
	public final String title = "Graphic EQ";
	
	/**
	 * When set, onCreateOptionsMenu builds the theme editing menu through buildThemeMenu instead
	 * of the equalizer menu.
	 */
	boolean themeActive = false;
	int currentPresetId = 0;

	/**
	 * Created in initState and again in initViews on the calling thread, and used to post drawable
	 * updates and messages back to it.
	 */
	Handler handler;
	VerticalSeekBar preAmpBar, eqBar1, eqBar2, eqBar3, eqBar4, eqBar5;
	VerticalSeekBar eqBar6, eqBar7, eqBar8, eqBar9, eqBar10;
	SeekBar trebleBar, bassBar, scrollerBar;
	LinearLayout scrollLayout;
	View contentView;
	TextView bassLabel, trebleLabel;
	TextView stereoLabel, angleLabel;
	private Vibrator vibrator = null;
	/**
	 * Taken from the LayoutType extra in initState; the value Pitch makes onResume skip all view
	 * setup.
	 */
	String layoutType;
	/**
	 * A stored width times this value gives the knob rotation, for example 1.0 * 55.10204 = 55.1,
	 * truncated to 55. saveEffectValue divides by it to go back.
	 */
	float stereoWidthScale = 55.10204f ;
	/**
	 * An angle maps to rotation / 2.6666667 + 100 and back as (rotation - 100) * 2.6666667; for
	 * example rotation 130 gives 30 * 2.6666667 = 80.
	 */
	float stereoAngleScale = 2.6666667f ;
	/**
	 * Refilled from presetPrefs each time the equalizer menu is built; element i becomes the
	 * preset item with id i + 1.
	 */
	public static Object[] presetValues;
	/**
	 * Either the activity itself or a context for the installed skin package. Widget and layout
	 * ids are looked up by name in its resources, using AppConfig.skinPackageName.
	 */
	public Context appContext = null;
	public Context activityContext = null;
	RotaryKnob stereoKnob, tempoKnob;
	public View mainView = null, secondaryView = null;
	/**
	 * Static, so it keeps the last launch intent across instances; onBackPressed reads its
	 * Allow_Back_Press_Return extra.
	 */
	static Intent launchIntent;
    /**
     * Read in onCreateOptionsMenu, where each stored value becomes the title of one preset menu
     * item.
     */
    public static SharedPreferences presetPrefs;
    /**
     * Default shared preferences. Slider values are stored as strings and parsed back with
     * Integer.valueOf or Double.valueOf, while effects_type, effect_tempo and effect_reverb are
     * ints.
     */
    public static SharedPreferences prefs;
    /**
     * These three fields are set to the item that gets checked while the menu is built.
     */
    MenuItem selectedPresetItem = null;
    MenuItem selectedReverbItem = null;
    MenuItem selectedStereoItem = null;
    
    /**
     * The listeners are created at field initialization, before any view exists, and are attached
     * later by initViews and applySavedValues.
     */
    public RotaryKnob.OnKnobPositionChangeListener stereoKnobListener = new EffectsKnobListener(this);
    public RotaryKnob.OnKnobPositionChangeListener tempoKnobListener = new TempoKnobListener(this);

	SeekBar.OnSeekBarChangeListener scrollerListener = new EqScrollSeekListener(this);
	SeekBar.OnSeekBarChangeListener bassListener = new BassSeekListener(this);
    SeekBar.OnSeekBarChangeListener trebleListener = new TrebleSeekListener(this);

    VerticalSeekBar.VerticalBarListener preAmpListener = new PreampBarListener(this);
    // One listener per equalizer band, seekEQ_1 to seekEQ_10
    VerticalSeekBar.VerticalBarListener eqBarListener1 = new EqBar1Listener(this);
    VerticalSeekBar.VerticalBarListener eqBarListener2 = new EqBar2Listener(this);
    VerticalSeekBar.VerticalBarListener eqBarListener3 = new EqBar3Listener(this);
    VerticalSeekBar.VerticalBarListener eqBarListener4 = new EqBar4Listener(this);
    VerticalSeekBar.VerticalBarListener eqBarListener5 = new EqBar5Listener(this);
    VerticalSeekBar.VerticalBarListener eqBarListener6 = new EqBar6Listener(this);
    VerticalSeekBar.VerticalBarListener eqBarListener7 = new EqBar7Listener(this);
    VerticalSeekBar.VerticalBarListener eqBarListener8 = new EqBar8Listener(this);
    VerticalSeekBar.VerticalBarListener eqBarListener9 = new EqBar9Listener(this);
    VerticalSeekBar.VerticalBarListener eqBarListener10 = new EqBar10Listener(this);
    
    /**
     * Restores every slider from prefs, attaches the listeners, then refreshes both knobs through
     * updateEffectDisplay(false) in the finally block. A stored value that is not an integer
     * throws NumberFormatException, which skips all the bars after it; the finally block still
     * runs.
     */
    public void applySavedValues()
    {
    	try
    	{

    		try
    		{
    			BoomLogger.logWarning("UI Engine", "setSeekBarDefaults called", false, true);
    		    try
    		    {
    			// The scroller restarts at 0. Child 1 of scrollLayout must be a
    			// HorizontalScrollView, or the cast throws and only this block is skipped.
    			scrollerBar.setProgress(0);
    			scrollerBar.setOnSeekBarChangeListener(scrollerListener);
    			((HorizontalScrollView)scrollLayout.getChildAt(1)).setOnTouchListener(new ScrollViewTouchListener(this));
    		    }
    		    catch(Exception e)
    		    {
    		    	e.printStackTrace();
    		    }

				try
				{
					// The label shows the stored integer as it is, so a stored "5" reads "Bass
					// Boost: 5db".
					bassLabel.setText("Bass Boost: " + Integer.valueOf(prefs.getString("bass_value", "0")) + "db");
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				
				try
				{
					// With advanced mode off the treble label only says the control needs Ultra
					// Mode, but the bar below still receives its stored value.
					boolean mode = BoomServiceX.sharedMediaPrefs.getBoolean("toggle_advanced_mode", false);
					
					if(!mode)
						trebleLabel.setText("Treble Boost (Ultra Mode Only)");
					else
						trebleLabel.setText("Treble Boost: " + Integer.valueOf(prefs.getString("treble_value", "0")) + "db");
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
    		    // Here the listener is attached before setProgress, so restoring calls
    		    // onProgressChanged with fromUser false whenever the value changes. The vertical
    		    // bars below get their progress before their listener is attached.
    		    bassBar.setOnSeekBarChangeListener(bassListener);
    		    bassBar.setProgress(Integer.valueOf(prefs.getString("bass_value", "0")));
    		    trebleBar.setOnSeekBarChangeListener(trebleListener);
    		    trebleBar.setProgress(Integer.valueOf(prefs.getString("treble_value", "0")));

    		    // The default 10 displays as 0db through formatDb (10 - 10).
    		    preAmpBar.setProgress(Integer.valueOf(prefs.getString("preamp_value", "10")));
    		    preAmpBar.setOnSeekBarChangeListener(preAmpListener);

    		    // The default 60 displays as 0db for a band through formatDb: (int) (60 * 0.25) -
    		    // 15 = 0.
    		    eqBar1.setProgress(Integer.valueOf(prefs.getString("eq_bar1_value", "60")));
    		    eqBar1.setOnSeekBarChangeListener(eqBarListener1);
    		    
    		    eqBar2.setProgress(Integer.valueOf(prefs.getString("eq_bar2_value", "60")));
    		    eqBar2.setOnSeekBarChangeListener(eqBarListener2);
    		    
    		    eqBar3.setProgress(Integer.valueOf(prefs.getString("eq_bar3_value", "60")));
    		    eqBar3.setOnSeekBarChangeListener(eqBarListener3);
    		    
    		    eqBar4.setProgress(Integer.valueOf(prefs.getString("eq_bar4_value", "60")));
    		    eqBar4.setOnSeekBarChangeListener(eqBarListener4);
    		    
    		    eqBar5.setProgress(Integer.valueOf(prefs.getString("eq_bar5_value", "60")));
    		    eqBar5.setOnSeekBarChangeListener(eqBarListener5);
    		    
    		    eqBar6.setProgress(Integer.valueOf(prefs.getString("eq_bar6_value", "60")));
    		    eqBar6.setOnSeekBarChangeListener(eqBarListener6);
    		    
    		    eqBar7.setProgress(Integer.valueOf(prefs.getString("eq_bar7_value", "60")));
    		    eqBar7.setOnSeekBarChangeListener(eqBarListener7);
    		    
    		    eqBar8.setProgress(Integer.valueOf(prefs.getString("eq_bar8_value", "60")));
    		    eqBar8.setOnSeekBarChangeListener(eqBarListener8);
    		    
    		    eqBar9.setProgress(Integer.valueOf(prefs.getString("eq_bar9_value", "60")));
    		    eqBar9.setOnSeekBarChangeListener(eqBarListener9);
    		    
    		    eqBar10.setProgress(Integer.valueOf(prefs.getString("eq_bar10_value", "60")));
    		    eqBar10.setOnSeekBarChangeListener(eqBarListener10);
    		    
    		}	
    		catch(Exception e)
    		{
    			e.printStackTrace();
    		}
    		
    		finally
    		{
    			try
    			{
    				updateEffectDisplay(false);
    			}
    			catch(Exception e)
    			{
    				e.printStackTrace();
    			}
    		}
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }
    
    /**
     * Moves the stereo knob to match the stored effect type and value, and switches the effect
     * through BoomServiceX.toggleEffects. effects_type 1 means stereo width and any other value
     * means stereo angle. With delayTempo false the tempo knob is updated too.
     */
    public void updateEffectDisplay(boolean delayTempo)
    {
		// Depending which effect is active, get and update the knob display
		if(prefs.getInt("effects_type", 1) == 1)
		{
			// A width below 1.0 switches the effect with type 0, so a stored 0.5 calls
			// toggleEffects(0, 0.5); 1.0 or more passes the stored type.
			double localWidth = Double.valueOf(prefs.getString("stereo_width", "1.0"));
			
			if(localWidth >= 1.0)
			{
				BoomServiceX.toggleEffects(prefs.getInt("effects_type", 1), localWidth);
			}
			else
			{
				BoomServiceX.toggleEffects(0, localWidth);
			}
			
			try
	    	{
				// A stored 1.5 gives 1.5 * 55.10204 = 82.65, truncated to rotation 82.
				int rotationVal = (int)((Double.valueOf(prefs.getString("stereo_width", "0.0")) * stereoWidthScale));
				
				stereoKnob.setRotation(rotationVal);
				
				 // Only rotation 0 shows the deactivated image. That takes a width below about
				 // 0.018, since 0.018 * 55.1 is just under 1. stateNotNeeded matches no knob
				 // entry, so it selects the normal image.
				 if(rotationVal < 1)
				 {
					BoomLogger.logWarning("Effects", "delayed rotationVal (Width), drawable state_first: " + rotationVal, false, true);
					((StateListDrawable) stereoKnob.getDrawable()).setState(new int[]{android.R.attr.state_first});
				 }
				 else
				 {
					BoomLogger.logWarning("Effects", "delayed rotationVal (Width), drawable stateNotNeeded: " + rotationVal, false, true);
					 ((StateListDrawable) stereoKnob.getDrawable()).setState(new int[]{android.R.attr.stateNotNeeded});
				 }
				 // Only NumberFormatException is caught in this block, so a null knob or a
				 // drawable that is not a StateListDrawable passes its exception to the caller;
				 // applySavedValues catches it.
				 BoomLogger.logWarning("Effects", "rotationVal (Width): " + rotationVal, false, true);
	    	}
	    	catch(NumberFormatException e)
	    	{
	    		stereoKnob.setRotation(0);
	    		e.printStackTrace();
	    	}
			
			boolean mode = BoomServiceX.sharedMediaPrefs.getBoolean("toggle_advanced_mode", false);
						
			if(mode)
				stereoLabel.setText("Stereo Width");
			else
				stereoLabel.setText("Virtualizer");
		}
		else
		{
				// Adding 0.0 leaves the parsed angle unchanged.
				double valueWidth = Double.valueOf(prefs.getString("stereo_angle", "0.0")) + 0.0;
				BoomLogger.logWarning("Effects", "rotationVal (Angle): " + valueWidth, false, true);
				// A 0 angle puts the knob back at its center position (135 degrees)
				if(valueWidth == 0.0)
				{
					// An angle of 0 turns the effect off and puts the knob at 135, the same center
					// that saveEffectValue maps back to 0.
					valueWidth = 135.0;
					BoomServiceX.toggleEffects(0, 0.0);
				}
				else
				{
					BoomServiceX.toggleEffects(prefs.getInt("effects_type", 1), valueWidth);
					// A stored 80 gives 80 / 2.6666667 + 100 = 130.
					valueWidth = (valueWidth/stereoAngleScale) + 100.0;
				}
			
				try
		    	{
					int rotationVal = (int) valueWidth;

					stereoKnob.setRotation(rotationVal);
					
					 // The 134 to 136 window holds the center 135 and its neighbours after
					 // truncation; a stored angle of 96 gives 136, which also shows the
					 // deactivated image.
					 if(rotationVal >= 134 && rotationVal <= 136)
					 {
						BoomLogger.logWarning("Effects", "delayed rotationVal (Angle), drawable state_first: " + rotationVal, false, true);
						((StateListDrawable) stereoKnob.getDrawable()).setState(new int[]{android.R.attr.state_first});
					 }
					 else
					 {
						BoomLogger.logWarning("Effects", "delayed rotationVal (Angle), drawable stateNotNeeded: " + rotationVal, false, true);
						 ((StateListDrawable) stereoKnob.getDrawable()).setState(new int[]{android.R.attr.stateNotNeeded});
					 }
					 BoomLogger.logWarning("Effects", "final rotationVal (Angle): " + rotationVal, false, true);
		    	}
		    	catch(NumberFormatException e)
		    	{
		    		// An angle that does not parse leaves the knob at the center, 135.
		    		stereoKnob.setRotation(135);
		    		e.printStackTrace();
		    	}
		    	stereoLabel.setText("Stereo Angle");
		}
		
		// selectStereoEffect passes true, so switching the stereo mode leaves the tempo knob where
		// it is.
		if(!delayTempo)
		{
			int value;
			// Advanced mode drives the second knob from effect_tempo and otherwise from
			// effect_reverb; either int is used directly as the rotation.
			if(BoomServiceX.sharedMediaPrefs.getBoolean("toggle_advanced_mode", false))
				value = prefs.getInt("effect_tempo", 0);
			else
				value = prefs.getInt("effect_reverb", 0);
			
			tempoKnob.setRotation(value);

			 if(value < 1)
			 {
				BoomLogger.logWarning("Effects", "delayed rotationVal (Tempo), drawable state_first: " + value, false, true);
				((StateListDrawable) tempoKnob.getDrawable()).setState(new int[]{android.R.attr.state_first});
			 }
			 else
			 {
				BoomLogger.logWarning("Effects", "delayed rotationVal (Tempo), drawable stateNotNeeded: " + value, false, true);
				 ((StateListDrawable) tempoKnob.getDrawable()).setState(new int[]{android.R.attr.stateNotNeeded});
			 }
			 
		}
    }

	/**
	 * Reverses the mapping in updateEffectDisplay for a knob rotation and stores the result, then
	 * writes effects_type back unchanged. Each value is saved through its own edit().apply(), so
	 * the two writes are separate commits.
	 */
	void saveEffectValue(final float newWidthValue) 
	{
		// Check which effect is active, and adjust the value accordingly
		if(prefs.getInt("effects_type", 1) == 1)
		{
			try
			{
				// Rotation 82 gives 82 / 55.10204, about 1.488, stored through string
				// concatenation.
				double newValue = newWidthValue / stereoWidthScale;
				prefs.edit().putString("stereo_width", "" + newValue).apply();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
			prefs.edit().putInt("effects_type", 1).apply();
		}
		else
		{
			int value;
			
			// Exactly 135 is the center and stores angle 0, which updateEffectDisplay treats as
			// effect off. Any other rotation is truncated after scaling, so 130 gives (int) (30 *
			// 2.6666667) = 80.
			if(newWidthValue == 135)
				value = 0;
			else
				value = (int) ((newWidthValue - 100) * stereoAngleScale);
			
			// Parsing "80" as a double stores "80.0", the same decimal form updateEffectDisplay
			// reads with Double.valueOf.
			prefs.edit().putString("stereo_angle", "" + Double.parseDouble(""+value)).apply();
			prefs.edit().putInt("effects_type", 2).apply();
		}
	}
    
    /**
     * Switching modes needs advanced mode and allow_effects set in mObsPreferences; otherwise an
     * upgrade dialog is shown instead. Type 1 selects stereo width and any other value selects
     * stereo angle.
     */
    public void selectStereoEffect(int type)
    {
    	try
    	{
			boolean mode = BoomServiceX.sharedMediaPrefs.getBoolean("toggle_advanced_mode", false);

			if(mode && BoomServiceX.mObsPreferences != null && BoomServiceX.mObsPreferences.getBoolean("allow_effects", false))
			{
				if(type == 1)
				{
					prefs.edit().putInt("effects_type", 1).apply();

					// The display is refreshed right after the type changes so the knob moves to
					// that effect's stored value.
					updateEffectDisplay(true);
	
					MainUiHelper.postUiMessageDetailed(handler, "Stereo Width Expansion Effect now active.", true, 500, true);
	
				}
				else
				{
	
					prefs.edit().putInt("effects_type", 2).apply();
	
					updateEffectDisplay(true);
	
					MainUiHelper.postUiMessageDetailed(handler, "Stereo Rotation Effect now active.", true, 500, true);
				}
			}
			else
			{
				final Dialog dialog = MainUiHelper.createInfoDialog("Upgrade", "Stereo Effects are only enabled in the Pro version. Would you like to upgrade?", activityContext);
				
				// Dialog widgets are looked up by name in the skin package. A skin without btnOK
				// or btnCancel gives id 0, findViewById returns null, and the setText call below
				// throws into the outer catch.
				Button btnOK = (Button) dialog.findViewById(AppConfig.skinContext.getResources().getIdentifier("btnOK", "id", AppConfig.skinPackageName));
				Button btnCancel = (Button) dialog.findViewById(AppConfig.skinContext.getResources().getIdentifier("btnCancel", "id", AppConfig.skinPackageName));
				
				btnOK.setText("Yes");
				btnCancel.setText("Later");
				
				btnOK.setOnClickListener(new UpgradeDialogOkListener(this, dialog));
				btnCancel.setOnClickListener(new DismissDialogListener(this, dialog));
				
				dialog.setOnKeyListener(new UpgradeDialogKeyListener(this));
	
				BoomServiceX.isOpeningEQ = true;
				dialog.show();
				
				LinearLayout parent = (LinearLayout) dialog.findViewById(AppConfig.skinContext.getResources().getIdentifier("dialogParent", "id", AppConfig.skinPackageName));
				parent.startAnimation(AnimationUtils.loadAnimation(BoomServiceX.globalContext, R.anim.push_in_diag));	
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
    }
	
	/**
	 * Turns a slider position into a decibel label. For the preamp it is value - 10, so 25 gives
	 * "15db". For a band it is (int) (value * 0.25) - 15: 0 gives -15db, 61 gives 0db and 100
	 * gives 10db. The cast truncates before the subtraction.
	 */
	String formatDb(int data, boolean isPreamp)
	{
		int value = data;
		String formatted;
		
		if(isPreamp)
		{
			if(data >= 60)
				formatted = (((value)*1)-(10))+"db";
			else
	        	formatted = (((value)*1)-(10))+"db";
		}
		else
		{
			if(data >= 60)
				formatted = ((int) ((value)*0.25)-(15))+"db";
			else
				formatted = ((int) ((value)*0.25)-(15))+"db";
		}
		
		return formatted;
	}

	/**
	 * Writes formatDb labels for the preamp and all ten bands, pairing each seekEQ_n with its
	 * txtfreq_n_Value view inside mainView. Each band has its own try, so one missing view skips
	 * only that band; a missing preamp view skips all of them.
	 */
	public void refreshEqTextViews(Context context)
	{
		try
		{
			BoomLogger.logWarning("UI Engine", "refreshEQTextViews OnGlobalLayoutListener called", false, true);
			((HorizontalScrollView) scrollLayout.getChildAt(1)).getWidth();
			VerticalSeekBar preAmp = (VerticalSeekBar) mainView.findViewById(AppConfig.skinContext.getResources().getIdentifier("seekPreAmp", "id", AppConfig.skinPackageName));
			((TextView) mainView.findViewById(AppConfig.skinContext.getResources().getIdentifier("txtPreAmp_Value", "id", AppConfig.skinPackageName))).setText(formatDb(preAmp.getProgress(), true));
			for(int i=0; i<10; i++)
			{
				try
				{
					VerticalSeekBar eqSeek = (VerticalSeekBar) mainView.findViewById(AppConfig.skinContext.getResources().getIdentifier("seekEQ_" + (i+1), "id", AppConfig.skinPackageName));
					((TextView) mainView.findViewById(AppConfig.skinContext.getResources().getIdentifier("txtfreq_" + (i+1) + "_Value", "id", AppConfig.skinPackageName))).setText(formatDb(eqSeek.getProgress(), false));
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Sizes the bars once their parent has a width, then writes their decibel labels. In
	 * landscape, judged by width greater than height, the scroll view's width is split into 11
	 * slots, one for the preamp and one per band. For example a width of 1105 gives 1105 / 11 =
	 * 100 per slot, so the preamp gets 98 and each band 88. In portrait only the labels change.
	 */
	public void configureEqualizerBars(final Context context, final String skin)
	{
		try
		{
		    BoomLogger.logWarning("UI Engine", "configureEqualizerBars OnGlobalLayoutListener called", false, true);
	    	
		    // getWidth is 0 until layout has run, which would make every landscape width 0; this
		    // method relies on being called after layout.
		    int w = ((HorizontalScrollView) scrollLayout.getChildAt(1)).getWidth();
			VerticalSeekBar preAmp = (VerticalSeekBar) mainView.findViewById(AppConfig.skinContext.getResources().getIdentifier("seekPreAmp", "id", AppConfig.skinPackageName));
		    VerticalSeekBar eqSeek;
				
	    		try
	    		{
    				((RelativeLayout) scrollLayout.getChildAt(0)).getLayoutParams().height = eqBar1.getHeight();
    				((RelativeLayout) scrollLayout.getChildAt(0)).requestLayout();
	    		}
	    		catch(Exception e)
	    		{
	    			e.printStackTrace();
	    		}
		    
				if((context.getResources().getDisplayMetrics().densityDpi <= DisplayMetrics.DENSITY_LOW) && (AppState.getScreenLayoutSize(BoomServiceX.globalContext) >= Configuration.SCREENLAYOUT_SIZE_SMALL))
				{

				}			
    	
				// Integer division happens before the scale, so any remainder of w / 11 is dropped
				// before multiplying.
				if(activityContext.getResources().getDisplayMetrics().widthPixels > activityContext.getResources().getDisplayMetrics().heightPixels)
				{
					((ViewGroup) preAmp.getParent()).getLayoutParams().width = (int)(( w/11) * 0.98f);
					preAmp.getLayoutParams().width = (int)((w/11) * 0.98f);
					((ViewGroup) preAmp.getParent()).requestLayout();
					
					BoomLogger.logWarning("UI Engine", "configureEqualizerBars landscape preamp width: " + preAmp.getLayoutParams().width , false, true);
				}
				else
				{
					BoomLogger.logWarning("UI Engine", "configureEqualizerBars portrait preamp width: " + preAmp.getLayoutParams().width, false, true);
				}

		          	TextView preAmpText;
		    	
					preAmpText = ((TextView)mainView.findViewById(AppConfig.skinContext.getResources().getIdentifier("txtPreAmp_Value", "id", AppConfig.skinPackageName)));

				 	preAmpText.setText(formatDb(preAmp.getProgress(), true));
			
		    	// Each band has its own try, so a missing seekEQ_n or label view skips only that
		    	// band.
		    	for(int i=0; i<10; i++)
		    	{
		    		try
		    		{
		    			eqSeek = (VerticalSeekBar) mainView.findViewById(AppConfig.skinContext.getResources().getIdentifier("seekEQ_" + (i+1), "id", AppConfig.skinPackageName));

	    				if(activityContext.getResources().getDisplayMetrics().widthPixels > activityContext.getResources().getDisplayMetrics().heightPixels)
	    				{
	    					BoomLogger.logWarning("UI Engine", "eqSliderV current width: " + eqSeek.getLayoutParams().width , false, true);
	    					
	    					((ViewGroup) eqSeek.getParent()).getLayoutParams().width = (int)(( w/11) * 0.88f);
	    					eqSeek.getLayoutParams().width = (int)((w/11) * 0.88f);
	    					((ViewGroup) eqSeek.getParent()).requestLayout();
	    					
	    					BoomLogger.logWarning("UI Engine", "eqSliderV new width: " + eqSeek.getLayoutParams().width, false, true);
	    				}

	    				((TextView)mainView.findViewById(AppConfig.skinContext.getResources().getIdentifier("txtfreq_" + (i+1) + "_Value", "id", AppConfig.skinPackageName))).setText(formatDb(eqSeek.getProgress(), false));
			        }
		    		catch(Exception e)
		    		{
		    			e.printStackTrace();
		    		}
		    	}
		    }
		catch(NoSuchMethodError e)
		{
			e.printStackTrace();
		}
		catch(OutOfMemoryError e)
		{
			e.printStackTrace();
		}
		catch(RuntimeException e)
		{
			e.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Passes the result straight to the superclass with no handling of its own.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Every gain of focus posts a FocusRefreshRunnable 2 s later, so several quick focus changes
	 * queue several of them.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) 
	{
		super.onWindowFocusChanged(hasFocus);
	
	    if(hasFocus)
	    {
	    	BoomLogger.logWarning("UI Engine", "onWindowFocusChanged called: hasFocus = true", false, true);
	        try 
	        {
	            // Each queued refresh runs 2000 ms after the focus gain that posted it.
	            handler.postDelayed(new FocusRefreshRunnable(this), 2000);
	        } 
	        catch (Exception e) 
	        {
            	e.printStackTrace();
	        }
	    }
	    else
	    {
	    	BoomLogger.logWarning("UI Engine", "onWindowFocusChanged called: hasFocus = false", false, true);
	    }
	}

	/**
	 * While a video plays only the video mode is reset to 0; otherwise only the write type is.
	 * onResume sets both to 1, so after a pause during video the write type stays at 1.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		try
		{
			if(PlaybackController.current != null && PlaybackController.current.isVideoPlaying())
			{
				FFmpegPlayer.setVideoMode(0);
			}
			else
			{
				FFmpegPlayer.setWriteType(0);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Starts BoomServiceX if its globalContext is not set. Sets FFmpegPlayer's write type and
	 * video mode to 1; onPause sets one of them back to 0. Sets up views for every layout except
	 * Pitch. The UnsatisfiedLinkError catch keeps a native failure from ending the activity. The
	 * finally block interrupts AppState.loaderThread on every resume, even after a failure.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		try
		{
			BoomLogger.logWarning("UI Engine", "onResume called", false, true);
			try
			{
				if(BoomServiceX.globalContext == null)
				{
					startService(new Intent(this, BoomServiceX.class));
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			// Both player flags are set before the Pitch check, so they change for every layout.
			FFmpegPlayer.setWriteType(1);
			FFmpegPlayer.setVideoMode(1);
			if(!layoutType.equalsIgnoreCase("Pitch"))
			{
				// initViews only does work while eqBar1 is null, so later resumes keep the
				// existing views.
				initViews();
				BoomServiceX.isUiActivity_Visible = true;
				BoomServiceX.isDSP_EffectsVisible = true;
				try
				{
					// The toggle mirrors the stored preference; with prefs null it is simply
					// unchecked.
					if(eqToggle != null && prefs != null && prefs.getBoolean("toggle_graphic_eq", false))
					{
						eqToggle.setChecked(true);
					}
					else if(eqToggle != null)
					{
						eqToggle.setChecked(false);
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		catch(UnsatisfiedLinkError e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				AppState.loaderThread.interrupt();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		try
		{
			// Analytics start and stop are paired with reportActivityStop in onStop.
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			MainUiHelper.applyScreenSettings(this, true, false, false);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Clears the two visibility flags that onResume sets, so they are true only between resume and
	 * stop.
	 */
	@Override
	protected void onStop()
	{
		super.onStop();
		BoomServiceX.isUiActivity_Visible = false;
		BoomServiceX.isDSP_EffectsVisible = false;
		System.gc();
		try
		{
			GoogleAnalytics.getInstance(this).reportActivityStop(this);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Makes the window visible again, since onCreate and onConfigurationChanged hide the decor
	 * view. With Allow_Back_Press_Return set it opens Preferences with CLEAR_TOP through
	 * BoomServiceX, but only when its globalContext exists; both paths release the views and
	 * finish.
	 */
	@Override
	public void onBackPressed()
	{
		try
		{
			((ViewGroup) getWindow().getDecorView()).setVisibility(View.VISIBLE);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			if(launchIntent.getBooleanExtra("Allow_Back_Press_Return", false))
			{
				Intent intent = new Intent(activityContext, Preferences.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				releaseViews();
				if(BoomServiceX.globalContext != null)
				{
					((BoomServiceX) BoomServiceX.globalContext).startActivity(intent, this);
				}
				finish();
				return;
			}
			releaseViews();
			finish();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Resets the service's wait to 5100 on CPUs other than armeabi and armeabi-v6, and to 30800 on
	 * those, then drops the views and calls setDynamicSampleSize.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if(!Build.CPU_ABI.contains("armeabi-v6") && !Build.CPU_ABI.equalsIgnoreCase("armeabi"))
		{
			BoomServiceX.musicSecondsWait = 5100;
		}
		else
		{
			BoomServiceX.musicSecondsWait = 30800;
		}
		releaseViews();
		System.gc();
		BoomServiceX.setDynamicSampleSize();
	}

	/**
	 * Raises the calling thread to display priority on every touch or key and sets
	 * mIsUserInteracting in BoomServiceX.
	 */
	@Override
	public void onUserInteraction()
	{
		super.onUserInteraction();
		try
		{
			if(!Build.CPU_ABI.contains("armeabi-v6") && !Build.CPU_ABI.equalsIgnoreCase("armeabi"))
			{
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DISPLAY);
			}
			else
			{
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DISPLAY);
			}
			BoomServiceX.mIsUserInteracting = true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Shows the trial notice only when userIsFan is false and the edition is Lite. The OK and
	 * Cancel buttons reuse the upgrade and dismiss listeners from selectStereoEffect.
	 */
	final void showTrialDialog()
	{
		try
		{
			if(!BoomServiceX.mObsPreferences.getBoolean("userIsFan", false)
					&& AppConfig.getEdition(activityContext, AppConfig.prefs).equalsIgnoreCase("Lite"))
			{
				final Dialog dialog = MainUiHelper.createInfoDialog("Upgrade", "All Ultra Mode effects (Bass, Treble & Equalizer) will operate in trial mode. While in trial mode the equalizer will reset after a few songs have played.\n\nFull functionality can be unlocked by earning points in the Upgrade Store or by purchasing the Pro or Premium packages.\n\nWould you like to visit the store now?", activityContext);
				
				Button btnOK = (Button) dialog.findViewById(AppConfig.skinContext.getResources().getIdentifier("btnOK", "id", AppConfig.skinPackageName));
				Button btnCancel = (Button) dialog.findViewById(AppConfig.skinContext.getResources().getIdentifier("btnCancel", "id", AppConfig.skinPackageName));
				
				btnOK.setText("Yes");
				btnCancel.setText("Later");
				
				btnOK.setOnClickListener(new UpgradeDialogOkListener(this, dialog));
				btnCancel.setOnClickListener(new DismissDialogListener(this, dialog));
				
				dialog.show();
				
				((LinearLayout) dialog.findViewById(AppConfig.skinContext.getResources().getIdentifier("dialogParent", "id", AppConfig.skinPackageName)))
						.startAnimation(AnimationUtils.loadAnimation(BoomServiceX.globalContext, R.anim.push_in_diag));
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Builds the theme editing menu only while themeActive is set. The three built-in themes come
	 * first, then the themeName of each object in the JSON array stored under
	 * boomcap_music_themes. A stored value that does not parse adds no themes, and a bad entry is
	 * skipped. Returns false if a listener cannot be set, and true otherwise, including when an
	 * exception stops the build.
	 */
	@SuppressWarnings("deprecation")
	public boolean buildThemeMenu(Menu menu)
	{
		try
		{
			if(themeActive)
			{
				BitmapFactory.Options options = new BitmapFactory.Options();
				int iconSize = getResources().getDimensionPixelSize(R.dimen.media_actionbar_icon_size);
				// Converting a pixel value as COMPLEX_UNIT_PX returns it unchanged, so
				// iconTextSize equals iconSize as a float.
				float iconTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.media_actionbar_icon_size), BoomServiceX.globalMetrics);
				SubMenu themesMenu = menu.addSubMenu("Themes");
				SubMenu elementsMenu = menu.addSubMenu("Elements");
				SubMenu actionsMenu = menu.addSubMenu("Actions");
				themesMenu.setIcon(new BitmapDrawable(ThemeImageRenderer.decodeIconBitmap(activityContext, getString(R.string.ftel_icon_picture), "ftel_icon_picture", options, false, true, iconTextSize, iconSize, true, false)));
				MenuItemCompat.setShowAsAction(themesMenu.getItem(), MenuItem.SHOW_AS_ACTION_ALWAYS);
				elementsMenu.setIcon(new BitmapDrawable(ThemeImageRenderer.decodeIconBitmap(activityContext, getString(R.string.ftel_icon_gauge), "ftel_icon_gauge", options, false, true, iconTextSize, iconSize, true, false)));
				MenuItemCompat.setShowAsAction(elementsMenu.getItem(), MenuItem.SHOW_AS_ACTION_ALWAYS);
				actionsMenu.setIcon(new BitmapDrawable(ThemeImageRenderer.decodeIconBitmap(activityContext, getString(R.string.ftel_icon_cog), "ftel_icon_cog", options, false, true, iconTextSize, iconSize, true, false)));
				MenuItemCompat.setShowAsAction(actionsMenu.getItem(), MenuItem.SHOW_AS_ACTION_ALWAYS);
				themesMenu.add("Pink");
				themesMenu.add("Gold");
				themesMenu.add("Turquoise");
				String themesJson = BoomServiceX.sharedMediaPrefs.getString("boomcap_music_themes", "");
				JSONArray themes;
				try
				{
					// An empty stored string is not a valid JSON array, so it also ends up as null
					// and adds no themes.
					themes = new JSONArray(themesJson);
				}
				catch(JSONException e)
				{
					e.printStackTrace();
					themes = null;
				}
				if(themes != null && themes.length() > 0)
				{
					for(int i = 0; i < themes.length(); i++)
					{
						try
						{
							// Every stored theme gets item id 0 and order i, so themes are told
							// apart only by title.
							themesMenu.add(0, 0, i, themes.getJSONObject(i).getString("themeName"));
						}
						catch(JSONException e)
						{
							e.printStackTrace();
						}
					}
				}
				// Mark the active theme with a check mark
				for(int i = 0; i < themesMenu.size(); i++)
				{
					try
					{
						// The match ignores case. After the check mark is prepended the title no
						// longer equals the stored name.
						if(BoomServiceX.sharedMediaPrefs.getString("theme_currently_active", "Default").equalsIgnoreCase(themesMenu.getItem(i).getTitle().toString()))
						{
							themesMenu.getItem(i).setTitle("\u2713  " + themesMenu.getItem(i).getTitle());
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
				elementsMenu.add("Logo").setIcon(new BitmapDrawable(ThemeImageRenderer.decodeIconBitmap(activityContext, getString(R.string.fa_headphones), "fa_headphones", options, false, true, iconTextSize, iconSize, true, false)));
				elementsMenu.add("Action Bar").setIcon(new BitmapDrawable(ThemeImageRenderer.decodeIconBitmap(activityContext, getString(R.string.fa_list), "fa_list", options, false, true, iconTextSize, iconSize, true, false)));
				elementsMenu.add("Text (Coloured)").setIcon(new BitmapDrawable(ThemeImageRenderer.decodeIconBitmap(activityContext, getString(R.string.ftel_icon_doc_text), "ftel_icon_doc-text", options, false, true, iconTextSize, iconSize, true, false)));
				elementsMenu.add("Text (Whites)").setIcon(new BitmapDrawable(ThemeImageRenderer.decodeIconBitmap(activityContext, getString(R.string.ftel_icon_doc_text), "ftel_icon_doc-text", options, false, true, iconTextSize, iconSize, true, false)));
				elementsMenu.add("Action Icons").setIcon(new BitmapDrawable(ThemeImageRenderer.decodeIconBitmap(activityContext, getString(R.string.ftel_icon_layout), "ftel_icon_layout", options, false, true, iconTextSize, iconSize, true, false)));
				elementsMenu.add("Menu Icons").setIcon(new BitmapDrawable(ThemeImageRenderer.decodeIconBitmap(activityContext, getString(R.string.ftel_icon_layout), "ftel_icon_layout", options, false, true, iconTextSize, iconSize, true, false)));
				elementsMenu.add("Visual Display").setIcon(new BitmapDrawable(ThemeImageRenderer.decodeIconBitmap(activityContext, getString(R.string.ftel_icon_coverflow_empty), "ftel_icon_coverflow_empty", options, false, true, iconTextSize, iconSize, true, false)));
				elementsMenu.add("SeekBar").setIcon(new BitmapDrawable(ThemeImageRenderer.decodeIconBitmap(activityContext, getString(R.string.ftel_icon_progress_0), "ftel_icon_progress_0", options, false, true, iconTextSize, iconSize, true, false)));
				elementsMenu.add("Thumb Surface").setIcon(new BitmapDrawable(ThemeImageRenderer.decodeIconBitmap(activityContext, getString(R.string.ftel_icon_code), " ftel_icon_code", options, false, true, iconTextSize, iconSize, true, false)));
				elementsMenu.add("Thumb Outline").setIcon(new BitmapDrawable(ThemeImageRenderer.decodeIconBitmap(activityContext, getString(R.string.ftel_icon_code), " ftel_icon_code", options, false, true, iconTextSize, iconSize, true, false)));
				SubMenu backgroundsMenu = elementsMenu.addSubMenu("Backgrounds        ");
				backgroundsMenu.setIcon(new BitmapDrawable(ThemeImageRenderer.decodeIconBitmap(activityContext, getString(R.string.ftel_icon_chart_line), "ftel_icon_chart_line", options, false, true, iconTextSize, iconSize, true, false)));
				List<svglib.AppState.ThemeItem> backgrounds = ThemeImageRenderer.getBackgroundGradients(activityContext.getApplicationContext());
				int size = backgrounds.size();
				String lastName = "";
				int i = 0;
				// An entry whose id equals the one just added is skipped, so only adjacent
				// duplicates collapse. Names containing "current" become a "Customize" item; other
				// names are shown with underscores as spaces. Any exception, including an entry
				// that is not a BackgroundEntry, ends the loop.
				while(i < size)
				{
					try
					{
						svglib.AppState.ThemeEntry background = (svglib.AppState.ThemeEntry) backgrounds.get(i);
						if(background.id != null && !background.id.equalsIgnoreCase(lastName))
						{
							lastName = background.id;
							BitmapDrawable drawable;
							String itemTitle;
							if(background.id.contains("current"))
							{
								drawable = new BitmapDrawable(ThemeImageRenderer.decodeIconBitmap(activityContext, getString(R.string.ftel_icon_gauge), " ftel_icon_gauge", options, false, true, iconTextSize, iconSize, true, false));
								itemTitle = "Customize";
							}
							else
							{
								itemTitle = background.id.replaceAll("_", " ");
								drawable = new BitmapDrawable(ThemeImageRenderer.renderBackgroundGradientBitmap(appContext.getApplicationContext(), background.id));
							}
							backgroundsMenu.add(itemTitle).setIcon(drawable).setOnMenuItemClickListener(new BackgroundMenuItemListener(this, background));
						}
						i++;
					}
					catch(Exception e)
					{
						e.printStackTrace();
						break;
					}
				}
				// Runs after the backgrounds menu is built and uses the current backgroundSvg from
				// ThemeImageRenderer.
				ThemeImageRenderer.applyBackgroundGradient(ThemeImageRenderer.backgroundSvg, false);
				actionsMenu.add("Add As New Theme").setIcon(new BitmapDrawable(ThemeImageRenderer.decodeIconBitmap(activityContext, getString(R.string.ftel_icon_plus), "ftel_icon_icon_plus", options, false, true, iconTextSize, iconSize, true, false)));
				actionsMenu.add("Save Current Theme").setIcon(new BitmapDrawable(ThemeImageRenderer.decodeIconBitmap(activityContext, getString(R.string.ftel_icon_floppy), "ftel_icon_floppy", options, false, true, iconTextSize, iconSize, true, false)));
				actionsMenu.add("Delete Current Theme").setIcon(new BitmapDrawable(ThemeImageRenderer.decodeIconBitmap(activityContext, getString(R.string.ftel_icon_cancel), "ftel_icon_cancel", options, false, true, iconTextSize, iconSize, true, false)));
				actionsMenu.add("Reset To Default").setIcon(new BitmapDrawable(ThemeImageRenderer.decodeIconBitmap(activityContext, getString(R.string.ftel_icon_ccw_1), "ftel_icon_ccw_1", options, false, true, iconTextSize, iconSize, true, false)));
				actionsMenu.add("Exit Themeing Mode").setIcon(new BitmapDrawable(ThemeImageRenderer.decodeIconBitmap(activityContext, getString(R.string.ftel_icon_back), "ftel_icon_back", options, false, true, iconTextSize, iconSize, true, false)));
				// Listeners are attached only after every item exists. If one fails the method
				// returns false at once, so the later items and the actions and themes submenus
				// get no listener.
				for(int item = 0; item < elementsMenu.size(); item++)
				{
					try
					{
						elementsMenu.getItem(item).setOnMenuItemClickListener(new ThemeOptionClickListener(this));
					}
					catch(Exception e)
					{
						e.printStackTrace();
						return false;
					}
				}
				for(int item = 0; item < actionsMenu.size(); item++)
				{
					try
					{
						actionsMenu.getItem(item).setOnMenuItemClickListener(new ThemeMenuClickListener(this));
					}
					catch(Exception e)
					{
						e.printStackTrace();
						return false;
					}
				}
				for(int item = 0; item < themesMenu.size(); item++)
				{
					try
					{
						themesMenu.getItem(item).setOnMenuItemClickListener(new ThemeSelectClickListener(this));
					}
					catch(Exception e)
					{
						e.printStackTrace();
						return false;
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Builds the menu only while the action bar is showing; otherwise the menu stays as the
	 * superclass leaves it. themeActive switches to the theme menu, and the equalizer menu below
	 * is built in every other case.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		if(getActionBar().isShowing())
		{
			BoomLogger.logWarning("UI Engine", "onCreateOptionsMenu called", false, true);
			if(themeActive)
			{
				buildThemeMenu(menu);
				return super.onCreateOptionsMenu(menu);
			}
			String[] iconNames = {"ftel_icon_picture_1", "ftel_icon_list_add", "ftel_icon_tasks", "ftel_icon_coverflow_empty",
					"fa_headphones", "ftel_icon_ccw_1", "fa_cog", "fa_question_circle"};
			Bitmap[] iconBitmaps = new Bitmap[iconNames.length];
			BitmapFactory.Options options = new BitmapFactory.Options();
			int iconSize = getResources().getDimensionPixelSize(R.dimen.media_actionbar_icon_size);
			// Here the text size is the raw pixel dimension, the same value buildThemeMenu gets
			// through its PX conversion.
			float iconTextSize = getResources().getDimensionPixelSize(R.dimen.media_actionbar_icon_size);
			SubMenu masterMenu = menu.addSubMenu("Master Menu");
			masterMenu.add("Look & Feel        ").setTitleCondensed("Themes   ");
			masterMenu.add("New EQ Preset");
			SubMenu presetsMenu = masterMenu.addSubMenu("Equalizer Presets");
			MenuItem deleteItem = presetsMenu.add("Delete Current Preset");
			// The delete icon is only decoded when applicationHeapSize is at least 50; below that
			// the item has no icon.
			if(BoomServiceX.applicationHeapSize >= 50)
			{
				deleteItem.setIcon(new BitmapDrawable(ThemeImageRenderer.decodeIconBitmap(activityContext, getString(R.string.ftel_icon_cancel_circled), "ftel_icon_cancel_circled", options, false, true, iconTextSize, iconSize, true, false)));
			}
			deleteItem.setOnMenuItemClickListener(new DeletePresetClickListener(this, presetsMenu));
			// Values become titles in the order getAll returns them.
			presetValues = presetPrefs.getAll().values().toArray();
			for(int i = 0; i < presetValues.length; i++)
			{
				// Ids start at 1, which matches the default of 1 for eq_current_preset_id, so the
				// first preset is checked when nothing is stored.
				int itemId = i + 1;
				try
				{
					MenuItem presetItem = presetsMenu.add(0, itemId, 0, presetValues[i].toString());
					presetItem.setIcon(activityContext.getResources().getIdentifier("generic_genre", "drawable", AppConfig.skinPackageName));
					try
					{
						if(prefs.getInt("eq_current_preset_id", 1) == presetItem.getItemId())
						{
							presetItem.setCheckable(true);
							presetItem.setChecked(true);
							selectedPresetItem = presetItem;
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					presetItem.setOnMenuItemClickListener(new PresetItemClickListener(this, presetItem));
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			SubMenu reverbMenu = masterMenu.addSubMenu("Reverb Presets        ");
			// Ids are not in menu order: Generic has id 12 but is added sixth. The default of 12
			// for selected_reverb_preset checks Generic when nothing is stored.
			reverbMenu.add(0, 0, 0, "None");
			reverbMenu.add(0, 1, 0, "Padded Cell");
			reverbMenu.add(0, 2, 0, "Room");
			reverbMenu.add(0, 3, 0, "Bathroom");
			reverbMenu.add(0, 4, 0, "Living Room");
			reverbMenu.add(0, 12, 0, "Generic");
			reverbMenu.add(0, 5, 0, "Stone Hall");
			reverbMenu.add(0, 6, 0, "Auditorium");
			reverbMenu.add(0, 7, 0, "Concert Hall");
			reverbMenu.add(0, 8, 0, "Arena");
			reverbMenu.add(0, 9, 0, "Cave");
			reverbMenu.add(0, 10, 0, "Mountains");
			reverbMenu.add(0, 11, 0, "Randomize");
			for(int i = 0; i < reverbMenu.size(); i++)
			{
				try
				{
					MenuItem reverbItem = reverbMenu.getItem(i);
					try
					{
						if(prefs.getInt("selected_reverb_preset", 12) == reverbItem.getItemId())
						{
							reverbItem.setCheckable(true);
							reverbItem.setChecked(true);
							selectedReverbItem = reverbItem;
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					reverbItem.setOnMenuItemClickListener(new ReverbPresetClickListener(this));
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			SubMenu stereoMenu = masterMenu.addSubMenu("Stereo Effect Mode        ");
			stereoMenu.add("Stereo Width").setOnMenuItemClickListener(new StereoWidthClickListener(this));
			stereoMenu.add("Stereo Angle").setOnMenuItemClickListener(new StereoAngleClickListener(this));
			try
			{
				// effects_type 1 checks Stereo Width and any other value checks Stereo Angle, the
				// same split that updateEffectDisplay uses.
				if(prefs.getInt("effects_type", 1) == 1)
				{
					stereoMenu.getItem(0).setCheckable(true);
					stereoMenu.getItem(0).setChecked(true);
					selectedStereoItem = stereoMenu.getItem(0);
				}
				else
				{
					stereoMenu.getItem(1).setCheckable(true);
					stereoMenu.getItem(1).setChecked(true);
					selectedStereoItem = stereoMenu.getItem(1);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			try
			{
				masterMenu.add("Reset");
			}
			catch(Resources.NotFoundException e)
			{
				e.printStackTrace();
			}
			masterMenu.add("Settings");
			try
			{
				MenuItemCompat.setShowAsAction(masterMenu.getItem(), MenuItem.SHOW_AS_ACTION_ALWAYS);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			// The icons are decoded on a separate thread, which gets the icon names and an empty
			// Bitmap array of the same length.
			new MenuIconLoaderThread(this, options, iconTextSize, iconSize, masterMenu, iconNames, iconBitmaps).start();
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Rebuilds the screen instead of letting the system recreate the activity: it clears and drops
	 * mainView, hides the action bar and window, then runs initState again without saved state.
	 * The thread priority -1 is one step above the default 0.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		try
		{
			activityContext = this;
			BoomServiceX.isOpeningEQ = true;
			if(mainView != null)
			{
				((ViewGroup) mainView).removeAllViews();
			}
			mainView = null;
			android.os.Process.setThreadPriority(-1);
			((GraphicEQ_Options) activityContext).getActionBar().hide();
			ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
			decorView.setVisibility(View.INVISIBLE);
			decorView.invalidate();
			initState(null);
		}
		catch(RuntimeException e)
		{
			e.printStackTrace();
		}
		catch(OutOfMemoryError e)
		{
			e.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void attachBaseContext(Context newBase)
	{
		// Wrapping the base context lets Calligraphy apply its fonts to every view this activity
		// inflates.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	/**
	 * setTheme runs before super.onCreate so the chosen theme applies to the window; any stored
	 * theme name other than Default selects simpleGraphicEQTheme.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try
		{
			if(!"Default".equals(BoomServiceX.sharedMediaPrefs.getString("theme_currently_active", "Default")))
			{
				setTheme(R.style.simpleGraphicEQTheme);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				BoomLogger.logInfo("UI Engine", "Current Theme: " + BoomServiceX.sharedMediaPrefs.getString("theme_currently_active", "Default"), false, true);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		super.onCreate(savedInstanceState);
		try
		{
			activityContext = this;
			// AppConfig.currentContext is static, so it holds this activity for other code to use.
			AppConfig.currentContext = activityContext;
			try
			{
				((BoomApplication) getApplication()).getTracker(BoomApplication.TrackerType.APP_TRACKER);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			try
			{
				// The native libraries are loaded at most once per process, guarded by the static
				// flag in BoomServiceX.
				if(!BoomServiceX.isNativeLibraryLoaded)
				{
					BoomServiceX.loadNativeLibraries(this);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			((GraphicEQ_Options) activityContext).getActionBar().hide();
			ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
			// The window starts invisible; onBackPressed is where the shown code makes it visible
			// again.
			decorView.setVisibility(View.INVISIBLE);
			decorView.invalidate();
			initState(savedInstanceState);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Finds every widget and picks the skin context, but only while eqBar1 is null. The default
	 * skin uses the activity itself. Any other AppSkin value is treated as a package name, and a
	 * failure to open it falls back to the app's own package.
	 */
	private void initViews()
	{
		try
		{
			activityContext = this;
			if(eqBar1 == null)
			{
				android.os.Process.setThreadPriority(-1);
				handler = new Handler();
				prefs = PreferenceManager.getDefaultSharedPreferences(activityContext);
				if(AppConfig.prefs == null)
				{
					AppConfig.prefs = PreferenceManager.getDefaultSharedPreferences(activityContext);
				}
				if(AppConfig.prefs.getString("AppSkin", "Default").equalsIgnoreCase("Default"))
				{
					AppConfig.skinContext = activityContext;
					appContext = activityContext;
					AppConfig.skinPackageName = activityContext.getPackageName();
				}
				else
				{
					try
					{
						if(appContext == null)
						{
							// An appContext that already exists is kept, so changing the skin does
							// not affect a running instance.
							appContext = activityContext.createPackageContext(AppConfig.prefs.getString("AppSkin", "Default"), Context.CONTEXT_IGNORE_SECURITY);
						}
						AppConfig.skinPackageName = AppConfig.prefs.getString("AppSkin", "Default");
					}
					catch(Exception e)
					{
						e.printStackTrace();
						appContext = getApplicationContext();
						AppConfig.appPackageName = getPackageName();
						AppConfig.skinPackageName = getPackageName();
					}
				}
				LayoutInflater inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				if(mainView == null)
				{
					// The layout is inflated from the skin's resources without a parent, so it is
					// not attached to anything here.
					mainView = inflater.inflate(appContext.getResources().getLayout(appContext.getResources().getIdentifier("graphic_eq_prefs_dialog", "layout", AppConfig.skinPackageName)), null);
				}
				if(mainView != null)
				{
					try
					{
						// Clearing the parent's children detaches mainView from any earlier
						// container before it is reused.
						if(mainView.getParent() instanceof ViewGroup)
						{
							((ViewGroup) mainView.getParent()).removeAllViews();
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
				try
				{
					// The widgets are looked up in the activity's own window, not in mainView. A
					// failure finding or wiring the knobs is swallowed here, leaving them null for
					// updateEffectDisplay.
					stereoKnob = (RotaryKnob) findViewById(appContext.getResources().getIdentifier("rKnobStereoEffects", "id", AppConfig.skinPackageName));
					tempoKnob = (RotaryKnob) findViewById(appContext.getResources().getIdentifier("rKnobTempoSpeed", "id", AppConfig.skinPackageName));
					stereoKnob.setOnKnobPositionChangeListener(stereoKnobListener);
					tempoKnob.setOnKnobPositionChangeListener(tempoKnobListener);
				}
				catch(Exception e)
				{}
				preAmpBar = (VerticalSeekBar) findViewById(appContext.getResources().getIdentifier("seekPreAmp", "id", AppConfig.skinPackageName));
				scrollerBar = (SeekBar) findViewById(appContext.getResources().getIdentifier("seekeqScroller", "id", AppConfig.skinPackageName));
				trebleBar = (SeekBar) findViewById(appContext.getResources().getIdentifier("seektrebleControl", "id", AppConfig.skinPackageName));
				bassBar = (SeekBar) findViewById(appContext.getResources().getIdentifier("seekbassControl", "id", AppConfig.skinPackageName));
				eqBar1 = (VerticalSeekBar) findViewById(appContext.getResources().getIdentifier("seekEQ_1", "id", AppConfig.skinPackageName));
				eqBar2 = (VerticalSeekBar) findViewById(appContext.getResources().getIdentifier("seekEQ_2", "id", AppConfig.skinPackageName));
				eqBar3 = (VerticalSeekBar) findViewById(appContext.getResources().getIdentifier("seekEQ_3", "id", AppConfig.skinPackageName));
				eqBar4 = (VerticalSeekBar) findViewById(appContext.getResources().getIdentifier("seekEQ_4", "id", AppConfig.skinPackageName));
				eqBar5 = (VerticalSeekBar) findViewById(appContext.getResources().getIdentifier("seekEQ_5", "id", AppConfig.skinPackageName));
				eqBar6 = (VerticalSeekBar) findViewById(appContext.getResources().getIdentifier("seekEQ_6", "id", AppConfig.skinPackageName));
				eqBar7 = (VerticalSeekBar) findViewById(appContext.getResources().getIdentifier("seekEQ_7", "id", AppConfig.skinPackageName));
				eqBar8 = (VerticalSeekBar) findViewById(appContext.getResources().getIdentifier("seekEQ_8", "id", AppConfig.skinPackageName));
				eqBar9 = (VerticalSeekBar) findViewById(appContext.getResources().getIdentifier("seekEQ_9", "id", AppConfig.skinPackageName));
				eqBar10 = (VerticalSeekBar) findViewById(appContext.getResources().getIdentifier("seekEQ_10", "id", AppConfig.skinPackageName));
				// eqToggle is not looked up in this method, so it must already be set or the
				// NullPointerException skips the listener.
				eqToggle.setTextColor(Color.BLACK);
				eqToggle.setOnClickListener(new EqualizerToggleClickListener(this));
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
        
    /**
     * Sets vibrator, handler, prefs and launchIntent, picks the skin context the same way
     * initViews does, then starts DelayedInitThread with the start time. The launch intent must carry a
     * LayoutType extra. Without it toString throws, the catch swallows it, and nothing after it
     * runs, including DelayedInitThread.
     */
    public void initState(Bundle savedInstanceState)
    {
    	try
    	{
    		// The start time is passed to DelayedInitThread.
    		long startTime = System.currentTimeMillis();

	    	vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    		handler = new Handler();
    		prefs = PreferenceManager.getDefaultSharedPreferences(activityContext);
    		launchIntent = getIntent();
    		layoutType = launchIntent.getStringExtra("LayoutType").toString();
    		if(AppConfig.prefs == null)
    		{
    			AppConfig.prefs = PreferenceManager.getDefaultSharedPreferences(activityContext);
    		}
    		
    		if(AppConfig.prefs.getString("AppSkin", "Default").equalsIgnoreCase("Default"))
    		{
    			// For the default skin appContext is the activity and skin names resolve in this
    			// app's package.
    			appContext =  activityContext;
				AppConfig.skinPackageName = getPackageName();
    		}
    		else
    		{
	    		try 
	    		{	
	    			if(appContext == null)
	    			{
				         appContext = activityContext.createPackageContext(AppConfig.prefs.getString("AppSkin", "Default"), Context.CONTEXT_IGNORE_SECURITY);
	    			}

			         AppConfig.skinPackageName = AppConfig.prefs.getString("AppSkin", "Default");
	    		}
	    		catch (Exception e1) {
					e1.printStackTrace();
					appContext = getApplicationContext();
					AppConfig.appPackageName = getPackageName();
					AppConfig.skinPackageName = getPackageName();
			    }
    		}

    		new DelayedInitThread(this, startTime).start();
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }

	/**
	 * Shows an input dialog for a preset name. SavePresetClickListener gets the EditText and the
	 * dialog, so the save happens when OK is clicked. There is no catch here, so a skin without
	 * txtEnterText, btnOK or btnCancel throws to the caller.
	 */
	public void showNewPresetDialog()
	{
		final Dialog dialog = MainUiHelper.createInputDialog("Create a new Preset", "", activityContext);
		EditText presetName = (EditText) dialog.findViewById(AppConfig.skinContext.getResources().getIdentifier("txtEnterText", "id", AppConfig.skinPackageName));
		Button btnOK = (Button) dialog.findViewById(AppConfig.skinContext.getResources().getIdentifier("btnOK", "id", AppConfig.skinPackageName));
		Button btnCancel = (Button) dialog.findViewById(AppConfig.skinContext.getResources().getIdentifier("btnCancel", "id", AppConfig.skinPackageName));
		presetName.setHint("Enter a preset name.");
		btnOK.setText("Yes");
		btnCancel.setText("No");
		btnOK.setOnClickListener(new SavePresetClickListener(this, presetName, dialog));
		btnCancel.setOnClickListener(new DismissDialogListener(this, dialog));
		dialog.show();
		((LinearLayout) dialog.findViewById(AppConfig.skinContext.getResources().getIdentifier("dialogParent", "id", AppConfig.skinPackageName)))
				.startAnimation(AnimationUtils.loadAnimation(BoomServiceX.globalContext, R.anim.contextmenu_anim));
	}

	/**
	 * Confirms deletion of the named preset through DeletePresetConfirmListener and dismisses it
	 * through DeletePresetCancelListener. Ids here resolve through appContext rather than
	 * AppConfig.skinContext.
	 */
	public void showDeletePresetDialog(String presetName)
	{
		BoomServiceX.sharedMediaPrefs.getString("theme_currently_active", "");
		final Dialog dialog = MainUiHelper.createInfoDialog("Delete Equalizer Preset", "Are you sure you want to delete the current Preset?\n\n" + presetName, activityContext);
		EditText text = (EditText) dialog.findViewById(appContext.getResources().getIdentifier("txtEnterText", "id", AppConfig.skinPackageName));
		Button btnOK = (Button) dialog.findViewById(appContext.getResources().getIdentifier("btnOK", "id", AppConfig.skinPackageName));
		Button btnCancel = (Button) dialog.findViewById(appContext.getResources().getIdentifier("btnCancel", "id", AppConfig.skinPackageName));
		btnOK.setText("Yes");
		btnCancel.setText("No");
		btnOK.setOnClickListener(new DeletePresetConfirmListener(this, presetName, dialog));
		btnCancel.setOnClickListener(new DeletePresetCancelListener(this, dialog));
		dialog.show();
		((LinearLayout) dialog.findViewById(appContext.getResources().getIdentifier("dialogParent", "id", AppConfig.skinPackageName)))
				.startAnimation(AnimationUtils.loadAnimation(BoomServiceX.globalContext, R.anim.contextmenu_anim));
	}

	/**
	 * In advanced mode the volume keys step the stream one index at a time within 0 to its maximum
	 * and show the system volume panel. Without an AudioManager the keys are pointed at the music
	 * stream instead. Every key is then passed on to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent)
	{
		try
		{
			if(BoomServiceX.sharedMediaPrefs.getBoolean("toggle_advanced_mode", false))
			{
				if(BoomServiceX.audioManager != null)
				{
					if(keyCode == KeyEvent.KEYCODE_VOLUME_UP)
					{
						BoomServiceX.mVolumeIndexer = BoomServiceX.audioManager.getStreamVolume(BoomServiceX.DEFAULT_AUDIO_STREAM);
						if(BoomServiceX.mVolumeIndexer < BoomServiceX.audioManager.getStreamMaxVolume(BoomServiceX.DEFAULT_AUDIO_STREAM))
						{
							BoomServiceX.audioManager.setStreamVolume(BoomServiceX.DEFAULT_AUDIO_STREAM, BoomServiceX.mVolumeIndexer + 1, AudioManager.FLAG_SHOW_UI);
						}
					}
					if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
					{
						BoomServiceX.mVolumeIndexer = BoomServiceX.audioManager.getStreamVolume(BoomServiceX.DEFAULT_AUDIO_STREAM);
						if(BoomServiceX.mVolumeIndexer > 0)
						{
							BoomServiceX.audioManager.setStreamVolume(BoomServiceX.DEFAULT_AUDIO_STREAM, BoomServiceX.mVolumeIndexer - 1, AudioManager.FLAG_SHOW_UI);
						}
					}
				}
				else
				{
					setVolumeControlStream(AudioManager.STREAM_MUSIC);
				}
			}
		}
		catch(Exception e)
		{
			if(BoomServiceX.isLoggingEnabled)
			{
				e.printStackTrace();
			}
		}
		return super.onKeyDown(keyCode, keyEvent);
	}
}
