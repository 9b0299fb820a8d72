/*
 * Shows the user's Me4U contacts from the local database in a RecyclerView, with an empty-state
 * panel and a button that shares an invite text through the system chooser. Each resume calls
 * getContacts, which reads the stored contacts, rebuilds the adapter and asks GlobalMethod to
 * restore users and contacts again. While the fragment is resumed, a broadcast receiver listens
 * for the contact action and reloads the list from the database when the status is successful.
 * filter narrows the shown list by name or phone, starting from contactListCopy.
 */
package com.fenrilix.me4uchat.Fragment.subFragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.adapters.Me4uContactsAdapter;
import com.fenrilix.me4uchat.helper.CodingMsg;
import com.fenrilix.me4uchat.helper.DatabaseHandler;
import com.fenrilix.me4uchat.helper.GlobalMethod;
import com.fenrilix.me4uchat.helper.GlobalVariable;
import com.fenrilix.me4uchat.model.MyContacts;

import java.util.ArrayList;
import java.util.Objects;

public class Me4uContactsFragment extends Fragment {

    private View rootView;
    private static RecyclerView myMeContactsRV;
    private LinearLayout emptyView;
    private Button fashMore;
    private TextView txtInvite;
    private Parcelable recyclerViewState;
    private DatabaseHandler dbHandler;

    /**
     * Both lists start empty. After a non-empty load, both fields and the adapter refer to one
     * list object, so clearing either one also empties the other.
     */
    private ArrayList<MyContacts> contactList = new ArrayList<>();
    private ArrayList<MyContacts> contactListCopy = new ArrayList<>();

    /**
     * Holds the last database read. getContacts adopts it only when it is non-null and non-empty;
     * otherwise the freshly cleared lists stay in place.
     */
    private ArrayList<MyContacts> me4UcontactListCopy = new ArrayList<>();


    private Me4uContactsAdapter me4uContactsAdapter;

    public static Me4uContactsFragment newInstance() {
        Me4uContactsFragment fragment = new Me4uContactsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_m4ucontacts, container, false);
        // Must be set before onResume calls getContacts and before the receiver can fire, since
        // both read the database through this handler.
        dbHandler = GlobalMethod.getInstance().getDBHandler();
        init();

        initRV();
        return rootView;
    }

    @Override
    public void onResume() {

        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("com.fenrilix.me4uchat.contact");

        // Registered on every resume and unregistered in onPause, so the receiver only reacts
        // while the fragment is resumed.
        getActivity().registerReceiver(this.receiver, localIntentFilter);

                // Runs after registration, so a contact broadcast sent while this load and its
                // restore are under way is not missed.
                getContacts();
        super.onResume();
    }

    private void init() {
        myMeContactsRV = rootView.findViewById(R.id.myMeContactsRV);
        emptyView = rootView.findViewById(R.id.emptyView);
            fashMore = rootView.findViewById(R.id.fashMore);
        txtInvite = rootView.findViewById(R.id.txtInvite);
        fashMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Me4U App");
                    // Appends the current user's id to the referral code. Any exception here, such
                    // as a missing current user, is caught below and only logged.
                    String sAux = "\nLet me invite you to Me4u Chat App to Chat, Send and Share Money, Request for Donation and Fund help, Join the new Revolution of cashless. When Sign up, Use my Referral Code: MUA"
                            + GlobalVariable.getCurrentUser().getUserId() +
                            ". Download Now on PlayStore, https://invite.example/app \n\n";
                    sendIntent.putExtra(Intent.EXTRA_TEXT, sAux);
                    requireActivity().startActivity(Intent.createChooser(sendIntent, "Invite Using"));
                } catch (Exception e) {
                    CodingMsg.l("invite error: " + e);
                }
            }
        });
    }

    public void initRV() {
        // A new adapter is built on each call because getContacts, filter and the receiver replace
        // the contactList reference. An adapter built earlier would keep showing the old list
        // object.
        me4uContactsAdapter = new Me4uContactsAdapter(getActivity(), contactList, "");
        myMeContactsRV.setLayoutManager(new LinearLayoutManager(getActivity()));
        myMeContactsRV.setAdapter(me4uContactsAdapter);
        me4uContactsAdapter.notifyDataSetChanged();

        recyclerViewState = Objects.requireNonNull(myMeContactsRV.getLayoutManager()).onSaveInstanceState();
        myMeContactsRV.getLayoutManager().onRestoreInstanceState(recyclerViewState);
    }

    public void getContacts() {

        try {
            // Clearing first means that an empty or null read leaves nothing listed and turns on
            // the empty view below.
            contactList.clear();
            contactListCopy.clear();

            me4UcontactListCopy = dbHandler.getAllMe4UContact();
            if (me4UcontactListCopy != null && me4UcontactListCopy.size() != 0) {
                // Takes the database list by reference instead of copying into the existing list.
                // contactListCopy then names the same list, which filter treats as the full set.
                contactList = me4UcontactListCopy;
                contactListCopy = contactList;
            }
            initRV();
            if (contactList.size() > 0) {
                emptyView.setVisibility(View.GONE);

            } else {
                emptyView.setVisibility(View.VISIBLE);
            }

            //fetch data again
            GlobalMethod.restoreAllUserAndContact("me4ufrag");


        } catch (Exception e) {
            CodingMsg.l("mainChatsList fire error:  " + e.getMessage());
        }
    }

    /**
     * Keeps each contact from contactListCopy whose phone or name contains the trimmed,
     * lower-cased text; for example, "  Ann" matches a name "Joanne". A blank query such as "  "
     * trims to empty, so contactListCopy itself is shown instead of the filtered list. Every
     * contact needs a non-null phone and name, or the loop throws.
     */
    public void filter(String text) {
        CodingMsg.l(" me4ufrag filter :  " + text);
        ArrayList<MyContacts> temp = new ArrayList<>();
        for (int i = 0; i < contactListCopy.size(); i++) {
            if (contactListCopy.get(i).getPhone().toLowerCase().contains(text.toLowerCase().trim()) ||
                    contactListCopy.get(i).getName().toLowerCase().contains(text.toLowerCase().trim())) {
                temp.add(contactListCopy.get(i));
            }

        }
        contactList = temp;
        if (text.trim().length() < 1) {
            contactList = contactListCopy;
        }
        initRV();
    }

    /**
     * Rebuilds the list from the contacts the restore has just stored. It ignores any status
     * other than "successful".
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context paramContext, Intent paramIntent) {
            CodingMsg.l("Received BroadCast" + paramIntent.getAction());
            if (paramIntent.getAction().equalsIgnoreCase("com.fenrilix.me4uchat.contact")) {
                Bundle localBundle = paramIntent.getExtras();
                String sStatus = localBundle.getString("status");
                // The check is case-sensitive: only the exact word "successful" reloads the list.
                // A missing status or any other value leaves the list unchanged.
                if (sStatus == null || !sStatus.contentEquals("successful")) {
                    return;
                } else {
                    try {
                        // Both fields take the same list, as in getContacts, so a later filter
                        // starts from the full reload. The empty view is then set from its size
                        // before the adapter is rebuilt.
                        contactList = contactListCopy = dbHandler.getAllMe4UContact();
                        emptyView.setVisibility(contactList.size() > 0 ? View.GONE : View.VISIBLE);
                        initRV();
                    } catch (Exception e) {
                        CodingMsg.l("Received BroadCast Me4ucontact except: " + e);
                    }
                }
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(this.receiver);
    }
}
