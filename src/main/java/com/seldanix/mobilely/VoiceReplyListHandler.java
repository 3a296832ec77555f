/*
 * Moves fetched replies from the staging list replyList into the shown list replyItems on the
 * handler's thread, emptying replyList each time. Message 1 replaces the shown replies and
 * attaches a new adapter; message 2 appends to the current adapter and ends the pull-to-refresh.
 * Both finish with a tab state update.
 */
package com.seldanix.mobilely;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.seldanix.adapter.VoicePostAdapter;

/**
 * 处理部门回复列表返回的数据
 */
@SuppressLint("HandlerLeak")
class VoiceReplyListHandler extends Handler {
	final VoiceCategoryReplyListActivity activity;
	
	VoiceReplyListHandler(VoiceCategoryReplyListActivity voiceCategoryReplyListActivity){
		activity = voiceCategoryReplyListActivity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1: { // 刷新语音回复列表
			activity.replyItems.clear();
			activity.replyItems.addAll(activity.replyList);
			activity.replyList.clear();
			activity.replyAdapter = new VoicePostAdapter(activity,
					activity.replyItems);
			activity.listView.setAdapter(activity.replyAdapter);
			activity.updateTabState();
			break;
		}
		case 2: { // 获取更多；下拉刷新（第1页）的回复替换已显示的回复
			if (activity.curPage == 1) {
				activity.replyItems.clear();
			}
			activity.replyItems.addAll(activity.replyList);
			activity.replyList.clear();
			// Message 2 needs replyAdapter already set, for example by an earlier message 1.
			activity.replyAdapter.notifyDataSetChanged();
			activity.listView.onRefreshComplete();
			activity.updateTabState();
			break;
		}
		}
	}

}
