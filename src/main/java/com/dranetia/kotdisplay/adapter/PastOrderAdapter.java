/*
 * Lists past orders as header cards that show the order number, time, cashier, terminal and how
 * long the order took. A tapped order goes to openOrder, which a subclass must supply. Each bind
 * reads one Order from the list given to the constructor. The list is stored as passed, so the
 * caller must notify the adapter after changing it.
 */
package com.dranetia.kotdisplay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetia.kotdisplay.R;
import com.dranetia.kotdisplay.model.Order;
import com.dranetia.kotdisplay.utill.Utility;

import java.util.List;

public abstract class PastOrderAdapter extends RecyclerView.Adapter<PastOrderAdapter.MyViewHolder> {

    private Context context;
    private List<Order> orders;

    public PastOrderAdapter(Context context, List<Order> orders){
        this.orders = orders;
        this.context = context;
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.past_order_card, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final Order order = orders.get(position);

        // An empty orderId falls back to showing the KOT number; orderId must be non-null.
        if (order.orderId.equals("")){
            holder.txtKotNo.setText("KOT #:" + order.kotNumber);
        }else{
            holder.txtKotNo.setText("Order #:" + order.orderId);
        }
        holder.txtDateTime.setText(Utility.convertDateTime(order.dateTime));
        holder.txtUser.setText(" , " + order.cashier);
        holder.txtTerminal.setText(" , " + order.masterKey);

        String taskStatus = "";
        // Only CANCEL_ORDER reads as cancelled. Every other status is shown as completed, with the
        // span from dateTime to finishDateTime.
        if (order.lastOrderStatus == Utility.CANCEL_ORDER){
            taskStatus = "Canceled " + " within ";
        }else {
            taskStatus = "Completed within ";
        }
        holder.txtCompleteTime.setText(taskStatus + Utility.getTimeDifference(order.dateTime, order.finishDateTime, Utility.LONG_TIME).waitingTime);
        // The listener is replaced on every bind, so a recycled header opens the order now bound
        // to it.
        holder.headerWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openOrder(order);
            }
        });


    }

    @Override
    public int getItemCount() {
        return orders.size();
    }



    public class MyViewHolder extends RecyclerView.ViewHolder{

        private TextView txtKotNo;
        private TextView txtDateTime;
        private TextView txtUser;
        private TextView txtTerminal;
        private TextView txtCompleteTime;
        private RelativeLayout headerWrapper;

        public MyViewHolder(@NonNull View view) {
            super(view);
            txtKotNo = view.findViewById(R.id.txt_kot_no);
            txtDateTime = view.findViewById(R.id.txt_date_time);
            txtUser = view.findViewById(R.id.txt_user);
            txtTerminal = view.findViewById(R.id.txt_terminal);
            txtCompleteTime = view.findViewById(R.id.txt_complete_time);
            headerWrapper = view.findViewById(R.id.header_wrapper);
        }
    }

    /**
     * Receives the tapped order; the adapter itself does nothing else on a tap.
     */
    public abstract void openOrder(Order order);
}
