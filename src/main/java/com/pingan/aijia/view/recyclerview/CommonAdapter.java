/*
 * Adapts a list to a RecyclerView using one layout for every row. onCreateViewHolder inflates
 * mLayoutId through ViewHolder.createViewHolder and wires a click and a long-click listener once
 * per holder. onBindViewHolder hands the item at each position to the subclass's convert. The list
 * and both listener fields are read at the moment of each call, so replacing them later also
 * affects rows already created.
 */
package com.pingan.aijia.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 单一布局的 RecyclerView 通用适配器，子类实现 convert 绑定数据
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    protected Context mContext;
    protected int mLayoutId;
    protected List<T> mDatas;

    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        mContext = context;
        mLayoutId = layoutId;
        mDatas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ViewHolder holder = ViewHolder.createViewHolder(mContext, parent, mLayoutId);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured when the holder is made,
                // because one holder is reused for many rows; NO_POSITION, as right after the item
                // is removed, is ignored.
                int position = holder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                if (mOnItemLongClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemLongClickListener.onItemLongClick(v, position);
                    // The long press is consumed only when a listener handled it; returning false
                    // leaves the view's normal long-press handling to run.
                    return true;
                }
                return false;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // RecyclerView binds only positions below getItemCount, so a null list, which counts as 0,
        // never reaches get here.
        convert(holder, mDatas.get(position));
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

    protected abstract void convert(ViewHolder holder, T t);

    protected String getString(int resId) {
        return mContext.getString(resId);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }
}
