/*
 * A dialog that shows Constants.PROVINCES in a ten-column grid; tapping one passes that string to
 * the listener and closes the dialog. The listener may be set after construction, because the
 * click handler reads mListener at tap time. The window spans the full width and 32% of the screen
 * height.
 */
package com.pingan.aijia.userprofile;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;

import com.pingan.aijia.R;
import com.pingan.aijia.userprofile.adapter.ProvinceAdapter;
import com.pingan.aijia.utils.Constants;
import com.pingan.aijia.utils.DeviceUtil;
import com.pingan.aijia.view.recyclerview.CommonAdapter;

import java.util.Arrays;

public class ChooseProvinceDialog extends Dialog {

	private RecyclerView mRvProvince;
	private ProvinceAdapter mAdapter;
	private OnProvinceSelectedListener mListener;

	public ChooseProvinceDialog(Context context) {
		super(context, R.style.RoundDialog);

		setContentView(R.layout.dialog_driver_add_car_province);

		// Sizing runs before the grid is bound, since it only changes window attributes.
		setHeight(0.32f);

		mRvProvince = (RecyclerView) findViewById(R.id.rv_province);
		mRvProvince.setLayoutManager(new GridLayoutManager(getContext(), 10));
		// Arrays.asList wraps the constant array, so adapter positions line up with the PROVINCES
		// indexes used in the click handler.
		mAdapter = new ProvinceAdapter(getContext(), Arrays.asList(Constants.PROVINCES));
		mRvProvince.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		mAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Without a listener a tap is ignored and the dialog stays open.
				if (mListener != null) {
					mListener.onProvinceSelected(Constants.PROVINCES[position]);
					dismiss();
				}
			}
		});
	}

	public OnProvinceSelectedListener getOnProvinceSelectedListener() {
		return mListener;
	}

	public void setOnProvinceSelectedListener(OnProvinceSelectedListener listener) {
		mListener = listener;
	}

	/**
	 * Package-private, so only classes in this package can implement it.
	 */
	interface OnProvinceSelectedListener{
		void onProvinceSelected(String province);
	}

	// 设置高度
	private void setHeight(float per) {
		final int width = DeviceUtil.getWindowWidth(getContext());
		final int height = DeviceUtil.getWindowHeight(getContext());
		final WindowManager.LayoutParams lp = ChooseProvinceDialog.this.getWindow().getAttributes();
		getWindow().getDecorView().setPadding(0, 0, 0, 0);//消除边距
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);//消除边框
		// For example, a window 1920 pixels tall gives (int) 614.4 = 614 for the height and 1920 -
		// 614 = 1306 for lp.y.
		lp.height = (int) (height * per);
		lp.width = width;
		lp.y = height - lp.height;

		ChooseProvinceDialog.this.getWindow().setAttributes(lp);
	}
}
