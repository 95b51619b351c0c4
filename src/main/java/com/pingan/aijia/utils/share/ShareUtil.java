/*
 * Entry points that share an image or a web link to WeChat. Each call builds a fresh IWXAPI from
 * the app id in ShareManager.shareConfig, registers that id with the SDK, and hands the content to
 * a new WxShare, so nothing is kept between calls.
 */
package com.pingan.aijia.utils.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class ShareUtil {

    public static void shareImage(Context context, int shareType, Bitmap bitmap, ShareListener listener) {
        // The final true asks the SDK to check the app signature; ShareManager.init must already
        // have supplied a config here.
        IWXAPI api = WXAPIFactory.createWXAPI(context, ShareManager.shareConfig.wxId(), true);
        api.registerApp(ShareManager.shareConfig.wxId());

        WxShare wx = new WxShare(api);
        wx.shareImage(shareType, bitmap, listener);
    }

    public static void shareHTML(Context context, int shareType, String url, String title, String description,
            Bitmap bitmap, ShareListener listener) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, ShareManager.shareConfig.wxId(), true);
        api.registerApp(ShareManager.shareConfig.wxId());

        WxShare wx = new WxShare(api);
        wx.shareHtml(shareType, url, title, description, bitmap, listener);
    }

}
