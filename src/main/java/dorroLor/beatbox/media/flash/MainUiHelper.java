/*
 * Static helper hub shared by every screen. Dialogs are built from the skin package through skinId
 * and buildDialog. Themes move between the live theme preferences and the JSON list stored in
 * boomcap_music_themes. Ads and Facebook calls go through listener and runnable classes held in
 * static fields. Because all state is static, every activity and the service see the same handler,
 * Facebook session, ad objects and tip queue. Most methods print and swallow their exceptions, so
 * callers do not see failures.
 */
package dorroLor.beatbox.media.flash;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorroLor.global.effects.AppConfig;
import com.dorroLor.global.effects.BoomServiceX;
import com.dorroLor.global.effects.R;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.facebook.login.LoginManager;
import com.facebook.share.Sharer;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.mopub.mobileads.MoPubInterstitial;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's UI helpers: messages, dialogs, themes, ads and the Facebook flows.
 */
public class MainUiHelper {

	/**
	 * Used as the log tag and as the quit dialog title.
	 */
	public static String appTitle = "Equalizer Ultra\u2122";

	// Main-looper handler, set by SplashScreen
	public static Handler uiHandler = null;

	// Facebook session state; profileName holds the token string and starts as the literal "",
	// which FeedPostRunnable and LikesCheckThread test by identity
	public static CallbackManager callbackManager = null;
	/**
	 * Set by the sign-in flow and used by the upload request in shareVideo; null until the user
	 * signs in.
	 */
	public static AccessToken accessToken = null;
	public static AccessTokenTracker accessTokenTracker = null;
	public static String profileName = "";
	public static Profile profile = null;
	public static ProfileTracker profileTracker = null;
	public static boolean profileRequestPending = false;
	/**
	 * checkIsFan treats any non-null value as a like once likesResultReady is set.
	 */
	public static String fanStatus = null;
	/**
	 * checkIsFan polls this flag from its own thread while the check thread runs, so the write
	 * must be visible across threads, which volatile provides.
	 */
	public static volatile boolean likesResultReady = false;

	/**
	 * Only incremented, by trackReferralImpression, and never reset here.
	 */
	public static int impressionCount = 0;

	// Tips waiting their turn; the dismiss listeners show the next one
	public static List<Dialog> dialogQueue = new ArrayList<Dialog>();
	public static ProgressDialog progressDialog = null;

	/**
	 * Replaced on each request, except that showFacebookInterstitial keeps a pending ad unless
	 * replacePending is set.
	 */
	public static InterstitialAd interstitialAd = null;
	public static MoPubInterstitial mopubInterstitial = null;
	public static NativeAd nativeAd = null;

	// The themes installed on first run (pref boomcap_music_themes): theme preference values by key
	public static String defaultThemesJson = "[{\"themeName\":\"Blue Metallic\","
			+ "\"theme_info_display_gradient\":\"rbUseGradientEffect_-15785945_-13872284_-15785945_90.0\","
			+ "\"theme_visual_display_gradient\":\"rbUseGradientEffect_-15785945_-13872284_-15785945_90.0\","
			+ "\"theme_menu_bg_gradient\":\"rbUseGradientEffect_-15785945_-13872284_-15785945_90.0\","
			+ "\"theme_seekbars_gradient\":\"rbUseGradientEffect_-13872284_-7428415_-13872284_0.0\","
			+ "\"theme_seekbars_thumb_surface_gradient\":\"rbUseGradientEffect_-7428415_-4667685_-13872284_90.0\","
			+ "\"theme_logo_gradient\":\"rbUseGradientEffect_-7428415_-4667685_-7428415_0.0\","
			+ "\"theme_logo_background_gradient\":\"rbCopyFromBackground_90.0\","
			+ "\"theme_colored_icons_gradient\":\"rbUseGradientEffect_-7428415_-4667685_-13872284_90.0\","
			+ "\"theme_text_colored\":\"rbUseSimpleColor_-7428415_-7428415_-7428415_0.0\","
			+ "\"theme_text_whites\":\"rbUseSimpleColor_-1_-1_-1_0.0\","
			+ "\"theme_surface_texture_id\":\"steel_blue_diagonal\"}]";

