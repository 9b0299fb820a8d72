/*
 * Shows one inbox message passed in through intent extras and lets the user send a reply. onCreate
 * copies the extras into string fields, binds views in init, then fills the screen in
 * initTextView, whose subject-based branches decide which rows are hidden and which phone number
 * is shown. Tapping Send re-reads the shown values, checks connectivity and message length, and
 * calls saveEmail, which posts the reply through the REST client. After a successful reply to a
 * subject containing "Item Inquiry", sendNotification also pushes a notification to phone1, and
 * the screen closes.
 */
package com.fenrilix.me4uchat.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.helper.CodingMsg;
import com.fenrilix.me4uchat.helper.GlobalMethod;
import com.fenrilix.me4uchat.helper.GlobalVariable;
import com.fenrilix.me4uchat.helper.NoConnectivityException;
import com.fenrilix.me4uchat.response.TransactionResponse;
import com.fenrilix.me4uchat.rest.ApiClient;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessageViewActivity extends AppCompatActivity implements View.OnClickListener {
    private Button btnSend;
    private EditText etxtMessage;
    private TextView txtName,txtPhone,txtEmail,txtsubject,txtmessage,txtDesc4;
    private LinearLayout lnReply,lnPhone,lnEmail,lnName,lnsubject;
    private Toolbar toolBar;

    /**
     * Each field starts as an empty string and keeps it when no extras arrive. A key missing from
     * present extras yields null instead. initTextView calls contentEquals on subject and status
     * and parses time as a number, so those three must hold usable values.
     */
    private String phone="",name="",email="",subject="",message="",time="",etxtMessages="",reply="",status="", id="",phone1="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_view);
        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            name=extras.getString("name");
            email=extras.getString("email");
            phone=extras.getString("phone");
            subject=extras.getString("subject");
            message=extras.getString("message");
            time=extras.getString("time");
            status=extras.getString("status");
            id=extras.getString("id");
            phone1=extras.getString("phone1");
        }

        CodingMsg.l("id and phone1 and phone " + id + " / " + phone1 + " / " + phone);

        // init must come first, because the later init methods use the view fields it assigns, and
        // those fields are null until then.
        init();
        initToolbar();
        initButton();
        initTextView();
        initEditText();

    }

    private void initToolbar(){
        setSupportActionBar(toolBar);
        // The up arrow enabled here is handled in onOptionsItemSelected, where it closes the
        // screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Inbox Message");
    }

    private void initTextView(){
        // time holds seconds. Multiplying by 1000L in long arithmetic gives the milliseconds
        // getTrxDate takes; for example, 1500 becomes 1500000.
        txtDesc4.setText(GlobalMethod.getTrxDate((Long.parseLong(time) * 1000L)));
        txtName.setText(name);
        txtEmail.setText(email);
        // Exact "Item Inquiry" is tested first, since it also contains "Inquiry" and would
        // otherwise fall into the next branch. The inquiry and order branches hide the email and
        // phone rows and put phone1 in the phone view; only the last branch shows the phone extra.
        if(subject.contentEquals("Item Inquiry")){
            lnEmail.setVisibility(View.GONE);
            lnPhone.setVisibility(View.GONE);

            txtPhone.setText(phone1);
        }else if(subject.contentEquals("RE: Item Inquiry") || subject.contains("Inquiry")){
            txtName.setVisibility(View.VISIBLE);
            lnEmail.setVisibility(View.GONE);
            lnPhone.setVisibility(View.GONE);

            txtPhone.setText(phone1);
        }else if(subject.contains("Order") || subject.contains("Update")){
            lnReply.setVisibility(View.GONE);
            lnEmail.setVisibility(View.GONE);
            lnPhone.setVisibility(View.GONE);

            txtPhone.setText(phone1);
        }else{
            txtPhone.setText(phone);
        }
        // Status "2" hides the reply box whatever the subject.
        if(status.contentEquals("2"))
            lnReply.setVisibility(View.GONE);
        txtsubject.setText(subject);
        txtmessage.setText(message);

        // For the subject "Item Inquiry", the reply subject becomes "RE: Item Inquiry".
        reply="RE: "+subject;
    }

    private void initButton(){
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId()==R.id.btnSend){
                    if(isOnline(MessageViewActivity.this)) {

                        // Values are re-read from the views, so the phone sent is whichever number
                        // initTextView displayed.
                        name = txtName.getText().toString();
                        email = txtEmail.getText().toString();
                        subject=txtsubject.getText().toString();

                        // The reply quotes the original after three newlines. Typing "Yes" in
                        // reply to "Hi" gives "Yes\n\n\n ' Hi ' ".
                        etxtMessages = etxtMessage.getText().toString()+"\n\n\n ' "+message+" ' ";
                        phone = txtPhone.getText().toString();
                        reply = "RE: "+subject;

                        // For an "Item Inquiry", the sender name becomes the logged-in user's
                        // username and phone becomes phone1. Other subjects keep the values just
                        // read from the views.
                        if(subject.contentEquals("Item Inquiry")){
                            name = GlobalVariable.getCurrentUser().getUsername();
                            phone = phone1;
                            email = email;
                        }else{

                            txtPhone.setText(phone);
                        }


                        // The empty check looks only at the typed text, while the 1400 limit
                        // counts the trimmed combined text. A long original message therefore
                        // leaves less room for the reply.
                        if(etxtMessage.getText().toString().trim().length() == 0)
                            etxtMessage.setError("Please enter your message description");
                        else if(etxtMessages.trim().length() > 1400)
                            etxtMessage.setError("Message content letters can not be more than 1400, please reduce you message content");
                        else if(!isOnline(MessageViewActivity.this))
                            Toast.makeText(MessageViewActivity.this, "Please check your internet connection.", Toast.LENGTH_LONG).show();
                        else{
                            // The input is cleared right after the request is queued, before any
                            // response arrives.
                            saveEmail();
                            etxtMessage.setText("");
                        }
                    }else{
                        Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                    }
                }

            }
            private boolean isOnline(Context context) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = cm.getActiveNetworkInfo();
                //should check null because there may be no active network
                return (netInfo != null && netInfo.isConnectedOrConnecting());
            }
        });
    }

    private void saveEmail() {
        // Sends the fields set by the Send handler, with id as messageid and the "RE: " subject.
        // The loader shown here is stopped in both callbacks.
        GlobalMethod.showloader(MessageViewActivity.this, "Sending Message..", true);

        HashMap<String, String> map = new HashMap<>();
        map.put("messageid", id);
        map.put("email", email);
        map.put("phone", phone);
        map.put("name", name);
        map.put("message", etxtMessages);
        map.put("subject", reply);

        Call<TransactionResponse> call = ApiClient.getApi(MessageViewActivity.this).saveEmail(map);
        call.enqueue(new Callback<TransactionResponse>() {
            @Override
            public void onResponse(Call<TransactionResponse> call, Response<TransactionResponse> response) {
                GlobalMethod.stoploader(MessageViewActivity.this);
                response.code();
                // Retrofit gives a null body for a non-2xx response. In that case the loader
                // closes but nothing is shown.
                TransactionResponse res = response.body();
                if (res != null) {
                    try {
                        if (res.getStatus().contentEquals("success")) {

                            // This uses contains rather than contentEquals, so both "Item Inquiry"
                            // and "RE: Item Inquiry" trigger the notification.
                            if(subject.contains("Item Inquiry"))
                                sendNotification();
                            else
                                CodingMsg.l("reply to admin");

                            finish();
                            GlobalMethod.showCustomAlert(MessageViewActivity.this, "Alert", "Message send successfully");
                        }else
                            GlobalMethod.showCustomAlert(MessageViewActivity.this, "Alert", res.getMessage());
                    } catch (Exception e) {
                        // Any exception in handling the body, such as a null status, is shown with
                        // its message appended.
                        GlobalMethod.showCustomAlert(MessageViewActivity.this, "Alert", "Unhandled request" + e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<TransactionResponse> call, Throwable t) {
                GlobalMethod.stoploader(MessageViewActivity.this);
                CodingMsg.l(t.getMessage());
                // Only connectivity failures reach the user, as a toast; every other failure is
                // only logged.
                if (t instanceof NoConnectivityException) {
                    CodingMsg.t(MessageViewActivity.this, t.getMessage());
                }
            }
        });
    }

    private void sendNotification(){
        // Builds a single_chat push that names the current user as the chat partner by formatted
        // phone, username and image. It is addressed to phone1 with an empty token, and
        // GlobalMethod.sendNotifications does the delivery.
        HashMap<String, String> map = new HashMap<>();
        map.put("title","New Message List");
        map.put("message",GlobalVariable.getCurrentUser().getUsername()+" Reply to your message ");
        map.put("type", "single_chat");
        map.put("chatWithId", GlobalVariable.getCurrentUser().getFormatedPhone());
        map.put("chatWithUsername", GlobalVariable.getCurrentUser().getUsername());
        map.put("chatWithImg", GlobalVariable.getCurrentUser().getImageUrl());
        map.put("token", "");
        map.put("messageTo", phone1);
        GlobalMethod.sendNotifications(map);
    }

    private void init(){
        toolBar= findViewById(R.id.toolBar);
        txtName= findViewById(R.id.txtName);
        txtPhone= findViewById(R.id.txtPhone);
        txtEmail= findViewById(R.id.txtEmail);
        txtsubject= findViewById(R.id.txtsubject);
        txtmessage= findViewById(R.id.txtmessage);
        etxtMessage= findViewById(R.id.etxtMessage);
        btnSend= findViewById(R.id.btnSend);
        txtDesc4= findViewById(R.id.txtDesc4);
        lnReply = findViewById(R.id.lnReply);
        lnsubject= findViewById(R.id.lnsubject);
        lnPhone= findViewById(R.id.lnPhone);
        lnEmail= findViewById(R.id.lnEmail);
        lnName= findViewById(R.id.lnName);
    }

    private void initEditText() {
        etxtMessage.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                // Returning false leaves the touch unconsumed, so the EditText still handles it
                // normally once it has become focusable.
                return false;
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
    }
}
