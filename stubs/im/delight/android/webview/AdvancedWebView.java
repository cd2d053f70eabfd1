// Stand-in for AdvancedWebView (im.delight.android.webview), which Maven Central does not serve: a WebView
// that reports page start, finish and errors to its Listener and sends the added HTTP headers with loadUrl.
package im.delight.android.webview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

public class AdvancedWebView extends WebView {

    public interface Listener {
        void onPageStarted(String url, Bitmap favicon);

        void onPageFinished(String url);

        void onPageError(int errorCode, String description, String failingUrl);

        void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength,
                String contentDisposition, String userAgent);

        void onExternalPageRequest(String url);
    }

    private final Map<String, String> httpHeaders = new HashMap<>();
    private Listener listener;

    public AdvancedWebView(Context context) {
        super(context);
        init();
    }

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // Unlike AdvancedWebView, which reports downloads and links to other hosts through
        // onDownloadRequested and onExternalPageRequest, this stub never calls either.
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (listener != null) listener.onPageStarted(url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (listener != null) listener.onPageFinished(url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (listener != null) listener.onPageError(errorCode, description, failingUrl);
            }
        });
    }

    /**
     * This stub ignores the activity, while AdvancedWebView keeps it for file uploads.
     */
    public void setListener(Activity activity, Listener listener) {
        this.listener = listener;
    }

    public void addHttpHeader(String name, String value) {
        httpHeaders.put(name, value);
    }

    @Override
    public void loadUrl(String url) {
        loadUrl(url, httpHeaders);
    }
}
