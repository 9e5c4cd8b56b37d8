// Stand-in for the renamed SVG library's parse exception: thrown by AppState.load when an asset
// is not a well-formed SVG document.
package svglib;

public class SvgLoadException extends Exception {

	public SvgLoadException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
