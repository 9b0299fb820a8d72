/*
 * Shows the signed-in user's "winks" in a grid. loadWink reads the users/<phone>/winks node once,
 * ordered by serverTime. It fills nearMeLists, newest first, and skips entries whose key contains
 * the user's own formatted phone. If the node has any children, it also sends an in-app broadcast.
 * initRV then rebuilds the RecyclerView over that shared list and switches between the grid and
 * the empty-state message. onCreateView must run init before initRV, because initRV uses the views
 * that init looks up.
 */
package com.fenrilix.me4uchat.Fragment.subFragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.adapters.StatusAdapter;
import com.fenrilix.me4uchat.helper.CodingMsg;
import com.fenrilix.me4uchat.helper.DatabaseHandler;
import com.fenrilix.me4uchat.helper.GlobalMethod;
import com.fenrilix.me4uchat.helper.GlobalVariable;
import com.fenrilix.me4uchat.model.Conv;

import java.util.ArrayList;
import java.util.Collections;

public class StatusFragment extends Fragment{
	
    /**
     * Intent action for the broadcast sent from loadWink. setPackage limits delivery to receivers
     * in this app's own package.
     */
    public static final String More_notify = "com.fenrilix.me4uchat.more";
    private DatabaseReference mDatabase1;
	private TextView message;
    private ImageView splash;
	private RecyclerView  commentsRV;
	private LinearLayout emptyView;
	private View rootView;
	private Parcelable recyclerViewState;
	
	/**
	 * Backing list shared by every StatusAdapter built in initRV. loadWink clears and refills it,
	 * and initRV reads its size to choose between the grid and the empty view.
	 */
	private final ArrayList<Conv> nearMeLists = new ArrayList<>();
    private final DatabaseHandler dbHandler = new DatabaseHandler(getActivity());

	private DatabaseReference mDatabase;
	private DatabaseReference mUsersDatabase;
	GridLayoutManager gLayoutManager;
	
	private StatusAdapter StatusAdapter;
    private TextView txtMessage;

    private Intent morenotify;
	private String currentUser = "";
	/**
	 * Stays false until initRV first runs. If the same fragment instance creates its view again,
	 * init skips the loading message.
	 */
	private Boolean restore = false;

    public StatusFragment(){
		
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_status, container, false);
		// The phone stored in preferences is the user id. If it is null or empty, the code runs
		// the login check and then falls back to the current user's formatted phone.
		currentUser = GlobalMethod.getPref("phone");
		if(currentUser == null || currentUser.contentEquals("")) {
			GlobalMethod.checkifLogin();
			currentUser = GlobalVariable.getCurrentUser().getFormatedPhone();
		}
		
		init();
		initRV();
		loadWink();
        
