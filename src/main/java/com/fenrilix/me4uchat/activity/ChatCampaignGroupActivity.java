/*
 * Fills in the campaign-group variant of GroupChatActivity. It sets the layout and uses
 * "compaigns" as the default chat type. Rows are drawn by a GroupCampaignChatsAdapter, and what
 * members give is worded as "money" and "donated". The adapter reports row taps back through
 * chatMessage, which passes the tapped message, its type and the row's request views to the
 * inherited payRequest.
 */
package com.fenrilix.me4uchat.activity;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.adapters.GroupCampaignChatsAdapter;
import com.fenrilix.me4uchat.model.GroupMessage;

import java.util.ArrayList;

/**
 * Chat of a campaign group (compaigns/<gid>/messages) with donations to the group.
 */
public class ChatCampaignGroupActivity extends GroupChatActivity implements GroupCampaignChatsAdapter.MyChatComm {

    private GroupCampaignChatsAdapter chatAdapter;

    @Override
    protected int layout() {
        return R.layout.activity_chat_campaign_group;
    }

    @Override
    protected String defaultType() {
        return "compaigns";
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter(ArrayList<GroupMessage> chatList, String chatType) {
        chatAdapter = new GroupCampaignChatsAdapter(this, chatList, chatType);
        return chatAdapter;
    }

    @Override
    protected void setAdmins(int count, boolean isAdmin) {
        // chatAdapter is assigned only in createAdapter, so setAdmins must run after the adapter
        // exists; before that it throws on the null field.
        chatAdapter.adminCount = count;
        chatAdapter.isAdmin = isAdmin;
    }

    @Override
    protected String givenWhat() {
        return "money";
    }

    @Override
    protected String givenVerb() {
        return "donated";
    }

    @Override
    public void chatMessage(GroupMessage chat, String type, GroupCampaignChatsAdapter.ViewHolder holder) {
        // Hands payRequest the row's decline and accept views and chattxt2, so the outcome can be
        // shown in the row that was tapped.
        payRequest(chat, type, holder.txtDeclineRequest, holder.txtAcceptRequest, holder.chattxt2);
    }
}
