/*
 * Shows one user's measurement history in two tabbed, paged lists, body-composition scale records
 * and girth (WeiDu) records, and lets the user open, multi-select and delete entries. Each list
 * has its own swipe-refresh layout, adapter, page counter and first-data flag, and mListType
 * decides which list the tab bar, the edit button, the select-all box and the delete button act
 * on. Every network request reports to the single httpListener. Its success callbacks either
 * replace the adapter's list, when the first-data flag is set, or append a page, and they switch
 * load-more off once the item count reaches the server's total. A pull-to-refresh, a tab tap and a
 * finished delete all reset the page to 1 and set the flag before requesting, so the next response
 * rebuilds the list.
 */
package com.welnera.herbalife.activity.display;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnera.herbalife.R;
import com.welnera.herbalife.STApp;
import com.welnera.herbalife.activity.BaseActivity;
import com.welnera.herbalife.adapter.ComponentListAdapter;
import com.welnera.herbalife.adapter.WeiDuListAdapter;
import com.welnera.herbalife.dao.ScaleDetailDao;
import com.welnera.herbalife.model.ScaleListEntity;
import com.welnera.herbalife.model.UserInfoEntity;
import com.welnera.herbalife.model.WeiDuHistoryEntity;
import com.welnera.herbalife.newdb.HerbalifeDbService;
import com.welnera.herbalife.web.interfaces.DeleteRecordInterface;
import com.welnera.herbalife.web.interfaces.DeleteWeiDuInterface;
import com.welnera.herbalife.web.interfaces.GetOneListInterface;
import com.welnera.herbalife.web.interfaces.GetWeiDuListInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;

import java.util.List;

public class HistoryListActivity extends BaseActivity {
    /**
     * Values of mListType and of the intent_history_type extra. Any other value matches no switch
     * case, so tab styling, edit mode, select-all and delete all do nothing.
     */
    public static final int LIST_TYPE_COMPONENT = 0x01;//成分监测
    public static final int LIST_TYPE_WEIDU = 0x02;//维度监测
    /**
     * The two labels the right title button alternates between. mRightString holds the current
     * one, and onTitleRightPressed compares it with these to decide whether to enter or leave edit
     * mode.
     */
    private static final String EDIT_STRING = "编辑";
    private static final String OK_STRING = "完成";
    /**
     * Items per page, sent with every list request. The page index sent is 1 for a fresh load and
     * the last received page plus one for load-more.
     */
    private static final int PAGE_COUNT = 20;
    private int mListType = LIST_TYPE_COMPONENT;
    private int mUserId;
    /**
     * Last page index received for each list. Each success callback overwrites it with the
     * server's page number, and every full reload resets it to 1 before requesting.
     */
    private int mComponentPage = 1;
    private int mWeiDuPage = 1;
    /**
     * While true, the next successful response for that list replaces the adapter contents instead
     * of appending. Every success clears it, so later load-more pages are appended.
     */
    private boolean isComponentFirstNetData = true;
    private boolean isWeiDuFirstNetData = true;

