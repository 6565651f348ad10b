/*
 * Full-screen dialog that browses past orders in one RecyclerView, switching between a list of
 * orders and the items of one selected order. showPastOrderList loads orders through DbHelper and
 * puts the view in list mode. Tapping an order in PastOrderAdapter records it as selectedOrder and
 * shows its items, title and comment. The title text doubles as the mode flag that the back button
 * reads. The reopen button writes the new status, closes the dialog and then calls dialogDismiss
 * so the owner can react.
 */
package com.dranetia.kotdisplay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetia.kotdisplay.R;
import com.dranetia.kotdisplay.adapter.PastItemAdapter;
import com.dranetia.kotdisplay.adapter.PastOrderAdapter;
import com.dranetia.kotdisplay.model.Order;
import com.dranetia.kotdisplay.utill.DbHelper;
import com.dranetia.kotdisplay.utill.Utility;

import java.util.ArrayList;
import java.util.List;

public abstract class PastOrders extends Dialog {
    private Context context;
    private DbHelper dbHelper;
    private ImageView back;
    private TextView title;
    private RecyclerView pastOrderRv;
    private PastOrderAdapter pastOrderAdapter;
    /**
     * Replaced by a fresh query each time the list is shown.
     */
    private List<Order> orderList = new ArrayList<>();
    private TextView txtDescription;
    private View descriptionDivider;
    private Button btnReopen;
    /**
     * Starts as an empty Order so it is never null; only a tap in the order list replaces it, and
     * the reopen button stays hidden until then.
     */
    private Order selectedOrder = new Order();

    public PastOrders(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.past_orders);
        // Sets the window background to the transparent colour, so only the layout's own drawing
        // shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));

        dbHelper = new DbHelper(context);
        findViews();
        showPastOrderList();

        back.setOnClickListener(view -> {
            // The title equals the past_orders string only in list mode, so back closes the dialog
            // from the list and returns to the list from an order's items.
            if (title.getText().toString().equals(context.getString(R.string.past_orders))) {
                dismiss();
            } else {
                showPastOrderList();
            }
        });

        btnReopen.setOnClickListener(view -> {
            // Uses the kotNumber of selectedOrder, which has been set here because the button
            // becomes visible only after an order is opened.
            dbHelper.updateStatus(selectedOrder.kotNumber, Utility.REOPEN_ORDER);
            dbHelper.updateLastDateTime(selectedOrder.kotNumber);
            dismiss();
            // Runs after dismiss, so the owner is notified once the dialog is already closing.
            dialogDismiss();
        });
    }

    private void showPastOrderList() {
        // Re-queried on every call, so returning from an order's items shows the current list.
        orderList = dbHelper.getPastOrders();
        pastOrderAdapter = new PastOrderAdapter(context, orderList) {
            @Override
            public void openOrder(Order order) {
                // Must be set before viewPastOrderItems, which reads the comment from
                // selectedOrder rather than from its argument.
                selectedOrder = order;
                viewPastOrderItems(order);
                // Null, empty and the literal text "null" all fall through to the KOT title; for
                // example orderId "null" with kotNumber 12 gives "KOT #:12".
                if (order.orderId != null && !order.orderId.equals("")) {
                    if (!order.orderId.equals("null")) {
                        title.setText("Order #:" + order.orderId);
                        return;
                    }
                }
                title.setText("KOT #:" + order.kotNumber);
            }
        };
        pastOrderRv.setLayoutManager(new LinearLayoutManager(context));
        pastOrderRv.setAdapter(pastOrderAdapter);

        title.setText(context.getString(R.string.past_orders));
        // List mode hides the reopen button and the comment, and viewPastOrderItems shows them
        // again.
        btnReopen.setVisibility(View.GONE);
        txtDescription.setVisibility(View.GONE);
        descriptionDivider.setVisibility(View.GONE);
    }

    private void viewPastOrderItems(Order order) {
        PastItemAdapter pastItemAdapter = new PastItemAdapter(context, order);
        pastOrderRv.setLayoutManager(new LinearLayoutManager(context));
        pastOrderRv.setAdapter(pastItemAdapter);
        btnReopen.setVisibility(View.VISIBLE);

        // The comment row and its divider appear together only when the comment has text.
        if (selectedOrder.comment != null && !selectedOrder.comment.equals("")) {
            txtDescription.setVisibility(View.VISIBLE);
            txtDescription.setText(selectedOrder.comment);
            descriptionDivider.setVisibility(View.VISIBLE);
        } else {
            txtDescription.setVisibility(View.GONE);
            descriptionDivider.setVisibility(View.GONE);
        }
    }

    private void findViews() {
        pastOrderRv = findViewById(R.id.past_order_rv);
        // Turns off the list's nested scrolling, so its scroll gestures are not shared with a
        // scrolling parent.
        pastOrderRv.setNestedScrollingEnabled(false);
        back = findViewById(R.id.back);
        title = findViewById(R.id.txt_title);
        btnReopen = findViewById(R.id.btn_reopen);
        txtDescription = findViewById(R.id.txt_description);
        descriptionDivider = findViewById(R.id.description_divider);
    }

    public abstract void dialogDismiss();
}
