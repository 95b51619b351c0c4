package com.pingan.aijia.homepage;

import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pingan.aijia.BaseDialog;
import com.pingan.aijia.R;
import com.pingan.aijia.http.response.FriendChartResponse;
import com.pingan.aijia.view.RadarView;

/**
 * Class brief：好友驾驶评分和用车得分
 * 
 */
public class DriverScoreDialog extends BaseDialog {

	private TextView mTvCall;

	private TextView mTvSuddenBraking;

	private TextView mTvFatigueDriving;

	private TextView mTvSuddenTurn;

	private TextView mTvRapidAcceleration;
	
	private RadarView mRadarView;

	/**
	 * The flag argument is not read in this constructor. chartBean and chartBean.fault must be
	 * non-null, or setText throws.
	 */
	public DriverScoreDialog(Context context, FriendChartResponse.ChartBean chartBean, boolean flag) {
		super(context, R.style.ScoreDialog);

        setContentView(R.layout.dialog_driver_score);
        
        mRadarView = (RadarView) findView(R.id.rv_radar);

        mTvCall = (TextView) findView(R.id.tv_call_value);
        mTvRapidAcceleration = (TextView) findView(R.id.tv_rapid_acceleration_value);
        mTvSuddenBraking = (TextView) findView(R.id.tv_sudden_braking_value);
        mTvSuddenTurn = (TextView) findView(R.id.tv_sudden_turn_value);
        mTvFatigueDriving = (TextView) findView(R.id.tv_fatigue_driving_value);
        
        // Adding "" turns each number into a String, so setText shows the value and does not treat
        // an int as a resource id.
        mTvCall.setText(chartBean.fault.phoneNo + "");
        mTvSuddenBraking.setText(chartBean.fault.rapidDece + "");
        mTvFatigueDriving.setText(chartBean.fault.tire + "");
        mTvSuddenTurn.setText(chartBean.fault.sharpTurn + "");
        mTvRapidAcceleration.setText(chartBean.fault.rapidAccel + "");
        
        Window dlgWindow = getWindow();
        dlgWindow.setGravity(Gravity.BOTTOM);
        WindowManager manager = getWindow().getWindowManager();
        Display display = manager.getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();

        // Sets the dialog to the full display width; with bottom gravity it sits along the bottom
        // edge of the screen. getWidth is the older Display API.
        params.width = display.getWidth();
        getWindow().setAttributes(params);
        
        dlgWindow.setWindowAnimations(R.style.Dialog_Anim);
	}

}