    private LinearLayout cComponentLayout, cWeiDuLayout, cTopLayout, cDeleteLayout;
    private TextView cComponentText, cWeiDuText;
    private ImageView cComponentLine, cWeiDuLine;
    private SwipeRefreshLayout cComponentRefreshLayout,cWeiDuRefreshLayout;
    private RecyclerView cComponentList, cWeiDuList;
    private LinearLayoutManager cComponentLinearLayoutManager, cWeiDuLinearLayoutManager;
    private ComponentListAdapter cComponentAdapter;
    private WeiDuListAdapter cWeiDuAdapter;
    private Button cDeleteBtn;
    private CheckBox cDeleteAll;
    /**
     * Label currently on the right title button. setTopBar and the success callbacks re-apply it
     * whenever the visible list has items.
     */
    private String mRightString = EDIT_STRING;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an intent the defaults stand: the component list and user id 0.
        if(intent != null) {
            mListType = intent.getIntExtra("intent_history_type", LIST_TYPE_COMPONENT);
            mUserId = intent.getIntExtra("intent_extra_user_id", 0);
        }
        setContentView(R.layout.activity_history_list);
        setTitle(R.string.history_list_title);
        // The edit button is enabled at once here. setTopBar and each list response later disable
        // it while the shown list is empty.
        setRightTitleEnable(true, mRightString);
    }

    @Override
    protected void initView() {
        super.initView();
        cTopLayout = (LinearLayout)findViewById(R.id.activity_history_list_top);
        cComponentLayout = (LinearLayout)findViewById(R.id.activity_history_list_top_component);
        cWeiDuLayout = (LinearLayout)findViewById(R.id.activity_history_list_top_weidu);
        cComponentText = (TextView)findViewById(R.id.activity_history_list_top_component_text);
        cWeiDuText = (TextView)findViewById(R.id.activity_history_list_top_weidu_text);
        cComponentLine = (ImageView)findViewById(R.id.activity_history_list_top_component_line);
        cWeiDuLine = (ImageView)findViewById(R.id.activity_history_list_top_weidu_line);
        cDeleteLayout = (LinearLayout)findViewById(R.id.activity_history_list_bottom);
        // The delete bar stays hidden until edit mode is entered from the right title button.
        cDeleteLayout.setVisibility(View.GONE);

        cDeleteAll = (CheckBox)findViewById(R.id.activity_history_list_bottom_select_all);
        cDeleteBtn = (Button)findViewById(R.id.activity_history_list_bottom_delete);

        cComponentList = (RecyclerView)findViewById(R.id.activity_history_list_component);
        cComponentList.setHasFixedSize(true);
        cComponentLinearLayoutManager = new LinearLayoutManager(this);
        cComponentLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        cComponentList.setLayoutManager(cComponentLinearLayoutManager);
        cComponentAdapter = new ComponentListAdapter(this);
        cComponentList.setAdapter(cComponentAdapter);
        cComponentRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.activity_history_list_swipe_refresh_component);
        cComponentRefreshLayout.setColorSchemeResources(R.color.background_green);
        // Item taps open the record's detail screen, and the adapter's load-more hook asks for the
        // page after mComponentPage.
        cComponentAdapter.setRecyclerViewClickItemListener(new ComponentListAdapter.RecyclerViewClickItemListener() {
            @Override
            public void onRecyclerViewClickItemListener(int itemIndex) {
                Intent intent = new Intent(HistoryListActivity.this, ScaleDetailInfoActivity.class);
                intent.putExtra("intent_extra_user_id", mUserId);
                // getId() + "" turns the record id into text for a String extra, together with the
                // user id.
                intent.putExtra("intent_extra_scale_id", cComponentAdapter.getList().get(itemIndex).getId() + "");
                startActivity(intent);
            }

            @Override
            public void onRecyclerViewLoadMore() {
                // The next page is requested, and only the success callback moves the counter on,
                // to the page returned by the server, so a failed request is asked again.
                GetOneListInterface getOneListInterface = new GetOneListInterface(HistoryListActivity.this, httpListener);
                getOneListInterface.request(mUserId, mComponentPage + 1, PAGE_COUNT);
            }
        });
        cComponentRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull rebuilds the list: the flag makes the response replace the adapter
                // contents, and page 1 is asked for again instead of the next page.
                isComponentFirstNetData = true;
                mComponentPage = 1;
                GetOneListInterface getOneListInterface = new GetOneListInterface(HistoryListActivity.this, httpListener);
                getOneListInterface.request(mUserId, mComponentPage, PAGE_COUNT);
            }
        });

        cWeiDuRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.activity_history_list_swipe_refresh_weidu);
        cWeiDuRefreshLayout.setColorSchemeResources(R.color.background_green);
        cWeiDuList = (RecyclerView)findViewById(R.id.activity_history_list_weidu);
        cWeiDuList.setHasFixedSize(true);
        cWeiDuLinearLayoutManager = new LinearLayoutManager(this);
        cWeiDuLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        cWeiDuList.setLayoutManager(cWeiDuLinearLayoutManager);
        cWeiDuAdapter = new WeiDuListAdapter(this);
        cWeiDuList.setAdapter(cWeiDuAdapter);
        cWeiDuAdapter.setRecyclerViewClickItemListener(new WeiDuListAdapter.RecyclerViewClickItemListener() {
            @Override
            public void onRecyclerViewClickItemListener(int itemIndex) {
                // The tapped girth record is handed over as separate extras, its six measurements
                // and its time, rather than by id. fromWeiDuHistoryList marks where the screen was
                // opened from.
                Intent intent = new Intent(HistoryListActivity.this, BodyWeiDataActivity.class);
                intent.putExtra("intent_extra_user_id", mUserId);
                intent.putExtra("fromWeiDuHistoryList", true);
                WeiDuHistoryEntity entity = cWeiDuAdapter.getList().get(itemIndex);
                intent.putExtra("xiongwei", entity.getXiongwei());
                intent.putExtra("yaowei", entity.getYaowei());
                intent.putExtra("tunwei", entity.getTunwei());
                intent.putExtra("biwei", entity.getBiwei());
                intent.putExtra("datuiwei", entity.getDatuiwei());
                intent.putExtra("xiaotuiwei", entity.getXiaotuiwei());
                intent.putExtra("time", entity.getTime());
                startActivity(intent);
            }

            @Override
            public void onRecyclerViewLoadMore() {
                GetWeiDuListInterface getWeiDuListInterface = new GetWeiDuListInterface(HistoryListActivity.this, httpListener);
                // As with the component list, mWeiDuPage only advances in getWeiDuListSuccess, so
                // a failed load-more asks for the same page next time.
                getWeiDuListInterface.request(mUserId, mWeiDuPage + 1, PAGE_COUNT);
            }
        });
        cWeiDuRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same reset as the component refresh, applied to the girth list's counter and
                // flag.
                isWeiDuFirstNetData = true;
                mWeiDuPage = 1;
                GetWeiDuListInterface getWeiDuListInterface = new GetWeiDuListInterface(HistoryListActivity.this, httpListener);
                getWeiDuListInterface.request(mUserId, mWeiDuPage, PAGE_COUNT);
            }
        });
        // Select-all acts only on the list that mListType names. Checking passes true to the
        // adapter's checkAll, and unchecking passes false.
        cDeleteAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switch (mListType) {
                    case LIST_TYPE_COMPONENT:
                        if(isChecked) {
                            cComponentAdapter.checkAll(true);
                        } else {
                            cComponentAdapter.checkAll(false);
                        }
                        break;
                    case LIST_TYPE_WEIDU:
                        if(isChecked) {
                            cWeiDuAdapter.checkAll(true);
                        } else {
                            cWeiDuAdapter.checkAll(false);
                        }
                        break;
                }
            }
        });

        // These are the three views whose ids onClick switches on.
        registerClickListener(cDeleteBtn, cComponentLayout, cWeiDuLayout);
        // Initial load for the starting tab. setTopBar styles it first, then the request is posted
        // to a main-thread Handler, so the spinner and the request run after initView returns.
        // mComponentPage and mWeiDuPage are still 1 from their field values at this point.
        switch (mListType) {
            case LIST_TYPE_COMPONENT:
                setTopBar();
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        cComponentRefreshLayout.setRefreshing(true);
                        isComponentFirstNetData = true;
                        GetOneListInterface getOneListInterface = new GetOneListInterface(HistoryListActivity.this, httpListener);
                        getOneListInterface.request(mUserId, mComponentPage, PAGE_COUNT);
                    }
                });
                break;
            case LIST_TYPE_WEIDU:
                setTopBar();
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        cWeiDuRefreshLayout.setRefreshing(true);
                        isWeiDuFirstNetData = true;
                        GetWeiDuListInterface getWeiDuListInterface = new GetWeiDuListInterface(HistoryListActivity.this, httpListener);
                        getWeiDuListInterface.request(mUserId, mWeiDuPage, PAGE_COUNT);
                    }
                });
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_history_list_top_component:
                // A tap on a tab whose list is already refreshing does nothing, so no second
                // reload starts from here. A tap on the tab already shown still reloads it from
                // page 1.
                if(!cComponentRefreshLayout.isRefreshing()) {
                    mListType = LIST_TYPE_COMPONENT;
                    setTopBar();
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            cComponentRefreshLayout.setRefreshing(true);
                            isComponentFirstNetData = true;
                            mComponentPage = 1;
                            GetOneListInterface getOneListInterface = new GetOneListInterface(HistoryListActivity.this, httpListener);
                            // The list is rebuilt from page 1, as on a pull-to-refresh.
                            getOneListInterface.request(mUserId, mComponentPage, PAGE_COUNT);
                        }
                    });
                }
                break;
            case R.id.activity_history_list_top_weidu:
                // Girth tab: same guard and reset as the component tab, using its own refresh
                // layout, counter and flag.
                if(!cWeiDuRefreshLayout.isRefreshing()) {
                    mListType = LIST_TYPE_WEIDU;
                    setTopBar();
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            cWeiDuRefreshLayout.setRefreshing(true);
                            isWeiDuFirstNetData = true;
                            mWeiDuPage = 1;
                            GetWeiDuListInterface getWeiDuListInterface = new GetWeiDuListInterface(HistoryListActivity.this, httpListener);
                            getWeiDuListInterface.request(mUserId, mWeiDuPage, PAGE_COUNT);
                        }
                    });
                }
                break;
            case R.id.activity_history_list_bottom_delete:
                // Delete sends the ids of checked rows from the visible list. With none checked,
                // or a null id list, only a message is shown and no dialog or request starts.
                // deleteRecordSuccess and deleteRecordFail dismiss the loading dialog shown here.
                List<String> checkIdList;
                DeleteRecordInterface deleteRecordInterface;
                switch (mListType) {
                    case LIST_TYPE_COMPONENT:
                        checkIdList = cComponentAdapter.getCheckId();
                        if(checkIdList == null || checkIdList.size() == 0) {
                            showExceptionMessage("请选择要删除的记录");
                        } else {
                            showLoadingDialog("删除中...");
                            deleteRecordInterface = new DeleteRecordInterface(this, httpListener);
                            deleteRecordInterface.request(checkIdList);
                        }
                        break;
                    case LIST_TYPE_WEIDU:
                        checkIdList = cWeiDuAdapter.getCheckId();
                        if(checkIdList == null || checkIdList.size() == 0) {
                            showExceptionMessage("请选择要删除的记录");
                        } else {
                            showLoadingDialog("删除中...");
                            DeleteWeiDuInterface deleteWeiDuInterface = new DeleteWeiDuInterface(this, httpListener);
                            deleteWeiDuInterface.request(checkIdList);
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Left empty, because the lists are loaded from initView, the tab taps and the listeners.
     */
    @Override
    protected void initData() {
    }

    @Override
    protected void onTitleRightPressed() {
        // Toggles edit mode for the visible list only. Entering shows the delete bar and hides the
        // tab bar, so the list can't be switched while editing; leaving reverses this. Both
        // directions call clearCheckViewList before redrawing, so checks made in one edit session
        // are cleared on the next toggle.
        switch (mListType) {
            case LIST_TYPE_COMPONENT:
                if(mRightString.equals(EDIT_STRING)) {
                    mRightString = OK_STRING;
                    cComponentAdapter.setIsEdit(true);
                    cComponentAdapter.clearCheckViewList();
                    cComponentAdapter.notifyDataSetChanged();
                    cDeleteLayout.setVisibility(View.VISIBLE);
                    cTopLayout.setVisibility(View.GONE);
                } else if(mRightString.equals(OK_STRING)) {
                    mRightString = EDIT_STRING;
                    cComponentAdapter.setIsEdit(false);
                    cComponentAdapter.clearCheckViewList();
                    cComponentAdapter.notifyDataSetChanged();
                    cDeleteLayout.setVisibility(View.GONE);
                    cTopLayout.setVisibility(View.VISIBLE);
                }
                break;
            case LIST_TYPE_WEIDU:
                if(mRightString.equals(EDIT_STRING)) {
                    mRightString = OK_STRING;
                    cWeiDuAdapter.setIsEdit(true);
                    cWeiDuAdapter.clearCheckViewList();
                    cWeiDuAdapter.notifyDataSetChanged();
                    cDeleteLayout.setVisibility(View.VISIBLE);
                    cTopLayout.setVisibility(View.GONE);
                } else if(mRightString.equals(OK_STRING)) {
                    mRightString = EDIT_STRING;
                    cWeiDuAdapter.setIsEdit(false);
                    cWeiDuAdapter.clearCheckViewList();
                    cWeiDuAdapter.notifyDataSetChanged();
                    cDeleteLayout.setVisibility(View.GONE);
                    cTopLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
        // Re-applied after either branch so the button shows the new label. If mRightString
        // matched neither constant, nothing above changed it.
        setRightTitleEnable(true, mRightString);
    }

    /**
     * Styles the tab bar for mListType. The active tab gets green text and its underline, and its
     * refresh layout is the only one shown. The edit button is turned off with an empty label
     * while that list is null or empty, so edit mode can't be entered on an empty list.
     */
    private void setTopBar() {
        switch (mListType) {
            case LIST_TYPE_COMPONENT:
                cComponentText.setTextColor(getResources().getColor(R.color.text_color_history_green));
                cWeiDuText.setTextColor(getResources().getColor(R.color.text_gray));
                cComponentLine.setVisibility(View.VISIBLE);
                cWeiDuLine.setVisibility(View.GONE);
                cComponentRefreshLayout.setVisibility(View.VISIBLE);
                cWeiDuRefreshLayout.setVisibility(View.GONE);
                if(cComponentAdapter.getList() == null || cComponentAdapter.getList().size() <= 0) {
                    setRightTitleEnable(false, "");
                } else {
                    setRightTitleEnable(true, mRightString);
                }
                break;
            case LIST_TYPE_WEIDU:
                cComponentText.setTextColor(getResources().getColor(R.color.text_gray));
                cWeiDuText.setTextColor(getResources().getColor(R.color.text_color_history_green));
                cComponentLine.setVisibility(View.GONE);
                cWeiDuLine.setVisibility(View.VISIBLE);
                cComponentRefreshLayout.setVisibility(View.GONE);
                cWeiDuRefreshLayout.setVisibility(View.VISIBLE);
                if(cWeiDuAdapter.getList() == null || cWeiDuAdapter.getList().size() <= 0) {
                    setRightTitleEnable(false, "");
                } else {
                    setRightTitleEnable(true, mRightString);
                }
                break;
        }
    }

    /**
     * One listener serves every request made here. Each callback pair belongs to one request type
     * and updates its own list, so a response still reaches the right list after the user switches
     * tabs.
     */
    HttpListener httpListener = new HttpListener() {
        @Override
        public void getOneListSuccess(int totalCount, int pageIndex, final List<ScaleListEntity> scaleListEntities) {
            // The page number reported by the server becomes the local counter, which load-more
            // steps past in its next request.
            mComponentPage = pageIndex;
            cComponentRefreshLayout.setRefreshing(false);
            if(isComponentFirstNetData) {//首次网络请求
                cComponentAdapter.setList(scaleListEntities);
                cComponentAdapter.setHasData(true);
                // On a fresh load the stored weight is synced on a background thread. The weight
                // of the first entry of page 1, or 0 when the page is empty, goes into the
                // database row for mUserId. It also goes to whichever in-memory user, login or
                // selected, has that id. Load-more pages never change the weight.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        UserInfoEntity userInfoEntity = HerbalifeDbService.getInstance().loadUserInfoEntity(mUserId);
                        if(scaleListEntities != null && scaleListEntities.size() != 0) {
                            userInfoEntity.setWeight(scaleListEntities.get(0).getWeight());
                        } else {
                            userInfoEntity.setWeight(0);
                        }
                        // The login user is checked first. The selected user is only updated when
                        // the login user has a different id, and neither is touched when both ids
                        // differ.
                        if(STApp.getApp().getLoginUser().getId() == mUserId) {
                            STApp.getApp().getLoginUser().setWeight(userInfoEntity.getWeight());
                        } else if(STApp.getApp().getSelectedUser().getId() == mUserId) {
                            STApp.getApp().getSelectedUser().setWeight(userInfoEntity.getWeight());
                        }
                        HerbalifeDbService.getInstance().saveUserInfoEntity(userInfoEntity);
                    }
                }).start();
            } else {
                // A load-more page is appended after the current items.
                cComponentAdapter.addData(scaleListEntities);
            }
            // An empty list disables the edit button. After a fresh load that returns nothing,
            // load-more stays on because setHasData(true) ran above.
            if(cComponentAdapter.getList() == null || cComponentAdapter.getList().size() <= 0) {
                setRightTitleEnable(false, "");
            } else {
                setRightTitleEnable(true, mRightString);
                // Load-more stops once the number of loaded items equals totalCount as reported by
                // the server. For example, with 45 and pages of 20, the third page brings the
                // count to 45 and turns paging off.
                if(cComponentAdapter.getList().size() == totalCount) {
                    // The test is equality only, so paging stays on whenever the loaded count
                    // differs from totalCount.
                    cComponentAdapter.setHasData(false);
                }
            }
            // Cleared after every success, so the next response for this list is appended unless a
            // reload sets the flag again.
            isComponentFirstNetData = false;
            cComponentAdapter.notifyDataSetChanged();
        }

        @Override
        public void getOneListFail(int responseCode, String message) {
            // The counter and the current items are left as they were, so the same page can be
            // asked for again.
            cComponentRefreshLayout.setRefreshing(false);
            showExceptionMessage(message);
        }

        @Override
        public void getWeiDuListSuccess(int allSize, int curPage, List<WeiDuHistoryEntity> weiDuHistoryEntities) {
            // Mirrors getOneListSuccess for the girth list, with allSize as the total and curPage
            // as the new counter, but without the weight sync. For example, with allSize 30, page
            // 1 brings 20 items and page 2 brings 10, making the count 30 and turning load-more
            // off.
            mWeiDuPage = curPage;
            cWeiDuRefreshLayout.setRefreshing(false);
            if(isWeiDuFirstNetData) {//首次网络请求
                cWeiDuAdapter.setList(weiDuHistoryEntities);
                cWeiDuAdapter.setHasData(true);
            } else {
                cWeiDuAdapter.addData(weiDuHistoryEntities);
            }
            if(cWeiDuAdapter.getList() == null || cWeiDuAdapter.getList().size() <= 0) {
                setRightTitleEnable(false, "");
            } else {
                setRightTitleEnable(true, mRightString);
                if(cWeiDuAdapter.getList().size() == allSize) {
                    cWeiDuAdapter.setHasData(false);
                }
            }
            isWeiDuFirstNetData = false;
            cWeiDuAdapter.notifyDataSetChanged();
        }

        @Override
        public void getWeiDuListFail(int responseCode, String message) {
            // Only the spinner is stopped. mWeiDuPage is unchanged, so the next load-more retries
            // the same page.
            cWeiDuRefreshLayout.setRefreshing(false);
            showExceptionMessage(message);
        }

        @Override
        public void deleteRecordSuccess() {
            dismissLoadingDialog();
            // The tab bar comes back and the button returns to the edit label before the reload.
            // The reload's response then decides whether the button stays enabled.
            mRightString = EDIT_STRING;
            cDeleteLayout.setVisibility(View.GONE);
            cTopLayout.setVisibility(View.VISIBLE);
            setRightTitleEnable(true, mRightString);

            // mListType still names the list the delete started from, because the tab bar stays
            // hidden until the lines above show it again. getCheckId() is read here, before
            // setIsEdit(false), and the ids go to ScaleDetailDao's deleteScaleListById before the
            // list is rebuilt from page 1.
            switch (mListType) {
                case LIST_TYPE_COMPONENT:
                    ScaleDetailDao.getInstance().deleteScaleListById(cComponentAdapter.getCheckId());
                    cComponentAdapter.setIsEdit(false);
                    cComponentAdapter.notifyDataSetChanged();
                    isComponentFirstNetData = true;
                    mComponentPage = 1;
                    GetOneListInterface getOneListInterface = new GetOneListInterface(HistoryListActivity.this, httpListener);
                    getOneListInterface.request(mUserId, mComponentPage, PAGE_COUNT);
                    break;
                case LIST_TYPE_WEIDU:
                    // The girth branch follows the same steps with its own adapter, flag and
                    // counter.
                    ScaleDetailDao.getInstance().deleteScaleListById(cWeiDuAdapter.getCheckId());
                    cWeiDuAdapter.setIsEdit(false);
                    cWeiDuAdapter.notifyDataSetChanged();
                    isWeiDuFirstNetData = true;
                    mWeiDuPage = 1;
                    GetWeiDuListInterface getWeiDuListInterface = new GetWeiDuListInterface(HistoryListActivity.this, httpListener);
                    getWeiDuListInterface.request(mUserId, mWeiDuPage, PAGE_COUNT);
                    break;
            }
        }

        @Override
        public void deleteRecordFail(int responseCode, String message) {
            // On failure, edit mode, the checked rows and the delete bar stay as they were, so the
            // user can press delete again; only the dialog closes and the message is shown.
            dismissLoadingDialog();
            showExceptionMessage(message);
        }
    };
}
