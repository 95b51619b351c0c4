/*
 * Builds a dialog in the RoundDialog style whose content, the add-car tips layout, is set once in
 * the constructor.
 */
package com.pingan.aijia.homepage;

import android.app.Dialog;
import android.content.Context;

import com.pingan.aijia.R;

public class AddCarTipsDialog extends Dialog {
    public AddCarTipsDialog(Context context) {
        super(context, R.style.RoundDialog);
        setContentView(R.layout.dialog_add_car_tips);
    }
}
