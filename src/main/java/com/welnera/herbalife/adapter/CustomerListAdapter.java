/*
 * Builds the rows of a team list and tracks which users are selected in it. getCount rebuilds
 * showItemList as one title row per team, followed by that team's members when teamShow marks the
 * team as expanded. getItem and getItemViewType read the list from the last getCount call and
 * resolve a row back to its entity by searching team by group id and then user id. Clicking a
 * title toggles its expansion, and clicking a member's checkbox adds or removes the user, up to a
 * limit. getSelectedUserId and setSelectedUserId turn selectedUser into and out of an "id,id,"
 * string.
 */
package com.welnera.herbalife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnera.herbalife.R;
import com.welnera.herbalife.STApp;
import com.welnera.herbalife.component.UniversalImageLoader;
import com.welnera.herbalife.config.GlobalVariables;
import com.welnera.herbalife.model.CustomerTeamEntity;
import com.welnera.herbalife.model.UserInfoEntity;
import com.welnera.herbalife.util.AndroidUtil;
import com.welnera.library.widght.circle.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 管理 团队 adpater
 */
public class CustomerListAdapter extends BaseAdapter {
	// 团队id对应是否展开
	private Map<Integer, Boolean> teamShow;
	/**
	 * This is the caller's list itself, since the constructor stores the reference, so clearData
	 * also empties the caller's list.
	 */
	private List<CustomerTeamEntity> team;
	/**
	 * Both holders are reassigned on every getView call to the holder of the row being bound, so
	 * they point at the most recently bound row of each type.
	 */
	private TitleViewHolder mTitleViewHolder;
	private UserViewHolder mUserViewHolder;

	/**
	 * The type values double as view type indices, so they must stay in the range 0 to
	 * getViewTypeCount() - 1 as BaseAdapter requires.
	 */
	public final static int CUSTOMER_LIST_TEAM_TITLE = 0;
	public final static int CUSTOMER_LIST_TEAM_MEMBER = 1;

	private Context context;

	/**
	 * Ordered list without duplicates, since addSelectedUser checks contains (equals) before
	 * adding; it is shared with callers through getSelectedUser.
	 */
	private ArrayList<UserInfoEntity> selectedUser;// 被选中的用户

