/*
 * Lists four requirement types. Tapping a row sends back the text of that row's label as a
 * CharSequence extra under TYPE, with RESULT_OK, and closes the screen.
 * PublishRepairParityActivity reads this in onActivityResult. Leaving without tapping a row sets
 * no result here.
 */
package com.pingan.aijia.homepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.aijia.BaseActivity;
import com.pingan.aijia.R;

/**
 * Started for a result, so it must call setResult before finish for the caller to get the choice.
 */
public class RequirementTypeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 选择需求类型
     */

    public static final String TYPE = "type";
    private TextView mTvType4;
    private TextView mTvType3;
    private TextView mTvType2;
    private TextView mTvType1;
    private LinearLayout mLlType1;
    private LinearLayout mLlType2;
    private LinearLayout mLlType3;
    private LinearLayout mLlType4;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_requirement_type);
        bindView();
        initView();
        setlistener();
    }

    /**
     * The rows are the click targets and their text views supply the value, so what the user sees
     * is exactly what is returned.
     */
    private void bindView() {
        mLlType1 = (LinearLayout) findView(R.id.ll_type1);
        mLlType2 = (LinearLayout) findView(R.id.ll_type2);
        mLlType3 = (LinearLayout) findView(R.id.ll_type3);
        mLlType4 = (LinearLayout) findView(R.id.ll_type4);
        mTvType1 = (TextView) findView(R.id.tv_type1);
        mTvType2 = (TextView) findView(R.id.tv_type2);
        mTvType3 = (TextView) findView(R.id.tv_type3);
        mTvType4 = (TextView) findView(R.id.tv_type4);
    }

    private void initView() {
        setBarTitle(R.string.require_type);
    }

    private void setlistener() {
        setBarLeftListener();
        mLlType2.setOnClickListener(this);
        mLlType1.setOnClickListener(this);
        mLlType3.setOnClickListener(this);
        mLlType4.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each row id maps to its own label; an id with no case is ignored.
        switch (v.getId()) {
            case R.id.ll_type1:
                returnType(mTvType1.getText());
                break;
            case R.id.ll_type2:
                returnType(mTvType2.getText());
                break;
            case R.id.ll_type3:
                returnType(mTvType3.getText());
                break;
            case R.id.ll_type4:
                returnType(mTvType4.getText());
                break;
        }
    }


    /**
     * The extra is put before setResult, and setResult comes before finish, so the result is
     * delivered when the screen closes.
     */
    private void returnType(CharSequence type){
        Intent it = new Intent();
        it.putExtra(TYPE,type);
        setResult(Activity.RESULT_OK,it);
        finish();
    }

}
