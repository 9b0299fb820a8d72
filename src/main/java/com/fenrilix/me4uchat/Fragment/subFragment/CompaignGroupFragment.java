/*
 * Shows the signed-in user's campaign groups as a list, drawing first from the local database
 * cache and then from Firebase. onCreateView finds the views and fills the list from cached
 * "campaign" rows through initRV. Each onResume runs getGroupList, which reads the user's
 * compaigns node once, rewrites the cache from that snapshot and calls initRV again, so the rows
 * drawn always come from the cache. compaignGroupList is the one list shared by the adapter, the
 * tap handler and showOptions, so a RecyclerView position indexes straight into it.
 * loadingComplete switches between the loading or empty message and the list.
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
import com.google.firebase.database.ValueEventListener;
import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.activity.ChatCampaignGroupActivity;
import com.fenrilix.me4uchat.adapters.CompaignGroupAdapter;
import com.fenrilix.me4uchat.helper.CodingMsg;
import com.fenrilix.me4uchat.helper.DatabaseHandler;
import com.fenrilix.me4uchat.helper.GlobalMethod;
import com.fenrilix.me4uchat.helper.GlobalVariable;
import com.fenrilix.me4uchat.model.Contribution;
import com.fenrilix.me4uchat.model.OpenGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Timer;
import java.util.TreeMap;

public class CompaignGroupFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeCompaignRv;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView compaignRV;
    private final String myphone = "";
    /**
     * Backing list for the adapter; being final, it is the same object across refills, and tap and
     * dialog positions index directly into it.
     */
    private final ArrayList<Contribution> compaignGroupList = new ArrayList<>();
    /**
     * Rows last returned by the cache; replaced on each initRV and checked for null there before
     * use.
     */
    private ArrayList<OpenGroup> compaignGroupListCopy = new ArrayList<>();
    private View rootView;
    private DatabaseReference mDatabase;
    private Timer autoUpdate;
    private CompaignGroupAdapter compaignGroupAdapter;
    private final TreeMap<Long, Contribution> hashMap = new TreeMap<>(Collections.reverseOrder());
    private final ArrayList<Contribution> mainChatcopy = new ArrayList<>();
    private TextView txtMessage;
    private ImageView splash;
    /**
     * Turned true by the first loadingComplete, so a view rebuilt on the same fragment instance
     * skips the loading text.
     */
    private Boolean restore = false;
    private DatabaseHandler dbHandler;

    public CompaignGroupFragment() {
        // Required empty public constructor
    }

    public static CompaignGroupFragment newInstance() {
        return new CompaignGroupFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_compaign_group_layout, container, false);
        // Created before initRV, which reads the cache straight away.
        dbHandler = new DatabaseHandler(getActivity());
        init();
        // Cached rows appear at once, before the network read that onResume starts.
        initRV();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rereads the server on every resume, so a group removed through exitGroup drops out when
        // the user comes back.
        getGroupList();
    }

    private void init() {
        compaignRV = rootView.findViewById(R.id.compaignRV);
        txtMessage = rootView.findViewById(R.id.txtMessage);
        splash = rootView.findViewById(R.id.splash);
        if (!restore) {
            txtMessage.setVisibility(View.VISIBLE);
            splash.setVisibility(View.VISIBLE);
            txtMessage.setText(getString(R.string.msg_loading_2));
        }
        // Taps open the group chat for the tapped row; long presses reach onLongClick, which does
        // nothing here.
        compaignRV.addOnItemTouchListener(new CompaignGroupFragment.RecyclerTouchListener(getActivity(), compaignRV, new CompaignGroupFragment.ClickListener() {
            @Override
            public void onClick(View view, final int position) {

                HashMap<String, String> Info = new HashMap<>();
                // A stale position such as -1 throws IndexOutOfBoundsException here, which
                // onInterceptTouchEvent catches.
                Info.put("chatWithId", compaignGroupList.get(position).getId());
                Info.put("chatWithUsername", compaignGroupList.get(position).getTitle());
                Info.put("chatWithImg", compaignGroupList.get(position).getImgurl());
                Info.put("fragmentType", "compaigns");
                GlobalMethod.goToActivity(getActivity(), ChatCampaignGroupActivity.class, Info);

            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
    }

    public void initRV() {
        try {
            compaignGroupList.clear();
            // The cache is the source for the list both at start-up and after every server read.
            compaignGroupListCopy = dbHandler.getAllOpenGroup("campaign");
            if (compaignGroupListCopy != null && compaignGroupListCopy.size() > 0) {
                for (OpenGroup data : compaignGroupListCopy) {
                    Contribution contribution = new Contribution();
                    contribution.setId(data.getId());
                    contribution.setTitle(data.getTitle());
                    contribution.setDescription(data.getDescription());
                    // The cache's imageURL field holds the message text, the same mapping
                    // getGroupList uses when it writes the row.
                    contribution.setMessage(data.getImageURL());
                    contribution.setOption(data.getOption());
                    contribution.setImgurl(data.getImgurl());
                    // createdTime was stored as the string form of serverTime, so "42" becomes
                    // 42L; a non-numeric value throws, the catch logs it, and only the rows added
                    // before it are kept.
                    contribution.setServerTime(Long.parseLong(data.getCreatedTime()));
                    compaignGroupList.add(contribution);
                }
            }
        } catch (Exception e) {
            CodingMsg.l("compaignGroupList error:  " + e.getMessage());
        }
        // Shows rows in the reverse of the order the cache returned them: A, B, C becomes C, B, A.
        Collections.reverse(compaignGroupList);
        // A new adapter is bound on every call, over the same list object.
        compaignGroupAdapter = new CompaignGroupAdapter(getActivity(), compaignGroupList, this);
        mLayoutManager = new LinearLayoutManager(getActivity());
        // Items are anchored to the bottom of the view when they don't fill it.
        mLayoutManager.setStackFromEnd(true);
        compaignRV.setLayoutManager(mLayoutManager);
        compaignRV.setAdapter(compaignGroupAdapter);

        // Hides or shows the empty message to match the cache, even when the read failed and the
        // list is empty.
        loadingComplete();
    }


    @Override
    public void onRefresh() {
    }

    public void getGroupList() {

        // Reads users/<formatted phone>/compaigns for the current user.
        mDatabase = GlobalVariable.firebaseDbRef.child("users").child(GlobalVariable.getCurrentUser().getFormatedPhone()).child("compaigns");
        // Keeps this node's local copy synced with the server.
        mDatabase.keepSynced(true);
        // The listener fires once per call; later server changes are only seen on the next
        // onResume.
        mDatabase.orderByChild("serverTime")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // An absent node means there are no groups, so the cached rows are
                        // cleared and initRV shows the empty list.
                        if (dataSnapshot.getValue() == null) {
                            dbHandler.emptyTableOrderItems("opengroup","choice","campaign");
                            initRV();
                            return;
                        }
                        compaignGroupList.clear();
                        // The cache is emptied before the loop refills it, so after a full pass it
                        // holds just the groups in this snapshot; if an exception stops the loop,
                        // only the rows written so far remain.
                        dbHandler.emptyTableOrderItems("opengroup","choice","campaign");
                        try {
                            for (DataSnapshot data : dataSnapshot.getChildren()) {
                                if (data.getValue() == null)
                                    continue;
                                // The key isn't part of the stored value, so it is copied into the
                                // id by hand.
                                Contribution contributions = data.getValue(Contribution.class);
                                contributions.setId(data.getKey());
                                OpenGroup openGroup = new OpenGroup();
                                openGroup.setId(data.getKey());
                                openGroup.setTitle(contributions.getTitle());
                                openGroup.setDescription(contributions.getDescription());
                                openGroup.setImageURL(contributions.getMessage());
                                openGroup.setOption(contributions.getOption());
                                openGroup.setImgurl(contributions.getImgurl());
                                // Stored as a string; initRV parses it back with Long.parseLong.
                                openGroup.setCreatedTime(String.valueOf(contributions.getServerTime()));
                                openGroup.setLoadchoice("campaign");
                                compaignGroupList.add(contributions);
                                dbHandler.AddOpenGroup(openGroup);
                            }
                            compaignGroupAdapter.notifyDataSetChanged();
                            compaignGroupAdapter.notifyItemInserted(compaignGroupList.size());
                        } catch (Exception exception) {
                            exception.printStackTrace();
                            CodingMsg.l("grouplist exception: " + exception.getMessage());
                            loadingComplete();
                        }
                        compaignGroupAdapter.notifyDataSetChanged();
                        compaignGroupAdapter.notifyItemInserted(compaignGroupList.size());
                        // Rebuilds compaignGroupList from the freshly written cache, replacing the
                        // rows the loop added, and binds a new adapter.
                        initRV();
                        loadingComplete();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // On a failed read the list keeps its cached rows, or the empty message
                        // shows if there are none.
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
        final Contribution compaignGroup = compaignGroupList.get(position);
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
                Info.put("chatWithId", compaignGroup.getId());
                Info.put("chatWithUsername", compaignGroup.getTitle());
                Info.put("chatWithImg", compaignGroup.getImgurl());
                Info.put("fragmentType", "compaigns");
                GlobalMethod.goToActivity(getActivity(), ChatCampaignGroupActivity.class, Info);
                dialog.dismiss();

            }
        });

        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row stays on screen until the next getGroupList rereads the node.
                exitGroup(compaignGroup.getId());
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

        mDatabase = GlobalVariable.firebaseDbRef.child("users").child(GlobalVariable.getCurrentUser().getFormatedPhone()).child("compaigns");
        // Removes only the group's entry under the user's own compaigns node.
        mDatabase.child(contributionId).removeValue();
    }

    private void loadingComplete() {
        // Set first so the flag holds even if the view updates below throw.
        restore = true;
        try {
            compaignGroupAdapter.notifyDataSetChanged();
            compaignGroupAdapter.notifyItemInserted(compaignGroupList.size());
            // An empty list shows the group_empty_list message instead of the loading text.
            if (compaignGroupList.size() > 0) {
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
        private final CompaignGroupFragment.ClickListener clicklistener;

        public RecyclerTouchListener(Context context, final RecyclerView recycleView, final CompaignGroupFragment.ClickListener clicklistener) {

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
                    // Long presses come through this callback rather than through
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

            // Touches outside any row are ignored.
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
