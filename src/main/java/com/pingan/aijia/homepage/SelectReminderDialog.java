/*
 * A rounded confirmation dialog like OpenLocationDialog, but with the roles swapped. The cancel
 * button runs the caller's callback and then dismisses; the confirm button only dismisses. Callers
 * label the buttons to match, as PublishRepairParityActivity does with "退出" on cancel.
 */
package com.pingan.aijia.homepage;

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
     * Cancel, not confirm, triggers the callback; a null listener only fails when cancel is
     * tapped.
     */
    public void setOnSelectedListener(final OnSelectedListener onSelectedListener) {
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs before dismiss, so a caller that finishes its activity here
                // does so while the dialog is still up.
                onSelectedListener.onSelected();
                SelectReminderDialog.this.dismiss();
            }
        });
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectReminderDialog.this.dismiss();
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
     * Implemented by callers to react to the cancel button.
     */
    public interface OnSelectedListener {
        void onSelected();
    }

}
