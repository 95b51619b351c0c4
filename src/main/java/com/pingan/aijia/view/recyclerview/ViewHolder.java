/*
 * Wraps one inflated row and caches its child views by id, so findViewById normally runs once per
 * id per holder. Every setter looks the child up through getView, acts on it and returns this, so
 * calls can be chained inside an adapter's convert.
 */
package com.pingan.aijia.view.recyclerview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingan.aijia.utils.PhotoUtil;

/**
 * 通用 ViewHolder：按 id 缓存子 View，并提供常用的设置方法
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    /**
     * A null lookup is stored too, but get returns null for it again, so an id missing from the
     * row is searched on every call.
     */
    private final SparseArray<View> mViews = new SparseArray<>();
    private final Context mContext;

    public ViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
    }

    public static ViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
        // attachToRoot is false: the parent only supplies layout params, and RecyclerView attaches
        // the view itself.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ViewHolder(context, itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked; asking for the wrong view type fails with ClassCastException
        // where the caller assigns the result, not here.
        return (T) view;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    /**
     * This overload takes a string resource id, so an int meant as text to show is looked up as a
     * resource instead.
     */
    public ViewHolder setText(int viewId, int textResId) {
        TextView tv = getView(viewId);
        tv.setText(textResId);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView iv = getView(viewId);
        iv.setImageResource(resId);
        return this;
    }

    public ViewHolder setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    /**
     * @param colorResId 颜色资源 id（R.color.*）
     */
    public ViewHolder setTextColor(int viewId, int colorResId) {
        TextView tv = getView(viewId);
        // The id is resolved to a color through the holder's context; a color value passed in
        // place of an id is looked up as a resource and not found.
        tv.setTextColor(ContextCompat.getColor(mContext, colorResId));
        return this;
    }

    public ViewHolder setBackgroundResource(int viewId, int resId) {
        getView(viewId).setBackgroundResource(resId);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    /**
     * 加载网络图片
     */
    public ViewHolder load(int viewId, String url) {
        ImageView iv = getView(viewId);
        PhotoUtil.loadImage(iv, url);
        return this;
    }
}
