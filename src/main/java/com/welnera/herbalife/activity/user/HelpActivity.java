/*
 * Shows a fixed help-centre web page in an embedded WebView and has a row that opens the
 * instruction screen. Links followed inside the page load in the same WebView. The back key steps
 * back through the page history before it closes the activity.
 */
package com.welnera.herbalife.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.welnera.herbalife.R;
import com.welnera.herbalife.activity.BaseActivity;

public class HelpActivity extends BaseActivity {

    private RelativeLayout instructionLayout;
    private WebView cWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        requestWindowNoTitle(false);
        setTitle(getString(R.string.settings_help));
    }

    @Override
    protected void initView() {
        instructionLayout = (RelativeLayout) findViewById(R.id.activity_help_instruction);
        cWebView = (WebView) findViewById(R.id.activity_help_web);
        cWebView.loadUrl("https://api.yunyingyang.com/html/helpcenter.html");

        //如果不设置WebViewClient，请求会跳转系统浏览器
        cWebView.setWebViewClient(new WebViewClient(){

            // Loads every link in this WebView and returns true, so navigation never leaves the
            // app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //返回true，由webView自己加载新的请求地址
                view.loadUrl(url);
                return true;
            }

        });

          //support javascript
        WebSettings webSettings = cWebView.getSettings();
        // The page's JavaScript runs only because of this setting, since WebView turns it off by
        // default.
        webSettings.setJavaScriptEnabled(true);

        registerClickListener(instructionLayout);
        super.initView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.activity_help_instruction:
                Intent intent = new Intent();
                intent.setClass(this,InstructionActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous web page while there is history. Only on the first page does
        // it reach the default handling and close the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && cWebView.canGoBack()) {
            cWebView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
