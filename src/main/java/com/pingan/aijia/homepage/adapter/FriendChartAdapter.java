/*
 * Renders a friend ranking list in which each row shows rank, avatar, nickname, a score or mileage
 * figure and a like button. A row's view type depends on whether it is the current user, matched
 * against the saved "APPID" preference, with a non-empty like list, or whether it is the last
 * position. Tapping like sends a like or dislike through DriverService along with the chart type
 * from setType. On success the item's like state and count are updated, the user's own like entry
 * is kept in step, and the row is rebound. setType should be called before binding, since mType
 * picks the wording and goes into each request.
 */
package com.pingan.aijia.homepage.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.pingan.aijia.R;
import com.pingan.aijia.homepage.ContactsActivity;
import com.pingan.aijia.http.AppCallback;
import com.pingan.aijia.http.BaseResponse;
import com.pingan.aijia.http.DriverService;
import com.pingan.aijia.http.RetrofitHelper;
import com.pingan.aijia.http.response.FriendChartResponse;
import com.pingan.aijia.utils.AppUtil;
import com.pingan.aijia.utils.PreferenceHelper;
import com.pingan.aijia.view.recyclerview.MultiItemAdapter;
import com.pingan.aijia.view.recyclerview.ViewHolder;

import java.util.List;

public class FriendChartAdapter extends MultiItemAdapter<FriendChartResponse.ChartBean> {
    /**
     * 其他视图
     */
    private static final int VIEW_TYPE_OTHER = 0;
    /**
     * 我的归属视图
     */
    private static final int VIEW_TYPE_MYSELF = 1;
    /**
     * 底部视图
     */
    private static final int VIEW_TYPE_FOOTER = 2;

    /**
     * Chart kind: it selects mileage or score wording in convert and is sent unchanged with every
     * like and dislike request.
     */
    private int mType;

    private DriverService mDriverService;

    public FriendChartAdapter(Context context, List<FriendChartResponse.ChartBean> chartBeans) {
        super(context, chartBeans);
        // One service instance per adapter, shared by every like request it sends.
        mDriverService = RetrofitHelper.createReq(DriverService.class);
    }

    public void setType(int type) {
        mType = type;
    }

    @Override
    protected int getLayoutId(int viewType) {
        // VIEW_TYPE_MYSELF and VIEW_TYPE_OTHER share the friend chart layout; only the footer has
        // its own.
        int layoutId = R.layout.item_driver_friend_chart;
        switch (viewType) {
        case VIEW_TYPE_FOOTER:
            layoutId = R.layout.item_driver_chart_footer;
            break;
        default:
            break;
        }
        return layoutId;
    }

    @Override
    protected int getViewType(int position) {
        FriendChartResponse.ChartBean item = mDatas.get(position);
        String appsId = PreferenceHelper.get("APPID");
        // 自己且有点赞列表为我的归属，否则最后一项为底部
        boolean isSame = appsId.equals(item.appId) && !AppUtil.isEmpty(item.zanList);
        if (isSame) {
            return VIEW_TYPE_MYSELF;
        } else {
            // Example: with 5 items, position 4 becomes the footer unless it is the user's own row
            // with likes, which makes it MYSELF, so in that case no footer type is returned.
            return position == mDatas.size() - 1 ? VIEW_TYPE_FOOTER : VIEW_TYPE_OTHER;
        }
    }

