package dorroLor.beatbox.media.flash;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.graphics.Typeface;
import android.os.Process;
import android.util.DisplayMetrics;

import com.dorroLor.global.effects.AppConfig;
import com.dorroLor.global.effects.BoomServiceX;
import com.dorroLor.global.effects.R;

import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Every member is static and there is no instance state. The synchronized static methods all lock
 * the class object, so an icon decode, an EQ render, a background render and a linear theme update
 * never overlap with each other.
 */
public final class ThemeImageRenderer {
  
  /**
   * Log tag passed to every BoomLogger.logDebug call in this class.
   */
  private static  String TAG = "Utils_Images";
  public static Map<String, Bitmap> bitmapCache = null;
  public static Bitmap logoBitmap = null;
  public static Bitmap shadowBitmap = null;
  public static Bitmap thumbBitmap = null;
  public static Bitmap buttonBitmap = null;
  public static Bitmap arrowBitmap = null;
  public static Bitmap grainBitmap = null;
  public static Bitmap knobBitmap = null;
  public static Bitmap progressBitmap = null;
  public static Bitmap borderBitmap = null;
  public static Bitmap headphoneBitmap = null;
  public static Bitmap spectrumBitmap = null;
  public static Bitmap surfaceBitmap = null;
  public static Bitmap backgroundBitmap = null;
  public static Bitmap radialBitmap = null;
  public static Bitmap lightBitmap = null;
  public static Bitmap eqBitmap = null;
  public static Bitmap toggleBitmap = null;
  private static Typeface legacyTypeface = null;
  /**
   * Icon-font typefaces. Each is created from its asset the first time decodeIconBitmap needs it
   * and is reused by later calls for the rest of the process.
   */
  private static Typeface fontAwesomeTypeface = null;
  private static Typeface defaultTypeface = null;
  private static Typeface typiconsTypeface = null;
  private static Typeface fontelloTypeface = null;
 public static Bitmap[] thumbBitmaps = null;
 public static Bitmap[] progressBitmaps= null;
 public static Bitmap[] knobBitmaps= null;
 public static Bitmap[] buttonBitmaps= null;
 public static Bitmap[] toggleBitmaps= null;
 public static Bitmap[] eqBitmaps= null;
 public static Bitmap[] iconBitmaps= null;
 /**
  * Parsed background-gradient document, shared by getBackgroundGradients,
  * renderBackgroundGradientBitmap, renderSkinnableBackground and the copy helpers. It is loaded
  * only while null, so the asset chosen at first load (full or lite) stays in use, and stop edits
  * made by one render carry over into the next.
  */
 public static   svglib.AppState backgroundSvg = null;
 public static   svglib.AppState iconsSvg = null;
 
 public static   svglib.AppState logoSvg = null;
 public static   svglib.AppState controlsSvg = null;
  /**
   * Icon shaders that applyIconShaders builds only while they are null. decodeIconBitmap sets both
   * to null before each glyph, so every icon gets shaders sized from its own paint. radialShader
   * is applied when isBlueIcon is true and linearShader otherwise.
   */
  private static Shader radialShader = null;
  private static Shader linearShader = null;
  /**
   * Pixel size of the last glyph bitmap created by decodeIconBitmap, overwritten on each text-icon
   * decode.
   */
  private static int lastIconWidth;
  private static int lastIconHeight;
 
 
 public static boolean isGradientEnabled = true;
 public static boolean isSvgEnabled = true;
 /**
  * Gradient id matched with String.contains against the ids in the background document. An id
  * containing "none" stops applyBackgroundGradient and the copy helpers from fetching
  * current_gradient. One containing "current" makes the texture branch of applyBackgroundGradient
  * skip its copy.
  */
 public static String currentGradientId = "dark_arc_90degrees_gradient";
 /**
  * The "current_gradient" entry of backgroundSvg, which is the gradient other renders copy their
  * stops from. applyBackgroundGradient sets it, and the copy helpers look it up themselves when it
  * is still null and backgroundSvg exists.
  */
 public static svglib.AppState.ThemeEntry  currentBackgroundGradient = null;
  public static int maxItems = 10;
  private static final Random random = new Random();
 
 
private static final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
private static final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
public static DisplayMetrics displayMetrics = new DisplayMetrics();

static {
    	// A stroke width of 0 draws a hairline, one pixel wide at any canvas scale.
    	strokePaint.setStrokeWidth(0);
    	strokePaint.setStyle(Style.STROKE);
        strokePaint.setColor(0xFFFFFFFF);
    }


/**
 * Fallback colours for the white icon shader. applyIconShaders pairs them with three fixed
 * positions, and LinearGradient needs colour and position arrays of equal length, so this array
 * resource has to hold three colours.
 */
public static int[] getWhiteGradientColors(Context c)
{
	return c.getResources().getIntArray(R.array.colors_gradient_white);
}

/**
 * Turns the active theme array into colour ints for a shader. Entries are "colour_offset" strings,
 * and only the part before the first "_" is parsed here. getGradientStops reads the part after it,
 * so the two results line up index by index.
 */
public static int[] parseGradientColors(Context c)
{
	String[] stringColors = null;
	stringColors = ThemeImageRenderer.getActiveThemeColors(c);
	int[] rgbColors = new int[stringColors.length-1];
	
	// The loop stops one short of the array end, so an array of n entries gives n-1 colours.
	// getGradientStops skips the same last entry, which keeps both arrays the same length for
	// LinearGradient. Example: four entries give three colours.
	for(int i = 0; i < stringColors.length-1; i++)
	{
		// Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws
		// IllegalArgumentException otherwise. Unlike parseColorValue there is no integer fallback
		// here, so one bad entry stops the whole call.
		rgbColors[i] = Color.parseColor(stringColors[i].split("_")[0]);
	}
	return rgbColors;
}

/**
 * Reads the offset half of each "colour_offset" entry of the active theme array and leaves out the
 * last entry, as parseGradientColors does. Example: "#FF8800_0.5" yields 0.5.
 */
public static float[] getGradientStops(Context c)
{
	String[] stringColors = null;
	stringColors = ThemeImageRenderer.getActiveThemeColors(c);
	float[] stops = new float[stringColors.length-1];
	for(int i = 0; i < stringColors.length-1; i++)
	{
		String colour = stringColors[i].split("_")[0];
		// An entry without "_" throws ArrayIndexOutOfBoundsException, and a non-numeric offset
		// throws NumberFormatException. Neither is caught here.
		stops[i] = Float.parseFloat(stringColors[i].split("_")[1]);
	}
	return stops;
}

/**
 * Chooses the stop array for the enabled colour theme. The flags are tested in the order pink,
 * turquoise, gold, so if several are true the earliest wins; with none set, the blue array is
 * returned. Callers read each entry as a "colour_offset" string.
 */
public static String[] getThemeColorStrings(Context c)
{
	String[] stringColors = null;
	// BoomServiceX.sharedMediaPrefs must already be set, because every theme lookup in this class
	// reads it.
	if (BoomServiceX.sharedMediaPrefs.getBoolean("enable_pink_theme", false))
	{
		stringColors = c.getResources().getStringArray(R.array.theme_pink_colors_svg);
	}
	else if (BoomServiceX.sharedMediaPrefs.getBoolean("enable_turquoise_theme", false))
	{
		stringColors = c.getResources().getStringArray(R.array.theme_turquoise_colors_svg);
	}
	else if (BoomServiceX.sharedMediaPrefs.getBoolean("enable_gold_theme", false))
	{
		stringColors = c.getResources().getStringArray(R.array.theme_gold_colors_svg);
	}
	else
	{
		stringColors = c.getResources().getStringArray(R.array.theme_blue_colors_svg);
	}
	return stringColors;
}

/**
 * Tests the flags in the same order and returns the same arrays as getThemeColorStrings.
 * parseGradientColors and getGradientStops read through this method.
 */
public static String[] getActiveThemeColors(Context c)
{
	String[] stringColors = null;
	if (BoomServiceX.sharedMediaPrefs.getBoolean("enable_pink_theme", false))
	{
		stringColors = c.getResources().getStringArray(R.array.theme_pink_colors_svg);
	}
	else if (BoomServiceX.sharedMediaPrefs.getBoolean("enable_turquoise_theme", false))
	{
		stringColors = c.getResources().getStringArray(R.array.theme_turquoise_colors_svg);
	}
	else if (BoomServiceX.sharedMediaPrefs.getBoolean("enable_gold_theme", false))
	{
		stringColors = c.getResources().getStringArray(R.array.theme_gold_colors_svg);
	}
	else
	{
		stringColors = c.getResources().getStringArray(R.array.theme_blue_colors_svg);
	}
	return stringColors;
}

/**
 * Uses the same pink, turquoise, gold, blue order but returns the vizbar arrays.
 * renderSvgActionBarBitmap uses them to colour the logo gradient when no gradient preference is
 * set.
 */
public static String[] getVizbarThemeColors(Context c)
{

	String[] stringColors = null;
	if (BoomServiceX.sharedMediaPrefs.getBoolean("enable_pink_theme", false))
	{
		stringColors = c.getResources().getStringArray(R.array.theme_vizbar_pink_colors_svg);
	}
	else if (BoomServiceX.sharedMediaPrefs.getBoolean("enable_turquoise_theme", false))
	{
		stringColors = c.getResources().getStringArray(R.array.theme_vizbar_turquoise_colors_svg);
	}
	else if (BoomServiceX.sharedMediaPrefs.getBoolean("enable_gold_theme", false))
	{
		stringColors = c.getResources().getStringArray(R.array.theme_vizbar_gold_colors_svg);
	}
	else
	{
		stringColors = c.getResources().getStringArray(R.array.theme_vizbar_blue_colors_svg);
	}

	return stringColors;
}

  /**
   * Returns the first colour of the "theme_text_whites" preference. The boom_white resource colour
   * is returned instead when the preference is short or cannot be parsed. Example:
   * "simple_#FFFFFF_#E0E0E0_#C0C0C0_0" gives the colour of "#FFFFFF".
   */
  public static int getThemeTextWhiteColor(Context c)
  {


    int themeTextColor;

    // Strings of ten characters or fewer, including the empty default, count as unset.
    if (BoomServiceX.sharedMediaPrefs.getString("theme_text_whites", "").length() > 10) {

      try {

        final String svgGradientString = BoomServiceX.sharedMediaPrefs.getString("theme_text_whites", null);

        String[] SvgtextWhiteColorStrings = new String[3];

        // Rebuilds the three colours as "colour_offset" strings at offsets 0, 0.5 and 1 to match
        // the stop format; only the first is read below. A string with fewer than four "_" fields
        // throws ArrayIndexOutOfBoundsException, and the catch turns that into the white fallback.
        SvgtextWhiteColorStrings[0] = svgGradientString.split("_")[1] + "_0";
        SvgtextWhiteColorStrings[1] = svgGradientString.split("_")[2] + "_0.5";
        SvgtextWhiteColorStrings[2] = svgGradientString.split("_")[3] + "_1";

        BoomServiceX.BoomLogger.logDebug(TAG, "Text simple color change): " + SvgtextWhiteColorStrings[0], false, true);

        // Splitting again drops the "_0" suffix just appended, so only the colour text reaches
        // parseColorValue.
        themeTextColor = parseColorValue(SvgtextWhiteColorStrings[0].split("_")[0]);

      } catch (Exception e) {
        e.printStackTrace();
        // The fallback is the same resource colour used when the preference is unset.
        themeTextColor = c.getResources().getColor(R.color.boom_white);
      }

    } else {

      themeTextColor = c.getResources().getColor(R.color.boom_white);

    }

    return themeTextColor;


  }

  /**
   * Picks a text colour in this order: the first colour of "theme_text_colored", else the middle
   * colour of "theme_info_display_gradient", else the middle colour of
   * "theme_visual_display_gradient", else a per-theme outline resource colour. This method has no
   * try block, unlike getThemeTextWhiteColor. A preference that is set but has fewer than four "_"
   * fields therefore throws to the caller.
   */
  public static int getThemeTextColor(Context c)
  {


    int themeTextColor;

    // More than ten characters marks the preference as set. The same threshold applies to the two
    // display gradients below.
    if (BoomServiceX.sharedMediaPrefs.getString("theme_text_colored", "").length() > 10) {

      final String svgGradientString = BoomServiceX.sharedMediaPrefs.getString("theme_text_colored", null);

      String[] SvgtextColorStrings = new String[3];

      SvgtextColorStrings[0] = svgGradientString.split("_")[1] + "_0";
      SvgtextColorStrings[1] = svgGradientString.split("_")[2] + "_0.5";
      SvgtextColorStrings[2] = svgGradientString.split("_")[3] + "_1";

      BoomServiceX.BoomLogger.logDebug(TAG, "Text simple color change): " + SvgtextColorStrings[0], false, true);

      themeTextColor = parseColorValue(SvgtextColorStrings[0].split("_")[0]);

    } else if (BoomServiceX.sharedMediaPrefs.getString("theme_info_display_gradient", "").length() > 10) {

      final String svgGradientString = BoomServiceX.sharedMediaPrefs.getString("theme_info_display_gradient", null);

      String[] SvgtextColorStrings = new String[3];

      SvgtextColorStrings[0] = svgGradientString.split("_")[1] + "_0";
      SvgtextColorStrings[1] = svgGradientString.split("_")[2] + "_0.5";
      SvgtextColorStrings[2] = svgGradientString.split("_")[3] + "_1";

      BoomServiceX.BoomLogger.logDebug(TAG, "Text simple color change): " + SvgtextColorStrings[0], false, true);

      // Index 1 is the middle colour, the one placed at offset 0.5.
      themeTextColor = parseColorValue(SvgtextColorStrings[1].split("_")[0]);

    } else if (BoomServiceX.sharedMediaPrefs.getString("theme_visual_display_gradient", "").length() > 10) {

      final String svgGradientString = BoomServiceX.sharedMediaPrefs.getString("theme_visual_display_gradient", null);

      String[] SvgtextColorStrings = new String[3];

      SvgtextColorStrings[0] = svgGradientString.split("_")[1] + "_0";
      SvgtextColorStrings[1] = svgGradientString.split("_")[2] + "_0.5";
      SvgtextColorStrings[2] = svgGradientString.split("_")[3] + "_1";

      BoomServiceX.BoomLogger.logDebug(TAG, "Text simple color change): " + SvgtextColorStrings[0], false, true);

      themeTextColor = parseColorValue(SvgtextColorStrings[1].split("_")[0]);

    } else {

      // The nested conditions follow the pink, turquoise, gold, blue order used by the
      // colour-array methods.
      themeTextColor = c.getResources().getColor(
        BoomServiceX.sharedMediaPrefs.getBoolean("enable_pink_theme", false) ?

          R.color.theme_vizoutline_pink_colors_svg :

          BoomServiceX.sharedMediaPrefs.getBoolean("enable_turquoise_theme", false) ?

            R.color.theme_vizoutline_turquoise_colors_svg :

            BoomServiceX.sharedMediaPrefs.getBoolean("enable_gold_theme", false) ?

              R.color.theme_vizoutline_gold_colors_svg :

              R.color.theme_vizoutline_blue_colors_svg);

    }

    return themeTextColor;

  }


/**
 * Returns every linear gradient entry of the background document, or null if loading or the lookup
 * throws. The document is loaded into backgroundSvg on first use and reused afterwards.
 */
public static List<svglib.AppState.ThemeItem> getBackgroundGradients(Context c)
{
	List<svglib.AppState.ThemeItem> backgroundItems = null;
	try
	{
		String activeSvgString = null;
		// A heap size of 60 or more loads the full asset, and a smaller one loads the lite asset.
		// The two branches cover every value, and the choice only matters while backgroundSvg is
		// still null.
		if (BoomServiceX.applicationHeapSize >= 60)
		{
			activeSvgString="drawables/background_gradients.svg";
		}
		else if (BoomServiceX.applicationHeapSize < 60)
		{
			activeSvgString="drawables/background_gradients_lite.svg";
		}
		// The document is loaded once. Later calls get the same object, including any stops that
		// other methods have rewritten in it.
		if (backgroundSvg == null)
		{
			
			backgroundSvg = svglib.AppState.load(c.getAssets(), activeSvgString);
			BoomServiceX.BoomLogger.logDebug(TAG, "svgGlobal has been reloaded", false, true);
		}
		backgroundItems = backgroundSvg.getElements(svglib.AppState.ThemeEntry.class); 
	
	}	catch (svglib.SvgLoadException ex)
	{
		ex.printStackTrace();
	}
	catch (Exception e)
	{
		e.printStackTrace();
	}
	return backgroundItems; 
}

/**
 * Renders the shared background document with its current_gradient replaced by the gradient whose
 * element id is id, and with the grain overlay turned off. Returns the bitmap, or null when
 * loading or rendering throws.
 */
public static Bitmap renderBackgroundGradientBitmap(Context c, String id)
{
	Bitmap svgBitmap = null;
	try
	{
		String activeSvgString = null;
		if (BoomServiceX.applicationHeapSize >= 60)
		{
			activeSvgString="drawables/background_gradients.svg";
		}
		else if (BoomServiceX.applicationHeapSize < 60)
		{
			activeSvgString="drawables/background_gradients_lite.svg";
		}
		if (backgroundSvg == null)
		{
			
			backgroundSvg = svglib.AppState.load(c.getAssets(), activeSvgString);
			BoomServiceX.BoomLogger.logDebug(TAG, "svgGlobal has been reloaded", false, true);
		}
		// Fits the view box inside a 400 by 300 box and keeps its aspect ratio. Example: an 800 by
		// 400 view box gives ratios 0.5 and 0.75, so scale is 0.5 and the bitmap is 400 by 200.
		float viewHeight = 300; 
		float height = viewHeight / (float) backgroundSvg.getViewBox().height();
		float width = 400 / (float) backgroundSvg.getViewBox().width();
	
		float scale = Math.min(width, height);

		
		svgBitmap = Bitmap.createBitmap((int)(backgroundSvg.getViewBox().width() * scale), (int)(backgroundSvg.getViewBox().height() * scale), Config.ARGB_8888);
		Canvas canvas = new Canvas(svgBitmap);
		
		
		// current_gradient is the entry the document draws with. Its stops and points are
		// overwritten below from the chosen gradient.
		svglib.AppState.ThemeEntry svgCurrentBackgroundGradient =   (svglib.AppState.ThemeEntry)backgroundSvg.getElement("current_gradient");
		
		// If id names no gradient, the point copy below throws and the catch absorbs it.
		// current_gradient then renders with the stops cleared next.
		svglib.AppState.ThemeEntry svgGradientToChange =   (svglib.AppState.ThemeEntry)backgroundSvg.getElement(id);
		svglib.AppState.GroupElement grainyEnabled = (svglib.AppState.GroupElement)backgroundSvg.getElement("grainy_overlay");
		
		if (svgCurrentBackgroundGradient != null)
		{
				// Clearing first matters because backgroundSvg persists between calls; otherwise
				// stops from earlier renders would accumulate.
				svgCurrentBackgroundGradient.stops.clear();
				BoomServiceX.BoomLogger.logDebug(TAG, "setBackgroundGradient - svgCurrentBackgroundGradient cleared", false, true);
		}
		else
		{

			BoomServiceX.BoomLogger.logDebug(TAG, "setBackgroundGradient - svgCurrentBackgroundGradient null", false, true);
		}
						
			
		// grainyEnabled is null when the document has no grainy_overlay element. The resulting
		// exception is caught, so rendering still goes on.
		try
		{
			// reset grain property
				grainyEnabled.property.set(false);
				BoomServiceX.BoomLogger.logDebug(TAG, "setBackgroundGradient - enableGrainyTextures false", false, true);
		
		}
		catch (Exception e )
		{
			e.printStackTrace();
		}
		
				
		try
		{	
			// reset all gradient points
			svgCurrentBackgroundGradient.pointA = svgGradientToChange.pointA;
			svgCurrentBackgroundGradient.pointB = svgGradientToChange.pointB;
			svgCurrentBackgroundGradient.pointC = svgGradientToChange.pointC;
			svgCurrentBackgroundGradient.pointD = svgGradientToChange.pointD;
						
			// The loop runs to count - 1, so the last stop of the source is not appended. Example:
			// five source stops give stops 0 to 3.
			int count = svgGradientToChange.stops.size();
							
			for( int i = 0; i < count - 1; i++)
			{
				try
				{
					// Adds the source stop objects themselves, so current_gradient and the source
					// gradient share them. A later change to one stop's style shows in both.
					svgCurrentBackgroundGradient.stops.add(svgGradientToChange.stops.get(i));
					BoomServiceX.BoomLogger.logDebug(TAG, "setBackgroundGradient - Gradient children added: " + i, false, true);

				}
				catch (Exception e)
				{
									
					e.printStackTrace(); 
				// The first failing stop ends the copy, and stops already added stay.
				break;
				}
				
				
			}
			
		}
		catch (Exception e)
		{
			
			e.printStackTrace();
		}
		
	
		// Density is set right before rendering so the document is drawn at the screen's dpi.
		backgroundSvg.setDensity(c.getResources().getDisplayMetrics().densityDpi);
		backgroundSvg.render(canvas);
		return svgBitmap;
	}
	catch (svglib.SvgLoadException ex)
	{
		ex.printStackTrace();
	}
	catch (Exception e)
	{
		e.printStackTrace();
	}
	// Null tells the caller that loading or rendering threw.
	return null;
}

/**
 * Produces an icon bitmap, either from a drawable (useTypicons false) or by drawing glyph text
 * from an icon font (useTypicons true). id is the drawable name in the first case and the glyph
 * text in the second, and height bounds the result. The method is synchronized because it rewrites
 * the shared shaders and typefaces. It returns null when applicationHeapSize is below 50 and
 * useHeapSafeMode is true.
 */
public synchronized static Bitmap decodeIconBitmap(Context c, String id, String fileName, BitmapFactory.Options options, boolean useRoboto, boolean useTypicons, float fontSize, int height, boolean isBlueIcon, boolean useHeapSafeMode)
{
	Bitmap image = null;
	
	// Raises the calling thread to foreground priority. The priority is not restored before
	// returning, so the caller's thread keeps it.
	Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);
	String callingMethod = null;
	
