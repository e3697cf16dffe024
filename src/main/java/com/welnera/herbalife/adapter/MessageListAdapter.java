/*
 * Shows a list of messages in a RecyclerView, followed by one extra footer row after the last
 * message. onCreateViewHolder inflates a single layout that holds both a data part and a loading
 * part. onBindViewHolder shows one of the two, depending on whether the position is a message or
 * the footer. Message rows show avatar, title, description and time, and set the action button,
 * result text and mask from the message type and confirm status. Row taps, long presses and footer
 * load-more go out through RecyclerViewClickItemListener, while the action button uses a plain
 * View.OnClickListener. The caller owns the list and the hasData flag and must notify the adapter
 * after changing either.
 */
package com.welnera.herbalife.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welnera.herbalife.R;
import com.welnera.herbalife.component.UniversalImageLoader;
import com.welnera.herbalife.model.MessageEntity;
import com.welnera.herbalife.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.AdapterViewHolder> {

    /**
     * Every row holds both layouts, and binding hides one and shows the other, so a recycled
     * holder can serve as either a message row or the footer.
     */
    public class AdapterViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout cDataLayout; // 数据布局
        private LinearLayout cLoadingLayout; // 加载布局
        private ImageView cImage; // 头像
        private TextView cName; // 名称
        private TextView cDes; // 描述
        private TextView cTime; // 时间
        private Button cAgree; // 是否同意
        private Button cDelete; // 删除
        private TextView cResult; // 结果
        private ImageView cWhiteMask;

        public AdapterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Implemented by the hosting screen: a tap and a long press on a message row report its
     * adapter position, and a tap on the footer's load-more row asks for the next page.
     */
    public interface RecyclerViewClickItemListener {
        void onRecyclerViewClickItemListener(int position);
        void onRecyclerViewLoadMore();
        void onLongRecyclerViewClickItemListener(final int position);
    }

    private RecyclerViewClickItemListener mRecyclerViewClickItemListener;
    private MessageEntity mSelectMessageEntity;

    private Context mContext;
    private List<MessageEntity> mMessageList;


    private View.OnClickListener onClickListener;

    /**
     * When false, the footer shows the no-more text and ignores taps. It is read only while
     * binding, so a change appears once the footer is rebound.
     */
    private boolean hasData = true; // 是否还有数据，默认true

    private boolean isDelete = false;

    public MessageListAdapter(Context mContext) {
        mMessageList = new ArrayList<>();
        this.mContext = mContext;
    }

    public List<MessageEntity> getMessageList() {
        return mMessageList;
    }

    /**
     * Replaces the list reference itself, so later edits the caller makes to that list show here.
     * A null list makes getItemCount report a single footer row.
     */
    public void setMessageList(List<MessageEntity> mMessageList) {
        this.mMessageList = mMessageList;
    }
    /**
     * Appends to the current list without notifying the RecyclerView, so the caller must call a
     * notify method for the new rows to appear.
     */
    public void addMessageList(List<MessageEntity> mMessageList) {
        this.mMessageList.addAll(mMessageList);
    }

    public MessageEntity getSelectMessageEntity() {
        return mSelectMessageEntity;
    }

    public void setSelectMessageEntity(MessageEntity mSelectMessageEntity) {
        this.mSelectMessageEntity = mSelectMessageEntity;
    }

    public RecyclerViewClickItemListener getRecyclerViewClickItemListener() {
        return mRecyclerViewClickItemListener;
    }

    public void setRecyclerViewClickItemListener(RecyclerViewClickItemListener recyclerViewClickItemListener) {
        this.mRecyclerViewClickItemListener = recyclerViewClickItemListener;
    }

    /**
     * Goes on every message row's action button. When it is set, the button's tag holds that row's
     * MessageEntity, so the listener can tell which message was tapped.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public boolean isDelete() {
        return isDelete;
    }

    @Override
    public AdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // while leaving the attaching to RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_list, parent, false);
        AdapterViewHolder vh = new AdapterViewHolder(v);
        vh.cDataLayout = (LinearLayout) v.findViewById(R.id.item_message_list_data);
        vh.cLoadingLayout = (LinearLayout) v.findViewById(R.id.item_message_list_loading);

        vh.cImage = (ImageView) v.findViewById(R.id.item_message_list_data_image);
        vh.cName = (TextView) v.findViewById(R.id.item_message_list_data_name);
        vh.cDes = (TextView) v.findViewById(R.id.item_message_list_data_des);
        vh.cTime = (TextView) v.findViewById(R.id.item_message_list_data_time);
        vh.cAgree = (Button) v.findViewById(R.id.item_message_list_data_btn);
        vh.cDelete = (Button) v.findViewById(R.id.item_message_list_data_delete);
        vh.cResult = (TextView) v.findViewById(R.id.item_message_list_data_result);
        vh.cWhiteMask = (ImageView) v.findViewById(R.id.item_message_list_data_mask);
        return vh;
    }

    @Override
    public void onBindViewHolder(AdapterViewHolder holder, int position) {
        // An empty or null list still yields one row from getItemCount. That row shows the no-more
        // text without a progress bar and drops any click listener left from an earlier bind.
        if(mMessageList == null || mMessageList.size() == 0) {
            holder.cDataLayout.setVisibility(View.GONE);
            holder.cLoadingLayout.setVisibility(View.VISIBLE);

            ProgressBar progressBar = (ProgressBar) holder.cLoadingLayout.findViewById(R.id.item_message_list_loading_progress);
            TextView textView = (TextView) holder.cLoadingLayout.findViewById(R.id.item_message_list_loading_text);
            progressBar.setVisibility(View.GONE);
            textView.setText("没有更多了");
            holder.cLoadingLayout.setOnClickListener(null);
        }
        else {
            // The footer sits at index size: with 5 messages, positions 0 to 4 are messages and
            // position 5 is the footer.
            if(position == mMessageList.size()) {
                holder.cDataLayout.setVisibility(View.GONE);
                holder.cLoadingLayout.setVisibility(View.VISIBLE);
                if(!hasData) {
                    ProgressBar progressBar = (ProgressBar) holder.cLoadingLayout.findViewById(R.id.item_message_list_loading_progress);
                    TextView textView = (TextView) holder.cLoadingLayout.findViewById(R.id.item_message_list_loading_text);
                    progressBar.setVisibility(View.GONE);
                    textView.setText("没有更多了");

                    holder.cLoadingLayout.setOnClickListener(null);
                } else {
                    final ProgressBar progressBar = (ProgressBar) holder.cLoadingLayout.findViewById(R.id.item_message_list_loading_progress);
                    final TextView textView = (TextView) holder.cLoadingLayout.findViewById(R.id.item_message_list_loading_text);
                    progressBar.setVisibility(View.GONE);
                    textView.setText("加载更多");

                    // Tapping the footer switches it to the loading state at once and then asks
                    // the listener for more. It stays in that state until the footer is rebound
                    // after the caller notifies the adapter.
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
            }
            else {
                holder.cDataLayout.setVisibility(View.VISIBLE);
                holder.cLoadingLayout.setVisibility(View.GONE);
                MessageEntity messageEntity = mMessageList.get(position);

                /** 加载头像 */
                UniversalImageLoader.getImageLoader().displayImage(messageEntity.getHeadImg(), holder.cImage);
                /** 加载名称 */
                holder.cName.setText(messageEntity.getTitle());
                /** 加载描述 */
                if(messageEntity.getMessagetype() == 3) {
                    // Type 3 messages take their description from the measure info object instead
                    // of the content text.
                    holder.cDes.setText(messageEntity.getMessageMeasureInfo().description);
                } else {
                    holder.cDes.setText(messageEntity.getContent());
                }

                /** 加载时间 */
                if(messageEntity.getUpdated() == null || "".equals(messageEntity.getUpdated())) {
                    // A row without an update time shows none, not a recycled row's time.
                    holder.cTime.setText("");
                } else {
                    holder.cTime.setText(DateUtil.formatSessionTime(messageEntity.getUpdated(), mContext, 0));
                }

                /** 消息类型 */
                switch (messageEntity.getMessagetype()) {
                    case 1:
                        // Type 1 rows follow the confirm status: 0 shows the agree button, 1 shows
                        // the result text and 2 shows the white mask. Each branch hides the other
                        // two views so a recycled row keeps none of them.
                        if(messageEntity.getConfirmStatus() == 0) {
                            holder.cAgree.setVisibility(View.VISIBLE);
                            holder.cAgree.setText("同意");
                            holder.cResult.setVisibility(View.GONE);
                            holder.cWhiteMask.setVisibility(View.GONE);
                        } else if(messageEntity.getConfirmStatus() == 1) {
                            holder.cAgree.setVisibility(View.GONE);
                            holder.cResult.setVisibility(View.VISIBLE);
                            holder.cWhiteMask.setVisibility(View.GONE);
                        } else if(messageEntity.getConfirmStatus() == 2) {
                            holder.cAgree.setVisibility(View.GONE);
                            holder.cResult.setVisibility(View.GONE);
                            holder.cWhiteMask.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 2:
                        holder.cAgree.setVisibility(View.GONE);
                        holder.cResult.setVisibility(View.GONE);
                        holder.cWhiteMask.setVisibility(View.GONE);
                        break;
                    // Type 3 reuses the same button with the view label and hides the result text
                    // and mask.
                    case 3:
                        holder.cAgree.setVisibility(View.VISIBLE);
                        holder.cAgree.setText("查看");
                        holder.cResult.setVisibility(View.GONE);
                        holder.cWhiteMask.setVisibility(View.GONE);
                        break;
                }

                /** 点击加载 */
                if(mRecyclerViewClickItemListener != null) {
                    // The listener captures the position given to this bind and reports it on tap.
                    holder.cDataLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mRecyclerViewClickItemListener.onRecyclerViewClickItemListener(position);
                        }
                    });
                }
                if(mRecyclerViewClickItemListener != null) {
                    holder.cDataLayout.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            mRecyclerViewClickItemListener.onLongRecyclerViewClickItemListener(position);
                            // Returning true marks the long press as handled, so the view does not
                            // also perform a click.
                            return true;
                        }
                    });
                }

                if(onClickListener != null) {
                    holder.cAgree.setTag(messageEntity);
                }
                // Set on every bind, even when null, so a recycled button never keeps a listener
                // from an earlier row.
                holder.cAgree.setOnClickListener(onClickListener);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One more than the message count to make room for the footer; a null list gives a single
        // footer row.
        return mMessageList == null ? 1 : mMessageList.size() + 1;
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