        return rootView;
    }
	
    private void init() {
		message = rootView.findViewById(R.id.message);
        splash = rootView.findViewById(R.id.splash);
		commentsRV = rootView.findViewById(R.id.commentsRV);
		emptyView = rootView.findViewById(R.id.emptyView);
		
		commentsRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
					super.onScrollStateChanged(recyclerView, newState);
            }
			
            @Override
			public void onScrolled(RecyclerView view, int x, int y) {
				super.onScrolled(view, x, y);
            }
        });

        // Only on the first view creation does the empty view show the loading text. It stays
        // there until initRV replaces it after the data arrives.
        if(restore == false) {
			emptyView.setVisibility(View.VISIBLE);
			message.setText(getString(R.string.msg_loading_2));
        }
	}
	
	public void initRV() {
		// A new adapter is built on every call, always over the same nearMeLists instance.
		StatusAdapter = 					new StatusAdapter(getActivity(), nearMeLists);		
		// The column count comes from GlobalMethod.getNumberOfColumns for the current activity.
		gLayoutManager = new GridLayoutManager(getActivity(),(GlobalMethod.getNumberOfColumns(getActivity()) ));
		commentsRV.setLayoutManager(gLayoutManager);//set it to RecyclerView
		commentsRV.setHasFixedSize(true);
		commentsRV.setItemAnimator(new DefaultItemAnimator());
		commentsRV.setAdapter(StatusAdapter);
		
		recyclerViewState = commentsRV.getLayoutManager().onSaveInstanceState();
		commentsRV.getLayoutManager().onRestoreInstanceState(recyclerViewState);

        try {
			restore = true;
			// A non-empty list hides the empty view. An empty list shows it with
			// comment_empty_list instead of the loading text.
			if(nearMeLists.size() > 0)
				emptyView.setVisibility(View.GONE);
            else {
				emptyView.setVisibility(View.VISIBLE);
				message.setText(getString(R.string.comment_empty_list));
            }
        } catch (Exception e) {e.printStackTrace();
            CodingMsg.l("loadingcomplete wink error: " + e.getMessage());
        }

    }

	private void loadWink() {
		// The user id is resolved again here. Unlike onCreateView, this fallback does not run the
		// login check first.
		currentUser = GlobalMethod.getPref("phone");
		if(currentUser == null || currentUser.contentEquals("")) {
			currentUser = GlobalVariable.getCurrentUser().getFormatedPhone();
		}
		// The query path is users/<phone>/winks, where <phone> is the id just resolved.
		mDatabase =                     GlobalVariable.firebaseDbRef.child("users").child(currentUser).child("winks");
		Query mQueryRef = 			    mDatabase.orderByChild("serverTime");
		// keepSynced makes Firebase keep a local copy of this query up to date. The single-value
		// listener below still fires only once per loadWink call.
		mQueryRef.keepSynced(true);
        mQueryRef.addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				// The list is cleared before anything else, so a missing node still ends with an
				// empty list in the view.
				nearMeLists.clear();
				CodingMsg.l("wink key: " + dataSnapshot.getKey());
				CodingMsg.l("wink size: " +  dataSnapshot.getChildrenCount());
				
                // With no "winks" node the cleared list is shown with the empty view.
                if( dataSnapshot.getValue() == null) {
					CodingMsg.l("wink is null: ");
					initRV();
					return;
                }
                	
                try {
                		// The broadcast goes out once per load when the node has any children,
                		// even if the filter below later drops all of them.
                		if(dataSnapshot.getChildrenCount() > 0) {
							morenotify  = new Intent(More_notify);
							morenotify.setPackage(getActivity().getPackageName());
							morenotify.putExtra("chatWithId", currentUser);
							morenotify.putExtra("chatWithUsername", "New Wink Notification");
							morenotify.putExtra("chatWithImg", "");
							morenotify.putExtra("chatMessage", "You have wink message, click wink button to view it to wink back or get connected with the user");
							morenotify.putExtra("fromnotification", "yes");
							getActivity().sendBroadcast(morenotify);
                		}
                		
                		
                		for (DataSnapshot postSnapshot: dataSnapshot.getChildren()) {

                            // The filter uses GlobalVariable's formatted phone, not currentUser.
                            // For example, a child whose key contains that phone is skipped and
                            // never shown.
                            if(dataSnapshot.getValue() != null && !postSnapshot.getKey().contains(GlobalVariable.getCurrentUser().getFormatedPhone())) {
								// Each child is mapped to Conv, and the child's key becomes its
								// id.
								Conv wink = postSnapshot.getValue(Conv.class);
								wink.setId(postSnapshot.getKey());

								// Inserts at the front. Children A, B, C in serverTime order
								// end up as C, B, A.
								nearMeLists.add(0, wink);

								StatusAdapter.notifyDataSetChanged();
								StatusAdapter.notifyItemInserted(nearMeLists.size());
                            // initRV runs after every accepted child, so the adapter and layout
                            // manager are rebuilt once per item.
                            initRV(); //load the list
							
							}
						}
                } catch (Exception e) {
					e.printStackTrace();
                		CodingMsg.l("wink onChildAdded" + e.getMessage());
                }

					// This runs after the try block even when it threw. Items added before a
					// failure stay shown; for example, if the third child fails, the first two
					// remain.
					StatusAdapter.notifyDataSetChanged();
					StatusAdapter.notifyItemInserted(nearMeLists.size());
					initRV(); //load the list
			}

			@Override
			public void onCancelled(DatabaseError e) {
				CodingMsg.l("wink error: " + e);
			}   
		});
	}
} //end class