    @Override
    public void convert(ViewHolder holder, final FriendChartResponse.ChartBean item, int viewType) {
        // Footer rows bind only the follow link, which is hidden and given a click that opens the
        // contacts screen.
        if (viewType == VIEW_TYPE_FOOTER) {
            holder.setVisibility(R.id.tv_go_to_follow, View.GONE);
            holder.setOnClickListener(R.id.tv_go_to_follow, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(mContext, ContactsActivity.class);
                    mContext.startActivity(it);
                }
            });
        } else {
            holder.setOnClickListener(R.id.tv_like, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // isZan is read when tapped, not when bound, so after a successful request a
                    // second tap sends the opposite call.
                    boolean isLike = item.isZan;
                    clickLike(holder, item, isLike);
                }
            });
            holder.setText(R.id.tv_like, item.zanNum + "");
            // Colors and background follow isZan on each bind, so the rebind requested after a
            // like redraws them from the flipped state.
            holder.setTextColor(R.id.tv_like, item.isZan ? R.color.color_ffffff : R.color.color_686868);
            holder.setBackgroundResource(R.id.tv_like, item.isZan ? R.mipmap.ic_like_selected :
                    R.mipmap.ic_like_nor);
            int rankNo = item.rownum;
            // rownum 0 means unranked and hides both rank views; 1 to 3 show medal images, and any
            // other value shows its number as text, for example 7 shows "7".
            switch (rankNo) {
            case 0:
                holder.setVisibility(R.id.tv_rank, View.INVISIBLE);
                holder.setVisibility(R.id.iv_rank, View.INVISIBLE);
                break;
            case 1:
                holder.setVisibility(R.id.tv_rank, View.INVISIBLE);
                holder.setVisibility(R.id.iv_rank, View.VISIBLE);
                holder.setImageResource(R.id.iv_rank, R.mipmap.ic_chart_first);
                break;
            case 2:
                holder.setVisibility(R.id.tv_rank, View.INVISIBLE);
                holder.setVisibility(R.id.iv_rank, View.VISIBLE);
                holder.setImageResource(R.id.iv_rank, R.mipmap.ic_chart_second);
                break;
            case 3:
                holder.setVisibility(R.id.tv_rank, View.INVISIBLE);
                holder.setVisibility(R.id.iv_rank, View.VISIBLE);
                holder.setImageResource(R.id.iv_rank, R.mipmap.ic_chart_third);
                break;
            default:
                holder.setVisibility(R.id.tv_rank, View.VISIBLE);
                holder.setVisibility(R.id.iv_rank, View.INVISIBLE);
                holder.setText(R.id.tv_rank, item.rownum + "");
                break;
            }
            // 类型 3 和 4 按里程排名
            boolean isMile = mType == 3 || mType == 4;
            // Unranked rows also hide the like button, clear the unit and show a grey placeholder
            // in place of the value.
            if (item.rownum == 0) {
                holder.setText(R.id.tv_score_mile_unit, "");
                holder.setText(R.id.tv_score_mile_value, isMile ? "暂无里程" : "暂无评分");
                holder.setTextColor(R.id.tv_score_mile_value, R.color.color_9c9c9c);
                holder.setVisibility(R.id.tv_like, View.GONE);
            } else {
                holder.setText(R.id.tv_score_mile_unit, isMile ? R.string.mile_unit : R.string.score_unit);
                // Mileage is shown as it is, while the score gets a suffix, so a drivingScore of
                // 85 shows "85分".
                holder.setText(R.id.tv_score_mile_value, isMile ? item.mileage + "" : item.drivingScore + "分");
                holder.setVisibility(R.id.tv_like, View.VISIBLE);
                holder.setTextColor(R.id.tv_score_mile_value, R.color.color_191919);
            }
            holder.setText(R.id.tv_nickname, item.nicknames);
            holder.load(R.id.iv_head, item.albumurl);
        }
    }

    /**
     * isLike true sends dislike and false sends like, each with the target appId, the user's own
     * appId and mType. Failure leaves the item and the row unchanged.
     */
    private void clickLike(final ViewHolder holder, final FriendChartResponse.ChartBean item, final boolean isLike) {
        String appsId = PreferenceHelper.get("APPID");
        (isLike ? mDriverService.dislike(item.appId, appsId, mType)
                : mDriverService.like(item.appId, appsId, mType)).enqueue(new AppCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                // The row is drawn here only while the holder still shows this item; a holder
                // recycled for another entry is left alone.
                boolean isShown = holder.getAdapterPosition() == mDatas.indexOf(item);
                if (isShown) {
                    holder.setBackgroundResource(R.id.tv_like, isLike ? R.mipmap.ic_like_nor :
                            R.mipmap.ic_like_selected);
                    holder.setTextColor(R.id.tv_like, isLike ? R.color.color_686868 :
                            R.color.color_ffffff);
                }

                // Example: zanNum 3 with isLike false becomes 4; with isLike true it becomes 2.
                item.zanNum = isLike ? item.zanNum - 1 : item.zanNum + 1;

                if (isShown) {
                    holder.setText(R.id.tv_like, item.zanNum + "");
                }

                // Flipped after the count, whose direction comes from isLike, the state captured
                // when the tap happened.
                item.isZan = !item.isZan;
                // 维护自己的点赞昵称列表
                boolean isSelf = item.appId.equals(PreferenceHelper.get("APPID"));
                // Adding or removing the user's entry can change getViewType for the user's own
                // row, since MYSELF requires a non-empty zanList.
                if (item.isZan && isSelf) {
                    item.zanList.add(new FriendChartResponse.ZanBean(item.appId, item.nicknames));
                } else if (!item.isZan && isSelf) {
                    item.removeZanBean(item.appId, item.nicknames);
                }
                // The index is looked up again because the list may have changed during the
                // request; a negative index means the item is gone and nothing is refreshed.
                int index = mDatas.indexOf(item);
                if (index >= 0) {
                    notifyItemRangeChanged(index, 1);
                }
            }

            @Override
            public void onFailure(Throwable throwable, String statusCode) {

            }
        });
    }

    @SuppressWarnings("unused")
    private String concatNickNames(List<FriendChartResponse.ZanBean> zanBeans) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < zanBeans.size(); i++) {
            FriendChartResponse.ZanBean item = zanBeans.get(i);
            if (i == 0) {
                sb.append(item.nicknames);
            } else {
                sb.append(", " + item.nicknames);
            }
        }
        return sb.toString();
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The view type is looked up first so that convert picks the footer or ranking binding for
        // this position.
        int viewType = getItemViewType(position);
        if (position != mDatas.size()) {
            convert(holder, mDatas.get(position), viewType);
        } else {
            convert(holder, mDatas.get(position - 1), viewType);
        }
    }
}