	boolean legacyMode = false;
	
	// legacyMode gates all drawing below. Only a heap below 50 combined with useHeapSafeMode skips
	// the drawing.
	if ( BoomServiceX.applicationHeapSize < 50  && useHeapSafeMode == true)
	{
		legacyMode = false;
	}
	else
	{
		legacyMode = true;
	}
	
	try
	{
		// Reads a stack frame only to name a caller in the log. The try keeps a short stack from
		// stopping the decode.
		callingMethod = Thread.currentThread().getStackTrace()[3].getMethodName();
                    
        BoomServiceX.BoomLogger.logDebug(TAG, "Decode Icon: " + fileName + " (Called from: " + callingMethod +")" , false, true);
	}
	catch (Exception e)
	{
		e.printStackTrace();
	}
	
	if ( legacyMode == true )
	{
	
		
		Resources resources = c.getResources();
		
		// Cleared so that applyIconShaders builds fresh shaders from this icon's paint size
		// instead of reusing the previous icon's.
		radialShader = null;
		linearShader = null;
		if (!useTypicons)
		{
			
			// Turns off density scaling in the caller's options object, so the bitmap keeps its
			// stored pixel size and the code below decides any scaling. The caller's options
			// object stays changed after this call.
			options.inScaled = false;
		
			// The drawable is looked up by name in AppConfig.skinPackageName through the skin
			// context's resources. The id found is then decoded with this app's resources.
			final int id2 = AppConfig.skinContext
				.getResources()
				.getIdentifier(id, "drawable",
							   AppConfig.skinPackageName);

			Bitmap rawBitmap = BitmapFactory.decodeResource(resources, id2, options);
			
			// The width bound comes from the action button minimum width dimension; the height
			// bound is the caller's height.
			int width = resources.getDimensionPixelSize(R.dimen.abc_action_button_min_width_material); 
			int height2 = height;
			
			
			BoomServiceX.BoomLogger.logDebug(TAG, "Icon Container: width (" + width + "), height (" + height2 + ")" , false, true);
			BoomServiceX.BoomLogger.logDebug(TAG, "Icon before scaling: width (" + rawBitmap.getWidth() + "), height (" + rawBitmap.getHeight() + ")", false, true);
			// Only shrinks: a bitmap no taller than height2 is kept as decoded, even when it is
			// wider than width. When it is taller, the smaller of the two ratios keeps it inside
			// both bounds. Example: 96 by 96 with bounds of 48 by 48 gives 0.5 and a 48 by 48
			// icon.
			if (rawBitmap.getHeight() > height2) {
				
				float width_ratio = (float) height2 / (float) rawBitmap.getHeight();
				
				float height_ratio =  (float) width / (float) rawBitmap.getWidth();


				float scale = Math.min(height_ratio, width_ratio);
				
				// scaleBitmap recycles the old bitmap when it returns a new one, so only the
				// returned reference is used afterwards.
				rawBitmap = ThemeImageRenderer.scaleBitmap(rawBitmap, scale, scale);
				
			}
			BoomServiceX.BoomLogger.logDebug(TAG, "Icon after scaling: width (" + rawBitmap.getWidth() + "), height (" + rawBitmap.getHeight() + ")", false, true);
			image = rawBitmap;
			
		}
		else
		{

			BoomServiceX.BoomLogger.logDebug(TAG, "Icon Fontsize: " + fontSize, false, true);

			// Text path: the glyph is drawn centred into a bitmap sized from its measured bounds.
			Paint p = new Paint();
			p.setAntiAlias(true);
			p.setDither(true);
			// This one glyph is filled and stroked, so the stroke width set later thickens it.
			// Other glyphs are only filled, and a fill ignores stroke width.
			if (fileName.contains("ftel_icon_left_open_big"))
			{
				p.setStyle(Paint.Style.FILL_AND_STROKE);
			}
			else
			{
				p.setStyle(Paint.Style.FILL);
			}
			p.setDither(true);
			p.setFilterBitmap(true);
			p.setAntiAlias(true);
			p.setTextAlign(Align.CENTER);
			
			// Each font is created from assets at most once per process and kept in its static
			// field.
			if (fontAwesomeTypeface == null )
			{
				fontAwesomeTypeface = Typeface.createFromAsset(c.getAssets(), "fonts/fontawesome-webfont.ttf");	
			}
			if (fontelloTypeface == null )
			{
				fontelloTypeface = Typeface.createFromAsset(c.getAssets(), "fonts/fontello.ttf");
			}
			if (typiconsTypeface == null )
			{
				typiconsTypeface = Typeface.createFromAsset(c.getAssets(), "fonts/typicons.ttf");
			}


			// The font is chosen by a substring of fileName, testing "fa_", then "ftel_", then
			// "ty_". A name with none of them keeps the paint's default typeface.
			if (fileName.contains("fa_"))
			{
				p.setTypeface(fontAwesomeTypeface);
			}
			else if (fileName.contains("ftel_"))
			{
				p.setTypeface(fontelloTypeface);
			}
			else if (fileName.contains("ty_"))
			{
				p.setTypeface(typiconsTypeface);
			}

			
			
			// The glyph is measured first at fontSize to learn how tall it draws at that size.
			p.setTextSize(fontSize);

			Rect bounds = new Rect();
			p.getTextBounds(id, 0, id.length(), bounds);

			
			
			int size = (int) fontSize;
			if (fontSize < height)
			{
				
				// Both operands of the division are ints, so the ratio is truncated before it is
				// multiplied. Example: height 48, bounds height 17 and fontSize 24 give 48 / 17 =
				// 2 and a size of 48. Glyph bounds of zero height make this division throw
				// ArithmeticException.
				size = (int) ((height / bounds.height()) * fontSize );
			}
			
			p.setTextSize(size);
			p.getTextBounds(id, 0, id.length(), bounds);
			
			// yscale weights the glyph height in the baseline formula of drawText below. It is 0.9
			// by default and 1.0 for names containing "gift".
			float yscale = 0.9f;
			if (fileName.contains("gift"))
			{
				yscale = 1.0f;
			}

			// margin_y multiplies the text height to give the bitmap height, which leaves room
			// above and below the glyph.
			float margin_y = 1.18f;
			
			// Both operands test useRoboto, so the branch runs whenever useRoboto is true. Media
			// icons also get a smaller yscale of 0.75.
			if (useRoboto == true && useRoboto == true)
			{
				if (fileName.contains("media_icon"))
				{
				margin_y = 2.35f;

				yscale = 0.75f;
				
				}
				else
				{
					margin_y = 2.35f;
				}
			}
			
			
			// At the action button minimum height, margin_y becomes 2.0 for either value of
			// isBlueIcon, overriding the useRoboto value above.
			if (height == resources.getDimensionPixelSize(R.dimen.abc_action_button_min_height_material))
			{
				if (isBlueIcon == true)
				{
					margin_y = 2.0f;
				}
				else
				{
					margin_y = 2.0f;
				}
			}
			
			float textwidth = p.measureText(id);
			float textheight = bounds.height();

			
			Config bitmapConfig = Config.ARGB_8888;
			// The bitmap is 1.18 times the measured text width wide and margin_y times the bounds
			// height high. Example: text 40 wide and 30 high with margin_y 2.0 gives a 47 by 60
			// bitmap after truncation.
			image = Bitmap.createBitmap((int)(textwidth * 1.18f ), (int)(textheight * margin_y), bitmapConfig);
		
			Canvas canvas = new Canvas(image);
			
			final int width = image.getWidth();
			
			final int height2 = image.getHeight();
			
			// Recorded in the static fields before drawing.
			lastIconWidth = width;
			lastIconHeight = height2;
		
			
			
			// Runs after the final setTextSize, because the shader's extent is measured with this
			// paint.
			applyIconShaders(c, id, p, bounds, isBlueIcon);		
		
			// This glyph uses the themed white text colour, in bold and with no shader. Every
			// other glyph is drawn black with a shader.
			if (fileName.contains("ftel_icon_left_open_big"))
			{	
				p.setTextSize(size);
			
				p.setColor(getThemeTextWhiteColor(BoomServiceX.globalContext));
			
				p.setFakeBoldText(true);
			
			}
			else
			{
				p.setTextSize(size);
				p.setColor(Color.BLACK);
				// Black sets full opacity, and when a shader is set, Paint takes its colours from
				// the shader. If applyIconShaders built no shader for this case, setShader(null)
				// leaves the glyph plain black.
				if (isBlueIcon == true)
				{
					p.setShader(radialShader); 
				}
				else
				{
					p.setShader(linearShader);
				}
			}
			
			

			// The shadow is offset 2.5 right and 1.0 down with a 0.5 blur. The stroke width only
			// changes glyphs whose style includes a stroke.
			if (useRoboto == true || fileName.contains("ftel_icon_left_open_big"))
			{
				p.setShadowLayer(0.5f, 2.5f, 1.0f, Color.BLACK);
				p.setStrokeWidth(10.0f);
			}

			float xheight = p.measureText(id);
			float yheight = bounds.height();
			
			
			
			// Align.CENTER puts the middle of the glyph at half the width. The baseline is (yscale
			// × bounds height + bitmap height) / 2. Example: bounds height 30, bitmap height 60
			// and yscale 0.9 give 43.5.
			canvas.drawText(id, width / 2.0f, ((yscale * bounds.height()) + height2) / 2, p);

			
            // Reached only when the heap is exactly 50 or useHeapSafeMode is false, because below
            // 50 with heap-safe mode the method draws nothing.
            if ( BoomServiceX.applicationHeapSize <= 50 )
			{
				int height3 = resources.getDimensionPixelSize(R.dimen.actionbar_icon_size);
				  
				
				
				// Shrinks only when the glyph bitmap is taller than height, using the smaller of
				// the height ratio and the actionbar_icon_size width ratio.
				if (image.getHeight() > height) {
					
					float width_ratio = (float) height / (float) image.getHeight();
					
					float height_ratio =  (float) height3 / (float) image.getWidth();

					float scale = Math.min(height_ratio, width_ratio);
					
					image = ThemeImageRenderer.scaleBitmap(image, scale, scale);
					
				}
			}
           
	
		}
	}
	// Null when legacyMode is false.
	return image;
}




/**
 * Loads the asset on every call with no cache, recolours its gradients according to type
 * ("progress", "thumb" or "sec_progress"), and renders it scaled into a new bitmap. Returns null
 * on any exception.
 */
