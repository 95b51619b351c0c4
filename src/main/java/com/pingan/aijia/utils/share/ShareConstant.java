/*
 * Share scene codes; WxShare picks the timeline only for 1 and treats any other value as a chat
 * session.
 */
package com.pingan.aijia.utils.share;

public class ShareConstant {

    public static final int SHARE_TYPE_WX_SESSION = 0;
    public static final int SHARE_TYPE_WX_TIMELINE = 1;

}
