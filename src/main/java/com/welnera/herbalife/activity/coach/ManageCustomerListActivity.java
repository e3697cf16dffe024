/*
 * Shows a coach's customers grouped into teams. The coach can check which customers to show
 * elsewhere, and can edit a customer's remark, move the customer to another team or delete the
 * customer. The list is fetched from the server when the screen is created. Every server reply
 * arrives in the single httpListener, which either rebuilds mCustomerListAdapter or patches it.
 * That adapter is the only holder of the teams that the click handlers read and that other screens
 * receive through the app-wide activity parameter slot. While this screen is paused, a receiver
 * listens for broadcasts from those screens and either updates the checked ids or fetches the list
 * again.
 */
package com.welnera.herbalife.activity.coach;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welnera.herbalife.R;
import com.welnera.herbalife.STApp;
import com.welnera.herbalife.activity.BaseActivity;
import com.welnera.herbalife.activity.account.Register1Activity;
import com.welnera.herbalife.activity.user.UserInfoActivity;
import com.welnera.herbalife.adapter.CustomerListAdapter;
import com.welnera.herbalife.config.GlobalVariables;
import com.welnera.herbalife.model.CustomerTeamEntity;
import com.welnera.herbalife.model.UserInfoEntity;
import com.welnera.herbalife.newdb.HerbalifeDbService;
import com.welnera.herbalife.web.interfaces.AddRemarkInterface;
import com.welnera.herbalife.web.interfaces.DeleteCustomerInterface;
import com.welnera.herbalife.web.interfaces.GetCustomerInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.widget.dialog.InputNameDialog;

import java.util.List;

public class ManageCustomerListActivity extends BaseActivity {

    /**
     * Tappable rows of the layout, registered in initView so that taps reach onClick, where each
     * one opens a different screen.
     */
    private LinearLayout cSearch, cGuestLayout, cAddLayout, cHelpLayout,
            cTeamLayout;

    private ListView cListView;

    /**
     * Null until the first fetch succeeds; onClick and onTitleRightPressed check for that before
     * reading it.
     */
    private CustomerListAdapter mCustomerListAdapter;

    private ManageCustomerListChangeReceiver manageCustomerListChangeReceiver;

    /**
     * Customer whose remark is being edited. Its remark is already set to the new text while the
     * request runs, and both remark callbacks read it.
     */
    private UserInfoEntity mCtrlUserInfo;

    /** The remark the edited customer had, put back if the server refuses the new one. */
    private String mOldRemark;

