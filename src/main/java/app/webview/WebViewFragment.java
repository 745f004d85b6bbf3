/*
 * Shows a page or inline HTML in a WebView that the fragment creates in code and inserts into the
 * layout container. It adds a toolbar, either a linear progress bar or a circular wheel, file
 * upload, and external handling of tel:, mailto: and .pdf links. onViewReady reads the arguments
 * and then setupWebView configures settings, installs WebClient and ChromeClient, and loads. The
 * two inner clients write back into the fragment's fields: ChromeClient drives progress, the title
 * and file callbacks, and WebClient clears history after the first load and routes links through
 * handleUrl. Back steps through WebView history before finishing the activity.
 */
package app.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.nio.charset.StandardCharsets;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import app.log.LogUtils;

import com.google.android.material.appbar.AppBarLayout;
import com.fenrivel.hulopro.R;
import com.fenrivel.hulopro.SwanApplication;
import com.fenrivel.hulopro.views.BaseWebView;
import com.fenrivel.hulopro.views.ProgressWheel;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import base.BaseFragment;

public class WebViewFragment extends BaseFragment {

    /**
     * Copied into clearHistoryPending each time setupWebView runs.
     */
    private boolean clearHistoryOnLoad = true;
    private boolean showCircleProgress = false;
    /**
     * Makes the wheel hide only once after progress passes 80; onResume resets it.
     */
    private boolean progressWheelDismissed = false;
    private LinearLayout webContainer;
    protected BaseWebView webView;
    protected ProgressBar progressBar;
    protected ProgressWheel progressWheel;
    protected String webUrl, title, content, userAgent;
    protected Toolbar toolbar;
    protected AppBarLayout appBarLayout;
    /**
     * The single-Uri callback set by the openFileChooser overloads; it is answered in
     * onActivityResult only when filePathCallback is null.
     */
    protected ValueCallback uploadMessage;
    /**
     * The multi-Uri callback from onShowFileChooser; it takes precedence over uploadMessage in
     * onActivityResult.
     */
    protected ValueCallback filePathCallback;
    /**
     * Set in setupWebView and consumed by the first onPageFinished, which clears history once.
     */
    private boolean clearHistoryPending = false;

    private void onNavigationClick(View v) {
        onBackPressed();
    }

