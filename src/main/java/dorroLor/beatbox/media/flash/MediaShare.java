/*
 * Shares a track's media to other apps and works out the stream URLs that the share downloads
 * from. startShareTask packs the track into an argument array and runs a ShareTask. Its background
 * step picks a source URL, through fetchStreamUrls for some selected items, and saves a
 * size-capped part of it into a cache file; its UI-thread completion then hands that file to
 * shareMedia, which builds and launches a send intent for the chosen target. fetchStreamUrls
 * scrapes a watch page and player script and passes them to the shared webView. It waits on the
 * shared lock until StreamState.done fires or ten seconds pass, picks URLs by itag from
 * StreamState's map, and then lets a remote service overwrite them. HelpContentExtractor
 * separately copies a help archive out of the assets and unzips it.
 */
package dorroLor.beatbox.media.flash;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.dorroLor.global.effects.AppConfig;
import com.dorroLor.global.effects.BoomServiceX;
import com.dorroLor.global.effects.GraphicEQ_Options;
import com.dorroLor.global.effects.UpgradeStore;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import dorroLor.beatbox.media.flash.audio.FFmpegPlayer;

public class MediaShare {

	/**
	 * Shared web view. fetchStreamUrls builds a new one when this is null and otherwise posts a
	 * reset, so whoever sets it decides which of those two paths later fetches take.
	 */
	public static WebView webView = null;
	public static Typeface bodyFont = null;
	public static Typeface titleFont = null;
	/**
	 * Bridge state read by fetchStreamUrls: its ready flag is cleared before each script run, and
	 * its itagUrls map supplies every URL that fetchStreamUrls chooses.
	 */
	public static StreamState streamState;
	public static float minVolume = 0.0f;
	public static float maxVolume = 1.0f;
	/**
	 * Used with replaceAll to turn an artist name into a hashtag body. The single-space
	 * alternative comes second and is tried before the longer ones, so every space is stripped
	 * along with commas; "Ann feat Bo" becomes "annfeatbo" after lowercasing.
	 */
	public static String featurePattern = "( - )|( )|(,)|( Feat )|( Feat. )|( Feat)|( Feat.)|( feat )|( feat. )|( feat)|( feat.)|( Ft )|( Ft. )|( Ft)|( Ft.)|( ft )|( ft. )|( ft)|( ft.)";
	/**
	 * At most one share task is tracked; startShareTask cancels this one before replacing it.
	 */
	public static ShareTask shareTask = null;
	/**
	 * Labels for the share targets; shareMedia compares its target with equalsIgnoreCase, so only
	 * the spelling of these names matters.
	 */
	public static String[] shareTargets = {"Instagram", "WhatsApp", "Facebook", "Other"};
	/**
	 * Monitor shared by StreamState.done, which notifies on it, and fetchStreamUrls, which waits
	 * on it.
	 */
	public static Object lock = new Object();

	/**
	 * Loads both fonts from the assets on the first call and caches them in the static fields, so
	 * the context only matters the first time. A type of 0 returns the title font and any other
	 * value returns the body font.
	 */
	public static final Typeface getTypeface(Context context, int type){

		// Setup the font typefaces
		if (bodyFont == null)
			bodyFont = Typeface.createFromAsset(context.getAssets(), "fonts/Xolonium-Regular.otf");
		if (titleFont == null)
			titleFont = Typeface.createFromAsset(context.getAssets(), "fonts/Orbitron Medium.ttf");

		if (type == 0)
			return titleFont;
		else
			return bodyFont;
	}

	/**
	 * Returns a sub-directory of the external-storage cache folder, creating parent folders as
	 * needed. It returns null when mkdirs fails, so callers that use the result directly throw a
	 * NullPointerException instead of getting a path.
	 */
	public static File getBoomCacheDir(String subDirectory){

		File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/Equalizer Ultra™/BoomCache/", subDirectory);
		// Create the storage directory if it does not exist
		if (! mediaStorageDir.exists()){
			if (! mediaStorageDir.mkdirs()){
				return null;
			}
		}

		// Return the target storage directory
		return mediaStorageDir;
	}

	/**
	 * Same create-or-null rule as getBoomCacheDir, for the fixed Misc/zip folder on external
	 * storage.
	 */
	public static File getZipDir(){

		File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/Misc/", "zip");
		// Create the storage directory if it does not exist
		if (! mediaStorageDir.exists()){
			if (! mediaStorageDir.mkdirs()){
				return null;
			}
		}

		// Return the target storage directory
		return mediaStorageDir;
	}

	/**
	 * Derives the MIME type from the path's extension using the platform's MimeTypeMap; a path
	 * ending ".mp4" gives "video/mp4". A path with no known extension yields null, which the
	 * callers in shareMedia replace with a wildcard type.
	 */
	public static String getMimeType(String filePath) {

		String extension = MimeTypeMap.getFileExtensionFromUrl(filePath);
		String mimeType = null;

		if (extension != null) {
			MimeTypeMap mime = MimeTypeMap.getSingleton();
			mimeType = mime.getMimeTypeFromExtension(extension);
		}

		return mimeType;
	}

