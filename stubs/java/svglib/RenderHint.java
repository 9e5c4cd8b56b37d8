// Stand-in for the renamed SVG library's render hint, passed to AppState.setRenderHint. Drawing
// is left to androidsvg, so the hint changes nothing.
package svglib;

public enum RenderHint {
	DEFAULT
}
