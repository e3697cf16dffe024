/*
 * Shows the user's inbox as a list paged PAGE_COUNT messages at a time. It loads page 1 once the
 * screen starts and again on pull-to-refresh, and loads the next page when the adapter asks for
 * more. Every request shares httpListener, whose list callback replaces or appends messages and
 * keeps mPage pointing at the page to ask for next. A long press offers deletion, and a row's
 * button either opens caller details for type 3 messages or sends a coach acceptance, with a
 * loading dialog that the matching success and fail callbacks dismiss.
 */
package com.welnera.herbalife.activity.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welnera.herbalife.R;
import com.welnera.herbalife.STApp;
import com.welnera.herbalife.activity.BaseActivity;
import com.welnera.herbalife.activity.display.CallerDetailedActivity;
import com.welnera.herbalife.adapter.MessageListAdapter;
import com.welnera.herbalife.model.MessageEntity;
import com.welnera.herbalife.util.PreferencesUtils;
import com.welnera.herbalife.web.interfaces.AgreeCoachInterface;
import com.welnera.herbalife.web.interfaces.DeleteMessageInterface;
import com.welnera.herbalife.web.interfaces.GetMessageListInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;

import java.util.List;

/**
 * 
 * 类说明 收件箱列表activity
 */
public class MessageActivity extends BaseActivity {
    private RecyclerView mMessageList;
    private MessageListAdapter mMessageListAdapter;
    private static final int PAGE_COUNT = 20;// 每页显示多少条数据
    /**
     * Page the next load requests: one past the page just received, reset to 1 by pull-to-refresh,
     * and recomputed after a delete.
     */
    private int mPage = 1;// 当前第几页
    /**
     * True means the next list reply replaces the adapter's list instead of appending to it.
     */
    private boolean isFirstNetData = true;// 是否是第一次刷新数据
    /**
     * Adapter position of the message whose delete is pending, read by deleteMessageSuccess.
     */
    private int mDeleteMessageIndex;//删除消息的下标；
    private LinearLayoutManager linearLayoutManager;
    private SwipeRefreshLayout cSwipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        setTitle(R.string.settings_message);

        // 延迟刷新列表
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                // The posted task runs on a later pass of the main thread's message queue, after
                // onCreate has returned, and the spinner stays until the reply or failure clears
                // it.
                cSwipeRefreshLayout.setRefreshing(true);
                GetMessageListInterface getMessageListInterface = new GetMessageListInterface(
                        MessageActivity.this, httpListener);
                getMessageListInterface.request(STApp.getApp().getLoginUser()
                        .getId(), mPage, PAGE_COUNT);
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        mMessageList = (RecyclerView) findViewById(R.id.activity_message_list);
        // 提升性能，如果确定知道数据改动之后不会更改RecyclerView的高度，设置true RecyclerView尺寸是重置的。
        mMessageList.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(this);
        // 设置垂直方向的LinearLayoutManager
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mMessageList.setLayoutManager(linearLayoutManager);
        mMessageListAdapter = new MessageListAdapter(this);
        // onClick reads the clicked button's tag as that row's MessageEntity.
        mMessageListAdapter.setOnClickListener(this);