public static Bitmap renderSvgBitmap(Context c, String assetFileName, String type, int width, int height)
{
	Bitmap svgBitmap = null;
	
	
	try
	{
		
		// A fresh document is loaded on each call, so stop edits made here never reach later
		// renders.
		svglib.AppState svg =   svglib.AppState.load(c.getAssets(), assetFileName);
		float hieght = (float) height / (float) svg.getViewBox().height();
		float width2 = (float) width / (float) svg.getViewBox().width();
		float scale;
		
		// With a positive height, the scale fits both bounds. Otherwise max picks the width ratio,
		// since the height ratio is then zero or negative. Example: a 200 by 50 view box with
		// width 400 and height 0 gives scale 2 and a 400 by 100 bitmap.
		if (height > 0)
		{
			 scale = Math.min(width2, hieght);
		}else
		{
			 scale = Math.max(width2, hieght);
		}
		
	
		// On heaps of 50 or less, non-thumb images use RGB_565 (two bytes per pixel, no alpha)
		// instead of four-byte ARGB_8888. Thumbs keep the alpha channel.
		if ( BoomServiceX.applicationHeapSize <= 50 )
		{
			
			if (type.toLowerCase().contains("thumb"))
			{
				svgBitmap = Bitmap.createBitmap((int)(svg.getViewBox().width() * scale), (int)(svg.getViewBox().height() * scale), Config.ARGB_8888);
			}
			else
			{
				svgBitmap = Bitmap.createBitmap((int)(svg.getViewBox().width() * scale), (int)(svg.getViewBox().height() * scale), Config.RGB_565);
			}
		}
		else
		{
			svgBitmap = Bitmap.createBitmap((int)(svg.getViewBox().width() * scale), (int)(svg.getViewBox().height() * scale), Config.ARGB_8888);
		}
		
		Canvas canvas = new Canvas(svgBitmap);
		
		canvas.setDensity(c.getResources().getDisplayMetrics().densityDpi);
		
		// An exact match for "progress", ignoring case. The later branches use contains in the
		// order thumb, sec_progress, base, so a type such as "sec_progress" falls through to its
		// own branch.
		if ( type.toLowerCase().equalsIgnoreCase("progress"))
		{
			svglib.AppState.ThemeEntry svgProgressGradient = (svglib.AppState.ThemeEntry)svg.getElement("progress_gradient");	
			svglib.AppState.BoolElement svgProgressBorder = (svglib.AppState.BoolElement)svg.getElement("progress_border");	

			String[] stringSvgColors = null;
			
			// The order is the seekbar gradient preference, then the info display gradient, then
			// the visual display gradient, then the theme array. Preference strings of five
			// characters or fewer count as unset.
			if (BoomServiceX.sharedMediaPrefs.getString("theme_seekbars_gradient", "").length() > 5)
			{
				applyThemeLinearGradient("theme_seekbars_gradient", assetFileName, svgProgressGradient);
			}
			else if (BoomServiceX.sharedMediaPrefs.getString("theme_info_display_gradient", "").length() > 5)
			{
				applyThemeLinearGradient("theme_info_display_gradient", assetFileName, svgProgressGradient);
			}
			else if (BoomServiceX.sharedMediaPrefs.getString("theme_visual_display_gradient", "").length() > 5)
			{
				applyThemeLinearGradient("theme_visual_display_gradient", assetFileName, svgProgressGradient);
			}
			else
			{
				// The theme array rebuilds the stops outright. assetFileName is passed as param,
				// so the menu_bg stop skipping in rebuildLinearStops applies only to asset names
				// containing "menu_bg".
				stringSvgColors = getThemeColorStrings(c);
				rebuildLinearStops(svgProgressGradient, stringSvgColors, assetFileName);
			}

			try
			{
				
				// count / 2 picks the middle stop: 3 stops give index 1 and 4 stops give index 2.
				// An empty list or a null element makes the lookup throw, and the catch leaves the
				// border as it was.
				int count = svgProgressGradient.stops.size(); 
				
				svglib.AppState.GradientStop temp = null;
				
				// the border takes the colour of the middle stop
				temp = (svglib.AppState.GradientStop) svgProgressGradient.stops.get(count / 2); 
				svgProgressBorder.property.set((svglib.AppState.ColorValue) temp.style.getValue());

			}	
			catch (Exception e)
			{
				e.printStackTrace();
			}       	
		}
		else if(type.toLowerCase().contains("thumb"))
		{
			
			// The surface takes the thumb surface preference, or else a cloned copy of every stop
			// of the main background gradient. The thumb base gradient changes only when its own
			// preference is set.
			svglib.AppState.ThemeEntry svgThumbGradient = (svglib.AppState.ThemeEntry)svg.getElement("thumb_surface_gradient");
			svglib.AppState.ThemeEntry svgThumbShadowGradient = (svglib.AppState.ThemeEntry)svg.getElement("thumb_base_gradient");

			if (BoomServiceX.sharedMediaPrefs.getString("theme_seekbars_thumb_surface_gradient", "").length() > 5)
			{
				applyThemeLinearGradient("theme_seekbars_thumb_surface_gradient", assetFileName, svgThumbGradient);
			}
			else
			{
				copyMainLinearStops(svgThumbGradient, false);	        
			}
			
			
			if (BoomServiceX.sharedMediaPrefs.getString("theme_seekbars_thumb_background_gradient", "").length() > 5)
			{
				applyThemeLinearGradient("theme_seekbars_thumb_background_gradient", assetFileName, svgThumbShadowGradient);
			}
			
			
		}
		else if(type.toLowerCase().contains("sec_progress"))
		{
			
			// copyStop true copies only the first stop of the main gradient into the secondary
			// progress gradient.
			svglib.AppState.ThemeEntry svgProgressSecondaryGradient = (svglib.AppState.ThemeEntry)svg.getElement("sec_progress_gradient");
			
			copyMainLinearStops(svgProgressSecondaryGradient, true);	        
				
		}
		else if(type.toLowerCase().contains("base") && BoomServiceX.sharedMediaPrefs.getString("theme_seekbar_background_gradient", "").length() > 5)
		{
			
		}
	
		
	
		// Rendering happens after all gradient edits, so the edits show in the bitmap.
		svg.setDensity(c.getResources().getDisplayMetrics().densityDpi);
		svg.render(canvas);

		return svgBitmap;
	}
	catch (svglib.SvgLoadException ex)
	{
		ex.printStackTrace();
	}
	catch (Exception e)
	{
		e.printStackTrace();
	}
	return null;
}

/**
 * Renders one EQ control asset. The document is loaded fresh, scaled as in renderSvgBitmap but
 * always as ARGB_8888, recoloured by type, and drawn. type is tested with contains in the order
 * eq_scroller, eq_toggle_button, knob, eq_thumb. Returns null when anything throws, including a
 * missing element in the chosen branch.
 */
