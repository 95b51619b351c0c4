/*
 * Shows the publish-success layout and closes it when the header's right text is tapped, returning
 * to the activity beneath it.
 */
package com.pingan.aijia.homepage;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pingan.aijia.BaseActivity;
import com.pingan.aijia.R;

public class PublishedStateActivity extends BaseActivity{
    /**
     * 发布成功
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_published_state);
        // This is the only exit this screen wires up itself.
        TextView tv = (TextView) findView(R.id.tv_header_right);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
