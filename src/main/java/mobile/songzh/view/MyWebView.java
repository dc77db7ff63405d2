/*
 * Shows a web page inside the app. When the intent carries extras, their url and title are used.
 * Without extras, it loads the Chinese event page from a base address read from the songzh.web
 * system property, with a built-in default, and shows a button that switches between the English
 * and Chinese pages. Links open in the same WebView, and both the on-screen back button and the
 * back key step back through its history before closing the activity.
 */
package mobile.songzh.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import mobile.songzh.network.NetworkAvailable;

public class MyWebView extends NetworkAvailable {
    private WebView webview;
    private String url;
    private Bundle bundle;
    private TextView mywebview_title;
    private Button button_list_back, button_mywebview_language;
    /**
     * 0 while the Chinese page is shown and 1 while the English page is; each press of the
     * language button flips it and loads the other page.
     */
    private int languageType = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sz_mywebview);
        button_list_back = (Button) findViewById(R.id.button_mywebview_back);
        button_mywebview_language = (Button) findViewById(R.id.button_mywebview_language);
        mywebview_title = (TextView) findViewById(R.id.mywebview_title);
        webview = (WebView) findViewById(R.id.webView_all);
        bundle = getIntent().getExtras();
        if (bundle != null) {
            url = bundle.getString("url");
            mywebview_title.setText(bundle.getString("title"));
        } else {
            // The language toggle is shown only in this no-extras case, because it switches
            // between the two event pages.
            button_mywebview_language.setVisibility(View.VISIBLE);
            url = System.getProperty("songzh.web", "http://203.0.113.10:9080") + "/event-zh-CN.html";
        }

        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setPluginsEnabled(true);
        webview.loadUrl(url);

        button_list_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Steps back through page history first and closes the activity only when there is
                // none.
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    finish();
                }
            }
        });

        button_mywebview_language.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (languageType == 0) {
                    languageType = 1;
                    webview.loadUrl(System.getProperty("songzh.web", "http://203.0.113.10:9080") + "/event-en.html");
                    // The button background switches to show the language the next press will
                    // load.
                    button_mywebview_language.setBackgroundResource(R.drawable.translation_cn);
                } else {
                    languageType = 0;
                    webview.loadUrl(System.getProperty("songzh.web", "http://203.0.113.10:9080") + "/event-zh-CN.html");
                    button_mywebview_language.setBackgroundResource(R.drawable.translation);
                }
            }
        });

        webview.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) { //  重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边  
                view.loadUrl(url);
                return true;
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With no history, back finishes the activity directly and still passes the event on to
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            //如果拦截BACK键的话，则不去执行默认操作   
            webview.goBack();
            return true;
        } else {
            //如果没有拦截，则去执行默认操作；只有返回键关闭本页
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
            }
            return super.onKeyDown(keyCode, event);
        }
    }

}
