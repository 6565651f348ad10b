/*
 * Renders compact waiting-time cards from a list of KotNeeds. Each card shows the user, the
 * waiting text or a cancelled label, and a KOT number or order id, and its background band is
 * chosen from the first part of waitingTime. Holders register no click listener, so binding is the
 * adapter's only behaviour.
 */
package com.dranetia.kotdisplay.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetia.kotdisplay.R;
import com.dranetia.kotdisplay.model.KotNeeds;
import com.dranetia.kotdisplay.utill.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WaitingTimeAdapter extends RecyclerView.Adapter<WaitingTimeAdapter.MyViewHolder> {

    private List<KotNeeds> mData;

    public Context mcontext;


    public WaitingTimeAdapter(Context mcontext, List<KotNeeds> kotItemsList) {
        this.mData = kotItemsList;
        this.mcontext=mcontext;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mcontext).inflate(R.layout.time_card,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        int cancelOrder= mData.get(position).cancel_order;
        // getOrderId must return an integer string. Any other value throws NumberFormatException
        // out of onBindViewHolder, because this line sits outside the try.
        int orderId=Integer.parseInt(mData.get(position).getOrderId());

        String waitingtime=mData.get(position).getWaitingTime();
        holder.txtUser.setText(mData.get(position).user);

        String time="";

        try {
            if (waitingtime!=null){

                // " : " is turned into a comma before splitting. For example, "7 : 42" gives two
                // pieces, so time is "7", minute is 7, and the 5-to-9 band applies. One piece maps
                // to "1" (first band) and three pieces to "11" (third band); the loop writes the
                // same value on every pass.
                ArrayList<String> timeItems=Utility.splitCommaSeperatedString(waitingtime.replace(" : ", ","));

                for (int i = 0; i < timeItems.size(); i++) {
                    if (timeItems.size()==1){
                        time="1";
                    }else if (timeItems.size()==2){
                        time=timeItems.get(0);
                    }else if(timeItems.size()==3){
                        time="11";
                    }
                }
            }

            // If waitingtime is null or splits into more than three pieces, time stays empty and
            // parseInt throws. The catch then skips colouring, so the recycled holder keeps its
            // old background.
            int minute=Integer.parseInt(time);
            if (minute<5){
                holder.timeLayout.setBackgroundColor(Color.parseColor("#58D68D"));
                System.out.println("dldl green");
            }else if(minute>=5 && minute<10){
                holder.timeLayout.setBackgroundColor(Color.parseColor("#F7DC6F"));
                System.out.println("dldl orange");
            }else if(minute>=10){
                holder.timeLayout.setBackgroundColor(Color.parseColor("#EC7063"));
                System.out.println("dldl red");
            }

        }catch (Exception e){
            System.out.println("dldl "+e);

        }



        // A cancelled order shows a fixed label in place of the waiting text.
        if(cancelOrder==1){
            holder.waitingTime.setText("[ORDER CANCELLED]");
        }else{
            holder.waitingTime.setText("Waiting : "+waitingtime);
        }

        // An order id of 0 shows the KOT number instead of the order id.
        if(orderId==0){
            holder.kotNo.setText("KOT NO # : "+mData.get(position).getKotNo());
        }else{
            holder.kotNo.setText("Order ID # : "+mData.get(position).getOrderId());
        }
        holder.kotNo.setTextColor(Color.parseColor("#000000"));
        holder.waitingTime.setTextColor(Color.parseColor("#000000"));
        holder.txtUser.setTextColor(Color.parseColor("#000000"));

    }

    @Override
    public int getItemCount() {

        return mData.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        LinearLayout timeCard;
        TextView kotNo;
        TextView waitingTime;
        LinearLayout timeLayout;
        TextView txtUser;


        public MyViewHolder(View itemView) {
            super(itemView);

            timeCard=itemView.findViewById(R.id.time_card_id);
            kotNo=itemView.findViewById(R.id.tvKot_id);
            waitingTime=itemView.findViewById(R.id.tv_waiting);
            timeLayout=itemView.findViewById(R.id.time_layout);
            txtUser=itemView.findViewById(R.id.txt_user);


            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            timeCard.setLayoutParams(params);

            // MyViewHolder is an inner class, so mcontext here is the adapter's field, which the
            // constructor sets before any holder is created.
            System.out.println("WEWE w"+ Utility.setColumn(mcontext,2));
        }

        @Override
        public void onClick(View v) {

        }


        public void expandableListView(List<HashMap<String, List<String>>> items){

        }
    }
}