public synchronized static Bitmap renderEqSvgBitmap(Context c, String assetFileName, String type, int width, int height)
{
	Bitmap svgBitmap = null;
	
	try
	{
		
		svglib.AppState svg =   svglib.AppState.load(c.getAssets(), assetFileName);
		float hieght = (float) height / (float) svg.getViewBox().height();
		float width2 = (float) width / (float) svg.getViewBox().width();
		float scale;
		
		if (height > 0)
		{
			 scale = Math.min(width2, hieght);
		}else
		{
			 scale = Math.max(width2, hieght);
		}
		
		
		svgBitmap = Bitmap.createBitmap((int)(svg.getViewBox().width() * scale), (int)(svg.getViewBox().height() * scale), Config.ARGB_8888);
		Canvas canvas = new Canvas(svgBitmap);
		
		canvas.setDensity(c.getResources().getDisplayMetrics().densityDpi);
		
		// The scroller's thumb surface and both arrow gradients are recoloured. Each arrow takes
		// the last of three colours from the first display preference that is set, or else the
		// last entry of the theme array.
		if (type.contains("eq_scroller"))
		{

			svglib.AppState.ThemeEntry svgThumbGradient = (svglib.AppState.ThemeEntry)svg.getElement("thumb_surface_gradient");
			
			if (BoomServiceX.sharedMediaPrefs.getString("theme_seekbars_thumb_surface_gradient", "").length() > 5)
			{
				applyThemeLinearGradient("theme_seekbars_thumb_surface_gradient", assetFileName, svgThumbGradient);
			}
			else
			{
				copyMainLinearStops(svgThumbGradient, false);	        
			}
			
			
			svglib.AppState.ThemeEntry svgLeftArrowGradient = (svglib.AppState.ThemeEntry)svg.getElement("left_arrow_gradient");
			
			// Example: "gradient_#FF0000_#00FF00_#0000FF_45" gives strings at offsets 0.3, 0.7 and
			// 1, and the arrow colour comes from "#0000FF". The offsets added here are dropped by
			// the split below.
			if (BoomServiceX.sharedMediaPrefs.getString("theme_info_display_gradient", "").length() > 5)
			{
				
				final String svgGradientString = BoomServiceX.sharedMediaPrefs.getString("theme_info_display_gradient", null);
				String stringType = svgGradientString.split("_")[0];
				
				String[] SvgtextColorStrings = null;
				
				// A type word that contains neither "simple" nor "gradient" leaves
				// SvgtextColorStrings null. The next statement then throws, and the outer catch
				// makes the method return null.
				if (stringType.toLowerCase().contains("simple"))
				{
					SvgtextColorStrings = new String[3];
					SvgtextColorStrings[0] = svgGradientString.split("_")[1] + "_0";
					SvgtextColorStrings[1] = svgGradientString.split("_")[2] + "_0.5";
					SvgtextColorStrings[2] = svgGradientString.split("_")[3] + "_1";
				}
				else if (stringType.toLowerCase().contains("gradient"))
				{
					SvgtextColorStrings = new String[3];
					SvgtextColorStrings[0] = svgGradientString.split("_")[1] + "_0.3";
					SvgtextColorStrings[1] = svgGradientString.split("_")[2] + "_0.7";
					SvgtextColorStrings[2] = svgGradientString.split("_")[3] + "_1";
				}

				// Only the last colour is used for the arrow.
				String colour = SvgtextColorStrings[SvgtextColorStrings.length-1].split("_")[0];		

				// only the first stop marked "replace" gets the theme colour
				for(int j = 0; j<svgLeftArrowGradient.stops.size()-1; j++ ) 
				{
					// A failing stop ends the search. The loop also stops one short of the last
					// stop, so the final stop is never recoloured.
					try
					{
						svglib.AppState.GradientStop temp = (svglib.AppState.GradientStop) svgLeftArrowGradient.stops.get(j);
						if (temp.id !=null && temp.id.contains("replace"))
						{
							svglib.AppState.ColorValue colourValue = new svglib.AppState.ColorValue(parseColorValue(colour));

							temp.style.addValue(colourValue);
							break;
						}
						BoomServiceX.BoomLogger.logDebug(TAG, "New Radial Colours: No" + colour, false, true);
					}
					catch (Exception e)
					{
						e.printStackTrace();
						break;
					}
				}

			}
			
			else if (BoomServiceX.sharedMediaPrefs.getString("theme_visual_display_gradient", "").length() > 5)
			{
				final String svgGradientString = BoomServiceX.sharedMediaPrefs.getString("theme_visual_display_gradient", null);
				String stringType = svgGradientString.split("_")[0];
				
				String[] SvgtextColorStrings = null;
				
				if (stringType.toLowerCase().contains("simple"))
				{
					SvgtextColorStrings = new String[3];
					SvgtextColorStrings[0] = svgGradientString.split("_")[1] + "_0";
					SvgtextColorStrings[1] = svgGradientString.split("_")[2] + "_0.5";
					SvgtextColorStrings[2] = svgGradientString.split("_")[3] + "_1";
				}
				else if (stringType.toLowerCase().contains("gradient"))
				{
					SvgtextColorStrings = new String[3];
					SvgtextColorStrings[0] = svgGradientString.split("_")[1] + "_0.3";
					SvgtextColorStrings[1] = svgGradientString.split("_")[2] + "_0.7";
					SvgtextColorStrings[2] = svgGradientString.split("_")[3] + "_1";
				}

				String colour = SvgtextColorStrings[SvgtextColorStrings.length-1].split("_")[0];		

				for(int j = 0; j<svgLeftArrowGradient.stops.size()-1; j++ ) 
				{
					try
					{
						svglib.AppState.GradientStop temp = (svglib.AppState.GradientStop) svgLeftArrowGradient.stops.get(j);
						if (temp.id !=null && temp.id.contains("replace"))
						{
							svglib.AppState.ColorValue colourValue = new svglib.AppState.ColorValue(parseColorValue(colour));

							temp.style.addValue(colourValue);
							break;
						}
						BoomServiceX.BoomLogger.logDebug(TAG, "New Radial Colours: No" + colour, false, true);
					}
					catch (Exception e)
					{
						e.printStackTrace();
						break;
					}
				}

				
			}
			else
			{
				// With no display preference set, the arrow takes the last entry of the theme
				// array.
				final String[] stringSvgColors2 = getThemeColorStrings(c);

				String colour = stringSvgColors2[stringSvgColors2.length-1].split("_")[0];		

				for(int j = 0; j<svgLeftArrowGradient.stops.size()-1; j++ ) 
				{
					try
					{
						svglib.AppState.GradientStop temp = (svglib.AppState.GradientStop) svgLeftArrowGradient.stops.get(j);
						if (temp.id !=null && temp.id.contains("replace"))
						{
							svglib.AppState.ColorValue colourValue = new svglib.AppState.ColorValue(parseColorValue(colour));

							temp.style.addValue(colourValue);
							break;
						}
						BoomServiceX.BoomLogger.logDebug(TAG, "New Radial Colours: No" + colour, false, true);
					}
					catch (Exception e)
					{
						e.printStackTrace();
						break;
					}
				}

			}
			
			// The right arrow follows the same order and the same single replace-stop rule as the
			// left arrow.
			svglib.AppState.ThemeEntry svgRightArrowGradient =   (svglib.AppState.ThemeEntry)svg.getElement("right_arrow_gradient");
			
			if (BoomServiceX.sharedMediaPrefs.getString("theme_info_display_gradient", "").length() > 5)
			{
				final String svgGradientString = BoomServiceX.sharedMediaPrefs.getString("theme_info_display_gradient", null);
				String stringType = svgGradientString.split("_")[0];

				String[] SvgtextColorStrings = null;

				if (stringType.toLowerCase().contains("simple"))
				{
					SvgtextColorStrings = new String[3];
					SvgtextColorStrings[0] = svgGradientString.split("_")[1] + "_0";
					SvgtextColorStrings[1] = svgGradientString.split("_")[2] + "_0.5";
					SvgtextColorStrings[2] = svgGradientString.split("_")[3] + "_1";
				}
				else if (stringType.toLowerCase().contains("gradient"))
				{
					SvgtextColorStrings = new String[3];
					SvgtextColorStrings[0] = svgGradientString.split("_")[1] + "_0.3";
					SvgtextColorStrings[1] = svgGradientString.split("_")[2] + "_0.7";
					SvgtextColorStrings[2] = svgGradientString.split("_")[3] + "_1";
				}

				String colour = SvgtextColorStrings[SvgtextColorStrings.length-1].split("_")[0];		

				for(int j = 0; j<svgRightArrowGradient.stops.size()-1; j++ ) 
				{
					try
					{
						svglib.AppState.GradientStop temp = (svglib.AppState.GradientStop) svgRightArrowGradient.stops.get(j);
						if (temp.id !=null && temp.id.contains("replace"))
						{
							svglib.AppState.ColorValue colourValue = new svglib.AppState.ColorValue(parseColorValue(colour));

							temp.style.addValue(colourValue);
							break;
						}
						BoomServiceX.BoomLogger.logDebug(TAG, "New Radial Colours: No" + colour, false, true);
					}
					catch (Exception e)
					{
						e.printStackTrace();
						break;
					}
				}

				
			}
			else if (BoomServiceX.sharedMediaPrefs.getString("theme_visual_display_gradient", "").length() > 5)
			{
				final String svgGradientString = BoomServiceX.sharedMediaPrefs.getString("theme_visual_display_gradient", null);
				String stringType = svgGradientString.split("_")[0];

				String[] SvgtextColorStrings = null;

				if (stringType.toLowerCase().contains("simple"))
				{
					SvgtextColorStrings = new String[3];
					SvgtextColorStrings[0] = svgGradientString.split("_")[1] + "_0";
					SvgtextColorStrings[1] = svgGradientString.split("_")[2] + "_0.5";
					SvgtextColorStrings[2] = svgGradientString.split("_")[3] + "_1";
				}
				else if (stringType.toLowerCase().contains("gradient"))
				{
					SvgtextColorStrings = new String[3];
					SvgtextColorStrings[0] = svgGradientString.split("_")[1] + "_0.3";
					SvgtextColorStrings[1] = svgGradientString.split("_")[2] + "_0.7";
					SvgtextColorStrings[2] = svgGradientString.split("_")[3] + "_1";
				}

				String colour = SvgtextColorStrings[SvgtextColorStrings.length-1].split("_")[0];		

				for(int j = 0; j<svgRightArrowGradient.stops.size()-1; j++ ) 
				{
					try
					{
						svglib.AppState.GradientStop temp = (svglib.AppState.GradientStop) svgRightArrowGradient.stops.get(j);
						if (temp.id !=null && temp.id.contains("replace"))
						{
							svglib.AppState.ColorValue colourValue = new svglib.AppState.ColorValue(parseColorValue(colour));

							temp.style.addValue(colourValue);
							break;
						}
						BoomServiceX.BoomLogger.logDebug(TAG, "New Radial Colours: No" + colour, false, true);
					}
					catch (Exception e)
					{
						e.printStackTrace();
						break;
					}
				}

				
			}
			else
			{
				final String[] stringSvgColors2 = getThemeColorStrings(c);

				String colour = stringSvgColors2[stringSvgColors2.length-1].split("_")[0];		

				for(int j = 0; j<svgRightArrowGradient.stops.size()-1; j++ ) 
				{
					try
					{
						svglib.AppState.GradientStop temp = (svglib.AppState.GradientStop) svgRightArrowGradient.stops.get(j);
						if (temp.id !=null && temp.id.contains("replace"))
						{
							svglib.AppState.ColorValue colourValue = new svglib.AppState.ColorValue(parseColorValue(colour));

							temp.style.addValue(colourValue);
							break;
						}
						BoomServiceX.BoomLogger.logDebug(TAG, "New Radial Colours: No" + colour, false, true);
					}
					catch (Exception e)
					{
						e.printStackTrace();
						break;
					}
				}

			}
		
		
		}
		else if(type.contains( "eq_toggle_button"))
		{

			// The toggle copies the whole main gradient into its surface and sets the first
			// "replace" stop of the glow to the theme colour.
			svglib.AppState.ThemeEntry svgThumbSurface = (svglib.AppState.ThemeEntry)svg.getElement("thumb_surface_gradient");
			svglib.AppState.RadialEntry svgLightsGlow = (svglib.AppState.RadialEntry)svg.getElement("lights_radial_gradient");

			copyMainLinearStops(svgThumbSurface, false);	        
			
			
			// The order is the info display gradient, then the visual display gradient, then the
			// theme array.
			if (BoomServiceX.sharedMediaPrefs.getString("theme_info_display_gradient", "").length() > 5)
			{
				final String svgGradientString = BoomServiceX.sharedMediaPrefs.getString("theme_info_display_gradient", null);
				String stringType = svgGradientString.split("_")[0];

				String[] SvgtextColorStrings = null;

				if (stringType.toLowerCase().contains("simple"))
				{
					SvgtextColorStrings = new String[3];
					SvgtextColorStrings[0] = svgGradientString.split("_")[1] + "_0";
					SvgtextColorStrings[1] = svgGradientString.split("_")[2] + "_0.5";
					SvgtextColorStrings[2] = svgGradientString.split("_")[3] + "_1";
				}
				else if (stringType.toLowerCase().contains("gradient"))
				{
					SvgtextColorStrings = new String[3];
					SvgtextColorStrings[0] = svgGradientString.split("_")[1] + "_0.3";
					SvgtextColorStrings[1] = svgGradientString.split("_")[2] + "_0.7";
					SvgtextColorStrings[2] = svgGradientString.split("_")[3] + "_1";
				}

				String colour = SvgtextColorStrings[SvgtextColorStrings.length-1].split("_")[0];		

				for(int j = 0; j<svgLightsGlow.stops.size()-1; j++ ) 
				{
					try
					{
						svglib.AppState.GradientStop temp = (svglib.AppState.GradientStop) svgLightsGlow.stops.get(j);
						if (temp.id !=null && temp.id.contains("replace"))
						{
							svglib.AppState.ColorValue colourValue = new svglib.AppState.ColorValue(parseColorValue(colour));

							temp.style.addValue(colourValue);
							break;
						}
						BoomServiceX.BoomLogger.logDebug(TAG, "New Radial Colours: No" + colour, false, true);
					}
					catch (Exception e)
					{
						e.printStackTrace();
						break;
					}
				}

			}
			else if (BoomServiceX.sharedMediaPrefs.getString("theme_visual_display_gradient", "").length() > 5)
			{
				final String svgGradientString = BoomServiceX.sharedMediaPrefs.getString("theme_visual_display_gradient", null);
				String stringType = svgGradientString.split("_")[0];

				String[] SvgtextColorStrings = null;

				if (stringType.toLowerCase().contains("simple"))
				{
					SvgtextColorStrings = new String[3];
					SvgtextColorStrings[0] = svgGradientString.split("_")[1] + "_0";
					SvgtextColorStrings[1] = svgGradientString.split("_")[2] + "_0.5";
					SvgtextColorStrings[2] = svgGradientString.split("_")[3] + "_1";
				}
				else if (stringType.toLowerCase().contains("gradient"))
				{
					SvgtextColorStrings = new String[3];
					SvgtextColorStrings[0] = svgGradientString.split("_")[1] + "_0.3";
					SvgtextColorStrings[1] = svgGradientString.split("_")[2] + "_0.7";
					SvgtextColorStrings[2] = svgGradientString.split("_")[3] + "_1";
				}

				String colour = SvgtextColorStrings[SvgtextColorStrings.length-1].split("_")[0];		

				for(int j = 0; j<svgLightsGlow.stops.size()-1; j++ ) 
				{
					try
					{
						svglib.AppState.GradientStop temp = (svglib.AppState.GradientStop) svgLightsGlow.stops.get(j);
						if (temp.id !=null && temp.id.contains("replace"))
						{
							svglib.AppState.ColorValue colourValue = new svglib.AppState.ColorValue(parseColorValue(colour));

							temp.style.addValue(colourValue);
							break;
						}
						BoomServiceX.BoomLogger.logDebug(TAG, "New Radial Colours: No" + colour, false, true);
					}
					catch (Exception e)
					{
						e.printStackTrace();
						break;
					}
				}

			}
			else
			{
				final String[] stringSvgColors2 = getThemeColorStrings(c);

				String colour = stringSvgColors2[stringSvgColors2.length-1].split("_")[0];		

				for(int j = 0; j<svgLightsGlow.stops.size()-1; j++ ) 
				{
					try
					{
						svglib.AppState.GradientStop temp = (svglib.AppState.GradientStop) svgLightsGlow.stops.get(j);
						if (temp.id !=null && temp.id.contains("replace"))
						{
							svglib.AppState.ColorValue colourValue = new svglib.AppState.ColorValue(parseColorValue(colour));

							temp.style.addValue(colourValue);
							break;
						}
						BoomServiceX.BoomLogger.logDebug(TAG, "New Radial Colours: No" + colour, false, true);
					}
					catch (Exception e)
					{
						e.printStackTrace();
						break;
					}
				}

			}
		
		}		
		else if(type.contains( "knob"))
		{
			
			// The knob surface gets only the first stop of the main gradient, while its highlight
			// and border take the theme colour.
			svglib.AppState.ThemeEntry svgKnobSurfaceGradient = (svglib.AppState.ThemeEntry)svg.getElement("surface_gradient");
			
			svglib.AppState.RadialEntry svgKnobHighlight = (svglib.AppState.RadialEntry)svg.getElement("lights_radial_gradient");
		
			// copyStop true, so only one shared stop is added.
			copyMainLinearStops(svgKnobSurfaceGradient, true);	        


			if (BoomServiceX.sharedMediaPrefs.getString("theme_info_display_gradient", "").length() > 5)
			{
				final String svgGradientString = BoomServiceX.sharedMediaPrefs.getString("theme_info_display_gradient", null);
				String stringType = svgGradientString.split("_")[0];

				String[] SvgtextColorStrings = null;

				if (stringType.toLowerCase().contains("simple"))
				{
					SvgtextColorStrings = new String[3];
					SvgtextColorStrings[0] = svgGradientString.split("_")[1] + "_0";
					SvgtextColorStrings[1] = svgGradientString.split("_")[2] + "_0.5";
					SvgtextColorStrings[2] = svgGradientString.split("_")[3] + "_1";
				}
				else if (stringType.toLowerCase().contains("gradient"))
				{
					SvgtextColorStrings = new String[3];
					SvgtextColorStrings[0] = svgGradientString.split("_")[1] + "_0.3";
					SvgtextColorStrings[1] = svgGradientString.split("_")[2] + "_0.7";
					SvgtextColorStrings[2] = svgGradientString.split("_")[3] + "_1";
				}

				String colour = SvgtextColorStrings[SvgtextColorStrings.length-1].split("_")[0];		

				for(int j = 0; j<svgKnobHighlight.stops.size()-1; j++ ) 
				{
					try
					{
						svglib.AppState.GradientStop temp = (svglib.AppState.GradientStop) svgKnobHighlight.stops.get(j);
						if (temp.id !=null && temp.id.contains("replace"))
						{
							svglib.AppState.ColorValue colourValue = new svglib.AppState.ColorValue(parseColorValue(colour));

							temp.style.addValue(colourValue);
							break;
						}
						BoomServiceX.BoomLogger.logDebug(TAG, "New Radial Colours: No" + colour, false, true);
					}
					catch (Exception e)
					{
						e.printStackTrace();
						break;
					}
				}

			}
			else if (BoomServiceX.sharedMediaPrefs.getString("theme_visual_display_gradient", "").length() > 5)
			{
				final String svgGradientString = BoomServiceX.sharedMediaPrefs.getString("theme_visual_display_gradient", null);
				String stringType = svgGradientString.split("_")[0];

				String[] SvgtextColorStrings = null;

				if (stringType.toLowerCase().contains("simple"))
				{
					SvgtextColorStrings = new String[3];
					SvgtextColorStrings[0] = svgGradientString.split("_")[1] + "_0";
					SvgtextColorStrings[1] = svgGradientString.split("_")[2] + "_0.5";
					SvgtextColorStrings[2] = svgGradientString.split("_")[3] + "_1";
				}
				else if (stringType.toLowerCase().contains("gradient"))
				{
					SvgtextColorStrings = new String[3];
					SvgtextColorStrings[0] = svgGradientString.split("_")[1] + "_0.3";
					SvgtextColorStrings[1] = svgGradientString.split("_")[2] + "_0.7";
					SvgtextColorStrings[2] = svgGradientString.split("_")[3] + "_1";
				}

				String colour = SvgtextColorStrings[SvgtextColorStrings.length-1].split("_")[0];		

				for(int j = 0; j<svgKnobHighlight.stops.size()-1; j++ ) 
				{
					try
					{
						svglib.AppState.GradientStop temp = (svglib.AppState.GradientStop) svgKnobHighlight.stops.get(j);
						if (temp.id !=null && temp.id.contains("replace"))
						{
							svglib.AppState.ColorValue colourValue = new svglib.AppState.ColorValue(parseColorValue(colour));

							temp.style.addValue(colourValue);
							break;
						}
						BoomServiceX.BoomLogger.logDebug(TAG, "New Radial Colours: No" + colour, false, true);
					}
					catch (Exception e)
					{
						e.printStackTrace();
						break;
					}
				}

			}
			else
			{
				final String[] stringSvgColors2 = getThemeColorStrings(c);

				String colour = stringSvgColors2[stringSvgColors2.length-1].split("_")[0];		

				for(int j = 0; j<svgKnobHighlight.stops.size()-1; j++ ) 
				{
					try
					{
						svglib.AppState.GradientStop temp = (svglib.AppState.GradientStop) svgKnobHighlight.stops.get(j);
						if (temp.id !=null && temp.id.contains("replace"))
						{
							svglib.AppState.ColorValue colourValue = new svglib.AppState.ColorValue(parseColorValue(colour));

							temp.style.addValue(colourValue);
							break;
						}
						BoomServiceX.BoomLogger.logDebug(TAG, "New Radial Colours: No" + colour, false, true);
					}
					catch (Exception e)
					{
						e.printStackTrace();
						break;
					}
				}

			}

			
			// The border is recoloured inside its own try, so a missing border_gradient costs only
			// the border. The info display branch checks for null and empty stops; the other two
			// branches rely on the catch.
			try
			{
							
				svglib.AppState.ThemeEntry svgBorderGradient = (svglib.AppState.ThemeEntry)svg.getElement("border_gradient");
							
				if (BoomServiceX.sharedMediaPrefs.getString("theme_info_display_gradient", "").length() > 5)
				{
					final String svgGradientString = BoomServiceX.sharedMediaPrefs.getString("theme_info_display_gradient", null);
					String stringType = svgGradientString.split("_")[0];

					String[] SvgtextColorStrings = null;

					if (stringType.toLowerCase().contains("simple"))
					{
						SvgtextColorStrings = new String[3];
						SvgtextColorStrings[0] = svgGradientString.split("_")[1] + "_0";
						SvgtextColorStrings[1] = svgGradientString.split("_")[2] + "_0.5";
						SvgtextColorStrings[2] = svgGradientString.split("_")[3] + "_1";
					}
					else if (stringType.toLowerCase().contains("gradient"))
					{
						SvgtextColorStrings = new String[3];
						SvgtextColorStrings[0] = svgGradientString.split("_")[1] + "_0.3";
						SvgtextColorStrings[1] = svgGradientString.split("_")[2] + "_0.7";
						SvgtextColorStrings[2] = svgGradientString.split("_")[3] + "_1";
					}

					String colour = SvgtextColorStrings[SvgtextColorStrings.length-1].split("_")[0];		

					// Unlike the arrow and glow loops, this loop keeps going after a match. Every
					// marked stop is recoloured, except one that sits in the last position.
					if (svgBorderGradient != null && svgBorderGradient.stops.size() > 0 )
					{
						// every stop marked "replace" gets the theme colour
						for(int j = 0; j<svgBorderGradient.stops.size()-1; j++ ) 
						{
							try
							{
								svglib.AppState.GradientStop temp = (svglib.AppState.GradientStop) svgBorderGradient.stops.get(j);
								if (temp.id !=null && temp.id.contains("replace"))
								{
									svglib.AppState.ColorValue colourValue = new svglib.AppState.ColorValue(parseColorValue(colour));

									temp.style.addValue(colourValue);
								}
								BoomServiceX.BoomLogger.logDebug(TAG, "New Radial Colours: No" + colour, false, true);
							}
							catch (Exception e)
							{
								e.printStackTrace();
								break;
							}
						}
					}

				}

				else if (BoomServiceX.sharedMediaPrefs.getString("theme_visual_display_gradient", "").length() > 5)
				{
					final String svgGradientString = BoomServiceX.sharedMediaPrefs.getString("theme_visual_display_gradient", null);
					String stringType = svgGradientString.split("_")[0];

					String[] SvgtextColorStrings = null;

					if (stringType.toLowerCase().contains("simple"))
					{
						SvgtextColorStrings = new String[3];
						SvgtextColorStrings[0] = svgGradientString.split("_")[1] + "_0";
						SvgtextColorStrings[1] = svgGradientString.split("_")[2] + "_0.5";
						SvgtextColorStrings[2] = svgGradientString.split("_")[3] + "_1";
					}
					else if (stringType.toLowerCase().contains("gradient"))
					{
						SvgtextColorStrings = new String[3];
						SvgtextColorStrings[0] = svgGradientString.split("_")[1] + "_0.3";
						SvgtextColorStrings[1] = svgGradientString.split("_")[2] + "_0.7";
						SvgtextColorStrings[2] = svgGradientString.split("_")[3] + "_1";
					}

					String colour = SvgtextColorStrings[SvgtextColorStrings.length-1].split("_")[0];		

					for(int j = 0; j<svgBorderGradient.stops.size()-1; j++ ) 
					{
						try
						{
							svglib.AppState.GradientStop temp = (svglib.AppState.GradientStop) svgBorderGradient.stops.get(j);
							if (temp.id !=null && temp.id.contains("replace"))
							{
								svglib.AppState.ColorValue colourValue = new svglib.AppState.ColorValue(parseColorValue(colour));

								temp.style.addValue(colourValue);
							}
							BoomServiceX.BoomLogger.logDebug(TAG, "New Radial Colours: No" + colour, false, true);
						}
						catch (Exception e)
						{
							e.printStackTrace();
							break;
						}
					}

				
				}
				else
				{
					final String[] stringSvgColors2 = getThemeColorStrings(c);

					String colour = stringSvgColors2[stringSvgColors2.length-1].split("_")[0];		

					for(int j = 0; j<svgBorderGradient.stops.size()-1; j++ ) 
					{
						try
						{
							svglib.AppState.GradientStop temp = (svglib.AppState.GradientStop) svgBorderGradient.stops.get(j);
							if (temp.id !=null && temp.id.contains("replace"))
							{
								svglib.AppState.ColorValue colourValue = new svglib.AppState.ColorValue(parseColorValue(colour));

								temp.style.addValue(colourValue);
							}
							BoomServiceX.BoomLogger.logDebug(TAG, "New Radial Colours: No" + colour, false, true);
						}
						catch (Exception e)
						{
							e.printStackTrace();
							break;
						}
					}

				}
				
				
			}	
			catch (Exception e)
			{
				e.printStackTrace();
			}	
		

		}	
		else if(type.contains( "eq_thumb"))
		{
			
			// EQ thumbs get a cloned copy of every stop of the main background gradient.
			svglib.AppState.ThemeEntry svgEqThumb = (svglib.AppState.ThemeEntry)svg.getElement("thumb_surface_gradient");
			
			copyMainLinearStops(svgEqThumb, false);	        

		}
		
	
		
	
		svg.setDensity(c.getResources().getDisplayMetrics().densityDpi);
		svg.render(canvas);
		BoomServiceX.BoomLogger.logDebug(TAG, "SVG EQ Bitmap final - Width: " + svgBitmap.getWidth() + " Height: " + svgBitmap.getHeight() + " param: " + type, false, true);
		
		return svgBitmap;
	}
	catch (svglib.SvgLoadException ex)
	{
		ex.printStackTrace();
	}
	catch (Exception e)
	{
		e.printStackTrace();
	}
	return null;
}

/**
 * Renders a background-style asset, loaded fresh on each call, with gradient handling chosen by
 * substrings of type: preference_header, radial, unknownart, no_gradient_change or skinnable_bg,
 * cd_background, menu_bg, or else the default linear recolour. Scaling matches renderSvgBitmap,
 * with an extra size cap on heaps of 50 or less. Returns null when anything throws.
 */
