/*
 * Lets the user pick a head image by taking or choosing a photo, crops it, and returns the cropped
 * file's path to the caller. mPhotoPath is the state shared across the steps. A click sets it, the
 * camera or picker result starts a crop into it, and the crop result sends it back under
 * BUNDLE_KEY_PHOTO_TOKEN before finishing. The window is shaped into a full-width strip one third
 * of the screen tall.
 */
package com.pingan.aijia.userprofile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.pingan.aijia.BaseActivity;
import com.pingan.aijia.R;
import com.pingan.aijia.utils.DeviceUtil;
import com.pingan.aijia.utils.FileUtil;
import com.pingan.aijia.utils.Logger;
import com.pingan.aijia.utils.PhotoUtil;

import java.io.File;

public class ChooseHeadImageActivity extends BaseActivity implements View.OnClickListener {
    public static final String BUNDLE_KEY_PHOTO_TOKEN = "BUNDLE_KEY_PHOTO_TOKEN";
    private Activity mContext;
    private TextView mBtnTake;
    private TextView mBtnGet;
    private TextView mBtnCancel;

    private String mPhotoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userprofile_head_image);
        setHeight(0.33f);
        // Recreated while the camera or crop app was open: the path they write to is kept.
        if (savedInstanceState != null) {
            mPhotoPath = savedInstanceState.getString(BUNDLE_KEY_PHOTO_TOKEN);
        }

        mBtnTake = (TextView) findViewById(R.id.tv_take);
        mBtnGet = (TextView) findViewById(R.id.tv_get);
        mBtnCancel = (TextView) findViewById(R.id.tv_cancel);

        mBtnTake.setOnClickListener(this);
        mBtnGet.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_take:
                // A fresh path is chosen before the camera opens, so the capture result can crop
                // that same file.
                mPhotoPath = FileUtil.getRandomImgPath();
                PhotoUtil.takePhoto(this, mPhotoPath);

                break;

            case R.id.tv_get:
                // No path is set here; one is chosen only after the picker returns.
                PhotoUtil.choosePhoto(this);
                break;

            case R.id.tv_cancel:
                finish();
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(BUNDLE_KEY_PHOTO_TOKEN, mPhotoPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, or with any other request code, match no branch, so a
        // cancelled camera, picker or crop leaves this screen open.
        super.onActivityResult(requestCode, resultCode, data);

        // 0: photo taken, 1: photo chosen, 2: photo cropped
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            // The camera wrote to mPhotoPath, so the crop reads that file and writes its output to
            // the same path.
            PhotoUtil.cropPhoto(this, Uri.fromFile(new File(mPhotoPath)), mPhotoPath);
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // The picked image comes back as a URI, so a new file path is made to receive the crop
            // output.
            mPhotoPath = FileUtil.getRandomImgPath();
            PhotoUtil.cropPhoto(this, data.getData(), mPhotoPath);
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            Logger.e(TAG, "onActivityResult");
            Intent intent = new Intent();
            intent.putExtra(BUNDLE_KEY_PHOTO_TOKEN, mPhotoPath);
            // The caller reads the cropped file's path from the BUNDLE_KEY_PHOTO_TOKEN extra.
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    private void setHeight(float per) {
        final int width = DeviceUtil.getWindowWidth(this);
        final int height = DeviceUtil.getWindowHeight(this);
        final WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        getWindow().getDecorView().setPadding(0, 0, 0, 0);//消除边距
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);//消除边框
        // For example, with a window 1920 pixels tall and per 0.33, the height is (int) 633.6 =
        // 633 and lp.y is 1920 - 633 = 1287.
        lp.height = (int) (height * per);
        lp.width = width;
        lp.y = height - lp.height;
        this.getWindow().setAttributes(lp);
    }
}
