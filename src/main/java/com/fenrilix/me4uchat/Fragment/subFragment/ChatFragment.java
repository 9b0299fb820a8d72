/*
 * Shows the signed-in user's chat list: it fills the list from the local DatabaseHandler first,
 * then reloads it from the Firebase node users/<phone>/mainchats whenever the fragment resumes,
 * the list is pulled to refresh, or a "com.fenrilix.me4uchat.chats" broadcast with extras arrives.
 * loadChatNewlist copies each remote chat into the local store and calls initRV, which rebuilds
 * the adapter from that store, so the local database is what the screen shows. If the remote node
 * is empty, resendMainchatToDB pushes the local rows back up. A long-press-style callback from
 * MainChatsAdapter opens an options dialog that leads to deleting a chat or disconnecting from the
 * other user, each changing Firebase and the local store before calling initRV again.
 */
package com.fenrilix.me4uchat.Fragment.subFragment;

import static com.fenrilix.me4uchat.helper.CodingMsg.l;
import static com.fenrilix.me4uchat.helper.CodingMsg.t2;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.activity.All4ContactsActivity;
import com.fenrilix.me4uchat.activity.MainActivity;
import com.fenrilix.me4uchat.activity.Me4uFragmentActivity;
import com.fenrilix.me4uchat.activity.SettingsActivity;
import com.fenrilix.me4uchat.activity.TermsPolicyActivity;
import com.fenrilix.me4uchat.adapters.MainChatsAdapter;
import com.fenrilix.me4uchat.helper.DatabaseHandler;
import com.fenrilix.me4uchat.helper.GlobalMethod;
import com.fenrilix.me4uchat.helper.GlobalVariable;
import com.fenrilix.me4uchat.helper.NoConnectivityException;
import com.fenrilix.me4uchat.model.MainChat;
import com.fenrilix.me4uchat.model.MyContacts;
import com.fenrilix.me4uchat.response.UserResponse;
import com.fenrilix.me4uchat.rest.ApiClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Objects;
import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The adapter reports item actions through chatMessage, which passes the position on to
 * showOptions.
 */
public class ChatFragment extends Fragment implements MainChatsAdapter.MainChatComm {

   private View rootView;
   private SwipeRefreshLayout mRefreshLayout;
   private RecyclerView myChatsRV;
   private TextView txtMessage;
   private ImageView splash;
   private FloatingActionButton fab, fab1, fab2, fab3;
   private MainChatsAdapter mainChatAdapter;
   private DatabaseReference mDatabase, mDatabase1;
   private LinearLayoutManager mLayoutManager;
   private Dialog dialog;
   /**
    * Built with Collections.reverseOrder(), so its keys iterate in descending string order;
    * loadChatNewlist clears it on each successful reload.
    */
   private final TreeMap<String, MainChat> chatHashMap = new TreeMap<>(Collections.reverseOrder());
   private final TreeMap<String, MainChat> chatHashMap2 = new TreeMap<>(Collections.reverseOrder());
   /**
    * Stays false until the first initRV; the instance outlives its view, so a later onCreateView
    * skips the loading message.
    */
   private Boolean restore = false;
   /**
    * loadChatNewlistvalue holds the remote child count as a string, and resendMainchatToDB checks
    * it.
    */
   private String id, name, servertime, chatmessage, loadChatNewlistvalue;
   private final String chatloaded = "";
   /**
    * Resolved from the "phone" preference, falling back to the current user's formatted phone when
    * the preference is null or empty.
    */
   private String phone = "";
   private DatabaseHandler dbHandler;
   /**
    * initRV assigns the rows read from the local store here; when there are any, mainChatsList is
    * pointed at the same list object.
    */
   private ArrayList<MainChat> mainChatcopy = new ArrayList<>();
   /**
    * Backs the adapter and is indexed by the positions passed to showOptions, deleteUserChat and
    * disconnectUsers, so it must match what the adapter shows.
    */
   private ArrayList<MainChat> mainChatsList = new ArrayList<>();

