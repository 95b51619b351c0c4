/*
 * Shows a rounded dialog with a message text and one confirm button. setContent fills the text,
 * and setOnSelectedListener decides what confirming does.
 */
package com.pingan.aijia.http;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pingan.aijia.R;

public class ReEntryDialog extends Dialog {
    private final TextView mTvContext, mTvConfirm;
    public ReEntryDialog(Context context) {
        super(context, R.style.RoundDialog);
        setContentView(R.layout.dialog_re_entry);
        mTvContext = (TextView) findViewById(R.id.tv_context);
        mTvConfirm = (TextView) findViewById(R.id.tv_confirm);

    }

    public void setOnSelectedListener(final OnSelectedListener onSelectedListener) {
        mTvConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Runs the listener before the dialog closes. The listener must not be null, since
                // it is called unconditionally, and each new call replaces the previous click
                // handler.
                onSelectedListener.onSelected();
                dismiss();
            }
        });
    }

    public void setContent(String str) {
        mTvContext.setText(str);
    }

    public interface OnSelectedListener {
        void onSelected();
    }
}
