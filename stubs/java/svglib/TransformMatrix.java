// Stand-in for the renamed SVG library's transform type: an android.graphics.Matrix given to
// AppState.GroupElement.setTransform.
package svglib;

import android.graphics.Matrix;

public class TransformMatrix extends Matrix {
}