	/**
	 * The holder is stored as the row view's tag, and getView reads its type to tell whether a
	 * recycled view was inflated for a title or a member.
	 */
	class ViewHolder {
		int type;

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}
	};

	class TitleViewHolder extends ViewHolder {
		RelativeLayout cRootLayout;
		TextView cTeamName;
		TextView cTeamCount;
		ImageView cShowImage;
	};

	class UserViewHolder extends ViewHolder {
		CircleImageView cUserImage;
		TextView cUserName;
		TextView cUserPhone;
		CheckBox cSelect;
	};

	/**
	 * One visible row: the title rows carry only teamId, and member rows also carry the userId
	 * used by getItem to find the user.
	 */
	class ShowItem {
		int type;
		int teamId;
		int userId;
	}

	/**
	 * Leaves selectedUser and showItemList untouched; the next getCount then returns 0 because
	 * team is empty.
	 */
	public void clearData() {
		team.clear();
		teamShow.clear();
	}

	private ArrayList<ShowItem> showItemList;

	public CustomerListAdapter(Context context, List<CustomerTeamEntity> data) {
		this.team = data;

		// Every team starts collapsed. Each team in team needs an entry here, because getCount and
		// getView unbox the stored Boolean.
		teamShow = new HashMap<Integer, Boolean>();
		for (CustomerTeamEntity entity : team) {
			teamShow.put(entity.getGroupid(), false);
		}
		this.context = context;
		selectedUser = new ArrayList<UserInfoEntity>();
	}

	public List<CustomerTeamEntity> getTeam() {
		return this.team;
	}

	/**
	 * Null until getCount has run once.
	 */
	public ArrayList<ShowItem> getShowItemList() {
		return showItemList;
	}

	public void setShowItemList(ArrayList<ShowItem> showItemList) {
		this.showItemList = showItemList;
	}

	public Map<Integer, Boolean> getTeamShow() {
		return teamShow;
	}

	public void setTeamShow(Map<Integer, Boolean> teamShow) {
		this.teamShow = teamShow;
	}

	/**
	 * Only the references are copied into this adapter's own list, so later changes to the
	 * argument list do not change the selection.
	 */
	public void setSelectedUser(ArrayList<UserInfoEntity> selectedUser) {
		this.selectedUser.clear();
		this.selectedUser.addAll(selectedUser);
		notifyDataSetChanged();
	}

	/***
	 * @param selectId
	 *            传入字符串格式为：id,id,id,id,
	 */
	public void setSelectedUserId(String selectId) {
		// Example: "3,15,7," splits into "3", "15" and "7", because String.split drops trailing
		// empty strings. An empty string gives one empty token, which matches no id.
		selectedUser.clear();
		String[] idList = selectId.split(",");
		for (CustomerTeamEntity entity : team) {
			// A user listed in several teams is added only once, so unchecking removes them.
			for (UserInfoEntity user : entity.getUsers()) {
				for (int i = 0; i < idList.length; i++) {
					// The match is on the decimal text of the id, so a token such as "03" does not
					// match id 3.
					if (("" + user.getId()).equals(idList[i])) {
						addSelectedUser(user);
						break;
					}
				}
			}
		}
		// The login user always ends up selected: they are inserted at index 0 when missing, but
		// they keep their position when already present.
		if (!selectedUser.contains(STApp.getApp().getLoginUser()))
			selectedUser.add(0, STApp.getApp().getLoginUser());
		notifyDataSetChanged();
	}

	public void addSelectedUser(UserInfoEntity user) {
		if (!selectedUser.contains(user))
			selectedUser.add(user);
	}

	/**
	 * Because addSelectedUser never stores a user twice, removing the first equal element clears
	 * that user completely.
	 */
	public boolean removeSelectedUser(UserInfoEntity user) {
		return selectedUser.remove(user);
	}

	public ArrayList<UserInfoEntity> getSelectedUser() {
		return selectedUser;
	}

	/***
	 * @return 编译传递到其他页面进行使用的id格式
	 */
	public String getSelectedUserId() {
		// Example: ids 12, 3, 12 give "12,3,". For the second 12 the search text ",12,3," already
		// contains ",12,", so it is skipped, and the leading comma keeps id 2 from matching inside
		// ",12,".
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

	@Override
	public int getCount() {
		// The row list is rebuilt on every call. Example: with two teams, the first expanded with
		// 3 members and the second collapsed, the rows are title, 3 members and title, so the
		// count is 5.
		showItemList = new ArrayList<CustomerListAdapter.ShowItem>();
		for (int i = 0; i < team.size(); i++) {
			ShowItem item = new ShowItem();
			item.type = CUSTOMER_LIST_TEAM_TITLE;
			item.teamId = team.get(i).getGroupid();
			showItemList.add(item);
			if (teamShow.get(team.get(i).getGroupid())) {
				for (UserInfoEntity user : team.get(i).getUsers()) {
					ShowItem memberItem = new ShowItem();
					memberItem.type = CUSTOMER_LIST_TEAM_MEMBER;
					memberItem.teamId = team.get(i).getGroupid();
					memberItem.userId = user.getId();
					showItemList.add(memberItem);
				}
			}
		}
		return showItemList.size();
	}

	@Override
	public Object getItem(int position) {
		// Each lookup searches team linearly and returns null when no team or user matches the
		// row's ids.
		ShowItem showItem = showItemList.get(position);
		if (showItem.type == CUSTOMER_LIST_TEAM_TITLE) {
			for (CustomerTeamEntity customerTeamEntity : team) {
				if (customerTeamEntity.getGroupid() == showItem.teamId) {
					return customerTeamEntity;
				}
			}
		} else if (showItem.type == CUSTOMER_LIST_TEAM_MEMBER) {
			for (CustomerTeamEntity customerTeamEntity : team) {
				if (customerTeamEntity.getGroupid() == showItem.teamId) {
					for (UserInfoEntity userInfoEntity : customerTeamEntity
							.getUsers()) {
						if (userInfoEntity.getId() == showItem.userId) {
							return userInfoEntity;
						}
					}
				}
			}
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids shift whenever a team is expanded or collapsed.
		return position;
	}

	@Override
	public int getItemViewType(int position) {

		return showItemList.get(position).type;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		switch (type) {
		case CUSTOMER_LIST_TEAM_TITLE:
			// A recycled view whose tag holds the other row type is discarded and a title layout
			// is inflated instead.
			if (convertView == null
					|| ((ViewHolder) convertView.getTag()).getType() != type) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_manage_team, null);

				mTitleViewHolder = new TitleViewHolder();
				mTitleViewHolder.setType(type);
				mTitleViewHolder.cRootLayout = (RelativeLayout) convertView
						.findViewById(R.id.item_manage_team_root_layout);
				mTitleViewHolder.cShowImage = (ImageView) convertView
						.findViewById(R.id.item_manage_team_show);
				mTitleViewHolder.cTeamName = (TextView) convertView
						.findViewById(R.id.item_manage_team_name);
				mTitleViewHolder.cTeamCount = (TextView) convertView
						.findViewById(R.id.item_manage_team_count);
				convertView.setTag(mTitleViewHolder);
			} else {
				mTitleViewHolder = (TitleViewHolder) convertView.getTag();
			}

			final CustomerTeamEntity customerTeamEntity = (CustomerTeamEntity) getItem(position);
			if (teamShow.get(customerTeamEntity.getGroupid())) {
				mTitleViewHolder.cShowImage
						.setImageResource(R.drawable.team_open);
			} else {
				mTitleViewHolder.cShowImage
						.setImageResource(R.drawable.team_close);
			}
			
			mTitleViewHolder.cTeamName.setText(customerTeamEntity
					.getGroupname());
			// Counts this team's members that are in selectedUser, shown as selected/total, for
			// example "2/5".
			int selectCount = 0;
			for (UserInfoEntity user : customerTeamEntity.getUsers()) {
				if (selectedUser.contains(user))
					selectCount++;
			}
			mTitleViewHolder.cTeamCount.setText(selectCount + "/"
					+ customerTeamEntity.getUsers().size());

			// The listener is replaced on each bind so that it captures this row's team. Toggling
			// the flag and calling notifyDataSetChanged makes the next getCount add or drop the
			// team's member rows.
			mTitleViewHolder.cRootLayout
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (teamShow.get(customerTeamEntity.getGroupid()))
								teamShow.put(customerTeamEntity.getGroupid(),
										false);
							else
								teamShow.put(customerTeamEntity.getGroupid(),
										true);
							notifyDataSetChanged();
						}
					});
			break;
		case CUSTOMER_LIST_TEAM_MEMBER:
			// The same tag check as for titles forces a member layout when the recycled view was a
			// title.
			if (convertView == null
					|| ((ViewHolder) convertView.getTag()).getType() != type) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_manage_customer, null);

				mUserViewHolder = new UserViewHolder();
				mUserViewHolder.setType(type);
				mUserViewHolder.cUserImage = (CircleImageView) convertView
						.findViewById(R.id.iv_manage_customer_headview);
				mUserViewHolder.cUserName = (TextView) convertView
						.findViewById(R.id.tv_manage_customer_name);
				mUserViewHolder.cUserPhone = (TextView) convertView
						.findViewById(R.id.tv_manage_customer_phone);
				mUserViewHolder.cSelect = (CheckBox) convertView
						.findViewById(R.id.cb_manage_customer_checked);
				convertView.setTag(mUserViewHolder);
			} else {
				mUserViewHolder = (UserViewHolder) convertView.getTag();
			}

			final UserInfoEntity item = (UserInfoEntity) getItem(position);
			UniversalImageLoader.getImageLoader().displayImage(
					item.getHeadimg(), mUserViewHolder.cUserImage);
			mUserViewHolder.cUserName.setText(item.getShowName());
			mUserViewHolder.cUserPhone.setText(item.getPhone());

			mUserViewHolder.cSelect.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					//当前已经选中，则设置为不选中
					if (selectedUser.contains(item))
						removeSelectedUser(item);
					else {
						// CheckBox toggles its own state before calling the click listener, so
						// when the list already holds MAIN_SHOW_MAX_SIZE users the new check is
						// undone here and the user is not added.
						if (selectedUser.size() >= GlobalVariables.MAIN_SHOW_MAX_SIZE) {
							mUserViewHolder.cSelect.setChecked(false);
							AndroidUtil
									.showToast(context, "最多只能同时展示这些了");
						} else {
							addSelectedUser(item);
						}
					}
					// The refresh also updates the selected/total count on the team's title row.
					notifyDataSetChanged();
				}
			});
			// setChecked does not call an OnClickListener, so restoring the state of a recycled
			// row never changes the selection.
			mUserViewHolder.cSelect.setChecked(selectedUser.contains(item));
			// The login user's checkbox is disabled so they cannot be unselected here; every other
			// row is re-enabled because rows are recycled.
			if (STApp.getApp().getLoginUser().equals(item))
				mUserViewHolder.cSelect.setEnabled(false);
			else
				mUserViewHolder.cSelect.setEnabled(true);
			break;
		default:
			break;
		}
		return convertView;
	}

}