	// The preferences a theme carries, and the per-theme flags stored under "<theme name><flag>"
	static final String[] THEME_KEYS = { "theme_info_display_gradient", "theme_visual_display_gradient",
			"theme_seekbars_gradient", "theme_seekbars_thumb_surface_gradient", "theme_seekbars_thumb_background_gradient",
			"theme_seekbar_background_gradient", "theme_menu_bg_gradient", "theme_logo_gradient",
			"theme_logo_background_gradient", "theme_surface_texture", "theme_surface_texture_id",
			"theme_colored_icons_gradient", "theme_white_icons_gradient", "theme_text_colored", "theme_text_whites",
			"theme_media_buttons_background_gradient", "theme_media_buttons_surface_gradient",
			"theme_visual_bars_gradient", "theme_visual_outline_color", "theme_speaker_background_gradient" };
	/**
	 * applyTheme writes these flags as booleans under the theme name followed by the flag, for
	 * example "Blue Metallic_texturize". saveCurrentTheme reads them under the active theme's
	 * name.
	 */
	static final String[] THEME_FLAGS = { "_texturize", "_show_border", "_use_transparent_frame" };

	// Pages for the like actions: the app's own, then the partners 1..5
	static final String[] FACEBOOK_PAGE_IDS = { "YOUR_FACEBOOK_PAGE_ID", "YOUR_PARTNER_PAGE_ID_1", "YOUR_PARTNER_PAGE_ID_2",
			"YOUR_PARTNER_PAGE_ID_3", "YOUR_PARTNER_PAGE_ID_4", "YOUR_PARTNER_PAGE_ID_5" };

	/** Debug trail of the named step. */
	public static void logMethodTrail(String method) {
		BoomServiceX.BoomLogger.logDebug(appTitle, "Trail: " + method, false, true);
	}

	static Handler handlerOrMain(Handler handler) {
		// Creates a new main-looper Handler on each call when none is given, so posts still land
		// on the UI thread before uiHandler is set.
		return handler != null ? handler : new Handler(Looper.getMainLooper());
	}

	static int skinId(String name, String type) {
		// getIdentifier returns 0 when the skin has no resource of that name and type.
		return AppConfig.skinContext.getResources().getIdentifier(name, type, AppConfig.skinPackageName);
	}

