/*
 * Feeds a RecyclerView with scale measurement records: one row per record, plus a trailing footer
 * row that either offers to load more or says there is no more. Each record row shows the date,
 * the time, the weekday (or 今天), the weight, body fat rate, muscle mass and basal metabolic rate,
 * and a menstruation tag. In edit mode the rows show check boxes, and their state is kept per data
 * position in mCheckedPositions. Every bound box is also remembered in mCheckBoxList, so checkAll
 * can update the visible ones at once, and getCheckId reads the ids back. Row clicks and footer
 * load-more clicks go out through RecyclerViewClickItemListener.
 */
package com.welnera.herbalife.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welnera.herbalife.R;
import com.welnera.herbalife.model.ScaleListEntity;
import com.welnera.herbalife.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class ComponentListAdapter extends RecyclerView.Adapter<ComponentListAdapter.AdapterViewHolder>{

    /**
     * Record rows take positions 0 to size-1, and position size is always the footer.
     */
    private List<ScaleListEntity>  list=new ArrayList<>();
    private RecyclerViewClickItemListener mRecyclerViewClickItemListener;
    private Context context;
    /**
     * Holds each distinct box that has been bound to a record row, added once each. Holders are
     * recycled, so the list tracks boxes rather than rows, and it lasts until clearCheckViewList.
     */
    private List<CheckBox> mCheckBoxList=new ArrayList<>();
    // The checked data positions, kept apart from the recycled boxes so a check survives scrolling.
    private SparseBooleanArray mCheckedPositions=new SparseBooleanArray();
    private String week=null;
    private String day=null;
    /**
     * Read only while binding, so a change redraws nothing until the rows are bound again, for
     * example after notifyDataSetChanged.
     */
    private boolean isEdit=false;

    public ComponentListAdapter(Context context) {
        this.context=context;
        // Today's week name and date (yyyy.MM.dd, as rows show it) are read once here. Rows compare
        // against them to show "今天", so they stay fixed for this adapter's lifetime.
        week=DateUtil.getWeekString(System.currentTimeMillis(), context);
        day=DateUtil.formatYYMMDDPoint(DateUtil.formatDate(System.currentTimeMillis(),DateUtil.ymd));
    }

    /**
     * Appends to the end and refreshes every row, which moves the footer down by the number of new
     * records.
     */
    public void addData(List<ScaleListEntity> data){
        list.addAll(data);
        notifyDataSetChanged();
    }

    public List<ScaleListEntity> getList() {
        return list;
    }

    /**
     * Swaps the backing list without notifying the view. Checks in mCheckedPositions stay keyed by
     * position and now refer to the new list's rows. With null, getItemCount gives one row, and
     * that footer reads 没有更多了.
     */
    public void setList(List<ScaleListEntity> list) {
        this.list = list;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    /**
     * true checks every row and false clears them, bound boxes at once and the rest as they are
     * bound. The parameter does not change edit mode.
     */
    public void checkAll(boolean isCheckAll) {
        if (isCheckAll) {
            for (CheckBox checkBox : mCheckBoxList) {
                checkBox.setChecked(true);
            }
        } else {
            for (CheckBox checkBox : mCheckBoxList) {
                checkBox.setChecked(false);
            }
        }
        // Also covers positions whose rows were never bound; with 5 records this writes positions
        // 0 to 4.
        for (int i = 0; i < list.size(); i++) {
            mCheckedPositions.put(i, isCheckAll);
        }
    }
    public void clearCheckViewList(){
        mCheckBoxList.clear();
        // Clears all checks as well as the tracked boxes, so getCheckId returns an empty list
        // afterwards.
        mCheckedPositions.clear();
    }
    /**
     * The ids of the checked rows, on screen or not.
     */
    public List<String> getCheckId(){
        List<String> checkIdList=new ArrayList<>();
        // Walks the positions in list order; SparseBooleanArray.get returns false for a position
        // never written. With positions 0 and 2 checked and ids 11 and 13 there, the result is
        // ["11", "13"].
        for(int i=0;i<list.size();i++){

            if(mCheckedPositions.get(i)){
                checkIdList.add(list.get(i).getId()+"");
            }
        }
        return checkIdList;
    }

    public RecyclerViewClickItemListener getRecyclerViewClickItemListener() {
        return mRecyclerViewClickItemListener;
    }

    public void setRecyclerViewClickItemListener(RecyclerViewClickItemListener recyclerViewClickItemListener) {
        mRecyclerViewClickItemListener = recyclerViewClickItemListener;
    }

    @Override
    public AdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row holds both the record layout and the footer layout, and onBindViewHolder shows
        // one of them per position.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_userinfo_history_list, parent, false);
        AdapterViewHolder holder = new AdapterViewHolder(v);
        holder.cDataLayout= (LinearLayout) v.findViewById(R.id.item_userinfo_history_data);
        holder.cLoadingLayout= (LinearLayout) v.findViewById(R.id.item_userinfo_history_list_loading);
        holder.tvDataTime= (TextView) v.findViewById(R.id.tv_userinfo_history_item_time);
        holder.tvWeight= (TextView) v.findViewById(R.id.tv_userinfo_history_item_weight);
        holder.tvFatrate= (TextView) v.findViewById(R.id.tv_userinfo_history_item_tizhilv);
        holder.cMuscle= (TextView) v.findViewById(R.id.tv_userinfo_history_item_muscle);
        holder.cBasalMetabolism= (TextView) v.findViewById(R.id.tv_userinfo_history_item_basal_metabolism);
        holder.femaleTag= (TextView) v.findViewById(R.id.item_userinfo_history_list_female_tag);
        holder.cCheck= (CheckBox) v.findViewById(R.id.item_userinfo_history_list_check);
        // Each box carries, as its tag, the data position it was last bound to.
        holder.cCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton box, boolean isChecked) {
                // Fires for user taps and for setChecked from a bind or from checkAll alike, so
                // the tag must already hold the current position when those run.
                mCheckedPositions.put((Integer) box.getTag(), isChecked);
            }
        });

        return holder;
    }

    private boolean hasData=true;

    @Override
    public void onBindViewHolder(final AdapterViewHolder holder, final int position) {
        // Null or empty data shows only the footer, reading 没有更多了, with no load-more click.
        if(list!=null&&!(list.size()==0)){
            // Position size is the footer row added by getItemCount.
            if(position==list.size()){
                holder.cDataLayout.setVisibility(View.GONE);
                holder.cLoadingLayout.setVisibility(View.VISIBLE);
                // When hasData is false, paging has ended: the footer shows 没有更多了 and drops any
                // click handler left from an earlier bind.
                if (!hasData){
                    final ProgressBar progressBar= (ProgressBar) holder.cLoadingLayout.findViewById(R.id.item_userinfo_history_list_loading_progress);
                    final TextView textView = (TextView) holder.cLoadingLayout.findViewById(R.id.item_userinfo_history_list_loading_text);
                    progressBar.setVisibility(View.GONE);
                    textView.setText("没有更多了");
                    holder.cLoadingLayout.setOnClickListener(null);
                }else {
                    final ProgressBar progressBar= (ProgressBar) holder.cLoadingLayout.findViewById(R.id.item_userinfo_history_list_loading_progress);
                    final TextView textView = (TextView) holder.cLoadingLayout.findViewById(R.id.item_userinfo_history_list_loading_text);
                    // The progress bar is hidden on each bind, so a spinner left from an earlier
                    // load-more click disappears when the footer is redrawn.
                    progressBar.setVisibility(View.GONE);
                    textView.setText("加载更多");
                    holder.cLoadingLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Switches the footer to its loading state before asking the listener
                            // for more; that state lasts until the footer is bound again.
                            progressBar.setVisibility(View.VISIBLE);
                            textView.setText("正在加载...");
                            if (mRecyclerViewClickItemListener != null) {
                                mRecyclerViewClickItemListener.onRecyclerViewLoadMore();
                            }
                        }
                    });
                }
            }else {
                holder.cDataLayout.setVisibility(View.VISIBLE);
                holder.cLoadingLayout.setVisibility(View.GONE);
                ScaleListEntity item=list.get(position);
                if(item.isMenstruation()){
                    holder.femaleTag.setVisibility(View.VISIBLE);
                }else {
                    holder.femaleTag.setVisibility(View.GONE);
                }
                // item.getCreated goes through DateUtil.getTime and Long.parseLong into the same
                // long form that the constructor gets from System.currentTimeMillis, so the day
                // and weekday can be compared with today's.
                String item_day= DateUtil.formatYYMMDDPoint(DateUtil.formatDate(Long.parseLong(DateUtil.getTime(item.getCreated())),DateUtil.ymd));
                String item_week=DateUtil.getWeekString(Long.parseLong(DateUtil.getTime(item.getCreated())), context);
                // Both the date and the weekday must match today's for 今天 to replace the weekday
                // name.
                if(week.equals(item_week)&&day.equals(item_day)){
                    holder.tvDataTime.setText(item_day+"\t\t"
                            +DateUtil.formatDate(Long.parseLong(DateUtil.getTime(item.getCreated())),DateUtil.hm)+
                            "\t\t"+"今天");
                }else {
                    holder.tvDataTime.setText(item_day+"\t\t"
                            +DateUtil.formatDate(Long.parseLong(DateUtil.getTime(item.getCreated())),DateUtil.hm)+"\t\t"+item_week);
                }
                holder.tvWeight.setText(item.getWeight()+"");
                holder.tvFatrate.setText(item.getBodyfatrate()+"");
                holder.cMuscle.setText(item.getMusclemass()+"");
                holder.cBasalMetabolism.setText(item.getBasalmetabolicrate()+"");

                // Only record rows add their box, and the contains check stops a recycled box from
                // being added twice.
                if (!mCheckBoxList.contains(holder.cCheck)&&holder.cDataLayout.getVisibility()==View.VISIBLE) {
                    mCheckBoxList.add(holder.cCheck);
                }
                // Set before setChecked below, so the listener writes this row's position rather
                // than the one the recycled box was last bound to.
                holder.cCheck.setTag(position);

                if (isEdit) {
                    holder.cCheck.setVisibility(View.VISIBLE);
                    // Every bind in edit mode shows the row's own check.
                    holder.cCheck.setChecked(mCheckedPositions.get(position));
                } else {
                    // Outside edit mode the box is hidden, but its stored check in
                    // mCheckedPositions is kept.
                    holder.cCheck.setVisibility(View.GONE);
                }
                // Rows get a click handler only outside edit mode and only when a listener is set;
                // otherwise one from an earlier bind is dropped.
                if (mRecyclerViewClickItemListener != null &&!isEdit) {
                    holder.cDataLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reports the position captured when this row was bound.
                            mRecyclerViewClickItemListener.onRecyclerViewClickItemListener(position);
                        }
                    });
                } else {
                    holder.cDataLayout.setOnClickListener(null);
                }
            }
        }else {
            holder.cDataLayout.setVisibility(View.GONE);
            holder.cLoadingLayout.setVisibility(View.VISIBLE);
            final ProgressBar progressBar= (ProgressBar) holder.cLoadingLayout.findViewById(R.id.item_userinfo_history_list_loading_progress);
            final TextView textView = (TextView) holder.cLoadingLayout.findViewById(R.id.item_userinfo_history_list_loading_text);
            progressBar.setVisibility(View.GONE);
            textView.setText("没有更多了");
            holder.cLoadingLayout.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        // Adds one row for the footer: 5 records give 6 rows, and an empty or null list gives 1.
        return list == null?1:list.size()+1;
    }

    /**
     * The footer calls onRecyclerViewLoadMore only while hasData is true.
     */
    public static interface RecyclerViewClickItemListener{
        public void onRecyclerViewClickItemListener(int position);
        public void onRecyclerViewLoadMore();
    }

    /**
     * Its views are looked up in onCreateViewHolder, not in the constructor.
     */
    public class AdapterViewHolder extends RecyclerView.ViewHolder{
        private LinearLayout cDataLayout;
        private LinearLayout cLoadingLayout;
        TextView tvWeight;
        TextView tvDataTime;
        TextView tvFatrate;
        TextView cMuscle;
        TextView cBasalMetabolism;
        TextView femaleTag;
        CheckBox cCheck;
        public AdapterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public boolean isHasData() {
        return hasData;
    }

    /**
     * Takes effect the next time the footer is bound, because this setter does not notify the
     * view.
     */
    public void setHasData(boolean hasData) {
        this.hasData = hasData;
    }

}
