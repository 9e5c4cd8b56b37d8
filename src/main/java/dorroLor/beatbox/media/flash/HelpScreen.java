/*
 * Static holder for the help folder path, which stays null until it is assigned.
 */
package dorroLor.beatbox.media.flash;

/**
 * The help pages: where the help content zip is extracted.
 */
public class HelpScreen {

	public static class HelpPaths {

		// The folder that holds help_content.zip and its extracted pages
		public static String zipDir = null;
	}
}
