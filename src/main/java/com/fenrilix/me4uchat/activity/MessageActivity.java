/*
 * Lists support messages for a user id taken from the intent or, failing that, from the stored
 * phone. On each resume getMessages starts an asynchronous request behind a loader, while initRV
 * at once shows what the local supports table holds. When a successful response arrives the table
 * is rewritten with the new messages and initRV runs again to show them. The floating button opens
 * the contact screen. The message list, the database handler and the empty-state views are shared
 * between the callback and initRV.
 */
package com.fenrilix.me4uchat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.adapters.MessagesAdapter;
import com.fenrilix.me4uchat.helper.CodingMsg;
import com.fenrilix.me4uchat.helper.DatabaseHandler;
import com.fenrilix.me4uchat.helper.GlobalMethod;
import com.fenrilix.me4uchat.helper.NoConnectivityException;
import com.fenrilix.me4uchat.model.Transaction;
import com.fenrilix.me4uchat.response.TransactionResponse;
import com.fenrilix.me4uchat.rest.ApiClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessageActivity extends AppCompatActivity {


    private FloatingActionButton fab;
    private TextView message;
    private ImageView splash;
    LinearLayoutManager mLayoutManager;
    private MessagesAdapter transactionAdapter;
    private RecyclerView transactionRV;
    private Toolbar toolBar;

    private SwipeRefreshLayout swipeHistoryRv;
    private ArrayList<Transaction> transactionListCopy = new ArrayList<>();

    /**
     * List shown by the adapter; initRV clears it and may swap in the list read from the database,
     * so this field can point at a new object after each call.
     */
    private ArrayList<Transaction> transationList = new ArrayList<>();

    private String type = "";
    private String id = "";
    private String title = "";
    private ArrayList<Transaction> itemListCopy = new ArrayList<>();
    private DatabaseHandler dbHandler;
    private final Boolean restore = false;
    /**
     * Scroll state taken from the layout manager just set in initRV and handed straight back to
     * it.
     */
    private Parcelable recyclerViewState;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_messages);

        // The login check runs before the database handler is created or the extras are read.
        GlobalMethod.checkifLogin();
        // Each instance opens its own DatabaseHandler here rather than taking the shared one from
        // GlobalMethod.
        dbHandler = new DatabaseHandler(this);
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            title = extras.getString("title");
            type = extras.getString("type");
            id = extras.getString("id");
        }
        // fall back to the logged-in user's phone
        if (id == null || id.isEmpty()){
            id = GlobalMethod.getFromPreferences(this,"phone","user");
        }
        init();
        initToolbar();


    }

    private void init() {

        toolBar = findViewById(R.id.toolBar);
        message = findViewById(R.id.message);
        transactionRV = findViewById(R.id.transactionRV);
        splash = findViewById(R.id.splash);

        fab = findViewById(R.id.fab);
        // The button starts ContactusActivity without extras, so nothing from this screen is
        // passed on.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MessageActivity.this, ContactusActivity.class);
                startActivity(intent);
            }
        });

    }
    @Override
    protected void onResume() {


        super.onResume();
        // getMessages only enqueues the request, so initRV runs right away on cached rows and the
        // network result replaces them later.
        getMessages();
        initRV();

    }
    public void initRV() {


        try {
            // Cleared first so a null or empty table, or a read that throws, leaves an empty list
            // rather than older rows.
            transationList.clear();
            itemListCopy = dbHandler.getAllSupports();
            if (itemListCopy != null && itemListCopy.size() != 0) {

                transationList = itemListCopy;
            }
        }catch (Exception e){
            CodingMsg.l("transationList error:  " + e.getMessage());
        }

        // The empty-state views are shown exactly when no cached message was found.
        if (transationList.size() > 0){
            message.setVisibility(View.GONE);
            splash.setVisibility(View.GONE);
        }else
        {message.setVisibility(View.VISIBLE);
            splash.setVisibility(View.VISIBLE);}

        transactionAdapter = new MessagesAdapter(MessageActivity.this, transationList);
        transactionRV.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        transactionRV.setLayoutManager(mLayoutManager);
        transactionRV.setAdapter(transactionAdapter);
        recyclerViewState = transactionRV.getLayoutManager().onSaveInstanceState();
        transactionRV.getLayoutManager().onRestoreInstanceState(recyclerViewState);


    }
    public void getMessages() {

        // The loader is stopped at the start of both callbacks, so it does not outlive the
        // request.
        GlobalMethod.showloader(this, "fetching Messages..", true);

        HashMap<String,String > mainData = new HashMap<>();
        // The id is the extra or, when that was missing or empty, the user's stored phone.
        mainData.put("id",id);
        Call<TransactionResponse> call=ApiClient.getApi(this).getMessages(mainData);

        call.enqueue(new Callback<TransactionResponse>() {
            @Override
            public void onResponse(Call<TransactionResponse> call, Response<TransactionResponse> response) {
                GlobalMethod.stoploader(MessageActivity.this);
                TransactionResponse userData;
                String statusCode = String.valueOf(response.code());
                try {
                    userData = response.body();
                    if (userData != null) {
                        if (userData.getStatus().contentEquals("success")) {
                            // Only a success replaces the list; any other answer keeps the rows shown.
                            transationList.clear();
                            // The table is written before any list is rebuilt, because initRV
                            // below reads its rows from it.
                            dbHandler.emptyTableItems("supports");
                            for (Transaction item : userData.getData()){
                                dbHandler.AddMessasge(item);
                            }

                            itemListCopy = dbHandler.getAllSupports();
                            transactionListCopy = userData.getData();

                            // newest first
                            TreeMap<Long, Transaction> treeMap = new TreeMap<>(Collections.reverseOrder());
                            for (Transaction item : transactionListCopy) {
                                // Sorted by created time in reverse: times 5, 9, 7 come out as 9,
                                // 7, 5. Messages with equal times share one key, so only the last
                                // one read stays; a non-numeric time throws and the catch logs it.
                                treeMap.put(Long.valueOf(item.getCreatedTime()), item);
                            }

                            for (Map.Entry<Long, Transaction> entry1 : treeMap.entrySet()) {

                                transationList.add(entry1.getValue());
                            }


                            // transactionListCopy now points at the same object as transationList,
                            // not a copy of it.
                            transactionListCopy = transationList;
                            // initRV rebuilds the adapter from the rows just written to the
                            // supports table.
                            initRV();

                            if (transationList.size() > 0){
                                message.setVisibility(View.GONE);
                                splash.setVisibility(View.GONE);
                            }else
                            {message.setVisibility(View.VISIBLE);
                                splash.setVisibility(View.VISIBLE);}

                        } else {
                            // The alert shows the message text sent by the server.
                            GlobalMethod.showCustomAlert(MessageActivity.this, "Alert", userData.getMessage());
                        }
                    }
                } catch (Exception e) {
                    CodingMsg.l("exception:  " + e.getMessage());
                }


            }


            @Override
            public void onFailure(Call<TransactionResponse>call, Throwable t) {
                GlobalMethod.stoploader(MessageActivity.this);
                // A connectivity error shows the exception's own message; any other failure shows
                // a generic toast.
                if (t instanceof NoConnectivityException) {
                    CodingMsg.t(MessageActivity.this, t.getMessage());
                }else  CodingMsg.t(MessageActivity.this, "No transaction");
            }
        });

    }

    private void initToolbar() {
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Message List");
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up just finishes this screen.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }


}
