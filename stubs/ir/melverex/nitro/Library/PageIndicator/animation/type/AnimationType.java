// Stand-in for the animation kinds of the PageIndicatorView library (not served by any registry).
package ir.melverex.nitro.Library.PageIndicator.animation.type;

/**
 * Only THIN_WORM here; the library also has NONE, COLOR, SCALE, WORM, SLIDE and others.
 */
public enum AnimationType {
    /** The selected dot stretches into a thin bar towards the next page, then pulls its tail after it. */
    THIN_WORM
}
