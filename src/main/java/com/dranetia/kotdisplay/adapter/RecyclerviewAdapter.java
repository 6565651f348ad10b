/*
 * Drives the board's order cards: each KotItems in the list becomes one card showing its number,
 * waiting time, user, table and order type, tinted by timeFactor and badged by its cancel and
 * status flags, with an inner RecyclerView of that order's items loaded from DbHelper. A tap on a
 * card goes from MyViewHolder.onClick to the PendingClickListner built in onCreateViewHolder,
 * which asks for confirmation in a FancyGifDialog shown on the activity set through
 * updateActivity. Confirming either finishes an open order, by sending it as JSON through a Task
 * and updating its DbHelper row, or removes a finished or cancelled card and then calls isEmpty.
 * Subclasses supply getPosition and isEmpty.
 */
package com.dranetia.kotdisplay.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.beloo.widget.chipslayoutmanager.gravity.IChildGravityResolver;
import com.beloo.widget.chipslayoutmanager.layouter.breaker.IRowBreaker;
import com.google.gson.Gson;
import com.dranetia.kotdisplay.R;
import com.dranetia.kotdisplay.model.FinishOrder;
import com.dranetia.kotdisplay.model.KotItems;
import com.dranetia.kotdisplay.utill.DbHelper;
import com.dranetia.kotdisplay.utill.Task;
import com.dranetia.kotdisplay.utill.Utility;
import com.shashank.sony.fancygifdialoglib.FancyGifDialog;
import com.shashank.sony.fancygifdialoglib.FancyGifDialogListener;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class RecyclerviewAdapter extends RecyclerView.Adapter<RecyclerviewAdapter.MyViewHolder> {

    /**
     * The caller's list is stored without copying, so the removals and status changes made by the
     * confirm handler show up in the caller's list too.
     */
    private List<KotItems> mData;

    /**
     * Static, so every instance shares it and the most recent constructor call replaces it;
     * inflation, resources, DbHelper and the progress dialog all use it.
     */
    public static Context mcontext;
    /**
     * Set only through updateActivity, and the confirmation dialog is built on it, so it must be
     * set before any card is tapped.
     */
    public static Activity mActivityRef;
    /**
     * Overwritten on each bind with that item's date_time, so it holds the value from the card
     * bound last.
     */
    public String dateTime;
    /**
     * A single field shared by all confirmations; each confirm replaces it, and the Task callback
     * dismisses whatever dialog it holds when the result arrives.
     */
    public ProgressDialog pDialog;
    /**
     * Holds the item adapter built most recently in onBindViewHolder.
     */
    ItemAdapter itemAdapter;
    Typeface face;
    /**
     * Status read from DbHelper when a confirmation is accepted; onBindViewHolder only prints it.
     */
    int orderStatus;
    /**
     * Dialog title, built by onPending just before the dialog is shown.
     */
    String message;


    public RecyclerviewAdapter(Context mcontext, List<KotItems> kotItemsList) {
        this.mData = kotItemsList;
        this.mcontext = mcontext;
        // Icon font applied to finishBtn, whose text comes from the fa_icon string resources.
        face = Typeface.createFromAsset(mcontext.getAssets(), "fonts/fontawesome-webfont.ttf");
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mcontext).inflate(R.layout.cardview, parent, false);
        return new MyViewHolder(view, new PendingClickListner() {
            @Override
            public void onPending(int pos) {
                // pos is the adapter position reported at click time, and every later read in this
                // listener and in the dialog callback indexes mData with it.
                String orderId = mData.get(pos).orderId;
                // A cancelled or already finished order is offered removal, and any other order is
                // offered finishing. The bracket holds the KOT number when orderId is null or "0",
                // and the orderId otherwise. For example, FINISH_ORDER with orderId "0" and KOT
                // "12" gives the remove wording with [12].
                if (mData.get(pos).cancel_order == 0) {
                    if (mData.get(pos).status == Utility.FINISH_ORDER) {
                        if (orderId == null) {

                            message = "Are you sure you want to remove this order [" + mData.get(pos).getKotNo() + "] ?";
                        } else if (orderId.equals("0")) {
                            message = "Are you sure you want to remove this order [" + mData.get(pos).getKotNo() + "] ?";
                        } else {
                            message = "Are you sure you want to remove this order [" + mData.get(pos).orderId + "] ?";
                        }

                    } else {

                        if (orderId == null) {

                            message = "Are you sure you want to finish this order [" + mData.get(pos).getKotNo() + "] ?";
                        } else if (orderId.equals("0")) {
                            message = "Are you sure you want to finish this order [" + mData.get(pos).getKotNo() + "] ?";
                        } else {
                            message = "Are you sure you want to finish this order [" + mData.get(pos).orderId + "] ?";
                        }
                    }
                } else {

                    if (orderId == null) {

                        message = "Are you sure you want to remove this order" + " [" + mData.get(pos).getKotNo() + "] ?";
                    } else if (orderId.equals("0")) {
                        message = "Are you sure you want to remove this order" + " [" + mData.get(pos).getKotNo() + "] ?";
                    } else {
                        message = "Are you sure you want to remove this order" + " [" + mData.get(pos).orderId + "] ?";
                    }
                }
                // isCancellable(true) lets the user dismiss the dialog without choosing, and the
                // negative listener is empty, so only Ok changes any data.
                new FancyGifDialog.Builder(mActivityRef)
                        .setTitle(message)
                        .setNegativeBtnText("Cancel")
                        .setPositiveBtnBackground("#20B2AA")
                        .setPositiveBtnText("Ok")
                        .setNegativeBtnBackground("#FF0000")
                        .setGifResource(R.drawable.gif1)
                        .isCancellable(true)
                        .OnPositiveClicked(new FancyGifDialogListener() {
                            @Override
                            public void OnClick() {
                                final DbHelper dbHelper = new DbHelper(mcontext);
                                String kotNo = mData.get(pos).getKotNo();
                                // The server payload is one FinishOrder carrying this card's
                                // uniqueId, targetId and KOT number, with isFinished set to 1.
                                final FinishOrder order = new FinishOrder();
                                order.uniqueId = mData.get(pos).uniqueId;
                                order.targetId = mData.get(pos).targetId;
                                order.isFinished = 1;
                                order.kotNumber = kotNo;
                                View progressView = LayoutInflater.from(mcontext).inflate(R.layout.progress, null);
                                TextView tvMsg = progressView.findViewById(R.id.text);
                                tvMsg.setText(mcontext.getResources().getString(R.string.registration));
                                // The progress dialog opens before the status lookup; each branch
                                // below dismisses it, except the finish path, where the Task
                                // callback does.
                                pDialog = new ProgressDialog(mcontext);

                                // A transparent window background leaves only the inflated
                                // progress layout visible; the call runs only on KitKat and later.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                }
                                pDialog.setIndeterminate(false);
                                pDialog.setCancelable(false);
                                pDialog.show();
                                // setContentView is called after show(), so it replaces the
                                // content of the window that show() created.
                                pDialog.setContentView(progressView);

                                // The branch follows the status stored in the database for this
                                // KOT, not the card's own status field.
                                orderStatus = dbHelper.getStatus(kotNo);


                                if (mData.get(pos).cancel_order == 0) {

                                    // For a normal or reopened order, the finish request is sent
                                    // and the order is marked finished locally.
                                    if (orderStatus == Utility.NORMAL_ORDER || orderStatus == Utility.REOPEN_ORDER ) {


                                        // Runs when the request completes. On success the row's
                                        // finish-success flag is set to 1; in either case the
                                        // progress dialog closes, and a failure also shows a
                                        // toast.
                                        Task task = new Task() {
                                            @Override
                                            public boolean isSuccess(boolean success) {
                                                if (success) {
                                                    dbHelper.updateFinishSuccessStatus(mData.get(pos).kotNo, 1);
                                                    pDialog.dismiss();
                                                } else {
                                                    pDialog.dismiss();
                                                    Toasty.error(mcontext, "Connection fail", Toast.LENGTH_LONG).show();
                                                }
                                                return false;
                                            }
                                        };
                                        List<FinishOrder> orderList = new ArrayList<>();
                                        orderList.add(order);
                                        Gson gson = new Gson();
                                        String data = gson.toJson(orderList);
                                        // The target address is looked up from the item's
                                        // masterKey. The local status and finish time are written
                                        // right after execute, before the Task result arrives;
                                        // only the finish-success flag depends on that result.
                                        task.execute(dbHelper.getIp(mData.get(pos).masterKey), data);
                                        dbHelper.updateStatus(kotNo, Utility.FINISH_ORDER);
                                        dbHelper.updateFinishTime(kotNo);


                                        // Keep the card on screen, marked as finished
                                        mData.get(pos).status = Utility.FINISH_ORDER;
                                        // Rebinds only this card, so it picks up the finished
                                        // badge and the close icon.
                                        notifyItemChanged(pos);

                                    } else if (orderStatus == Utility.FINISH_ORDER) {

                                        // If the stored status is already FINISH_ORDER, a second
                                        // confirm removes the card.
                                        mData.remove(pos);
                                        notifyItemRemoved(pos);
                                        // Rebinds the cards from pos onward, which have each moved
                                        // up by one, and isEmpty then lets the subclass react to
                                        // the shorter list.
                                        notifyItemRangeChanged(pos, mData.size());
                                        isEmpty();
                                        pDialog.dismiss();
                                    }
                                } else {
                                    // A cancelled order is removed on confirm, with no request
                                    // sent and no database change.
                                    mData.remove(pos);
                                    notifyItemRemoved(pos);
                                    notifyItemRangeChanged(pos, mData.size());
                                    isEmpty();
                                    pDialog.dismiss();
                                }

                            }
                        })
                        .OnNegativeClicked(new FancyGifDialogListener() {
                            @Override
                            public void OnClick() {

                            }
                        })
                        .build();
            }

        });
    }

    /**
     * Static setter for mActivityRef; the hosting activity must call it before any card can be
     * tapped.
     */
    public static void updateActivity(Activity act) {
        mActivityRef = act;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        // Subclass hook, called with each bound position; its return value is ignored.
        getPosition(position);
        dateTime = mData.get(position).getDate_time();

        System.out.println("fghjklsdsd " + mData.get(position).masterKey);
        int cancelOrder = mData.get(position).cancel_order;
        final String orderId = mData.get(position).orderId;

        String waitingtime = mData.get(position).waitingTime;

        holder.txtWaitingTime.setText("Waiting : " + waitingtime);
        holder.txtUser.setText(mData.get(position).user);
        holder.txtKotNumber.setText(mData.get(position).kotNo);

        holder.tvOrderType.setText("Order Type : "+mData.get(position).orderType);

        // Header label: the KOT number when orderId is null or "0", otherwise the order number.
        // This replaces the plain kotNo text set just above.
        if(orderId==null){
            holder.txtKotNumber.setText("KOT NO : "+mData.get(position).getKotNo());
        }else if(orderId.equals("0")){
            holder.txtKotNumber.setText("KOT NO : "+mData.get(position).getKotNo());
        }else {
            holder.txtKotNumber.setText("Order NO : "+mData.get(position).orderId);
        }

        // The header tint comes from timeFactor in three bands: below 300, 300 to 599, and 600 or
        // more. For example, 450 falls in the middle band.
        if (mData.get(position).timeFactor < 300) {
            holder.time_layout.setBackgroundColor(Color.parseColor("#34d176"));
            holder.divider.setBackgroundColor(Color.parseColor("#72eda6"));
            holder.txtKotNumber.setTextColor(Color.parseColor("#e6fcef"));
            holder.txtWaitingTime.setTextColor(Color.parseColor("#e6fcef"));
            holder.txtUser.setTextColor(Color.parseColor("#e6fcef"));




        } else if (mData.get(position).timeFactor >= 300 && mData.get(position).timeFactor < 600) {
            holder.time_layout.setBackgroundColor(Color.parseColor("#f0d154"));
            holder.divider.setBackgroundColor(Color.parseColor("#fceba4"));
            holder.txtKotNumber.setTextColor(Color.parseColor("#fffdf2"));
            holder.txtWaitingTime.setTextColor(Color.parseColor("#fffdf2"));
            holder.txtUser.setTextColor(Color.parseColor("#fffdf2"));


        } else if (mData.get(position).timeFactor >= 600) {
            holder.time_layout.setBackgroundColor(Color.parseColor("#EC7063"));
            holder.divider.setBackgroundColor(Color.parseColor("#fcb9ae"));
            holder.txtKotNumber.setTextColor(Color.parseColor("#ffebe8"));
            holder.txtWaitingTime.setTextColor(Color.parseColor("#ffebe8"));
            holder.txtUser.setTextColor(Color.parseColor("#ffebe8"));



        }

        // A cancel flag of 1 takes priority over status, then FINISH_ORDER, then REOPEN_ORDER.
        // Cancelled and finished cards get the close icon and the others the done icon, and only
        // the default case uses a different item background.
        if (cancelOrder == 1) {
            holder.cancel_image_wraper.setVisibility(View.VISIBLE);
            holder.finish_img.setVisibility(View.GONE);
            holder.cancel_img.setVisibility(View.VISIBLE);
            holder.re_open.setVisibility(View.GONE);
            holder.finishBtn.setText(mcontext.getString(R.string.fa_icon_close));
            holder.itemRv.setBackgroundColor(Color.parseColor("#ffffff"));
        } else if (mData.get(position).status==Utility.FINISH_ORDER) {
            System.out.println("ghghjkjk finih "+orderStatus);
            holder.cancel_image_wraper.setVisibility(View.VISIBLE);
            holder.finish_img.setVisibility(View.VISIBLE);
            holder.cancel_img.setVisibility(View.GONE);
            holder.cancel_image_wraper.setVisibility(View.VISIBLE);
            holder.re_open.setVisibility(View.GONE);
            holder.finishBtn.setText(mcontext.getString(R.string.fa_icon_close));
            holder.itemRv.setBackgroundColor(Color.parseColor("#ffffff"));
        } else if(mData.get(position).status== Utility.REOPEN_ORDER){
            System.out.println("ghghjkjk reopen "+orderStatus);
            holder.cancel_image_wraper.setVisibility(View.VISIBLE);
            holder.finish_img.setVisibility(View.GONE);
            holder.cancel_img.setVisibility(View.GONE);
            holder.re_open.setVisibility(View.VISIBLE);
            holder.finishBtn.setText(mcontext.getString(R.string.fa_icon_done));
            holder.itemRv.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        else {
            System.out.println("ghghjkjk not finih "+orderStatus);
            holder.cancel_image_wraper.setVisibility(View.GONE);
            holder.finish_img.setVisibility(View.GONE);
            holder.cancel_img.setVisibility(View.GONE);
            holder.re_open.setVisibility(View.GONE);
            holder.finishBtn.setText(mcontext.getString(R.string.fa_icon_done));
            holder.itemRv.setBackgroundColor(Color.parseColor("#f1f1f1"));
        }

        // The table name is left blank when it is null, empty or "N/A".
        if (mData.get(position).kot_tablename == null) {
            holder.txt_table.setText("");
        } else if (mData.get(position).kot_tablename.equals("") || mData.get(position).kot_tablename.equals("N/A")) {
            holder.txt_table.setText("");
        } else {
            holder.txt_table.setText(mData.get(position).kot_tablename);
        }

        holder.finishBtn.setTypeface(face);

        // the board rebinds every card each second: build a card's item list (and its ticking header) once per order
        if (mData.get(position).kotNo.equals(holder.itemRv.getTag())) {
            // Only the item list is skipped; the header, colours and badges above are refreshed on
            // every bind. kotNo must be non-null for this check.
            return;
        }
        // The tag records which KOT this holder's item list was built for, so a recycled holder
        // bound to a different order fails the check above and rebuilds its list.
        holder.itemRv.setTag(mData.get(position).kotNo);
        // Every chip is centred, rows are never force-broken, and each row holds up to 20 views.
        ChipsLayoutManager manager = ChipsLayoutManager.newBuilder(mcontext)
                .setChildGravity(Gravity.TOP)
                .setScrollingEnabled(true)
                .setMaxViewsInRow(20)
                .setGravityResolver(new IChildGravityResolver() {
                    @Override
                    public int getItemGravity(int position) {
                        return Gravity.CENTER;
                    }
                })
                .setRowBreaker(new IRowBreaker() {
                    @Override
                    public boolean isItemBreakRow(@IntRange(from = 0) int position) {
                        return false;
                    }
                })
                .setOrientation(ChipsLayoutManager.VERTICAL)
                .setRowStrategy(1)
                .withLastRow(true)
                .build();

        // The items are read from DbHelper by KOT number only when the list is built.
        itemAdapter = new ItemAdapter(mcontext, new DbHelper(mcontext).getOrderByKotNumber(mData.get(position).kotNo));
        holder.itemRv.setLayoutManager(manager);
        holder.itemRv.setAdapter(itemAdapter);
        holder.itemRv.setItemViewCacheSize(20);


    }

    @Override
    public int getItemCount() {

        return mData.size();
    }

    /**
     * Static, so a holder keeps no reference to the adapter; clicks reach the adapter only through
     * the listener passed in.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout cardView;
        TextView txtKotNumber;
        TextView txtWaitingTime;
        LinearLayout time_layout;
        TextView txtUser;
        TextView description;
        ExpandableListView expandableListView;
        Button pending;
        LinearLayout descriptionLayut;
        RecyclerView itemRv;
        PendingClickListner pendingClickListner;
        LinearLayout cancel_image_wraper;
        ImageView cancel_img;
        ImageView finish_img;
        ImageView re_open;
        TextView finishBtn;
        TextView reOpen;
        View divider;
        TextView txt_table;
        TextView tvOrderType;

        public MyViewHolder(View itemView, PendingClickListner listner) {
            super(itemView);
            pendingClickListner = listner;
            itemRv = itemView.findViewById(R.id.item_rv);
            cardView = itemView.findViewById(R.id.cardview_id);
            description = itemView.findViewById(R.id.description);
            expandableListView = itemView.findViewById(R.id.expandable_lv);
            pending = itemView.findViewById(R.id.btn_pending);
            descriptionLayut = itemView.findViewById(R.id.description_layout);
            time_layout = itemView.findViewById(R.id.time_layout);
            txtWaitingTime = itemView.findViewById(R.id.tv_waiting);
            txtKotNumber = itemView.findViewById(R.id.tvKot_id);
            txtUser = itemView.findViewById(R.id.txt_user);
            txt_table = itemView.findViewById(R.id.txt_table);
            divider = itemView.findViewById(R.id.divider);
            cancel_image_wraper = itemView.findViewById(R.id.cancel_img_wrapper);
            finishBtn = itemView.findViewById(R.id.finish_btn);
            cancel_img = itemView.findViewById(R.id.cancel_img);
            finish_img = itemView.findViewById(R.id.finish_img);
            reOpen = itemView.findViewById(R.id.txt_reopen);
            re_open = itemView.findViewById(R.id.reopen_img);
            tvOrderType=itemView.findViewById(R.id.tv_order_type);

            // Only the card root has a click listener.
            cardView.setOnClickListener(this);

            // Replaces the inflated layout params: the width wraps its content and the height
            // fills the parent.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            cardView.setLayoutParams(params);

        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns NO_POSITION while the holder is being removed or before
            // layout, so such taps are dropped instead of indexing mData with -1.
            if (v.getId() == R.id.cardview_id && getAdapterPosition() != RecyclerView.NO_POSITION) {
                pendingClickListner.onPending(getAdapterPosition());
            }
        }


        public void expandableListView(List<HashMap<String, List<String>>> items) {

        }
    }

    /**
     * Called from onBindViewHolder for each position.
     */
    public abstract int getPosition(int pos);

    /**
     * Called after each card removal, so the subclass can react when mData becomes empty.
     */
    public abstract void isEmpty();
}
