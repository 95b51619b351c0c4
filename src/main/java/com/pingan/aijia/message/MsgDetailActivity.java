/*
 * Shows a paged list of push messages of one type, chosen by the launching intent's "type" extra,
 * and lets the user pull to refresh or load more. onCreate binds the views, then initView sets the
 * title, starts the first load and attaches the adapter, and setListener wires refresh and item
 * clicks. setListener must run after initView because it uses the adapter created there. loadMsg
 * requests one page through MessageService, and its callback either replaces or extends the shared
 * mDatas list the adapter shows, then updates the page bound and the empty view.
 * mCurrentMsgPageIndex and mMaxMsgPageIndex together decide whether a load-more is sent.
 */
package com.pingan.aijia.message;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.pingan.aijia.BaseActivity;
import com.pingan.aijia.R;
import com.pingan.aijia.homepage.ChartActivity;
import com.pingan.aijia.homepage.TodayDriverScoreActivity;
import com.pingan.aijia.http.AppCallback;
import com.pingan.aijia.http.DriverService;
import com.pingan.aijia.http.MessageService;
import com.pingan.aijia.http.RetrofitHelper;
import com.pingan.aijia.http.response.IsPkResponse;
import com.pingan.aijia.http.response.JPushMessageDetailResponse;
import com.pingan.aijia.http.response.OperatorMsgCountResponse;
import com.pingan.aijia.message.adapter.MessageDetailAdapter;
import com.pingan.aijia.utils.Logger;
import com.pingan.aijia.utils.PreferenceHelper;
import com.pingan.aijia.utils.ToastUtil;
import com.pingan.aijia.view.recyclerview.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class MsgDetailActivity extends BaseActivity {
    /**
     * Passed to loadMsg and captured by its callback: a refresh replaces mDatas, while a load-more
     * appends to it.
     */
    private static final int LOAD_TYPE_REFRESH = 0;
    private static final int LOAD_TYPE_MORE = 1;

    private RecyclerView mRvMsgDetail;
    private MaterialRefreshLayout mMrlMsg;
    private MessageDetailAdapter mMessageAdapter;
    private DriverService mDriverService = RetrofitHelper.createReq(DriverService.class);
    private LinearLayout mLl_empty_view;
    private TextView mTv_empty;
    private String mType;

    /**
     * 1-based number of the page last requested, sent to the server as a string.
     */
    private int mCurrentMsgPageIndex = 1;
    /**
     * Overwritten by the pageCount of each successful response; loadMsg refuses a load-more whose
     * page number exceeds it.
     */
    private int mMaxMsgPageIndex = 1;
    /**
     * Values of the "type" extra, also sent as the message type in list requests and as the send
     * type in count requests.
     */
    public static final String MSG_COMPARATIVE_PRICE = "5";
    public static final String MSG_TRIP = "6";
    /**
     * Items per page, sent as a string with each list request.
     */
    private String pageSize = "5";

    private MessageService mMessageService = RetrofitHelper.createReq(MessageService.class);
    /**
     * The adapter is built over this same list, so changes made here appear once
     * notifyDataSetChanged is called.
     */
    private List<JPushMessageDetailResponse.MsgBean> mDatas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_detail);
        // getStringExtra returns null when there is no "type" extra, and the string switches in
        // initView and setEmptyViewIsShow would then throw a NullPointerException, so the
        // launching intent must supply one.
        this.mType = this.getIntent().getStringExtra("type");
        bindView();
        initView();
        setListener();
    }

    private void bindView() {
        mRvMsgDetail = (RecyclerView) findView(R.id.rv_msg_detail);
        mMrlMsg = (MaterialRefreshLayout) findView(R.id.mrl_msg_detail);
        mLl_empty_view = (LinearLayout) this.findView(R.id.ll_empty_view);
        mTv_empty = (TextView) this.findView(R.id.tv_empty);
    }

    private void initView() {
        // The first load is sent before the adapter exists, and relies on the response arriving
        // after initView returns, since its callback uses mMessageAdapter.
        loadMsg(LOAD_TYPE_REFRESH);
        final String appsId = PreferenceHelper.get("APPID");
        final String sendType;
        // Any other type leaves the bar title unset and sends no count request.
        switch (mType) {
            case MSG_TRIP:
                setBarTitle(R.string.trip_message);
                sendType = MSG_TRIP;
                opratorMsg(appsId, sendType);
                break;
            case MSG_COMPARATIVE_PRICE:
                setBarTitle(R.string.comparative_price_message);
                sendType = MSG_COMPARATIVE_PRICE;
                opratorMsg(appsId, sendType);
                break;
        }
        mRvMsgDetail.setLayoutManager(new LinearLayoutManager(this));
        mMessageAdapter = new MessageDetailAdapter(mContext, mDatas);
        mRvMsgDetail.setAdapter(mMessageAdapter);

        mMrlMsg.setIsOverLay(false);
        mMrlMsg.autoRefresh();
    }

    /**
     * Sends an asynchronous count request for this app id and send type, keyed by the same "APPID"
     * preference that loadMsg uses.
     */
    private void opratorMsg(String appsId, String sendType) {
        Call<OperatorMsgCountResponse> call = mMessageService.getOperatorMsgCount(appsId, sendType);
        call.enqueue(new AppCallback<OperatorMsgCountResponse>() {
            @Override
            public void onSuccess(OperatorMsgCountResponse operatorMsgCountResponse) {
            }

            @Override
            public void onFailure(Throwable throwable, String statusCode) {
            }
        });
    }

    private void setListener() {
        setBarLeftListener();
        mMrlMsg.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Reset to the first page so that a refresh never continues from a later one.
                mCurrentMsgPageIndex = 1;
                loadMsg(LOAD_TYPE_REFRESH);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // The index is advanced before the bound check, so once past the last page it
                // stays past it until the next refresh resets it to 1. A failed request steps it
                // back.
                mCurrentMsgPageIndex++;
                loadMsg(LOAD_TYPE_MORE);
            }
        });
        // Clicks switch on the JPushType of the tapped item in mDatas, so the position must match
        // the list the adapter was last notified about.
        mMessageAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                switch (mDatas.get(position).JPushType) {
                    case MessageDetailAdapter.FRIEND_PK:
                    // Both PK types share one request that asks about PK status for this app id;
                    // types not listed here do nothing when tapped.
                    case MessageDetailAdapter.RECEIVE_PK:
                        String appsId = PreferenceHelper.get("APPID");
                        Call<IsPkResponse> call = mDriverService.getIsHadPk(appsId);
                        call.enqueue(new AppCallback<IsPkResponse>() {
                            @Override
                            public void onSuccess(IsPkResponse isPkResponse) {
                            }

                            @Override
                            public void onFailure(Throwable throwable, String statusCode) {
                            }
                        });
                        break;
                    case MessageDetailAdapter.DRIVER_SCORE:
                        startActivity(TodayDriverScoreActivity.class);
                        break;
                    case MessageDetailAdapter.CHART:
                        startActivity(ChartActivity.class);
                        break;
                }
            }
        });
    }

    /**
     * Sends one page request for mType using mCurrentMsgPageIndex as it stands, so callers set the
     * index first: to 1 for a refresh, or one past the last page for a load-more.
     */
    private void loadMsg(final int loadType) {
        // An example: with pageCount 3, a fourth load-more finds 4 > 3 and shows a toast with no
        // request sent. A refresh always requests page 1.
        if (loadType == LOAD_TYPE_MORE && mCurrentMsgPageIndex > mMaxMsgPageIndex) {
            Logger.e(TAG, "current Msg index is bigger than max");
            mMrlMsg.finishRefreshLoadMore();
            ToastUtil.showShortToast(MsgDetailActivity.this, R.string.refresh_no_data);
        } else {
            String appsId = PreferenceHelper.get("APPID");
            String pageNum = "" + mCurrentMsgPageIndex;
            // The loading toast is dismissed in both callbacks; the refused path above never shows
            // it.
            ToastUtil.showLoadingToast(mContext);
            Call<JPushMessageDetailResponse> call = mMessageService.getJPushMessageDetailList(appsId, pageSize, pageNum, mType);
            call.enqueue(new AppCallback<JPushMessageDetailResponse>() {
                @Override
                public void onSuccess(JPushMessageDetailResponse response) {
                    // An empty result gives pageCount 0, after which every load-more is refused
                    // until a refresh asks for page 1 again.
                    mMaxMsgPageIndex = response.pageCount;
                    if (loadType == LOAD_TYPE_REFRESH) {
                        Logger.v(TAG, "in LOAD_TYPE_REFRESH");
                        // The list is cleared only after a successful response, so a failed
                        // refresh keeps the old items on screen.
                        mDatas.clear();
                        if (response.msgList != null && response.msgList.size() != 0) {
                            mDatas.addAll(response.msgList);
                        }
                        mMrlMsg.finishRefresh();
                    } else if (loadType == LOAD_TYPE_MORE) {
                        Logger.w(TAG, "in LOAD_TYPE_MORE");
                        // A null or empty page adds nothing but still ends the load-more
                        // indicator.
                        if (response.msgList != null && response.msgList.size() != 0) {
                            mDatas.addAll(response.msgList);
                        }
                        mMrlMsg.finishRefreshLoadMore();
                    }
                    // Runs for both load types, so the adapter and the empty view always reflect
                    // the updated list.
                    mMessageAdapter.notifyDataSetChanged();
                    setEmptyViewIsShow();
                    ToastUtil.dismiss();
                }

                @Override
                public void onFailure(Throwable throwable, String statusCode) {
                    // On failure both indicators are finished, and a failed load-more steps the
                    // index back, so a later load-more asks for that page again.
                    mMrlMsg.finishRefresh();
                    mMrlMsg.finishRefreshLoadMore();
                    if (loadType == LOAD_TYPE_MORE) {
                        mCurrentMsgPageIndex--;
                    }
                    ToastUtil.dismiss();
                }
            });
        }
    }

    /**
     * Switches between the empty view and the list according to the adapter's item count; the null
     * guard skips the work if the adapter or the empty view is not yet set.
     */
    private void setEmptyViewIsShow() {
        if (mMessageAdapter != null && mLl_empty_view != null) {
            // The list is hidden whenever there are no items, and shown again once any arrive.
            // Its refresh layout stays, so the user can still pull to refresh.
            if (mMessageAdapter.getItemCount() == 0) {
                mLl_empty_view.setVisibility(View.VISIBLE);
                mMrlMsg.setVisibility(View.VISIBLE);
                mRvMsgDetail.setVisibility(View.GONE);
                // The empty text depends on the message type; any other type keeps the text from
                // the layout.
                switch (mType) {
                    case MSG_COMPARATIVE_PRICE:
                        mTv_empty.setText("暂无比价消息");
                        break;
                    case MSG_TRIP:
                        mTv_empty.setText("暂无行程消息");
                        break;
                }
            } else {
                mLl_empty_view.setVisibility(View.GONE);
                mMrlMsg.setVisibility(View.VISIBLE);
                mRvMsgDetail.setVisibility(View.VISIBLE);
            }
        }
    }
}
