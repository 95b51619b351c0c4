/*
 * Exercises sharing to WeChat and push notifications without WeChat installed. The setup installs
 * a package under WeChat's name carrying the signature the WeChat SDK compares against, so the
 * SDK's share call starts an activity in that package; sentToWeChat reads that intent back as a
 * share request, and answer plays WeChat's reply by sending a response intent from WeChat's
 * package context and building WXEntryActivity from what it starts. Points earned are read back
 * through the app's own Retrofit service, and TestServer's failing field makes a chosen request
 * fail. Each test starts logged out as in SessionTest.
 */
package com.pingan.aijia;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.pingan.aijia.discover.WebViewActivity;
import com.pingan.aijia.homepage.HistoryTripActivity;
import com.pingan.aijia.homepage.TodayDriverScoreActivity;
import com.pingan.aijia.http.RetrofitHelper;
import com.pingan.aijia.http.UserProfileService;
import com.pingan.aijia.http.response.RedPacketRecordResponse;
import com.pingan.aijia.utils.AntiFastClickUtil;
import com.pingan.aijia.utils.Constants;
import com.pingan.aijia.utils.PreferenceHelper;
import com.pingan.aijia.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.JPushInterface;

import static com.pingan.aijia.SessionTest.dialog;
import static com.pingan.aijia.SessionTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * WeChat share and WeChat's answer (J6), a push message (J7). WeChat is not on this machine: the tests
 * install its package as the WeChat SDK checks it, read the request the SDK starts WeChat with, and
 * answer with the intent WeChat starts the app's WXEntryActivity with.
 */
@RunWith(RobolectricTestRunner.class)
public class SharePushTest {
    /**
     * WeChat's package name, used to install the package, to address the reply and to check where
     * share requests go.
     */
    private static final String WECHAT = "com.tencent.mm";