    public static ChatFragment newInstance() {
        return new ChatFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // init and initRV look their views up in rootView, so it must be inflated before either
        // runs.
        rootView = inflater.inflate(R.layout.fragment_chat, container, false);

        // Lets onCreateOptionsMenu add menu_main; the scroll listener turns this off while
        // messages are being forwarded.
        setHasOptionsMenu(true);
        dbHandler = new DatabaseHandler(getActivity());
        phone = GlobalMethod.getPref("phone");
        if (phone == null || phone.contentEquals("")) {
            phone = GlobalVariable.getCurrentUser().getFormatedPhone();
        }

        // init must come before initRV, because initRV uses myChatsRV, txtMessage and splash,
        // which init looks up.
        init();
        initRV();

        return rootView;
    }

    /**
     * Binds views and click handlers and shows a loading message until the first local read; the
     * remote load itself starts later, in onResume.
     */
    public void init() {

        if (phone == null || phone.contentEquals("")) {
            phone = GlobalVariable.getCurrentUser().getFormatedPhone();
        }

        mRefreshLayout = rootView.findViewById(R.id.mRefreshLayout);
        myChatsRV = rootView.findViewById(R.id.myChatsRV);
        txtMessage = rootView.findViewById(R.id.txtMessage);
        splash = rootView.findViewById(R.id.splash);
        fab = rootView.findViewById(R.id.fab);
        fab1 = rootView.findViewById(R.id.fab1);
        fab2 = rootView.findViewById(R.id.fab2);
        fab3 = rootView.findViewById(R.id.fab3);

        myChatsRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    fab.hide();
                    fab1.hide();
                    fab2.hide();
                } else {
                    if (GlobalVariable.forwardHash.size() > 0) {
                        setHasOptionsMenu(false);
                        fab.hide();
                        fab1.hide();
                        fab2.hide();
                    } else {
                        fab.show();
                        fab1.show();
                        fab2.show();
                    }
                }
            }
        });

        // fab and fab3 open the same winks screen, passing the resolved phone as the id.
        fab.setOnClickListener(view -> {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("id", phone);
            hashMap.put("type", "winks");
            hashMap.put("title", "Me4U Winks");
            GlobalMethod.goToActivity(getActivity(), Me4uFragmentActivity.class, hashMap);
        });

        fab1.setOnClickListener(view -> {
            // Only an IllegalStateException raised while starting the all-users screen is caught
            // here.
            try {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("id", phone);
                hashMap.put("type", "allusers");
                hashMap.put("title", "Me4U Users");
                GlobalMethod.goToActivity(getActivity(), Me4uFragmentActivity.class, hashMap);
            }catch (IllegalStateException e){
                e.printStackTrace();
            }
        });

        fab2.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), All4ContactsActivity.class);
            startActivity(intent);
        });

        fab3.setOnClickListener(view -> {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("id", phone);
            hashMap.put("type", "winks");
            hashMap.put("title", "Me4U Winks");
            GlobalMethod.goToActivity(getActivity(), Me4uFragmentActivity.class, hashMap);
        });

        // Runs only before the first initRV; initRV then replaces this text with the empty-list
        // message or hides it.
        if (!restore) {
            txtMessage.setVisibility(View.VISIBLE);
            splash.setVisibility(View.VISIBLE);
            txtMessage.setText(getString(R.string.msg_loading_2));
        }

        try {
            // A pull-to-refresh runs the same remote reload as onResume; onDataChange turns the
            // spinner off.
            mRefreshLayout.setOnRefreshListener(
                    () -> loadChatNewlist()
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the shown list, reloads it from the local store, and attaches a new adapter and
     * layout manager each time, so every caller gets a full rebuild instead of an incremental
     * update.
     */
    public void initRV() {

        try {
            // When the store has no rows, this clear is what leaves the list empty, because the
            // copy below is skipped.
            mainChatsList.clear();

            mainChatcopy =dbHandler.getAllMainChat();
            if (mainChatcopy != null && mainChatcopy.size() != 0) {
                // Both names now refer to one list object, so later changes to mainChatsList also
                // show in mainChatcopy.
                mainChatsList = mainChatcopy;
            }
        } catch (Exception e) {
            // A failed read is swallowed, and whatever mainChatsList holds at that point is shown.
            l("nearMeLists error:  " + e.getMessage());
        }

        restore = true;

        mainChatAdapter = new MainChatsAdapter(getActivity(), mainChatsList, this);

        mLayoutManager = new LinearLayoutManager(getActivity());
        // With reverse layout and stack-from-end, position 0 sits at the bottom and the last list
        // item is drawn at the top.
        mLayoutManager.setReverseLayout(true);
        mLayoutManager.setStackFromEnd(true);
        myChatsRV.setLayoutManager(mLayoutManager);
        myChatsRV.setAdapter(mainChatAdapter);

        // Example: a store holding three chats hides the loading views; an empty store shows
        // chat_empty_list.
        if (mainChatsList.size() > 0) {
            txtMessage.setVisibility(View.GONE);
            splash.setVisibility(View.GONE);
        } else {
            txtMessage.setVisibility(View.VISIBLE);
            splash.setVisibility(View.VISIBLE);
            txtMessage.setText(R.string.chat_empty_list);
        }
    }

    @Override
    public void onResume() {

        // The receiver is registered here and unregistered in onPause, so each resume and pause
        // pair must match; unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        final IntentFilter intentFilter = new IntentFilter("com.fenrilix.me4uchat.chats");
        requireActivity().registerReceiver(receiver, intentFilter);
        // Reloads on every resume, so a return from another screen always fetches the remote list
        // again.
        loadChatNewlist();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        requireActivity().unregisterReceiver(receiver);
    }


    private final BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without extras are ignored; any with extras start a full reload, whatever
            // chatWithId holds.
            if (intent.getExtras() != null) {
                loadChatNewlist();
                l("BroadcastReceiver chatWithId " + intent.getExtras().getString("chatWithId"));
            }
        }
    };

    /**
     * Reads users/<phone>/mainchats once, ordered by serverTime. It mirrors each chat into the
     * local chat table and the local contact table and rebuilds the list; if the node is empty, it
     * asks resendMainchatToDB to restore it from the local copy.
     */
    public void loadChatNewlist() {

        // The phone is read again on each call, because the preference may have been set after the
        // view was created.
        phone = GlobalMethod.getPref("phone");
        if (phone == null || phone.contentEquals("")) {
            phone = GlobalVariable.getCurrentUser().getFormatedPhone();
        }


        mDatabase = GlobalVariable.firebaseDbRef.child("users").child(phone).child("mainchats");
        // keepSynced on the reference and the query asks the Firebase client to keep this path
        // cached locally, so single reads can be served while offline.
        mDatabase.keepSynced(true);

        Query mQuery = mDatabase.orderByChild("serverTime");
        mQuery.keepSynced(true);
        mQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                mRefreshLayout.setRefreshing(false);

                // An absent node gives a count of 0 here, which is the case where
                // resendMainchatToDB writes the local rows back to Firebase.
                if (snapshot.getValue() == null) {
                    l("loadChatNewlist snapshot: " + snapshot.getValue());
                    l("loadChatNewlist snapshot getChildrenCount: " + snapshot.getChildrenCount());

                    loadChatNewlistvalue = String.valueOf(snapshot.getChildrenCount());
                    resendMainchatToDB();

                    return;
                }
                l("size2: " + snapshot.getChildrenCount());
                loadChatNewlistvalue = String.valueOf(snapshot.getChildrenCount());

                mainChatsList.clear();
                chatHashMap.clear();
                // The shared existContactHash and the local contact rows tagged connect/yes are
                // cleared first, so only the chats in this snapshot end up in them.
                GlobalVariable.existContactHash.clear();
                dbHandler.emptyTableOrderItems("me4ucontact", "connect", "yes");
                for (DataSnapshot contacntSnapshot : snapshot.getChildren()) {
                    // A child whose key equals the user's own formatted phone is skipped, so the
                    // user never shows up as their own chat.
                    if (contacntSnapshot.getValue() != null && !Objects.equals(contacntSnapshot.getKey(), GlobalVariable.getCurrentUser().getFormatedPhone())) {
                        try {
                            MainChat chat = contacntSnapshot.getValue(MainChat.class);
                            // The Firebase key is kept as the chat's id, because the stored value
                            // does not include it.
                            chat.setId(contacntSnapshot.getKey());
                            mainChatsList.add(chat);

                            dbHandler.AddChat(chat);

                            // If keys repeat, the first name wins in existContactHash.
                            if (!GlobalVariable.existContactHash.containsKey(contacntSnapshot.getKey())) {
                                GlobalVariable.existContactHash.put(contacntSnapshot.getKey(), chat.getName());
                            }

                            // Each chat is also recorded as a connected contact, keyed by the chat
                            // key, with image and currency copied over.
                            MyContacts me4uContact = new MyContacts(chat.getName(), contacntSnapshot.getKey());
                            me4uContact.setImgurl(chat.getImgurl());
                            me4uContact.setCurrency(chat.getCurrency());
                            me4uContact.setConnect("yes");
                            dbHandler.AddMe4UChatContact(me4uContact);


                            mainChatAdapter.notifyDataSetChanged();
                            mainChatAdapter.notifyItemInserted(mainChatsList.size());
                            // initRV clears mainChatsList and swaps in the stored rows, so later
                            // iterations add to that new list; the screen ends up showing the
                            // local store after each child.
                            initRV();
                        } catch (Exception e) {
                            l("loadChatNewlist error dat: " + e.getMessage());
                            // A child that fails to map or store is skipped, but the list is still
                            // rebuilt from the store.
                            initRV();
                        }
                    }
                }

                // Runs after the loop as well, so a snapshot whose children were all skipped still
                // rebuilds from the local store.
                mainChatAdapter.notifyDataSetChanged();
                mainChatAdapter.notifyItemInserted(mainChatsList.size());
                initRV();

            }

            @Override
            public void onCancelled(final DatabaseError dataError) {
                l("loadChatNewlist DatabaseError: " + dataError);

                // On cancellation the refresh spinner is left on, and the screen falls back to the
                // local rows.
                mRefreshLayout.setRefreshing(true);
                initRV();

            }
        });
    }


    /**
     * Only when the remote count is "0" or "" does it write each local chat back to
     * users/<phone>/mainchats/<formatedId>, rebuilding the node from the device copy.
     */
    private void resendMainchatToDB() {
        l("loadChatNewlistvalue: " + loadChatNewlistvalue + " phone: " + phone);
        if (loadChatNewlistvalue.contentEquals("0") || loadChatNewlistvalue.contentEquals("")) {

            // mainChatsList is replaced with the stored rows here, but the adapter is not rebuilt
            // or notified.
            mainChatsList = dbHandler.getAllMainChat();

            if (mainChatsList.size() > 0) {
                for (MainChat mc : mainChatsList) {

                    // The key comes from getFormatedId and the value is a new MainChat built from
                    // eight fields, so the id sits only in the path, which matches how
                    // loadChatNewlist reads it back through getKey.
                    GlobalVariable.firebaseDbRef.child("users")
                            .child(phone)
                            .child("mainchats")
                            .child(mc.getFormatedId())
                            .setValue(new MainChat(
                                    mc.getName(),
                                    mc.getSender(),
                                    mc.getMessage(),
                                    mc.getImgurl(),
                                    mc.getStatusMsg(),
                                    mc.getConnectstatus(),
                                    mc.getCurrency(),
                                    mc.getServerTime()));


                }
            }
        }

    }

    /**
     * Offers delete, disconnect or cancel for the chat at position; txtMessage and txtExit act as
     * the two action buttons.
     */
    public void showOptions(final int position) {

        Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogue_contribution_option_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        TextView txtMessage = dialog.findViewById(R.id.txtMessage);
        TextView txtExit = dialog.findViewById(R.id.txtExit);
        TextView txtCancel = dialog.findViewById(R.id.txtCancel);

        txtCancel.setVisibility(View.VISIBLE);
        txtTitle.setText("Choose action to perform");
        txtMessage.setText("Delete Chat");
        txtExit.setText("Disconnect User");
        txtCancel.setText("Cancel");

        txtMessage.setOnClickListener(view -> {
            // Deleting needs the current user's formatted phone, because it names the remote node
            // to remove from; without it only a message is shown.
            if (GlobalVariable.getCurrentUser().getFormatedPhone() != null && !GlobalVariable.getCurrentUser().getFormatedPhone().contentEquals("")) {
                dialog.dismiss();
                deleteUserChat(position);
            } else {
                dialog.dismiss();
                t2(getActivity(), "Network error, try again later, System can not pick your ID");
            }
        });

        txtExit.setOnClickListener(view -> {
            dialog.dismiss();
            disconnectUsers(position);

        });

        txtCancel.setOnClickListener(view -> {
            dialog.dismiss();

        });

        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Asks for confirmation, then removes the chat both remotely and from the local mainchat table
     * and rebuilds the list.
     */
    public void deleteUserChat(int position) {

        // The row is read when the dialog opens, so the confirmation acts on that chat even if the
        // list is rebuilt meanwhile.
        MainChat match = mainChatsList.get(position);

        Dialog dialogue = new Dialog(getActivity());
        dialogue.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogue.setContentView(R.layout.dialogue_layout);
        dialogue.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView txtTitle = dialogue.findViewById(R.id.txtTitle);
        TextView txtMessage = dialogue.findViewById(R.id.txtMessage);
        TextView txtOk = dialogue.findViewById(R.id.txtOk);
        TextView txtCancel = dialogue.findViewById(R.id.txtCancel);

        txtCancel.setVisibility(View.VISIBLE);
        txtTitle.setText("Log Out");
        txtMessage.setText("Are you sure you want to delete this from chat list?");
        txtOk.setText("Yes");
        txtCancel.setText("No");

        txtOk.setOnClickListener(view -> {

            l("delete user: " + match.getFormatedId());
            // An empty or null id leaves both stores alone, and the dialog just closes.
            if (match.getFormatedId() != null && !match.getFormatedId().contentEquals("")) {
                GlobalVariable.firebaseDbRef.child("users").child(GlobalVariable.getCurrentUser().getFormatedPhone()).child("mainchats").child(match.getFormatedId()).removeValue();
                // Rows whose message_id matches the chat's id are targeted, and initRV then
                // re-reads the store so the row leaves the screen.
                dbHandler.emptyTableOrderItems("mainchat", "message_id", match.getFormatedId());
                initRV();
                t2(getActivity(), "user removed from chat list");
            }

            dialogue.dismiss();

        });

        txtCancel.setOnClickListener(view -> {
            dialogue.dismiss();

        });

        // Not cancelable, so only Yes or No can close it.
        dialogue.setCancelable(false);
        dialogue.show();
    }

    /**
     * Confirms, then removes the conversation and this user's chat entry and marks the other
     * user's entry as disconnected.
     */
    private void disconnectUsers(int position) {
        MainChat match = mainChatsList.get(position);

        Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogue_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        TextView txtMessage = dialog.findViewById(R.id.txtMessage);
        TextView txtOk = dialog.findViewById(R.id.txtOk);
        TextView txtCancel = dialog.findViewById(R.id.txtCancel);

        txtCancel.setVisibility(View.VISIBLE);
        txtTitle.setText("Disconnect");
        txtMessage.setText("Are you sure you want to disconnect with " + match.getName() + "? All your Message history with this user will be deleted.");
        txtOk.setText("Yes");
        txtCancel.setText("No");

        txtOk.setOnClickListener(view -> {
            // The current user's phone must be non-empty, because it is part of each remote path
            // written below.
            if (GlobalVariable.getCurrentUser().getFormatedPhone() != null && !GlobalVariable.getCurrentUser().getFormatedPhone().contentEquals("")) {
                if (match.getFormatedId() != null && !match.getFormatedId().contentEquals("")) {
                    // Example: with user phone A and chat id B, this removes messages/A_B.
                    GlobalVariable.firebaseDbRef.child("messages/" + GlobalVariable.getCurrentUser().getFormatedPhone()
                            + "_" + match.getFormatedId()).removeValue();

                    GlobalVariable.firebaseDbRef.child("users")
                            .child(GlobalVariable.getCurrentUser().getFormatedPhone())
                            .child("mainchats")
                            .child(match.getFormatedId()).removeValue();

                    // These two writes change only the connectstatus and message fields of the
                    // other user's entry for this user, leaving its other fields as they were.
                    GlobalVariable.firebaseDbRef.child("users")
                            .child(match.getFormatedId())
                            .child("mainchats")
                            .child(GlobalVariable.getCurrentUser().getFormatedPhone())
                            .child("connectstatus").setValue("0");
                    GlobalVariable.firebaseDbRef.child("users")
                            .child(match.getFormatedId())
                            .child("mainchats")
                            .child(GlobalVariable.getCurrentUser().getFormatedPhone())
                            .child("message")
                            .setValue(GlobalVariable.getCurrentUser().getUsername() + " disconnected from chatting with you.");

                    // The local row is removed and the list rebuilt, the same as a plain delete.
                    dbHandler.emptyTableOrderItems("mainchat", "message_id", match.getFormatedId());
                    initRV();
                    t2(getActivity(), "You have disconnected from the user");
                }
            } else {
                t2(getActivity(), "Network error, try again later, System can not pick your ID");
            }
            dialog.dismiss();
        });

        txtCancel.setOnClickListener(view -> {
            dialog.dismiss();
        });

        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Sends the getLeads request asynchronously; the response is only checked for a "success"
     * status.
     */
    private void getLeads() {

        ApiClient.getApi(getActivity()).getLeads().enqueue(new Callback<UserResponse>() {

            @Override
            public void onResponse(@NonNull Call<UserResponse> call, @NonNull Response<UserResponse> response) {
                try {
                    UserResponse json = response.body();
                    // A body with a null status throws here and is caught below, the same as any
                    // other parse problem.
                    if (json != null && json.getStatus().contentEquals("success")) {
                        l("get Leads: " + json.getMessage());

                    }
                } catch (final Exception e) {
                    l("Alert" + e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<UserResponse> call, @NonNull Throwable t) {
                l("Network issue, check your internet" + t.getMessage());
                if (t instanceof NoConnectivityException) {
                    l("Network issue, check your internet" + t.getMessage());
                }
            }
        });
    }

    /**
     * The adapter's position is passed on as-is, so it must index mainChatsList as it is now.
     */
    @Override
    public void chatMessage(MainChat mainChat, Integer position) {
        showOptions(position);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

       int id = item.getItemId();

        // wallet and xenow consume the click without any action; unknown ids go to the superclass.
        switch (id) {
             case android.R.id.home:
                requireActivity().finish();
                return true;
            case R.id.action_user_profile:
                // Switches tabs through MainActivity's static bottomNavigationView, so
                // MainActivity must already have set it.
                MainActivity.bottomNavigationView.setSelectedItemId(R.id.navigation_me);
                return true;
            case R.id.alluser:
                startActivity(new Intent(getActivity(), All4ContactsActivity.class));
                return true;
            case R.id.settings:
                GlobalMethod.goToActivity(getActivity(), SettingsActivity.class);
                return true;
            case R.id.terms:
                GlobalMethod.goToActivity(getActivity(), TermsPolicyActivity.class);
                return true;
             case R.id.wallet:
                 return true;
            case R.id.wink:
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("id", phone);
                hashMap.put("type", "winks");
                hashMap.put("title", "Me4U Winks");
                GlobalMethod.goToActivity(getActivity(), Me4uFragmentActivity.class, hashMap);
                return true;
            case R.id.xenow:
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