public synchronized static Bitmap renderSvgBackgroundBitmap(Context c, String assetFileName, String type, int width, int height, boolean stockMode)
{
	Bitmap svgBitmap = null;
	
	
	try
	{		
		
          svglib.AppState svg =   svglib.AppState.load(c.getAssets(), assetFileName);
		float hieght = (float) height / (float) svg.getViewBox().height();
		float width2 = (float) width / (float) svg.getViewBox().width();
		float scale;
		
		if (height > 0)
		{
			 scale = Math.min(width2, hieght);
		}else
		{
			 scale = Math.max(width2, hieght);
		}
		
		
		
		float view_width = svg.getViewBox().width() * scale;
		float view_height =svg.getViewBox().height() * scale;
		
		// On small heaps a scale above 2.5 is reduced by 2.2, but the output size is recomputed
		// with that scale only when one side exceeds 700. Example: a 300 by 100 view box at scale
		// 3.0 is 900 wide, so the scale becomes 0.8 and the bitmap 240 by 80. A 200 by 100 view
		// box at the same scale keeps its 600 by 300 size.
		if ( BoomServiceX.applicationHeapSize <= 50 )
		{
				boolean imageScaleCheck = false;
				
				if (scale > 2.5f)
				{
					// too large for legacy devices
					scale -= 2.2f;
				}
				
				
				if (view_width > 700) {
					
					view_width = svg.getViewBox().width() * scale;
					view_height =svg.getViewBox().height() * scale;
					
					
					imageScaleCheck = true;
					
				}
				else if (view_height > 700) {
					
					// too large for legacy devices
					
					view_width = svg.getViewBox().width() * scale;
					view_height =svg.getViewBox().height() * scale;
					
					imageScaleCheck = true;
					
				}
				
				if  (imageScaleCheck == true)
				{
					BoomServiceX.BoomLogger.logDebug(TAG, "heapCompatibilityMode: dimension changes for - " + assetFileName, false, true);
					
				}
		
		}
		
		// ARGB_8888 is used for every heap size here, unlike renderSvgBitmap.
		svgBitmap = Bitmap.createBitmap((int)(view_width), (int)(view_height), Config.ARGB_8888);
		Canvas canvas = new Canvas(svgBitmap);
		
		
		
		
		
		// Headers are recoloured only when the pink, turquoise or gold flag is on, or when
		// theme_currently_active differs from "Default". Otherwise the asset keeps its own
		// colours.
		if(type.contains( "preference_header"))
		{
			
			boolean usingGradient = false;
			
			if (BoomServiceX.sharedMediaPrefs.getBoolean("enable_pink_theme", false) ||
				BoomServiceX.sharedMediaPrefs.getBoolean("enable_turquoise_theme", false) ||
				BoomServiceX.sharedMediaPrefs.getBoolean("enable_gold_theme", false) ||
				!"Default".equals(BoomServiceX.sharedMediaPrefs.getString("theme_currently_active", "Default")))
			{
				usingGradient = true;
			}
			
			// findLinearGradient picks one entry of the document. A null result leaves the header
			// unchanged.
			svglib.AppState.ThemeEntry svgHeaderGradient = findLinearGradient(svg);
			String[] stringSvgColors = null;
			
			if (svgHeaderGradient != null &&  usingGradient == true)
			{
				
				if (BoomServiceX.sharedMediaPrefs.getString("theme_info_display_gradient", "").length() > 5)
				{
					final String svgGradientString = BoomServiceX.sharedMediaPrefs.getString("theme_info_display_gradient", null);
					String stringType = svgGradientString.split("_")[0];

					String[] SvgtextColorStrings = null;

					if (stringType.toLowerCase().contains("simple"))
					{
						SvgtextColorStrings = new String[3];
						SvgtextColorStrings[0] = svgGradientString.split("_")[1] + "_0";
						SvgtextColorStrings[1] = svgGradientString.split("_")[2] + "_0.5";
						SvgtextColorStrings[2] = svgGradientString.split("_")[3] + "_1";
					}
					else if (stringType.toLowerCase().contains("gradient"))
					{
						SvgtextColorStrings = new String[3];
						// The offsets appended here are not read, because applyLinearStopColors
						// uses only the colour before the first "_".
						SvgtextColorStrings[0] = svgGradientString.split("_")[1] + "_0";
						SvgtextColorStrings[1] = svgGradientString.split("_")[2] + "_0.5";
						SvgtextColorStrings[2] = svgGradientString.split("_")[3] + "_1";
					}
					// Colours are assigned to the existing stops in order, stop x taking entry x,
					// until either stops or colours run out.
					applyLinearStopColors(svgHeaderGradient, SvgtextColorStrings);
				}

				else if (BoomServiceX.sharedMediaPrefs.getString("theme_visual_display_gradient", "").length() > 5)
				{
					final String svgGradientString = BoomServiceX.sharedMediaPrefs.getString("theme_visual_display_gradient", null);
					String stringType = svgGradientString.split("_")[0];

					String[] SvgtextColorStrings = null;

					if (stringType.toLowerCase().contains("simple"))
					{
						SvgtextColorStrings = new String[3];
						SvgtextColorStrings[0] = svgGradientString.split("_")[1] + "_0";
						SvgtextColorStrings[1] = svgGradientString.split("_")[2] + "_0.5";
						SvgtextColorStrings[2] = svgGradientString.split("_")[3] + "_1";
					}
					else if (stringType.toLowerCase().contains("gradient"))
					{
						SvgtextColorStrings = new String[3];
						SvgtextColorStrings[0] = svgGradientString.split("_")[1] + "_0.1";
						SvgtextColorStrings[1] = svgGradientString.split("_")[2] + "_0.5";
						SvgtextColorStrings[2] = svgGradientString.split("_")[3] + "_1";
					}

					applyLinearStopColors(svgHeaderGradient, SvgtextColorStrings);

				}

				else
				{
					stringSvgColors = getThemeColorStrings(c);

					applyLinearStopColors(svgHeaderGradient, stringSvgColors);

				}
			}
		}
		
		else if(type.contains( "radial"))
			
		{
		
			// update radialA of these arcs
			
			svglib.AppState.RadialEntry svgRadialA = (svglib.AppState.RadialEntry)svg.getElement("headphone_gradient");
			
			// copyStop true makes applyThemeRadialGradient recolour the existing headphone stops
			// instead of rebuilding them.
			if (BoomServiceX.sharedMediaPrefs.getString("theme_info_display_gradient", "").length() > 5)
			{

				applyThemeRadialGradient("theme_info_display_gradient", assetFileName, svgRadialA, true);
			}
			else if (BoomServiceX.sharedMediaPrefs.getString("theme_visual_display_gradient", "").length() > 5)
			{
				applyThemeRadialGradient("theme_visual_display_gradient", assetFileName, svgRadialA, true);

			}
			else
			{
				// Theme array fallback: stops take the entries in order, and the index stays at
				// the second-to-last entry once it gets there.
				final String[] stringSvgColors2 = getThemeColorStrings(c);

				applyRadialStopColors(svgRadialA, stringSvgColors2);

			}
			
			
		}
		
		else if(type.contains("unknownart"))
		{
		
			// update radialA of these arcs
			svglib.AppState.RadialEntry svgRadialA = (svglib.AppState.RadialEntry)svg.getElement("headphone_gradient");
			// unknownart sets the shadow value to 0.8 and the spectrum value to 0.4. If either
			// element is missing, the exception reaches the outer catch and the method returns
			// null.
			svglib.AppState.FloatElement svgShadow = (svglib.AppState.FloatElement)svg.getElement("shadow");
			svglib.AppState.FloatElement svgSpectrum = (svglib.AppState.FloatElement)svg.getElement("spectrum");
			
			
			
			svgShadow.property.set(0.8f);
			svgSpectrum.property.set(0.4f);
			
			if (BoomServiceX.sharedMediaPrefs.getString("theme_info_display_gradient", "").length() > 5)
			{

				applyThemeRadialGradient("theme_info_display_gradient", assetFileName, svgRadialA, true);
			}
			else if (BoomServiceX.sharedMediaPrefs.getString("theme_visual_display_gradient", "").length() > 5)
			{
				applyThemeRadialGradient("theme_visual_display_gradient", assetFileName, svgRadialA, true);

			}
			else
			{
				final String[] stringSvgColors2 = getThemeColorStrings(c);

				applyRadialStopColors(svgRadialA, stringSvgColors2);

			}
		
		}
		
		else if(type.contains( "no_gradient_change") || type.contains( "skinnable_bg"))
		{
			// left unchanged
		}
		
		else if(type.contains( "cd_background"))
		{
			
			// cd_background copies the stops and points of the main gradient, or applies the
			// surface texture preference when one is set.
			svglib.AppState.ThemeEntry svgHeaderGradient = findLinearGradient(svg);
			
			if (svgHeaderGradient != null)
			{
				copyMainLinearStopsTexture(svgHeaderGradient, false);
			}
			
			
		}
		
		else if(type.contains( "menu_bg"))
		{
			
			// menu_bg has its own preference, "theme_menu_bg_gradient", which is checked before
			// the two display gradients and the theme array.
			svglib.AppState.ThemeEntry svgHeaderGradient = findLinearGradient(svg);
			
			if (svgHeaderGradient != null)
			{
				
				String[] stringSvgColors = null;
				
				if (BoomServiceX.sharedMediaPrefs.getString("theme_menu_bg_gradient", "").length() > 5)
				{
					
					applyThemeLinearGradient("theme_menu_bg_gradient", assetFileName, svgHeaderGradient);
				}
				
				
				else if (BoomServiceX.sharedMediaPrefs.getString("theme_info_display_gradient", "").length() > 5)
				{
					applyThemeLinearGradient("theme_info_display_gradient", assetFileName, svgHeaderGradient);
				}
				else if (BoomServiceX.sharedMediaPrefs.getString("theme_visual_display_gradient", "").length() > 5)
				{
					applyThemeLinearGradient("theme_visual_display_gradient", assetFileName, svgHeaderGradient);
					
					
				}
				else
				{
					
					stringSvgColors = getThemeColorStrings(c);
					// assetFileName is the param tested for "menu_bg", so the middle stops of
					// longer theme arrays are dropped only when the asset name contains it.
					rebuildLinearStops(svgHeaderGradient, stringSvgColors, assetFileName);
				}
			}
			
			
		}
		else
		{
			
			
			
			// Any other type gets the linear recolour, taking the info display gradient, then the
			// visual display gradient, then the theme array.
			svglib.AppState.ThemeEntry svgHeaderGradient = findLinearGradient(svg);
			String[] stringSvgColors = null;
			
			if (svgHeaderGradient != null)
			{
			
				if (BoomServiceX.sharedMediaPrefs.getString("theme_info_display_gradient", "").length() > 5)
				{
					applyThemeLinearGradient("theme_info_display_gradient", assetFileName, svgHeaderGradient);
				}
				else if (BoomServiceX.sharedMediaPrefs.getString("theme_visual_display_gradient", "").length() > 5)
				{
					applyThemeLinearGradient("theme_visual_display_gradient", assetFileName, svgHeaderGradient);
				}
				else
				{
					stringSvgColors = getThemeColorStrings(c);
					rebuildLinearStops(svgHeaderGradient, stringSvgColors, assetFileName);
				}
			}

		}
	
		
	
		svg.setDensity(c.getResources().getDisplayMetrics().densityDpi);
		svg.render(canvas);
		return svgBitmap;
	}
	catch (svglib.SvgLoadException ex)
	{
		ex.printStackTrace();
	}
	catch (Exception e)
	{
		e.printStackTrace();
	}
	return null;
}



/**
 * Renders the shared background document (backgroundSvg) rather than a per-call asset; the
 * assetFileName argument is replaced by the heap-based choice before use. For skinnable_bg or
 * useLighterGradient types it first hides the transparent curve on tall views. It then points
 * current_gradient at the chosen gradient through applyBackgroundGradient. Returns null on any
 * exception.
 */
public synchronized static Bitmap renderSkinnableBackground(Context c, String assetFileName, String type, int width, int height, boolean stockMode)
{
	Bitmap svgBitmap = null;

	try
	{
		// Overwrites the argument. The name only affects loading while backgroundSvg is still
		// null, and it appears in the log below.
		if (BoomServiceX.applicationHeapSize >= 60)
		{
			assetFileName="drawables/background_gradients.svg";
		}
		else if (BoomServiceX.applicationHeapSize < 60)
		{
			assetFileName="drawables/background_gradients_lite.svg";
		}
		if (backgroundSvg == null)
		{
			
			backgroundSvg = svglib.AppState.load(c.getAssets(), assetFileName);
			BoomServiceX.BoomLogger.logDebug(TAG, "svgGlobal has been reloaded", false, true);
		}

        float hieght = (float) height / (float) backgroundSvg.getViewBox().height();
		float width2 = (float) width / (float) backgroundSvg.getViewBox().width();
		float scale;
		
		if (height > 0)
		{
			 scale = Math.min(width2, hieght);
		}else
		{
			 scale = Math.max(width2, hieght);
		}
		
		
		
		float view_width = backgroundSvg.getViewBox().width() * scale;
		float view_height =backgroundSvg.getViewBox().height() * scale;

		// Small heaps get an RGB_565 bitmap, which uses two bytes per pixel and has no alpha.
		if ( BoomServiceX.applicationHeapSize <= 50 )
		{
			svgBitmap = Bitmap.createBitmap((int)(view_width), (int)(view_height), Config.RGB_565);

			boolean imageScaleCheck = false;

			if (scale > 2.5f)
			{
				// too large for legacy devices
				scale -= 2.2f;
			}

			if (view_width > 700) {

				view_width = backgroundSvg.getViewBox().width() * scale;
				view_height =backgroundSvg.getViewBox().height() * scale;


				imageScaleCheck = true;

			}
			else if (view_height > 700) {

				// too large for legacy devices

				view_width = backgroundSvg.getViewBox().width() * scale;
				view_height =backgroundSvg.getViewBox().height() * scale;

				imageScaleCheck = true;

			}

			if  (imageScaleCheck == true)
			{
				BoomServiceX.BoomLogger.logDebug(TAG, "heapCompatibilityMode: dimension changes for - " + assetFileName, false, true);

			}

		}
		else
		{
			svgBitmap = Bitmap.createBitmap((int)(view_width), (int)(view_height), Config.ARGB_8888);

		}
		
		Canvas canvas = new Canvas(svgBitmap);

        if (type.contains("skinnable_bg") || type.contains("useLighterGradient"))
		{
			try // hide the transparent curve when the view is taller than a third of the screen
			{
				// Example: a screen 1920 pixels high gives a limit of 640, so a view 700 high
				// hides path_trans_curve.
				if (height > (c.getResources().getDisplayMetrics().heightPixels / 3) )
				{
					
					svglib.AppState.BoolElement svgBackgroundTransCurveImage = (svglib.AppState.BoolElement)backgroundSvg.getElement("path_trans_curve");

					if (svgBackgroundTransCurveImage != null && svgBackgroundTransCurveImage.property != null)
					{
						svgBackgroundTransCurveImage.property.set(false);
						
					}
				}
			}
			catch (Exception _e)
			{
				_e.printStackTrace();
			}
			
			// Both branches run applyBackgroundGradient on the shared document; they differ only
			// in the flag they pass.
			if (type.contains("useLighterGradient"))
			{
				applyBackgroundGradient(backgroundSvg, true);
			}
			else
			{
				applyBackgroundGradient(backgroundSvg, false);
			}
		}
		

		
		
		backgroundSvg.setDensity(c.getResources().getDisplayMetrics().densityDpi);
		backgroundSvg.render(canvas);
		return svgBitmap;
	}
	catch (svglib.SvgLoadException ex)
	{
		ex.printStackTrace();
	}
	catch (Exception e)
	{
		e.printStackTrace();
	}
	return null;
}

/**
 * Builds the action bar background from an asset loaded fresh on each call. Unless type contains
 * "no_gradient_change", the background rect and gradient are resized to width and viewHeight, the
 * logo group is hidden and transformed, and the logo and background gradients are recoloured. The
 * bitmap is sized from the view box at scale 1. Returns null on any exception, including a
 * malformed customLogoStringCurved.
 */
