/*
 * Lists the signed-in user's contribution groups, read from Firebase at users/<formatted
 * phone>/contributions. onCreateView finds the views and binds an empty list, and each onResume
 * runs getGroupList, which reads the node once, sorts the entries by key through a TreeMap and
 * fills contributionsList. contributionsList is shared by the adapter, the tap handler and
 * showOptions, so positions index straight into it. A tap opens the group chat, and a long press
 * opens a dialog whose exit choice removes the user's entry and posts a leave message to the
 * group.
 */
package com.fenrilix.me4uchat.Fragment.subFragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.activity.ChatContributionGroupActivity;
import com.fenrilix.me4uchat.adapters.ContributionsAdapter;
import com.fenrilix.me4uchat.helper.CodingMsg;
import com.fenrilix.me4uchat.helper.DatabaseHandler;
import com.fenrilix.me4uchat.helper.GlobalMethod;
import com.fenrilix.me4uchat.helper.GlobalVariable;
import com.fenrilix.me4uchat.model.ChatMessage;
import com.fenrilix.me4uchat.model.Contribution;
import com.fenrilix.me4uchat.model.GroupMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TreeMap;

public class ContributionsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, ContributionsAdapter.ContributionComm {

    private SwipeRefreshLayout swipeContributionsRv;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView contributionsRV;
    /**
     * Shown rows, in key order; final, so each adapter built by initRV draws this same object.
     */
    private final ArrayList<Contribution> contributionsListCopy = new ArrayList<>();
    private final ArrayList<Contribution> contributionsList = new ArrayList<>();
    private View rootView;
    private DatabaseReference mDatabase;
    private Timer autoUpdate;
    private ContributionsAdapter contributionAdapter;
    private final TreeMap<Long, Contribution> hashMap = new TreeMap<>(Collections.reverseOrder());
    /**
     * Natural String ordering sorts entries by Firebase key, not by serverTime: keys "b" and "a"
     * become rows a, b.
     */
    private final TreeMap<String, Contribution> hashMaps = new TreeMap<>();
    private final ArrayList<Contribution> mainChatcopy = new ArrayList<>();
    private TextView txtMessage;
    private ImageView splash;
    /**
     * Turned true by the first loadingComplete, so a view rebuilt on the same fragment instance
     * skips the loading text.
     */
    private Boolean restore = false;
    private DatabaseHandler dbHandler;

