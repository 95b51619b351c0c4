/*
 * A TextView that works as a spinner. It keeps a copied list of strings and a selected index, and
 * shows the selected string as its text. A click opens a PopupWindow list of the same width under
 * it, and picking a row selects that row and closes the popup.
 */
package com.pingan.aijia.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉选择框：显示选中项文字，点击弹出列表
 */
public class NiceSpinner extends TextView {

    private List<String> mItems = new ArrayList<>();
    private int mSelectedIndex;
    private PopupWindow mPopupWindow;

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    /**
     * 设置选项
     */
    public void attachStringSource(List<String> items) {
        // Copying the list means later changes to the caller's list do not change the options.
        mItems = new ArrayList<>(items);
    }

    /**
     * 选中第 index 项并显示其文字
     */
    public void setSelectedIndex(int index) {
        mSelectedIndex = index;
        // The index is not checked, so it must be within the items; otherwise get throws
        // IndexOutOfBoundsException.
        setText(mItems.get(index));
    }

    @Override
    public boolean performClick() {
        // super runs first, so any OnClickListener fires and decides the return value; the
        // dropdown opens either way.
        boolean handled = super.performClick();
        showDropDown();
        return handled;
    }

    private void showDropDown() {
        // Nothing opens when there are no options or while a popup is already showing, so repeated
        // taps do not open a second one.
        if (mItems.isEmpty() || (mPopupWindow != null && mPopupWindow.isShowing())) {
            return;
        }
        ListView listView = new ListView(getContext());
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, mItems));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSelectedIndex(position);
                // The popup closes after the text has been updated.
                mPopupWindow.dismiss();
            }
        });
        // A new popup is built each time, matching the spinner's current width. Being focusable,
        // it can be closed with the back key.
        mPopupWindow = new PopupWindow(listView, getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The background, together with setOutsideTouchable, lets a touch outside the list dismiss
        // the popup.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.showAsDropDown(this);
    }
}
