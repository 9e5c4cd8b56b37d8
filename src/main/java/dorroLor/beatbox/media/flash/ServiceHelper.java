/*
 * Static helpers that read an HTTP reply body as UTF-8 text and put back the ampersands and equals
 * signs that arrive as bare escape codes.
 */
package dorroLor.beatbox.media.flash;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * Helpers for the web service replies.
 */
public class ServiceHelper {

	public static class JsonCleaner {

		/**
		 * The reply body as text (UTF-8).
		 */
		public static String readResponse(HttpResponse response) throws IOException {

			return EntityUtils.toString(response.getEntity(), "UTF-8");
		}

		/**
		 * Restores the characters the reply sends as unicode escapes once their backslashes are
		 * gone (u0026 is "&", u003d is "=") and trims the text.
		 */
		public static String clean(String json) {

			// Example: "a=1u0026b=2" becomes "a=1&b=2". The match ignores context, so any literal
			// "u0026" in the text changes too, and a null json throws NullPointerException.
			return json.replace("u0026", "&")
				.replace("u003d", "=")
				.trim();
		}
	}
}
