/*
 * TextView that, at construction, sets its typeface from the asset "iconfont.ttf", so its text is
 * drawn with that font's glyphs.
 */
package com.Solvivio.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class IconView extends TextView {
    private Context context;
    public IconView(Context context) {
        super(context);
        this.context = context;
        initTypeface();
    }

    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initTypeface();
    }

    private void initTypeface() {

        // The font is loaded from assets through createFromAsset each time a view is constructed.
        setTypeface(Typeface.createFromAsset(context.getAssets(), "iconfont.ttf"));
    }
}
