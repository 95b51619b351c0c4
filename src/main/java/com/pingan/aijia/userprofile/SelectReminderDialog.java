/*
 * A confirm/cancel dialog with a message line, inflated in the constructor with the RoundDialog
 * style. Callers set the text with setmTvContext and must call setOnSelectedListener before
 * showing it. The buttons only get click handlers inside that method. Confirm runs the callback
 * and then dismisses; cancel only dismisses.
 */
package com.pingan.aijia.userprofile;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pingan.aijia.R;

public class SelectReminderDialog extends Dialog {

    private final TextView mTvContext;
    private final TextView mTvConfirm;
    private final TextView mTvCancel;

    public SelectReminderDialog(Context context) {
        super(context, R.style.RoundDialog);
        setContentView(R.layout.dialog_select_reminder);

        mTvContext = (TextView) findViewById(R.id.tv_context);
        mTvConfirm = (TextView) findViewById(R.id.tv_confirm);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
    }

    /**
     * The listener must be non-null, since confirm calls it unconditionally; calling this again
     * replaces both click handlers.
     */
    public void setOnSelectedListener(final OnSelectedListener onSelectedListener) {
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before the dismiss, so it executes while the dialog is still
                // attached.
                onSelectedListener.onSelected();
                SelectReminderDialog.this.dismiss();
            }
        });
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectReminderDialog.this.dismiss();
            }
        });
    }

    public void setmTvContext(String str) {
        mTvContext.setText(str);
    }

    public interface OnSelectedListener {
        void onSelected();
    }

}
