/*
 * Tests the discover tab's H5 page, the WebViewActivity detail it opens, and the older discover
 * screens against the stub server. The tab's web view exposes a JavaScript bridge named android;
 * tap calls its nativeCallBack with the same six values the page's script passes, and the tests
 * check both the script text and the intent the bridge starts. The detail tests then build
 * WebViewActivity from such an intent and drive back and share through the web view's shadow
 * history.
 */
package com.pingan.aijia.discover;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.pingan.aijia.MainActivity;
import com.pingan.aijia.R;
import com.pingan.aijia.ShareDialog;
import com.pingan.aijia.TestApp;
import com.pingan.aijia.http.HttpConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The discover tab (J8), its web detail (J9) and the older discover screens (J10). */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

    /** J8: the tab loads the stand-in's H5 home, and the page's tap on an item opens WebViewActivity. */
    @Test
    public void discoverPageBridgeOpensDetail() throws Exception {
        // Also points pa.server at this sandbox's stub server, which the tab's page address is
        // built from.
        String server = TestApp.server().url();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_discover).performClick();
        // Runs queued main-looper work so the newly shown tab loads its page.
        ShadowLooper.idleMainLooper();
        ShadowWebView web = shadowOf((WebView) main.findViewById(R.id.wv_car_repair));
        // Robolectric's web view loads nothing; the shadow only records the last url asked for.
        assertEquals(server + "/toc-tcs/dmz-loveDirve-page/index.html#/home", web.getLastLoadedUrl());

        // What the page does on a tap: it calls android.nativeCallBack with these six values.
        String html;
        // Fetches the page from the stub server over HTTP to check its script, since the web view
        // runs no JavaScript.
        try (InputStream in = new URL(web.getLastLoadedUrl()).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // These checks tie tap to the page: the argument order, the detail url built from the item
        // id, and the first item's title and summary.
        assertTrue(html.contains("window.android.nativeCallBack(url, item.title, \"1\", location.origin + location.pathname.replace(/index\\.html$/, \"share.png\"), item.title, item.summary)"));
        assertTrue(html.contains("var url = base() + \"#/detail/detailid/\" + item.id;"));
        assertTrue(html.contains("{id: 101, group: 1, title: \"仪表盘故障灯全解读\", summary: \"十几种常见故障灯，亮了该怎么办\""));

        // getJavascriptInterface returns the object the tab registered under the name android.
        Intent detail = tap(web.getJavascriptInterface("android"));
        assertEquals(WebViewActivity.class.getName(), detail.getComponent().getClassName());
        // The detail url is the page address before any # plus the detail route, with id 101.
        assertEquals(page() + "#/detail/detailid/101", detail.getStringExtra(WebViewActivity.BUNDLE_KEY_URL));
        assertEquals("仪表盘故障灯全解读", detail.getStringExtra(WebViewActivity.BUNDLE_KEY_TITLE));
        assertEquals("1", detail.getStringExtra(WebViewActivity.BUNDLE_KEY_IS_SHARE));
        assertEquals(server + "/toc-tcs/dmz-loveDirve-page/share.png", detail.getStringExtra(WebViewActivity.BUNDLE_KEY_SHARE_IMG_URL));
        assertEquals("仪表盘故障灯全解读", detail.getStringExtra(WebViewActivity.BUNDLE_KEY_SHARE_TITLE));
        assertEquals("十几种常见故障灯，亮了该怎么办", detail.getStringExtra(WebViewActivity.BUNDLE_KEY_SHARE_DESCRIPTION));
    }

    /** J9: the detail loads its url, back walks the page history, share opens ShareDialog for the url. */
    @Test
    public void webDetailBackAndShare() throws Exception {
        TestApp.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_discover).performClick();
        ShadowLooper.idleMainLooper();
        // Gets the detail intent through the real bridge instead of building it by hand.
        Intent intent = tap(shadowOf((WebView) main.findViewById(R.id.wv_car_repair)).getJavascriptInterface("android"));

        WebViewActivity detail = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = detail.findViewById(R.id.wv_discover);
        String url = page() + "#/detail/detailid/101";
        // The detail loads exactly the url it was given.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals("仪表盘故障灯全解读", ((android.widget.TextView) detail.findViewById(R.id.tv_header_title)).getText().toString());

        // The page loads, then the user follows a link inside it: back returns to the first page, then closes.
        shadowOf(web).pushEntryToHistory(url);
        shadowOf(web).pushEntryToHistory(page() + "#/detail/detailid/102");
        // The first back steps the page history back instead of closing.
        detail.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(detail.isFinishing());
        // The second back finishes the screen without another goBack, the count still at one.
        detail.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(detail.isFinishing());

        View share = detail.findViewById(R.id.iv_header_right);
        // Visible because the intent asked for sharing with "1".
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        // getLatestDialog is the dialog shown last, here the share dialog the header button
        // opened.
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Private fields read by reflection: the dialog shares the detail url and uses the summary
        // as its text.
        assertEquals(url, ReflectionHelpers.getField(dialog, "mShareUrl"));
        assertEquals("十几种常见故障灯，亮了该怎么办", ReflectionHelpers.getField(dialog, "mShareDetail"));
    }

    /** J9 branches: a page that is not to be shared has no share button; back on a group page closes. */
    @Test
    public void noShareButtonAndGroupPageBackCloses() {
        TestApp.server();
        // A group route with sharing "0" covers the other branch.
        Intent intent = new Intent().putExtra(WebViewActivity.BUNDLE_KEY_URL, page() + "#/classify/groupId/2")
                .putExtra(WebViewActivity.BUNDLE_KEY_TITLE, "养车省钱").putExtra(WebViewActivity.BUNDLE_KEY_IS_SHARE, "0");
        WebViewActivity detail = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // Not visible covers both invisible and gone.
        assertTrue(detail.findViewById(R.id.iv_header_right).getVisibility() != View.VISIBLE);

        WebView web = detail.findViewById(R.id.wv_discover);
        shadowOf(web).pushEntryToHistory(page() + "#/classify/groupId/2");
        shadowOf(web).pushEntryToHistory(page() + "#/classify/groupId/3");
        // Even with history to go back to, back on a group page calls no goBack and finishes at
        // once.
        detail.onBackPressed();
        assertEquals(0, shadowOf(web).getGoBackInvocations());
        assertTrue(detail.isFinishing());
    }

    /** J10: the older discover tab asks the repair service and opens the publish detail, whose share opens. */
    @Test
    public void olderDiscoverScreensOpen() {
        TestApp.server();
        // A plain FragmentActivity hosts the fragment on its own, without the main screen's tabs.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views exist for the click that
        // follows.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DiscoverFragment()).commitNow();
        host.findViewById(R.id.tv_publish_detail).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(PublishDetailActivity.class.getName(), next.getComponent().getClassName());

        PublishDetailActivity publish = Robolectric.buildActivity(PublishDetailActivity.class, next).setup().get();
        RecyclerView quotes = publish.findViewById(R.id.rv_quote_price);
        // The quote list is checked right after setup, with no wait taken.
        assertEquals(10, quotes.getAdapter().getItemCount());
        publish.findViewById(R.id.iv_header_right).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The H5 page's address (read once the server is set). */
    private static String page() {
        // Read on each call, so the value follows the address the test's server setup put in
        // place.
        return HttpConfig.URL_DISCOVER_BASE;
    }

    /** Calls the bridge as the page's first item does, returns the screen started. */
    private static Intent tap(Object bridge) {
        // Splitting at # keeps the address without its route; replaceAll then swaps a trailing
        // index.html for share.png, so .../dmz-loveDirve-page/index.html gives
        // .../dmz-loveDirve-page/share.png.
        String base = page().split("#")[0];
        ((DiscoverFragment2.App) bridge).nativeCallBack(base + "#/detail/detailid/101", "仪表盘故障灯全解读", "1",
                base.replaceAll("index\\.html$", "share.png"), "仪表盘故障灯全解读", "十几种常见故障灯，亮了该怎么办");
        // Takes the screen the bridge started off the application's queue.
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
