/*
 * A TextView whose three constructors each apply the DIN-Medium.otf typeface loaded through
 * FontUtil.getFont, so text from both XML and code uses that font.
 */
package com.pingan.aijia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pingan.aijia.utils.FontUtil;

public class DINATextView extends TextView {

    /**
     * Font file name passed to FontUtil.getFont.
     */
    public final static String DIN_MEDIUM_OTF = "DIN-Medium.otf";

    public DINATextView(Context context) {
        super(context);
        init(context);
    }

    public DINATextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DINATextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(final Context context) {
        setTypeface(FontUtil.getFont(context, DIN_MEDIUM_OTF));
    }
}
