/*
 * Loads a Typeface from a font file path inside the app's assets folder.
 */
package com.pingan.aijia.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * 从assets获取字体
 */
public class FontUtil {
	public static Typeface getFont(Context context, String fontUrl) {
		return Typeface.createFromAsset(context.getAssets(), fontUrl);
	}

}
