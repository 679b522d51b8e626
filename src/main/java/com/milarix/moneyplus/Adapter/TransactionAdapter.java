/*
 * Shows a list of transactions as RecyclerView rows. Each row is inflated from
 * single_transaction_item and filled with the entry's type and date, plus an amount line when a
 * date is present. The list given to the constructor is held as a field and read on every count
 * and bind, so changes to it appear only after the adapter is notified.
 */
package com.milarix.moneyplus.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milarix.moneyplus.Model.TransactionModel;
import com.milarix.moneyplus.R;

import java.util.ArrayList;

public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.ViewHolder> {

    Context mContext;
    ArrayList<TransactionModel> arrayListtransaction;
    /**
     * Holds the holder created last. It is only assigned and returned here, and each row keeps its
     * own holder.
     */
    ViewHolder viewHolder;

    public TransactionAdapter(Context context, ArrayList<TransactionModel> arrayListtransaction)
    {
        this.mContext=context;
        this.arrayListtransaction=arrayListtransaction;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(mContext).inflate(R.layout.single_transaction_item,parent,false);
        viewHolder = new ViewHolder(v);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        holder.tv_type.setText(arrayListtransaction.get(position).getType());
        holder.tv_date.setText(arrayListtransaction.get(position).getDate());
        // The amount line depends on the date, not on the money value. A row with an empty date
        // hides it. getDate() must not be null here, because equalsIgnoreCase is called on its
        // result.
        if(arrayListtransaction.get(position).getDate().equalsIgnoreCase("")){

            holder.tv_rupees.setVisibility(View.GONE);

        }
        else {

            // VISIBLE is set again because holders are reused, so a row that was hidden for an
            // empty date would otherwise stay hidden.
            holder.tv_rupees.setVisibility(View.VISIBLE);
            // The amount is prefixed as text; for example, a money value of 250 shows as "Rs.
            // 250".
            holder.tv_rupees.setText("Rs. "+arrayListtransaction.get(position).getMoney());
        }

    }

    @Override
    public int getItemCount() {
        return arrayListtransaction.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_type,tv_date,tv_rupees;

        ViewHolder(View itemView) {

            super(itemView);

            tv_type=itemView.findViewById(R.id.tv_type);
            tv_date=itemView.findViewById(R.id.tv_date);
            tv_rupees=itemView.findViewById(R.id.tv_rupees);


        }
    }
}