    public static ContributionsFragment newInstance() {
        return new ContributionsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_contributions, container, false);
        dbHandler = new DatabaseHandler(getActivity());
        init();
        // Binds an adapter before any server read, so loadingComplete and the listener always have
        // one to notify.
        initRV();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rereads the server on every resume, so a group left through exitGroup drops out when the
        // user comes back.
        getGroupList();
    }

    private void init() {
        // Set here as well so exitGroup has a reference even before getGroupList runs.
        mDatabase = GlobalVariable.firebaseDbRef.child("users").child(GlobalVariable.getCurrentUser().getFormatedPhone()).child("contributions");
        mDatabase.keepSynced(true);
        contributionsRV = rootView.findViewById(R.id.contributionsRV);
        txtMessage = rootView.findViewById(R.id.txtMessage);
        splash = rootView.findViewById(R.id.splash);
        if (!restore) {
            txtMessage.setVisibility(View.VISIBLE);
            splash.setVisibility(View.VISIBLE);
            txtMessage.setText(getString(R.string.msg_loading_2));
        }
        // Taps open the group chat; long presses open showOptions for the same row.
        contributionsRV.addOnItemTouchListener(new ContributionsFragment.RecyclerTouchListener(getActivity(), contributionsRV, new ContributionsFragment.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                HashMap<String, String> Info = new HashMap<>();
                // A stale position such as -1 throws IndexOutOfBoundsException here, which
                // onInterceptTouchEvent catches.
                Info.put("chatWithId", contributionsList.get(position).getId());
                Info.put("chatWithUsername", contributionsList.get(position).getTitle());
                Info.put("chatWithImg", contributionsList.get(position).getImgurl());
                Info.put("fragmentType", "contributions");
                GlobalMethod.goToActivity(getActivity(), ChatContributionGroupActivity.class, Info);
            }

            @Override
            public void onLongClick(View view, int position) {
                showOptions(position);
            }
        }));
    }

    public void initRV() {
        contributionAdapter = new ContributionsAdapter(getActivity(), contributionsList, this);
        mLayoutManager = new LinearLayoutManager(getActivity());
        // Position 0 is laid out at the end of the list, so the last key in the list comes first
        // from the top.
        mLayoutManager.setReverseLayout(true);
        mLayoutManager.setStackFromEnd(true);
        contributionsRV.setLayoutManager(mLayoutManager);
        contributionsRV.setAdapter(contributionAdapter);
    }


    @Override
    public void onRefresh() {
    }

    public void getGroupList() {

        mDatabase = GlobalVariable.firebaseDbRef.child("users").child(GlobalVariable.getCurrentUser().getFormatedPhone()).child("contributions");
        mDatabase.keepSynced(true);
        // The listener fires once per call; the serverTime ordering is later replaced by the key
        // order of hashMaps.
        mDatabase.orderByChild("serverTime")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        contributionsList.clear();
                        // Both are cleared so a group removed on the server doesn't linger from an
                        // earlier read.
                        hashMaps.clear();
                        CodingMsg.l("contri size: " + dataSnapshot.getChildrenCount());
                        try {
                            for (DataSnapshot d : dataSnapshot.getChildren()) {
                                if (d.getValue() == null)
                                    continue;
                                // The key isn't part of the stored value, so it is copied into the
                                // id by hand.
                                Contribution contributions = d.getValue(Contribution.class);
                                contributions.setId(d.getKey());
                                // Keys are unique within a snapshot, so each child gives exactly
                                // one row.
                                hashMaps.put(d.getKey(), contributions);
                            }

                            // The entry is raw, so its value needs the cast to Contribution.
                            for (Map.Entry m : hashMaps.entrySet()) {
                                contributionsList.add((Contribution) m.getValue());
                            }

                            contributionAdapter.notifyDataSetChanged();
                            contributionAdapter.notifyItemInserted(contributionsList.size());
                            // Binds a new adapter over the same list so the refilled rows are
                            // drawn.
                            initRV();

                        } catch (Exception exception) {
                            exception.printStackTrace();
                            CodingMsg.l("grouplist exception: " + exception.getMessage());
                            loadingComplete();
                        }
                        contributionAdapter.notifyDataSetChanged();
                        contributionAdapter.notifyItemInserted(contributionsList.size());
                        // Runs on both the success and the failure path to hide or show the empty
                        // message.
                        loadingComplete();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        loadingComplete();
                        CodingMsg.l("Something went wrong");
                    }
                });
    }

    /**
     * Opens a dialog for the row at position: chat opens the group chat, exit calls exitGroup,
     * cancel only dismisses.
     */
    public void showOptions(int position) {
        final Contribution contribution = contributionsList.get(position);
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogue_contribution_option_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView title = dialog.findViewById(R.id.txtTitle);
        TextView chat = dialog.findViewById(R.id.txtMessage);
        TextView exit = dialog.findViewById(R.id.txtExit);
        TextView cancel = dialog.findViewById(R.id.txtCancel);
        cancel.setVisibility(View.VISIBLE);
        title.setText("Choose action to perform");
        exit.setText("Exit group");
        cancel.setText("Cancel");
        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CodingMsg.t(getActivity(), "go to chat activity");
                HashMap<String, String> Info = new HashMap<>();
                Info.put("chatWithId", contribution.getId());
                Info.put("chatWithUsername", contribution.getTitle());
                Info.put("chatWithImg", contribution.getImgurl());
                Info.put("fragmentType", "contributions");
                GlobalMethod.goToActivity(getActivity(), ChatContributionGroupActivity.class, Info);
                dialog.dismiss();
            }
        });
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitGroup(contribution.getId());
                // The row stays on screen until the next getGroupList rereads the node.
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        dialog.show();
    }


    public void exitGroup(String contributionId) {
        // The group goes from the user's own contributions node (mDatabase, set in init and
        // getGroupList); the leave message and current go to the group, where the members read them.
        mDatabase.child(contributionId).removeValue();
        DatabaseReference groupRef = GlobalVariable.firebaseDbRef.child("contributions").child(contributionId);
        // push creates a new unique child key under messages for the leave message.
        DatabaseReference messageRef = groupRef.child("messages").push();
        GroupMessage chatMessage = new GroupMessage();
        chatMessage.setChatmessage(GlobalVariable.getCurrentUser().getUsername() + "  left");
        // The server replaces this with its own clock in milliseconds when it writes the value.
        chatMessage.setServerTime(ServerValue.TIMESTAMP);
        chatMessage.setMessagefrom(GlobalVariable.getCurrentUser().getFormatedPhone());
        messageRef.setValue(chatMessage);
        //update the group's last message
        groupRef.child("current").child("message").setValue(GlobalVariable.getCurrentUser().getUsername() + "  left");
        groupRef.child("current").child("serverTime").setValue(ServerValue.TIMESTAMP);
    }

    @Override
    public void contributionMessage(ChatMessage contribution, String message) {
        if (!message.contentEquals("")) {

        }
    }

    private void loadingComplete() {
        // Set before the view updates so the flag holds even if they throw.
        restore = true;
        contributionAdapter.notifyDataSetChanged();
        contributionAdapter.notifyItemInserted(contributionsList.size());
        try {
            // An empty list shows the group_empty_list message instead of the loading text.
            if (contributionsList.size() > 0) {
                txtMessage.setVisibility(View.GONE);
                splash.setVisibility(View.GONE);
            } else {
                txtMessage.setVisibility(View.VISIBLE);
                splash.setVisibility(View.VISIBLE);
                txtMessage.setText(getString(R.string.group_empty_list));
            }
        } catch (Exception andExc) {
            andExc.printStackTrace();
        }
    }

    interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Turns raw touches on the RecyclerView into tap and long-press callbacks with the adapter
     * position of the row under the finger.
     */
    static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private final GestureDetector gestureDetector;
        private final ContributionsFragment.ClickListener clicklistener;

        public RecyclerTouchListener(Context context, final RecyclerView recycleView, final ContributionsFragment.ClickListener clicklistener) {

            this.clicklistener = clicklistener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes gestureDetector.onTouchEvent report the up event of a
                    // tap, which fires onClick.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Long presses reach showOptions through this callback rather than through
                    // onInterceptTouchEvent's return value.
                    View child = recycleView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clicklistener != null) {
                        clicklistener.onLongClick(child, recycleView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null) {
                try {
                    if (clicklistener != null && gestureDetector.onTouchEvent(e)) {
                        clicklistener.onClick(child, rv.getChildAdapterPosition(child));
                    }
                } catch (IndexOutOfBoundsException indexOutOfBoundsException) {
                    indexOutOfBoundsException.printStackTrace();
                }
            }
            // Never intercepts, so scrolling and the row views still receive every event.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

}
