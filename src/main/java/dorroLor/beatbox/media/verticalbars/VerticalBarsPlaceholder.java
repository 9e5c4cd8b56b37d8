/*
 * Declares an empty package-private class with no fields or methods.
 */
package dorroLor.beatbox.media.verticalbars;

class VerticalBarsPlaceholder {
}
