/*
 * Shows a list of Transaction records as rows, each with its content text, formatted creation time
 * and a coloured status label. Tapping a row opens MessageViewActivity and passes that record's
 * fields as Intent extras. The adapter reads the list it was given on every bind and count, so the
 * caller's later changes to that list show once RecyclerView is notified.
 */
package com.fenrilix.me4uchat.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.activity.MessageViewActivity;
import com.fenrilix.me4uchat.helper.GlobalMethod;
import com.fenrilix.me4uchat.model.Transaction;

import java.util.ArrayList;

public class MessagesAdapter extends RecyclerView.Adapter<MessagesAdapter.ViewHolder> {

    /**
     * Held by reference, not copied; getItemCount and each bind read this same list.
     */
    ArrayList<Transaction> transactionList;
    Context context;
    private String action = "";

    public MessagesAdapter(Context context, ArrayList<Transaction> transactionList) {
        this.transactionList = transactionList;
        this.context = context;
        this.action = "";
    }

    public interface TransactionComm {
        public void catMessage(Transaction trx, String openActivity, int action);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // attachToRoot is false because RecyclerView attaches the row itself, while the parent
        // still supplies the layout params.
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_transaction, parent, false);
        return new ViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int pos) {
        holder.txtContent.setText(transactionList.get(pos).getContent());
        // created time is stored in seconds
        holder.txtTime.setText(GlobalMethod.getTrxDate(Long.parseLong(transactionList.get(pos).getCreatedTime()) * 1000));

        // The label is blanked first so that a null status or a code outside 0 to 3 shows a space
        // rather than the label from the row this holder last showed. The text colour is not reset.
        holder.txtPayStatus.setText(" ");
        // Each code is compared as a string. The four values differ, so at most one branch sets
        // the colour and label.
        if (transactionList.get(pos).getPaymentstatus() != null) {
            if (transactionList.get(pos).getPaymentstatus().contentEquals("0")) {
                holder.txtPayStatus.setTextColor(Color.parseColor("#FFA500"));
                holder.txtPayStatus.setText("Submitted");
            }
            if (transactionList.get(pos).getPaymentstatus().contentEquals("1")) {
                holder.txtPayStatus.setTextColor(Color.parseColor("#4CAF50"));
                holder.txtPayStatus.setText("Replied");
            }
            if (transactionList.get(pos).getPaymentstatus().contentEquals("2")) {
                holder.txtPayStatus.setTextColor(Color.parseColor("#E91E63"));
                holder.txtPayStatus.setText("Closed");
            }
            if (transactionList.get(pos).getPaymentstatus().contentEquals("3")) {
                holder.txtPayStatus.setTextColor(Color.parseColor("#FFD700"));
                holder.txtPayStatus.setText("ReOpened");
            }
        }

        // The click handler looks up the list at click time using the position captured when this
        // row was bound.
        holder.contentLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent routeActivity = new Intent(context, MessageViewActivity.class);
                routeActivity.putExtra("name", transactionList.get(pos).getName());
                routeActivity.putExtra("email", transactionList.get(pos).getEmail());
                routeActivity.putExtra("phone", transactionList.get(pos).getId());
                routeActivity.putExtra("subject", transactionList.get(pos).getContent());
                routeActivity.putExtra("message", transactionList.get(pos).getMessage());
                routeActivity.putExtra("time", transactionList.get(pos).getCreatedTime());
                routeActivity.putExtra("status", transactionList.get(pos).getPaymentstatus());
                routeActivity.putExtra("phone1", transactionList.get(pos).getPhone1());
                routeActivity.putExtra("id", transactionList.get(pos).getContent_id());
                // The activity is started from the row view's context, not the context passed to
                // the constructor.
                holder.contentLay.getContext().startActivity(routeActivity);
            }
        });
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        // The row count comes straight from the shared list, so an empty list shows no rows.
        return transactionList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    //Provide reference to the views for each data item
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtContent, txtTime, txtPayStatus;
        Button btnInvite;
        LinearLayout contentLay;

        /**
         * Resolves the row's views once per holder, so binding does not have to search the layout
         * again.
         */
        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            txtContent = itemLayoutView.findViewById(R.id.txtContent);
            txtTime = itemLayoutView.findViewById(R.id.txtTime);
            txtPayStatus = itemLayoutView.findViewById(R.id.txtPayStatus);
            contentLay = itemLayoutView.findViewById(R.id.contentLay);
        }

    }
}
