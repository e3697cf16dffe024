/*
 * Lets a coach search the customers of all their teams and act on one of the results. initView
 * takes the team list from the app-wide parameter slot and flattens every team's users into one
 * list. It also builds two parallel lists holding each user's pinyin initials and full pinyin, so
 * index i in all three lists is the same user. Each text change rebuilds the results by substring
 * match on the shown name, the initials or the full pinyin. Long-press offers remark, move and
 * delete actions whose server replies return through one shared HttpListener, and leaving the
 * screen broadcasts the selected user ids.
 */
package com.welnera.herbalife.activity.coach;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welnera.herbalife.R;
import com.welnera.herbalife.STApp;
import com.welnera.herbalife.activity.BaseActivity;
import com.welnera.herbalife.activity.user.UserInfoActivity;
import com.welnera.herbalife.adapter.HomeMemberListAdapter;
import com.welnera.herbalife.model.CustomerTeamEntity;
import com.welnera.herbalife.model.UserInfoEntity;
import com.welnera.herbalife.newdb.HerbalifeDbService;
import com.welnera.herbalife.web.interfaces.AddRemarkInterface;
import com.welnera.herbalife.web.interfaces.DeleteCustomerInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.widget.dialog.InputNameDialog;
import com.welnera.library.math.ChineseSpelling;

import java.util.ArrayList;
import java.util.List;

public class CustomerSearchActivity extends BaseActivity {
	private EditText cInput;
	private Button cCancel;
	private ImageButton cClear;
	private ImageButton cSearch;
	private LinearLayout cResultLayout;
	private TextView cResultText;
	private ListView cListView;
	
