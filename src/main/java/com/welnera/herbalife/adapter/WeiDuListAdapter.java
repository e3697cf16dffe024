/*
 * Shows a history of measurement entries in a RecyclerView, followed by one footer row that offers
 * load-more or shows the no-more text. Each row shows a weekday or today's label, the date with a
 * 12-hour time, and the getXiongwei and getYaowei values, plus a checkbox for multi-select in edit
 * mode. Checked state lives in mCheckedPositions, keyed by data position. It is written by each
 * checkbox's change listener and by checkAll, and read by getCheckId and by rows as they rebind.
 * addData appends and notifies, but setList, setIsEdit and setHasData only store their value, so
 * the caller must notify afterward.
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
import com.welnera.herbalife.model.WeiDuHistoryEntity;
import com.welnera.herbalife.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class WeiDuListAdapter extends RecyclerView.Adapter<WeiDuListAdapter.AdapterViewHolder> {

    public class AdapterViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout cDataLayout; // 数据布局
        private LinearLayout cLoadingLayout; // 加载布局

        TextView tvDateDay;
        TextView tvDataTime;
        TextView tvXiongWei;
        TextView tvYaoWei;
        CheckBox cCheck;

        public AdapterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Row taps report the data position and the footer asks for the next page; there is no
     * long-press callback here.
     */
    public interface RecyclerViewClickItemListener {
        void onRecyclerViewClickItemListener(int position);
        void onRecyclerViewLoadMore();
    }

    private RecyclerViewClickItemListener mRecyclerViewClickItemListener;
    private Context context;
    private boolean hasData = true; // 是否还有数据，默认true
    /**
     * Starts as an empty list. setList can replace it, including with null, which getItemCount
     * treats as a lone footer.
     */
    private List<WeiDuHistoryEntity> list = new ArrayList<>();

    /**
     * Fixed at construction and used only to decide which rows get the today label.
     */
    private String week = null;
    private String day = null;

    /**
     * Today's weekday and date (yyyy.MM.dd, as rows show it) are captured once here. Rows are
     * labelled "今天" by comparing against these stored values.
     */
    public WeiDuListAdapter(Context context) {
        this.context = context;
        week = DateUtil.getWeekString(System.currentTimeMillis(), context);
        day = DateUtil.formatYYMMDDPoint(DateUtil.formatDate(System.currentTimeMillis(), DateUtil.ymd));
    }

    /**
     * Appends and redraws at once, so the new rows and the moved footer appear without a further
     * call.
     */
    public void addData(List<WeiDuHistoryEntity> data) {
        list.addAll(data);
        this.notifyDataSetChanged();
    }

    public List<WeiDuHistoryEntity> getList() {
        return list;
    }

    /**
     * Replaces the reference without notifying. Checked positions are kept by index, so call
     * clearCheckViewList when rows change meaning.
     */
    public void setList(List<WeiDuHistoryEntity> list) {
        this.list = list;
    }

    private boolean isEdit = false;

    public boolean isEdit() {
        return isEdit;
    }

    /**
     * Only stores the flag; bound rows show or hide their boxes and switch click handling after
     * the caller notifies.
     */
    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    /**
     * Checks or clears every data row: the boxes recorded in mCheckBoxList at once, the rest as
     * they are bound.
     */
    public void checkAll(boolean isCheckAll) {
        if(isCheckAll) {
            // Each setChecked fires the box's change listener, which also writes the box's tagged
            // position.
            for(CheckBox cb : mCheckBoxList) {
                cb.setChecked(true);
            }
        } else {
            for(CheckBox cb : mCheckBoxList) {
                cb.setChecked(false);
            }
        }
        // Covers positions no box is bound to, such as off-screen rows: with 30 rows, positions 0
        // to 29 all get the flag.
        for(int i = 0; i < list.size(); i ++) {
            mCheckedPositions.put(i, isCheckAll);
        }
    }

    /**
     * Empties the recorded checkboxes and the checked rows.
     */
    public void clearCheckViewList() {
        mCheckBoxList.clear();
        mCheckedPositions.clear();
    }

    /**
     * Each box is added once, the first time it is bound, so the list's size follows the number of
     * holders created rather than the data size.
     */
    private List<CheckBox> mCheckBoxList = new ArrayList<>();
    // The checked data positions, kept apart from the recycled boxes so a check survives scrolling.
    private SparseBooleanArray mCheckedPositions = new SparseBooleanArray();
    /**
     * The ids of the checked rows, on screen or not.
     */
    public List<String> getCheckId() {
        List<String> checkId = new ArrayList<>();
        for(int i = 0; i < list.size(); i ++) {
            // SparseBooleanArray returns false for positions never set, so an untouched row counts
            // as unchecked.
            if(mCheckedPositions.get(i)) {
                checkId.add(list.get(i).getId());
            }
        }

        return checkId;
    }

    public RecyclerViewClickItemListener getRecyclerViewClickItemListener() {
        return mRecyclerViewClickItemListener;
    }

    public void setRecyclerViewClickItemListener(RecyclerViewClickItemListener recyclerViewClickItemListener) {
        this.mRecyclerViewClickItemListener = recyclerViewClickItemListener;
    }

    @Override
    public AdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_userinfo_weidu_history_list, parent, false);
        AdapterViewHolder vh = new AdapterViewHolder(v);
        vh.cDataLayout = (LinearLayout) v.findViewById(R.id.item_userinfo_weidu_history_list_data);
        vh.cLoadingLayout = (LinearLayout) v.findViewById(R.id.item_userinfo_weidu_history_list_loading);

        /** Init Data Ele */
        vh.tvDateDay = (TextView) v.findViewById(R.id.item_userinfo_weidu_history_list_date);
        vh.tvDataTime = (TextView) v.findViewById(R.id.item_userinfo_weidu_history_list_time);
        vh.tvXiongWei = (TextView) v.findViewById(R.id.item_userinfo_weidu_history_list_xiongwei);
        vh.tvYaoWei = (TextView) v.findViewById(R.id.item_userinfo_weidu_history_list_yaowei);
        vh.cCheck = (CheckBox) v.findViewById(R.id.item_userinfo_weidu_history_list_check);
        // Each box carries, as its tag, the data position it was last bound to.
        vh.cCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton box, boolean isChecked) {
                // Unboxing the tag into the int key needs the tag set first; onBindViewHolder sets
                // it before calling setChecked.
                mCheckedPositions.put((Integer) box.getTag(), isChecked);
            }
        });

        return vh;
    }

    @Override
    public void onBindViewHolder(final AdapterViewHolder holder, int position) {
        // An empty or null list still yields one row, which shows the no-more text and drops any
        // earlier footer listener.
        if(this.list == null || this.list.size() == 0) {
            holder.cDataLayout.setVisibility(View.GONE);
            holder.cLoadingLayout.setVisibility(View.VISIBLE);

            ProgressBar progressBar = (ProgressBar) holder.cLoadingLayout.findViewById(R.id.item_userinfo_weidu_history_list_loading_progress);
            TextView textView = (TextView) holder.cLoadingLayout.findViewById(R.id.item_userinfo_weidu_history_list_loading_text);
            progressBar.setVisibility(View.GONE);
            textView.setText("没有更多了");
            holder.cLoadingLayout.setOnClickListener(null);
        } else {
            // The footer sits at index size: with 10 entries, position 10 is the footer.
            if(position == this.list.size()) {
                holder.cDataLayout.setVisibility(View.GONE);
                holder.cLoadingLayout.setVisibility(View.VISIBLE);
                if(!hasData) {
                    ProgressBar progressBar = (ProgressBar) holder.cLoadingLayout.findViewById(R.id.item_userinfo_weidu_history_list_loading_progress);
                    TextView textView = (TextView) holder.cLoadingLayout.findViewById(R.id.item_userinfo_weidu_history_list_loading_text);
                    progressBar.setVisibility(View.GONE);
                    textView.setText("没有更多了");

                    holder.cLoadingLayout.setOnClickListener(null);
                } else {
                    final ProgressBar progressBar = (ProgressBar) holder.cLoadingLayout.findViewById(R.id.item_userinfo_weidu_history_list_loading_progress);
                    final TextView textView = (TextView) holder.cLoadingLayout.findViewById(R.id.item_userinfo_weidu_history_list_loading_text);
                    progressBar.setVisibility(View.GONE);
                    textView.setText("加载更多");

                    // Tapping shows the progress bar and loading text at once, then asks the
                    // listener for more; the state lasts until the footer is rebound.
                    holder.cLoadingLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            progressBar.setVisibility(View.VISIBLE);
                            textView.setText("正在加载...");
                            if(mRecyclerViewClickItemListener != null) {
                                mRecyclerViewClickItemListener.onRecyclerViewLoadMore();
                            }
                        }
                    });
                }
            } else {
                /** Show data */
                holder.cDataLayout.setVisibility(View.VISIBLE);
                holder.cLoadingLayout.setVisibility(View.GONE);

                /**
                 * Set Data
                 */
                WeiDuHistoryEntity data = this.list.get(position);
                // The entity time goes through DateUtil.getTime and is parsed as milliseconds, as
                // System.currentTimeMillis is in the constructor. A non-numeric result throws
                // NumberFormatException.
                String item_week = DateUtil.getWeekString(Long.parseLong(DateUtil.getTime(data.getTime())), context);
                String item_day = DateUtil.formatYYMMDDPoint(DateUtil.formatDate(Long.parseLong(DateUtil.getTime(data.getTime())), DateUtil.ymd));

                // Both the weekday and the dotted date must match the values taken at
                // construction. Matching the weekday alone would also label the same weekday of
                // other weeks.
                if(week.equals(item_week) && day.equals(item_day)) {
                    holder.tvDateDay.setText("今天");
                } else {
                    holder.tvDateDay.setText(item_week);
                }
                // Date, two tabs, then the hour-minute text passed through to12, so a 21:40 entry
                // ends in "9:40pm".
                holder.tvDataTime.setText(item_day + "\t\t" + to12(DateUtil.formatDate(Long.parseLong(DateUtil.getTime(data.getTime())), DateUtil.hm)));
                float xiongwei = data.getXiongwei();
                // Zero counts as no reading and shows the no-data text. Other values print as a
                // float, so 80 shows as "80.0cm" and 85.5 as "85.5cm".
                if(xiongwei != 0) {
                    holder.tvXiongWei.setText(String.valueOf(xiongwei) + "cm");
                } else {
                    holder.tvXiongWei.setText("无数据");
                }

                if(data.getYaowei() != 0) {
                    holder.tvYaoWei.setText(String.valueOf(data.getYaowei()) + "cm");
                } else {
                    holder.tvYaoWei.setText("无数据");
                }

                // A recycled box is already recorded, so the contains check keeps the list free of
                // duplicates.
                if(!mCheckBoxList.contains(holder.cCheck)) {
                    mCheckBoxList.add(holder.cCheck);
                }
                // Must come before setChecked below, because setChecked fires the listener that
                // reads this tag as the position to record.
                holder.cCheck.setTag(position);

                if(mCheckBoxList.contains(holder.cCheck) && holder.cDataLayout.getVisibility() == View.GONE) {
                    mCheckBoxList.remove(holder.cCheck);
                }

                /** 多选框 */
                if(isEdit) {
                    holder.cCheck.setVisibility(View.VISIBLE);
                    // Every bind in edit mode shows the row's own check, so a row scrolled back
                    // into view keeps it.
                    holder.cCheck.setChecked(mCheckedPositions.get(position));
                } else {
                    // Hiding the box leaves mCheckedPositions alone, so checks come back when edit
                    // mode is turned on again.
                    holder.cCheck.setVisibility(View.GONE);
                }

                // A click listener is only attached outside edit mode; otherwise one from an earlier
                // bind is dropped.
                if(mRecyclerViewClickItemListener != null && !this.isEdit) {
                    // The listener captures the position given to this bind and reports it on tap.
                    holder.cDataLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mRecyclerViewClickItemListener.onRecyclerViewClickItemListener(position);
                        }
                    });
                } else {
                    holder.cDataLayout.setOnClickListener(null);
                }
            }
        }
    }

    /**
     * Converts "H:mm" to 12-hour text. For example "09:15" becomes "9:15am", "12:30" becomes
     * "12:30pm", "00:30" becomes "12:30am" and "23:05" becomes "11:05pm". Input without a colon or
     * with a non-numeric hour throws.
     */
    public String to12(String date) {
        String[] arr = date.split(":");
        String result = null;
        int hour = Integer.parseInt(arr[0]);
        if(hour < 12) {
            // 0 点（午夜）显示为 12
            result = (hour == 0 ? 12 : hour) + ":" + arr[1] + "am";
        } else {
            // 12 点（中午）保持为 12，之后减去 12
            result = (hour > 12 ? hour - 12 : hour) + ":" + arr[1] + "pm";
        }

        return result;
    }

    @Override
    public int getItemCount() {
        // One more than the entry count to make room for the footer; a null list gives a single
        // footer row.
        return this.list == null ? 1 : this.list.size() + 1;
    }

    public boolean isHasData() {
        return hasData;
    }

    /**
     * Only stores the flag; the footer redraws with the new state after the caller notifies the
     * adapter.
     */
    public void setHasData(boolean hasData) {
        this.hasData = hasData;
    }
}