public static Bitmap renderSvgActionBarBitmap(Context c, String assetFileName, String type, int width, int viewHeight, String customLogoStringCurved)
{
	Bitmap svgBitmap = null;


	
	try
	{
		BoomServiceX.BoomLogger.logDebug(TAG, "svgToActionBarBitmapFromString: " + assetFileName, false, true);
		
		
		
		
		svglib.AppState svg =   svglib.AppState.load(c.getAssets(), assetFileName);
		
		BoomServiceX.BoomLogger.logDebug(TAG, "SVG viewHeight: " + viewHeight , false, true);

		if (!type.contains("no_gradient_change"))
		{
			
			BoomServiceX.BoomLogger.logDebug(TAG, "SVG ViewBox Width (before change): " + svg.getViewBox().width() , false, true);
			BoomServiceX.BoomLogger.logDebug(TAG, "svgLogoGroup.boundingBox Width (before change): " + svg.getDocumentWidth() , false, true);
			
			
			float sy = 1.0f;
			float sx = 1.0f;
			float scale = 1.0f;
			
			// In landscape, the horizontal factor is taken from the screen's heightPixels rather
			// than from width.
			if ( c.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
			{
				 sy = (float) viewHeight / (float) svg.getViewBox().height();
	
				 sx = c.getResources().getDisplayMetrics().heightPixels / (float) svg.getViewBox().width();
			}
			else
			{
				 sy = (float) viewHeight / (float) svg.getViewBox().height();
	
				 sx = (float) width / (float) svg.getViewBox().width();
			}
			
			
			
			if (viewHeight > 0)
			{
				 scale = Math.min(sx, sy);
			}else
			{
				 scale = Math.max(sx, sy);
			}
			
			svglib.AppState.RectElement svgBackgroundRect =   (svglib.AppState.RectElement)svg.getElement("background_rect");
			
			svglib.AppState.ThemeEntry svgBackgroundGradient =   (svglib.AppState.ThemeEntry)svg.getElement("background_gradient");
			
			svglib.AppState.GroupElement svgLogoGroup =   (svglib.AppState.GroupElement)svg.getElement("boomcap_logo_group");
			
			
			// The logo group is hidden at every density, since both branches set false.
			if (c.getResources().getDisplayMetrics() != null && c.getResources().getDisplayMetrics().densityDpi <= 160)
			{
				svgLogoGroup.property.set(false);
			}
			else
			{
				svgLogoGroup.property.set(false);	
			}
			
			
			// The background rect's x and y, and the gradient's pointC and pointD, are set to the
			// target width and height as Dimensions.
			svglib.AppState.Dimension w = new svglib.AppState.Dimension(width);
			svglib.AppState.Dimension h = new svglib.AppState.Dimension(viewHeight);


			svgBackgroundRect.x = w;
			svgBackgroundRect.y = h;
		
			svgBackgroundGradient.pointC = w;
			svgBackgroundGradient.pointD = h;
			
			// Holds the logo group's transform, starting as an identity translation.
			Matrix matrix = new Matrix();
			matrix.setTranslate(0, 0);
			
			float offSetX = 0.0f;
			float offSetY = 0.0f;
			
			if ( c.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
			{
				
				
				// customLogoStringCurved is read as "_"-separated fields: [1] is the horizontal
				// scale, [2] the vertical scale and [3] the x offset; field [0] is not read. A
				// non-numeric field throws NumberFormatException to the outer catch.
				if (customLogoStringCurved != null && customLogoStringCurved.length() > 0)
				{
					offSetX = Float.parseFloat(customLogoStringCurved.split("_")[3]);
					
					sx = Float.parseFloat(customLogoStringCurved.split("_")[1]);
					
					sy = Float.parseFloat(customLogoStringCurved.split("_")[2]);
						
				}
				else if (!type.contains("no_change_landscape"))
				{
					// Without a custom string, the offset is a fixed fraction of the scaled
					// view-box width, with a smaller fraction for no_change_landscape. Example:
					// width 270 with sx 2 gives 540 × 0.7407407 ≈ 400.
					offSetX = (float) (( svg.getViewBox().width() * sx ) * 0.7407407f);  
				}
				else if (type.contains("no_change_landscape"))
				{

					offSetX = (float) (( svg.getViewBox().width() * sx ) * 0.37296295f);  
				}
					
				// setTranslate followed by preScale gives translate × scale, so logo points are
				// scaled first and then shifted by offSetX.
				matrix.setTranslate( offSetX, offSetY );
				matrix.preScale( sx, sy );
				
			}
			
			else
			{
				
				
				if (customLogoStringCurved != null && customLogoStringCurved.length() > 0)
				{
					Float.parseFloat( customLogoStringCurved.split("_")[3] );
					
					sx = Float.parseFloat( customLogoStringCurved.split("_")[1] );
					
					sy = Float.parseFloat( customLogoStringCurved.split("_")[2] );
						
				}
				
					
				// Portrait applies only the scale, with no translation.
				matrix.preScale( sx, sy );

			}
			
			BoomServiceX.BoomLogger.logDebug(TAG, "SVG scale values (after tansform): sx:" + sx + " sy:" + sy, false, true);

			svgLogoGroup.setTransform(matrix);
		
			// The viewport is set to the target size after the transform is in place.
			svg.setViewport(0, 0, width, viewHeight);
			
			BoomServiceX.BoomLogger.logDebug(TAG, "SVG Document Width (after change): " + svg.getDocumentWidth() , false, true);
			BoomServiceX.BoomLogger.logDebug(TAG, "SVG ViewBox Width (after change): " + svg.getViewBox().width() , false, true);

			
		}
		float scale;
		
		float sy = (float) viewHeight / (float) svg.getViewBox().height();

		float sx = (float) width / (float) svg.getViewBox().width();
	
		
		if (viewHeight > 0)
		{
			 scale = Math.max(sx, sy);
		}
		else
		{
			 scale = Math.max(sx, sy);
		}
		
		BoomServiceX.BoomLogger.logDebug(TAG, "SVG scale values (before change): sx:" + sx + " sy:" + sy, false, true);

		
		float temp_width = 1.0f;
		float temp_viewHeight = 1.0f;
		 
		
		// temp_width and temp_viewHeight are 1, so the bitmap has the view box's own size.
		float view_width = svg.getViewBox().width() * temp_width;
		float view_height =svg.getViewBox().height() * temp_viewHeight;
		
		sx = (float) width / (float) svg.getViewBox().width();

		sy = (float) viewHeight / (float) svg.getViewBox().height();
	
		
		BoomServiceX.BoomLogger.logDebug(TAG, "SVG scale values (final change): sx:" + sx + " sy:" + sy, false, true);
		
		BoomServiceX.BoomLogger.logDebug(TAG, "SVG dimensions: Width:" + view_width + " Height:" + view_height , false, true);

		svgBitmap = Bitmap.createBitmap((int)(view_width), (int)(view_height), Config.ARGB_8888);
		
		Canvas canvas = new Canvas(svgBitmap);
		
		if (!type.contains("no_gradient_change"))
		{
			
			svglib.AppState.RadialEntry svgLogoA = (svglib.AppState.RadialEntry)svg.getElement("boomcap_logo_gradient");

			svglib.AppState.ThemeEntry svgLogoBackground = (svglib.AppState.ThemeEntry)svg.getElement("background_gradient");
					
			String[] stringSvgColors = null;
			
			
			// The logo gradient takes its own preference, then the info display gradient, then the
			// visual display gradient, each applied by recolouring the existing stops. With none
			// set, it uses the vizbar array.
			if (BoomServiceX.sharedMediaPrefs.getString("theme_logo_gradient", "").length() > 5)
			{	
				
				applyThemeRadialGradient("theme_logo_gradient", assetFileName, svgLogoA, true);
			}
			else if (BoomServiceX.sharedMediaPrefs.getString("theme_info_display_gradient", "").length() > 5)
			{
				applyThemeRadialGradient("theme_info_display_gradient", assetFileName, svgLogoA, true);
			}
			else if (BoomServiceX.sharedMediaPrefs.getString("theme_visual_display_gradient", "").length() > 5)
			{
				applyThemeRadialGradient("theme_visual_display_gradient", assetFileName, svgLogoA, true);
			}
			else 
			{
				stringSvgColors = getVizbarThemeColors(c);
				
				
				int count = 0;
				for (int j = 0; j<svgLogoA.stops.size()-1; j++ )
				{
					try
					{
						// count is capped at length - 2, so the last entry of the array is never
						// used and later stops repeat the second-to-last. Example: four colours
						// over six stops colour stops 0 to 4 with entries 0, 1, 2, 2, 2.
						if (count > stringSvgColors.length-2)
						{
							count = stringSvgColors.length-2;
						}
						String colour = stringSvgColors[count];
						colour = colour.split("_")[0];
						svglib.AppState.GradientStop temp = (svglib.AppState.GradientStop) svgLogoA.stops.get(j);        
						svglib.AppState.ColorValue textColorStop = new svglib.AppState.ColorValue(parseColorValue(colour));
						
						temp.style.addValue(textColorStop);

						count++;
						BoomServiceX.BoomLogger.logDebug(TAG, "Radial Colours for: " + assetFileName + " No" + count + colour , false, true);
					
					}
					catch (Exception e)
					{
						e.printStackTrace();
						break;
					} 
				}
				
				
				
			}
				
			// The logo background gradient changes only when its own preference is set; there is
			// no fallback.
			if (BoomServiceX.sharedMediaPrefs.getString("theme_logo_background_gradient", "").length() > 5)
			{	
				applyThemeLinearGradient("theme_logo_background_gradient", assetFileName, svgLogoBackground);
			}
		}
		svg.setRenderHint(svglib.RenderHint.DEFAULT);
		svg.setDensity(c.getResources().getDisplayMetrics().densityDpi);
		svg.render(canvas);
		return svgBitmap;
	}
	catch (svglib.SvgLoadException ex)
	{
		ex.printStackTrace();
	}
	catch (Exception e)
	{
		e.printStackTrace();
	}
	return null;
}


/**
 * Fills a radial gradient from current_gradient of the background document. The target's stops are
 * cleared first. With copyStop, only the middle stop is added and the method returns; otherwise
 * stops 0 to count-2 are added. The stops are shared objects, not copies, and nothing happens
 * while current_gradient cannot be found.
 */
private static void applyMainRadialStops(svglib.AppState.RadialEntry svgGradientToChange, boolean copyStop)
{
	// Looks up current_gradient only when it is unset, backgroundSvg has been loaded, and
	// currentGradientId does not contain "none".
	if (currentBackgroundGradient == null && backgroundSvg !=null && !currentGradientId.contains("none"))
	{
		currentBackgroundGradient =   (svglib.AppState.ThemeEntry)backgroundSvg.getElement("current_gradient");	
	}

	if (currentBackgroundGradient != null)
	{

		if (svgGradientToChange != null)
		{

			if ( svgGradientToChange.stops != null && svgGradientToChange.stops.size() > 0)
			{

				svgGradientToChange.stops.clear();
				BoomServiceX.BoomLogger.logDebug(TAG, "svgGradientToChange - children cleared: ", false, true);

			}
		}
			int count = currentBackgroundGradient.stops.size();
			// The loop bound is count - 1, so with a single stop in current_gradient the body
			// never runs and nothing is copied, even with copyStop. Example: count 5 with copyStop
			// true adds stop 2 once.
			for(int x = 0; x<count-1; x++ ) 
			{
				if (copyStop == true)
				{
					// only the middle stop of the main gradient is copied
					try
					{
						svglib.AppState.GradientStop temp = (svglib.AppState.GradientStop) currentBackgroundGradient.stops.get(count / 2);        
						
					// The stop object is shared with current_gradient.
					svgGradientToChange.stops.add(temp);	        
					BoomServiceX.BoomLogger.logDebug(TAG, "svg_copyFromMainGradient - Gradient stop copied: " + x , false, true);
					return;
					
					}	
					catch (Exception e)
					{
						e.printStackTrace();
						break;
					}       		
					
				}
				else
				{
				
					try
					{
						
						svgGradientToChange.stops.add(currentBackgroundGradient.stops.get(x));
						BoomServiceX.BoomLogger.logDebug(TAG, "svg_copyFromMainGradient - Gradient stop copied: " + x , false, true);

					}
					catch (Exception e)
					{
						
					e.printStackTrace();
					break;
					}
				
				}
				
			}
		
	}		

}

/**
 * Fills a linear gradient from current_gradient. With copyStop, only the first stop is added, as a
 * shared object. Without it, every stop is cloned, style included, so later recolouring of the
 * target leaves the background unchanged.
 */
private static void copyMainLinearStops(svglib.AppState.ThemeEntry svgGradientToChange, boolean copyStop)
{
	if (currentBackgroundGradient == null && backgroundSvg !=null && !currentGradientId.contains("none") )
	{
		currentBackgroundGradient =   (svglib.AppState.ThemeEntry)backgroundSvg.getElement("current_gradient");	
	}

	if (currentBackgroundGradient != null)
	{
		
		if (svgGradientToChange != null)
		{
			
			if ( svgGradientToChange.stops != null && svgGradientToChange.stops.size() > 0)
			{
				
				svgGradientToChange.stops.clear();
				BoomServiceX.BoomLogger.logDebug(TAG, "svgGradientToChange - children cleared: ", false, true);
				
			}
		}
			int count = currentBackgroundGradient.stops.size();
			// Runs over all stops including the last, unlike the radial and texture variants.
			for(int x = 0; x<count; x++ ) 
			{
				if (copyStop == true)
				{
					// only the first stop of the main gradient is copied
					try
					{
						int g = count / 2;
						svglib.AppState.GradientStop temp = (svglib.AppState.GradientStop) currentBackgroundGradient.stops.get(0);        
						svgGradientToChange.stops.add(temp);	        
						BoomServiceX.BoomLogger.logDebug(TAG, "svg_copyFromMainGradient - Gradient stop copied: " + x , false, true);
						return;
						
					}	
					catch (Exception e)
					{
						e.printStackTrace();
						break;
					}       		
					
				}
				else
				{
					
					try
					{
						
						svglib.AppState.GradientStop temp = (svglib.AppState.GradientStop) currentBackgroundGradient.stops.get(x);        

						svglib.AppState.GradientStop temp2 = new svglib.AppState.GradientStop();
						
						// Cloning the style keeps later addValue calls on the target from changing
						// the source stop.
						temp2.style = (svglib.AppState.StopStyle) temp.style.clone();
						temp2.offset = temp.offset;
						temp2.id = temp.id;
						
						
						svgGradientToChange.stops.add(temp2);

						((svglib.AppState.ColorValue) temp2.style.getValue()).toString();

						
						BoomServiceX.BoomLogger.logDebug(TAG, "svg_copyFromMainGradient - Gradient stop copied: " + x , false, true);

					}
					catch (Exception e)
					{
						
						e.printStackTrace();
						break;
					}
					
				}
				
			}
		
	}		

}



/**
 * Copies current_gradient into a linear gradient, or applies the "theme_surface_texture"
 * preference instead when it is longer than five characters. The plain copy shares stop objects,
 * adds stops 0 to count-2, and also takes the four points.
 */
private static void copyMainLinearStopsTexture(svglib.AppState.ThemeEntry svgGradientToChange, boolean copyStop)
{
	
	
	if (currentBackgroundGradient == null && backgroundSvg !=null && !currentGradientId.contains("none") )
	{
		currentBackgroundGradient =   (svglib.AppState.ThemeEntry)backgroundSvg.getElement("current_gradient");	
	}
	
	if (currentBackgroundGradient != null)
	{
		
		if (svgGradientToChange != null)
		{
			
			if ( svgGradientToChange.stops != null && svgGradientToChange.stops.size() > 0)
			{
				
				svgGradientToChange.stops.clear();
				BoomServiceX.BoomLogger.logDebug(TAG, "svgGradientToChange - children cleared: ", false, true);
				
			}
		}
		
		if ( BoomServiceX.sharedMediaPrefs.getString("theme_surface_texture", "").length() <= 5)
		{
			
			
			
			int count = currentBackgroundGradient.stops.size();
			// Stops at count - 1, so the last source stop is left out. With copyStop, the middle
			// stop is added once and the method returns.
			for(int x = 0; x<count-1; x++ ) 
			{
				try
				{
					if (copyStop == true)
					{
						
						svglib.AppState.GradientStop temp = (svglib.AppState.GradientStop) currentBackgroundGradient.stops.get(count / 2); 
						
						
						
						svgGradientToChange.stops.add(temp);	        
						BoomServiceX.BoomLogger.logDebug(TAG, "svg_copyFromMainGradient - Gradient stop copied: " + x , false, true);
						return;
					}
					else
					{
						// The points are reassigned on every pass with the same values.
						svgGradientToChange.pointA = currentBackgroundGradient.pointA;
						svgGradientToChange.pointB = currentBackgroundGradient.pointB;
						svgGradientToChange.pointC = currentBackgroundGradient.pointC;
						svgGradientToChange.pointD = currentBackgroundGradient.pointD;
						
						svgGradientToChange.stops.add(currentBackgroundGradient.stops.get(x));
						BoomServiceX.BoomLogger.logDebug(TAG, "svg_copyFromMainGradient - Gradient stop copied: " + x , false, true);
					}
					
				}
				catch (Exception e)
				{
					
					e.printStackTrace();
					break;
				}
				
			}
			
		}
		else
		{
			
			// An empty param means the menu_bg rule in rebuildLinearStops does not apply here.
			applyThemeLinearGradient("theme_surface_texture", "", svgGradientToChange);
			
		}

		
	}		
}

/**
 * Points current_gradient of the given document at the gradient whose id contains
 * currentGradientId, and sets the grain overlay from the "<active theme>_texturize" preference.
 * Without a surface texture preference, the first match is copied and the method returns. With
 * one, the match is copied only when currentGradientId does not contain "current", and the texture
 * is then applied on top.
 */
public static void applyBackgroundGradient(svglib.AppState svgBackgroundGradient, boolean useLighterGradient)
{
	
	// All linear gradient entries. The matching loops below search this list for
	// currentGradientId.
	List<svglib.AppState.ThemeItem> gList =   svgBackgroundGradient.getElements(svglib.AppState.ThemeEntry.class);

	// Grain setup and the current_gradient lookup run only when the document has gradients and
	// currentGradientId does not contain "none". Otherwise currentBackgroundGradient keeps its
	// earlier value.
	if (gList.size() > 0 &&  !currentGradientId.contains("none"))
		{
		
			svglib.AppState.GroupElement enableGrainyTextures = (svglib.AppState.GroupElement) svgBackgroundGradient.getElement("grainy_overlay");
			svglib.AppState.RectElement backgroundRect = (svglib.AppState.RectElement) svgBackgroundGradient.getElement("background_rect");
			currentBackgroundGradient = (svglib.AppState.ThemeEntry)svgBackgroundGradient.getElement("current_gradient"); 
			
			
			try {
				
				// On heaps of 50 or less the grain group's items are cleared, so enabling grain
				// then draws nothing from the group.
				if (BoomServiceX.applicationHeapSize <= 50)
				{
					enableGrainyTextures.items.clear();
				}
				
				// The key is built from the active theme name; for example, "Default" gives
				// "Default_texturize".
				if (BoomServiceX.sharedMediaPrefs.getBoolean(BoomServiceX.sharedMediaPrefs.getString("theme_currently_active", "Default") + "_texturize", false))
				{
					enableGrainyTextures.property.set(true);
					BoomServiceX.BoomLogger.logDebug(TAG, "setBackgroundGradient - enableGrainyTextures true", false, true);
				}
				else
				{
					enableGrainyTextures.property.set(false);
					BoomServiceX.BoomLogger.logDebug(TAG, "setBackgroundGradient - enableGrainyTextures false", false, true);
				}
				
			}
			catch (Exception _e )
			{
				_e.printStackTrace();
			}

		}

		MainUiHelper.logMethodTrail("Svg__Setbackground");

		// No surface texture: copy the first matching gradient into current_gradient and return.
		// With a texture: copy the match unless the id contains "current", then apply the texture
		// on top.
		if (BoomServiceX.sharedMediaPrefs.getString("theme_surface_texture", "").length() <= 5)
		{
	
			for(int i = 0; i<gList.size(); i++ ) 
			{
   				
   					svglib.AppState.ThemeEntry svgGradientToChange =  (svglib.AppState.ThemeEntry)gList.get(i);	
				
							// Matched with contains, so the first entry whose id includes
							// currentGradientId wins.
							if (svgGradientToChange.id !=null && svgGradientToChange.id.contains(currentGradientId))
							{
								try
								{
								try
								{
								
									
									BoomServiceX.BoomLogger.logDebug(TAG, "svgCurrentBackgroundGradient theme_surface_texture_id: " + currentGradientId, false, true);
									
									
									
									if ( currentBackgroundGradient != null)
									{
										
										// Clearing before the copy keeps stops from accumulating
										// across calls on the same document.
										currentBackgroundGradient.stops.clear();
										BoomServiceX.BoomLogger.logDebug(TAG, "setBackgroundGradient - svgCurrentBackgroundGradient cleared", false, true);
									}
									else
									{
			
										BoomServiceX.BoomLogger.logDebug(TAG, "setBackgroundGradient - svgCurrentBackgroundGradient null", false, true);
									}
									
										BoomServiceX.BoomLogger.logDebug(TAG, "setBackgroundGradient - copy gradient from: " + svgGradientToChange.id, false, true);
										BoomServiceX.BoomLogger.logDebug(TAG, "setBackgroundGradient - gradientIDString found " + currentGradientId, false, true);
										// reset all gradient points
										
										currentBackgroundGradient.pointA = svgGradientToChange.pointA;
										currentBackgroundGradient.pointC = svgGradientToChange.pointC;
										currentBackgroundGradient.pointB = svgGradientToChange.pointB;
										currentBackgroundGradient.pointD = svgGradientToChange.pointD;
										
										svgGradientToChange.stops.size();
										
										// Copies stops 0 to size-2 as shared objects. A failure
										// returns at once and leaves the stops added so far.
										for( int x = 0; x < svgGradientToChange.stops.size() - 1; x++)
										{
											try
											{
												currentBackgroundGradient.stops.add(svgGradientToChange.stops.get(x));
												BoomServiceX.BoomLogger.logDebug(TAG, "setBackgroundGradient - Gradient children added: " + x, false, true);
				
											}
											catch (Exception e)
											{
												
												e.printStackTrace(); 
												return;
											}
				
										}
										// Returns after the first match.
										return;
									
								}
								catch (Exception e)
								{
									e.printStackTrace(); 
									
									return;
								}
								}
								catch (Throwable t)
								{
									// Any Throwable, Errors included, ends the method here.
									return;
								}
							
							}
				
			}
			// No match leaves current_gradient as it was.
			return;
		}
		else
		{

			
			// Looked up again here because the grain block above may have been skipped.
			svglib.AppState.ThemeEntry svgCurrentBackgroundGradient =  (svglib.AppState.ThemeEntry)svgBackgroundGradient.getElement("current_gradient");

			
			// A currentGradientId containing "current" skips the copy, so the texture is applied
			// to current_gradient as it stands.
			if ( !currentGradientId.contains("current")  )
			{

				for(int i = 0; i<gList.size(); i++ ) 
				{
   				
   					svglib.AppState.ThemeEntry svgGradientToChange =  (svglib.AppState.ThemeEntry)gList.get(i);	
					
					if (svgGradientToChange.id !=null && svgGradientToChange.id.contains(currentGradientId))
					{
						try
						{
						try
						{
							BoomServiceX.BoomLogger.logDebug(TAG, "svgCurrentBackgroundGradient theme_surface_texture_id: " + currentGradientId, false, true);


						if ( svgCurrentBackgroundGradient != null)
						{
							
							svgCurrentBackgroundGradient.stops.clear();
							BoomServiceX.BoomLogger.logDebug(TAG, "setBackgroundGradient - svgCurrentBackgroundGradient cleared", false, true);
						}
						else
						{

							BoomServiceX.BoomLogger.logDebug(TAG, "setBackgroundGradient - svgCurrentBackgroundGradient null", false, true);
						}
						
							BoomServiceX.BoomLogger.logDebug(TAG, "setBackgroundGradient - copy gradient from: " + svgGradientToChange.id, false, true);
							BoomServiceX.BoomLogger.logDebug(TAG, "setBackgroundGradient - gradientIDString found " + currentGradientId, false, true);
							// reset all gradient points
							
							svgCurrentBackgroundGradient.pointA = svgGradientToChange.pointA;
							svgCurrentBackgroundGradient.pointC = svgGradientToChange.pointC;
							svgCurrentBackgroundGradient.pointB = svgGradientToChange.pointB;
							svgCurrentBackgroundGradient.pointD = svgGradientToChange.pointD;
							
							svgGradientToChange.stops.size();
							
							for( int x = 0; x < svgGradientToChange.stops.size() - 1; x++)
							{
								try
								{
									svgCurrentBackgroundGradient.stops.add(svgGradientToChange.stops.get(x));
									BoomServiceX.BoomLogger.logDebug(TAG, "setBackgroundGradient - Gradient children added: " + x, false, true);

								}
								catch (Exception e)
								{
									
									e.printStackTrace(); 
									break;
								}
									
								
							}
						}
						catch (Exception e)
						{
							e.printStackTrace(); 
							
							break;
						}
						}
						catch (Throwable t)
						{
							break;
						}
						
						// Only the first match is copied.
						break;
					
					}
					
				}
				
				
			}
		 
			// The texture preference is known to be longer than five characters here, so
			// applyThemeLinearGradient has a string to split.
			applyThemeLinearGradient("theme_surface_texture", "", svgCurrentBackgroundGradient);


	}
	
	
}


/**
 * Returns one linear gradient entry of svg, the last one the outer loop visits, or null when the
 * document has fewer than two.
 */
private static svglib.AppState.ThemeEntry findLinearGradient(svglib.AppState svg)
{
	svglib.AppState.ThemeEntry ge = null;

	List<svglib.AppState.ThemeItem> linearGradients = svg.getElements(svglib.AppState.ThemeEntry.class);


		// The loop stops at size - 2, so with n entries it visits indexes 0 to n-2.
		for (int i = 0; i<linearGradients.size()-1; i++ )

		{
			try 
			{
			
			ge = (svglib.AppState.ThemeEntry) linearGradients.get(i);
			
			for( int x = 0; x < ge.stops.size() - 1 ; x++)
			{
				try
				{
					 // != compares references, and a newly created ColorValue is a different
					 // object, so the condition holds and the inner loop ends on its first pass.
					 if (((svglib.AppState.GradientStop) ge.stops.get(0)).style.getValue() != new svglib.AppState.ColorValue(0xFF000000))
					{
						break;
					}
				
				}
				catch (Exception e)
				{
					e.printStackTrace(); 
					
					break;
				}			
			}
			
			}
			catch (Exception e)
			{
			
				e.printStackTrace(); 

			}
		}
	
	return ge;

}



/**
 * Recolours stops in place: stop x takes the colour part of linearcolors[x]. The loop stops one
 * short of the last stop and breaks at the first failure, such as running past the array. Example:
 * five stops and three colours recolour stops 0 to 2 and then break. Returns true in every case.
 */
private static boolean applyLinearStopColors(   svglib.AppState.ThemeEntry svgGradientToChange, String[] linearcolors)
{
	for ( int x  = 0; x < svgGradientToChange.stops.size() - 1; x++)
	{
		try
		{
			svglib.AppState.GradientStop temp = (svglib.AppState.GradientStop) svgGradientToChange.stops.get(x);        
	           int color = parseColorValue(linearcolors[x].split("_")[0]);
			svglib.AppState.ColorValue textColorStop = new svglib.AppState.ColorValue(color);
			
			temp.style.addValue(textColorStop);
		}
		catch (Exception e)
		{
			e.printStackTrace();    
			break;
		}
	}
	return true;
}

/**
 * Recolours stops in place from linearcolors, moving one entry forward per stop but never past
 * length - 2. Example: three colours over five stops recolour stops 0 to 3 with entries 0, 1, 1,
 * 1. Returns false on the first exception and keeps the stops already recoloured.
 */
private static boolean applyRadialStopColors(svglib.AppState.RadialEntry svgGradientToChange, String[] linearcolors)
{
			int count = 0;
         	for ( int x  = 0; x < svgGradientToChange.stops.size() - 1; x++)
			{
         		try
				{
					  	
					if (count > linearcolors.length-2)
					{
						count = linearcolors.length-2;
					}
					
					 
					 String colour = linearcolors[count];
						colour = colour.split("_")[0];
					
					 
					 
					svglib.AppState.GradientStop temp = (svglib.AppState.GradientStop) svgGradientToChange.stops.get(x);        
					svglib.AppState.ColorValue colourValue = new svglib.AppState.ColorValue(parseColorValue(colour));
			
	                temp.style.addValue(colourValue);
				
					count++;
					BoomServiceX.BoomLogger.logDebug(TAG,  "New Radial Colours: No" + count + colour , false, true);
				
				
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return false;
				}
					
				
			}
	return true;
}




/**
 * Replaces every stop of a radial gradient with new ones built from "colour_offset" entries,
 * leaving out the last entry. Each new stop gets an opacity, then the colour, then the parsed
 * offset. When param contains "menu_bg" and there are more than six entries, a band of entries
 * around the middle is skipped.
 */
private static boolean rebuildRadialStops(svglib.AppState.RadialEntry svgGradientToChange, String[] linearcolors, String param)
{

	 svgGradientToChange.stops.clear();

     	// x < length - 1 drops the last entry, so a three-colour array yields two stops.
     	for ( int x  = 0; x < linearcolors.length - 1; x++)
		{
     		try
			{
     				
     				svglib.AppState.GradientStop temp = new svglib.AppState.GradientStop();
	     				
				 
				 String colour = linearcolors[x];
				 String offset = colour;
				 
					colour = colour.split("_")[0];
					// An entry without "_" throws here, and the method returns false with the
					// stops built so far.
					offset = offset.split("_")[1];
				 
					// menu backgrounds leave out the stops around the middle
					if ( param.contains("menu_bg") && linearcolors.length > 6)
					{
					
							// offsetAdjust grows with the array length: 7 or 8 entries give 2, 9
							// or 10 give 3, and 11 or more give 4.
							int offsetAdjust = 1;
							
							if (linearcolors.length > 10)
							{
								offsetAdjust = 4;
							}
							else if (linearcolors.length > 8)
							{
								offsetAdjust = 3;
							}
							else if (linearcolors.length > 6)
							{
								offsetAdjust = 2;
							}
							
							
							
							int midPoint = (int) (linearcolors.length / 2);
						
							int startAdjust = midPoint - offsetAdjust;
							
							int endAdjust = linearcolors.length - startAdjust;
							// Indexes from midPoint - offsetAdjust up to, but not including,
							// length minus that value are skipped. Example: 8 entries give
							// midPoint 4, start 2 and end 6, so 2 to 5 are skipped; with the last
							// entry dropped, stops come from 0, 1 and 6.
							if (x >= startAdjust && x < endAdjust)
							{
								continue;
							}
							
							
							
							int colourValue = parseColorValue(colour);
							svglib.AppState.ColorValue textColorStop = new svglib.AppState.ColorValue(colourValue);
							
							int alpha = Color.alpha(colourValue);
							
							temp.style = new svglib.AppState.StopStyle();
					  	  	// The stop opacity is the alpha as a fraction: 255 gives 1.0, 128 about 0.5.
					  	  	temp.style.addValue(alpha / 255f);
					 		temp.style.addValue(textColorStop);
					 	
							// The offset text must parse as a float; otherwise the method returns
							// false.
							temp.offset = Float.parseFloat(offset);
							
							svgGradientToChange.stops.add(temp);
					
					}
					else
					{
							

							int colourValue = parseColorValue(colour);
							svglib.AppState.ColorValue textColorStop = new svglib.AppState.ColorValue(colourValue);
							
							int alpha = Color.alpha(colourValue);
							
							temp.style = new svglib.AppState.StopStyle();
					  	  	temp.style.addValue(alpha / 255f);
					 		temp.style.addValue(textColorStop);
					 	
							temp.offset = Float.parseFloat(offset);
							
							
							svgGradientToChange.stops.add(temp);
						 
						
					}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return false;
			}
				
			
		}
return true;
}


/**
 * Replaces every stop of a linear gradient with new ones built from all "colour_offset" entries,
 * the last included. Stops are built as in rebuildRadialStops, with the same menu_bg band
 * skipping. Returns false at the first entry that fails and keeps the stops already added.
 */
private static boolean rebuildLinearStops(svglib.AppState.ThemeEntry svgGradientToChange, String[] linearcolors, String param)
{
	try
	{
         // A null target makes this throw. The catch lets the loop run, where the first add throws
         // and the method returns false.
         svgGradientToChange.stops.clear();
	}
	catch (Exception e)
	{
		e.printStackTrace();
	}
		
            	// Example of the menu_bg rule: 12 entries give offsetAdjust 4, midPoint 6, start 2
            	// and end 10, so only entries 0, 1, 10 and 11 are kept. Arrays built from
            	// preferences have three entries and are never skipped.
            	for ( int x  = 0; x < linearcolors.length; x++)
				{
					try
					{
					
					svglib.AppState.GradientStop temp = new svglib.AppState.GradientStop();
			
					String colour = linearcolors[x];
					String offset = colour;
					
					colour = colour.split("_")[0];
					offset = offset.split("_")[1];
					
					
					// menu backgrounds leave out the stops around the middle
						if ( param.contains("menu_bg") && linearcolors.length > 6)
						{
							int offsetAdjust = 1;
							
							if (linearcolors.length > 10)
							{
								offsetAdjust = 4;
							}
							else if (linearcolors.length > 8)
							{
								offsetAdjust = 3;
							}
							else if (linearcolors.length > 6)
							{
								offsetAdjust = 2;
							}
							
							

							int midPoint = (int) (linearcolors.length / 2);
						
							int startAdjust = midPoint - offsetAdjust;
							
							int endAdjust = linearcolors.length - startAdjust;
							if (x >= startAdjust && x < endAdjust)
							{
								continue;
							}
							
							
							int colourValue = parseColorValue(colour);
							svglib.AppState.ColorValue textColorStop = new svglib.AppState.ColorValue(colourValue);
							
							int alpha = Color.alpha(colourValue);
							
							temp.style = new svglib.AppState.StopStyle();
					  	  	// The same alpha fraction as in rebuildRadialStops.
					  	  	temp.style.addValue(alpha / 255f);
					 		temp.style.addValue(textColorStop);
					 	
							temp.offset = Float.parseFloat(offset);
							
							svgGradientToChange.stops.add(temp);
							
					
						}
						else
						{

							int colourValue = parseColorValue(colour);
							svglib.AppState.ColorValue textColorStop = new svglib.AppState.ColorValue(colourValue);
							
							int alpha = Color.alpha(colourValue);
							
							temp.style = new svglib.AppState.StopStyle();
					  	  	temp.style.addValue(alpha / 255f);

					 		temp.style.addValue(textColorStop);
					 	
						
							temp.offset = Float.parseFloat(offset);
						
							svgGradientToChange.stops.add(temp);
						
							
					
						}
					
					}
					catch (Exception e)
					{
						e.printStackTrace();
						return false;
					}
					
				}
	return true;
}




/**
 * Builds the cached icon shaders from icon preferences or theme colours. Each shader is a
 * LinearGradient from (0, 0) to (w, w), where w is the paint's width for "****" at its current
 * text size, clamped beyond that. A shader that already exists is kept, which is why
 * decodeIconBitmap nulls them first. In each branch only the shader for the requested kind
 * (useRadialShader) is created.
 */
public static void applyIconShaders(Context c, String id, Paint p, Rect bounds, boolean useRadialShader)
{
	int height = c.getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_height_material);
	
	int width = c.getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material);
	
	
	
	// If either icon preference is set, the preference branch runs, and each preference is then
	// handled on its own.
	if (BoomServiceX.sharedMediaPrefs.getString("theme_colored_icons_gradient", "").length() > 5 || BoomServiceX.sharedMediaPrefs.getString("theme_white_icons_gradient", "").length() > 5)
	{	
		
		if (BoomServiceX.sharedMediaPrefs.getString("theme_colored_icons_gradient", "").length() > 5)
		{	
			BoomServiceX.BoomLogger.logDebug(TAG, "theme_icons_gradient: colored not null", false, true);
			
			
		
		
			final String svgGradientString = BoomServiceX.sharedMediaPrefs.getString("theme_colored_icons_gradient", null);
			String stringType = svgGradientString.split("_")[0];
			
			String[] SvgtextColorStrings = null;
			
			// Both type words give the same three colours. The offsets appended are not read,
			// since only the colour part is parsed.
			if (stringType.toLowerCase().contains("simple"))
			{
				SvgtextColorStrings = new String[3];
				SvgtextColorStrings[0] = svgGradientString.split("_")[1] + "_0.3";
				SvgtextColorStrings[1] = svgGradientString.split("_")[2] + "_0.7";
				SvgtextColorStrings[2] = svgGradientString.split("_")[3] + "_1";
			}
			else if (stringType.toLowerCase().contains("gradient"))
			{
				SvgtextColorStrings = new String[3];
				SvgtextColorStrings[0] = svgGradientString.split("_")[1] + "_0.3";
				SvgtextColorStrings[1] = svgGradientString.split("_")[2] + "_0.7";
				SvgtextColorStrings[2] = svgGradientString.split("_")[3] + "_1";
			}
			
			
			int[] xcolours = null;
			
			float[] position  = null;
			
			
			// Null when the type word is neither "simple" nor "gradient". The theme colours and
			// stops are then used instead, and those two arrays have equal length.
			if ( SvgtextColorStrings != null )
			{
				int count = 0;

				xcolours = new int[SvgtextColorStrings.length];
				
				// There are three positions for three colour slots, since LinearGradient needs
				// equal lengths. The loop below fills all three slots.
				position = new float[] { 0.1f, 0.5f, 0.8f};
				
				for( int x = 0; x < SvgtextColorStrings.length; x++)
				{
						int color = parseColorValue(SvgtextColorStrings[x].split("_")[0]);
						
						xcolours[count] = color;
						
						count++;
				}
				
			
			}
			else
			{
				xcolours = ThemeImageRenderer.parseGradientColors(c);
			
			
				position = ThemeImageRenderer.getGradientStops(c);
			
			}
			
			
			
			
			// Built only for radial requests. If the coloured preference is set but the white one
			// is not, and useRadialShader is false, this method leaves linearShader null.
			if (useRadialShader ==  true)
			{
				BoomServiceX.BoomLogger.logDebug(TAG, "isBlueIcon: true", false, true);

				// Example: if "****" measures 40 pixels, the gradient runs from (0, 0) to (40, 40)
				// and clamps outside that range.
				if (radialShader == null)
				{
					radialShader = 
						new LinearGradient(0, 0, p.measureText("****"), p.measureText("****"),  xcolours,  position, TileMode.CLAMP);
				}
			}
		
		}
		
		
		if (BoomServiceX.sharedMediaPrefs.getString("theme_white_icons_gradient", "").length() > 5)
		{	
			BoomServiceX.BoomLogger.logDebug(TAG, "theme_icons_gradient: white not null", false, true);

		
			
			final String svgGradientString = BoomServiceX.sharedMediaPrefs.getString("theme_white_icons_gradient", null);
			String stringType = svgGradientString.split("_")[0];
			
			String[] SvgtextWhiteColorStrings = null;
			
			if (stringType.toLowerCase().contains("simple"))
			{
				SvgtextWhiteColorStrings = new String[3];
				SvgtextWhiteColorStrings[0] = svgGradientString.split("_")[1] + "_0.3";
				SvgtextWhiteColorStrings[1] = svgGradientString.split("_")[2] + "_0.7";
				SvgtextWhiteColorStrings[2] = svgGradientString.split("_")[3] + "_1";
			}
			else if (stringType.toLowerCase().contains("gradient"))
			{
				SvgtextWhiteColorStrings = new String[3];
				SvgtextWhiteColorStrings[0] = svgGradientString.split("_")[1] + "_0.3";
				SvgtextWhiteColorStrings[1] = svgGradientString.split("_")[2] + "_0.7";
				SvgtextWhiteColorStrings[2] = svgGradientString.split("_")[3] + "_1";
			}
			
			
			float[] position2 = null;
			int[] xcolours2 = null;
			
			
			if ( SvgtextWhiteColorStrings != null )
			{
				int count = 0;

				xcolours2 = new int[SvgtextWhiteColorStrings.length];
				
				// White icons use positions 0.1, 0.5 and 1.0 for their three colours.
				position2 = new float[] { 0.1f, 0.5f, 1.0f};
				
				for( int x = 0; x < SvgtextWhiteColorStrings.length; x++)
				{
						int color = parseColorValue(SvgtextWhiteColorStrings[x].split("_")[0]);
						
						xcolours2[count] = color;
						
						count++;
				}
				
			
			}
			else
			{
				// Without usable preference colours, the white resource colours are paired with
				// 0.6, 0.8 and 1.0, so that resource needs exactly three entries.
				xcolours2 = ThemeImageRenderer.getWhiteGradientColors(c);
			
				position2 = new float[] { 0.6f, 0.8f, 1.0f};
			
			}
			
			if (useRadialShader ==  false)
			{
				BoomServiceX.BoomLogger.logDebug(TAG, "isBlueIcon: false", false, true);

				if (linearShader == null)
				{
					linearShader = 
						new LinearGradient(0, 0, p.measureText("****"), p.measureText("****"),  xcolours2,  position2, TileMode.CLAMP);
					
				}
			}
			
			
		}
		
	}
	else
	{
		
		// With no icon preferences, radial requests use the theme colours with their own offsets,
		// and other requests use the white resource colours.
		if (useRadialShader ==  true)
		{
			if (radialShader == null)
			{
				radialShader = 
					new LinearGradient(0, 0, p.measureText("****"), p.measureText("****"),  ThemeImageRenderer.parseGradientColors(c),  ThemeImageRenderer.getGradientStops(c), TileMode.CLAMP);
			}
		}
		else
		{
			if (linearShader == null)
			{
				linearShader = 
					new LinearGradient(0, 0, p.measureText("****"), p.measureText("****"),  ThemeImageRenderer.getWhiteGradientColors(c),  new float[] { 0.6f, 0.8f, 1.0f}, TileMode.CLAMP);
				
			}
		}
		
	}
	
	
	
}



