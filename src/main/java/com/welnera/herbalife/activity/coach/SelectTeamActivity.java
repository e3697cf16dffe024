/*
 * Lets the coach pick an existing team, or create a new one, for one customer, and moves that
 * customer there on the server. The team list arrives through the app-wide activity parameter
 * slot; the customer id and the current team id arrive as intent extras. Confirming sends the move
 * for the selected team. Creating a team first adds it, and addTeamSuccess then moves the customer
 * into the new team's id. A successful move broadcasts action_broadcast_show_team_list, so that
 * the list screen reloads, and then closes this screen.
 */
package com.welnera.herbalife.activity.coach;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.welnera.herbalife.R;
import com.welnera.herbalife.STApp;
import com.welnera.herbalife.activity.BaseActivity;
import com.welnera.herbalife.adapter.TeamListAdapter;
import com.welnera.herbalife.model.CustomerTeamEntity;
import com.welnera.herbalife.web.interfaces.AddCustomerToTeamInterface;
import com.welnera.herbalife.web.interfaces.AddTeamInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.widget.dialog.InputTeamDialog;

import java.util.ArrayList;
import java.util.List;

public class SelectTeamActivity extends BaseActivity {

    private RelativeLayout cAddNew;

    private ListView cListView;

    private TeamListAdapter mTeamListAdapter;

    /**
     * Stays -1 when the caller passes no customer id.
     */
    private int mCustomerId;

    private List<CustomerTeamEntity> mTeam;

    /**
     * Every request shares this listener. A move can be reached in two ways, from confirming or
     * from a newly created team, and both end in the same addCustomerToTeam callbacks.
     */
    HttpListener httpListener = new HttpListener() {
        @Override
        public void addTeamSuccess(int id) {
            //添加用户到分组
            AddCustomerToTeamInterface ctti = new AddCustomerToTeamInterface(SelectTeamActivity.this, httpListener);
            // The id of the team just created becomes the move target. The loading dialog shown in
            // onClick stays up until the move succeeds or fails.
            ctti.request(mCustomerId, id);
        }

        @Override
        public void addTeamFail(int code, String message) {
            dismissLoadingDialog();
            showExceptionMessage(message);
        }

        @Override
        public void addCustomerToTeamSuccess() {
            dismissLoadingDialog();
            showExceptionMessage("移动分组成功");
            Intent intent = new Intent();
            // This broadcast is heard by ManageCustomerListActivity's receiver, which is
            // registered while that screen is paused behind this one and fetches its list again.
            intent.setAction("action_broadcast_show_team_list");
            sendBroadcast(intent);
            finish();
        }

        @Override
        public void addCustomerToTeamFail(int code, String message) {
            dismissLoadingDialog();
            showExceptionMessage(message);
        }
    };

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A recreation finds the shared slot empty, so the teams saved with the state go back there.
        if (savedInstanceState != null) {
            STApp.getApp().setActivityParameterObject(savedInstanceState.getSerializable("team_list"));
        }
        setContentView(R.layout.activity_select_team);
        setTitle(getString(R.string.coach_select_team));
        setRightTitleEnable(true, "确认");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        cAddNew = (RelativeLayout) findViewById(R.id.activity_select_team_new);
        cListView = (ListView) findViewById(R.id.activity_select_team_list);
        // The list was stored by the caller just before starting this screen (or by onCreate from
        // the saved state). It is cleared right after reading, so a later screen cannot pick it up.
        mTeam = (List<CustomerTeamEntity>) STApp.getApp().getActivityParameterObject();
        STApp.getApp().clearActivityParameterObject();
        mTeamListAdapter = new TeamListAdapter(this, mTeam);
        // The team id defaults to 0 when the extra is absent. Any value other than -1 is passed to
        // the adapter as the preselected team.
        int id = getIntent().getIntExtra("intent_extra_customer_team_id", 0);
        mCustomerId = getIntent().getIntExtra("intent_extra_customer_id", -1);
        if (id != -1) {
            mTeamListAdapter.setSelectedTeam(id);
        }
        cListView.setAdapter(mTeamListAdapter);
        cListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A tap only changes the local selection; nothing is sent until the title button
                // is pressed.
                mTeamListAdapter.setSelectedTeam((((CustomerTeamEntity) mTeamListAdapter.getItem(i)).getGroupid()));
                mTeamListAdapter.notifyDataSetChanged();
            }
        });

        registerClickListener(cAddNew);

        super.initView();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list is copied into an ArrayList because putSerializable needs a Serializable value,
        // and the List type does not guarantee one. onCreate puts this copy back into the shared
        // slot.
        outState.putSerializable("team_list", new ArrayList<CustomerTeamEntity>(mTeam));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_select_team_new:
                final InputTeamDialog inputTeamDialog = new InputTeamDialog(this,
                        R.style.ActivityDialogStyle);
                inputTeamDialog.setInputTeamDialogClick(new InputTeamDialog.InputTeamDialogClick() {
                    @Override
                    public void ok() {
                        inputTeamDialog.dismiss();
                        if (!TextUtils.isEmpty(inputTeamDialog.getInput())) {
                            showLoadingDialog(getText(R.string.net_commit).toString());
                            AddTeamInterface ati = new AddTeamInterface(SelectTeamActivity.this, httpListener);
                            ati.request(inputTeamDialog.getInput());
                        }
                    }

                    @Override
                    public void cancel() {
                        inputTeamDialog.dismiss();
                    }
                });
                inputTeamDialog.show();
                break;
        }
    }

    @Override
    protected void onTitleRightPressed() {
        showLoadingDialog(getText(R.string.net_commit).toString());
        AddCustomerToTeamInterface ctti = new AddCustomerToTeamInterface(this, httpListener);
        // Moves the customer to the group id of whichever team the adapter reports as selected,
        // either preselected from the extra or picked by a tap.
        ctti.request(mCustomerId, mTeamListAdapter.getSelectedTeam().getGroupid());
        super.onTitleRightPressed();
    }
}
