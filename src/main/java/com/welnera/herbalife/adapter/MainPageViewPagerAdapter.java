/*
 * Feeds the main page pager with one page per family member. instantiateItem inflates a new page
 * each time and fills in the avatar, weight, name, circle view and slimming percentage. It also
 * attaches click handlers that open the weight detail, user info or weight target screens when
 * guest mode is off. views keeps each instantiated page by position until destroyItem removes it.
 * Because getItemPosition returns POSITION_NONE, a notifyDataSetChanged (as in setAll) rebuilds
 * every page.
 */
package com.welnera.herbalife.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welnera.herbalife.R;
import com.welnera.herbalife.STApp;
import com.welnera.herbalife.activity.display.ItemDetailActivity;
import com.welnera.herbalife.activity.edit.WeightManagerActivity;
import com.welnera.herbalife.activity.user.OwnUserInfoActivity;
import com.welnera.herbalife.activity.user.UserInfoActivity;
import com.welnera.herbalife.component.UniversalImageLoader;
import com.welnera.herbalife.dao.ScaleDetailDao;
import com.welnera.herbalife.listener.onWeightChangeListener;
import com.welnera.herbalife.model.ScaleDetailEntity;
import com.welnera.herbalife.model.UserInfoEntity;
import com.welnera.herbalife.util.AndroidUtil;
import com.welnera.herbalife.util.DateUtil;
import com.welnera.herbalife.widget.MyView;
import com.welnera.library.widght.circle.CircleImageView;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.Hashtable;

