/*
 * Fills in the contribution-group variant of GroupChatActivity. It sets the layout and uses
 * "contributions" as the default chat type. Rows are drawn by a GroupChatsAdapter, and what
 * members give is worded as "your contribution" and "contributed". Row taps come back through
 * chatMessage and go to the inherited payRequest, together with the tapped row's request views.
 */
package com.fenrilix.me4uchat.activity;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.adapters.GroupChatsAdapter;
import com.fenrilix.me4uchat.model.GroupMessage;

import java.util.ArrayList;

/**
 * Chat of a contribution group (contributions/<gid>/messages) with contributions to its funds.
 */
public class ChatContributionGroupActivity extends GroupChatActivity implements GroupChatsAdapter.MyChatComm {

    private GroupChatsAdapter chatAdapter;

    @Override
    protected int layout() {
        return R.layout.activity_chat_contribution_group;
    }

    @Override
    protected String defaultType() {
        return "contributions";
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter(ArrayList<GroupMessage> chatList, String chatType) {
        chatAdapter = new GroupChatsAdapter(this, chatList, chatType);
        return chatAdapter;
    }

    @Override
    protected void setAdmins(int count, boolean isAdmin) {
        // chatAdapter exists only once createAdapter has run, so calling setAdmins earlier throws
        // on the null field.
        chatAdapter.adminCount = count;
        chatAdapter.isAdmin = isAdmin;
    }

    @Override
    protected String givenWhat() {
        return "your contribution";
    }

    @Override
    protected String givenVerb() {
        return "contributed";
    }

    @Override
    public void chatMessage(GroupMessage chat, String type, GroupChatsAdapter.ViewHolder holder) {
        // The row's own decline, accept and chattxt2 views are passed on, so payRequest updates
        // the row that was tapped.
        payRequest(chat, type, holder.txtDeclineRequest, holder.txtAcceptRequest, holder.chattxt2);
    }
}
