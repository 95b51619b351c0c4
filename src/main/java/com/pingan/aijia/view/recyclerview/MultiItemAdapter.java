/*
 * Adapts a list to a RecyclerView with several row layouts. getItemViewType asks the subclass's
 * getViewType, onCreateViewHolder inflates the layout that getLayoutId maps to that type, and
 * onBindViewHolder passes the item and the holder's type to convert. The three abstract methods
 * must agree: each type getViewType can return needs a layout from getLayoutId.
 */
package com.pingan.aijia.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 多种布局的 RecyclerView 通用适配器：子类给出每项的类型、每种类型的布局，并在 convert 中绑定
 */
public abstract class MultiItemAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    protected final String TAG = getClass().getSimpleName();

    protected Context mContext;
    protected List<T> mDatas;

    private OnItemClickListener mOnItemClickListener;

    public MultiItemAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getItemViewType(int position) {
        return getViewType(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView reuses a holder only for rows of the type it was created for, so the layout
        // and the click listener set here stay valid across rebinds.
        final ViewHolder holder = ViewHolder.createViewHolder(mContext, parent, getLayoutId(viewType));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    // The type comes from the holder, which was fixed when it was created, so it
                    // always matches the inflated layout.
                    mOnItemClickListener.onItemClick(v, position, holder.getItemViewType());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        convert(holder, mDatas.get(position), holder.getItemViewType());
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * 替换数据（同一个 List 引用），刷新由调用方 notify
     */
    public void setData(List<T> datas) {
        mDatas = datas;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    protected abstract int getViewType(int position);

    protected abstract int getLayoutId(int viewType);

    protected abstract void convert(ViewHolder holder, T t, int viewType);

    public interface OnItemClickListener {
        void onItemClick(View view, int position, int viewType);
    }
}
