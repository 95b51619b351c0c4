/*
 * Dialog base that passes a theme to Dialog and offers findView, a shorthand for findViewById on
 * the dialog's content.
 */
package com.pingan.aijia;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * 对话框基类
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public View findView(int id) {
        return findViewById(id);
    }
}
