/*
 * A dialog with a province, city and area wheel picker, preset to a given place, that hands the
 * chosen area back as one string. Save and cancel do nothing until setOnAreaSelectedListener wires
 * them. Save then builds "province city area" and dismisses. The window spans the full width and
 * about a third of the screen height.
 */
package com.pingan.aijia.userprofile;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.aigestudio.wheelpicker.widgets.WheelAreaPicker;
import com.pingan.aijia.R;
import com.pingan.aijia.utils.DeviceUtil;

public class ChoosePlaceDialog extends Dialog{

	private WheelAreaPicker mAreaPicker;
	private TextView mTvCancel, mTvSave;

	public ChoosePlaceDialog(final Context context, String place) {
		super(context, R.style.RoundDialog);

		setContentView(R.layout.dialog_userprofile_place);

		mTvCancel = (TextView) findViewById(R.id.tv_cancel);
		mTvSave = (TextView) findViewById(R.id.tv_save);
        mAreaPicker = (WheelAreaPicker) findViewById(R.id.wap_picker);
        // Non-cyclic, so each wheel stops at its first and last entries instead of wrapping
        // around.
        mAreaPicker.setCyclic(false);
        mAreaPicker.setItemTextColor(context.getResources().getColor(R.color.color_9c9c9c));
        mAreaPicker.setSelectedItemTextColor(context.getResources().getColor(R.color.color_191919));
        // Preselects the wheels from the caller's current place.
        mAreaPicker.setSelectedPlace(place);

		setHeight(0.33f);
	}

	/**
	 * Both buttons get their handlers only here, so a dialog shown without this call cannot be
	 * saved or closed through them. Calling it again replaces the earlier handlers.
	 */
	public void setOnAreaSelectedListener(final OnAreaSelectedListener listener) {
		mTvSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// For example, a province, city and area of "A", "B" and "C" give "A B C".
				listener.onAreaSelected(mAreaPicker.getProvince() + " " + mAreaPicker.getCity() + " " +mAreaPicker.getArea());
				dismiss();
			}
		});

		mTvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
	}

	public interface OnAreaSelectedListener {
		void onAreaSelected(String place);
	}

	// 设置高度
	private void setHeight(float per) {
		final int width = DeviceUtil.getWindowWidth(getContext());
		final int height = DeviceUtil.getWindowHeight(getContext());
		final WindowManager.LayoutParams lp = ChoosePlaceDialog.this.getWindow().getAttributes();
		getWindow().getDecorView().setPadding(0, 0, 0, 0);//消除边距
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);//消除边框
		// Same sizing as the other sheets: full window width, height equal to window height times
		// per, and lp.y equal to the remaining height.
		lp.height = (int) (height * per);
		lp.width = width;
		lp.y = height - lp.height;
		ChoosePlaceDialog.this.getWindow().setAttributes(lp);
	}
}
