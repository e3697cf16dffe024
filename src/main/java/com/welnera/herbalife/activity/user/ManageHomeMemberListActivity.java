/*
 * Shows the logged-in user's family group and lets them act on it according to their family
 * status. Status 1 shows the member menu and fetches the family, 2 shows the manager menu and
 * fetches it too, and any other value shows the no-family menu without a request. Every server
 * call reports back through the single httpListener, whose callbacks update the member list, the
 * stored login user and the screen. Members are invited by picking a phone contact and removed by
 * a manager's long press, and the title's right button hands the checked members to the app.
 */
package com.welnera.herbalife.activity.user;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welnera.herbalife.R;
import com.welnera.herbalife.STApp;
import com.welnera.herbalife.activity.BaseActivity;
import com.welnera.herbalife.activity.EnterInviteCodeActivity;
import com.welnera.herbalife.adapter.HomeMemberListAdapter;
import com.welnera.herbalife.config.GlobalVariables;
import com.welnera.herbalife.model.UserInfoEntity;
import com.welnera.herbalife.newdb.HerbalifeDbService;
import com.welnera.herbalife.util.StringUtil;
import com.welnera.herbalife.web.interfaces.EliminateFamilyInterface;
import com.welnera.herbalife.web.interfaces.GetFamilyInterface;
import com.welnera.herbalife.web.interfaces.InviteFamilyInterface;
import com.welnera.herbalife.web.interfaces.QuitFamilyInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;

import java.util.ArrayList;

/**
 * 
 * 类说明 管理家庭成员列表activity
 */
