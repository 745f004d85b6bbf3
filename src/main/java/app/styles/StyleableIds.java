package app.styles;

import com.fenrivel.hulopro.R;

/**
 * Attribute sets of the app's own views, as declared in res/values/attrs.xml.
 */
public final class StyleableIds {

    /** CoverView: 0 overlap, 1 direction, 2 itemSize. */
    public static final int[] coverViewAttrs = R.styleable.CoverView;

    /** TextInputLayoutHelper: 0 helper text. */
    public static final int[] textInputLayoutHelperAttrs = R.styleable.TextInputLayoutHelper;

    private StyleableIds() {
    }
}