	/**
	 * Builds one ACTION_SEND intent and branches on shareTarget, case-insensitive: Instagram, the
	 * two promo targets, WhatsApp, Facebook (which does nothing), and any other value as a generic
	 * send. Most branches attach outputPath as EXTRA_STREAM plus a caption in EXTRA_TEXT, but only
	 * when mediaItemThumbnail is non-null. Otherwise the chooser opens with the bare intent.
	 */
	public static void shareMedia(Context context, String shareTarget, AppState.TrackInfo mediaItem, ImageView mediaItemThumbnail, String outputPath) {

		Intent share = new Intent(Intent.ACTION_SEND);

		// Decide to share to instagram or back to the client of choice
		if (shareTarget.equalsIgnoreCase("Instagram")) {

			// From here to the chooser, any exception is printed and the share simply ends with no
			// chooser shown.
			try {

				// Instagram
				if (isDebugAccount()) {

					// Set the package target
					share.setPackage("com.bahrain.wbh");
				}
				else {

					// Set the package target
					share.setPackage("com.instagram.android");
				}

				// Check the length of the list of names
				String urlTags = "";
				// The hashtag is added only for artist names of at most three space-separated
				// words. "Ann feat Bo" has three words and yields " #annfeatbo"; a four-word name
				// leaves urlTags empty.
				if (mediaItem.getArtist().split("( )").length <= 3)
					urlTags =  " #" + mediaItem.getArtist().replaceAll(featurePattern, "").toLowerCase();

				// Finally add the media to the post
				if (mediaItem.getRating() != null && !mediaItem.getRating().equals("0")) {
					// Without a thumbnail view nothing is attached and no type is set, yet the
					// chooser below still opens.
					if (mediaItemThumbnail != null) {

						String fileContentType = getMimeType(outputPath);
						if (outputPath.contains("mpShareVid")) {

							if (fileContentType != "" && fileContentType != null) {

								fileContentType = fileContentType;
							} else {

								fileContentType = "video/*";
							}
						}
						else if (outputPath.contains("mpShare")) {

							if (fileContentType != "" && fileContentType != null) {

								fileContentType = fileContentType;
							} else {

								fileContentType = "video/*";
							}
						} else {

							if (fileContentType != "" && fileContentType != null) {

								fileContentType = fileContentType;
							} else {

								fileContentType = "image/*";
							}
						}

						// Now add the media
						String strTextMessage = "";
						String strLink = "";
						// isSelected picks the video wording; an unselected item gets the music
						// wording.
						if (mediaItem.isSelected()) {

							strTextMessage = "New Video Preview:\n\n";
							strLink = "\n\nVisit www.tunelane.example to continue watching this video";
						}
						else {

							strTextMessage = "New Music Preview:\n\n";
							strLink = "\n\nVisit www.tunelane.example to continue listening to this song";
						}

						// Now put the content text together
						String shareText = strTextMessage + mediaItem.getArtist() + " - " + mediaItem.getTitle() + strLink + "\n\n#tunelane #tunelanehq #music #musicvideo #hiphop #rnb #dancehall #drake #nickiminaj #rickross #meekmill #tyga #chrisbrown #bob #lilwayne #kidink" + urlTags;
						if (mediaItem.getThumbnailUrl() != null && mediaItem.getThumbnailUrl() != "0") {
							shareText = strTextMessage + mediaItem.getArtist() + " - " + mediaItem.getTitle() + strLink + "\n\n#tunelane #tunelanehq #music #musicvideo #hiphop #rnb #dancehall #drake #nickiminaj #rickross #meekmill #tyga #chrisbrown #bob #lilwayne #kidink" + urlTags;
						}
						// The type and both extras must be set on the same intent the chooser
						// wraps, since the chooser is built from this object below.
						share.setType(fileContentType);
						share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(outputPath)));
						share.putExtra(Intent.EXTRA_TEXT, shareText);
					}
				}
				else {

					// Finally add the media to the post
					if (mediaItem.getMediaType() != null && mediaItem.getMediaType() != "0") {
						// Reached when the rating is null or "0". The attachment and caption built
						// here match the rated case, and the branch below, for an item without a
						// media type, builds the same content again.
						if (mediaItemThumbnail != null) {

							String fileContentType = getMimeType(outputPath);
							if (outputPath.contains("mpShareVid")) {

								if (fileContentType != "" && fileContentType != null) {

									fileContentType = fileContentType;
								} else {

									fileContentType = "video/*";
								}
							}
							else if (outputPath.contains("mpShare")) {

								if (fileContentType != "" && fileContentType != null) {

									fileContentType = fileContentType;
								} else {

									fileContentType = "video/*";
								}
							} else {

								if (fileContentType != "" && fileContentType != null) {

									fileContentType = fileContentType;
								} else {

									fileContentType = "image/*";
								}
							}

							// Now add the media
							String strTextMessage = "";
							String strLink = "";
							if (mediaItem.isSelected()) {

								strTextMessage = "New Video Preview:\n\n";
								strLink = "\n\nVisit www.tunelane.example to continue watching this video";
							}
							else {

								strTextMessage = "New Music Preview:\n\n";
								strLink = "\n\nVisit www.tunelane.example to continue listening to this song";
							}

							// Now put the content text together
							String shareText = strTextMessage + mediaItem.getArtist() + " - " + mediaItem.getTitle() + strLink + "\n\n#tunelane #tunelanehq #music #musicvideo #hiphop #rnb #dancehall #drake #nickiminaj #rickross #meekmill #tyga #chrisbrown #bob #lilwayne #kidink" + urlTags;
							share.setType(fileContentType);
							share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(outputPath)));
							share.putExtra(Intent.EXTRA_TEXT, shareText);
						}
					} else {

						// Finally add the media to the post
						if (mediaItemThumbnail != null) {

							String fileContentType = getMimeType(outputPath);
							if (outputPath.contains("mpShareVid")) {

								if (fileContentType != "" && fileContentType != null) {

									fileContentType = fileContentType;
								} else {

									fileContentType = "video/*";
								}
							}
							else if (outputPath.contains("mpShare")) {

								if (fileContentType != "" && fileContentType != null) {

									fileContentType = fileContentType;
								} else {

									fileContentType = "video/*";
								}
							} else {

								if (fileContentType != "" && fileContentType != null) {

									fileContentType = fileContentType;
								} else {

									fileContentType = "image/*";
								}
							}

							// Now add the media
							String strTextMessage = "";
							String strLink = "";
							if (mediaItem.isSelected()) {

								strTextMessage = "New Video Preview:\n\n";
								strLink = "\n\nVisit www.tunelane.example to continue watching this video";
							}
							else {

								strTextMessage = "New Music Preview:\n\n";
								strLink = "\n\nVisit www.tunelane.example to continue listening to this song";
							}

							// Now put the content text together
							String shareText = strTextMessage + mediaItem.getArtist() + " - " + mediaItem.getTitle() + strLink + "\n\n#tunelane #tunelanehq #music #musicvideo #hiphop #rnb #dancehall #drake #nickiminaj #rickross #meekmill #tyga #chrisbrown #bob #lilwayne #kidink" + urlTags;
							share.setType(fileContentType);
							share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(outputPath)));
							share.putExtra(Intent.EXTRA_TEXT, shareText);
						}
					}
				}

				// Start the activity
				context.startActivity(Intent.createChooser(share, "Share this media via"));
			} catch (Exception ex) {

				ex.printStackTrace();
			}
		}
		// Share to Instagram
		else if (shareTarget.equalsIgnoreCase("PromoShareInsta")){

			// Set the package target
			share.setPackage("com.instagram.android");

			// Now add the media
			String strTextMessage = "";
			// Math.random() is in [0,1), so the expression lies in [1,4) and the cast yields 1, 2
			// or 3 about equally often. The first caption is therefore chosen about two times in
			// three.
			int num = (int) ((Math.random() * ((3 - 1) + 1)) + 1);
			if (num <= 2) {

				strTextMessage = "Share music from your smart phone to Instagram with this new app called Equalizer Ultra™.\nGet it from the Google Play Store.";
			}
			else {

				strTextMessage = "Discover and Share the latest and greatest music with your followers on Instagram with Equalizer Ultra™.\nGet it from the Google Play Store today. Follow @dj_tunelane for more information.";
			}

			String hashtagBlock = "\n\n#tunelane #tunelanehq #music #musicvideo #hiphop #rnb #dancehall #drake #nickiminaj #rickross #meekmill #vybzkartel #tyga #chrisbrown #bob #lilwayne #kidink #jayz #beyonce";

			// Now put the content text together
			String shareText = strTextMessage + hashtagBlock;
			share.setType("video/*");
			share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(outputPath)));
			share.putExtra(Intent.EXTRA_TEXT, shareText);

			// Start the activity
			((UpgradeStore) context).startActivityForResult(Intent.createChooser(share, "Share this media via"), 18);
		}
		// Share to Facebook
		else if (shareTarget.equalsIgnoreCase("PromoShareFace")){

			try {

				// Setup the composite params
				Bundle composite = new Bundle();
				// A display name of five or more characters takes the link-post route, with that
				// name sent as the picture and the short name building the watch link. Shorter
				// names take the video-upload route with the file at outputPath.
				if (mediaItem.getDisplayName().length() >= 5) {

					// Add the specific post params
					composite.putString("name", "Tunelane - Share music to Instagram from your smart phone, tablet or laptop.");
					composite.putString("message", "How To Share Music To Clips Instagram...\n\n" + "#sharemusic #tunelane #tunelanehq #music #instagram #hiphop #rnb #dancehall #drake #nickiminaj #rickross #meekmill #tyga #chrisbrown #bob #lilwayne #kidink");
					composite.putString("description", "The first Android application that allows you to share music to your Instagram.");
					composite.putString("link", "http://www.youtube.com/watch?v=" + mediaItem.getShortName());
					composite.putString("picture", mediaItem.getDisplayName());
					composite.putString("task", "PromoShareFace");

					// Run the upload in the background
					MainUiHelper.runInBackground(context, MainUiHelper.uiHandler, composite);
				}
				else {

					// Add the specific post params
					composite.putString("name", "Tunelane - Watch the latest music videos and listen to the latest songs from your smart phone, tablet or laptop.");
					composite.putString("message", "How To Share Music To Instagram...");
					composite.putString("description", "The first app that allows you to share music to your Instagram.");

					// Now add the media
					File f = new File(outputPath);
					Uri imgUri = Uri.fromFile(f);
					BoomServiceX.BoomLogger.logVerbose("FFMPEG", "Facebook Share Video Path: " + outputPath, false, true);

					// Share the video
					MainUiHelper.shareVideo(context, MainUiHelper.uiHandler, imgUri, composite);
				}
			} catch (Exception ex) {

				ex.printStackTrace();
			}
		}
		// Share to WhatsApp
		else if (shareTarget.equalsIgnoreCase("WhatsApp")) {

			try {

				// Whatsapp
				share.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker"));

				// Apply the users affiliate code
				String appLinkRefId = "";
				// Builds the referral suffix. It stays empty unless the user is flagged as an
				// affiliate and the stored ID exists and is not the literal text "null". An ID of
				// "42" gives "&refid=42". Failures while reading the preferences only leave it
				// empty.
				try {

					boolean userIsAffiliate = BoomServiceX.sharedMediaPrefs.getBoolean("userIsAffiliate", false);
					if (userIsAffiliate) {
						if (AppConfig.prefs.getString("userAffiliateID", null) != null
							&& !AppConfig.prefs.getString("userAffiliateID", "null").equalsIgnoreCase("null")) {

							appLinkRefId = "&refid=" + AppConfig.prefs.getString("userAffiliateID", "");
						}
					}
				} catch (Exception ex) {

					// Let the exception go unchecked
					ex.printStackTrace();
				}

				// Finally add the media to the post
				if (mediaItem.getRating() != null && !mediaItem.getRating().equals("0")) {
					if (mediaItemThumbnail != null) {

						String fileContentType = getMimeType(outputPath);
						if (outputPath.contains("mpShareVid")) {

							if (fileContentType != "" && fileContentType != null) {

								fileContentType = fileContentType;
							} else {

								fileContentType = "video/*";
							}
						}
						else if (outputPath.contains("mpShare")) {

							if (fileContentType != "" && fileContentType != null) {

								fileContentType = fileContentType;
							} else {

								fileContentType = "video/*";
							}
						} else {

							if (fileContentType != "" && fileContentType != null) {

								fileContentType = fileContentType;
							} else {

								fileContentType = "image/*";
							}
						}

						// Now add the media
						String strTextMessage = "";
						String strTextMessagePlaylist = "";
						String strLink = "";
						String shareText = "";
						// Paths containing "mpShare", which every ShareTask path does, get the
						// preview header and a lead-in to the link. Other paths get a "watch" or
						// "check out" header followed by "artist - title".
						if (mediaItem.isSelected()) {

							if (outputPath.contains("mpShare")) {	//VIDEO

								strTextMessage = "New Music Video Preview:\n\n";
								strLink = "To continue watching this video visit: ";
							}
							else {

								strTextMessagePlaylist = mediaItem.getArtist() + " - " + mediaItem.getTitle();
								strTextMessage = "Watch this Video:\n\n";
							}
						}
						else {

							if (outputPath.contains("mpShare")) {	//AUDIO

								strTextMessage = "New Music Preview:\n\n";
								strLink = "\n\nTo continue listening to this song visit: ";
							}
							else {

								strTextMessagePlaylist = mediaItem.getArtist() + " - " + mediaItem.getTitle();
								strTextMessage = "Check out this Track:\n\n";
							}
						}

						// Now put the content text together
						int num = (int) ((Math.random() * ((3 - 1) + 1)) + 1);
						if (num <= 2) {

							// The rating value is placed as the last path segment of the track
							// link, followed by the query string and any referral suffix.
							shareText = strTextMessage + strTextMessagePlaylist + strLink + "\n\nhttp://www.tunelane.example/Home/TrackDetails/" + mediaItem.getRating() + "?isPlaylistMember=false&trackDetails=&AutoPlay=true" + appLinkRefId;
						}
						else {

							shareText = strTextMessage + strTextMessagePlaylist + strLink + "\n\nhttp://www.tunelane.example/Home/TrackDetails/" + mediaItem.getRating() + "?isPlaylistMember=false&trackDetails=&AutoPlay=true" + appLinkRefId + "\n\nShared via Equalizer Ultra™ for Android. Discover new music and videos, even save your internet data by listening or watching offline. Get the app today! @ https://play.google.com/store/apps/details?id=dorroLor.beatbox.media.flash";
						}


						// When a thumbnail URL is set the caption is rebuilt as a playlist-member
						// link. Here only num 1 gives the short form, so 2 and 3, about two in
						// three, append the promotion.
						if (mediaItem.getThumbnailUrl() != null && mediaItem.getThumbnailUrl() != "0") {

							if (num == 1) {

								shareText = "Check out this Track:\n\n" + strTextMessagePlaylist + strLink + "\n\nhttp://www.tunelane.example/Home/TrackDetails/" + mediaItem.getRating() + "?isPlaylistMember=true&trackDetails=&AutoPlay=true" + appLinkRefId;
							}
							else {

								shareText = "Check out this Track:\n\n" + strTextMessagePlaylist + strLink + "\n\nhttp://www.tunelane.example/Home/TrackDetails/" + mediaItem.getRating() + "?isPlaylistMember=true&trackDetails=&AutoPlay=true" + appLinkRefId + "\n\nShared via Equalizer Ultra™ for Android. Discover new music and videos, even save your internet data by listening or watching offline. Get the app today! @ https://play.google.com/store/apps/details?id=dorroLor.beatbox.media.flash";
							}
						}
						share.setType(fileContentType);
						share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(outputPath)));
						share.putExtra(Intent.EXTRA_TEXT, shareText);
					}
				}
				else {

					// An unrated item that has a media type attaches nothing here, and the chooser
					// opens with the bare intent.
					if (mediaItem.getMediaType() != null && mediaItem.getMediaType() != "0") {
					}
					else {

						// Finally add the media to the post
						if (mediaItemThumbnail != null) {

							String fileContentType = getMimeType(outputPath);
							if (outputPath.contains("mpShareVid")) {

								if (fileContentType != "" && fileContentType != null) {

									fileContentType = fileContentType;
								} else {

									fileContentType = "video/*";
								}
							}
							else if (outputPath.contains("mpShare")) {

								if (fileContentType != "" && fileContentType != null) {

									fileContentType = fileContentType;
								} else {

									fileContentType = "video/*";
								}
							} else {

								if (fileContentType != "" && fileContentType != null) {

									fileContentType = fileContentType;
								} else {

									fileContentType = "image/*";
								}
							}

							// Now add the media
							String strTextMessage = "";
							String strTextMessageCurPlaylist = "";
							if (mediaItem.isSelected()) {

								if (outputPath.contains("mpShare")) {

									strTextMessage = "New Music Video Preview:\n\n";
								} else {

									strTextMessage = "Watch this Video:\n\n";
									strTextMessageCurPlaylist = mediaItem.getArtist() + " - " + mediaItem.getTitle();
								}
							}
							else {

								if (outputPath.contains("mpShare")) {

									strTextMessage = "New Music Preview:\n\n";
								} else {

									strTextMessage = "Check out this Track:\n\n";
									strTextMessageCurPlaylist = mediaItem.getArtist() + " - " + mediaItem.getTitle();
								}
							}

							// Now put the content text together
							String shareText = strTextMessage + mediaItem.getArtist() + " - " + mediaItem.getTitle();
							share.setType(fileContentType);
							share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(outputPath)));
							share.putExtra(Intent.EXTRA_TEXT, shareText);
						}
					}
				}

				// Start the activity
				context.startActivity(Intent.createChooser(share, "Share this media via"));
			} catch (Exception ex) {

				ex.printStackTrace();
			}
		}
		// Share to Facebook
		else if (shareTarget.equalsIgnoreCase("Facebook")) {


		}
		// Send the media back to a client app
		else {

			try {

				// Apply the users affiliate code
				String appLinkRefId = "";
				try {

					// Same referral-suffix rules as the WhatsApp branch; failures here also just
					// leave the suffix empty.
					boolean userIsAffiliate = BoomServiceX.sharedMediaPrefs.getBoolean("userIsAffiliate", false);
					if (userIsAffiliate) {
						if (AppConfig.prefs.getString("userAffiliateID", null) != null
							&& !AppConfig.prefs.getString("userAffiliateID", "null").equalsIgnoreCase("null")) {

							appLinkRefId = "&refid=" + AppConfig.prefs.getString("userAffiliateID", "");
						}
					}
				} catch (Exception ex) {

					// Let the exception go unchecked
					ex.printStackTrace();
				}

				// Finally add the media to the post
				if (mediaItem.getRating() != null && !mediaItem.getRating().equals("0")) {
					if (mediaItemThumbnail != null) {

						String fileContentType = getMimeType(outputPath);
						if (outputPath.contains("mpShareVid")) {

							if (fileContentType != "" && fileContentType != null) {

								fileContentType = fileContentType;
							} else {

								fileContentType = "video/*";
							}
						}
						else if (outputPath.contains("mpShare")) {

							if (fileContentType != "" && fileContentType != null) {

								fileContentType = fileContentType;
							} else {

								fileContentType = "audio/*";
							}
						} else {

							if (fileContentType != "" && fileContentType != null) {

								fileContentType = fileContentType;
							} else {

								fileContentType = "image/*";
							}
						}

						// Now add the media
						String strTextMessage = "";
						String strTextMessagePlaylist = "";
						String strLink = "";
						String shareText = "";
						if (mediaItem.isSelected()) {

							if (outputPath.contains("mpShare")) {	//VIDEO

								strTextMessage = "New Music Video Preview:\n\n";
								strLink = "To continue watching this video visit: ";
							}
							else {

								strTextMessagePlaylist = mediaItem.getArtist() + " - " + mediaItem.getTitle();
								strTextMessage = "Watch this Video:\n\n";
							}
						}
						else {

							if (outputPath.contains("mpShare")) {	//AUDIO

								strTextMessage = "New Music Preview:\n\n";
								strLink = "\n\nTo continue listening to this song visit: ";
							}
							else {

								strTextMessagePlaylist = mediaItem.getArtist() + " - " + mediaItem.getTitle();
								strTextMessage = "Check out this Track:\n\n";
							}
						}

						// Now put the content text together
						int num = (int) ((Math.random() * ((3 - 1) + 1)) + 1);
						if (num <= 2) {

							shareText = strTextMessage + strTextMessagePlaylist + strLink + "\n\nhttp://www.tunelane.example/Home/TrackDetails/" + mediaItem.getRating() + "?isPlaylistMember=false&trackDetails=&AutoPlay=true" + appLinkRefId;
						}
						else {

							shareText = strTextMessage + strTextMessagePlaylist + strLink + "\n\nhttp://www.tunelane.example/Home/TrackDetails/" + mediaItem.getRating() + "?isPlaylistMember=false&trackDetails=&AutoPlay=true" + appLinkRefId + "\n\nShared via Equalizer Ultra™ for Android. Discover new music and videos, even save your internet data by listening or watching offline. Get the app today! @ https://play.google.com/store/apps/details?id=dorroLor.beatbox.media.flash";
						}

						// With a thumbnail URL only num 1 keeps the short playlist link; 2 and 3
						// add the promotion.
						if (mediaItem.getThumbnailUrl() != null && mediaItem.getThumbnailUrl() != "0") {

							if (num == 1) {

								shareText = "Check out this Track:\n\n" + strTextMessagePlaylist + strLink + "\n\nhttp://www.tunelane.example/Home/TrackDetails/" + mediaItem.getRating() + "?isPlaylistMember=true&trackDetails=&AutoPlay=true" + appLinkRefId;
							}
							else {

								shareText = "Check out this Track:\n\n" + strTextMessagePlaylist + strLink + "\n\nhttp://www.tunelane.example/Home/TrackDetails/" + mediaItem.getRating() + "?isPlaylistMember=true&trackDetails=&AutoPlay=true" + appLinkRefId + "\n\nShared via Equalizer Ultra™ for Android. Discover new music and videos, even save your internet data by listening or watching offline. Get the app today! @ https://play.google.com/store/apps/details?id=dorroLor.beatbox.media.flash";
							}
						}
						share.setType(fileContentType);
						share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(outputPath)));
						share.putExtra(Intent.EXTRA_TEXT, shareText);
					}
				}
				else {

					// An unrated item that has a media type gets no attachment, and the chooser
					// opens with the bare intent.
					if (mediaItem.getMediaType() != null && mediaItem.getMediaType() != "0") {
					}
					else {

						// Finally add the media to the post
						if (mediaItemThumbnail != null) {

							String fileContentType = getMimeType(outputPath);
							if (outputPath.contains("mpShareVid")) {

								if (fileContentType != "" && fileContentType != null) {

									fileContentType = fileContentType;
								} else {

									fileContentType = "video/*";
								}
							}
							else if (outputPath.contains("mpShare")) {

								if (fileContentType != "" && fileContentType != null) {

									fileContentType = fileContentType;
								} else {

									fileContentType = "audio/*";
								}
							} else {

								if (fileContentType != "" && fileContentType != null) {

									fileContentType = fileContentType;
								} else {

									fileContentType = "image/*";
								}
							}

							// Now add the media
							String strTextMessage = "";
							String strTextMessageCurPlaylist = "";
							if (mediaItem.isSelected()) {

								if (outputPath.contains("mpShare")) {

									strTextMessage = "New Music Video Preview:\n\n";
								} else {

									strTextMessage = "Watch this Video:\n\n";
									strTextMessageCurPlaylist = mediaItem.getArtist() + " - " + mediaItem.getTitle();
								}
							}
							else {

								if (outputPath.contains("mpShare")) {

									strTextMessage = "New Music Preview:\n\n";
								} else {

									strTextMessage = "Check out this Track:\n\n";
									strTextMessageCurPlaylist = mediaItem.getArtist() + " - " + mediaItem.getTitle();
								}
							}

							// Now put the content text together
							String shareText = strTextMessage + mediaItem.getArtist() + " - " + mediaItem.getTitle();
							share.setType(fileContentType);
							share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(outputPath)));
							share.putExtra(Intent.EXTRA_TEXT, shareText);
						}
					}
				}

				// Start the activity
				context.startActivity(Intent.createChooser(share, "Share this media via"));
			} catch (Exception ex) {

				ex.printStackTrace();
			}
		}
	}

	/**
	 * Slot order is a contract with ShareTask.downloadMedia, which reads the array by index. Slot
	 * 0 is the starting source URL, slot 1 "mpShare" becomes the cache folder and file name, and
	 * slots 5 to 8 restore the context, target, item and thumbnail view.
	 */
	public static void startShareTask(final Context context, String shareTarget, AppState.TrackInfo mediaItem, ImageView mediaItemThumbnail) {

		Object[] passThrough = new Object[9];

		// Collect the task parameters
		passThrough[0] = mediaItem.getMediaType();
		passThrough[1] = "mpShare";
		passThrough[2] = mediaItem.getTitle();
		passThrough[3] = mediaItem.getArtworkUrl();
		passThrough[4] = mediaItem.getDisplayName();
		passThrough[5] = context;
		passThrough[6] = shareTarget;
		passThrough[7] = mediaItem;
		passThrough[8] = mediaItemThumbnail;

		// Stop any running task
		if (shareTask != null)
			shareTask.cancel(true);

		// Create the new media task
		shareTask = new ShareTask();
		// Set before execution because onPreExecute runs on this thread first. downloadMedia only
		// reassigns context later, from slot 5, on the background thread.
		shareTask.context = context;

		// Version safe execution of the async task
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

			// From Honeycomb on, a plain execute() runs tasks one after another on a shared serial
			// executor; the thread pool lets this task start without waiting behind other
			// AsyncTasks.
			shareTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, passThrough);
		}
		else {

			shareTask.execute(passThrough);
		}
	}

	/**
	 * Delegates to FFmpegPlayer with the configured account name; several branches below change
	 * behavior on this result.
	 */
	public static boolean isDebugAccount() {

		return FFmpegPlayer.checkDebugAccount(AppConfig.accountName);
	}

	/**
	 * Object whose JavascriptInterface methods page script can call, from a thread other than the
	 * one running fetchStreamUrls. It collects itag-to-URL pairs and signals completion.
	 */
	public static class StreamState
	{

		Context context;
		Map<Integer, String> itagUrls;
		/**
		 * Cleared by fetchStreamUrls before each script run and set by done(), so a signal from an
		 * earlier run is not mistaken for the current one.
		 */
		boolean ready = false;

		StreamState(Context context, Map<Integer, String> itagUrls) {

			this.context = context;
			this.itagUrls = itagUrls;
		}

		// Called by the stream script for each stream it decodes
		@JavascriptInterface
		public void putUrl(int itag, String url) {

			// A repeated itag replaces the URL stored earlier for it.
			itagUrls.put(itag, url);
		}

		// Called by the stream script when the map is complete
		@JavascriptInterface
		public void done() {

			// ready is set before notifyAll, so a caller that checks ready before waiting can skip
			// the wait once the map is complete.
			ready = true;
			synchronized (lock) { lock.notifyAll(); }
		}
	}

	/**
	 * Static synchronized, so only one fetch runs at a time across all threads. It blocks the
	 * caller for seconds, sleeping two seconds when the web view is new and waiting up to ten for
	 * the script, so it must not run on the UI thread. Results go into mediaItem through
	 * setMediaType (video) and setArtworkUrl (audio).
	 */
	public static synchronized void fetchStreamUrls(String id, AppState.TrackInfo mediaItem, Context context) {

		// Check for a connected wifi network
		boolean wifiFastPref = false;

		try {

			// wifiFastPref is true only when the wifi network is connected and the service has not
			// flagged wifi as slow; any exception leaves it false.
			ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (!BoomServiceX.IsWifiSlow) {

				wifiFastPref = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
			}
		} catch (Exception ex) {

			ex.printStackTrace();
		}

		// Refresh the webView
		try {

			// Web views are built and reset on the UI thread through the handler. The two-second
			// sleep after posting a build gives the view time to exist before the script task is
			// posted below.
			if (webView == null) {

				// No live web view found, we have to create a new instance
				MainUiHelper.uiHandler.post(new WebViewBuilder(context));

				// Yield this thread for a little while
				Thread.sleep(2000);
			}
			else {

				// Live web view found, lets process the task
				MainUiHelper.uiHandler.post(new WebViewResetter(context));
			}
		}
		catch (OutOfMemoryError ex) {
			ex.printStackTrace();
		}
		catch (RuntimeException ex) {
			ex.printStackTrace();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}

		try {

			// Get some video info
			String url = "http://www.youtube.com/" + "watch?v=" + mediaItem.getShortName();

			URL urlTest;
			urlTest = new URL(url);

			// create the new connection
			HttpClient client = new DefaultHttpClient();
			HttpGet get;

			// set up some things on the connection
			try {
				// Spaces are encoded as %20. If HttpGet still rejects the URL, get becomes null
				// and the execute call throws into the outer catch, skipping straight to the
				// finally block.
				get = new HttpGet(url.toString().replaceAll("( )", "%20"));
			} catch (IllegalArgumentException iae) {
				get = null;
				if (BoomServiceX.isLoggingEnabled){
					iae.printStackTrace();
				}
			}
			HttpResponse response = client.execute(get);
			InputStream stream = response.getEntity()
				.getContent();

			// start building the response
			BufferedReader reader = new BufferedReader(new InputStreamReader(stream));

			StringBuilder responseBuilder = new StringBuilder();
			String line;

			String urlEncodedData = "";
			String jsUrl = "";
			String fileName;

			while ((line = reader.readLine()) != null) {
				if (line.contains("assets")) {
					jsUrl = line.split("js\":")[1].split("\"")[1].replaceAll("\\\\", "");

					// Allow relative urls
					if (!jsUrl.contains("http")) {
						jsUrl = "http:" + jsUrl;
					}
				}

				if (line.contains("url_encoded_fmt_stream_map")) {
					// The map value is the third piece when the text after the marker is split on
					// quotes. For `": "itag=22&...,itag=18&...",` the pieces are "", ": " and the
					// map itself.
					urlEncodedData = line.split("url_encoded_fmt_stream_map")[1].split("\"")[2];
				}

				// Stop reading once both values have been found
				if (urlEncodedData.length() > 1 && jsUrl.length() > 1) {
					break;
				}
			}
			stream.close();
			reader.close();

			// Create the new connection
			URL jsUrlTest;
			// Constructing a URL validates jsUrl; a malformed or empty value throws
			// MalformedURLException and skips to the finally block.
			jsUrlTest = new URL(jsUrl);

			// Set up some things on the connection, keeping the previous request if the url is rejected
			try {
				// If the script URL is rejected, get keeps the watch-page request, and that page
				// is fetched again in place of the script.
				get = new HttpGet(jsUrl.toString());
				get.setHeader("Content-Type", "text/plain; charset=utf-8");
			} catch (IllegalArgumentException iae) {
				if (BoomServiceX.isLoggingEnabled){
					iae.printStackTrace();
				}
			}
			response = client.execute(get);

			try {

				stream = response.getEntity()
					.getContent();

				reader = new BufferedReader(new InputStreamReader(stream));

				// readLine drops line breaks, so the script is joined into one string. Reading
				// stops once the builder passes 15000 characters, so at most one line beyond that
				// limit is kept.
				while ((line = reader.readLine()) != null) {
					responseBuilder.append(line);
					if (responseBuilder.length() > 15000) {
						break;
					}
				}
				reader.close();
			} catch (ParseException pe) {
				pe.printStackTrace();
			} catch (IllegalStateException ise) {
				ise.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// Run the garbage collector
			Runtime.getRuntime().gc(); System.gc();

			// The short name becomes the file name passed to the script. The masking step below
			// rewrites the encoded separators as marker text; "a%3Db%26c" becomes "a#####b#8888c".
			fileName = mediaItem.getShortName();

			// Mask the encoded separators before handing the map to the script
			String urlMapParam = urlEncodedData.replaceAll("%3D", "#####")
				.replaceAll("%26", "#8888")
				.replaceAll("%2C", "#9999");

			// Clean up the javascript message
			String scriptBlock = responseBuilder.toString()
				.replaceAll("\"", "&quot;")
				.replaceAll("\n", "");

			// Send the javascript params
			streamState.ready = false;
			// The raw and the masked map are both logged so the two forms can be compared.
			BoomServiceX.BoomLogger.logDebug("Javascript", "urlMap: " + urlEncodedData, true, true);
			BoomServiceX.BoomLogger.logDebug("Javascript", "urlMap_Param: " + urlMapParam, true, true);
			// ready is cleared above before this post, so only a done() call from this run ends
			// the wait below.
			MainUiHelper.uiHandler.post(new JavascriptRunTask(fileName, urlMapParam, jsUrl, scriptBlock));

			// Wait for javascript processing
			if (!streamState.ready) {
				// Waits at most ten seconds and returns early when done() notifies. Either way
				// processing continues with whatever itagUrls holds at that moment.
				try { synchronized(lock) { lock.wait(10000); } } catch (Exception e) { e.printStackTrace(); }
			}

			// Continue on
			String[] index = urlEncodedData.split(",", 0);
			String format = "";
			String quality = "";

			// Decide on a format
			if (index[0].contains("quality=hd")) {

				// Devices whose CPU_ABI is "armeabi" or contains "armeabi-v6" always get 3gp at
				// small quality, with or without fast wifi.
				if (!Build.CPU_ABI.contains("armeabi-v6") && !Build.CPU_ABI.equalsIgnoreCase("armeabi")) {

					// Quality and bandwidth setting for this device
					quality = "medium";
					// In the hd branch every remaining path sets mp4. Quality is raised to hd720
					// only with fast wifi, optimization enabled, the video feature or a debug
					// account, and 480 dpi or more; otherwise it is medium.
					if (wifiFastPref) {

						// Choose the best temporary quality for this device
						if (AppConfig.prefs.getBoolean("enable_video_optimize", true) && (AppConfig.hasFeature(context, AppConfig.videoFeature) || isDebugAccount())) {
							try {

								if (BoomServiceX.globalMetrics.densityDpi >= 480) {

									quality = "hd720";
								}
								else if (BoomServiceX.globalMetrics.densityDpi >= 240) {

									quality = "medium";
								}
								else {

									quality = "medium";
								}
							} catch (Exception ex) {

								ex.printStackTrace();
							}
						}

						// Choose the format for this device
						if (AppConfig.prefs.getBoolean("enable_video_optimize", true) && AppConfig.hasFeature(context, AppConfig.videoFeature) || isDebugAccount()) {

							if (BoomServiceX.globalMetrics.densityDpi >= 480) {

								format = "mp4";
							}
							else {

								format = "mp4";
							}
						}
						else {

							if (BoomServiceX.globalMetrics.densityDpi >= 480) {

								format = "mp4";
							}
							else {

								format = "mp4";
							}
						}
					}
					else {

						format = "mp4";
						quality = "medium";
					}
				}
				else {

					// Older CPUs get the smallest stream
					if (wifiFastPref) {

						format = "3gp";
						quality = "small";
					}
					else {

						format = "3gp";
						quality = "small";
					}
				}
			}
			else if (index[0].contains("quality=large")) {

				if (!Build.CPU_ABI.contains("armeabi-v6") && !Build.CPU_ABI.equalsIgnoreCase("armeabi")) {

					// Quality and bandwidth setting for this device
					quality = "medium";
					// With fast wifi and optimization in the large branch, 480 dpi or more gives
					// large/flv and lower densities give medium/mp4. If reading the density
					// throws, the pair becomes medium/mp4. Without optimization it is mp4 at the
					// medium quality already set.
					if (wifiFastPref) {

						// Choose the best temporary quality for this device
						if (AppConfig.prefs.getBoolean("enable_video_optimize", true) && (AppConfig.hasFeature(context, AppConfig.videoFeature) || isDebugAccount())) {
							try {

								if (BoomServiceX.globalMetrics.densityDpi >= 480) {

									quality = "large";
									format = "flv";
								}
								else if (BoomServiceX.globalMetrics.densityDpi >= 240) {

									quality = "medium";
									format = "mp4";
								}
								else {

									quality = "medium";
									format = "mp4";
								}
							} catch (Exception ex) {

								ex.printStackTrace();
								format = "mp4";
							}
						}
						else {

							format = "mp4";
						}

						if (AppConfig.prefs.getBoolean("enable_video_optimize", true) && AppConfig.hasFeature(context, AppConfig.videoFeature) || isDebugAccount()) {

							if (BoomServiceX.globalMetrics.densityDpi >= 480) {
							}
						}
						else if (BoomServiceX.globalMetrics.densityDpi >= 480) {
						}
					}
					else {

						format = "mp4";
						quality = "medium";
					}
				}
				else {

					// Older CPUs get the smallest stream
					if (wifiFastPref) {

						format = "3gp";
						quality = "small";
					}
					else {

						format = "3gp";
						quality = "small";
					}
				}
			}
			else {

				// In the fallback branch capable CPUs always end with medium/mp4; each inner
				// condition gives the same pair.
				if (!Build.CPU_ABI.contains("armeabi-v6") && !Build.CPU_ABI.equalsIgnoreCase("armeabi")) {

					// Quality and bandwidth setting for this device
					if (wifiFastPref) {

						if (AppConfig.prefs.getBoolean("enable_video_optimize", true) && AppConfig.hasFeature(context, AppConfig.videoFeature) || isDebugAccount()) {

							if (BoomServiceX.globalMetrics.densityDpi >= 480) {

								format = "mp4";
								quality = "medium";
							}
							else {

								format = "mp4";
								quality = "medium";
							}
						}
						else {

							if (BoomServiceX.globalMetrics.densityDpi >= 480) {

								format = "mp4";
								quality = "medium";
							}
							else {

								format = "mp4";
								quality = "medium";
							}
						}
					}
					else {

						format = "mp4";
						quality = "medium";
					}
				}
				else {

					// Older CPUs get the smallest stream
					if (wifiFastPref) {

						format = "3gp";
						quality = "small";
					}
					else {

						format = "3gp";
						quality = "small";
					}
				}
			}

			// Now we need to get a url with matching format
			for (String s : index) {
				// An entry must contain both the quality label and the format text. Its itag is
				// taken from pairs split on "&" or on any character followed by "u0026"; for
				// "quality=medium&itag=18&type=video/mp4" itag 18 is looked up. The loop visits
				// every entry, so a later match overwrites an earlier one.
				if (s.contains("quality=" + quality) && s.contains(format)) {

					// Lets try to get this media itag
					String[] tmppairs = s.split("(&)|(.u0026)");

					for (String pair : tmppairs) {

						if (pair.startsWith("itag")) {

							String[] pars = pair.split("=");
							// With one or no entries in the map its only value is taken whatever
							// the itag. An empty map makes toArray()[0] throw, which jumps to the
							// finally block.
							if (streamState.itagUrls.size() <= 1) {

								mediaItem.setMediaType( (String) streamState.itagUrls.values()
									.toArray()[0]);
								break;
							}
							if (streamState.itagUrls.containsKey(Integer.parseInt(pars[1]))) {

								mediaItem.setMediaType(streamState.itagUrls.get(Integer.parseInt(pars[1])));
								break;
							}
						}
					}
				}

				// We need to get a url with 360p format
				if (s.contains("quality=" + "medium") && s.contains("mp4")) {

					// Lets try to get this media itag
					String[] tmppairs = s.split("(&)|(.u0026)");

					for (String pair : tmppairs) {

						if (pair.startsWith("itag")) {

							String[] pars = pair.split("=");
							if (streamState.itagUrls.size() <= 1) {

								mediaItem.setArtworkUrl( (String) streamState.itagUrls.values()
									.toArray()[0]);
								break;
							}
							if (streamState.itagUrls.containsKey(Integer.parseInt(pars[1]))) {

								mediaItem.setArtworkUrl(streamState.itagUrls.get(Integer.parseInt(pars[1])));
								break;
							}
						}
					}
				}
			}

			// Store the shared files location
			mediaItem.setFolder(BoomServiceX.getIPAddress(true, context));
			// Returning here still runs the finally block, whose service response can overwrite
			// both values.
			if (mediaItem.getArtworkUrl() != null && mediaItem.getMediaType() != null)
				return;

			// Quality and bandwidth setting for the fallback search
			int urlSpecificity;
			// urlSpecificity is 3 for capable CPUs on fast wifi with optimization and the video
			// feature, 2 for other capable CPUs, and 1 for old ARM CPUs. A debug account does not
			// count here.
			if (!Build.CPU_ABI.contains("armeabi-v6") && !Build.CPU_ABI.equalsIgnoreCase("armeabi")) {

				if (wifiFastPref) {

					if (AppConfig.prefs.getBoolean("enable_video_optimize", true) && AppConfig.hasFeature(context, AppConfig.videoFeature)) {

						urlSpecificity = 3;
					}
					else {

						urlSpecificity = 2;
					}
				}
				else {

					urlSpecificity = 2;
				}
			}
			else {

				if (wifiFastPref) {

					urlSpecificity = 1;
				}
				else {

					urlSpecificity = 1;
				}
			}

			// Nothing found, so lets scour for a fallback media url
			String[] indexFallback = index;
			int urlStrIncr2 = 0;

			for (String macros : indexFallback) {
				// This matches exactly one position, length minus urlSpecificity. For example, 8
				// entries at specificity 2 stop at position 6, and that entry is parsed.
				if (urlStrIncr2 == (indexFallback.length - urlSpecificity)) {

					// Lets try to get this media itag
					String[] tmppairs = macros.split("(&)|(.u0026)");

					// Pick the video stream
					for (String pair : tmppairs) {

						// The entry's own itag value is replaced by a fixed one: 17 at specificity
						// 1, 18 at 2, and at 3 either 37 (480 dpi or more) or 34. If reading the
						// density throws, the entry's own itag is kept. The chosen entry only
						// needs to contain some itag pair.
						if (pair.startsWith("itag")) {

							// Choose temporary quality for this device
							if (urlSpecificity == 1) {

								pair = "itag=17";
							}
							else if (urlSpecificity == 2) {

								pair = "itag=18";
							}
							else if (urlSpecificity == 3) {

								try {

									if (BoomServiceX.globalMetrics.densityDpi >= 480) {

										pair = "itag=37";
									}
									else {

										pair = "itag=34";
									}
								} catch (Exception ex) {

									ex.printStackTrace();
								}
							}

							// Now we begin
							String[] pars = pair.split("=");
							if (streamState.itagUrls.size() <= 1) {

								mediaItem.setMediaType( (String) streamState.itagUrls.values()
									.toArray()[0]);
								break;
							}
							if (streamState.itagUrls.containsKey(Integer.parseInt(pars[1]))) {

								mediaItem.setMediaType(streamState.itagUrls.get(Integer.parseInt(pars[1])));
								break;
							}
						}
					}

					// Pick the audio stream
					for (String pair : tmppairs) {

						// The audio value is chosen by the same fixed itag as the video pass, so
						// both usually end up with the same URL.
						if (pair.startsWith("itag")) {

							// Choose temporary quality for this device
							if (urlSpecificity == 1) {

								pair = "itag=17";
							}
							else if (urlSpecificity == 2) {

								pair = "itag=18";
							}
							else if (urlSpecificity == 3) {

								try {

									if (BoomServiceX.globalMetrics.densityDpi >= 480) {

										pair = "itag=37";
									}
									else {

										pair = "itag=34";
									}
								} catch (Exception ex) {

									ex.printStackTrace();
								}
							}

							String[] pars = pair.split("=");
							if (streamState.itagUrls.size() <= 1) {

								mediaItem.setArtworkUrl( (String) streamState.itagUrls.values()
									.toArray()[0]);
								break;
							}
							if (streamState.itagUrls.containsKey(Integer.parseInt(pars[1]))) {

								mediaItem.setArtworkUrl(streamState.itagUrls.get(Integer.parseInt(pars[1])));
								break;
							}
						}
					}
				}

				urlStrIncr2++;
			}

			// Error Correction
			if ( (mediaItem.getArtworkUrl() != null && mediaItem.getArtworkUrl()
				.length() <= 0) || mediaItem.getArtworkUrl() == null || mediaItem.getMediaType() == null) {
				// Nothing found, so lets scour for a fallback media url
				String[] indexFallback2 = index;
				int urlStrIncr = 0;

				for (String str : indexFallback2) {

					String[] tmppairs = str.split("(&)|(.u0026)");
					// Pairs come from the raw entry, but the type test and itag search use a copy
					// with %3D decoded to "=".
					String codedStr = str.replace("%3D", "=");
					if (codedStr.contains("type=video") && mediaItem.getMediaType() == null) {
						// Match the video size against the wanted range
						for (String pair2 : tmppairs) {

							if (pair2.startsWith("size")) {

								String[] pars = pair2.split("=");
								// Only the width before "x" is compared, exclusive at both ends.
								// At specificity 2 the range is 400 to 500, so "size=480x360" is
								// accepted and "size=640x360" is not.
								String[] dims = pars[1].split("x");

								int lowerBound;
								int upperBound;

								if (urlSpecificity == 1) {

									lowerBound = 200;
									upperBound = 300;
								}
								else if (urlSpecificity == 2) {

									lowerBound = 400;
									upperBound = 500;
								}
								else if (urlSpecificity == 3) {

									try {

										if (BoomServiceX.globalMetrics.densityDpi >= 480) {

											lowerBound = 700;
											upperBound = 1400;
										}
										else {

											lowerBound = 500;
											upperBound = 700;
										}
									} catch (Exception ex) {

										ex.printStackTrace();
										lowerBound = 200;
										upperBound = 300;
									}
								}
								else {

									lowerBound = 200;
									upperBound = 300;
								}

								if (Integer.parseInt(dims[0]) > lowerBound && Integer.parseInt(dims[0]) < upperBound) {

									// Find the itag of this stream
									Pattern regex = Pattern.compile("itag=([0-9]*)");
									Matcher regexMatcher = regex.matcher(codedStr);
									String match = "";

									if (regexMatcher.find()) {

										match = regexMatcher.group();
									}

									String[] pars2 = match.split("=");
									if (streamState.itagUrls.size() <= 1) {

										mediaItem.setMediaType( (String) streamState.itagUrls.values()
											.toArray()[0]);
										break;
									}
									if (streamState.itagUrls.containsKey(Integer.parseInt(pars2[1]))) {

										mediaItem.setMediaType(streamState.itagUrls.get(Integer.parseInt(pars2[1])));
										break;
									}
								}
							}
						}
					}
					// Audio entries are considered only while the audio value is null or empty.
					// The first matching entry sets it, and the check keeps later entries from
					// replacing it.
					if (codedStr.contains("type=audio") && mediaItem.getArtworkUrl() == null || codedStr.contains("type=audio") && mediaItem.getArtworkUrl() != null
						&& mediaItem.getArtworkUrl()
						.length() <= 0) {
						// Match the audio bitrate against the wanted range
						for (String pair : tmppairs) {

							if (pair.startsWith("bitrate")) {

								String[] pars = pair.split("=");

								int lowerBound;
								int upperBound;
								// Bitrate ranges run in the opposite direction to specificity: 3
								// accepts 2000 to 50000, 2 accepts 50000 to 130000, and 1 accepts
								// 130000 to 330000, with the lower bound exclusive and the upper
								// inclusive. A bitrate of 128000 at specificity 2 is accepted.
								if (urlSpecificity == 3) {

									lowerBound = 2000;
									upperBound = 50000;
								}
								else if (urlSpecificity == 2) {

									lowerBound = 50000;
									upperBound = 130000;
								}
								else if (urlSpecificity == 1) {

									lowerBound = 130000;
									upperBound = 330000;
								}
								else {

									lowerBound = 2000;
									upperBound = 50000;
								}
								if (Integer.parseInt(pars[1]) > lowerBound && Integer.parseInt(pars[1]) <= upperBound) {

									// Find the itag of this stream
									Pattern regex = Pattern.compile("itag=([0-9]*)");
									Matcher regexMatcher = regex.matcher(codedStr);
									String match = "";

									if (regexMatcher.find()) {

										match = regexMatcher.group();
									}

									String[] pars2 = match.split("=");
									if (streamState.itagUrls.size() <= 1) {

										mediaItem.setArtworkUrl( (String) streamState.itagUrls.values()
											.toArray()[0]);
										break;
									}
									if (streamState.itagUrls.containsKey(Integer.parseInt(pars2[1]))) {

										mediaItem.setArtworkUrl(streamState.itagUrls.get(Integer.parseInt(pars2[1])));
										break;
									}
								}
							}
						}
					}
					urlStrIncr++;
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			// Runs after success, early return or any failure. It posts the current audio and
			// video values with the video ID as JSON, and on HTTP 200 replaces both from the
			// response. Any failure here is printed and leaves the values as they were.
			try {

				// Create the client and post
				DefaultHttpClient client = new DefaultHttpClient();
				HttpPost post = new HttpPost("http://www.tunelane.example/Code/BoomWCFService.svc/decryptYouTubeUrl");

				// 1. build jsonObject
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("audioSourceUrl", mediaItem.getArtworkUrl());
				jsonObj.put("videoSourceUrl", mediaItem.getMediaType());
				jsonObj.put("videoID", mediaItem.getShortName());

				// 2. set json to StringEntity
				StringEntity entity = new StringEntity(jsonObj.toString(), "UTF-8");

				// 3. set httpPost Entity
				entity.setContentType("application/json");

				post.setEntity(entity);

				HttpResponse authresponse = client.execute(post);

				if (authresponse.getStatusLine()
					.getStatusCode() == 200) {

					// The response text is cut down to bare JSON objects by literal string
					// replacements, so any change in the service's response format breaks the
					// parse below.
					String genre = ServiceHelper.JsonCleaner.clean(ServiceHelper.JsonCleaner.readResponse(authresponse).replace("\"decryptYouTubeUrlResult\":\"[\\\"", "")
						.replace("\"{", "{")
						.replace("\\", "")
						.replace("n        ", "")
						.replace("n    }\"]\"", "")
						.replace("{{", "{")
						.replace(": ", ""));

					// Wrapping in brackets lets a single returned object parse as an array of one.
					genre = "[" + genre + "]";

					final JSONArray playlistsJson = new JSONArray(genre);

					// Extract Single track as a video media source
					for (int i = 0; i < playlistsJson.length(); i++) {

						try {

							mediaItem.setMediaType(playlistsJson.getJSONObject(i)
								.getString("VideoSource"));
							mediaItem.setArtworkUrl(playlistsJson.getJSONObject(i)
								.getString("AudioSource"));
							break;
						} catch (Exception ex) {

							// Show the general error alert
							ex.printStackTrace();
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * onPreExecute posts the progress dialog, doInBackground downloads the media on a worker
	 * thread, and onPostExecute calls shareMedia on the UI thread. The public fields are filled by
	 * downloadMedia from the argument array before the share uses them.
	 */
	public static class ShareTask
		extends AsyncTask<Object[], Integer, Boolean> {

	public String shareTarget;
	public AppState.TrackInfo mediaItem;
	public String outputPath;
	public ImageView mediaItemThumbnail;

	/**
	 * Running byte total, written by the background thread on every read.
	 */
	public long bytesDownloaded = 0;
	public long bitrate = 128000;
	Bitmap previewBitmap = null;
	/**
	 * Set in downloadMedia's finally block, except when the target is Facebook.
	 */
	boolean finished = false;
	/**
	 * Holds the URL being downloaded; it is set to null after a failure.
	 */
	String mediaSource = "";

	public Context context;

	/**
	 * Always returns true, so onPostExecute cannot tell success from failure.
	 */
	@Override
	protected Boolean doInBackground(Object[]... params) {

		// Start the job here
		return downloadMedia(params);
	}

	/**
	 * When the task is cancelled, AsyncTask calls onCancelled instead of this method, so a
	 * cancelled task never shares.
	 */
	@Override
	protected void onPostExecute(Boolean result) {

		// Complete the transaction
		finishShare(result);
	}

	@Override
	protected void onPreExecute() {

		// Show the progress dialog while the media is prepared
		try {

			// Posting through the handler keeps the dialog work on the UI thread's queue.
			MainUiHelper.uiHandler.post(new ProgressDialogShower(this));
		} catch (Exception ex) {

			// Show the general error alert
			ex.printStackTrace();
		}
	}

	/**
	 * Shares first and then, in every case, dismisses the dialog and logs an analytics event. An
	 * OutOfMemoryError during the share is swallowed without a trace, and other runtime errors are
	 * printed.
	 */
	protected void finishShare(Boolean result) {

		try {

			// Process the finished video or audio
			BoomServiceX.BoomLogger.logVerbose("FFMPEG", "Media Processing completed, lets share!", false, true);
			shareMedia(context, shareTarget, mediaItem, mediaItemThumbnail, outputPath);
		}
		catch (OutOfMemoryError ex) {

			// handle exception
		}
		catch (RuntimeException ex) {

			// handle exception
			ex.printStackTrace();
		}
		finally {

			// Dismiss the dialog
			if (MainUiHelper.progressDialog != null && MainUiHelper.progressDialog.isShowing())
				MainUiHelper.uiHandler.post(new ProgressDialogDismisser(this));

			try {

				// The event name depends on isSelected. AppConfig.currentContext must be an
				// Activity whose application is a BoomApplication, otherwise the cast fails and is
				// only printed.
				if (mediaItem.isSelected()) {

					// Event for video
					( (BoomApplication) ( (Activity) AppConfig.currentContext).getApplication()).appEventsLogger.logEvent("Media Content Shared (Video)");
				}
				else {

					// Event for audio
					( (BoomApplication) ( (Activity) AppConfig.currentContext).getApplication()).appEventsLogger.logEvent("Media Content Shared (Audio)");
				}
			} catch (Exception ex) {

				ex.printStackTrace();
			}
		}
	}

	/**
	 * Restores the task arguments by slot index, chooses the source URL and saves a capped part of
	 * it to outputPath. Every path, including failures, returns true.
	 */
	protected Boolean downloadMedia(Object[]... params) {

		try {

			BoomServiceX.BoomLogger.logVerbose("FFMPEG_Export", "Media Processing async task started", false, true);
			// On the platform scale lower numbers mean higher priority, so -1 runs this thread
			// slightly above the default of 0.
			android.os.Process.setThreadPriority(-1);

			Object[] track = params[0];
			mediaSource = (String) track[0];
			final String fileTitle = (String) track[1];
			String model = (String) track[2];
			String imei = (String) track[3];
			String displayName = (String) track[4];
			context = (Context) track[5];
			shareTarget = (String) track[6];
			mediaItem = (AppState.TrackInfo) track[7];
			mediaItemThumbnail = (ImageView) track[8];

			// Determine the output file and storage cache path
			outputPath = getBoomCacheDir(fileTitle).getAbsolutePath() + "/" + fileTitle + ".mp4";

			// Lets see how this goes
			if (!shareTarget.equalsIgnoreCase("Facebook")) {

				if (mediaItem != null && mediaItem.isSelected()) {

					if (isDebugAccount() && !shareTarget.equalsIgnoreCase("PromoShareFace") && !shareTarget.equalsIgnoreCase("PromoShareInsta")) {

						// This blocks for the whole stream lookup, up to about twelve seconds plus
						// network time. A selected item with any other target or account keeps the
						// slot-0 value.
						fetchStreamUrls(mediaItem.getShortName(), mediaItem, context);
						mediaSource = mediaItem.getMediaType();
					}
					else if (shareTarget.equalsIgnoreCase("PromoShareFace") || shareTarget.equalsIgnoreCase("PromoShareInsta")) {

						// Fetch the url directly
						mediaSource = mediaItem.getMediaType();
					}
				}
				else {

					// Pre-fetched for certain
					mediaSource = mediaItem.getMediaType();
					// An unselected item falls back to the stored audio value when its video value
					// is empty.
					if ("".equals(mediaSource)) {

						// Process the audio
						mediaSource = mediaItem.getArtworkUrl();
					}
				}

				// Create the files
				if (mediaItem != null && !mediaItem.isCorrupt()) {

					// Redirects are not followed automatically. A 301 or 302 response replaces the
					// source with its Location header, so only one hop is followed, and other
					// codes keep the original URL.
					HttpURLConnection ucon = (HttpURLConnection) (new URL(mediaSource).openConnection());
					ucon.setInstanceFollowRedirects(false);
					ucon.connect();
					int responseCode = ucon.getResponseCode();

					// Follow a single redirect manually
					if (responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {

						mediaSource = ucon.getHeaderField("Location");
					}
					ucon.disconnect();

					URL url = null;
					try {

						// A malformed source leaves url null. The openConnection call below then
						// throws and the task reports that processing was unsuccessful.
						url = new URL(mediaSource);
					} catch (MalformedURLException e) {

						mediaSource = null;
						e.printStackTrace();
					}

					File downloaded;
					downloaded = new File(outputPath);

					int totalBytes = 0;
					int bytesRead = 0;
					InputStream input = null;
					FileOutputStream out = null;

					// Reset the timer
					long tick = System.currentTimeMillis();

					BoomServiceX.BoomLogger.logDebug("MediaSaver", "download begining", true, true);
					BoomServiceX.BoomLogger.logDebug("MediaSaver", "download url:" + url, true, true);

					// try to connect
					BoomServiceX.BoomLogger.logDebug("MediaSaver", "downloaded file name:" + fileTitle, true, false);
					URLConnection urlConnection = url.openConnection();

					// reply received
					input = new BufferedInputStream(urlConnection.getInputStream(), 23552);

					// download the file
					out = new FileOutputStream(downloaded);

					// Alloc the buffer
					byte data[] = new byte[23552];
					int currentPartSeekMs = 0;
					if (mediaItem.isSelected() && !shareTarget.equalsIgnoreCase("Other")) {

						// Playback position in seconds
						if (BoomServiceX.isPlaying)
							currentPartSeekMs = (int) (BoomServiceX.globalTrackPos / 1000);
					}

					// Each chunk is written on the next pass, so a chunk read past the limit is dropped
					while (bytesRead != -1) {

						// Add the last valid download amount
						out.write(data, 0, bytesRead);
						bytesRead = input.read(data, 0, 23552);

						// Transfer this onwards
						totalBytes += bytesRead;
						bytesDownloaded = totalBytes;

						// Stop once cancelled or once the size limit is reached
						if (!isCancelled()) {

							// The cap is in KiB. WhatsApp allows 30000 for selected items and 7000
							// otherwise. Other targets allow 1000 when the item is playing or
							// unselected, and 7000 for other selected items. At 1000 KiB the loop
							// stops after the read that pushes the total past 1024000 bytes.
							long useKbts = bytesDownloaded / 1024;
							long maxKbts = 7000;
							if (shareTarget.equalsIgnoreCase("WhatsApp")) {

								if (mediaItem.isSelected()) {

									// Allow larger videos for WhatsApp
									maxKbts = 30000;
								}
							}
							else {

								if (mediaItem.getPlaying() || !mediaItem.isSelected()) {

									maxKbts = 1000;
								}
							}

							if (useKbts <= maxKbts) {
								BoomServiceX.BoomLogger.logVerbose("FFMPEG_Export", "Media Processing async Kbytes progress: " + useKbts, false, true);
							}
							else {

								BoomServiceX.BoomLogger.logVerbose("FFMPEG_Export", "Media Processing completed (Kbytes): " + useKbts, false, true);
								break;
							}
						}
						else
							break;
					}

					// close the streams
					out.close();
					input.close();

					// Remove the partial file if the task was cancelled
					try {
						// After cancellation the partial file is deleted and a message posted;
						// AsyncTask then skips onPostExecute, so nothing is shared.
						if (isCancelled()) {

							// Interrupted transfer
							MainUiHelper.postUiMessage(MainUiHelper.uiHandler, "Media Processing was interrupted.", false);
							downloaded.delete();
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}

					long elapsedSecs = (System.currentTimeMillis() - tick) / 1000;
					BoomServiceX.BoomLogger.logVerbose("FFMPEG_Export", "Media Processing completed in " + elapsedSecs + " secs", false, true);
				}
				else {

					// Nothing was downloaded, share the stored media instead
					if (mediaItem != null && mediaItem.isCorrupt()) {

						// The corrupt and non-corrupt branches both point outputPath at the stored
						// audio value instead of a cache file.
						outputPath = mediaItem.getArtworkUrl();
					}
					else if (mediaItem != null) {

						outputPath = mediaItem.getArtworkUrl();
					}
				}
			}

			// Return success any way
			return true;
		}
		catch (RuntimeException ex) {

			// handle exception
			ex.printStackTrace();
			// Failures still return true, so finishShare shares whatever outputPath holds, and the
			// user also sees the failure message.
			mediaSource = null;
			MainUiHelper.postUiMessage(MainUiHelper.uiHandler, "Media Processing was unsuccessful", false);
			return true;
		}
		catch (Exception ex) {

			// handle exception
			ex.printStackTrace();
			mediaSource = null;
			MainUiHelper.postUiMessage(MainUiHelper.uiHandler, "Media Processing was unsuccessful", false);
			return true;
		}
		finally
		{
			// All three alternatives reduce to shareTarget not being Facebook, so the middle
			// context test never changes the outcome.
			if (!shareTarget.equalsIgnoreCase("Facebook") || !shareTarget.equalsIgnoreCase("Facebook")
				&& AppConfig.currentContext != null
				&& AppConfig.currentContext instanceof GraphicEQ_Options || !shareTarget.equalsIgnoreCase("Facebook")) {
				try {
					// The condition reduces to a selected item, a target other than Other and
					// PromoShareFace, and a non-null source.
					if ( (mediaItem.isSelected() || shareTarget.equalsIgnoreCase("Other")) && mediaItem.isSelected() && !shareTarget.equalsIgnoreCase("Other") && !shareTarget.equalsIgnoreCase("PromoShareFace") && mediaSource != null) {

						isDebugAccount();
					}
				} catch (Exception ex) {

					ex.printStackTrace();
				} finally {

					// Set in the inner finally, so it is set even when the check above throws.
					finished = true;
				}
			}
		}
	}
	}

	/**
	 * Returning true after loading the URL into the same view keeps link clicks inside this web
	 * view instead of passing them to another app.
	 */
	public static class WebLinkClient
		extends WebViewClient {

	// Keep link navigation inside the web view
			 @Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		view.loadUrl(url);

		return true;
	}
	}

	public static class HelpContentExtractor
	{

		/**
		 * Copies the help_content.jar asset byte for byte to targetLocation in 1 KiB chunks and
		 * returns the written file. It returns null when the asset cannot be opened or the copy
		 * fails.
		 */
		public static File extractHelpAsset(Context context, String targetLocation) {

			// Attempt to read the zip file
			InputStream is = null;
			try {

				// Open the help content file from the assets
				is = context.getAssets()
					.open("help_content.jar");
			} catch (IOException e) {

				// Let the exception go unchecked
				e.printStackTrace();
				return null;
			}

			// Also the output stream
			OutputStream os = null;
			try {

				File helpZip = new File(targetLocation);

				os = new FileOutputStream(helpZip);

				byte[] buffer = new byte[1024];
				int length;

				// Transfer bytes from in to out
				while ( (length = is.read(buffer)) > 0)
					os.write(buffer, 0, length);

				os.close();
				is.close();

				return helpZip;
			} catch (IOException ie) {

				// Let the exception go
			}

			return null;
		}

		/**
		 * An empty or null targetDir falls back to the zip folder on external storage, which is
		 * also stored as the help path. The number of entries in the help path then decides
		 * whether to extract. Any failure, including a null zip folder, is only printed.
		 */
		public static void extractHelpZips(Context context, String targetDir) {
			try {

				int fileCount = 0;

				// Setup the persistent zip dir
				if (targetDir == null || targetDir.length() == 0) {

					targetDir = MediaShare.getZipDir()
						.getAbsolutePath();
					HelpScreen.HelpPaths.zipDir = targetDir;
				}

				// Check if the assets have been extracted
				File filesDir = new File(HelpScreen.HelpPaths.zipDir);
				if (filesDir != null && filesDir.exists()) {

					// Fewer than 41 entries triggers extraction; 41 or more is logged as already
					// extracted.
					fileCount = filesDir.list().length;
				}

				// Check if we need to extract any new assets
				if (fileCount < 41) {

					BoomServiceX.BoomLogger.logDebug("UI Engine", "Extract Zips.", false, true);

					// Obtain the target file
					File helpJar = MediaShare.HelpContentExtractor.extractHelpAsset(context, targetDir + "/help_content.zip");

					// Start the unzip
					MediaShare.HelpContentExtractor.unzipHelpContent(helpJar, targetDir);
				}
				else
				{
					BoomServiceX.BoomLogger.logDebug("UI Engine", fileCount + " Zips already extracted", false, true);
				}
			} catch (Exception ex) {

				// Let the exception go unchecked
				ex.printStackTrace();
			}
		}

		/**
		 * Creates the target folder, then extracts the whole archive into it with zip4j. Zip
		 * errors are printed and leave whatever was extracted so far.
		 */
		public static void unzipHelpContent(File helpJar, String targetLocation) {

			ensureDirectory(targetLocation, "");

			try{

				final String PASSWORD = "ZIP_PASSWORD_PLACEHOLDER";

				// Unlock the archive if needed
				ZipFile archive = new ZipFile(helpJar);
				// The password is set only when the archive reports itself as encrypted; plain
				// archives extract without one.
				if(archive.isEncrypted())
				{
					archive.setPassword(PASSWORD);
				}

				archive.extractAll(targetLocation);
			} catch (ZipException ae) {

				// Let the exception go unchecked
				ae.printStackTrace();
			}
		}

		/**
		 * Creates the folder for the given base directory and file path.
		 */
		private static void ensureDirectory(String baseDir, String filePath) {
			File f = new File(baseDir + filePath);
			// If the folder cannot be created this is only logged, and extraction is still
			// attempted.
			if (!f.isDirectory() && !f.mkdirs())
				BoomServiceX.BoomLogger.logVerbose("Boom-Decompressor",
					"Failed to create folder " + f.getName(), false, true);
		}
	}
}
