/*
 * Screen for composing a repair post, with every tap routed through one onClick switch. The
 * requirement type is chosen in RequirementTypeActivity for a result, and onActivityResult shows
 * the returned label. The header back arrow and the system back key both go through outEdit, which
 * asks before leaving. Publish opens PublishedStateActivity, and the validity-date icon opens a
 * ChooseBirthdayDialog.
 */
package com.pingan.aijia.homepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingan.aijia.BaseActivity;
import com.pingan.aijia.R;
import com.pingan.aijia.utils.DateUtil;
import com.pingan.aijia.utils.ToastUtil;

import java.util.Date;

public class PublishRepairParityActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 发布维/平
     */


    public static final int REPAIR_TUPE_REQUESTCODE = 100;
    private EditText mEtPublishContent;
    private ImageButton mIbAddPhoto;
    private ImageView mIvSetPosition;
    private ImageView mIvSetRepairType;
    private ImageView mIvSetCar;
    private ImageView mIvSetValideDate;
    private Button mBtnPublish;
    /**
     * 维修类型
     */
    private TextView mTvRepairType;
    private ImageView mIvBack;
    /**
     * 有效期, yyyy-MM-dd: the date last picked, which the date dialog also opens on.
     */
    private String mValideDate = "1990-12-15";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_parity);
        bindView();
        initView();
        setListener();
    }

    private void bindView() {
        mEtPublishContent = (EditText) findView(R.id.et_publish_repair);
        mIbAddPhoto = (ImageButton) findView(R.id.ib_add_photo);
        mIvSetPosition = (ImageView) findView(R.id.iv_my_position);
        mIvSetRepairType = (ImageView) findView(R.id.iv_require_type);
        mIvSetCar = (ImageView) findView(R.id.iv_add_car);
        mIvSetValideDate = (ImageView) findView(R.id.iv_set_valide_date);
        mBtnPublish = (Button) findView(R.id.btn_publish);
        mTvRepairType = (TextView) findView(R.id.tv_require_type);
        mIvBack = (ImageView) findView(R.id.iv_header_left);
    }

    private void initView() {
        setBarTitle(R.string.publish_repair_parity);
    }

    private void setListener() {
        mEtPublishContent.setOnClickListener(this);
        mIbAddPhoto.setOnClickListener(this);
        mIvSetPosition.setOnClickListener(this);
        mIvSetRepairType.setOnClickListener(this);
        mIvSetCar.setOnClickListener(this);
        mIvSetValideDate.setOnClickListener(this);
        mBtnPublish.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_header_left:
                outEdit();
                break;
            case R.id.iv_my_position://设置位置
                startActivity(ChooseMyLocationActivity.class);
                break;
            case R.id.iv_require_type://维修类型
                // The request code is what onActivityResult checks to recognise this picker's
                // answer.
                startActivityForResult(RequirementTypeActivity.class, REPAIR_TUPE_REQUESTCODE);
                break;
            case R.id.iv_add_car://车辆
                startActivity(AddCarActivity.class);
                break;
            case R.id.iv_set_valide_date://有效期
                // The dialog starts on the date kept in mValideDate, and the listener keeps the
                // picked one there.
                ChooseBirthdayDialog dateDialog = new ChooseBirthdayDialog(this, mValideDate);
                dateDialog.setOnDateSelectedListener(new ChooseBirthdayDialog.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(Date date) {
                        // The picked date is formatted as yyyy-MM-dd, the same shape as the
                        // initial value.
                        mValideDate = DateUtil.parse(date, "yyyy-MM-dd");
                    }
                });
                dateDialog.show();
                break;

            case R.id.btn_publish://发布
                startActivity(PublishedStateActivity.class);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both conditions are required: when the picker is left without a choice, the result is
        // not RESULT_OK and data can be null, so reading the extra would fail.
        if (requestCode == REPAIR_TUPE_REQUESTCODE && resultCode == Activity.RESULT_OK) {
            ToastUtil.showShortToast(mContext, R.string.set_success);
            // This is read with the same key and type that RequirementTypeActivity.returnType
            // writes.
            CharSequence type = data.getCharSequenceExtra(RequirementTypeActivity.TYPE);
            // The label colour changes only once a type has actually been returned.
            mTvRepairType.setTextColor(getResources().getColor(R.color.color_191919));
            mTvRepairType.setText(type);
        }
    }

    @Override
    public void onBackPressed() {
        outEdit();
    }

    /**
     * SelectReminderDialog fires its listener from the cancel button, so the button labelled "退出"
     * is the one that finishes, while "取消" on the confirm button only dismisses the dialog.
     */
    private void outEdit() {
        SelectReminderDialog dialog = new SelectReminderDialog(mContext);
        dialog.setmTvContext(getString(R.string.edit_out_hint));
        dialog.setmTvCancel("退出");
        dialog.setmTvConfirm("取消");
        dialog.setOnSelectedListener(new SelectReminderDialog.OnSelectedListener() {
            @Override
            public void onSelected() {
                finish();
            }
        });
        dialog.show();
    }
}