    /**
     * One listener serves every request this screen sends, including the list reloads started
     * after a delete or a broadcast; each override handles the reply to one request type.
     */
    HttpListener httpListener = new HttpListener() {
        @Override
        public void getCustomerSuccess(final List<CustomerTeamEntity> customerTeamEntities) {
            dismissLoadingDialog();
            // A new adapter replaces the old one on every fetch, so the checks are taken again
            // from the app's stored show list rather than carried over from the previous adapter.
            mCustomerListAdapter = new CustomerListAdapter(ManageCustomerListActivity.this,
                    customerTeamEntities);
            mCustomerListAdapter.setSelectedUser(STApp.getApp().getShowUserList());
            cListView.setAdapter(mCustomerListAdapter);
            // Writing every user of every team to the local database runs on a background thread
            // so that the UI thread is not held up by the writes.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (CustomerTeamEntity customerTeamEntity : customerTeamEntities) {
                        for (UserInfoEntity userInfoEntity : customerTeamEntity.getUsers()) {
                            HerbalifeDbService.getInstance().saveUserInfoEntity(userInfoEntity);
                        }
                    }
                }
            }).start();
        }

        @Override
        public void getCustomerFail(int code, String message) {
            dismissLoadingDialog();
            showExceptionMessage(message);
        }

        @Override
        public void addRemarkSuccess() {
            dismissLoadingDialog();
            // Searches all teams for the edited customer's id, puts mCtrlUserInfo at the first
            // match, refreshes the rows, then returns so that later teams are not searched.
            for (CustomerTeamEntity customerTeamEntity : mCustomerListAdapter.getTeam()) {
                for (int position = 0; position < customerTeamEntity.getUsers().size(); position++) {
                    if (customerTeamEntity.getUsers().get(position).getId() == mCtrlUserInfo
                            .getId()) {
                        customerTeamEntity.getUsers().set(position, mCtrlUserInfo);
                        mCustomerListAdapter.notifyDataSetChanged();
                        // The updated customer is saved to the local database off the UI thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                HerbalifeDbService.getInstance().saveUserInfoEntity(mCtrlUserInfo);
                            }
                        }).start();
                        return;
                    }
                }
            }
        }

        @Override
        public void addRemarkFail(int code, String message) {
            dismissLoadingDialog();
            showExceptionMessage(message);
            // The remark was changed before the request was sent, so a refusal puts the previous
            // text back and redraws the rows.
            mCtrlUserInfo.setCoachremark(mOldRemark);
            mCustomerListAdapter.notifyDataSetChanged();
        }

        @Override
        public void deleteCustomerSuccess(int id) {
            // The loading dialog is left up here: the list reload started below dismisses it in
            // getCustomerSuccess or getCustomerFail.
            showExceptionMessage("删除用户成功");
            HerbalifeDbService.getInstance().deleteUserInfo(id);
            // Passes null for this id to the app-wide show list, so that the deleted customer's
            // entry there is cleared along with the local database record.
            STApp.getApp().setShowUserList(id, null);
            // Fetches the whole list again, so the deleted customer disappears from the rebuilt
            // adapter.
            GetCustomerInterface ci = new GetCustomerInterface(
                    ManageCustomerListActivity.this, httpListener);
            ci.request();
        }

        @Override
        public void deleteCustomerFail(int code, String message) {
            dismissLoadingDialog();
            showExceptionMessage(message);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_customer);
        setTitle(R.string.settings_manage_account);
        setRightTitleEnable(true, "确认");
        // Dismissed by getCustomerSuccess or getCustomerFail, whichever answers the request below.
        showLoadingDialog(getText(R.string.net_get).toString());
        GetCustomerInterface ci = new GetCustomerInterface(this, httpListener);
        ci.request();
    }

    @Override
    protected void initView() {
        cSearch = (LinearLayout) findViewById(R.id.activity_manage_customer_search);
        cGuestLayout = (LinearLayout) findViewById(R.id.activity_manage_customer_guest);
        cAddLayout = (LinearLayout) findViewById(R.id.activity_manage_customer_add);
        cHelpLayout = (LinearLayout) findViewById(R.id.activity_manage_customer_help);
        cTeamLayout = (LinearLayout) findViewById(R.id.activity_manage_customer_team);
        cListView = (ListView) findViewById(R.id.activity_manage_customer_list);

        cListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // A team title row flips that team's expanded flag, which getTeamShow keeps by
                // group id, and the redraw then shows or hides the team's members. A member row
                // opens that customer's profile by id.
                if (mCustomerListAdapter.getItemViewType(position) == CustomerListAdapter.CUSTOMER_LIST_TEAM_TITLE) {
                    if (mCustomerListAdapter.getTeamShow().get(
                            ((CustomerTeamEntity) mCustomerListAdapter.getItem(position))
                                    .getGroupid())) {
                        mCustomerListAdapter.getTeamShow().put(
                                ((CustomerTeamEntity) mCustomerListAdapter.getItem(position))
                                        .getGroupid(), false);
                    } else {
                        mCustomerListAdapter.getTeamShow().put(
                                ((CustomerTeamEntity) mCustomerListAdapter.getItem(position))
                                        .getGroupid(), true);
                    }
                    mCustomerListAdapter.notifyDataSetChanged();
                } else if (mCustomerListAdapter.getItemViewType(position) == CustomerListAdapter.CUSTOMER_LIST_TEAM_MEMBER) {
                    Intent intent = new Intent(ManageCustomerListActivity.this,
                            UserInfoActivity.class);
                    intent.putExtra("intent_extra_user_id", ((UserInfoEntity) mCustomerListAdapter.getItem(position)).getId());
                    startActivity(intent);
                }
            }
        });

        cListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view,
                                           final int position, long l) {

                // Title rows get no menu, but the long press is still consumed by returning true,
                // so no click follows and the team is not toggled.
                if (mCustomerListAdapter.getItemViewType(position) == CustomerListAdapter.CUSTOMER_LIST_TEAM_TITLE) {

                } else if (mCustomerListAdapter.getItemViewType(position) == CustomerListAdapter.CUSTOMER_LIST_TEAM_MEMBER) {
                    // Menu indexes 0, 1 and 2 match the switch cases below: remark, move, delete.
                    String[] items = {"备注", "移动", "删除用户"};
                    final AlertDialog.Builder builder = new AlertDialog.Builder(
                            ManageCustomerListActivity.this, R.style.whiteDialog);
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            switch (i) {
                                case 0:
                                    // The remark dialog is filled with the current remark before
                                    // it is shown; empty input sends nothing.
                                    final InputNameDialog inputNameDialog = new InputNameDialog(
                                            ManageCustomerListActivity.this,
                                            R.style.ActivityDialogStyle);
                                    inputNameDialog
                                            .setInputNameDialogClick(new InputNameDialog.InputNameDialogClick() {
                                                @Override
                                                public void ok() {
                                                    inputNameDialog.dismiss();
                                                    if (!TextUtils.isEmpty(inputNameDialog.getInput())) {
                                                        // The customer and the old remark are stored before
                                                        // the change so that addRemarkFail can restore it.
                                                        // The row position is the one captured at the long
                                                        // press, so the list must not change while the
                                                        // dialog is open.
                                                        mCtrlUserInfo = (UserInfoEntity) mCustomerListAdapter.getItem(position);
                                                        mOldRemark = mCtrlUserInfo.getCoachremark();
                                                        mCtrlUserInfo.setCoachremark(inputNameDialog.getInput());
                                                        showLoadingDialog(getText(R.string.net_commit)
                                                                .toString());
                                                        AddRemarkInterface ari = new AddRemarkInterface(
                                                                ManageCustomerListActivity.this,
                                                                httpListener);
                                                        ari.request(((UserInfoEntity) mCustomerListAdapter
                                                                .getItem(position)).getId(),
                                                                inputNameDialog.getInput());
                                                    }
                                                }

                                                @Override
                                                public void cancel() {
                                                    inputNameDialog.dismiss();
                                                }
                                            });
                                    inputNameDialog.setInput(((UserInfoEntity) mCustomerListAdapter
                                            .getItem(position)).getCoachremark());
                                    inputNameDialog.show();
                                    break;
                                case 1:
                                    Intent intent = new Intent(
                                            ManageCustomerListActivity.this,
                                            SelectTeamActivity.class);//选择分组
                                    // Finds the team that holds this customer so that
                                    // SelectTeamActivity can preselect it. The break leaves only
                                    // the inner loop, so the search goes on through the remaining
                                    // teams.
                                    int uid = ((UserInfoEntity) mCustomerListAdapter.getItem(position)).getId();
                                    for (CustomerTeamEntity customerTeamEntity : mCustomerListAdapter.getTeam()) {
                                        for (UserInfoEntity userInfoEntity : customerTeamEntity.getUsers()) {
                                            if (userInfoEntity.getId() == uid) {
                                                intent.putExtra(
                                                        "intent_extra_customer_team_id",
                                                        customerTeamEntity.getGroupid());
                                                break;
                                            }
                                        }
                                    }
                                    intent.putExtra(
                                            "intent_extra_customer_id",
                                            ((UserInfoEntity) mCustomerListAdapter
                                                    .getItem(position)).getId());
                                    // The team list is handed over through the app-wide slot,
                                    // which SelectTeamActivity reads and clears in initView. After
                                    // a move, that screen broadcasts
                                    // action_broadcast_show_team_list, and the receiver here
                                    // reloads the list.
                                    STApp.getApp().setActivityParameterObject(
                                            mCustomerListAdapter.getTeam());
                                    startActivity(intent);
                                    break;
                                case 2:
                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                                            ManageCustomerListActivity.this, R.style.whiteDialog);
                                    // A confirmation step; only the positive button sends the
                                    // delete request.
                                    alertDialog.setMessage("您将与客户中断管理关系，并清除手机中该客户的所有记录");
                                    alertDialog.setTitle("提示");
                                    alertDialog.setNegativeButton("取消",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                    alertDialog.setPositiveButton("删除",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                    dialog.dismiss();
                                                    // Dismissed by deleteCustomerFail or, after a
                                                    // success, by the list reload.
                                                    showLoadingDialog(getText(R.string.net_commit)
                                                            .toString());
                                                    DeleteCustomerInterface dci = new DeleteCustomerInterface(
                                                            ManageCustomerListActivity.this,
                                                            httpListener);
                                                    dci.request(((UserInfoEntity) mCustomerListAdapter
                                                            .getItem(position)).getId());
                                                }
                                            });
                                    alertDialog.create().show();
                                    break;
                            }
                        }
                    });
                    builder.create().show();
                }
                return true;
            }
        });

        registerClickListener(cSearch, cGuestLayout, cAddLayout, cHelpLayout, cTeamLayout);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_manage_customer_search:
                // Until the list has loaded there are no customers to search.
                if (mCustomerListAdapter == null) {
                    break;
                }
                // The search screen gets the teams through the shared slot and the checked ids as
                // one extra. It answers through the action_broadcast_show_select broadcast.
                STApp.getApp().setActivityParameterObject(mCustomerListAdapter.getTeam());
                Intent searchIntent = new Intent(ManageCustomerListActivity.this, CustomerSearchActivity.class);
                searchIntent.putExtra("intent_extra_show_select_list",mCustomerListAdapter.getSelectedUserId());
                startActivity(searchIntent);
                break;
            case R.id.activity_manage_customer_guest:
                startActivity(new Intent(ManageCustomerListActivity.this,
                        GuestActivity1.class));
                break;
            case R.id.activity_manage_customer_add:
                startActivity(new Intent(ManageCustomerListActivity.this,
                        AddNewActivity.class));
                break;
            case R.id.activity_manage_customer_help:
                Intent intent = new Intent(ManageCustomerListActivity.this, Register1Activity.class);
                intent.putExtra("xiezhu", true);
                startActivity(intent);
                break;
            case R.id.activity_manage_customer_team:
                // Until the list has loaded there are no teams to arrange.
                if (mCustomerListAdapter == null) {
                    break;
                }
                STApp.getApp().setActivityParameterObject(mCustomerListAdapter.getTeam());
                Intent ctrlIntent = new Intent(this,
                        TeamCtrlActivity.class);
                startActivity(ctrlIntent);
                break;
        }
    }

    @Override
    protected void onTitleRightPressed() {
        // At most 11 customers may be checked. With 12 or more, the selection is not saved and the
        // screen stays open. Before the list has loaded there is no selection to save, and the
        // screen just closes.
        if (mCustomerListAdapter == null) {
            finish();
        } else if (mCustomerListAdapter.getSelectedUser().size() > GlobalVariables.MAIN_SHOW_MAX_SIZE) {
            showExceptionMessage("超过选择上限,去掉一些吧");
        } else {
            STApp.getApp().setShowUserList(mCustomerListAdapter.getSelectedUser());
            finish();
        }
        // Runs in every branch, including after finish has been called.
        super.onTitleRightPressed();
    }

    @Override
    protected void onPause() {
        // The receiver is registered on pause and unregistered on resume. It therefore hears
        // broadcasts only while another screen, such as search or team selection, is in front. One
        // instance is kept so that the same object can be unregistered.
        if (manageCustomerListChangeReceiver == null) {
            manageCustomerListChangeReceiver = new ManageCustomerListChangeReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_broadcast_show_select");
        intentFilter.addAction("action_broadcast_show_team_list");
        registerReceiver(manageCustomerListChangeReceiver, intentFilter);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // On the first resume nothing has been registered yet, and the null check skips it.
        if (manageCustomerListChangeReceiver != null) {
            unregisterReceiver(manageCustomerListChangeReceiver);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // A pause always comes before destroy, so the receiver is normally registered here. The
        // catch absorbs the exception Android throws for unregistering a receiver that is not
        // registered.
        try {
            if (manageCustomerListChangeReceiver != null) {
                unregisterReceiver(manageCustomerListChangeReceiver);
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * Handles the two actions registered in onPause.
     */
    public class ManageCustomerListChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action_broadcast_show_select")) {
                // The checked ids arrive as a single string from the search screen and are handed
                // to the adapter as they are.
                String selectId = intent.getStringExtra("intent_extra_show_select_list");
                mCustomerListAdapter.setSelectedUserId(selectId);
            } else if (intent.getAction().equals("action_broadcast_show_team_list")) {
                // Sent by SelectTeamActivity after a move. The reload rebuilds the adapter and
                // shows no loading dialog of its own.
                GetCustomerInterface ci = new GetCustomerInterface(
                        ManageCustomerListActivity.this, httpListener);
                ci.request();
            }
        }
    }

}
