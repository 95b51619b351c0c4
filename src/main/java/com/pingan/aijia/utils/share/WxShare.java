/*
 * Builds WeChat SDK messages for text, images and web pages, and sends them through the IWXAPI
 * given at construction. Each share method wraps its content in a WXMediaMessage; the image and
 * web page paths also attach a 100x100 thumbnail encoded by PhotoUtil. sendMessage then wraps the
 * message in a SendMessageToWX.Req with a transaction tag and a scene chosen from shareType.
 */
package com.pingan.aijia.utils.share;

import android.graphics.Bitmap;

import com.pingan.aijia.utils.PhotoUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class WxShare {
    private IWXAPI mIWXAPI;

    public WxShare(IWXAPI iwxapi) {
        mIWXAPI = iwxapi;
    }

    public void shareText(int shareType, String text, ShareListener listener) {
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = text;

        sendMessage(shareType, msg, buildTransaction("text"), listener);
    }

    public void shareImage(int shareType, Bitmap bm, ShareListener listener) {
        // The full bitmap goes into the message; only the thumbnail below is scaled down.
        WXImageObject imgObj = new WXImageObject(bm);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        // 设置缩略图
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bm, 100, 100, true);
        // The thumbnail is scaled to exactly 100x100 whatever the source aspect ratio, so a
        // 400x200 image is squashed to a square.
        msg.thumbData = PhotoUtil.parseBmpToByte(thumbBmp);

        sendMessage(shareType, msg, buildTransaction("image"), listener);
    }

    public void shareHtml(int shareType, String url, String title, String description, Bitmap bitmap,
            ShareListener listener) {
        WXWebpageObject htmlObject = new WXWebpageObject();
        htmlObject.webpageUrl = url;

        WXMediaMessage msg = new WXMediaMessage(htmlObject);
        msg.title = title;
        msg.description = description;
        // The bitmap must be non-null, since it is scaled for the thumbnail with no fallback.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
        msg.thumbData = PhotoUtil.parseBmpToByte(thumbBmp);

        sendMessage(shareType, msg, buildTransaction("html"), listener);
    }

    private void sendMessage(int shareType, WXMediaMessage msg, String transaction, ShareListener listener) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = transaction;
        req.message = msg;

        // Only SHARE_TYPE_WX_TIMELINE (1) maps to the timeline; 0 and any other number go to a
        // chat session.
        req.scene = shareType == ShareConstant.SHARE_TYPE_WX_TIMELINE ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;

        mIWXAPI.sendReq(req);
    }

    private String buildTransaction(String type) {
        // Millisecond time followed by the type, e.g. 12345image, so two shares of the same type
        // in the same millisecond get the same tag.
        return System.currentTimeMillis() + type;
    }
}
