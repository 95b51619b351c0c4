/*
 * A rounded dialog that shows a message with a confirm button and a cancel button. Confirm runs
 * the caller's callback and then dismisses the dialog; cancel only dismisses it. The setters
 * change the message, the button labels and the button colours. Until setOnSelectedListener is
 * called, neither button has a click handler.
 */
package com.pingan.aijia.homepage;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pingan.aijia.R;

public class OpenLocationDialog extends Dialog {

    private final TextView mTvContext;
    private final TextView mTvConfirm;
    private final TextView mTvCancel;

    /**
     * setContentView must run before the findViewById calls, or the final fields would be bound to
     * null.
     */
    public OpenLocationDialog(Context context) {
        super(context, R.style.RoundDialog);
        setContentView(R.layout.dialog_open_location);
        mTvContext = (TextView) findViewById(R.id.tv_context);
        mTvConfirm = (TextView) findViewById(R.id.tv_confirm);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
    }

    /**
     * The listener is captured without a check, so a null listener only fails with a
     * NullPointerException when confirm is tapped.
     */
    public void setOnSelectedListener(final OnSelectedListener onSelectedListener) {
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs before dismiss, so it still sees the dialog as showing.
                onSelectedListener.onSelected();
                OpenLocationDialog.this.dismiss();
            }
        });
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenLocationDialog.this.dismiss();
            }
        });
    }

    public void setmTvContext(String context) {
        mTvContext.setText(context);
    }

    public void setmTvConfirm(String context) {
        mTvConfirm.setText(context);
    }

    public void setmTvCancel(String context) {
        mTvCancel.setText(context);
    }

    public void setmTvConfirmColor(int color) {
        mTvConfirm.setTextColor(color);
    }

    public void setmTvCancelColor(int color) {
        mTvCancel.setTextColor(color);
    }

    /**
     * Implemented by callers to react to the confirm button only.
     */
    public interface OnSelectedListener {
        void onSelected();
    }

}
