/*
 * Drives the in-app web page, the link span that opens it and the text page that also shows the
 * VPN log, all under Robolectric. webViewOf finds the WebViewFragment by its tag and takes the
 * first child of its container as the WebView. Through that view the tests call the installed
 * WebViewClient and WebChromeClient directly and fill in the shadow history. Further tests check
 * that inline HTML reaches loadData unchanged and that a WebLinkSpan click starts the page with
 * its title and address.
 */
package com.fenrivel.hulopro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;


import app.span.SpanStyle;
import app.span.WebLinkSpan;
import app.webview.WebViewFragment;

import com.fenrivel.hulopro.R;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowJsResult;
import org.robolectric.shadows.ShadowWebView;

/** Web page links and history, text page, log page and link spans. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    private final android.app.Application app = RuntimeEnvironment.getApplication();

    private static WebView webViewOf(WebViewActivity activity) {
        // Looked up by tag, so this returns null and the next line throws if the activity added no
        // fragment under that tag.
        WebViewFragment fragment = (WebViewFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("WebViewFragment");
        return (WebView) ((android.view.ViewGroup) fragment.getView()
                .findViewById(R.id.layoutWebViewContainer)).getChildAt(0);
    }

    @Test
    public void webPageHandsLinksOnAnswersDialogsAndBackWalksHistoryThenCloses() {
        Intent intent = new Intent(app, WebViewActivity.class)
                .putExtra("webTitle", "Help").putExtra("webUrl", "https://127.0.0.1/help");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = webViewOf(activity);
        // Two history entries give back something to walk: the first back key goes back one page,
        // the second finds no history and closes the activity.
        shadowOf(webView).pushEntryToHistory("https://127.0.0.1/help");
        shadowOf(webView).pushEntryToHistory("https://127.0.0.1/help/2");

        // A mailto link is handled by the page itself (true) and passed on as an ACTION_SENDTO
        // intent.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mailto:a@b.example"));
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:a@b.example", mail.getDataString());
        // a phone link with no dialer and a confirm closed with back leave the page working
        shadowOf(app).checkActivities(true);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:5550100"));
        JsResult confirm = new JsResult(null);
        // Cancelling the confirm dialog, as back would, must cancel the JsResult so the page's
        // script does not wait forever.
        shadowOf(webView).getWebChromeClient().onJsConfirm(webView, "https://127.0.0.1/help", "Sure?", confirm);
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((ShadowJsResult) Shadow.extract(confirm)).wasCancelled());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void inlinePageShowsTheWheelAndGetsItsHtmlWhole() {
        // The markup contains '#' and '%'; the asserts expect base64 encoding and a byte-exact
        // UTF-8 round trip of the whole string.
        String html = "<style>p{color:#fff}</style><p>100% free</p>";
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("webTitle", "Inline")
                .putExtra("webContent", html).putExtra("webContentCircleProgress", true);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The webContentCircleProgress extra makes the loading wheel show.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pwLoading).getVisibility());
        ShadowWebView.LoadData page = shadowOf(webViewOf(activity)).getLastLoadData();
        assertEquals("base64", page.encoding);
        assertEquals(html, new String(Base64.decode(page.data, Base64.DEFAULT), StandardCharsets.UTF_8));
    }

    @Test
    public void linkSpanOpensTheWebPageWithItsTitleAndUrl() {
        SpanStyle style = new SpanStyle.SpanStyleBuilder().setText("terms").setTitle("Terms")
                .setUrl("file:///android_asset/halo/TermsOfService.html").build();
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        new WebLinkSpan(host, style).onClick(new View(host));
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Terms", started.getStringExtra("webTitle"));
        assertEquals("file:///android_asset/halo/TermsOfService.html", started.getStringExtra("webUrl"));
    }

    @Test
    public void textPageShowsItsContentAndTailsTheVpnLog() throws Exception {
        try (FileWriter log = new FileWriter(new File(app.getFilesDir(), "charon.log"))) {
            // The log file is written before the page starts, so it has a line to tail.
            log.write("Dec 16 22:35:33 00[DMN] Starting IKE charon daemon\n");
        }
        Intent intent = new Intent(app, TextActivity.class).putExtra("tag_content", "Hello text");
        ActivityController<TextActivity> controller = Robolectric.buildActivity(TextActivity.class, intent).setup();
        TextActivity activity = controller.get();
        assertEquals("Hello text", ((TextView) activity.findViewById(R.id.tvContent)).getText().toString());

        ListView list = activity.findViewById(R.id.log);
        // The log is read in the background: this polls up to 50 times at 100 ms (about 5 seconds)
        // until the adapter holds a line.
        for (int i = 0; i < 50 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String line = (String) list.getAdapter().getItem(0);
        // narrow screen: the log's own date and thread go, the page's time prefix stays
        assertTrue(line, line.matches("00 : 0\\d \\[DMN\\] Starting IKE charon daemon"));
        controller.pause().stop().destroy();
    }
}
