/*
 * Shows a flat list of members, each with an avatar, name, phone and a checkbox that adds or
 * removes them from selectedUser. The avatar is a loaded image when isShowHead is set, and
 * otherwise one of two icons chosen by family status. The login user's row is shaded and always
 * shown checked and disabled. Before each binding the checkbox listener is detached, then the
 * state is set and a new listener is attached, so binding a row never changes the selection.
 * getSelectedUserId serialises the selection as "id,id,".
 */
package com.welnera.herbalife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.welnera.herbalife.R;
import com.welnera.herbalife.STApp;
import com.welnera.herbalife.component.UniversalImageLoader;
import com.welnera.herbalife.config.GlobalVariables;
import com.welnera.herbalife.model.UserInfoEntity;
import com.welnera.herbalife.util.AndroidUtil;
import com.welnera.library.widght.circle.CircleImageView;

import java.util.ArrayList;

public class HomeMemberListAdapter extends BaseAdapter {

	/**
	 * Holds the caller's list when one is passed to the constructor or setData; addData and
	 * removeData change that list and do not refresh, so callers must call notifyDataSetChanged.
	 */
	private ArrayList<UserInfoEntity> data;
	private Context context;
	/**
	 * Ordered, with no duplicates, because addSelectedUser checks contains before adding.
	 */
	private ArrayList<UserInfoEntity> selectedUser;
	// 是否展示头像
	private boolean isShowHead = false;

	public HomeMemberListAdapter(Context context) {
		this.data = new ArrayList<UserInfoEntity>();
		this.context = context;
		selectedUser = new ArrayList<UserInfoEntity>();
	}

	public HomeMemberListAdapter(Context context, ArrayList<UserInfoEntity> data) {
		this.data = data;
		this.context = context;
		selectedUser = new ArrayList<UserInfoEntity>();
	}

	public void setSelectedUser(ArrayList<UserInfoEntity> selectedUser) {
		this.selectedUser.clear();
		this.selectedUser.addAll(selectedUser);
		notifyDataSetChanged();
	}

	public void addSelectedUser(UserInfoEntity user) {
		if (!selectedUser.contains(user))
			selectedUser.add(user);
	}

	public boolean removeSelectedUser(UserInfoEntity user) {
		return selectedUser.remove(user);
	}

	public ArrayList<UserInfoEntity> getSelectedUser() {
		return selectedUser;
	}

	/**
	 * Example: ids 12, 3, 12 give "12,3,"; a repeated id is skipped.
	 */
	public String getSelectedUserId() {
		StringBuffer result = new StringBuffer();
		int id;
		for (UserInfoEntity user : selectedUser) {
			id = user.getId();
			// 按完整的id比较，避免一个id是另一个id的一部分
			if (-1 == ("," + result).indexOf("," + id + ",")) {
				result.append("" + id);
				result.append(",");
			}
		}
		return result.toString();
	}

	public ArrayList<UserInfoEntity> getData() {
		return data;
	}

	public void setData(ArrayList<UserInfoEntity> data) {
		this.data = data;
	}

	public void addData(UserInfoEntity data) {
		this.data.add(data);
	}

	public void removeData(UserInfoEntity userInfoEntity) {
		data.remove(userInfoEntity);
	}

	public boolean isShowHead() {
		return isShowHead;
	}

	/**
	 * This takes effect only when rows are next bound, because no refresh is triggered here.
	 */
	public void setIsShowHead(boolean isShowHead) {
		this.isShowHead = isShowHead;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public UserInfoEntity getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_manage_homemember, null);

			holder = new ViewHolder();

			holder.cUserImage = (CircleImageView) convertView
					.findViewById(R.id.item_manage_family_member_image);
			holder.cUserName = (TextView) convertView
					.findViewById(R.id.item_manage_family_member_name);
			holder.cUserPhone = (TextView) convertView
					.findViewById(R.id.item_manage_family_member_phone);
			holder.cSelect = (CheckBox) convertView
					.findViewById(R.id.item_manage_family_member_checked);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final UserInfoEntity item = getItem(position);
		// With isShowHead off, a family status of 2 selects the manager icon and any other status
		// selects the plain member icon.
		if (isShowHead)
			UniversalImageLoader.getImageLoader().displayImage(
					item.getHeadimg(), holder.cUserImage);// 最新的头像地址
		else
			holder.cUserImage
					.setBackgroundResource(item.getFamilystatus() == 2 ? R.drawable.icon_homemember_ismanager
							: R.drawable.icon_homemember);
		// The background is reset to resource 0 for other members, because a recycled row may have
		// been shaded for the login user.
		if (item.getId() == STApp.getApp().getLoginUser().getId()) {
			convertView.findViewById(R.id.item_manage_homemenber_layout)
					.setBackgroundColor(
							context.getResources().getColor(R.color.unable_white));
		} else {
			convertView.findViewById(R.id.item_manage_homemenber_layout).setBackgroundResource(0);
		}
		holder.cUserName.setText(item.getShowName());
		holder.cUserPhone.setText(item.getPhone());
		// A recycled row still holds the listener of the member it showed before.
		holder.cSelect.setOnCheckedChangeListener(null);
		// The login user is shown checked and disabled with no listener attached, so this row
		// never adds them to or removes them from selectedUser.
		if (item.getId() == STApp.getApp().getLoginUser().getId()) {
			holder.cSelect.setChecked(true);
			holder.cSelect.setEnabled(false);
		} else {
			holder.cSelect.setEnabled(true);
			// 如果是管理此家庭的人，则不可能更改家庭成员展示
			if (STApp.getApp().getLoginUser().equals(item))
				holder.cSelect.setClickable(false);
			// Set before the listener is attached, so showing the row adds or removes no one.
			holder.cSelect.setChecked(selectedUser.contains(item));
			holder.cSelect
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {
							if (isChecked) {
								// The add is refused only once the list already holds more than
								// MAIN_SHOW_MAX_SIZE users. Unchecking here calls this listener
								// again with false, and removeSelectedUser then finds nothing to
								// remove.
								if (selectedUser.size() > GlobalVariables.MAIN_SHOW_MAX_SIZE) {
									buttonView.setChecked(false);
									AndroidUtil.showToast(context, "最多只能同时展示这些了");
								} else {
									addSelectedUser(item);
								}
							} else {
								removeSelectedUser(item);
							}
							// Rebinding the rows keeps every checkbox in step with selectedUser.
							notifyDataSetChanged();
						}
					});
		}

		return convertView;
	}

	class ViewHolder {
		CircleImageView cUserImage;// 头像
		TextView cUserName;
		TextView cUserPhone;
		CheckBox cSelect;

	};

}
