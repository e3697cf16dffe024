/*
 * Shows a fixed instruction web page in an embedded WebView, with JavaScript enabled. Links
 * followed inside the page load in the same view. The back key steps back through the page history
 * before it leaves the activity.
 */
package com.welnera.herbalife.activity.user;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welnera.herbalife.R;
import com.welnera.herbalife.activity.BaseActivity;

public class InstructionActivity extends BaseActivity {

    private WebView cWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instruction);
        requestWindowNoTitle(false);
        setTitle(getString(R.string.settings_instruction));
    }

    @Override
    protected void initView() {
        cWebView = (WebView) findViewById(R.id.activity_instruction_web);
        cWebView.loadUrl("https://api.yunyingyang.com/html/help.html");

        //如果不设置WebViewClient，请求会跳转系统浏览器
        cWebView.setWebViewClient(new WebViewClient(){

            // Loads each clicked link in this WebView and returns true, so the system browser
            // never opens.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //返回true，由webView自己加载新的请求地址
                view.loadUrl(url);
                return true;
            }

        });

        //support javascript
        WebSettings webSettings = cWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        super.initView();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page while the WebView has history. On the first page it falls
        // through to the default handling and closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && cWebView.canGoBack()) {
            cWebView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
