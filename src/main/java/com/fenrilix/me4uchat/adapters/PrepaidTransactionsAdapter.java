/*
 * Builds one list row per transaction in a RecyclerView, showing its content, email and name as
 * one line, its created time, and its payment status. The status text gets one color when it
 * equals "Successful" and another for any other value. Every bind reads from the list given to the
 * constructor, so the rows and the count follow that list.
 */
package com.fenrilix.me4uchat.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.model.Transaction;

import java.util.ArrayList;

public class PrepaidTransactionsAdapter extends RecyclerView.Adapter<PrepaidTransactionsAdapter.ViewHolder> {
    /**
     * Backing list for the rows: getItemCount returns its size and each bind reads the entry at
     * the bound position.
     */
    ArrayList<Transaction> transactionList;
    Context context;
    private String action = "";


    public PrepaidTransactionsAdapter(Context context, ArrayList<Transaction> transactionList) {
        this.transactionList = transactionList;
        this.context = context;
        this.action = "";
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row gets its layout parameters, but attachToRoot is false
        // because RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_transaction, parent, false);

        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.txtContent.setText(transactionList.get(position).getContent()+". "+
                transactionList.get(position).getEmail()+" "+
                transactionList.get(position).getName());

        holder.txtTime.setText(transactionList.get(position).getCreatedTime());

        if(transactionList.get(position).getPaymentstatus() != null) {
            holder.txtPayStatus.setText(" ");
            // contentEquals is an exact, case-sensitive match, so "successful" or "SUCCESSFUL"
            // take the second color.
            if (transactionList.get(position).getPaymentstatus().contentEquals("Successful")) {
                holder.txtPayStatus.setTextColor(Color.parseColor("#4CAF50"));
                holder.txtPayStatus.setText(transactionList.get(position).getPaymentstatus());
            } else {
                holder.txtPayStatus.setTextColor(Color.parseColor("#E91E63"));
                holder.txtPayStatus.setText(transactionList.get(position).getPaymentstatus());
            }
        } else {
            // A null status blanks the text, so a recycled row keeps no status from an earlier
            // transaction.
            holder.txtPayStatus.setText("");
        }

    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);

    }

    @Override
    public int getItemCount() {
        return transactionList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

    /**
     * Finds the three text views once, when the row is created, so binding does not search the
     * layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtTime, txtContent, txtPayStatus;
        Button btnInvite;
        LinearLayout contentLay;

        public ViewHolder(View itemView) {
            super(itemView);
            txtContent = itemView.findViewById(R.id.txtContent);
            txtTime = itemView.findViewById(R.id.txtTime);
            txtPayStatus = itemView.findViewById(R.id.txtPayStatus);

        }
    }
}