public class ManageHomeMemberListActivity extends BaseActivity {
	private ListView list;
	private LinearLayout cNoneLayout;
	private LinearLayout cManagerLayout;
	private LinearLayout cMemberLayout;
	private Button cQuitBtn;
	private Button cAddBtn;
	private Button cApplyBtn;
	private Button cCreateBtn;
	private Button cDisbandBtn;
	private Button cInviteBtn;
	/**
	 * Family list from the last getFamilySuccess; refreshListData gives it to a new adapter, and
	 * the long-press handler reads it by position.
	 */
	private ArrayList<UserInfoEntity> member = new ArrayList<UserInfoEntity>();
	/**
	 * Position of the member whose removal is pending; set when the delete is confirmed and used
	 * by deleteFamilySuccess, so it must still point at the same entry when the reply arrives.
	 */
	private int mDeleteMemberIndex; // 删除成员下标；
	/**
	 * Request code that ties the contact picker's result back to onActivityResult.
	 */
	private static final int REQUEST_CONTACT_CODE = 1;
	/**
	 * Null until the first family list arrives, so the confirm button saves no selection before
	 * then.
	 */
	private HomeMemberListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_manage_homemember);
		setTitle(getString(R.string.settings_family));
		setRightTitleEnable(true, "确认");
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {

		case R.id.btn_manage_homemember_apply:
			startActivity(new Intent(this, EnterInviteCodeActivity.class));
			break;
		// Creating a family, inviting and adding all open the same contact picker; the invite
		// itself is sent from onActivityResult once a number is known.
		case R.id.btn_manage_homemember_create:
		case R.id.btn_manage_homemember_invite:
		case R.id.btn_manage_homemember_add:// 添加成员
			intent = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent, REQUEST_CONTACT_CODE);
			break;
		case R.id.btn_manage_homemember_disband:// 解散家庭
			showAlertDialog("您确认要解散家庭组吗?",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							QuitFamilyInterface quitFamilyInterface = new QuitFamilyInterface(
									ManageHomeMemberListActivity.this,
									httpListener);
							// type:1 成员 2：管理员
							quitFamilyInterface.request(2);
						}
					}, null);
			break;
		case R.id.btn_manage_homemember_quit:// 退出家庭
			showAlertDialog("您确认要退出家庭组吗?",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							QuitFamilyInterface quitFamilyInterface = new QuitFamilyInterface(
									ManageHomeMemberListActivity.this,
									httpListener);
							// type:1 成员 2：管理员
							quitFamilyInterface.request(1);

						}
					}, null);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onTitleRightPressed() {// 确认所选成员
		// With no adapter, because no family list has loaded yet, nothing is saved and finish is
		// not called here.
		if (adapter != null) {
			// Checking more members than MAIN_SHOW_MAX_SIZE shows the warning and keeps the screen
			// open so the user can uncheck some.
			if (adapter.getSelectedUser().size() > GlobalVariables.MAIN_SHOW_MAX_SIZE) {
				showExceptionMessage("超过选择上限,去掉一些吧");
			} else {
				// The checked members replace the app-wide show list, which refreshListData reads
				// back to pre-check them on the next load.
				STApp.getApp().setShowUserList(adapter.getSelectedUser());
				finish();
			}
		}
		super.onTitleRightPressed();
	}

	// 获取联系人
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// A cancelled pick or a different request code skips straight to the super call.
		if (requestCode == REQUEST_CONTACT_CODE && resultCode == RESULT_OK) {
			ArrayList<String> phones = new ArrayList<String>();
			Uri uri = data.getData();
			ContentResolver cr = this.getContentResolver();
			Cursor cursor_contact = null;
			Cursor cursor_phones = null;
			try {
				// The picked URI names one contact, so only its first row is read.
				cursor_contact = cr.query(uri, null, null, null, null);

				if (cursor_contact.moveToNext()) {
					int hasPhoneColumnIndex = cursor_contact
							.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
					// HAS_PHONE_NUMBER is read as a count; zero skips the phone query and leaves
					// phones empty.
					int phoneCount = cursor_contact
							.getInt(hasPhoneColumnIndex);

					String contactId = cursor_contact
							.getString(cursor_contact
									.getColumnIndex(ContactsContract.Contacts._ID));
					if (phoneCount > 0) {// 如果联系人有电话
						// Phone rows are matched on the contact's _ID, one row per stored number,
						// and each number goes through clearMobileNumberPrefix before it is
						// collected.
						cursor_phones = getContentResolver()
								.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
										null,
										ContactsContract.CommonDataKinds.Phone.CONTACT_ID
												+ " = ?", new String[] { contactId }, null);
						while (cursor_phones.moveToNext()) {
							phones.add(StringUtil
									.clearMobileNumberPrefix(cursor_phones
											.getString(cursor_phones
													.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))));
						}
					}
				}

			} catch (Exception e) {
				// A query error is only logged; any numbers read before it are still used below.
				e.printStackTrace();
			} finally {
				// Both cursors are closed here whether the reads finished or threw.
				if (cursor_contact != null && !cursor_contact.isClosed()) {
					cursor_contact.close();
				}
				if (cursor_phones != null && !cursor_phones.isClosed()) {
					cursor_phones.close();
				}
			}
			// A contact with no numbers and a failed read both end here with the same message.
			if (phones.size() == 0) {
				showExceptionMessage("读取联系人失败");
			} else if (phones.size() == 1) {// 只有一个手机号
				// A single number must pass isPhoneNumber before the invite; one that fails shows
				// the read error instead.
				if (!TextUtils.isEmpty(phones.get(0))
						&& StringUtil.isPhoneNumber(phones.get(0))) {
					inviteMember(phones.get(0)); // 去邀请
				} else {
					showExceptionMessage("读取联系人失败");
				}
			} else if (phones.size() > 1) {// 多手机号
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				// The array is final so the click callback can map the tapped row back to its
				// number; with numbers A and B, tapping row 1 invites B.
				final String[] array_phone = phones.toArray(new String[] {});
				builder.setItems(phones.toArray(new String[] {}),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								inviteMember(array_phone[which]);
							}
						});
				builder.create().show();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sends an invite for one number; the reply arrives in inviteFamilySuccess or
	 * inviteFamilyFail.
	 */
	private void inviteMember(String phone) {
		InviteFamilyInterface inviteFamilyInterface = new InviteFamilyInterface(
				this, httpListener);
		inviteFamilyInterface.request(phone);
	}

	@Override
	protected void initView() {
		list = (ListView) findViewById(R.id.lv_manage_homemember_list);
		cNoneLayout = (LinearLayout) findViewById(R.id.activity_manage_home_member_menu_none);
		cManagerLayout = (LinearLayout) findViewById(R.id.activity_manage_home_member_menu_manage);
		cMemberLayout = (LinearLayout) findViewById(R.id.activity_manage_home_member_menu_member);
		cQuitBtn = (Button) findViewById(R.id.btn_manage_homemember_quit);
		cAddBtn = (Button) findViewById(R.id.btn_manage_homemember_add);
		cApplyBtn = (Button) findViewById(R.id.btn_manage_homemember_apply);
		cCreateBtn = (Button) findViewById(R.id.btn_manage_homemember_create);
		cDisbandBtn = (Button) findViewById(R.id.btn_manage_homemember_disband);
		cInviteBtn = (Button) findViewById(R.id.btn_manage_homemember_invite);
		registerClickListener(cQuitBtn, cAddBtn, cApplyBtn, cCreateBtn,
				cDisbandBtn, cInviteBtn);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping your own row does nothing; any other member opens their profile, with
				// the id passed under intent_extra_user_id.
				if (adapter.getItem(position).getId() != STApp.getApp()
						.getLoginUser().getId()) {
					Intent intent = new Intent(
							ManageHomeMemberListActivity.this,
							UserInfoActivity.class);
					intent.putExtra("intent_extra_user_id",
							adapter.getItem(position).getId());
					startActivity(intent);
				}
			}
		});
		super.initView();
	}

	@Override
	protected void initData() {
		// Status 1 and 2 both fetch the family by the logged-in user's id and differ only in which
		// button menu is visible.
		if (1 == STApp.getApp().getLoginUser().getFamilystatus()) {// 普通成员
			cNoneLayout.setVisibility(View.GONE);
			cManagerLayout.setVisibility(View.GONE);
			cMemberLayout.setVisibility(View.VISIBLE);
			GetFamilyInterface getFamilyInterface = new GetFamilyInterface(
					ManageHomeMemberListActivity.this, httpListener);
			getFamilyInterface.request(STApp.getApp().getLoginUser().getId());
		} else if (2 == STApp.getApp().getLoginUser().getFamilystatus()) {// 管理员
			cNoneLayout.setVisibility(View.GONE);
			cManagerLayout.setVisibility(View.VISIBLE);
			cMemberLayout.setVisibility(View.GONE);
			GetFamilyInterface getFamilyInterface = new GetFamilyInterface(
					ManageHomeMemberListActivity.this, httpListener);
			getFamilyInterface.request(STApp.getApp().getLoginUser().getId());
		} else {
			cNoneLayout.setVisibility(View.VISIBLE);
			cManagerLayout.setVisibility(View.GONE);
			cMemberLayout.setVisibility(View.GONE);
		}
		super.initData();
	}

	/**
	 * One listener serves every family request on this screen; each fail callback only shows the
	 * server's error text.
	 */
	HttpListener httpListener = new HttpListener() {

		@Override
		public void getFamilySuccess(ArrayList<UserInfoEntity> member) {
			// The reply replaces the whole list and is saved to the local database, and then the
			// adapter is rebuilt around it.
			ManageHomeMemberListActivity.this.member = member;
			HerbalifeDbService.getInstance().saveUserInfoEntityList(member);
			refreshListData();
		}

		@Override
		public void getFamilyFail(int errorCode, String errorInfo) {
			showExceptionMessage(errorInfo);
		}

		@Override
		public void quitFamilySuccess(int type) {// type:1 成员退出 2：管理解散
			if (type == 1) {
				showExceptionMessage("成功退出家庭组！");
			} else if (type == 2) {
				showExceptionMessage("成功解散家庭组！");
			}
			// After finishing, the login user's family status is reset to 0 and saved, so initData
			// shows the no-family menu on the next visit.
			ManageHomeMemberListActivity.this.finish();
			STApp.getApp().getLoginUser().setFamilystatus(0);
			HerbalifeDbService.getInstance().saveUserInfoEntity(
					STApp.getApp().getLoginUser());
		}

		@Override
		public void quitFamilyFail(int errorCode, String errorInfo) {
			showExceptionMessage(errorInfo);
		}

		@Override
		public void inviteFamilySuccess() {
			STApp.getApp().getLoginUser().setFamilystatus(2); // 已发送邀请 （2：管理员）
			// Saving the login user keeps status 2 in the local database, so the next initData
			// shows the manager menu and fetches the family.
			HerbalifeDbService.getInstance().saveUserInfoEntity(
					STApp.getApp().getLoginUser());
			showExceptionMessage("邀请码发送成功！");
		}

		@Override
		public void inviteFamilyFail(int errorCode, String errorInfo) {
			showExceptionMessage(errorInfo);
		}

		@Override
		public void deleteFamilySuccess(int userId) {
			// The list is trimmed locally rather than fetched again, and the adapter is told to
			// redraw.
			member.remove(mDeleteMemberIndex);
			adapter.notifyDataSetChanged();
		}

		@Override
		public void deleteFamilyFail(int errorCode, String errorInfo) {
			showExceptionMessage(errorInfo);
		}
	};

	/**
	 * Builds a fresh adapter each time so the checked state starts from the app's saved show list,
	 * then sets the long-press handler against the current member list.
	 */
	private void refreshListData() {
		adapter = new HomeMemberListAdapter(
				ManageHomeMemberListActivity.this, member);
		adapter.setSelectedUser(STApp.getApp().getShowUserList());
		list.setAdapter(adapter);
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Only a manager (status 2) can remove someone, and never their own entry;
				// returning false for every other press leaves it unhandled.
				if (2 == STApp.getApp().getLoginUser().getFamilystatus()
						&& STApp.getApp().getLoginUser().getId() != member.get(
								position).getId()) {
					showAlertDialog("确定删除该成员？", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The index is recorded only on confirmation, just before the request
							// that deleteFamilySuccess answers.
							mDeleteMemberIndex = position;
							EliminateFamilyInterface eliminateFamilyInterface = new EliminateFamilyInterface(
									ManageHomeMemberListActivity.this,
									httpListener);
							eliminateFamilyInterface.request(member.get(position)
									.getId());
						}
					}, null);
					return true;
				} else {
					return false;
				}

			}
		});
	}
}
