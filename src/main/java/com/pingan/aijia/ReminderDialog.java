/*
 * Round-styled dialog whose layout holds one text view. Callers set its text through setContent
 * after construction.
 */
package com.pingan.aijia;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/**
 * The layout is set in the constructor, so mTvContent is bound before setContent can be called.
 */
public class ReminderDialog extends Dialog {

    private final TextView mTvContent;

    public ReminderDialog(Context context) {
        super(context, R.style.RoundDialog);
        setContentView(R.layout.fragment_dialog);
        mTvContent = (TextView) findViewById(R.id.tv_content);
    }

    /**
     * Sets the text shown in the dialog.
     */
    public void setContent(String content) {
        mTvContent.setText(content);
    }
}
