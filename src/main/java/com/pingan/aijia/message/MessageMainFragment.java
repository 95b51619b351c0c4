/*
 * Shows the message screen: two summary rows for the pk and pinganxing message streams, plus a
 * paged, pull-to-refresh list of chart-type messages. onCreateView binds views, fills the rows
 * from one request and the list from paged requests, then wires the listeners.
 * mCurrentMsgPageIndex and mMaxMsgPageIndex are shared by the refresh listener, the delete popup
 * and loadMsg(int), and they drive paging. Refresh resets to page 1, load-more increments, and the
 * server's pageCount caps the index. Tapping a row opens MsgDetailActivity for that type, and
 * returning reloads the summaries.
 */
package com.pingan.aijia.message;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.pingan.aijia.BaseFragment;
import com.pingan.aijia.R;
import com.pingan.aijia.homepage.ChartActivity;
import com.pingan.aijia.http.AppCallback;
import com.pingan.aijia.http.BaseResponse;
import com.pingan.aijia.http.DriverService;
import com.pingan.aijia.http.HttpConfig;
import com.pingan.aijia.http.MessageService;
import com.pingan.aijia.http.RetrofitHelper;
import com.pingan.aijia.http.response.JPushMessageDetailResponse;
import com.pingan.aijia.http.response.JPushMessageResponse;
import com.pingan.aijia.http.response.MessageBean;
import com.pingan.aijia.message.adapter.MessageDetailAdapter;
import com.pingan.aijia.message.adapter.ZanAdapter;
import com.pingan.aijia.utils.Logger;
import com.pingan.aijia.utils.PreferenceHelper;
import com.pingan.aijia.utils.RestartDialogUtil;
import com.pingan.aijia.utils.ToastUtil;
import com.pingan.aijia.view.recyclerview.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class MessageMainFragment extends BaseFragment implements View.OnClickListener {

	private RelativeLayout mRlFrdPk, mRlPinganGo;
	private TextView mTvBjMsgTime, mTvpkMsgTimes, mTvpkMsgDes, mTvPinganxingMsgTime, mTvPinganxingMsgTimes, mTvPinganxingMsgDes;
	private RecyclerView mRvZanMsg;
	private ScrollView mSvMsg, mSvMsg1;
	private ZanAdapter mZanAdapter;
	/**
	 * Created at field initialization, before onCreateView runs, so requests can start as soon as
	 * views are bound.
	 */
	private MessageService mMessageService = RetrofitHelper.createReq(MessageService.class);
	/**
	 * Set only by the summary request, so it stays null until that request first succeeds.
	 */
	private List<MessageBean> mListpks;
	private List<MessageBean> mListpinganxings;
	/**
	 * onActivityResult reloads the summaries for any result carrying this code, whatever the
	 * resultCode.
	 */
	public static final int MSG_MAIN_REQUEST_CODE = 300;
	/**
	 * These become true when a reply lists at least one message of that kind. Nothing in this
	 * class sets them back to false.
	 */
	public boolean mHasPkMsg = false;
	public boolean mHasPinganXingMsg = false;
	/**
	 * This list is handed to mZanAdapter, and loadMsg(int) changes it in place before notifying
	 * the adapter. It must be mutated, not reassigned.
	 */
	private List<JPushMessageDetailResponse.MsgBean> mDatas = new ArrayList<>();
	private MaterialRefreshLayout mMrlMsg;
	/**
	 * Holds the latest delete popup. The delete request callbacks dismiss it through this field.
	 */
	private PopupWindow mPopWindow;
	private DriverService mDriverService = RetrofitHelper
			.createReq(DriverService.class);
	/**
	 * Pages are 1-based. Example: with pageCount 3, after pages 1 to 3 have loaded, a fourth
	 * load-more makes the index 4. Since 4 > 3, no request is sent.
	 */
	private int mCurrentMsgPageIndex = 1, mMaxMsgPageIndex = 1;
	private static final int LOAD_TYPE_REFRESH = 0;
	private static final int LOAD_TYPE_MORE = 1;
	/**
	 * The page size is sent as text, like every other parameter of the list request.
	 */
	private String pageSize = "10";
	/**
	 * Bundle key under which onClick passes the message type to MsgDetailActivity.
	 */
	public static final String MSG_TYPE = "type";

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Order matters: bindView fills the view fields that initView uses, and initView creates
		// mZanAdapter, which setListener then attaches listeners to.
		mRootView = inflater.inflate(R.layout.fragment_message_main, container, false);
		bindView();
		initView();
		setListener();
		return mRootView;

	}

	protected void bindView() {
		mMrlMsg = (MaterialRefreshLayout) findView(R.id.mrl_zan_msg);
		mRlFrdPk = (RelativeLayout) findView(R.id.rl_frd_pk);
		mRlPinganGo = (RelativeLayout) findView(R.id.rl_ping_an_go);
		mTvBjMsgTime = (TextView) findView(R.id.tv_pk_msg_time);
		mTvpkMsgTimes = (TextView) findView(R.id.tv_pk_msg_times);
		mTvpkMsgDes = (TextView) findView(R.id.tv_pk_msg_des);
		mTvPinganxingMsgTime = (TextView) findView(R.id.tv_pingan_msg_time);
		mTvPinganxingMsgTimes = (TextView) findView(R.id.tv_pingan_msg_times);
		mTvPinganxingMsgDes = (TextView) findView(R.id.tv_pinganxing_msg_des);
		mRvZanMsg = (RecyclerView) findView(R.id.rv_zan_msg);
		mSvMsg = (ScrollView) findView(R.id.sv_msg);
	}

	protected void initView() {
		setBarTitle(R.string.message);
		// Fetches the two summary rows, independently of the list requests below.
		loadMsg();
		mRvZanMsg.setLayoutManager(new LinearLayoutManager(getContext()));
		// mDatas is given to the adapter here and is later changed in place, followed by
		// notifyDataSetChanged.
		mZanAdapter = new ZanAdapter(getContext(), mDatas);
		mRvZanMsg.setAdapter(mZanAdapter);
		// Loads list page 1, with mCurrentMsgPageIndex still at its initial value of 1.
		loadMsg(LOAD_TYPE_REFRESH);
		mMrlMsg.setIsOverLay(false);
		mMrlMsg.autoRefresh();
	}

	/**
	 * 请求消息列表
	 */
	private void loadMsg() {
		// Shows a loading toast that both callbacks dismiss.
		ToastUtil.showLoadingToast(getContext());
		// The app ID stored in preferences under "APPID" accompanies every request in this class.
		String appsId = PreferenceHelper.get("APPID");
		Call<JPushMessageResponse> call = mMessageService.getJPushMessageList(appsId);
		call.enqueue(new AppCallback<JPushMessageResponse>() {
			@Override
			public void onSuccess(JPushMessageResponse jPushMessageResponse) {
				// A repeat-login reply shows the restart dialog, but processing continues and the
				// rows are still filled from the same reply.
				if (jPushMessageResponse.isRepeatLogin()) {
						RestartDialogUtil.showRestartDialog(getContext());
				}
				mListpks = jPushMessageResponse.PkMsgBeans;
				mListpinganxings = jPushMessageResponse.PingAnXingMsgBeans;
				// Only entry 0 of each list is shown, with its dateDesc and message. The badge
				// appears only for a positive count: bj 3 shows "3", and bj 0 hides it. An empty
				// list leaves the row as it was.
				if (mListpks.size() > 0) {
					mTvBjMsgTime.setVisibility(View.VISIBLE);
					mTvBjMsgTime.setText(mListpks.get(0).dateDesc);
					mTvpkMsgDes.setText(mListpks.get(0).getMsg());
					mTvpkMsgDes.setVisibility(View.VISIBLE);
					mHasPkMsg = true;
					if (jPushMessageResponse.bj > 0) {
						mTvpkMsgTimes.setVisibility(View.VISIBLE);
						mTvpkMsgTimes.setText(jPushMessageResponse.bj + "");
					} else {
						mTvpkMsgTimes.setVisibility(View.GONE);
					}
				}
				// Same pattern for the pinganxing stream, using its own count xc.
				if (mListpinganxings.size() > 0) {
					mHasPinganXingMsg = true;
					mTvPinganxingMsgTime.setText(mListpinganxings.get(0).dateDesc);
					mTvPinganxingMsgTime.setVisibility(View.VISIBLE);
					mTvPinganxingMsgDes.setText(mListpinganxings.get(0).getMsg());
					mTvPinganxingMsgDes.setVisibility(View.VISIBLE);

					if (jPushMessageResponse.xc > 0) {
						mTvPinganxingMsgTimes.setText(jPushMessageResponse.xc + "");
						mTvPinganxingMsgTimes.setVisibility(View.VISIBLE);
					} else {
						mTvPinganxingMsgTimes.setVisibility(View.GONE);
					}
				}
				ToastUtil.dismiss();
			}

			@Override
			public void onFailure(Throwable throwable, String statusCode) {
				// On failure the rows keep their previous contents. Only the repeat-login check
				// runs and the toast is hidden.
				checkRepeatLogin(statusCode);
				ToastUtil.dismiss();
			}
		});
	}

	protected void setListener() {
		mRlFrdPk.setOnClickListener(this);
		mRlPinganGo.setOnClickListener(this);
		setBarLeftVisibility(View.GONE);
		// A long press opens the delete popup for that list position.
		mZanAdapter.setOnItemLongClickListener(new CommonAdapter.OnItemLongClickListener() {
			@Override
			public void onItemLongClick(View view, int position) {
				popWindow(position);
			}
		});

		mZanAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Every item tap opens ChartActivity, whichever message was tapped.
				startActivity(ChartActivity.class);
			}
		});
		mMrlMsg.setMaterialRefreshListener(new MaterialRefreshListener() {
			@Override
			public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
				// Refresh re-enables load-more, which loadMsg(int) turns off after the last page,
				// and restarts from page 1.
				mMrlMsg.setLoadMore(true);
				mCurrentMsgPageIndex = 1;
				loadMsg(LOAD_TYPE_REFRESH);
				Logger.e("====mCurrentMsgPageIndex=====", mCurrentMsgPageIndex + "");
			}

			@Override
			public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
				// The index is raised before the request. loadMsg(int) then checks it against
				// mMaxMsgPageIndex before sending anything.
				mCurrentMsgPageIndex++;
				Logger.e("====mCurrentMsgPageIndex=====", mCurrentMsgPageIndex + "");
				loadMsg(LOAD_TYPE_MORE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// A fresh Bundle per click carries only the message type under MSG_TYPE.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
			// Both rows open the same activity for a result and differ only in the type, so the
			// summaries reload after either one returns.
			case R.id.rl_frd_pk:
				bundle.putString(MSG_TYPE, MsgDetailActivity.MSG_COMPARATIVE_PRICE);
				startActivityForResult(MsgDetailActivity.class, MSG_MAIN_REQUEST_CODE, bundle);
				break;
			case R.id.rl_ping_an_go:
				bundle.putString(MSG_TYPE, MsgDetailActivity.MSG_TRIP);
				startActivityForResult(MsgDetailActivity.class, MSG_MAIN_REQUEST_CODE, bundle);
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only the summary rows, not the paged list.
		if (requestCode == MSG_MAIN_REQUEST_CODE) {
			loadMsg();
		}
	}

	@SuppressLint("NewApi")
	private void popWindow(final int position) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Inflated with a null parent, so root-level layout attributes of popwin_del are not
		// applied.
		View popView = inflater.inflate(R.layout.popwin_del, null);
		Button btnDel = (Button) popView.findViewById(R.id.btn_del);
		btnDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// position indexes mDatas, the list shown by mZanAdapter.
				String jpushId = mDatas.get(position).jpushId;
				String appsId = PreferenceHelper.get("APPID");
				Call<BaseResponse> call = mMessageService.getDeleteJpushZanInfo(appsId, jpushId);
				call.enqueue(new AppCallback<BaseResponse>() {
					@Override
					public void onSuccess(BaseResponse baseResponse) {
						// After a deletion the list reloads from page 1, replacing mDatas
						// entirely.
						mCurrentMsgPageIndex = 1;
						loadMsg(LOAD_TYPE_REFRESH);
						mPopWindow.dismiss();
					}

					@Override
					public void onFailure(Throwable throwable, String statusCode) {
						checkRepeatLogin(statusCode);
						mPopWindow.dismiss();
					}
				});
			}
		});
		// Screen width sizes the popup. For example, a 1080-pixel-wide display gives 1080 * 2 / 3
		// = 720 pixels. The height is only logged.
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;
		Log.v("devlog", "width=" + width + ",height=" + height);
		// The final true makes the popup focusable.
		mPopWindow = new PopupWindow(popView, width * 2 / 3, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set so that outside touches can dismiss the popup, which
		// setOutsideTouchable depends on for some platform versions.
		mPopWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopWindow.setOutsideTouchable(true);

		WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
		params.alpha = 0.8f; //通过设置WindowManager.LayoutParams 的 alpha属性Float值,可以改变透明度,从而产生变暗的效果
		getActivity().getWindow().setAttributes(params);

		//关闭时恢复背景亮度
		mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Restores full opacity, undoing the 0.8 dimming applied when the popup opened.
				// Dismissal by the delete callbacks and by an outside touch both pass through
				// here.
				WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
				params.alpha = 1f;
				getActivity().getWindow().setAttributes(params);
			}
		});
		// The anchor is a freshly inflated, unattached layout with no window token. The activity's
		// window manager gives the popup, a sub-window, the activity's own token instead.
		mPopWindow.showAtLocation(inflater.inflate(R.layout.fragment_message_main, null), Gravity.CENTER, 0, 0);
	}

	/**
	 * Loads one page of chart-type messages into mDatas. A refresh replaces the list and a
	 * load-more appends to it. loadType must be LOAD_TYPE_REFRESH or LOAD_TYPE_MORE.
	 */
	private void loadMsg(final int loadType) {
		// A load-more past the last page ends both the refresh and load-more animations and turns
		// load-more off. A refresh always requests page 1.
		if (loadType == LOAD_TYPE_MORE && mCurrentMsgPageIndex > mMaxMsgPageIndex) {
			Logger.e(TAG, "current Msg index is bigger than max");
			mMrlMsg.finishRefreshLoadMore();
			mMrlMsg.finishRefresh();
			// With load-more off, no further page requests occur until onRefresh turns it back on.
			mMrlMsg.setLoadMore(false);
		} else {
			String appsId = PreferenceHelper.get("APPID");
			String pageNum = mCurrentMsgPageIndex + "";
			ToastUtil.showLoadingToast(getContext());
			String type = MessageDetailAdapter.CHART;
			Call<JPushMessageDetailResponse> call = mMessageService.getJPushMessageDetailList(appsId, pageSize, pageNum, type);
			call.enqueue(new AppCallback<JPushMessageDetailResponse>() {
				@Override
				public void onSuccess(JPushMessageDetailResponse response) {
					// Updated on every success, so the next load-more compares against the latest
					// count. For example, pageCount 0 stops any load-more at once, since 2 > 0.
					mMaxMsgPageIndex = response.pageCount;
					if (loadType == LOAD_TYPE_REFRESH) {
						Logger.v(TAG, "in LOAD_TYPE_REFRESH");
						// The list is cleared only once the reply arrives, so old rows stay
						// visible during the request. A null or empty msgList leaves the list
						// empty.
						mDatas.clear();
						if (!(response.msgList == null || response.msgList.size() == 0)) {
							mDatas.addAll(response.msgList);
						}

						mMrlMsg.finishRefresh();
					} else if (loadType == LOAD_TYPE_MORE) {
						Logger.w(TAG, "in LOAD_TYPE_MORE");
						// An empty page appends nothing but still ends the load-more animation.
						if (!(response.msgList == null || response.msgList.size() == 0)) {
							mDatas.addAll(response.msgList);
						}
						mMrlMsg.finishRefreshLoadMore();
					}
					// A single notify after either branch makes the adapter redraw the updated
					// mDatas.
					mZanAdapter.notifyDataSetChanged();
					ToastUtil.dismiss();
				}

				@Override
				public void onFailure(Throwable throwable, String statusCode) {
					// Both animations are ended here. A failed load-more steps the index back,
					// so the next load-more asks for the same page again.
					mMrlMsg.finishRefresh();
					mMrlMsg.finishRefreshLoadMore();
					if (loadType == LOAD_TYPE_MORE) {
						mCurrentMsgPageIndex--;
					}
					ToastUtil.dismiss();
					// Unlike the summary request, which checks isRepeatLogin on success, this path
					// handles repeat login only on failure.
					checkRepeatLogin(statusCode);
					if (HttpConfig.CODE_RE_LOGIN.equals(statusCode)) {
						RestartDialogUtil.showRestartDialog(getContext());
					}
				}
			});
		}
	}
}
