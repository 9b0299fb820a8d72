/*
 * Binds wallet transactions to rows. The createdTime field is read as epoch seconds and formatted,
 * the raw text is shown when it is not a number, and the payment status is colour-coded.
 */
package com.fenrilix.me4uchat.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.helper.GlobalMethod;
import com.fenrilix.me4uchat.model.Transaction;

import java.util.ArrayList;

/**
 * Shows the wallet history: one row_transaction row per Transaction, with its content, its time
 * and its payment status.
 */
public class TransactionsAdapter extends RecyclerView.Adapter<TransactionsAdapter.ViewHolder> {
    /**
     * The list is read at bind time, so getItemCount and onBindViewHolder always see its current
     * contents.
     */
    ArrayList<Transaction> transactionList;
    Context context;

    public TransactionsAdapter(Context context, ArrayList<Transaction> transactionList) {
        // The caller's list is kept as is, so later changes to it need a notify call here.
        this.transactionList = transactionList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_transaction, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The position comes from RecyclerView and is within 0..size-1 as long as the list was not
        // changed without a notify.
        Transaction transaction = transactionList.get(position);
        holder.txtContent.setText(transaction.getContent());

        // createdTime is in seconds, as for the support messages; text that is not a number is
        // shown as it is.
        String createdTime = transaction.getCreatedTime();
        try {
            // For example "1700000000" becomes 1,700,000,000,000 ms before formatting. A null or
            // non-numeric value makes parseLong throw NumberFormatException, and the catch then
            // shows the value as it is.
            holder.txtTime.setText(GlobalMethod.getTrxDate(Long.parseLong(createdTime) * 1000));
        } catch (NumberFormatException e) {
            holder.txtTime.setText(createdTime);
        }

        // Rows are recycled, so the status text is reset first. Otherwise a row with no status
        // would show the status of the row it was last used for.
        holder.txtPayStatus.setText(" ");
        if (transaction.getPaymentstatus() != null) {
            // "Successful" (any case) is green; every other status is pink.
            if (transaction.getPaymentstatus().equalsIgnoreCase("Successful")) {
                holder.txtPayStatus.setTextColor(Color.parseColor("#4CAF50"));
            } else {
                holder.txtPayStatus.setTextColor(Color.parseColor("#E91E63"));
            }
            holder.txtPayStatus.setText(transaction.getPaymentstatus());
        }
    }

    @Override
    public int getItemCount() {
        return transactionList.size();
    }

    /**
     * The three views are looked up once per row view and reused on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtTime, txtContent, txtPayStatus;

        public ViewHolder(View itemView) {
            super(itemView);
            txtContent = itemView.findViewById(R.id.txtContent);
            txtTime = itemView.findViewById(R.id.txtTime);
            txtPayStatus = itemView.findViewById(R.id.txtPayStatus);
        }
    }
}
