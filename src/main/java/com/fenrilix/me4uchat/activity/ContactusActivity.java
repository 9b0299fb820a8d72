/*
 * Contact form that sends a name, email, phone, subject and message to the server. The name, email
 * and phone fields come from the intent extras when type is "agent", and otherwise from
 * GlobalVariable.getCurrentUser(). Tapping Send checks connectivity, re-reads every field and
 * validates them in a fixed order, showing only the first error. It then calls saveEmail, which
 * posts the values through ApiClient with Retrofit and clears subject and message without waiting
 * for the reply. A "success" status closes the activity, and any other status shows the server
 * message in an alert.
 */
package com.fenrilix.me4uchat.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.helper.CodingMsg;
import com.fenrilix.me4uchat.helper.GlobalMethod;
import com.fenrilix.me4uchat.helper.GlobalVariable;
import com.fenrilix.me4uchat.helper.NoConnectivityException;
import com.fenrilix.me4uchat.model.User;
import com.fenrilix.me4uchat.response.TransactionResponse;
import com.fenrilix.me4uchat.rest.ApiClient;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContactusActivity extends AppCompatActivity {


    /**
     * CurrentDate and GetID are hidden, but their text is read into messagedate and deviceID on
     * each send. Neither value is put into the request.
     */
    private TextView CurrentDate;
    private TextView GetID;
    private TextView txtDesc2;
    private TextView txtDesc;


    private Toolbar toolBar;
    private EditText etxtsubject;
    private EditText etxtMessage;
    private Button btnSend;
    private TextView txtPhone;
    private TextView txtEmail;
    private TextView txtName;




    /**
     * With no extras these stay empty, so type matches nothing and initTextView falls back to the
     * current user.
     */
    private String phone = "";
    private String email = "";
    private String message = "";
    private String name = "";
    private String messagedate = "";
    private String deviceID = "";
    private String subject = "";
    private String type = "";

    private User user = new User();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);


        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            try {
                phone = extras.getString("phone");
                email = extras.getString("email");
                name = extras.getString("name");
                type = extras.getString("type");
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // init has to run first because the later init methods use the views it finds.
        // initTextView also relies on the type read above.
        init();
        initToolbar();
        initTextView();
        initEditText();
        initButton();
    }


    private void initButton() {
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.btnSend:

                        // Connectivity is checked here and again just before sending. With no
                        // network a short toast is shown, and no field is read or validated.
                        if(isOnline(ContactusActivity.this)){

                            // Fields are re-read from the views on every tap, so saveEmail sends
                            // what is on screen now, not the intent extras.
                            name = txtName.getText().toString();
                            email = txtEmail.getText().toString();
                            subject = etxtsubject.getText().toString();
                            message = etxtMessage.getText().toString();
                            phone = txtPhone.getText().toString();
                            messagedate =  CurrentDate.getText().toString();
                            deviceID = GetID.getText().toString();

                            // Checks run in order and stop at the first failure: name, email and
                            // phone must be non-blank, the subject 1 to 100 characters and the
                            // message 1 to 1400 characters after trimming. For example, a
                            // 101-character subject sets the subject error and the message is not
                            // checked.
                            if (name.trim().length() == 0) {
                                txtName.setError("Please update your name on Me Tab");
                            } else if (email.trim().length() == 0) {
                                txtEmail.setError("Please update your email on Me Tab");
                            } else if (phone.trim().length() == 0) {
                                txtPhone.setError("Please enter your phone number");
                            } else if (subject.trim().length() == 0) {
                                etxtsubject.setError("Please enter your message subject");
                            }
                            else if (subject.trim().length() > 100) {
                                etxtsubject.setError("Please enter character less than 100, please reduce you subject content");
                            }
                            else if (message.trim().length() == 0) {
                                etxtMessage.setError("Please enter your message description");
                            }
                            else if (message.trim().length() > 1400) {
                                etxtMessage.setError("Message content letters can not be more than 1400, please reduce you message content");
                            }
                            else {

                                if(isOnline(ContactusActivity.this)){
                                    saveEmail();
                                    // Subject and message are cleared as soon as the request is
                                    // queued, so they are already empty if the send later fails.
                                    etxtsubject.setText("");
                                    etxtMessage.setText("");
                                }else{
                                    Toast.makeText(ContactusActivity.this,"Please check your internet connection.",Toast.LENGTH_LONG).show();
                                }

                            }
                        }else{
                            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                        }


                        break;
                }
            }
            // A network that is connected or still connecting counts as online.
            // getActiveNetworkInfo returns null when there is no active network, which counts as
            // offline.
            private boolean isOnline(Context context) {
                ConnectivityManager cm = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = cm.getActiveNetworkInfo();
                return (netInfo != null && netInfo.isConnectedOrConnecting());
            }
        });
    }


    /**
     * Sends the current member values as a string map. The loader shown here is stopped at the
     * start of both callbacks.
     */
    private void saveEmail(){
        GlobalMethod.showloader(this,"Sending Message..",true);
        HashMap<String, String> jsonParams = new HashMap<>();
        jsonParams.put("email",email);
        jsonParams.put("phone",phone);
        jsonParams.put("name",name);
        jsonParams.put("message",message);
        jsonParams.put("subject",subject);
        Callback<TransactionResponse> callback = new Callback<TransactionResponse>() {
            @Override
            public void onResponse(Call<TransactionResponse> call, Response<TransactionResponse> response) {
                GlobalMethod.stoploader(ContactusActivity.this);
                int statusCode = response.code();
                TransactionResponse apiResponse = response.body();
                // Retrofit gives a null body for non-2xx responses, so an HTTP error status leaves
                // the form open with no message.
                if (apiResponse != null) {
                    try {
                        // Only the exact status "success" closes the form. The alert is raised
                        // after finish(), using the finishing activity as its context.
                        if(apiResponse.getStatus().contentEquals("success")) {
                            finish();

                            GlobalMethod.showCustomAlert(ContactusActivity.this,"Alert","Message send successfully");
                        }else{
                            GlobalMethod.showCustomAlert(ContactusActivity.this,"Alert",apiResponse.getMessage());
                        }
                    } catch (Exception e) {
                        // Problems reading the response, such as a null status hitting
                        // contentEquals, end up here with the exception text appended to the
                        // alert.
                        GlobalMethod.showCustomAlert(ContactusActivity.this,"Alert","Unhandled request"+e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<TransactionResponse> call, Throwable t) {
                GlobalMethod.stoploader(ContactusActivity.this);
                CodingMsg.l(t.getMessage());
                // Only a NoConnectivityException is passed to CodingMsg.t with the activity. Any
                // other failure only goes to CodingMsg.l.
                if(t instanceof NoConnectivityException) {
                    // Show error message
                    CodingMsg.t(ContactusActivity.this,t.getMessage());
                }
            }
        };
        // enqueue runs the Retrofit call in the background and delivers the callback on the main
        // thread, so the callbacks can touch the UI.
        Call<TransactionResponse> call = ApiClient.getApi(this).saveEmail(jsonParams);
        call.enqueue(callback);

    }




    private void initTextView() {
        // For "agent" the contact details come from the intent extras. Any other type uses the
        // user from GlobalVariable, with getFname as the name.
        if(type.contentEquals("agent")){
            txtPhone.setText(phone);
            txtEmail.setText(email);
            txtName.setText(name);
        }else{
            txtPhone.setText(GlobalVariable.getCurrentUser().getPhone());
            txtEmail.setText(GlobalVariable.getCurrentUser().getEmail());
            txtName.setText(GlobalVariable.getCurrentUser().getFname());
        }

    }



    private void initEditText() {

        // Focus is enabled on the first touch, and returning false lets the EditText still handle
        // the event itself (cursor and keyboard).
        etxtMessage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });
        etxtsubject.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });

    }




    @Override
    protected void onResume() {
        super.onResume();

    }


    private void initToolbar() {
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Contact Us");
    }

    private void init() {
        toolBar = findViewById(R.id.toolBar);
        etxtsubject = findViewById(R.id.etxtsubject);
        txtEmail = findViewById(R.id.txtEmail);
        txtDesc2 = findViewById(R.id.txtDesc2);
        txtPhone = findViewById(R.id.txtPhone);
        txtName = findViewById(R.id.txtName);
        etxtMessage = findViewById(R.id.etxtMessage);
        CurrentDate = findViewById(R.id.CurrentDate);
        CurrentDate.setVisibility(View.INVISIBLE);
        GetID = findViewById(R.id.GetID);
        GetID.setVisibility(View.INVISIBLE);
        btnSend = findViewById(R.id.btnSend);
        txtDesc = findViewById(R.id.txtDesc);
        txtDesc.setOnClickListener(onOptionClick());
    }



    private View.OnClickListener onOptionClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
            }
        };
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up closes the form without sending anything.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }




}