/** mainpageActivity的viewpager的适配器 */
public class MainPageViewPagerAdapter extends PagerAdapter implements
		IconPagerAdapter {
	/**
	 * The caller's list is stored as is, and setAll swaps in a new reference.
	 */
	private ArrayList<UserInfoEntity> data;// 家庭成员数据

	/**
	 * Only one icon exists, and getIconResId returns it for every page index.
	 */
	protected static final int[] ICONS = new int[] { // 图标集
	R.drawable.viewpage_point };

	private Context context;
	/**
	 * Maps a position to its live page; an entry is added only when the page was filled without an
	 * exception.
	 */
	private Hashtable<Integer, View> views;
	private boolean isGuest = false;// 是否游客

	public MainPageViewPagerAdapter(Context context,
			ArrayList<UserInfoEntity> data) {
		this.context = context;
		this.data = data;
		views = new Hashtable<Integer, View>();
	}

	/**
	 * Because getItemPosition returns POSITION_NONE, every existing page is destroyed and rebuilt
	 * from the new list.
	 */
	public void setAll(ArrayList<UserInfoEntity> data) {
		this.data = data;
		this.notifyDataSetChanged();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A new view is inflated for every page, with no recycling.
		View inflate = LayoutInflater.from(context).inflate(
				R.layout.item_viewpager_layout, null);
		ViewHolder holder = new ViewHolder();
		holder.iv_head = (CircleImageView) inflate
				.findViewById(R.id.iv_mainpage_headview);
		// 头像
		holder.circle_view = (MyView) inflate
				.findViewById(R.id.view_mainpage_circle);
		holder.tv_weight = (TextView) inflate
				.findViewById(R.id.tv_mainpage_weight_number);
		holder.ll_slimming_result = inflate
				.findViewById(R.id.ll_mainpage_slimming_percent);
		holder.tv_slimming_percent = (TextView) inflate
				.findViewById(R.id.tv_mainpage_slimming_percent);
		holder.tv_name = (TextView) inflate.findViewById(R.id.tv_mainpage_name);
		holder.btn_slimming_set_data = (Button) inflate
				.findViewById(R.id.btn_mainpage_input_slimming_target);
		inflate.setTag(holder);
		// An exception anywhere in this block skips addView and views.put, but the inflated view
		// is still returned as the page key.
		try {
			// 获得数据
			final UserInfoEntity item = data.get(position);
			// 设置头像
			if (item != null) {
				UniversalImageLoader.getImageLoader().displayImage(item.getHeadimg(), holder.iv_head);
			}
			holder.tv_weight.setText(AndroidUtil.getStringByFloat(
					item.getWeight(),1));
			// 设置体重的点击事件
			holder.tv_weight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// isGuest is read at click time, so setGuestMode changes what existing pages do
					// on click. The slimming views only follow it when the page is rebuilt.
					if (!isGuest) {
						Intent intent = new Intent(context,
								ItemDetailActivity.class);
						intent.putExtra(
								"intent_extra_type_data",
								ItemDetailActivity.titleEN[0]);
						// The member's most recent reading, looked up by their id as a string,
						// supplies the end date and scale id extras. Without a reading, only the
						// type extra is sent.
						ScaleDetailEntity scale = ScaleDetailDao.getInstance()
								.getRecentlyScaleWithUserId(item.getId() + "");
						if (scale != null) {// 因为家属可能还没有测量数据
							intent.putExtra(
									"intent_extra_end_data",
									DateUtil.formatYYMMDD(scale.getTime()));
							intent.putExtra(
									"intent_extra_scale_id",
									scale.getScaleId());
						}
						context.startActivity(intent);
					}
				}
			});
			holder.tv_name.setText(item.getShowName());
			// 设置头像的点击事件
			holder.iv_head.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isGuest) {
						// 点击自己头像时，跳转到自己信息页面
						if (item.getId() == STApp.getApp().getLoginUser()
								.getId()) {
							context.startActivity(new Intent(context,
									OwnUserInfoActivity.class));
						} else {
							Intent intent = new Intent(context,
									UserInfoActivity.class);
							intent.putExtra("intent_extra_user_id",
									item.getId());
							context.startActivity(intent);
						}
					}
				}
			});
			// 设置用户
			holder.circle_view.setUser(item);
			// The listener is empty, so weight changes inside the circle view do not update
			// tv_weight.
			holder.circle_view
					.setOnWeightChangeListener(new onWeightChangeListener() {
						@Override
						public void onChangeText(float weight) {
							// 不需要更改体重显示
						}
					});

			// 减脂百分比
			float completePercent = holder.circle_view.getCompletePercent2();
			// -1 means no slimming percentage is available. Otherwise it is shown as a whole
			// percent with its sign dropped, for example -0.237 becomes round(-23.7) = -24, shown
			// as "24%".
			if (completePercent != -1) {
				int percent = Math.abs(Math.round(100.0F * completePercent));
				holder.tv_slimming_percent.setText(percent + "%");
			}else{
				// Guests see neither the result nor the button. Other users get the button to
				// enter a slimming target, which opens the weight target screen for this member.
				if (isGuest) {
					holder.ll_slimming_result.setVisibility(View.GONE);
					holder.btn_slimming_set_data.setVisibility(View.GONE);
				} else {
					holder.ll_slimming_result.setVisibility(View.GONE);
					holder.btn_slimming_set_data.setVisibility(View.VISIBLE);
				}
				holder.btn_slimming_set_data.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, WeightManagerActivity.class);
						intent.putExtra("intent_extra_user_id", item.getId());
						context.startActivity(intent);
					}
				});
			}

			// The page is added and recorded only after all its views are filled.
			container.addView(inflate);
			views.put(position, inflate);
		} catch (Exception e) {

		}
		return inflate;
	}

	/**
	 * No refresh is triggered; the click handlers read the new value, and the slimming views
	 * change only when pages are rebuilt.
	 */
	public void setGuestMode(boolean isGuest) {
		this.isGuest = isGuest;
	}

	public boolean isGuestMode() {
		return this.isGuest;
	}

	public Hashtable<Integer, View> getViews() {
		return views;
	}

	public ArrayList<UserInfoEntity> getData() {
		return data;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The map entry is removed along with the view, so views holds only live pages.
		container.removeView((View) object);
		views.remove(position);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key object.
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting every page as gone makes the pager recreate all pages on each
		// notifyDataSetChanged.
		return POSITION_NONE;
	}

	@Override
	public int getIconResId(int index) {
		return ICONS[0];
	}

	/**
	 * 用以记住每个页面中对应的控件--直接取出
	 * */
	public class ViewHolder {
		// 头像
		CircleImageView iv_head;
		/**
		 * This is stored as the page's tag, so other code can reach the circle view of a live page
		 * through getViews.
		 */
		public MyView circle_view;
		TextView tv_weight;
		TextView tv_name;
		/** 减脂情况 包括布局，文字，按钮 */
		View ll_slimming_result;
		TextView tv_slimming_percent;
		Button btn_slimming_set_data;
	}
}
