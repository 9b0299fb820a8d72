/*
 * Shows the device's address-book contacts, minus the user's own number, in a list with an
 * empty-state view and a text filter. When the view is created, the user's phone number is read,
 * contacts permission is checked, and the adapter is built. On API 23 and above, once permission
 * is granted, getContacts fills two lists: a working list that the adapter shows and a full copy
 * that filter searches. Every change to the list builds a new adapter through initRV. onResume
 * checks permission again, so the contacts are reloaded each time the fragment resumes.
 */
package com.fenrilix.me4uchat.Fragment.subFragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.adapters.MyContactsAdapter;
import com.fenrilix.me4uchat.helper.CodingMsg;
import com.fenrilix.me4uchat.helper.GlobalMethod;
import com.fenrilix.me4uchat.helper.GlobalVariable;
import com.fenrilix.me4uchat.model.MyContacts;

import java.util.ArrayList;
import java.util.Objects;

public class AllContactsFragment extends Fragment {

    private View rootView;
    /**
     * Static, so it is shared by every instance of this fragment; init points it at the newest
     * inflated view.
     */
    private static RecyclerView myAllContactsRV;
    private Parcelable recyclerViewState;
    private MyContactsAdapter myContactsAdapter;

    /**
     * The list the adapter displays; filter replaces this reference with a new list, so it is
     * shown only after initRV runs.
     */
    private ArrayList<MyContacts> contactList = new ArrayList<>();
    /**
     * Holds the full unfiltered result of getContacts, with the same MyContacts objects as
     * contactList, and is the source for every filter call.
     */
    private final ArrayList<MyContacts> contactListCopy = new ArrayList<>();
    private String myphone = "";
    private ArrayList<MyContacts> firstContactsList = new ArrayList<>();

    public static final int RequestPermissionCode = 1;

    private LinearLayout emptyView, swpAllContact;

    public AllContactsFragment() {
    }

    public static AllContactsFragment newInstance() {
        AllContactsFragment fragment = new AllContactsFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_allcontacts, container, false);
        init();
        initRV();
        return rootView;
    }


    private void init() {
        myAllContactsRV = rootView.findViewById(R.id.myAllContactsRV);
        swpAllContact = rootView.findViewById(R.id.swpAllContact);
        emptyView = rootView.findViewById(R.id.emptyView);

        try {
            // Reads the stored phone number and falls back to the current user's phone when it is
            // empty; any exception keeps the previous value.
            myphone = GlobalMethod.getFromPreferences(getActivity(), "phone", "user");
            if (myphone.contentEquals("") || myphone == null) {
                myphone = GlobalVariable.getCurrentUser().getPhone();
            }
        } catch (Exception ex) {
            CodingMsg.l("chatadapter error: " + ex);
        }
        enableRuntimePermission();
    }


    public void initRV() {
        // Builds a new adapter around whatever list contactList refers to now, so the same method
        // serves the first load, reloads and filtering.
        myContactsAdapter = new MyContactsAdapter(getActivity(), contactList, "allcontacts");
        RecyclerView.LayoutManager contactsLayoutManager = new LinearLayoutManager(getActivity());
        myAllContactsRV.setLayoutManager(contactsLayoutManager);
        myAllContactsRV.setAdapter(myContactsAdapter);
        myContactsAdapter.notifyDataSetChanged();
        recyclerViewState = myAllContactsRV.getLayoutManager().onSaveInstanceState();
        myAllContactsRV.getLayoutManager().onRestoreInstanceState(recyclerViewState);
    }

    public void enableRuntimePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Without permission, this requests it and loads nothing; the list is filled on a
            // later call where permission is already granted, such as the one from onResume.
            if (((FragmentActivity) Objects.requireNonNull(getActivity())).checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_CONTACTS}, RequestPermissionCode);
                CodingMsg.l("checkSelfPermission is null");
            } else {
                getContacts();
            }
        }
    }

    public void getContacts() {
        try {
            contactList.clear();
            contactListCopy.clear();
            firstContactsList = GlobalMethod.getAllContacts();
            if (firstContactsList.size() > 0) {
                for (int i = 0; i < firstContactsList.size(); i++) {
                    MyContacts temp = new MyContacts();
                    // skip the user's own number; keep only digits of the others
                    if (!myphone.equals(firstContactsList.get(i).getPhone())) {
                        // Strips every non-digit, e.g. "(555) 123-4567" becomes "5551234567", so
                        // filtering by phone matches digits only.
                        temp.setPhone(firstContactsList.get(i).getPhone().replaceAll("[\\D]", ""));
                        temp.setName(firstContactsList.get(i).getName());
                        contactList.add(temp);
                        contactListCopy.add(temp);
                    }
                }
            }
            initRV();
            // Toggles the empty-state view after the adapter is rebuilt, based on how many
            // contacts were kept.
            if (contactList.size() > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }

        } catch (Exception ex) {
            ex.getStackTrace();
        }
    }

    /**
     * Keeps contacts whose phone or name contains the trimmed query, ignoring case; e.g. "ann"
     * matches "Joanne", but "555-1" does not match the stored phone "5551234", because stored
     * phones contain only digits.
     */
    public void filter(String str) {
        CodingMsg.l(" allcontactfrag filter :  " + str);
        ArrayList<MyContacts> listt = new ArrayList<>();
        for (int i = 0; i < contactListCopy.size(); i++) {
            if (contactListCopy.get(i).getPhone().toLowerCase().contains(str.toLowerCase().trim())
                    || contactListCopy.get(i).getName().toLowerCase().contains(str.toLowerCase().trim())) {
                listt.add(contactListCopy.get(i));
            }
        }
        contactList = listt;
        // A blank or all-whitespace query shows a fresh copy of the full list instead of the match
        // result.
        if (str.trim().length() < 1) {
            contactList = new ArrayList<>(contactListCopy);
        }
        initRV();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Repeats the permission check, which reloads the contacts whenever it is already granted.
        enableRuntimePermission();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
