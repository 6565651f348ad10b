/*
 * Shows all orders from DbHelper in a horizontal RecyclerView and lets the host refresh them
 * through setData. The context saved in onAttach is used in onCreate to build the database helper.
 * onCreateView then loads the list into a new OrderAdapter, and setData later re-queries and
 * pushes the result into that same adapter. The options menu shows settings and past orders and
 * hides finish orders.
 */
package com.dranetia.kotdisplay.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetia.kotdisplay.R;
import com.dranetia.kotdisplay.adapter.OrderAdapter;
import com.dranetia.kotdisplay.model.Order;
import com.dranetia.kotdisplay.utill.DbHelper;
import com.dranetia.kotdisplay.utill.IOnBackPressed;

import java.util.ArrayList;
import java.util.List;

public class OrderFragment extends Fragment implements View.OnClickListener, IOnBackPressed {
    private DbHelper database;
    private RecyclerView orderRv;
    private OrderAdapter orderAdapter;
    private List<Order> orderList = new ArrayList<>();
    /**
     * Assigned in onAttach, which Android calls before onCreate, so it is set by the time the
     * helper is built.
     */
    private Context context;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        database = new DbHelper(context);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem settingsMenu = menu.findItem(R.id.settings);
        MenuItem pastOrderMenu = menu.findItem(R.id.past_orders);
        MenuItem finishOrders = menu.findItem(R.id.finish_orders);
        settingsMenu.setVisible(true);
        pastOrderMenu.setVisible(true);
        // Hidden here, so finish_orders is not offered while this fragment prepares the menu.
        finishOrders.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Returns true only for finish_orders, leaving every other item to other handlers.
        return item.getItemId() == R.id.finish_orders;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.order_layout, container, false);
        findView(root);

        makeOrderList();

        return root;
    }

    private void makeOrderList() {
        orderList = database.getAllOrders();
        System.out.println("____AAAAAA____ " + orderList.size());
        orderAdapter = new OrderAdapter(context, orderList);
        orderRv.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        orderRv.setAdapter(orderAdapter);
        // Keeps up to 100 off-screen item views instead of rebinding them when they scroll back.
        orderRv.setItemViewCacheSize(100);
    }

    public void setData() {
        // Both null checks let setData be called before onCreate or onCreateView without failing;
        // without a database the adapter gets the list already held.
        if (database != null)
            orderList = database.getAllOrders();

        if (orderAdapter != null) {
            orderAdapter.setOrderList(orderList);
            // Refreshes every item, since the adapter has been given a whole new list.
            orderAdapter.notifyDataSetChanged();
        }

    }

    private void findView(View v) {
        orderRv = v.findViewById(R.id.order_rv);
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void onClick(View v) {

    }
}
