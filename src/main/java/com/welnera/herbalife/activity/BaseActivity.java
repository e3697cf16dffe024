/*
 * Base for the app's screens: it registers each activity with the app-wide activity stack on
 * create and removes it on destroy, wraps every subclass layout inside a shared frame with a
 * custom title bar, and forwards title-bar taps to overridable hooks. Subclasses call
 * setContentView, which inflates their layout and then calls initView. initData runs on every
 * onResume, before the framework's own resume. It also keeps one reusable progress dialog and one
 * alert dialog, closing them on pause and destroy, reports page resume and pause to MobclickAgent,
 * and can bind the push client id to the server with a bounded retry.
 */
package com.welnera.herbalife.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.welnera.herbalife.R;
import com.welnera.herbalife.STApp;
import com.welnera.herbalife.util.AndroidUtil;
import com.welnera.herbalife.util.SelfToast;
import com.welnera.herbalife.web.interfaces.BindPushIdInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * activity基类
 *
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
    //回调为数据库
    public static final int CALL_BACK_FROM_DB = 0;
    //回调为网络
    public static final int CALL_BACK_FROM_NET = 1;
    //标题栏
    protected View mTitleBarView;
    //标题栏返回
    protected View mTitleBarBackView;
    //标题栏左侧文字
    protected View mTitleViewLeft;
    //标题栏左侧按钮
    protected View mTitleViewLeftButton;
    //标题栏右侧按钮
    protected Button mTitleViewRightBtn;
    //标题栏右侧图标
    protected ImageView mTitleViewRightImage;
    //toast
    protected SelfToast mToast;
    //activity间跳转
    protected Intent intent;
    /**
     * Set only through requestWindowNoTitle. setContentView reads it, so a value set before that
     * call skips looking up and wiring the title views, while a later call only hides the bar.
     */
    private boolean mIsNoTitle;
    protected TextView mTitleTextView;
    /**
     * Created lazily and reused by both loading-dialog methods; dismissed in onPause.
     */
    protected ProgressDialog progressDialog;
    /**
     * Holds only the dialog from the latest showAlertDialog call, so dismissAlertDialog and
     * onDestroy close just that one.
     */
    protected AlertDialog alertDialog;
    /**
     * Reused across showAlertDialog calls; each call overwrites its message and buttons before
     * creating a new dialog.
     */
    AlertDialog.Builder builder = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached so subclasses can read extras of the launching intent in initView or initData.
        intent = getIntent();
        // Paired with popActivity in onDestroy.
        STApp.getApp().getActivityStackManager().pushActivity(this);

    }

    /**
     * The given layout id is not set directly: the shared base layout is set, and the subclass
     * layout is inflated into its linearlayout_base container, so findViewById sees both the title
     * bar and the subclass views. initView runs last, so subclass views exist only after this
     * call.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.activity_base);
        getLayoutInflater().inflate(layoutResID, (ViewGroup) findViewById(R.id.linearlayout_base));
        //找到自定义的标题栏
        mTitleBarView = findViewById(R.id.layout_widget_title_bar);
        //标题栏左侧返回
        mTitleBarBackView = findViewById(R.id.title_main_layout);
        //标题栏的显示与隐藏
        mTitleBarView.setVisibility(mIsNoTitle ? View.GONE : View.VISIBLE);
        // Title views are looked up only when the bar is shown. With no title they stay null:
        // setTitle checks the flag, but setLeftTitleEnable and both setRightTitleEnable methods
        // use the fields directly, so they need the bar to have been shown here.
        if (!mIsNoTitle){
            mTitleBarView.setVisibility(View.VISIBLE);
            //标题栏左侧部分点击即是返回
            mTitleViewLeft = findViewById(R.id.linearlayout_left);
            //标题栏左侧部分内含textview和图片
            mTitleViewLeftButton = findViewById(R.id.imageview_left);
            mTitleTextView = (TextView) findViewById(R.id.textview_title);
            mTitleViewRightBtn = (Button)findViewById(R.id.btn_title_right);
            //找到标题栏中的分隔符
            mTitleViewRightImage = (ImageView)findViewById(R.id.imageview_right_divider);
            // The right button and the right image both call the same hook, so a subclass
            // overrides onTitleRightPressed once, whichever of the two it enables.
            mTitleViewRightBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onTitleRightPressed();
                }
            });
            //设置点击事件
            mTitleViewRightImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onTitleRightPressed();
                }
            });
            //设置标题栏左侧点击事件
            mTitleViewLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onTitleBackPressed();
                }
            });
            mTitleViewLeft.setVisibility(View.VISIBLE);
            // Copies the activity's current title into the custom title text now that
            // mTitleTextView exists.
            setTitle(getTitle());
        }else{
            mTitleBarView.setVisibility(View.GONE);
        }
        //子类的初始化
        initView();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, not only the first, so subclass initData rebuilds its content each
        // time the screen comes back to the foreground.
        initData();
        super.onResume();
        //友盟统计
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        // Closes a leftover loading dialog so it does not stay up while the activity is paused.
        dismissLoadingDialog();
        super.onPause();
        //友盟统计
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Removes the activity from the app-wide stack and closes the latest alert dialog before
        // the window goes away.
        STApp.getApp().getActivityStackManager().popActivity(this);
        dismissAlertDialog();
        super.onDestroy();
    }

    /**
     * Hook called at the end of setContentView; empty by default.
     */
    protected void initView() {
    }

    /**
     * Hook called from onResume before super.onResume; empty by default.
     */
    protected void initData() {
    }

    /**
     * 用于扩充标题栏空间，插入view
     *
     * @param view
     */
    protected void setWindowTitleMiddle(View view) {
        // Does nothing when the title bar is hidden or view is null.
        if (!mIsNoTitle && view != null) {
            LinearLayout navi_middle = (LinearLayout) findViewById(R.id.linearlayout_middle);
            // Removing first moves a view that was already added to the end instead of adding it
            // twice, which addView would reject because the view already has a parent.
            if (navi_middle.indexOfChild(view) != -1) {
                navi_middle.removeView(view);
            }
            navi_middle.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Guards the no-title case, where mTitleTextView was never looked up.
        if (!mIsNoTitle) {
            mTitleTextView.setText(title);
        }
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    /**
     * 显示异常。
     *
     * @param msg
     */
    protected void showExceptionMessage(String msg) {
        // An empty or null message shows nothing. This string form uses a long toast, while the
        // resource-id form uses a short one.
        if (!TextUtils.isEmpty(msg))
            SelfToast.showToast(BaseActivity.this, msg, Toast.LENGTH_LONG);
    }

    protected void showExceptionMessage(int strId) {
        SelfToast.showToast(BaseActivity.this, strId, Toast.LENGTH_SHORT);
    }

    /**
     * 显示加载对话框
     *
     * @param msg
     */
    protected void showLoadingDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(BaseActivity.this);
            // Outside-touch cancel is set only when the dialog is first created. If
            // showLoadingDialog runs first, a later showNoCancelLoadingDialog reuses that dialog,
            // and an outside touch can still close it; the reverse holds too.
            progressDialog.setCanceledOnTouchOutside(true);
        }
        // An empty or null msg falls back to the exception_busy_loading string.
        progressDialog.setMessage(TextUtils.isEmpty(msg) ? getApplication().getResources().getString(R.string.exception_busy_loading) : msg);
        progressDialog.show();
    }

    protected void showNoCancelLoadingDialog(String msg) {
        // Any exception while creating or showing the dialog is caught and dropped, so the call
        // then shows nothing.
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(BaseActivity.this);
                progressDialog.setCanceledOnTouchOutside(false);
            }
            progressDialog.setMessage(TextUtils.isEmpty(msg) ? getApplication().getResources().getString(R.string.exception_busy_loading) : msg);
            progressDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * 取消加载对话框
     */
    protected void dismissLoadingDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * 显示AlertDialog
     */
    protected void showAlertDialog(String msg, DialogInterface.OnClickListener ok_listener, DialogInterface.OnClickListener cancel_listener) {
        if (builder == null) {
            builder = new AlertDialog.Builder(this);
        }

        // setCancelable(true) lets the back key close the dialog, while outside touches are turned
        // off below. An empty msg falls back to exception_sure_to_retry, and a null listener
        // leaves a button that only closes the dialog.
        builder.setCancelable(true).setMessage(TextUtils.isEmpty(msg) ? getApplication().getResources().getString(R.string.exception_sure_to_retry) : msg)
                .setPositiveButton("确定", ok_listener).setNegativeButton("取消", cancel_listener);
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * 取消AlertDialog
     */
    protected void dismissAlertDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    /**
     * Starts a request parameter map holding only the action key; callers add the rest.
     */
    protected HashMap<String, String> getHttpParams(String action) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("action", action);
        return params;
    }

    /**
     * 设置标题栏背景
     *
     * @param resid
     */
    protected void setTitleBarBackground(int resid) {
        // Does nothing before setContentView, when the title bar has not been found yet.
        if (mTitleBarView != null) {
            mTitleBarView.setBackgroundResource(resid);
        }
    }

    /**
     * 设置标题栏左侧点击是否可用
     *
     * @param enable
     */
    public void setLeftTitleEnable(boolean enable) {
        // INVISIBLE rather than GONE keeps the left area's space, so the title text does not
        // shift.
        mTitleViewLeft.setClickable(enable);
        mTitleViewLeft.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);

    }

    /**
     * 设置标题栏右侧点击是否可用
     *
     * @param enable
     */
    public void setRightTitleEnable(boolean enable, String text) {
        mTitleViewRightBtn.setClickable(enable);
        mTitleViewRightBtn.setText(text);
        mTitleViewRightBtn.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 设置标题栏右侧点击是否可用
     *
     * @param enable
     */
    public void setRightTitleEnable(boolean enable, int imageid) {
        // Same as the text variant, but for the right-side image; INVISIBLE keeps its space in the
        // bar.
        mTitleViewRightImage.setClickable(enable);
        mTitleViewRightImage.setImageResource(imageid);
        mTitleViewRightImage.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 标题栏左侧按键按下
     */
    protected void onTitleBackPressed() {
        // Closes the keyboard, then sends a full down/up back key pair through dispatchKeyEvent.
        // The title back tap therefore goes through the same key handling as the hardware button,
        // including any subclass onBackPressed override.
        AndroidUtil.hideSoftInput(BaseActivity.this, null);
        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * 标题栏右侧按键按下
     */
    protected void onTitleRightPressed() {
    }

    /**
     * 设置没有标题栏
     */
    protected void requestWindowNoTitle(boolean isNoTitle) {
        // Stores the flag for the next setContentView and also shows or hides a bar that was
        // already found. Called with true after setContentView, it leaves the title views wired
        // but hidden.
        mIsNoTitle = isNoTitle;

        if (mIsNoTitle) {
            if (mTitleBarView != null) {
                mTitleBarView.setVisibility(View.GONE);
            }
        } else {
            if (mTitleBarView != null) {
                mTitleBarView.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * 绑定按钮的点击事件
     *
     * @param views
     */
    protected void registerClickListener(View... views) {
        // Every view is routed to this activity's onClick, where subclasses switch on the view id.
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    /**
     * Finishing after starting takes this screen off the back stack, so pressing back on the new
     * screen does not return here.
     */
    public void startActivityFinishCurrent(Intent intent) {
        startActivity(intent);
        finish();
    }

    /**
     * There is one listener per activity, so failCount is shared by every bindPushId call on this
     * instance and is never reset.
     */
    HttpListener httpListener = new HttpListener() {

        int failCount = 0;

        @Override
        public void bindPushIdSuccess(String pushId) {

        }

        @Override
        public void bindPushIdFail(int code, String errorInfo) {
            // Retries while failCount is at most 3. Failures one to three each trigger another
            // request and the fourth ends the chain, so a chain makes at most four requests, and
            // later chains on this instance get no retries.
            failCount++;
            //失败后最多重试3次
            if (failCount <= 3) {
                BaseActivity.this.bindPushId();
            }
        }
    };

    protected void bindPushId() {
        String cid = PushManager.getInstance().getClientid(BaseActivity.this);
        // Nothing is sent unless the push SDK has a client id and a user is logged in. In that
        // case the listener is never called, so no retry follows either.
        if (!TextUtils.isEmpty(cid) && STApp.getApp().isLogin()) {
            BindPushIdInterface bindPushIdInterface = new BindPushIdInterface(BaseActivity.this, httpListener);
            bindPushIdInterface.request(cid);
        }
    }
}
