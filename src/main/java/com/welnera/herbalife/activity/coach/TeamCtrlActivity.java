/*
 * Lets the user manage customer groups: the default group sits in a fixed header row, and the
 * other groups are in a drag-sort list where they can be renamed, added, deleted and reordered.
 * mTeam holds every group, while the adapter holds only the names of mTeam[1..], so adapter row r
 * always stands for mTeam[r + 1]. Add, rename and delete each send a request through the shared
 * httpListener, and only its success callbacks change mTeam and the rows. Reordering changes mTeam
 * locally; the confirm button then sends the full id order and closes the screen once that
 * succeeds.
 */
package com.welnera.herbalife.activity.coach;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnera.herbalife.R;
import com.welnera.herbalife.STApp;
import com.welnera.herbalife.activity.BaseActivity;
import com.welnera.herbalife.model.CustomerTeamEntity;
import com.welnera.herbalife.web.interfaces.AddTeamInterface;
import com.welnera.herbalife.web.interfaces.DeleteTeamInterface;
import com.welnera.herbalife.web.interfaces.EditTeamNameInterface;
import com.welnera.herbalife.web.interfaces.SortTeamInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.widget.dialog.InputTeamDialog;
import com.welnera.herbalife.widget.dslv.DragSortListView;

import java.util.ArrayList;

/**
 * 分组管理
 */
public class TeamCtrlActivity extends BaseActivity implements DragSortListView.RemoveListener, DragSortListView.DropListener {

    private LinearLayout cAddNew;
    private DragSortListView cListView;
    private ArrayAdapter<String> mTeamCtrlAdapter;
    /**
     * Every group in display order, with the default group at index 0; drop, add and delete keep
     * it aligned with the adapter rows.
     */
    private ArrayList<CustomerTeamEntity> mTeam;
    private TextView cHeaderName;
    private ImageView cHeaderSort;
    /**
     * Name from the latest add request; addTeamSuccess pairs it with the id the server returns.
     */
    private String mNewTeamName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Recreated, the screen finds the shared slot empty, so its saved groups go back there.
        if (savedInstanceState != null) {
            STApp.getApp().setActivityParameterObject(savedInstanceState.getSerializable("team_list"));
        }
        setContentView(R.layout.activity_team_ctrl);
        setTitle(getString(R.string.coach_team_ctrl));
        setRightTitleEnable(true, "确认");
        setLeftTitleEnable(false);
        // Layout, title and title buttons are set up before the base class runs its own onCreate.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        cAddNew = (LinearLayout) findViewById(R.id.activity_team_ctrl_new);
        cListView = (DragSortListView) findViewById(R.id.activity_team_ctrl_list);

