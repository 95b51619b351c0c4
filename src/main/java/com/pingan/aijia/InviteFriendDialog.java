package com.pingan.aijia;

import android.content.Context;

import com.pingan.aijia.utils.Constants;

/**
 * 邀请好友弹出框（排行榜截图分享到微信）。
 * Same dialog and sharing as ShareDialog; it only marks the share as an invite (share type 4), so
 * WXEntryActivity claims the invite's share points.
 */
public class InviteFriendDialog extends ShareDialog {

    public InviteFriendDialog(Context context, int type) {
        super(context, type);
        Constants.SHARE_TYPE = 4;
    }
}
