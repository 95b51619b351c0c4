/*
 * Callback through which fragments pass Message events to their host activity.
 */
package com.pingan.aijia;

import android.os.Message;

/**
 * Fragment 事件监听器
 */

public interface OnFragmentEventListener {

    void onEvent(Message message);

}