/**
 * Recolours a radial gradient from a preference string. Types containing simple or gradient use
 * "type_c1_c2_c3_angle"; other types, including copy, use "type_angle". copyStop chooses between
 * recolouring the existing stops and rebuilding them, and copy takes the middle stop of the main
 * gradient. A positive angle replaces the transform with a rotation, and a reverse preference
 * swaps the points. A null preference value makes the first split throw.
 */
public static void applyThemeRadialGradient(String pref, String fileName, svglib.AppState.RadialEntry svgGradientToChange, boolean copyStop)
{


	float angle = 0.0f;
	
	
	final String svgGradientString = BoomServiceX.sharedMediaPrefs.getString(pref, null);
	String stringType = svgGradientString.split("_")[0];
	
	
	if (stringType.toLowerCase().contains("simple"))
	{
		
	    
    	String[] simpleTextColorStrings = new String[3];
		
		simpleTextColorStrings[0] = svgGradientString.split("_")[1] + "_0";
		simpleTextColorStrings[1] = svgGradientString.split("_")[2] + "_0.5";
		simpleTextColorStrings[2] = svgGradientString.split("_")[3] + "_1";
		
		
		BoomServiceX.BoomLogger.logDebug(TAG,  "Theme simple color change): " + simpleTextColorStrings[0] + ", " + simpleTextColorStrings[1] , false, true);

		if (copyStop != true)
		{
			rebuildRadialStops(svgGradientToChange, simpleTextColorStrings, fileName);
		}
		else
		{
			applyRadialStopColors(svgGradientToChange, simpleTextColorStrings);
		}
		
		try
		{
			// Only NumberFormatException is caught, so a string without a fifth field throws
			// ArrayIndexOutOfBoundsException to the caller.
			angle = Float.parseFloat(svgGradientString.split("_")[4]);
		}
        catch (NumberFormatException e)
		{
			e.printStackTrace();
			angle = 0.0f;
			
        }
			
		
	}
	else if (stringType.toLowerCase().contains("gradient"))
	{
		
	    
    			String[] twoTierTextColorStrings = new String[3];
		
    			twoTierTextColorStrings[0] = svgGradientString.split("_")[1] + "_0.1";
    			twoTierTextColorStrings[1] = svgGradientString.split("_")[2] + "_0.5";
    			twoTierTextColorStrings[2] = svgGradientString.split("_")[3] + "_1";
		
		
		BoomServiceX.BoomLogger.logDebug(TAG,  "Theme gradient change): " + twoTierTextColorStrings[0] + ", " + twoTierTextColorStrings[1] , false, true);

		if (copyStop != true)
		{
			rebuildRadialStops(svgGradientToChange, twoTierTextColorStrings, fileName);
		}
		else
		{
			applyRadialStopColors(svgGradientToChange, twoTierTextColorStrings);
		}
		
		try
		{
			angle = Float.parseFloat(svgGradientString.split("_")[4]);
		}
        catch (NumberFormatException e)
		{
			e.printStackTrace();
			angle = 0.0f;
        }
			

		
	}
	else if (stringType.toLowerCase().contains("copy"))
	{
		
		applyMainRadialStops(svgGradientToChange, true);
		
		try
		{
			// For copy, the angle is the second field; for example, "copy_45" gives 45.
			angle = Float.parseFloat(svgGradientString.split("_")[1]);
		}
        catch (NumberFormatException e)
		{
			e.printStackTrace();
			angle = 0.0f;
        }
			

		
	}
	else
	{
		try
		{
			angle = Float.parseFloat(svgGradientString.split("_")[1]);
		}
        catch (NumberFormatException e)
		{
			e.printStackTrace();
			angle = 0.0f;
        }
		
		
	}
	
	
	// A zero or negative angle leaves any existing transform in place.
	if ( angle > 0 )  
	{
		try
		{	
			BoomServiceX.BoomLogger.logDebug(TAG,  "Theme rotatation: " + angle, false, true);
			
			Matrix m = new Matrix();
			// preRotate on a new identity matrix gives a pure rotation by angle degrees about the
			// origin.
			m.preRotate(angle);
			svgGradientToChange.transform = m;
		
	    }
	    catch (Exception e)
	    {
	     e.printStackTrace();
	    }
	 
	}
	
	
	try
	{
		// The key joins the active theme name and pref with no separator; for example, "Default"
		// and "theme_logo_gradient" give "Defaulttheme_logo_gradient_use_reverse".
		Boolean reverseOrder = BoomServiceX.sharedMediaPrefs.getBoolean(BoomServiceX.sharedMediaPrefs.getString("theme_currently_active", "Default") + pref + "_use_reverse", false);
		
		if (reverseOrder == true)
		{
			
	
			svglib.AppState.Dimension pA = svgGradientToChange.pointA;
			svglib.AppState.Dimension pB = svgGradientToChange.pointB;
			svglib.AppState.Dimension pC = svgGradientToChange.pointC;
			svglib.AppState.Dimension pD = svgGradientToChange.pointD;
		
			
			// Swaps pointA with pointC and pointB with pointD.
			svgGradientToChange.pointA = pC;
			svgGradientToChange.pointB = pD;
			svgGradientToChange.pointC = pA;
			svgGradientToChange.pointD = pB;
			
		}

	}
	catch (Exception e)
	{
      e.printStackTrace();
	} 

}
  
  /**
   * Linear counterpart of applyThemeRadialGradient. Simple and gradient strings always rebuild the
   * stops at offsets 0, 0.5 and 1, and copy clones every stop of the main gradient. The method
   * locks the class object, the same lock as the other synchronized methods, several of which call
   * it while already holding that lock.
   */
  public static synchronized void applyThemeLinearGradient(String pref, String param, svglib.AppState.ThemeEntry svgGradientToChange)
  {
  
  
  	float angle = 0.0f;
  	
  	
  	// A null preference makes the split throw, so callers check the length first.
  	final String svgGradientString = BoomServiceX.sharedMediaPrefs.getString(pref, null);
  	String stringType = svgGradientString.split("_")[0];
  	
  	
  	if (stringType.toLowerCase().contains("simple"))
  	{
  		
  	    
      	String[] simpleTextColorStrings = new String[3];
  		
  		simpleTextColorStrings[0] = svgGradientString.split("_")[1] + "_0";
  		simpleTextColorStrings[1] = svgGradientString.split("_")[2] + "_0.5";
  		simpleTextColorStrings[2] = svgGradientString.split("_")[3] + "_1";
  		
  		BoomServiceX.BoomLogger.logDebug(TAG,  "Theme simple color change): " + simpleTextColorStrings[0] + ", " + simpleTextColorStrings[1] , false, true);

  		if (pref.toLowerCase().contains("theme_media_buttons_background_gradient"))
  		{
  			BoomServiceX.BoomLogger.logDebug(TAG,  "theme_media_buttons_background_gradient color change: " + simpleTextColorStrings[0] + ", " + simpleTextColorStrings[1] + ", " +  simpleTextColorStrings[2] , false, true);
  		}
  		
  		rebuildLinearStops(svgGradientToChange, simpleTextColorStrings, param);
  		
  		try
  		{
  			angle = Float.parseFloat(svgGradientString.split("_")[4]);
  		}
          catch (NumberFormatException e)
  		{
  			e.printStackTrace();
  			angle = 0.0f;
          }
  			
  		
  	}
  	else if (stringType.toLowerCase().contains("gradient"))
  	{
  		
  	    
      	String[] twoTierTextColorStrings = new String[3];
  		
  			twoTierTextColorStrings[0] = svgGradientString.split("_")[1] + "_0.0";
  			twoTierTextColorStrings[1] = svgGradientString.split("_")[2] + "_0.5";
  			twoTierTextColorStrings[2] = svgGradientString.split("_")[3] + "_1";
  		
  		
  		BoomServiceX.BoomLogger.logDebug(TAG,  "Theme gradient change: " + twoTierTextColorStrings[0] + ", " + twoTierTextColorStrings[1] , false, true);
  	
  		// For the surface texture, the three colours are parsed only to be logged. The rebuild
  		// below runs for every gradient string.
  		if (pref.toLowerCase().contains("theme_surface_texture"))
  		{
  			
  			int color = parseColorValue(twoTierTextColorStrings[0].split("_")[0]);
  	        svglib.AppState.ColorValue textColorValue = new   svglib.AppState.ColorValue(color);

  	        
  	        color = parseColorValue(twoTierTextColorStrings[1].split("_")[0]);
	  	  	svglib.AppState.ColorValue textColorValue2 = new   svglib.AppState.ColorValue(color);
	  	  	
	  	  	color = parseColorValue(twoTierTextColorStrings[2].split("_")[0]);
		  	svglib.AppState.ColorValue textColorValue3 = new   svglib.AppState.ColorValue(color);
  			
		  	BoomServiceX.BoomLogger.logDebug(TAG, "theme_surface_texture_methodTrail colour 1: " + textColorValue, false, true);
	        BoomServiceX.BoomLogger.logDebug(TAG, "theme_surface_texture_methodTrail colour 2: " + textColorValue2, false, true);
	        BoomServiceX.BoomLogger.logDebug(TAG, "theme_surface_texture_methodTrail colour 3: " + textColorValue3, false, true);
  		}
  		
      	// param is passed through, so menu_bg skipping applies only if param contains it. With
      	// three entries the skipping never triggers.
      	rebuildLinearStops(svgGradientToChange, twoTierTextColorStrings, param);
  		
  		try
  		{
  			angle = Float.parseFloat(svgGradientString.split("_")[4]);
  		}
          catch (NumberFormatException e)
  		{
  			e.printStackTrace();
  			angle = 0.0f;
          }
  			

  		
  	}
  	else if (stringType.toLowerCase().contains("copy"))
  	{
  		
  		// Clones every stop of current_gradient, so later recolouring leaves the background
  		// gradient alone.
  		copyMainLinearStops(svgGradientToChange, false);
  		
  		try
  		{
  			angle = Float.parseFloat(svgGradientString.split("_")[1]);
  		}
          catch (NumberFormatException e)
  		{
  			e.printStackTrace();
  			angle = 0.0f;
          }
  			

  		
  	}
  	else
  	{
  		try
  		{
  			angle = Float.parseFloat(svgGradientString.split("_")[1]);
  		}
          catch (NumberFormatException e)
  		{
  			e.printStackTrace();
  			angle = 0.0f;
          }
  	}
  	
  	
    try
	{
  		
          
  		// Preferences whose name contains "thumb" keep their transform untouched.
  		if (!pref.toLowerCase().contains("thumb"))
  		{
  			
  		  
  		    // A positive angle resets the old matrix and installs a new rotation. A zero or
  		    // negative angle resets the existing matrix to identity. With no matrix and an angle
  		    // of 0 or less, nothing is created.
  		    if ( svgGradientToChange.transform != null && angle > 0 )  
  		    {
  		       svgGradientToChange.transform.reset();
  		       
  		       Matrix m = new Matrix();
  		      
  		     m.preRotate(angle);
  		     svgGradientToChange.transform = m;
  		      
  		     BoomServiceX.BoomLogger.logDebug(TAG,  "Theme gradient transform values: " + svgGradientToChange.transform.toShortString() , false, true);
  		    	
  		    }
  		    else if ( svgGradientToChange.transform != null && angle <= 0 )  
  		    {
  		    	// reset() turns the matrix into identity, removing any earlier rotation from the
  		    	// gradient.
  		    	svgGradientToChange.transform.reset();
  		    	
  		        
  		        BoomServiceX.BoomLogger.logDebug(TAG,  "Theme gradient transform values (reset): " + svgGradientToChange.transform.toShortString() , false, true);
  		       
  		    }
  		    else if ( svgGradientToChange.transform == null && angle > 0 )  
  		    {
  		    	
  		    	Matrix m = new Matrix();
	  		    	
	  		    	m.preRotate(angle);
	  		    	
	  		        svgGradientToChange.transform = m;
  		        
  		    }
  			
  		
  		}

   	     BoomServiceX.BoomLogger.logDebug(TAG,  "Theme rotatation: " + angle, false, true);
               
        } 
    catch (Exception e)
    {
        e.printStackTrace();
    }
	
	try
	{
		// A linear gradient swaps its start (pointA, pointB) with its end (pointC, pointD).
		Boolean reverseOrder = BoomServiceX.sharedMediaPrefs.getBoolean(BoomServiceX.sharedMediaPrefs.getString("theme_currently_active", "Default") + pref + "_use_reverse", false);
		
		if (reverseOrder == true)
		{
				
					svglib.AppState.Dimension pA = svgGradientToChange.pointA;
					svglib.AppState.Dimension pC = svgGradientToChange.pointC;
					svglib.AppState.Dimension pB = svgGradientToChange.pointB;
					svglib.AppState.Dimension pD = svgGradientToChange.pointD;
					
					svgGradientToChange.pointA = pC;
					svgGradientToChange.pointC = pA;
					svgGradientToChange.pointB = pD;
					svgGradientToChange.pointD = pB;
			
		}

	}
	catch (Exception e)
	{
      e.printStackTrace();
	} 
  
  }


