package com.pingan.aijia;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/**
 * Dialog that shows one line of text in the RoundDialog style.
 */
public class ReminderDialog extends Dialog {

    private final TextView mTvContext;

    public ReminderDialog(Context context) {
        super(context, R.style.RoundDialog);
        setContentView(R.layout.fragment_dialog);
        mTvContext = (TextView) findViewById(R.id.tv_content);
    }

    /**
     * Despite the name, sets the text shown in the dialog, not a Context.
     */
    public void setContext(String context) {
        mTvContext.setText(context);
    }
}
