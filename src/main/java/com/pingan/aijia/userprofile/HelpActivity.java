/*
 * Shows a help screen of six questions, each of which expands or collapses its answer. onCreate
 * inflates the layout and then runs bindView, initView and setListener in that order. setListener
 * dereferences the fields that bindView fills, so it has to run after bindView. Every question
 * row, and the feedback text, sends its clicks to onClick. onClick picks the right answer and
 * arrow by view id and flips them together. The only navigation on this screen is the feedback
 * link.
 */
package com.pingan.aijia.userprofile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.aijia.BaseActivity;
import com.pingan.aijia.R;

/**
 * 使用指引页面
 */

public class HelpActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Clickable question headers. The index in each name pairs a header with the arrow and answer
     * that share that index, and onClick depends on this pairing.
     */
    private LinearLayout mLlQuestion1;
    private LinearLayout mLlQuestion2;
    private LinearLayout mLlQuestion3;
    private LinearLayout mLlQuestion4;
    private LinearLayout mLlQuestion5;
    private LinearLayout mLlQuestion6;
    /**
     * Link that opens FeedbackActivity when clicked.
     */
    private TextView mTvFeedBack;
    /**
     * Arrow icons. Each one is swapped between a down image and an up image to mirror whether its
     * answer is visible.
     */
    private ImageView mIvArrow1;
    private ImageView mIvArrow2;
    private ImageView mIvArrow3;
    private ImageView mIvArrow4;
    private ImageView mIvArrow5;
    private ImageView mIvArrow6;
    /**
     * Answer bodies whose visibility is toggled. The arrow with the same index is always changed
     * in the same click, so the two stay in step.
     */
    private TextView mTvAnswer1;
    private TextView mTvAnswer2;
    private TextView mTvAnswer3;
    private TextView mTvAnswer4;
    private TextView mTvAnswer5;
    private TextView mTvAnswer6;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userprofile_help);
        bindView();
        initView();
        setListener();
    }

    @Override
    public void onClick(View v) {
        // The view id alone decides which branch runs. An id that is not listed falls through the
        // switch and nothing happens.
        int id = v.getId();
        switch (id) {
            case R.id.ll_question_1:
                // The visibility is read once, before anything changes, and both the answer and
                // the arrow are derived from this one value. That keeps them consistent: if the
                // answer was VISIBLE it becomes GONE and the arrow becomes the gray down image; if
                // it was GONE or INVISIBLE it becomes VISIBLE and the arrow becomes the up image.
                int visiableAnswer1 = mTvAnswer1.getVisibility();
                mTvAnswer1.setVisibility(visiableAnswer1 == View.VISIBLE ? View.GONE
                        : View.VISIBLE);
                mIvArrow1.setImageResource(visiableAnswer1 == View.VISIBLE ? R.mipmap.btn_arrow_down_gray
                        : R.mipmap.btn_arrow_up_help);
                break;
            // Same toggle as question 1, applied to answer and arrow 2.
            case R.id.ll_question_2:
                int visiableAnswer2 = mTvAnswer2.getVisibility();
                mTvAnswer2.setVisibility(visiableAnswer2 == View.VISIBLE ? View.GONE
                        : View.VISIBLE);
                mIvArrow2.setImageResource(visiableAnswer2 == View.VISIBLE ? R.mipmap.btn_arrow_down_gray
                        : R.mipmap.btn_arrow_up_help);
                break;
            case R.id.ll_question_3:
                int visiableAnswer3 = mTvAnswer3.getVisibility();
                mTvAnswer3.setVisibility(visiableAnswer3 == View.VISIBLE ? View.GONE
                        : View.VISIBLE);
                mIvArrow3.setImageResource(visiableAnswer3 == View.VISIBLE ? R.mipmap.btn_arrow_down_gray
                        : R.mipmap.btn_arrow_up_help);
                break;
            case R.id.ll_question_4:
                int visiableAnswer4 = mTvAnswer4.getVisibility();
                mTvAnswer4.setVisibility(visiableAnswer4 == View.VISIBLE ? View.GONE
                        : View.VISIBLE);
                mIvArrow4.setImageResource(visiableAnswer4 == View.VISIBLE ? R.mipmap.btn_arrow_down_gray
                        : R.mipmap.btn_arrow_up_help);
                break;
            case R.id.ll_question_5:
                int visiableAnswer5 = mTvAnswer5.getVisibility();
                mTvAnswer5.setVisibility(visiableAnswer5 == View.VISIBLE ? View.GONE
                        : View.VISIBLE);
                mIvArrow5.setImageResource(visiableAnswer5 == View.VISIBLE ? R.mipmap.btn_arrow_down_gray
                        : R.mipmap.btn_arrow_up_help);
                break;
            case R.id.ll_question_6:
                int visiableAnswer6 = mTvAnswer6.getVisibility();
                mTvAnswer6.setVisibility(visiableAnswer6 == View.VISIBLE ? View.GONE
                        : View.VISIBLE);
                mIvArrow6.setImageResource(visiableAnswer6 == View.VISIBLE ? R.mipmap.btn_arrow_down_gray
                        : R.mipmap.btn_arrow_up_help);
                break;
            // Opens FeedbackActivity. This screen stays on the back stack, so pressing back
            // returns here.
            case R.id.tv_feedback:
                startActivity(FeedbackActivity.class);
                break;
        }
    }

    /**
     * Looks up every view used later. The casts assume the layout gives each id the matching
     * widget type; a different type would throw ClassCastException at startup.
     */
    private void bindView() {
        mTvFeedBack = (TextView) findView(R.id.tv_feedback);
        mLlQuestion1 = (LinearLayout) findView(R.id.ll_question_1);
        mLlQuestion2 = (LinearLayout) findView(R.id.ll_question_2);
        mLlQuestion3 = (LinearLayout) findView(R.id.ll_question_3);
        mLlQuestion4 = (LinearLayout) findView(R.id.ll_question_4);
        mLlQuestion5 = (LinearLayout) findView(R.id.ll_question_5);
        mLlQuestion6 = (LinearLayout) findView(R.id.ll_question_6);
        mTvAnswer1 = (TextView) findView(R.id.tv_answer_1);
        mTvAnswer2 = (TextView) findView(R.id.tv_answer_2);
        mTvAnswer3 = (TextView) findView(R.id.tv_answer_3);
        mTvAnswer4 = (TextView) findView(R.id.tv_answer_4);
        mTvAnswer5 = (TextView) findView(R.id.tv_answer_5);
        mTvAnswer6 = (TextView) findView(R.id.tv_answer_6);
        mIvArrow1 = (ImageView) findView(R.id.iv_up_or_down_arrow1);
        mIvArrow2 = (ImageView) findView(R.id.iv_up_or_down_arrow2);
        mIvArrow3 = (ImageView) findView(R.id.iv_up_or_down_arrow3);
        mIvArrow4 = (ImageView) findView(R.id.iv_up_or_down_arrow4);
        mIvArrow5 = (ImageView) findView(R.id.iv_up_or_down_arrow5);
        mIvArrow6 = (ImageView) findView(R.id.iv_up_or_down_arrow6);
    }

    private void initView() {
        setBarTitle(R.string.user_guide);
    }

    /**
     * Wires the back action from the base class, then registers this activity as the single click
     * handler for the feedback link and all six question rows.
     */
    private void setListener() {
        setBarLeftListener();
        mTvFeedBack.setOnClickListener(this);
        mLlQuestion1.setOnClickListener(this);
        mLlQuestion2.setOnClickListener(this);
        mLlQuestion3.setOnClickListener(this);
        mLlQuestion4.setOnClickListener(this);
        mLlQuestion5.setOnClickListener(this);
        mLlQuestion6.setOnClickListener(this);
    }
}
