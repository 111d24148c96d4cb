/*
 * Paged loader for the message list: parse turns each response row into a MessageItem, and total
 * gives the count that the base PagedLoadCallback works with.
 */
package com.lorrivan.qcw.siji.activity;

import com.lorrivan.qcw.siji.data.entity.MessageItem;
import com.lorrivan.qcw.siji.data.type.LoadType;
import com.lorrivan.qcw.siji.widget.dialog.LoadingDialog;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.net.QueryMessagePageListRes;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表: 加载、刷新或下一页的消息 (主版本的应答: 有下一页时总数多算一条)
 */
class MessageLoadCallback extends PagedLoadCallback {

	MessageLoadCallback(MessageListActivity activity, LoadType loadType, LoadingDialog loadingDialog) {
		super(activity, activity.listView, activity.messageAdapter, loadType, loadingDialog);
	}

	@Override
	List parse(BaseResponse response) {
		List messages = new ArrayList();
		// The response must be a QueryMessagePageListRes; any other type fails at this cast.
		for (QueryMessagePageListRes.Rows row : ((QueryMessagePageListRes) response).rows) {
			messages.add(new MessageItem(row));
		}
		return messages;
	}

	@Override
	int total(BaseResponse response) {
		// The reply carries only a hasMore flag, so the total is the adapter's current item count
		// plus one when more exist; e.g. 20 items with hasMore give 21, and 20 without it.
		return adapter.getItems().size() + (((QueryMessagePageListRes) response).hasMore ? 1 : 0);
	}
}