	private HomeMemberListAdapter mResultAdapter;
	/**
	 * Teams handed in by the caller; kept for saving state and for finding a customer's team when
	 * moving them.
	 */
	private List<CustomerTeamEntity> mTeamInfoList;
	/**
	 * Every user of every team, in team order; mNickFirst and mNickAll hold that user's spellings
	 * at the same index.
	 */
	private List<UserInfoEntity> mUserInfoList;
	private List<String> mNickFirst;//前缀
	private List<String> mNickAll;//全名
	/**
	 * Comma-separated selected user ids, read from the intent here and rebuilt from the adapter
	 * when leaving.
	 */
	private String mSelectId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated screen finds the shared slot empty, so the team list kept in its state goes
		// back there for initView.
		if (savedInstanceState != null) {
			STApp.getApp().setActivityParameterObject(savedInstanceState.getSerializable("team_list"));
		}
		setContentView(R.layout.activity_customer_search);
		requestWindowNoTitle(true);
	}

	@Override
	protected void initData() {
		super.initData();
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Copied into an ArrayList so the list can be stored as a Serializable value under the key
		// onCreate reads back.
		outState.putSerializable("team_list", new ArrayList<CustomerTeamEntity>(mTeamInfoList));
	}

	@Override
	protected void initView() {
		cSearch = (ImageButton) findViewById(R.id.activity_customer_search_btn);
		cClear = (ImageButton) findViewById(R.id.activity_customer_search_clear);
		cCancel = (Button) findViewById(R.id.activity_customer_search_cancel);
		cInput = (EditText) findViewById(R.id.activity_customer_search_text);
		cResultLayout = (LinearLayout) findViewById(R.id.activity_customer_search_result_layout);
		cResultText = (TextView) findViewById(R.id.activity_customer_search_result_text);
		cResultLayout.setVisibility(View.GONE);
		
		cListView = (ListView) findViewById(R.id.activity_customer_search_list);
		mResultAdapter = new HomeMemberListAdapter(this);
		mResultAdapter.setIsShowHead(true);
		cListView.setAdapter(mResultAdapter);
		cClear.setVisibility(View.GONE);
		cInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// An empty query hides the clear button and the result header and empties the list
				// rather than showing every user.
				if(TextUtils.isEmpty(cInput.getText().toString())){
					cClear.setVisibility(View.GONE);
					cResultLayout.setVisibility(View.GONE);
					mResultAdapter.setData(new ArrayList<UserInfoEntity>());
				}
				else{
					cClear.setVisibility(View.VISIBLE);
					cResultLayout.setVisibility(View.VISIBLE);
					// Results are rebuilt from scratch on each change, and the three passes below
					// add matches by shown name, then by initials, then by full pinyin, so name
					// matches come first.
					mResultAdapter.setData(new ArrayList<UserInfoEntity>());
					for(int i=0;i<mUserInfoList.size();i++){
						if(mUserInfoList.get(i).getShowName().indexOf(cInput.getText().toString())>=0){
							// The contains check keeps a user matched by more than one pass from
							// appearing twice.
							if(!mResultAdapter.getData().contains(mUserInfoList.get(i))){
								mResultAdapter.addData(mUserInfoList.get(i));
							}
						}
					}
					for(int i=0;i<mNickFirst.size();i++){
						if(mNickFirst.get(i).indexOf(cInput.getText().toString())>=0){
							// Index i of mNickFirst belongs to the user at index i of
							// mUserInfoList because both are filled in the same loop; typing "zs",
							// for example, matches a user whose initials string is "zs".
							if(!mResultAdapter.getData().contains(mUserInfoList.get(i))){
								mResultAdapter.addData(mUserInfoList.get(i));
							}
						}
					}
					for(int i=0;i<mNickAll.size();i++){
						if(mNickAll.get(i).indexOf(cInput.getText().toString())>=0){
							if(!mResultAdapter.getData().contains(mUserInfoList.get(i))){
								mResultAdapter.addData(mUserInfoList.get(i));
							}
						}
					}
					// The header switches between the no-result label and the result label
					// depending on whether any pass matched.
					if(mResultAdapter.getData().size()==0){
						cResultText.setText("未找到结果");
					}
					else{
						cResultText.setText("搜索结果");
					}
					
					mResultAdapter.notifyDataSetChanged();
				}
			}
		});
		registerClickListener(cSearch, cCancel, cClear);
		
		// The team list is handed over through the app-wide parameter slot (or put back there from
		// the saved state in onCreate). It is cleared right away so a later screen cannot pick up
		// the stale object.
		mTeamInfoList = (List<CustomerTeamEntity>) STApp.getApp().getActivityParameterObject();
		STApp.getApp().clearActivityParameterObject();
		
		mUserInfoList = new ArrayList<UserInfoEntity>();
		mNickFirst = new ArrayList<String>();
		mNickAll = new ArrayList<String>();
		// One entry is added per user per team, and the two spelling lists grow in step with it.
		for(CustomerTeamEntity customerTeamEntity:mTeamInfoList){
			for(UserInfoEntity userInfoEntity:customerTeamEntity.getUsers()){
				mUserInfoList.add(userInfoEntity);
				String firstStr = "";
				String pinyinStr = "";
				// Each character of the shown name is spelled on its own; if getSpelling returned
				// "zhang" and "san" for a two-character name, pinyinStr would become "zhangsan"
				// and firstStr "zs", the first letter of each spelling.
				for(int i=0;i<userInfoEntity.getShowName().length();i++){
					pinyinStr += ChineseSpelling.getInstance().getSpelling(userInfoEntity.getShowName().substring(i,i+1));
					firstStr += ChineseSpelling.getInstance().getSpelling(userInfoEntity.getShowName().substring(i,i+1)).substring(0,1);
				}
				mNickFirst.add(firstStr);
				mNickAll.add(pinyinStr);
			}
		}
		
		// Each user whose id, turned into text, equals one of the comma-separated parts is marked
		// selected, and the break stops at the first matching part.
		mSelectId = getIntent().getStringExtra("intent_extra_show_select_list");
		String[] idList = mSelectId.split(",");
		for(UserInfoEntity userInfoEntity:mUserInfoList){
			for(int i=0;i<idList.length;i++){
				if((""+userInfoEntity.getId()).equals(idList[i])){
					mResultAdapter.addSelectedUser(userInfoEntity);
					break;
				}
			}
		}
		// The logged-in user is kept in the selection, inserted first when it was not already
		// there.
		if(!mResultAdapter.getSelectedUser().contains(STApp.getApp().getLoginUser())){
			mResultAdapter.getSelectedUser().add(0,STApp.getApp().getLoginUser());
		}
		
		cListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping any result other than the logged-in user opens that user's profile and
				// closes this screen; tapping oneself does nothing.
				if(mResultAdapter.getItem(position).getId() != STApp.getApp().getLoginUser().getId()) {
					Intent intent = new Intent(CustomerSearchActivity.this, UserInfoActivity.class);
					intent.putExtra("intent_extra_user_id", mResultAdapter.getItem(position).getId());
					startActivity(intent);
					finish();
				}
				
			}
		});
		cListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
					long id) {
		        // The chosen index picks the remark, move or delete branch below; returning true
		        // marks the long press as handled, so no normal click follows it.
		        final String [] items = {"备注","移动","删除用户"};
		        AlertDialog.Builder builder = new AlertDialog.Builder(CustomerSearchActivity.this,R.style.whiteDialog);
		        builder.setItems(items, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialogInterface, int which) {
		            	dialogInterface.dismiss();
		                switch (which) {
						case 0:
							final InputNameDialog inputNameDialog = new InputNameDialog(CustomerSearchActivity.this,R.style.ActivityDialogStyle);
							inputNameDialog.setInputNameDialogClick(new InputNameDialog.InputNameDialogClick() {
								@Override
								public void ok() {
									inputNameDialog.dismiss();
									// An empty input leaves the remark unchanged and sends
									// nothing.
									if(!TextUtils.isEmpty(inputNameDialog.getInput())){
										// The remark is changed on the entity before the request
										// is sent, and the entity and old value are kept in fields
										// so addRemarkFail can restore it.
										mCtrlUserInfo = mResultAdapter.getItem(position);
										mOldRemark = mCtrlUserInfo.getCoachremark();
										mCtrlUserInfo.setCoachremark(inputNameDialog.getInput());
										showLoadingDialog(getText(R.string.net_commit).toString());
										AddRemarkInterface addRemarkInterface = new AddRemarkInterface(CustomerSearchActivity.this,httpListener);
										addRemarkInterface.request(mResultAdapter.getItem(position).getId(), inputNameDialog.getInput());
									}
								}
								
								@Override
								public void cancel() {
									inputNameDialog.dismiss();
								}
							});
							inputNameDialog.setInput(mResultAdapter.getItem(position).getCoachremark());
							inputNameDialog.show();
							break;
						case 1:
							Intent intent = new Intent(CustomerSearchActivity.this,SelectTeamActivity.class);
				        	int customerId = mResultAdapter.getItem(position).getId();
				        	
				        	// Finds the group id of the team holding the customer; the break
				        	// leaves only the inner loop, so the scan continues through later
				        	// teams and a later match would overwrite the extra.
				        	for(CustomerTeamEntity customerTeamEntity : mTeamInfoList){
				        		for(UserInfoEntity userInfoEntity : customerTeamEntity.getUsers()){
				        			if(userInfoEntity.getId() == customerId){
				        				intent.putExtra("intent_extra_customer_team_id", customerTeamEntity.getGroupid());
				        				break;
				        			}
				        		}
				        	}
				        	
				        	intent.putExtra("intent_extra_customer_id", mResultAdapter.getItem(position).getId());
				        	// SelectTeamActivity receives the team list through the same app-wide
				        	// slot this screen read it from.
				        	STApp.getApp().setActivityParameterObject(mTeamInfoList);
				        	startActivity(intent);
				        	break;
						case 2:
				         	AlertDialog.Builder builder = new AlertDialog.Builder(CustomerSearchActivity.this,R.style.whiteDialog);
			            	builder.setMessage("将与客户中断管理关系，清除手机中该客户的所有记录");
			            	builder.setTitle("删除客户");
			            	builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			            		@Override
			            		public void onClick(DialogInterface dialog, int which) {
			            			dialog.dismiss();
			            		}
			            	});
			            	builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
			            		@Override
			            		public void onClick(DialogInterface dialog, int which) {
			            			dialog.dismiss();
			            			showLoadingDialog(getText(R.string.net_commit).toString());
			            			DeleteCustomerInterface deleteCustomerInterface = new DeleteCustomerInterface(CustomerSearchActivity.this,httpListener);
			            			// The outcome arrives in deleteCustomerSuccess or
			            			// deleteCustomerFail on the shared listener.
			            			deleteCustomerInterface.request(mResultAdapter.getItem(position).getId());
			            		}
			            	});
			            	builder.create().show();
							break;

						default:
							break;
						}
		            }
		        });
		        builder.create().show();

				return true;
			}
		});
		
		super.initView();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.activity_customer_search_cancel:
			// The cancel button and the back key both broadcast the current selection as a
			// comma-separated id string under the same action before closing.
			mSelectId = mResultAdapter.getSelectedUserId();
			Intent intent = new Intent();
			intent.setAction("action_broadcast_show_select");
			intent.putExtra("intent_extra_show_select_list", mSelectId);
			sendBroadcast(intent);
			finish();
			break;
		case R.id.activity_customer_search_clear:
			cInput.setText("");
			break;

		default:
			break;
		}
	}

	@Override 
	public void onBackPressed() {
		mSelectId = mResultAdapter.getSelectedUserId();
		Intent intent = new Intent();
		intent.setAction("action_broadcast_show_select");
		intent.putExtra("intent_extra_show_select_list", mSelectId);
		sendBroadcast(intent);
		super.onBackPressed();
	}
	
	/**
	 * The customer whose remark was last changed, shared between the remark dialog callback and
	 * addRemarkFail.
	 */
	private UserInfoEntity mCtrlUserInfo;
	/** The remark the edited customer had, put back if the server refuses the new one. */
	private String mOldRemark;
	
    /**
     * Handles the replies to both requests made from this screen; each reply closes the loading
     * dialog shown before its request.
     */
    HttpListener httpListener = new HttpListener(){
		
		@Override
		public void addRemarkSuccess() {
			// On success the team-list broadcast is sent and this screen closes.
			showExceptionMessage("修改备注成功");
            dismissLoadingDialog();
            Intent intent = new Intent();
            intent.setAction("action_broadcast_show_team_list");
            sendBroadcast(intent);
            finish();
		}
		
		@Override
		public void addRemarkFail(int errCode, String errMsg) {
			dismissLoadingDialog();
			showExceptionMessage(errMsg);
			// Puts back the remark set in the dialog callback and redraws the list.
			mCtrlUserInfo.setCoachremark(mOldRemark);
			mResultAdapter.notifyDataSetChanged();
			
		}
		
		@Override
		public void deleteCustomerSuccess(int userId) {
            showExceptionMessage("删除用户成功");
            // The deleted customer is removed from the local database and from the app's
            // shown-user list before the refresh broadcast.
            HerbalifeDbService.getInstance().deleteUserInfo(userId);
            STApp.getApp().setShowUserList(userId, null);
            dismissLoadingDialog();
			Intent intent = new Intent();
			intent.setAction("action_broadcast_show_team_list");
			sendBroadcast(intent);
			finish();
		
		}

		@Override
		public void deleteCustomerFail(int errCode, String errMsg) {
			dismissLoadingDialog();
			showExceptionMessage(errMsg);
		}

	};
}