        // Shallow copy of the list handed over by the caller (or saved before a recreation); the
        // shared parameter is cleared right after. Index 0 must exist and is always the default
        // group.
        mTeam = (ArrayList) ((ArrayList) STApp.getApp().getActivityParameterObject()).clone();
        STApp.getApp().clearActivityParameterObject();
        View headerView = LayoutInflater.from(this).inflate(R.layout.item_team_ctrl, null);
        cHeaderName = (TextView) headerView.findViewById(R.id.item_team_ctrl_name);
        cHeaderSort = (ImageView) headerView.findViewById(R.id.item_team_ctrl_sort);
        // The header is the default group, so it gets no delete icon.
        headerView.findViewById(R.id.item_team_ctrl_delete).setVisibility(View.INVISIBLE);
        cHeaderName.setText(mTeam.get(0).getGroupname());
        // The header's drag icon only shows a warning; dragging works on adapter rows, not on the
        // header.
        cHeaderSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExceptionMessage("默认分组不可移动");
            }
        });
        // The header is added before setAdapter, which ListView on older Android releases
        // requires.
        cListView.addHeaderView(headerView);

        ArrayList<String> list = new ArrayList<>();
        // Starts at 1 because mTeam[0] is already shown in the header.
        for (int i = 1; i < mTeam.size(); i++) {
            list.add(mTeam.get(i).getGroupname());
        }
        // Rows reuse the header's layout, and only the name TextView is filled from the list.
        mTeamCtrlAdapter = new ArrayAdapter<>(this, R.layout.item_team_ctrl, R.id.item_team_ctrl_name, list);
        cListView.setAdapter(mTeamCtrlAdapter);
        cListView.setDropListener(this);
        cListView.setRemoveListener(this);
        cListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Position counts the header, so 0 is the default group. Any other position p maps
                // straight to mTeam[p], because adapter item p - 1 is mTeam[p].
                if (position == 0) {
                    showExceptionMessage("默认分组不可修改组名");
                } else {
                    final InputTeamDialog inputTeamDialog = new InputTeamDialog(TeamCtrlActivity.this, R.style.ActivityDialogStyle);
                    inputTeamDialog.setInputTeamDialogClick(new InputTeamDialog.InputTeamDialogClick() {
                        @Override
                        public void ok() {
                            inputTeamDialog.dismiss();
                            // Blank input closes the dialog without sending anything.
                            if (!TextUtils.isEmpty(inputTeamDialog.getInput())) {
                                showLoadingDialog(getText(R.string.net_commit).toString());
                                EditTeamNameInterface editTeamNameInterface = new EditTeamNameInterface(TeamCtrlActivity.this, httpListener);
                                // mTeam and the rows keep the old name until editTeamNameSuccess
                                // reports the change.
                                editTeamNameInterface.request(mTeam.get(position).getGroupid(), inputTeamDialog.getInput());
                            }
                        }

                        @Override
                        public void cancel() {
                            inputTeamDialog.dismiss();
                        }
                    });
                    // The dialog opens prefilled with the current name.
                    inputTeamDialog.setInput(mTeam.get(position).getGroupname());
                    inputTeamDialog.show();
                }
            }
        });

        // The onClick below handles this view's id and opens the add dialog.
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
        // Same key that onCreate reads back after a recreation.
        outState.putSerializable("team_list", mTeam);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_team_ctrl_new:
                final InputTeamDialog inputTeamDialog = new InputTeamDialog(this, R.style.ActivityDialogStyle);
                inputTeamDialog.setInputTeamDialogClick(new InputTeamDialog.InputTeamDialogClick() {
                    @Override
                    public void ok() {
                        inputTeamDialog.dismiss();
                        if (!TextUtils.isEmpty(inputTeamDialog.getInput())) {
                            showLoadingDialog(getText(R.string.net_commit).toString());
                            AddTeamInterface addTeamInterface = new AddTeamInterface(TeamCtrlActivity.this, httpListener);
                            addTeamInterface.request(inputTeamDialog.getInput());
                            // The name is kept so addTeamSuccess can build the new entity, since
                            // that callback receives only the id.
                            mNewTeamName = inputTeamDialog.getInput();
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
        ArrayList<Integer> idList = new ArrayList<>();
        // The id list follows mTeam order, including the default group at its head, so the server
        // gets the order shown on screen.
        for (CustomerTeamEntity item : mTeam) {
            idList.add(item.getGroupid());
        }
        SortTeamInterface sortTeamInterface = new SortTeamInterface(TeamCtrlActivity.this, httpListener);
        sortTeamInterface.request(idList);
        super.onTitleRightPressed();
    }

    @Override
    public void remove(final int position) {
        // The code treats position as an adapter row, so the group is mTeam[position + 1]. A group
        // that still has users needs confirmation first; one with a null or empty user list is
        // deleted at once.
        if (mTeam.get(position + 1).getUsers() != null && mTeam.get(position + 1).getUsers().size() != 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.whiteDialog);
            builder.setTitle("删除群组");
            builder.setMessage("删除该组后，组内的客户将移至默认分组。");
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Cancelling only redraws the list from the unchanged adapter, so the row that
                    // was removed shows again.
                    mTeamCtrlAdapter.notifyDataSetChanged();
                }
            });
            builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    showLoadingDialog(getText(R.string.net_commit).toString());
                    DeleteTeamInterface deleteTeamInterface = new DeleteTeamInterface(TeamCtrlActivity.this, httpListener);
                    deleteTeamInterface.request(mTeam.get(position + 1).getGroupid());
                }
            });
            builder.create().show();
        } else {
            showLoadingDialog(getText(R.string.net_commit).toString());
            DeleteTeamInterface deleteTeamInterface = new DeleteTeamInterface(TeamCtrlActivity.this, httpListener);
            deleteTeamInterface.request(mTeam.get(position + 1).getGroupid());
        }
    }

    @Override
    public void drop(int from, int to) {
        // Rows from and to map to mTeam[from + 1] and mTeam[to + 1]. Example: with mTeam [D, A, B,
        // C], drop(0, 2) removes A to give [D, B, C], then inserts it at 3 to give [D, B, C, A].
        // drop(2, 0) removes C to give [D, A, B], then inserts it at 1 to give [D, C, A, B].
        if (from != to) {
            CustomerTeamEntity customerTeamEntity = mTeam.get(from + 1);
            mTeam.remove(from + 1);
            if (from > to) {
                mTeam.add(to + 1, customerTeamEntity);
            } else {
                mTeam.add(to + 1, customerTeamEntity);
            }
            ArrayList<String> list = new ArrayList<>();
            for (int i = 1; i < mTeam.size(); i++) {
                list.add(mTeam.get(i).getGroupname());
            }
            // The adapter is refilled from mTeam, so its rows match the new order.
            mTeamCtrlAdapter.clear();
            mTeamCtrlAdapter.addAll(list);
        }
    }

    /**
     * One listener serves the add, delete, sort and rename requests. Each callback first closes
     * the loading dialog that was opened when its request was sent.
     */
    HttpListener httpListener = new HttpListener() {
        @Override
        public void addTeamSuccess(int id) {
            dismissLoadingDialog();
            CustomerTeamEntity customerTeamEntity = new CustomerTeamEntity();
            customerTeamEntity.setGroupid(id);
            customerTeamEntity.setGroupname(mNewTeamName);
            // The group is appended to both mTeam and the adapter, which keeps row r matched to
            // mTeam[r + 1].
            mTeam.add(customerTeamEntity);
            mTeamCtrlAdapter.add(mNewTeamName);
            mTeamCtrlAdapter.notifyDataSetChanged();

            Intent intent = new Intent();
            // Add, delete and sort all send this same broadcast after a success.
            intent.setAction("action_broadcast_show_team_list");
            sendBroadcast(intent);
        }

        @Override
        public void addTeamFail(int errorCode, String message) {
            dismissLoadingDialog();
            showExceptionMessage(message);
        }

        @Override
        public void deleteTeamSuccess(int teamId) {
            dismissLoadingDialog();
            // Starts at 1 since the default group cannot be deleted. Adapter item i - 1 is the row
            // for mTeam[i]; the rows are refilled from mTeam, since removing by name would take the
            // first group of that name.
            for (int i = 1; i < mTeam.size(); i++) {
                if (mTeam.get(i).getGroupid() == teamId) {
                    mTeam.remove(mTeam.get(i));
                    mTeamCtrlAdapter.clear();
                    for (int j = 1; j < mTeam.size(); j++) {
                        mTeamCtrlAdapter.add(mTeam.get(j).getGroupname());
                    }
                    break;
                }
            }

            Intent intent = new Intent();
            intent.setAction("action_broadcast_show_team_list");
            sendBroadcast(intent);
        }

        @Override
        public void deleteTeamFail(int errorCode, String message) {
            dismissLoadingDialog();
            showExceptionMessage(message);
            // The adapter is unchanged after a failed delete, so this redraw brings back the row
            // the user removed.
            mTeamCtrlAdapter.notifyDataSetChanged();
        }

        @Override
        public void sortTeamSuccess() {
            dismissLoadingDialog();
            // The success message is shown through the same method used for errors.
            showExceptionMessage("分组重新排序成功");

            Intent intent = new Intent();
            intent.setAction("action_broadcast_show_team_list");
            sendBroadcast(intent);

            // Only a successful sort closes the screen; on a failure the user stays with the order
            // that was changed locally.
            finish();
        }

        @Override
        public void sortTeamFail(int errorCode, String message) {
            dismissLoadingDialog();
            showExceptionMessage(message);
        }

        @Override
        public void editTeamNameSuccess(int id, String newName) {
            dismissLoadingDialog();
            // The search starts at 0, so a rename of the default group updates the header text
            // instead of the rows.
            for (int i = 0; i < mTeam.size(); i++) {
                if (id == mTeam.get(i).getGroupid()) {
                    mTeam.get(i).setGroupname(newName);
                    if (i == 0) {
                        cHeaderName.setText(newName);
                    } else {
                        // The rows are rebuilt from mTeam so that renamed row r still matches
                        // mTeam[r + 1].
                        ArrayList<String> list = new ArrayList<>();
                        for (int j = 1; j < mTeam.size(); j++) {
                            list.add(mTeam.get(j).getGroupname());
                        }
                        mTeamCtrlAdapter.clear();
                        mTeamCtrlAdapter.addAll(list);
                    }
                    break;
                }
            }
        }

        @Override
        public void editTeamNameFail(int errorCode, String message) {
            dismissLoadingDialog();
            // mTeam is left alone, so the old name stays on screen.
            showExceptionMessage(message);
        }
    };
}
