/*
 * Lists redeem requests, with each row showing a payout-method icon, the amount, the number and a
 * status icon. The type code selects the method icon and the status code selects the status icon,
 * and Glide loads both from drawable resources.
 */
package com.milarix.moneyplus.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.milarix.moneyplus.Model.RedeemModel;
import com.milarix.moneyplus.R;

import java.util.ArrayList;

public class RedeemAdapter extends RecyclerView.Adapter<RedeemAdapter.ViewHolder> {
    Context mContext;
    ArrayList<RedeemModel> arrayListredeem;

    public RedeemAdapter(Context mContext,ArrayList<RedeemModel>arrayListredeem) {
        this.mContext = mContext;
        this.arrayListredeem=arrayListredeem;

    }
    ViewHolder viewHolder;
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(mContext).inflate(R.layout.single_redeem_item,parent,false);
        viewHolder=new ViewHolder(v);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Types "1", "2" and "3" map to the three method icons, compared case-insensitively; any
        // other code loads nothing, so a recycled row keeps its previous icon.
        if (arrayListredeem.get(position).getType().equalsIgnoreCase("1")){
            Glide.with(mContext) .load(R.drawable.paytm).into(holder.iv_type);
        }
        else if (arrayListredeem.get(position).getType().equalsIgnoreCase("2")){
            Glide.with(mContext) .load(R.drawable.paypal).into(holder.iv_type);
        } else if (arrayListredeem.get(position).getType().equalsIgnoreCase("3")){
            Glide.with(mContext) .load(R.drawable.bitcoin).into(holder.iv_type);
        }

        // Labels are prefixed here, so an amount of 50 shows as "Amount : 50".
        holder.tv_amount.setText("Amount : "+arrayListredeem.get(position).getAmount());
        holder.tv_number.setText("Number : "+arrayListredeem.get(position).getNumber());
        // Only status "1" shows the success icon; every other value, including an empty string,
        // shows the pending icon.
        if (arrayListredeem.get(position).getStatus().equalsIgnoreCase("1")){
            Glide.with(mContext) .load(R.drawable.suc).into(holder.iv_status);
        }
        else {
            Glide.with(mContext) .load(R.drawable.pandding).into(holder.iv_status);
        }

    }

    @Override
    public int getItemCount() {
        // Row count is the size of the list passed in; the adapter keeps the caller's list, so
        // later changes to it need the caller to notify the adapter.
        return arrayListredeem.size();
    }
    /**
     * A non-static inner class, so each holder keeps a reference to this adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
     TextView tv_amount,tv_number;
     ImageView iv_type,iv_status;

        ViewHolder(View itemView)
        {
            super(itemView);
            iv_type=(ImageView)itemView.findViewById(R.id.iv_type);
            tv_amount=(TextView) itemView.findViewById(R.id.tv_amount);
            tv_number=(TextView) itemView.findViewById(R.id.tv_number);
            iv_status=(ImageView)itemView.findViewById(R.id.iv_status);


        }
    }
}
