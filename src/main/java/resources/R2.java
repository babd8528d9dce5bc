/*
 * Exposes the NasmoSeekBar styleable: attrs is the attribute array passed to
 * obtainStyledAttributes, and the other two are indexes into the TypedArray it returns.
 */
package resources;

import com.calvoto.nasmo.R;

/**
 * The seek bar's names for its attributes, over R.
 */
public final class R2 {

    public static final class Styleable {
        public static final int[] attrs = R.styleable.NasmoSeekBar;
        public static final int seekBarHeight = R.styleable.NasmoSeekBar_seekBarHeight;
        public static final int thumb = R.styleable.NasmoSeekBar_thumb;
    }
}