    @Before
    public void loggedOut() throws Exception {
        // Reuses SessionTest's setup: stub server, empty preferences and activity list, guide
        // marked seen.
        new SessionTest().loggedOut();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = WECHAT;
        // The signature comes from the SDK's own static field read by reflection, so the installed
        // package matches whatever the SDK checks.
        weChat.signatures = new Signature[]{new Signature(ReflectionHelpers.<String>getStaticField(
                Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE"))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    @After
    public void settle() {
        // TestServer keeps one stub server per sandbox, so a failing request left set would carry
        // into the next test.
        TestServer.get().failing = null;
        new SessionTest().settle();
    }

    /** WeChat's answer to a share: WeChat starts the app's WXEntryActivity with it. */
    private static WXEntryActivity answer(int errCode) throws Exception {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        // Builds the arguments WeChat sends back: addressed to this app's package, with the
        // response written into the bundle.
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // Sent from a context of WeChat's package so the intent appears to come from WeChat.
        MMessageActV2.send(RuntimeEnvironment.getApplication().createPackageContext(WECHAT, 0), args);
        // The send starts an activity rather than delivering the response directly; that intent is
        // taken off the queue and given to WXEntryActivity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    /** The request the WeChat SDK started WeChat with, as WeChat reads it. */
    private static SendMessageToWX.Req sentToWeChat() {
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Asserts the share request went to WeChat's package before parsing its extras into a
        // request as WeChat would.
        assertEquals(WECHAT, sent.getComponent().getPackageName());
        return new SendMessageToWX.Req(sent.getExtras());
    }

    /** The share points the stand-in gave, as the app reads them (the points record). */
    private static List<String> pointRecords() throws Exception {
        // Asks the server synchronously through the app's Retrofit service with the stored APPID,
        // then keeps only each record's description.
        RedPacketRecordResponse records = RetrofitHelper.createReq(UserProfileService.class)
                .getredPacktetInfo(PreferenceHelper.get("APPID"), "1", "20").execute().body();
        List<String> descriptions = new ArrayList<>();
        for (RedPacketRecordResponse.RedPacktetInfo r : records.RedPacktetInfoList) {
            descriptions.add(r.description);
        }
        return descriptions;
    }

    @Test
    public void todaysScoreSharedToAFriendEarnsPoints() throws Exception {
        TestApp.login("13500135004");
        TodayDriverScoreActivity score = Robolectric.buildActivity(TodayDriverScoreActivity.class).setup().get();
        // AntiFastClickUtil may keep a click of an earlier test, made on a clock that has started over since
        while (AntiFastClickUtil.isFastDoubleClick()) {
            ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        score.findViewById(R.id.tv_share_today_score).performClick();
        ShareDialog share = dialog(ShareDialog.class);
        share.findViewById(R.id.ll_wechat_friend).performClick();
        // Choosing the friend option closes the share dialog.
        assertFalse(share.isShowing());
        SendMessageToWX.Req req = sentToWeChat();
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        // The request carries the image bytes; decoding them and comparing widths shows the image
        // spans the screen's full width.
        byte[] image = ((WXImageObject) req.message.mediaObject).imageData;
        Bitmap screenshot = BitmapFactory.decodeByteArray(image, 0, image.length);
        assertEquals(score.getWindow().getDecorView().getWidth(), screenshot.getWidth());

        // Answering success makes the entry screen ask for points, and it finishes only once that
        // answer is back, hence the wait.
        WXEntryActivity entry = answer(BaseResp.ErrCode.ERR_OK);
        TestApp.waitFor(entry::isFinishing);
        assertEquals(score.getString(R.string.share_succeed), toast());
        // The server's records gain one with this share's description.
        assertTrue(pointRecords().contains("分享今日评分"));
    }

    @Test
    public void sharesOfTripsAndInvitesEarnPointsCancelledOnesNot() throws Exception {
        TestApp.login("13400134005");
        // Setting the static directly replaces pressing a trip's share button, so the answer that
        // follows is recorded as a trip share.
        Constants.SHARE_TYPE = 2; // as a trip's share button sets it
        TestApp.waitFor(answer(BaseResp.ErrCode.ERR_OK)::isFinishing);
        // Only constructing the invite dialog comes between the two answers, and afterwards the
        // records hold two different descriptions, one for each share.
        new InviteFriendDialog(RuntimeEnvironment.getApplication(), ShareDialog.SHARE_CONTENT_BITMAP);
        TestApp.waitFor(answer(BaseResp.ErrCode.ERR_OK)::isFinishing);
        assertEquals(2, pointRecords().size());
        assertTrue(pointRecords().containsAll(Arrays.asList("分享行程", "分享")));

        // A cancelled share finishes the entry screen at once, with no wait, shows the cancel
        // toast and adds no record, the count staying 2.
        WXEntryActivity cancelled = answer(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertTrue(cancelled.isFinishing());
        assertEquals(cancelled.getString(R.string.error_code_cancel), toast());
        assertEquals(2, pointRecords().size());

        // a share whose points the server fails to give also ends the entry screen, saying so
        TestServer.get().failing = "shareGiveScore";
        WXEntryActivity failed = answer(BaseResp.ErrCode.ERR_OK);
        TestApp.waitFor(failed::isFinishing);
        assertEquals(failed.getString(R.string.share_fail), toast());
    }

    /**
     * Shares a web page to the timeline from WebViewActivity with a thumbnail downloaded from the
     * stub server.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the thumbnail as Android does
    public void aWebPageSharedToTheTimelineFetchesItsThumbnail() {
        // The page and its thumbnail both sit under the stub server's discover path.
        String page = TestApp.server().url() + "/toc-tcs/dmz-loveDirve-page/";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(WebViewActivity.BUNDLE_KEY_URL, page + "index.html#/detail/1")
                .putExtra(WebViewActivity.BUNDLE_KEY_TITLE, "用车小贴士")
                .putExtra(WebViewActivity.BUNDLE_KEY_IS_SHARE, WebViewActivity.SHARE_YES)
                .putExtra(WebViewActivity.BUNDLE_KEY_SHARE_IMG_URL, page + "share.png")
                .putExtra(WebViewActivity.BUNDLE_KEY_SHARE_TITLE, " 用车小贴士 ")
                .putExtra(WebViewActivity.BUNDLE_KEY_SHARE_DESCRIPTION, "雨天行车");
        // The share title is given with surrounding spaces so the request's trimmed title can be
        // checked.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        web.findViewById(R.id.iv_header_right).performClick();
        dialog(ShareDialog.class).findViewById(R.id.ll_timeline).performClick();
        assertEquals(web.getString(R.string.loading), toast());
        // the loading toast goes once the thumbnail is downloaded; page and thumbnail go on to WeChat
        TestApp.waitFor(() -> toast() == null && shadowOf(web.getApplication()).peekNextStartedActivity() != null);
        SendMessageToWX.Req req = sentToWeChat();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals(page + "index.html#/detail/1", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // The title arrives without the spaces it was given with.
        assertEquals("用车小贴士", req.message.title);
        assertEquals("雨天行车", req.message.description);
        // A non-empty thumbnail shows the download reached the request.
        assertTrue(req.message.thumbData.length > 0);

        // a thumbnail the server fails to give ends the loading too
        TestServer.get().failing = "share.png";
        web.findViewById(R.id.iv_header_right).performClick();
        dialog(ShareDialog.class).findViewById(R.id.ll_timeline).performClick();
        assertEquals(web.getString(R.string.loading), toast());
        TestApp.waitFor(() -> toast() == null);
    }

    @Test
    public void aPushMessageIsNotifiedAndItsTapOpensByType() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Each case pairs a push type with the screen its notification should open; null means the
        // extras carry no type.
        String[][] cases = {{"19", HistoryTripActivity.class.getName()}, {"7", MainActivity.class.getName()},
                {"5", MainActivity.class.getName()}, {null, MainActivity.class.getName()}};
        for (String[] c : cases) {
            // Each broadcast is addressed to the app's package and category, with the message text
            // and a JSON extra holding jpusType; a null type gives a text ending in null and the
            // extra {}.
            app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName())
                    .addCategory(app.getPackageName())
                    .putExtra(JPushInterface.EXTRA_MESSAGE, "消息 " + c[0])
                    .putExtra(JPushInterface.EXTRA_EXTRA, c[0] == null ? "{}" : "{\"jpusType\":\"" + c[0] + "\"}"));
            ShadowLooper.idleMainLooper();
            // Every message is read back under notification id 0.
            Notification n = shadowOf(manager).getNotification(0);
            assertEquals("消息 " + c[0], n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            // The notification's pending intent holds the intent it will start; its component is
            // the screen for that type.
            assertEquals(c[1], shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        }
        // Four messages leave one notification, since each was posted under the same id.
        assertEquals(1, shadowOf(manager).size());
    }
}