/**
 * Parses a colour with Color.parseColor ("#RRGGBB", "#AARRGGBB" or a colour name) and falls back
 * to a decimal int. Example: "-16777216" fails as colour text and parses to 0xFF000000, opaque
 * black. If both parses fail, Integer.parseInt's NumberFormatException reaches the caller.
 */
public static int parseColorValue(String colour)
{
	int color = 0;
	try
	{
		color = Color.parseColor(colour);
		
	}
	catch (Exception e)
	{
		color = Integer.parseInt(colour);
			
	}
	
	return color;
	
}

/**
 * width and height are scale factors, not pixel sizes. Factors (1, 1) and (0, 0) return the input
 * unchanged. Otherwise a filtered copy is made, and the input is recycled when the copy is a
 * different object, so callers must use only the return value. Returns null if createBitmap
 * throws, for example when a factor shrinks a side to zero pixels. Example: 100 by 80 at 0.5, 0.5
 * gives 50 by 40.
 */
public static synchronized Bitmap scaleBitmap(Bitmap bitmap, float width, float height) {
	if(  (width == 1f && height == 1f) || (width == 0f && height == 0f)) return bitmap;
    try {

        final Matrix matrix = new Matrix();
        matrix.setScale(width, height);

        // Scale the bitmap
        final Bitmap output = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        if(output != bitmap) {
            bitmap.recycle();
            // System.gc() only requests a collection; recycle has already released the old
            // bitmap's pixels.
            System.gc();
        }

        return output;

    } catch(Exception e) {

        e.printStackTrace();
        return null;

    }
}

}
