package com.dranetia.kotdisplay.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.beloo.widget.chipslayoutmanager.gravity.IChildGravityResolver;
import com.beloo.widget.chipslayoutmanager.layouter.breaker.IRowBreaker;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.dranetia.kotdisplay.R;
import com.dranetia.kotdisplay.model.Order;
import com.dranetia.kotdisplay.utill.DbHelper;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.MyViewHolder> {

    private Context context;
    private List<Order> orderList;
    private DbHelper dbHelper;

    public OrderAdapter(Context context, List<Order> orderList) {
        this.context = context;
        this.orderList = orderList;
        dbHelper = new DbHelper(context);
    }

    public void setOrderList(List<Order> orderList) {
        this.orderList = orderList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.order_card, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        loadItemList(holder, position);
    }

    @Override
    public int getItemCount() {
        return orderList.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView itemRv;


        public MyViewHolder(@NonNull View view) {
            super(view);
            itemRv = view.findViewById(R.id.item_rv);
        }
    }

    private void loadItemList(final MyViewHolder holder, final int position) {

        ChipsLayoutManager chipsLayoutManager = ChipsLayoutManager.newBuilder(context)
                //set vertical gravity for all items in a row. Default = Gravity.CENTER_VERTICAL
                .setChildGravity(Gravity.TOP)
                //whether RecyclerView can scroll. TRUE for vertical scrolling, default = true
                .setScrollingEnabled(true)
                //set maximum views count in a particular row
                .setMaxViewsInRow(20)
                //set gravity resolver where you can determine gravity for item in position.
                //This method have priority over previous method
                .setGravityResolver(new IChildGravityResolver() {
                    @Override
                    public int getItemGravity(int position) {
                        System.out.println("____FFFFFFFFF_____ " + position);
                        return Gravity.CENTER;
                    }
                })
                //you are able to break row due to your conditions. Row breaker should return true for that views
                .setRowBreaker(new IRowBreaker() {
                    @Override
                    public boolean isItemBreakRow(@IntRange(from = 0) int position) {
                        System.out.println("___wwwww_____ " + position);
                        return false;
                    }
                })
                //a layout order in rows and columns
                .setOrientation(ChipsLayoutManager.VERTICAL)
                //row strategy for views to be aligned relative to each other
                .setRowStrategy(1)
                //whether strategy is applied to last row
                .withLastRow(false)
                .build();


        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(context);
        flexboxLayoutManager.setFlexDirection(FlexDirection.COLUMN);
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);


        ItemAdapter itemAdapter = new ItemAdapter(context, orderList.get(position));

        holder.itemRv.setLayoutManager(chipsLayoutManager);
        holder.itemRv.setAdapter(itemAdapter);
        holder.itemRv.setItemViewCacheSize(20);

    }

}