        mMessageList.setAdapter(mMessageListAdapter);
        cSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_message_list_swipe_refresh);
        // 下拉控件颜色变化
        cSwipeRefreshLayout
                .setColorSchemeResources(R.color.background_green);
        // 下拉刷新，重新加载第一页数据
        cSwipeRefreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Resetting both makes the reply replace the list with page 1 instead of
                        // appending it.
                        isFirstNetData = true;
                        mPage = 1;
                        GetMessageListInterface getMessageListInterface = new GetMessageListInterface(
                                MessageActivity.this, httpListener);
                        getMessageListInterface.request(STApp.getApp()
                                .getLoginUser().getId(), mPage, PAGE_COUNT);
                    }
                });
        mMessageListAdapter
                .setRecyclerViewClickItemListener(new MessageListAdapter.RecyclerViewClickItemListener() {

                    @Override
                    public void onRecyclerViewClickItemListener(int position) {
                    }

					@Override
					public void onLongRecyclerViewClickItemListener(final int position) {
						// A one-entry menu, so index 0 is the only choice handled below.
						String[] items = {
							"删除"
						};
						AlertDialog.Builder builder = new AlertDialog.Builder(MessageActivity.this, R.style.whiteDialog);
						builder.setItems(items, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								switch (i) {
									case 0:
										dialogInterface.dismiss();
										showLoadingDialog(getText(R.string.net_commit).toString());
										// The position is stored before the request so
										// deleteMessageSuccess can remove that row, while the
										// server call uses the message id.
										mDeleteMessageIndex = position;
										DeleteMessageInterface deleteMessageInterface = new DeleteMessageInterface(MessageActivity.this,httpListener);
										deleteMessageInterface.request(mMessageListAdapter.getMessageList().get(position).getMessageId());
										break;
								}
							}
						});
						builder.create().show();
					}

                    @Override
                    public void onRecyclerViewLoadMore() {
                        // Asks for mPage, which the last successful list reply left at the page
                        // after it.
                        GetMessageListInterface getMessageListInterface = new GetMessageListInterface(
								MessageActivity.this, httpListener);
						getMessageListInterface.request(STApp.getApp()
								.getLoginUser().getId(), mPage, PAGE_COUNT);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.item_message_list_data_btn:// 邀请信息确认按钮

				MessageEntity messageEntity = (MessageEntity) v.getTag();
				// Type 3 messages carry measurement details and open the caller detail screen; any
				// other message is sent as a coach acceptance.
				if(messageEntity!=null&&messageEntity.getMessagetype()==3){
					intent = new Intent();
					intent.setClass(this, CallerDetailedActivity.class);
					intent.putExtra("title", messageEntity.getTitle());
					intent.putExtra("date", messageEntity.getUpdated());
					intent.putExtra("mMessageMeasureInfo", messageEntity.getMessageMeasureInfo());
					startActivity(intent);
				}else{
					showLoadingDialog(getText(R.string.net_commit)
							.toString());
					// The adapter keeps the accepted message so agreeCoachSuccess can find it by
					// message id.
					mMessageListAdapter.setSelectMessageEntity(messageEntity);
					AgreeCoachInterface agreeCoachInterface = new AgreeCoachInterface(
							MessageActivity.this, httpListener);
					agreeCoachInterface.request(messageEntity
							.getMessageId());
				}
                break;

            default:
                break;
        }
    }

    HttpListener httpListener = new HttpListener() {

        @Override
        public void getMessageListSuccess(int count, int page,
                                          List<MessageEntity> entityList) {
            PreferencesUtils.User.putBoolean(
                    "user_has_hot_message", false);
            // Example: the reply for page 2 sets mPage to 3, so the next load-more asks for page
            // 3.
            mPage = page + 1;
            cSwipeRefreshLayout.setRefreshing(false);
            // The first reply replaces the list and later replies append the messages not shown
            // yet; only a pull refresh sets the flag back.
            if (isFirstNetData) {
                mMessageListAdapter.setMessageList(entityList);
            } else {
                // Messages already shown are dropped from the reply by id, and the inner loop runs
                // backwards so that a removal never skips the entry after it.
                for (MessageEntity shown : mMessageListAdapter.getMessageList()) {
                    for (int i = entityList.size() - 1; i >= 0; i--) {
                        if (entityList.get(i).getMessageId() == shown.getMessageId()) entityList.remove(i);
                    }
                }
                mMessageListAdapter.addMessageList(entityList);
            }
            isFirstNetData = false;
            // count is the server's total, and load-more stays on while fewer are shown; with 45
            // messages it stays on after 20 and 40 and turns off at 45.
            if (mMessageListAdapter.getMessageList().size() != count) {
                mMessageListAdapter.setHasData(true);
            } else {
                mMessageListAdapter.setHasData(false);
            }
            mMessageListAdapter.notifyDataSetChanged();
        }

        @Override
        public void getMessageListFail(int errorCode, String errorInfo) {
            // A failed load only stops the spinner and shows the error, leaving mPage and the list
            // as they were.
            cSwipeRefreshLayout.setRefreshing(false);
            showExceptionMessage(errorInfo);
        }

        @Override
        public void agreeCoachSuccess() {
            dismissLoadingDialog();
            // 同意教练后消息置顶
            for (int i = 0; i < mMessageListAdapter.getMessageList().size(); i++) {
                MessageEntity messageEntity = mMessageListAdapter
                        .getMessageList().get(i);
                // Matching is by message id, and the first match is moved to position 0.
                if (messageEntity.getMessageId() == mMessageListAdapter
                        .getSelectMessageEntity().getMessageId()) {
                    mMessageListAdapter.getMessageList().remove(i);
                    mMessageListAdapter.getMessageList().add(0, messageEntity);
                    break;
                }
            }
            // 同意教练后仅可同意一个教练
            for (MessageEntity messageEntity : mMessageListAdapter
                    .getMessageList()) {
                if (messageEntity.getMessageId() == mMessageListAdapter
                        .getSelectMessageEntity().getMessageId()) {
                    // Status 1 marks the accepted message and 2 every other message in the list.
                    messageEntity.setConfirmStatus(1);
                } else {
                    messageEntity.setConfirmStatus(2);
                }
            }
            mMessageListAdapter.notifyDataSetChanged();
        }

        @Override
        public void agreeCoachFail(int errorCode, String errorInfo) {
            dismissLoadingDialog();
            showExceptionMessage(errorInfo);
        }

		@Override
		public void deleteMessageSuccess() {
			dismissLoadingDialog();
			showExceptionMessage("删除成功");
			// Removes by the stored position, so it must still match the row that was
			// long-pressed.
			mMessageListAdapter.getMessageList().remove(mDeleteMessageIndex);
			// Example for the page reset below: with 40 shown, deleting one leaves 39, so mPage
			// becomes 39 / 20 + 1 = 2. Page 2 now starts at the message that was 22nd, so the 19
			// already shown are skipped and the old 41st is appended.
			mMessageListAdapter.notifyDataSetChanged();
			// The server's later pages move up by one, so the next load asks again for the page
			// holding the first message not shown; the messages it repeats are skipped.
			mPage = mMessageListAdapter.getMessageList().size() / PAGE_COUNT + 1;
		}

		@Override
		public void deleteMessageFail(int errorCode, String errorInfo) {
			dismissLoadingDialog();
			showExceptionMessage(errorInfo);
		}
    };
}
