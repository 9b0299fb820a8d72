/*
 * Shows a list of agents, each row with a name, a country code and a round avatar that Glide loads
 * with a small 50x50 thumbnail pass first. A button on each row opens a details dialog filled from
 * the same list entry, showing the agent's address fields and a colored verification label.
 * Confirming the dialog posts the agent id and the current user's formatted phone to the
 * contactAgent endpoint, with a loader shown until the Retrofit callback returns. A success status
 * closes the dialog and shows the server's message; any other status leaves the dialog open so the
 * user can retry.
 */
package com.fenrilix.me4uchat.adapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.helper.CodingMsg;
import com.fenrilix.me4uchat.helper.GlobalMethod;
import com.fenrilix.me4uchat.helper.GlobalVariable;
import com.fenrilix.me4uchat.helper.NoConnectivityException;
import com.fenrilix.me4uchat.model.Agent;
import com.fenrilix.me4uchat.response.UserResponse;
import com.fenrilix.me4uchat.rest.ApiClient;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyMe4UagentAdapter extends RecyclerView.Adapter<MyMe4UagentAdapter.ViewHolder>{


    /**
     * The caller's list is held by reference. getItemCount, every bind and every click read it
     * directly, so changes the caller makes show only after a notify call and must stay in step
     * with those notifications.
     */
    ArrayList<Agent> agentList;
    Context context;
    private String action = "";

    /**
     * The context is used for Glide, the Dialog, the loader and the API client. A Dialog needs an
     * Activity-based context to show its window.
     */
    public MyMe4UagentAdapter(Context context, ArrayList<Agent> list) {
        this.agentList = list;
        this.context = context;
        action = "";
    }


    @Override
    public MyMe4UagentAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the row's layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.me4uagents_layout,
                parent, false);
        return new MyMe4UagentAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyMe4UagentAdapter.ViewHolder holder, final int position) {


        holder.txtName.setText(agentList.get(position).getAgentname());
        holder.txtLocation.setText(agentList.get(position).getCountryCode());



        // The thumbnail request loads the same URL decoded at 50x50, so a small version appears
        // quickly while the full-size image loads. The placeholder and the error image are both
        // the logo.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.override(50, 50);
        Glide.with(context)
                .load(agentList.get(position).getAgentimage())
                .thumbnail(Glide.with(context).load(agentList.get(position).getAgentimage()).apply(requestOptions))
                .placeholder(R.drawable.logo)
                .error(R.drawable.logo)
                .into(holder.imgProfile);


    }
    @Override
    public void onViewRecycled(MyMe4UagentAdapter.ViewHolder holder) {
        super.onViewRecycled(holder);
    }
    @Override
    public int getItemCount() {
        return agentList.size();
    }
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * This is a non-static inner class so the click handler and the dialog can reach the enclosing
     * adapter's agentList and context.
     */
    public class ViewHolder extends RecyclerView.ViewHolder  {
        TextView txtName, txtTime, txtLocation;
        Button viewAgent;
        CircleImageView imgProfile;
        LinearLayout contentLay;

        public ViewHolder(View itemView) {
            super(itemView);

            txtName = itemView.findViewById(R.id.txtName);
            txtTime = itemView.findViewById(R.id.txtTime);
            txtLocation = itemView.findViewById(R.id.txtLocation);
            viewAgent = itemView.findViewById(R.id.viewAgent);
            imgProfile = itemView.findViewById(R.id.imgProfile);

            // The listener is set once per holder, and the position is read at click time rather
            // than captured at bind. A recycled holder therefore acts on the row it currently
            // shows.
            viewAgent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                  final int position = ViewHolder.this.getAdapterPosition();
                  // NO_POSITION is returned while a row is being removed or before layout has
                  // caught up with a data change. Returning here keeps agentList.get from being
                  // called with -1.
                  if (position == RecyclerView.NO_POSITION) return;
                  showMoneyDialog(position);

                }
            });

        }




        /**
         * Builds a new dialog on each click, and every field comes from agentList at the given
         * position. The title is hidden and the window background is made transparent, so only the
         * layout's own drawn shape is visible.
         */
        private void showMoneyDialog(final int position) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialogue_agentdetails);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            TextView txtTitle = dialog.findViewById(R.id.txtTitle);
            TextView txtMessage = dialog.findViewById(R.id.userMessage);
            LinearLayout userDetailsText = dialog.findViewById(R.id.userDetailsText);
            TextView txtCancel = dialog.findViewById(R.id.txtCancel);
            TextView txtOk = dialog.findViewById(R.id.txtOk);
            TextView agentid = dialog.findViewById(R.id.agentid);
            TextView Fname = dialog.findViewById(R.id.Fname);
            TextView address = dialog.findViewById(R.id.agentaddress);
            TextView city = dialog.findViewById(R.id.agentcity);
            TextView state = dialog.findViewById(R.id.agentstate);
            TextView country = dialog.findViewById(R.id.agentcountry);
            TextView agentVerified = dialog.findViewById(R.id.agentVerified);
            txtTitle.setText("Me4U Agent Details");
            userDetailsText.setVisibility(View.VISIBLE);
            txtCancel.setVisibility(View.VISIBLE);
            txtMessage.setVisibility(View.GONE);
            txtMessage.setText("Check the agent details above do not user send money to Suspended or Unverified agent.");
            agentid.setText(agentList.get(position).getAgentid());
            Fname.setText(agentList.get(position).getAgentname());
            address.setText(agentList.get(position).getAgentaddress());
            city.setText(agentList.get(position).getAgentcity());
            state.setText(agentList.get(position).getAgentstate());
            country.setText(agentList.get(position).getCountryCode());

            // "1" = verified, "3" = suspended, anything else = unverified
            if (agentList.get(position).getVerified().contentEquals("1")) {
                agentVerified.setText("Verified");
                agentVerified.setTextColor(Color.parseColor("#4CAF50"));
            }else if (agentList.get(position).getVerified().contentEquals("3")) {
                // Suspended and Unverified use the same pink; only the label text tells them
                // apart.
                agentVerified.setText("Suspended");
                agentVerified.setTextColor(Color.parseColor("#E91E63"));
            }else {
                agentVerified.setText("Unverified");
                agentVerified.setTextColor(Color.parseColor("#E91E63"));
            }

            // Ok sends the contact request. The loader is shown before enqueue and stopped first
            // thing in both callbacks, so it never outlives the call.
            txtOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GlobalMethod.showloader(context, "message is sending to the agent, please wait..", false);
                    HashMap<String, String> param = new HashMap<>();
                    // The agent id is read again at send time from the position captured when the
                    // dialog opened.
                    param.put("agentid", agentList.get(position).getAgentid());
                    param.put("senderid", GlobalVariable.getCurrentUser().getFormatedPhone());
                    ApiClient.getApi(context).contactAgent(param).enqueue(new Callback<UserResponse>() {
                        @Override
                        public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                            GlobalMethod.stoploader(context);
                            try {
                                UserResponse resp = response.body();
                                // Retrofit's body() is null for non-2xx responses. In that case
                                // the loader stops and the dialog stays open with no message.
                                if (resp != null) {
                                    // Only the exact status "success" closes the dialog. Any other
                                    // status shows the server's message as an error, with the
                                    // dialog still open.
                                    if (resp.getStatus().contentEquals("success")) {
                                        dialog.dismiss();
                                        GlobalMethod.showCustomAlert(context, "Agent Notified", resp.getMessage());
                                    } else {
                                        GlobalMethod.showCustomAlert(context, "Error Alert", resp.getMessage());
                                    }
                                }
                            }catch (Exception ex){CodingMsg.l(" contact agente exception: " + ex.getMessage());}

                        }

                        @Override
                        public void onFailure(Call<UserResponse> call, Throwable t) {
                            GlobalMethod.stoploader(context);
                            CodingMsg.l(" userdetails throwable: " + t.getMessage());
                            // The generic error toast is always shown. A connectivity failure adds
                            // a second, more specific toast after it.
                            CodingMsg.t2(context, "System error, contact support to assist you.");
                            if (t instanceof NoConnectivityException) {
                                CodingMsg.t2(context, "internet connection error, kindly check your internet");
                                CodingMsg.l("userdetails network error throwable: " + t.getMessage());
                            }
                        }
                    });

                }
            });
            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // With cancelable set to false, the back key and outside touches do nothing; only
            // Cancel or a successful send closes the dialog.
            dialog.setCancelable(false);
            dialog.show();
        }
    }
}