	/**
	 * Posts a themed toast. Called from any thread, so it only posts; with no handler (the service
	 * not running) it posts on the main looper. The runnables take shortToast false as the long toast.
	 */
	public static void postUiMessage(Handler handler, String message, boolean shortToast) {
		try {
			handlerOrMain(handler).post(new ToastRunnable(message, shortToast));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Like postUiMessage, after delayMs; plainText shows the message without the themed spans. */
	public static void postUiMessageDetailed(Handler handler, String message, boolean shortToast, int delayMs, boolean plainText) {
		try {
			// plainText selects SafeToastRunnable, whose constructor takes the flag first; delayMs
			// counts from the moment of posting.
			handlerOrMain(handler).postDelayed(plainText ? new SafeToastRunnable(shortToast, message) : new ToastRunnable(message, shortToast), delayMs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The skin's dialog (layout dialog_info) with its title and message; the factories show the views they need. */
	static Dialog buildDialog(String title, String message, Context context) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout is inflated with the skin context so skin resources resolve, while the dialog
		// itself is created with the caller's context.
		dialog.setContentView(LayoutInflater.from(AppConfig.skinContext).inflate(skinId("dialog_info", "layout"), null));
		((TextView) dialog.findViewById(skinId("txtDialogTitle", "id"))).setText(title);
		((TextView) dialog.findViewById(skinId("txtDialogMessage", "id"))).setText(message);
		return dialog;
	}

	/** Shows the dialog and runs the entry animation on its dialogParent. */
	static void showAnimated(Dialog dialog) {
		dialog.show();
		// The views come from the skin package, but the animation comes from the app's own R.anim.
		dialog.findViewById(skinId("dialogParent", "id")).startAnimation(AnimationUtils.loadAnimation(AppConfig.skinContext, R.anim.push_in_diag));
	}

	/** A question with btnOK and btnCancel (Cancel closes it); the caller sets OK, shows it and animates dialogParent. */
	public static Dialog createInfoDialog(String title, String message, Context context) {
		Dialog dialog = buildDialog(title, message, context);
		// Only Cancel is wired here; btnOK has no listener until the caller sets one.
		dialog.findViewById(skinId("btnCancel", "id")).setOnClickListener(new DialogDismissClickListener(dialog));
		dialog.setOnShowListener(new DialogShowListener(dialog));
		dialog.setOnDismissListener(new LoggingDismissListener(context, dialog));
		return dialog;
	}

	/** A message with btnOK only (it closes the dialog until the caller sets its own listener); btnCancel is there but hidden. */
	public static Dialog createMessageDialog(String title, String message, Context context) {
		Dialog dialog = buildDialog(title, message, context);
		dialog.findViewById(skinId("btnCancel", "id")).setVisibility(View.GONE);
		dialog.findViewById(skinId("btnOK", "id")).setOnClickListener(new DismissClickListener(dialog));
		dialog.setOnShowListener(new DialogShowListener(dialog));
		dialog.setOnDismissListener(new LoggingDismissListener(context, dialog));
		return dialog;
	}

	/** An info dialog with the EditText txtEnterText shown under the message. */
	public static Dialog createInputDialog(String title, String message, Context context) {
		Dialog dialog = buildDialog(title, message, context);
		dialog.findViewById(skinId("txtEnterText", "id")).setVisibility(View.VISIBLE);
		dialog.findViewById(skinId("btnCancel", "id")).setOnClickListener(new DialogDismissClickListener(dialog));
		dialog.setOnShowListener(new DialogShowListener(dialog));
		dialog.setOnDismissListener(new DialogDismissListener(context, dialog));
		return dialog;
	}

	/** Shows and returns a progress dialog, as ProgressDialog.show does. */
	public static ProgressDialog createLoadingDialog(Context context, String title, String message, boolean indeterminate, boolean cancelable) {
		return ProgressDialog.show(context, title, message, indeterminate, cancelable);
	}

	/** On show: a see-through window (dialogParent draws the background), 90% of the screen wide or full width. */
	public static void styleDialogWindow(Dialog dialog, boolean fullWidth) {
		try {
			Window window = dialog.getWindow();
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			int width = dialog.getContext().getResources().getDisplayMetrics().widthPixels;
			// On a display 1080 pixels wide, the window becomes 972 pixels wide (1080 × 0.9,
			// truncated), and its height follows the content.
			window.setLayout(fullWidth ? WindowManager.LayoutParams.MATCH_PARENT : (int) (width * 0.9F), WindowManager.LayoutParams.WRAP_CONTENT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a tip unless prefs holds true under prefKey. Its "don't show again" box starts as
	 * checkedByDefault and OK stores its state under prefKey. Tips queue in dialogQueue: one shows
	 * at a time, and closing it shows the next.
	 */
	public static void showTipOnce(String message, String prefKey, Context context, SharedPreferences prefs, boolean checkedByDefault) {
		try {
			// A stored true skips the tip entirely, and it is never queued.
			if (prefs.getBoolean(prefKey, false))
				return;
			Dialog dialog = buildDialog("Tip", message, context);
			CheckBox dontShow = (CheckBox) dialog.findViewById(skinId("chkDontShowAgain", "id"));
			dontShow.setChecked(checkedByDefault);
			dontShow.setVisibility(View.VISIBLE);
			dialog.findViewById(skinId("btnCancel", "id")).setVisibility(View.GONE);
			dialog.findViewById(skinId("btnOK", "id")).setOnClickListener(new PreferenceCheckClickListener(dontShow, prefs, prefKey, dialog));
			dialog.setOnShowListener(new DialogShowListener(dialog));
			dialog.setOnDismissListener(new ContextDismissListener(context, dialog));
			// Only a tip added to an empty queue is shown here. A second tip added while the first
			// is open makes the size 2, so it waits in the list.
			dialogQueue.add(dialog);
			if (dialogQueue.size() == 1)
				showAnimated(dialog);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The theme colour editor for the preference defs[0], whose stored value is defs[1]
	 * ("<mode>_<c1>_<c2>_<c3>_<angle>" or "<mode>_<angle>"). The angle is kept under
	 * "<defs[0]>_<typeKey>". gradient offers the three-colour gradient; direction the rotate and
	 * reverse toggles.
	 */
	public static void showColorPickerDialog(Context context, String title, String[] defs, String typeKey, boolean gradient, boolean direction) {
		try {
			SharedPreferences prefs = BoomServiceX.sharedMediaPrefs;
			// Per-theme booleans are keyed by the active theme's name, which defaults to Default
			// when none is recorded.
			String active = prefs.getString("theme_currently_active", "Default");
			String angleKey = defs[0] + "_" + typeKey;
			Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(LayoutInflater.from(AppConfig.skinContext).inflate(skinId("dialog_color_picker", "layout"), null));
			((TextView) dialog.findViewById(skinId("txtDialogTitle", "id"))).setText(title);
			RadioGroup mode = (RadioGroup) dialog.findViewById(skinId("rgColorMode", "id"));
			ColorPicker primary = (ColorPicker) dialog.findViewById(skinId("pickerPrimary", "id"));
			ColorPicker secondary = (ColorPicker) dialog.findViewById(skinId("pickerSecondary", "id"));
			ColorPicker tertiary = (ColorPicker) dialog.findViewById(skinId("pickerTertiary", "id"));
			mode.setOnCheckedChangeListener(new RadioLayoutVisibilityListener((LinearLayout) dialog.findViewById(skinId("layoutGradientPickers", "id"))));
			// A null stored value selects the rbUseDefault button.
			// "rbUseGradientEffect_-1_-2_-3_90.0" splits into five parts, so all three pickers are
			// set, while "rbCopyFromBackground_90.0" splits into two and leaves them untouched.
			String[] stored = defs[1] == null ? new String[] { "rbUseDefault" } : defs[1].split("_");
			// The mode text doubles as a radio button id name in the skin, so every stored mode
			// must match a button id in dialog_color_picker.
			mode.check(skinId(stored[0], "id"));
			try {
				// A parse failure only skips the colours, and the rest of the dialog is still
				// built.
				if (stored.length > 4) {
					primary.setColor(ThemeImageRenderer.parseColorValue(stored[1]));
					secondary.setColor(ThemeImageRenderer.parseColorValue(stored[2]));
					tertiary.setColor(ThemeImageRenderer.parseColorValue(stored[3]));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!gradient)
				dialog.findViewById(skinId("rbUseGradientEffect", "id")).setVisibility(View.GONE);

			CheckBox rotate = (CheckBox) dialog.findViewById(skinId("chkRotate", "id"));
			// Rotate shows as on for any stored angle above 0, such as 90.0; its listener writes
			// to the same angleKey.
			rotate.setChecked(prefs.getFloat(angleKey, 0.0F) > 0.0F);
			rotate.setOnCheckedChangeListener(new FloatPrefToggleListener(angleKey));
			CheckBox reverse = (CheckBox) dialog.findViewById(skinId("chkReverse", "id"));
			// Reverse reads "<active theme><key>_use_reverse", the same key that applyTheme writes
			// for each theme key.
			reverse.setChecked(prefs.getBoolean(active + defs[0] + "_use_reverse", false));
			reverse.setOnCheckedChangeListener(new ThemeReverseToggleListener(defs[0]));
			if (!direction) {
				rotate.setVisibility(View.GONE);
				reverse.setVisibility(View.GONE);
			}
			// The three frame flags are read under "<active theme><flag>", matching the keys
			// applyTheme writes from THEME_FLAGS.
			CheckBox border = (CheckBox) dialog.findViewById(skinId("chkBorder", "id"));
			border.setChecked(prefs.getBoolean(active + "_show_border", false));
			border.setOnCheckedChangeListener(new ThemeBorderToggleListener());
			CheckBox texturize = (CheckBox) dialog.findViewById(skinId("chkTexturize", "id"));
			texturize.setChecked(prefs.getBoolean(active + "_texturize", false));
			texturize.setOnCheckedChangeListener(new ThemeTexturizeToggleListener());
			CheckBox frame = (CheckBox) dialog.findViewById(skinId("chkTransparentFrame", "id"));
			frame.setChecked(prefs.getBoolean(active + "_use_transparent_frame", false));
			frame.setOnCheckedChangeListener(new ThemeTransparentFrameListener());

			// The apply listener receives the mode group, the pickers and the angle key, so it can
			// read their state when OK is pressed.
			dialog.findViewById(skinId("btnOK", "id")).setOnClickListener(new ThemeApplyClickListener(mode, defs[0], angleKey, primary, secondary, tertiary, title, context, dialog));
			dialog.findViewById(skinId("btnCancel", "id")).setOnClickListener(new DismissClickListener(dialog));
			dialog.setOnShowListener(new DialogShowListener(dialog));
			// Shown directly rather than through dialogQueue, so it can appear while a tip is
			// waiting.
			showAnimated(dialog);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Writes a theme's preferences, its flags under "<name><flag>", and its background gradient. */
	static void applyTheme(JSONObject theme, String name, boolean setActive) throws JSONException {
		// One editor collects every write and commits once at the end, so the theme keys, flags
		// and active name land together.
		SharedPreferences.Editor editor = BoomServiceX.sharedMediaPrefs.edit();
		for (String key : THEME_KEYS) {
			// Keys the theme lacks are removed, so no value from the previous theme survives.
			// optBoolean gives false for a missing reverse flag.
			if (theme.has(key))
				editor.putString(key, theme.getString(key));
			else
				editor.remove(key);
			editor.putBoolean(name + key + "_use_reverse", theme.optBoolean(key + "_use_reverse"));
		}
		for (String flag : THEME_FLAGS)
			editor.putBoolean(name + flag, theme.optBoolean(flag));
		if (setActive)
			editor.putString("theme_currently_active", name);
		// commit is synchronous, so the values are readable before currentGradientId changes.
		editor.commit();
		// Without a texture id, the renderer keeps its previous gradient id.
		if (theme.has("theme_surface_texture_id"))
			ThemeImageRenderer.currentGradientId = theme.getString("theme_surface_texture_id");
	}

	/**
	 * Loads the named theme from boomcap_music_themes into the live theme preferences. activate
	 * also makes it the active theme; quiet posts no message.
	 */
	public static void loadCustomTheme(Context context, String themeName, boolean activate, boolean quiet) {
		try {
			// The entry is matched ignoring case, but applyTheme stores the flags under themeName
			// exactly as passed. So loading "blue metallic" and "Blue Metallic" writes different
			// flag keys.
			JSONArray themes = new JSONArray(BoomServiceX.sharedMediaPrefs.getString("boomcap_music_themes", "[]"));
			for (int i = 0; i < themes.length(); i++) {
				if (themes.getJSONObject(i).getString("themeName").equalsIgnoreCase(themeName)) {
					applyTheme(themes.getJSONObject(i), themeName, activate);
					if (!quiet)
						postUiMessage(uiHandler, "Theme: " + themeName, true);
					return;
				}
			}
			// Reached only when no entry matches; a missing list reads as "[]" and also ends here.
			BoomServiceX.BoomLogger.logWarning("Themes", "No saved theme: " + themeName, false, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Saves the live theme preferences as the named theme (replacing one of that name) and makes it the active theme. */
	public static void saveCurrentTheme(Context context, String themeName) {
		try {
			SharedPreferences prefs = BoomServiceX.sharedMediaPrefs;
			// Reverse and frame flags are read from the active theme's keys but saved into the
			// JSON without a name, so they can be applied under another name later.
			String active = prefs.getString("theme_currently_active", "Default");
			JSONObject theme = new JSONObject().put("themeName", themeName);
			for (String key : THEME_KEYS) {
				// Only keys with a stored string are saved. A missing key stays absent, and
				// applyTheme removes it when the theme is loaded.
				if (prefs.getString(key, null) != null)
					theme.put(key, prefs.getString(key, null));
				if (prefs.getBoolean(active + key + "_use_reverse", false))
					theme.put(key + "_use_reverse", true);
			}
			for (String flag : THEME_FLAGS)
				theme.put(flag, prefs.getBoolean(active + flag, false));
			JSONArray themes = new JSONArray(prefs.getString("boomcap_music_themes", "[]"));
			// i stops at the first name matching ignoring case, or at the array length, where put
			// appends. Saving "Mine" twice therefore keeps a single entry.
			int i = 0;
			while (i < themes.length() && !themes.getJSONObject(i).getString("themeName").equalsIgnoreCase(themeName))
				i++;
			themes.put(i, theme);
			// The list is committed before applyTheme runs, and applyTheme then writes the flags
			// under the new name and records it as active.
			prefs.edit().putString("boomcap_music_themes", themes.toString()).commit();
			applyTheme(theme, themeName, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Removes the named theme from boomcap_music_themes. */
	public static void deleteCustomTheme(Context context, String themeName) {
		try {
			JSONArray themes = new JSONArray(BoomServiceX.sharedMediaPrefs.getString("boomcap_music_themes", "[]"));
			for (int i = 0; i < themes.length(); i++) {
				// Removing with i-- re-checks the index that the next entry shifts into, so two
				// adjacent entries with the same name are both removed.
				if (themes.getJSONObject(i).getString("themeName").equalsIgnoreCase(themeName))
					themes.remove(i--);
			}
			BoomServiceX.sharedMediaPrefs.edit().putString("boomcap_music_themes", themes.toString()).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Clears the theme preferences, so the skin draws its own colours and background. */
	public static void resetThemeToDefault(Context context) {
		try {
			SharedPreferences.Editor editor = BoomServiceX.sharedMediaPrefs.edit();
			// Only the theme keys are removed; per-theme flag keys and the active theme name stay
			// in place.
			for (String key : THEME_KEYS)
				editor.remove(key);
			editor.commit();
			ThemeImageRenderer.currentGradientId = "dark_arc_90degrees_gradient";
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Gives the list a selector in the theme's text colour, applied on the UI thread. */
	public static void applyListHeaderBackground(Context context, ListView listView) {
		try {
			StateListDrawable selector = new StateListDrawable();
			ColorDrawable pressed = new ColorDrawable(ThemeImageRenderer.getThemeTextColor(context));
			// An alpha of 96 out of 255 gives the pressed colour about 38% opacity.
			pressed.setAlpha(96);
			selector.addState(new int[] { android.R.attr.state_pressed }, pressed);
			selector.addState(new int[] { android.R.attr.state_selected }, pressed);
			// The empty state set is added last, because StateListDrawable picks the first
			// matching entry and an empty set matches every state.
			selector.addState(new int[0], new ColorDrawable(Color.TRANSPARENT));
			StateListDrawable[] selectors = { selector };
			// Runs at once on the main thread and otherwise posts to the list, since views may
			// only be changed on the UI thread.
			if (Looper.myLooper() == Looper.getMainLooper())
				new SelectorRunnable(listView, selectors).run();
			else
				listView.post(new ListSelectorUpdater(listView, selectors));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Window settings of a screen: keep the screen on, full screen, and lock the orientation. */
	public static void applyScreenSettings(Activity activity, boolean keepScreenOn, boolean fullScreen, boolean lockOrientation) {
		Window window = activity.getWindow();
		if (keepScreenOn)
			window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else
			window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (fullScreen)
			window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		else
			window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Locked keeps the current orientation; unspecified lets the system choose.
		activity.setRequestedOrientation(lockOrientation ? ActivityInfo.SCREEN_ORIENTATION_LOCKED : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	/** Wakes the audio threads parked on BoomServiceX.audioThreadLock, so they check the reported track again. */
	public static void interruptAudioThreads() {
		// notifyAll requires holding the monitor, so the lock is taken around the call.
		synchronized (BoomServiceX.audioThreadLock) {
			BoomServiceX.audioThreadLock.notifyAll();
		}
	}

	/**
	 * Whether the user likes the page (null: the app's own page) on Facebook. Runs the likes check
	 * and waits for its answer, so it is called off the UI thread.
	 */
	public static boolean checkIsFan(Context context, String pageId) {
		try {
			// Reset before the thread starts, so a result from an earlier check is not taken as
			// this one.
			likesResultReady = false;
			Thread check = new LikesCheckThread(context, pageId == null ? FACEBOOK_PAGE_IDS[0] : pageId);
			check.start();
			// Polls every 100 ms until the result arrives or the thread ends; the check thread's
			// own lifetime is the only time limit.
			while (!likesResultReady && check.isAlive())
				Thread.sleep(100);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// False when the thread ended without reporting, or when it reported with fanStatus null.
		return likesResultReady && fanStatus != null;
	}

	/**
	 * Starts the Facebook sign-in that sets accessToken and profileName. From a screen it follows the
	 * token and signs in there; with no screen it waits for a sign-in made elsewhere.
	 */
	public static void fetchFacebookProfileName(Context context) {
		try {
			// handlerOrMain lets these posts work before SplashScreen sets uiHandler.
			Handler handler = handlerOrMain(uiHandler);
			if (context instanceof Activity) {
				// The tracker start and the login are posted to the same handler, so they run on
				// the UI thread in that order.
				if (accessTokenTracker == null)
					handler.post(new TokenTrackerStarter());
				handler.post(new LoginRunnable(context));
			} else {
				if (accessTokenTracker == null)
					accessTokenTracker = new AccessTokenChangeTracker();
				LoginManager.getInstance().registerCallback(callbackManager, new FacebookLoginCallback());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The latest version's VersionName, VersionCode and WhatsNew, or null when it cannot be fetched. */
	public static JSONObject fetchAppVersionInfo() {
		// The app names no server to ask, so the answer is that of a failed fetch
		BoomServiceX.BoomLogger.logInfo(appTitle, "Version check: no version server", false, true);
		// Always null here.
		return null;
	}

	static Intent facebookPageIntent(String pageId) {
		// The same id goes into both the URL path and the page_id extra, so a receiver can read it
		// without parsing the URL.
		return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + pageId)).putExtra("page_id", pageId);
	}

	/** The app's Facebook page, with its id in the extra "page_id". */
	public static Intent openFacebookPage(Context context) {
		return facebookPageIntent(FACEBOOK_PAGE_IDS[0]);
	}

	/** Partner page 1..5, with its id in the extra "page_id". */
	public static Intent openFacebookPageFor(Context context, int partner) {
		// partner indexes FACEBOOK_PAGE_IDS directly: 0 gives the app's own page, and 6 or more
		// throws ArrayIndexOutOfBoundsException.
		return facebookPageIntent(FACEBOOK_PAGE_IDS[partner]);
	}

	/** Posts params to the user's Facebook feed (me/feed) on a background thread, through FeedPostRunnable. */
	public static void runInBackground(Context context, Handler handler, Bundle params) {
		new Thread(new FeedPostRunnable(context, params, handler)).start();
	}

	/** Uploads the video to the user's Facebook timeline on a background thread; ShareCallback reports the outcome. */
	public static void shareVideo(final Context context, Handler handler, final Uri video, final Bundle params) {
		new Thread() {
			@Override
			public void run() {
				try {
					final ShareCallback callback = new ShareCallback();
					// The file is opened read-only from the Uri's path, so the Uri must name a
					// local file. The descriptor is passed in params under "source".
					params.putParcelable("source", ParcelFileDescriptor.open(new File(video.getPath()), ParcelFileDescriptor.MODE_READ_ONLY));
					GraphRequest request = GraphRequest.newPostRequest(accessToken, "me/videos", null, new GraphRequest.Callback() {
						@Override
						public void onCompleted(GraphResponse response) {
							// Any Graph error maps to onError with a new FacebookException, so the
							// error details are not passed on.
							if (response.getError() != null)
								callback.onError(new FacebookException());
							else
								callback.onSuccess(new Sharer.Result());
						}
					});
					request.setParameters(params);
					// executeAndWait blocks this background thread until the upload completes, and
					// only then does the callback run.
					request.executeAndWait();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Lite edition only: requests a Facebook interstitial. finishActivity and closeApp are for its
	 * dismissal; replacePending requests a new ad even if one is still pending; showWhenReady puts
	 * up the "please wait" dialog that shows the ad about 6 s later. flag3 and flag4 are not read
	 * (false at every call). Returns true when an ad was requested.
	 */
	public static boolean showFacebookInterstitial(boolean finishActivity, boolean closeApp, boolean flag3, boolean flag4, boolean replacePending, boolean showWhenReady, Context context) {
		try {
			if (!AppConfig.getEdition(context, AppConfig.prefs).equalsIgnoreCase("Lite"))
				return false;
			// Without replacePending, an existing ad is kept together with its old listener, so
			// new dismissal flags have no effect on it.
			if (replacePending || interstitialAd == null) {
				interstitialAd = new InterstitialAd(context, "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
				interstitialAd.setAdListener(new FbInterstitialListener(finishActivity, context, closeApp));
				interstitialAd.loadAd();
			}
			if (showWhenReady)
				handlerOrMain(uiHandler).post(new ProgressDialogRunnable(true, context));
			// Also returns true when an existing ad was reused rather than newly requested.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Lite edition only: requests a MoPub interstitial; showWhenReady shows it as
	 * showFacebookInterstitial does, finishOnDismiss finishes the activity after it, altListener
	 * takes the second listener.
	 */
	public static void showMoPubInterstitial(Activity activity, boolean showWhenReady, boolean finishOnDismiss, boolean altListener) {
		try {
			if (!AppConfig.getEdition(activity, AppConfig.prefs).equalsIgnoreCase("Lite"))
				return;
			// Every call creates a new interstitial that replaces the previous one.
			mopubInterstitial = new MoPubInterstitial(activity, "YOUR_INTERSTITIAL_AD_UNIT_ID");
			if (altListener)
				mopubInterstitial.setInterstitialAdListener(new MoPubInterstitialAltListener(activity, finishOnDismiss));
			else
				mopubInterstitial.setInterstitialAdListener(new MoPubInterstitialListener(activity, finishOnDismiss));
			mopubInterstitial.load();
			if (showWhenReady)
				handlerOrMain(uiHandler).post(new ProgressDialogRunnable(false, activity));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Requests the native ad that the store and the main menu show in their lists. */
	public static void loadNativeAd(Context context) {
		try {
			// Requested in every edition, unlike the interstitials.
			nativeAd = new NativeAd(context, "YOUR_FB_NATIVE_PLACEMENT_ID");
			nativeAd.setAdListener(new NativeAdListener(context));
			nativeAd.loadAd();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Counts a shown interstitial and reports the count. */
	public static void trackReferralImpression(Context context) {
		// The counter is incremented before the reporter thread starts.
		impressionCount++;
		new ImpressionReporter().start();
	}

	/** The first-quit feedback dialog: three choices, a text shown for the third, and Send. */
	public static void showFeedbackDialog(Context context) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(LayoutInflater.from(AppConfig.skinContext).inflate(skinId("dialog_feedback", "layout"), null));
		RadioGroup choices = (RadioGroup) dialog.findViewById(skinId("rgFeedback", "id"));
		TextView text = (TextView) dialog.findViewById(skinId("txtFeedback", "id"));
		choices.setOnCheckedChangeListener(new TextVisibilityListener(text));
		dialog.findViewById(skinId("btnOK", "id")).setOnClickListener(new FeedbackSendClickListener(choices, text, context, dialog));
		// Not cancelable, so Back and taps outside do not close it; only a button listener can.
		dialog.setCancelable(false);
		dialog.setOnShowListener(new DialogShowListener(dialog));
		// Shown directly rather than through dialogQueue, and outside any try, so an inflate
		// failure reaches the caller.
		showAnimated(dialog);
	}

	/**
	 * The quit dialog: keep the effects running in the background, or stop (and with stopService
	 * leave the foreground service); either way the activity finishes.
	 */
	public static void showAdTemplateDialog(Context context, boolean stopService) {
		try {
			Dialog dialog = buildDialog(appTitle, "Keep the equalizer running in the background?", context);
			Button keep = (Button) dialog.findViewById(skinId("btnOK", "id"));
			keep.setText("Keep Running");
			// Keep passes false, so it never stops the service; Stop passes the caller's
			// stopService.
			keep.setOnClickListener(new StopServiceClickListener(false, dialog));
			Button stop = (Button) dialog.findViewById(skinId("btnCancel", "id"));
			stop.setText("Stop & Exit");
			stop.setOnClickListener(new StopServiceClickListener(stopService, dialog));
			dialog.setOnShowListener(new DialogShowListener(dialog));
			dialog.setOnDismissListener(new DismissFinishListener(context, false));
			showAnimated(dialog);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The store's "Subscribe" action: no subscription service is named, so it says so and awards nothing. */
	public static void showSubscriptionAlert(Context context) {
		try {
			showAnimated(createMessageDialog("Subscribe", "Subscriptions are not available.", context));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