    /**
     * Installed as the WebView's key listener. It consumes a back key-down only when the WebView
     * has history; otherwise it returns false so the event travels on.
     */
    private static boolean handleBackKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK ) {
                WebView webView = ((WebView) v);
                if (webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * A null bundle is replaced by an empty one, so readArguments always gets a non-null Bundle.
     */
    public static WebViewFragment newInstance(Bundle bundle) {
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(bundle == null ? new Bundle() : bundle);
        return fragment;
    }

    protected void setClearHistoryOnLoad(boolean clearHistoryOnLoad) {
        this.clearHistoryOnLoad = clearHistoryOnLoad;
    }

    @Override
    protected void initEvents() {
        // do nothing
    }

    @Override
    protected void initView(View v) {
        super.initView(v);

        webContainer = v.findViewById(R.id.layoutWebViewContainer);
        // Earlier children are dropped before the new BaseWebView is added, so the container holds
        // only one WebView.
        webContainer.removeAllViews();

        webView = new BaseWebView(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webContainer.addView(webView, params);

        progressBar = v.findViewById(R.id.pbLoading);
        progressBar.setVisibility(View.VISIBLE);
        progressWheel = v.findViewById(R.id.pwLoading);
        toolbar = v.findViewById(R.id.toolbar);
        appBarLayout = v.findViewById(R.id.layoutTitle);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
    }


    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_webview, container, false);
    }

    /**
     * A clip with three items gives three Uris, but a non-null data string then replaces that
     * array with a single Uri. A cancelled pick or null data sends null. The callback is cleared
     * afterwards so it is never answered twice.
     */
    private void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 21354 && filePathCallback != null) {
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK && data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();

                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }

            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        }
    }

    private void launchFileChooser() {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            // Request code 21354 is the value that onActivityResult and handleFileChooserResult
            // match.
            startActivityForResult(Intent.createChooser(intent, "Choose file to upload"), 21354);
        } catch (ActivityNotFoundException e) {
            // When no picker app exists, only a log entry is made here.
            LogUtils.logExceptionMessage(e.toString());
        }
    }

    @Override
    protected void onViewReady() {
        setHasOptionsMenu(true);
        // readArguments must run before the progress choice below and setupWebView, which read
        // showCircleProgress, webUrl and content.
        readArguments();
        // The wheel starts hidden, and the bar is already visible from initView; circle mode then
        // swaps the two.
        if (progressWheel != null) {
            progressWheel.setVisibility(View.GONE);
        }

        if (showCircleProgress) {
            progressBar.setVisibility(View.GONE);
            if (progressWheel != null) {
                progressWheel.setVisibility(View.VISIBLE);
            }
        }

        setupWebView();
    }

    /**
     * Reads the title, URL, user agent, inline HTML and progress style from the arguments and
     * applies the title to the toolbar.
     */
    protected void readArguments() {
        Bundle args = getArguments();
        title = args.getString("webTitle");
        webUrl = args.getString("webUrl");
        userAgent = args.getString("webAgent");
        content = args.getString("webContent");
        showCircleProgress = args.getBoolean("webContentCircleProgress");

        // A null or empty URL becomes "", so the startsWith check in setupWebView cannot throw.
        if (TextUtils.isEmpty(webUrl)) webUrl = "";
        toolbar.setTitle(title);
        setClearHistoryOnLoad(true);
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void setupWebView() {
        // Returns before touching getResources or settings when the fragment is detached, because
        // getResources needs an attached context.
        if (!isAdded()) {
            return;
        }
        final WebSettings settings = webView.getSettings();
        if (webUrl.startsWith("file://")) {
            settings.setAllowFileAccess(true);
            settings.setJavaScriptEnabled(false);
        } else {
            settings.setAllowFileAccess(false);
            settings.setJavaScriptEnabled(true);
        }

        settings.setLoadsImagesAutomatically(true);
        if (SwanApplication.testMode) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // Zoom
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        // Other
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // For example, a 1080-pixel-wide screen keeps zoom and uses a wide viewport with overview
        // mode, while a 720-pixel screen turns zoom back off, overriding the settings above.
        if (getResources().getDisplayMetrics().widthPixels > 720) {
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
        } else {
            settings.setBuiltInZoomControls(false);
            settings.setSupportZoom(false);
            settings.setDisplayZoomControls(false);
        }

        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        webView.setWebViewClient(new WebClient());
        webView.setWebChromeClient(new ChromeClient());
        webView.setOnKeyListener(WebViewFragment::handleBackKey);
        LogUtils.logDebug("WebViewFragment", webUrl);
        // The history is cleared once the first page has loaded.
        clearHistoryPending = clearHistoryOnLoad;
        // Non-empty content wins over the URL. Base64 encoding keeps characters such as '#' or '%'
        // in the HTML from being read as URL syntax by loadData.
        if (!TextUtils.isEmpty(content)) {
            webView.loadData(Base64.encodeToString(content.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING), "text/html; charset=utf-8", "base64");
        } else {
            webView.loadUrl(webUrl);
        }
    }

    @Override
    public void onBackPressed() {
        goBackOrFinish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // filePathCallback is answered first when set. uploadMessage gets data.getData() only on
        // RESULT_OK with data, and null otherwise; it is then cleared.
        if (requestCode == 21354) {
            if (uploadMessage == null && filePathCallback == null) {
                return;
            }

            Uri result = null;
            if (data != null && resultCode == Activity.RESULT_OK) {
                result = data.getData();
            }
            if (filePathCallback != null) {
                handleFileChooserResult(requestCode, resultCode, data);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (webView != null) {
                // The WebView is detached from its parent before destroy. The whole teardown sits
                // in a try block, so a failure is logged instead of breaking onDestroyView.
                ViewParent parent = webView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(webView);
                }
                webView.stopLoading();
                webView.getSettings().setJavaScriptEnabled(false);
                webView.clearHistory();
                webView.clearView();
                webView.removeAllViews();
                webView.destroy();
            }
        } catch (Exception e) {
            LogUtils.logExceptionMessage(e.toString());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Object event) {
        // do nothing
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets the wheel be hidden again when the next load passes 80.
        progressWheelDismissed = false;
    }

    /**
     * Goes back one step in the WebView when it has history; otherwise it finishes the host
     * activity.
     */
    public void goBackOrFinish() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            getActivity().finish();
        }
    }

    /**
     * Returns true for tel:, mailto: and URLs ending in ".pdf", handing them to an outside app (or
     * showing a toast when none exists), so the WebView does not load them. Because endsWith is
     * used, "a.pdf?x=1" is not matched and loads in the WebView.
     */
    protected boolean handleUrl(WebView view, String url) {
        LogUtils.logError("WebViewFragment", url);
        boolean handled = false;
        if (url.startsWith("tel:")) {
            try {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "There are no phone applications installed.", Toast.LENGTH_LONG).show();
            }
            handled = true;
        } else if (url.startsWith("mailto:")) {
            try {
                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "There are no email applications installed.", Toast.LENGTH_LONG).show();
            }
            handled = true;
        } else if (url.endsWith(".pdf")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "There are no browser applications installed.", Toast.LENGTH_LONG).show();
            }
            handled = true;
        }

        if (handled) {
            WebBackForwardList list = webView.copyBackForwardList();
            int index = list.getCurrentIndex();
            LogUtils.logError("WebBackForwardList", handled + "  " + index + ":" + webView.getUrl() + "  next:" + url);
            // An index below zero means the WebView has no page in its history, so the activity is
            // finished after the link is handed off.
            if (index < 0 && getActivity() != null) {
                getActivity().finish();
            }

        }

        return handled;
    }

    /**
     * Implements the page-facing browser callbacks: JavaScript confirm dialogs, load progress and
     * file-chooser requests.
     */
    public class ChromeClient extends WebChromeClient {

        private void confirmJs(JsResult result, DialogInterface di, int i) {
            result.confirm();
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            if (isAdded()) {
                new AlertDialog.Builder(view.getContext())
                        .setTitle(R.string.dialog_info)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, (di, i) -> confirmJs(result, di, i))
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        })
                        .setOnCancelListener(dialog -> result.cancel())
                        .create().show();
            }
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int value) {
            // Past 30% the page title fills the toolbar, but only when no title came from the
            // arguments.
            if (value > 30) {
                if (TextUtils.isEmpty(title)) {
                    toolbar.setTitle(view.getTitle());
                }
            }
            // In circle mode the bar stays hidden and the wheel is hidden once above 80. In bar
            // mode the bar hides above 80 and reappears at 80 or below, for example when a new
            // load reports 10.
            if (showCircleProgress) {
                progressBar.setVisibility(View.GONE);
                if (value > 80 && !progressWheelDismissed) {
                    progressWheelDismissed = true;
                    progressWheel.setVisibility(View.GONE);
                }
            } else {
                if (value > 80) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
            }

            progressBar.setProgress(value);
            super.onProgressChanged(view, value);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            // Returning true promises an answer through onReceiveValue, which onActivityResult
            // gives.
            WebViewFragment.this.filePathCallback = filePathCallback;
            launchFileChooser();
            return true;
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            WebViewFragment.this.uploadMessage = uploadMsg;
            launchFileChooser();
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            WebViewFragment.this.uploadMessage = uploadMsg;
            launchFileChooser();
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            WebViewFragment.this.uploadMessage = uploadMsg;
            launchFileChooser();
        }
    }

    /**
     * Implements the navigation callbacks: clearing history after the first load, refusing
     * certificate errors and routing links through handleUrl.
     */
    public class WebClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Clears history once after the first load, so Back cannot return to pages shown
            // before it; later pages keep their history.
            if (clearHistoryPending) {
                LogUtils.logDebug("WebViewFragment", "clearHistory now");
                clearHistoryPending = false;
                webView.clearHistory();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Passes the newer error callback's details on to the older signature.
            onReceivedError(view,
                    error.getErrorCode(),
                    error.getDescription().toString(),
                    request.getUrl().toString());
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (!isAdded()) {
                return;
            }
            LogUtils.logInfo("webviewFragment", view.getUrl());
            // Every SSL error is cancelled, so a resource with a certificate error does not load.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Both overloads route through handleUrl; returning true stops the WebView from
            // loading that URL.
            return handleUrl(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri uri = request.getUrl();
            return handleUrl(view, uri.toString());
        }
    }
}
