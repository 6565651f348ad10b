/*
 * Shows one kitchen order as a RecyclerView list: a header row at position 0, then one row per
 * item of the order, loaded once from DbHelper by the order's kotNumber. The header shows the
 * order identifiers, a status label and a waiting-time clock. A java.util.Timer kept in the header
 * holder updates that clock every second, and the header background is coloured by thresholds read
 * from SharedPref. Finished or cancelled orders start a countdown that sets the order to
 * HIDE_ORDER in the database. Tapping the header of an active order opens a confirmation dialog;
 * on OK the order is sent as FinishOrder JSON through Task and its local status is updated. All of
 * these paths share the single Order object and DbHelper held by the adapter.
 */
package com.dranetia.kotdisplay.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.google.gson.Gson;
import com.dranetia.kotdisplay.R;
import com.dranetia.kotdisplay.model.Addon;
import com.dranetia.kotdisplay.model.Display;
import com.dranetia.kotdisplay.model.FinishOrder;
import com.dranetia.kotdisplay.model.Item;
import com.dranetia.kotdisplay.model.Order;
import com.dranetia.kotdisplay.model.WaitingTime;
import com.dranetia.kotdisplay.utill.DbHelper;
import com.dranetia.kotdisplay.utill.SharedPref;
import com.dranetia.kotdisplay.utill.Task;
import com.dranetia.kotdisplay.utill.Utility;
import com.shashank.sony.fancygifdialoglib.FancyGifDialog;
import com.shashank.sony.fancygifdialoglib.FancyGifDialogListener;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Index 0 always holds a blank Item standing in for the header, so adapter position n maps
     * directly to itemList.get(n) and getItemCount includes the header.
     */
    private List<Item> itemList = new ArrayList<>();
    private Context context;
    private Order order;
    private DbHelper dbHelper;
    private ChipsLayoutManager chipsLayoutManager;
    private int point;

    /**
     * The list is private and is filled only here, so items written to the database after
     * construction show up only in a new adapter.
     */
    public ItemAdapter(Context context, Order order) {
        this.point = 0;
        this.context = context;
        this.order = order;
        dbHelper = new DbHelper(context);
        // placeholder entry for the header row at position 0
        this.itemList.add(new Item());
        // Items are appended after the placeholder; an order with 3 items gives a list of size 4,
        // with item rows at positions 1 to 3.
        this.itemList.addAll(dbHelper.getItemsInOrders(order.kotNumber));

        System.out.println("___HHHH____ A "+order.kotNumber+" "+order.kotStatus);
    }

    public void setChipsLayoutManager(ChipsLayoutManager chipsLayoutManager) {
        this.chipsLayoutManager = chipsLayoutManager;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View view;

        // View type 0 comes from getItemViewType only for position 0, so exactly one header is
        // inflated per list; every other position gets an item card.
        if (viewType == 0) {
            view = inflater.inflate(R.layout.item_header, parent, false);
            return new ItemHeader(view);
        }
        view = inflater.inflate(R.layout.item_card, parent, false);

        return new ItemViewHolder(view);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            Item item = itemList.get(position);

            itemViewHolder.txtItemName.setText(item.itemName);
            itemViewHolder.txtQty.setText(Utility.getNumberString(item.qty) + " X ");
            // The addon view is hidden here only when both comment and addon are non-null empty
            // strings; a null or non-empty value in either shows it. setAddons below then
            // overrides this visibility for NORMAL, NEW and CANCEL items.
            if (item.comment != null && item.comment.equals("")) {
                if (item.addon != null && item.addon.equals("")) {
                    itemViewHolder.txtKotNotes.setVisibility(View.GONE);
                } else {
                    itemViewHolder.txtKotNotes.setVisibility(View.VISIBLE);
                }
            } else {
                itemViewHolder.txtKotNotes.setVisibility(View.VISIBLE);
            }

            // The order comment goes only under the last row; with 3 items the list size is 4, so
            // only position 3 shows it, and only when the comment is neither "N/A" nor empty.
            // Other rows set GONE explicitly because holders are reused between positions.
            if ((position + 1 == getItemCount()) && (!order.comment.equals("N/A") && !order.comment.equals(""))) {
                itemViewHolder.txtDiscription.setVisibility(View.VISIBLE);
                itemViewHolder.txtDiscription.setText(order.comment);
                itemViewHolder.discrpionDivider.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.txtDiscription.setVisibility(View.GONE);
                itemViewHolder.txtDiscription.setText(order.comment);
                itemViewHolder.discrpionDivider.setVisibility(View.GONE);
            }

            // Item status picks the text colour and whether the row is struck through; each of the
            // three branches then fills the addon text.
            if (item.itemStatus == Utility.NORMAL_ITEM) {
                setItemColors(itemViewHolder, R.color.text_color, false);
                setAddons(itemViewHolder, item.lineId, item.addon);
            } else if (item.itemStatus == Utility.NEW_ITEM) {

                setItemColors(itemViewHolder, R.color.new_green, false);
                setAddons(itemViewHolder, item.lineId, item.addon);

            } else if (item.itemStatus == Utility.CANCEL_ITEM) {
                setItemColors(itemViewHolder, R.color.cancel_red, true);
                setAddons(itemViewHolder, item.lineId, item.addon);
            }

            // Commas in the kitchen note become line breaks, so "no onion,extra spicy" shows as
            // two lines under a "Note: " label; an empty or null note hides both views.
            if (item.kotNote != null && !item.kotNote.equals("")) {
                String kotNote = item.kotNote.replace(",", "\n");
                System.out.println("_____item_kotNote_____ " + kotNote);
                itemViewHolder.txt_kot_note.setText(kotNote);
                itemViewHolder.txt_kot_note.setVisibility(View.VISIBLE);
                itemViewHolder.txt_note_text.setText("Note: ");
                itemViewHolder.txt_note_text.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.txt_kot_note.setVisibility(View.GONE);
                itemViewHolder.txt_note_text.setVisibility(View.GONE);
            }

        } else if (holder instanceof ItemHeader) {
            ItemHeader itemHeader = (ItemHeader) holder;
            // Restarts the per-second waiting-time timer for this holder; any timer left over from
            // an earlier bind is cancelled inside.
            calWaitingTime(itemHeader);
            // An empty orderId falls back to the KOT number as the header title.
            if (order.orderId.equals("")) {
                itemHeader.txt_kot_no.setText("KOT #:" + order.kotNumber);
            } else {
                itemHeader.txt_kot_no.setText("Order #:" + order.orderId);
            }
            itemHeader.txt_user.setText(" , " + order.cashier);

            // The table name is hidden when it is null, empty, "NA" or "N/A"; the order type below
            // uses the same test and also hides its divider.
            if (order.kotTableName != null && !order.kotTableName.equals("") && !order.kotTableName.equals("NA") && !order.kotTableName.equals("N/A")) {
                itemHeader.txt_table.setText(order.kotTableName);
                itemHeader.txt_table.setVisibility(View.VISIBLE);
            } else {
                itemHeader.txt_table.setVisibility(View.GONE);
            }

            if (order.orderType != null && !order.orderType.equals("") && !order.orderType.equals("NA") && !order.orderType.equals("N/A")) {
                itemHeader.txt_order_type.setText(order.orderType);
                itemHeader.txt_order_type.setVisibility(View.VISIBLE);
                itemHeader.devOrderType.setVisibility(View.VISIBLE);
            } else {
                itemHeader.txt_order_type.setVisibility(View.GONE);
                itemHeader.devOrderType.setVisibility(View.GONE);
            }
            itemHeader.txt_terminal.setText(" , " + order.masterKey);

            System.out.println("____aalalalala____ " + order.masterKey+" - "+itemHeader.txt_terminal.getText().toString());
            System.out.println("_____ccccccc_______ 1 "+order.kotStatus);
            dbHelper.getStatus(order.kotNumber);
            // Only finished or cancelled orders start the disappear countdown; the view that
            // receives the remaining seconds is set GONE in both branches.
            if (order.kotStatus == Utility.FINISH_ORDER || order.kotStatus == Utility.CANCEL_ORDER) {
                System.out.println("_____ccccccc_______ 2 "+order.kotStatus);
                countDownTimer(itemHeader.txt_disapear_time);
                itemHeader.txt_disapear_time.setVisibility(View.GONE);
            } else {
                itemHeader.txt_disapear_time.setVisibility(View.GONE);
            }

            // Clicks open the confirmation dialog only while the order is neither cancelled nor
            // finished; for those two statuses the header does nothing when tapped.
            itemHeader.headerWrapper.setOnClickListener(v -> {
                if (order.kotStatus != Utility.CANCEL_ORDER && order.kotStatus != Utility.FINISH_ORDER) {
                    finishItem();
                }
            });

            // Finished shows green, reopened purple and cancelled red; any other status hides the
            // label and its divider, and the text and colour passed with it are then not seen.
            if (order.kotStatus == Utility.FINISH_ORDER) {
                setStatusColor(itemHeader, R.color.new_green, View.VISIBLE, "Finished");
            } else if (order.kotStatus == Utility.REOPEN_ORDER) {
                setStatusColor(itemHeader, R.color.re_open_purple, View.VISIBLE, "Re Opened");
            } else if (order.kotStatus == Utility.CANCEL_ORDER) {
                setStatusColor(itemHeader, R.color.cancel_red, View.VISIBLE, "Canceled");
            } else {
                setStatusColor(itemHeader, R.color.cancel_red, View.GONE, "Canceled");
            }

            // Active orders (normal or reopened) show time elapsed since dateTime; all others show
            // the span from dateTime to finishDateTime. This fills the text and colour straight
            // away on bind, before the timer posts its first update.
            if (order.kotStatus == Utility.REOPEN_ORDER || order.kotStatus == Utility.NORMAL_ORDER) {
                WaitingTime calWaitingTime = Utility.calWaitingTime(order.dateTime);
                itemHeader.txt_waiting.setText(calWaitingTime.waitingTime);
                setHeaderColor(itemHeader, calWaitingTime.waitingTimeLong);

            } else {
                WaitingTime time = Utility.getTimeDifference(order.dateTime, order.finishDateTime, Utility.SHORT_TIME);
                itemHeader.txt_waiting.setText(time.waitingTime);
                setHeaderColor(itemHeader, time.waitingTimeLong);

            }
        }
    }

    /**
     * Stops the recycled header's Timer so it no longer writes into views that may be rebound to
     * another position.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof ItemHeader && ((ItemHeader) holder).timer != null) {
            ((ItemHeader) holder).timer.cancel();
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);
        // Position 0 is the header (type 0); every other position is an item card (type 1).
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    /**
     * An empty lineId means the addon field holds a JSON array that is parsed in place; otherwise
     * addon rows are read from the database by kotNumber and lineId. Names are joined with line
     * breaks, so "Cheese" and "Mayo" give "Cheese\nMayo", and an empty result hides the view.
     */
    private void setAddons(ItemViewHolder itemViewHolder, String lineId, String s) {
        String txtAddons = "";
        if (lineId.equals("")) {
            txtAddons = extractTabOrderingAddon(s);
        } else {
            List<Addon> addonList = dbHelper.getAddonList(order.kotNumber, lineId);
            for (Addon addon : addonList) {

                if (txtAddons.length() > 0) {
                    txtAddons += "\n" + addon.name;
                } else {
                    txtAddons = addon.name;
                }
            }
        }

        if (txtAddons.length() > 0) {
            itemViewHolder.txtKotNotes.setVisibility(View.VISIBLE);
            itemViewHolder.txtKotNotes.setText(txtAddons);
        } else {
            itemViewHolder.txtKotNotes.setVisibility(View.GONE);
        }

    }

    /**
     * Expects a JSON array of objects, each with an "addonName" key.
     * [{"addonName":"Cheese"},{"addonName":"Mayo"}] gives "Cheese\nMayo". Input that is not a JSON
     * array, or an element without the key, is caught and logged, and the names gathered before
     * the failure are returned.
     */
    private String extractTabOrderingAddon(String addon) {
        String addonCode = "";
        try {
            JSONArray jsonArray = new JSONArray(addon);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemObj = jsonArray.getJSONObject(i);
                    String txtName = itemObj.getString("addonName");

                    if (addonCode.length() > 0) {
                        addonCode += "\n" + txtName;
                    } else {
                        addonCode = txtName;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("___addonCode___  - " + e.toString());
        }
        return addonCode;
    }

    /**
     * Applies one visibility to both the label and its divider, then sets the text and colour.
     * ContextCompat.getColor is used on API 23 and above, and Resources.getColor below that.
     */
    private void setStatusColor(ItemHeader itemHeader, int color, int visibility, String txt) {
        itemHeader.txtLable.setVisibility(visibility);
        itemHeader.devLable.setVisibility(visibility);
        itemHeader.txtLable.setText(txt);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            itemHeader.txtLable.setTextColor(ContextCompat.getColor(context, color));
        } else {
            itemHeader.txtLable.setTextColor(context.getResources().getColor(color));
        }
    }

    /**
     * The same colour goes to all five text views. Bold and the strike-through flag are set or
     * cleared on every bind, so a reused holder never keeps the look of its previous item. Four
     * views get the strike; the "Note: " label does not.
     */
    private void setItemColors(ItemViewHolder itemViewHolder, int color, boolean isStrike) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            itemViewHolder.txtItemName.setTextColor(ContextCompat.getColor(context, color));
            itemViewHolder.txtKotNotes.setTextColor(ContextCompat.getColor(context, color));
            itemViewHolder.txtQty.setTextColor(ContextCompat.getColor(context, color));
            itemViewHolder.txt_kot_note.setTextColor(ContextCompat.getColor(context, color));
            itemViewHolder.txt_note_text.setTextColor(ContextCompat.getColor(context, color));
        } else {
            itemViewHolder.txtItemName.setTextColor(context.getResources().getColor(color));
            itemViewHolder.txtKotNotes.setTextColor(context.getResources().getColor(color));
            itemViewHolder.txtQty.setTextColor(context.getResources().getColor(color));
            itemViewHolder.txt_kot_note.setTextColor(context.getResources().getColor(color));
            itemViewHolder.txt_note_text.setTextColor(context.getResources().getColor(color));
        }


        itemViewHolder.txtItemName.setTypeface(null, Typeface.BOLD);
        itemViewHolder.txtQty.setTypeface(null, Typeface.BOLD);

        if (isStrike) {
            itemViewHolder.txtQty.setPaintFlags(itemViewHolder.txtItemName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            itemViewHolder.txtItemName.setPaintFlags(itemViewHolder.txtItemName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            itemViewHolder.txt_kot_note.setPaintFlags(itemViewHolder.txt_kot_note.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            itemViewHolder.txtKotNotes.setPaintFlags(itemViewHolder.txtKotNotes.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            itemViewHolder.txtQty.setPaintFlags(itemViewHolder.txtQty.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            itemViewHolder.txtItemName.setPaintFlags(itemViewHolder.txtItemName.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            itemViewHolder.txt_kot_note.setPaintFlags(itemViewHolder.txt_kot_note.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            itemViewHolder.txtKotNotes.setPaintFlags(itemViewHolder.txtKotNotes.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }

    }

    /**
     * Called from the Timer's background thread as well as from binding, so the work is posted to
     * the header view to run on the UI thread. Thresholds come from SharedPref on each call. With
     * a warning value of 300 and a late value of 600, a factor of 450 picks time_300_600 and 700
     * picks time_600.
     */
    private void setHeaderColor(final ItemHeader itemHeader, final long timeFactor) {
        itemHeader.headerWrapper.post(new Runnable() {
            @Override
            public void run() {

                if ((timeFactor) < SharedPref.getWaringColor(context)) {
                    setHeaderColors(itemHeader, R.color.time_0_300);
                } else if ((timeFactor) < SharedPref.getLateColor(context)) {
                    setHeaderColors(itemHeader, R.color.time_300_600);
                    System.out.println("dldl orange");
                } else {
                    setHeaderColors(itemHeader, R.color.time_600);
                    System.out.println("dldl red");
                }

            }
        });
    }

    /**
     * Builds the confirmation text from the order's status. Normal and reopened orders ask to
     * "finish"; ITEM_FINISH asks to "remove". The KOT number replaces the order id when the id is
     * null or "0", and also when it is empty for the finish branches. Any other status leaves the
     * title empty.
     */
    private void finishItem() {

        String orderId = order.orderId;
        String txtMsg = "";

        if (order.kotStatus == Utility.NORMAL_ORDER) {

            if (orderId == null) {
                txtMsg = "Are you sure you want to finish this order [" + order.kotNumber + "] ?";
            } else if (orderId.equals("0") || orderId.equals("")) {
                txtMsg = "Are you sure you want to finish this order [" + order.kotNumber + "] ?";
            } else {
                txtMsg = "Are you sure you want to finish this order [" + orderId + "] ?";
            }

        } else if (order.kotStatus == Utility.ITEM_FINISH) {
            if (orderId == null) {
                txtMsg = "Are you sure you want to remove this order [" + order.kotNumber + "] ?";
            } else if (orderId.equals("0")) {
                txtMsg = "Are you sure you want to remove this order [" + order.kotNumber + "] ?";
            } else {
                txtMsg = "Are you sure you want to remove this order [" + orderId + "] ?";
            }

        } else if (order.kotStatus == Utility.REOPEN_ORDER) {

            if (orderId == null) {
                txtMsg = "Are you sure you want to finish this order [" + order.kotNumber + "] ?";
            } else if (orderId.equals("0") || orderId.equals("")) {
                txtMsg = "Are you sure you want to finish this order [" + order.kotNumber + "] ?";
            } else {
                txtMsg = "Are you sure you want to finish this order [" + orderId + "] ?";
            }

        }

        // The context is cast to Activity, so the adapter must be built with an Activity context.
        // The dialog can be dismissed, and Cancel does nothing.
        new FancyGifDialog.Builder((Activity) context)
                .setTitle(txtMsg)
                .setNegativeBtnText("Cancel")
                .setPositiveBtnBackground("#20B2AA")
                .setPositiveBtnText("Ok")
                .setNegativeBtnBackground("#FF0000")
                .setGifResource(R.drawable.gif1)
                .isCancellable(true)
                .OnPositiveClicked(new FancyGifDialogListener() {
                    @Override
                    public void OnClick() {
                        // The request is built from the order's uniqueId and kotNumber, with
                        // isFinished set to 1, plus the targetId of the display stored in the
                        // database.
                        Display display = dbHelper.getDisplay();

                        FinishOrder finishOrder = new FinishOrder();
                        finishOrder.uniqueId = order.uniqueId;
                        finishOrder.targetId = display.targetId;
                        finishOrder.isFinished = 1;
                        finishOrder.kotNumber = order.kotNumber;

                        // A progress view with the registration string is shown in a dialog that
                        // cannot be cancelled. Its content is set after show(), and on KitKat and
                        // above its window background is made transparent so only the custom view
                        // is seen.
                        View progressView = LayoutInflater.from(context).inflate(R.layout.progress, null);
                        TextView progressText = progressView.findViewById(R.id.text);
                        progressText.setText(context.getResources().getString(R.string.registration));

                        ProgressDialog pDialog = new ProgressDialog(context);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        }

                        pDialog.setIndeterminate(false);
                        pDialog.setCancelable(false);
                        pDialog.show();
                        pDialog.setContentView(progressView);
                        // Normal and reopened orders are sent to the server; a finished order is
                        // only hidden locally.
                        if (order.kotStatus == Utility.NORMAL_ORDER || order.kotStatus == Utility.REOPEN_ORDER) {
                            Task task = new Task() {
                                @Override
                                public boolean isSuccess(boolean ifServerFound) {
                                    if (ifServerFound) {
                                        dbHelper.updateFinishSuccessStatus(order.kotNumber, 1);
                                    } else {
                                        Toasty.error(context, "Connection fail", Toast.LENGTH_LONG).show();
                                    }
                                    pDialog.dismiss();
                                    dbHelper.updateFinishTime(order.kotNumber);
                                    return false;
                                }
                            };

                            // The server is sent a JSON array holding one FinishOrder, and the IP
                            // is looked up from the order's masterKey.
                            List<FinishOrder> finishOrders = new ArrayList<>();
                            finishOrders.add(finishOrder);
                            Gson gson = new Gson();
                            String json = gson.toJson(finishOrders);

                            System.out.println("_____finish_json_____ " + dbHelper.getIp(order.masterKey) + " - " + json);

                            task.execute(dbHelper.getIp(order.masterKey), json);

                            // The local status becomes FINISH_ORDER right after the task is handed
                            // off, not inside the callback, so it changes whether or not the send
                            // succeeds.
                            dbHelper.updateStatus(order.kotNumber, Utility.FINISH_ORDER);

                        } else if (order.kotStatus == Utility.FINISH_ORDER) {
                            // Goes straight to HIDE_ORDER with no network call, then closes the
                            // progress dialog.
                            dbHelper.updateStatus(order.kotNumber, Utility.HIDE_ORDER);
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

    /**
     * Paints the whole header background. The colour id is one of the three time_* colours chosen
     * by setHeaderColor.
     */
    private void setHeaderColors(ItemHeader itemHeader, int timeColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            itemHeader.headerWrapper.setBackgroundColor(ContextCompat.getColor(context, timeColor));
        } else {
            itemHeader.headerWrapper.setBackgroundColor(context.getResources().getColor(timeColor));
        }
    }

    /**
     * Counts down from the disappear time in SharedPref, in seconds; the total length is that
     * value times 1000 ms, with a tick every 1000 ms. When it ends, the status is read again from
     * the database and the order is hidden only if it is still finished or cancelled, so an order
     * reopened during the countdown stays visible.
     */
    private void countDownTimer(TextView txt_disapear_time) {

        // A one-element array lets the anonymous timer change a value captured from this method; a
        // plain local would have to be effectively final.
        int[] counter = new int[1];
        counter[0] = SharedPref.getOrderDisappearTime(context);
        new CountDownTimer(SharedPref.getOrderDisappearTime(context) * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The counter drops by one on every tick; with 10 seconds the displayed values run
                // 9, 8, and so on, and onFinish sets it to 0.
                counter[0] = counter[0] - 1;
                System.out.println("____Timmer____ " + counter[0]);
                txt_disapear_time.setText(String.valueOf(counter[0]));

            }

            @Override
            public void onFinish() {
                System.out.println("____Timmer____ finish");
                System.out.println("_____ccccccc_______ 3 "+order.kotStatus);

                txt_disapear_time.setText(String.valueOf(0));

                int orderStatus = dbHelper.getStatus(order.kotNumber);

                System.out.println("___HHHH____ B "+order.kotNumber+" "+order.kotStatus+" "+orderStatus);
                if (orderStatus == Utility.FINISH_ORDER || orderStatus == Utility.CANCEL_ORDER) {
                    dbHelper.updateStatus(order.kotNumber, Utility.HIDE_ORDER);
                }
            }
        }.start();

    }

    /**
     * Only one Timer is kept per header holder: the old one is cancelled before a new one is
     * stored. The task runs at once (delay 0) and then every 1000 ms on the Timer's own thread,
     * reading the order's fields again on each tick. Text changes are posted to the view, and
     * colour changes go through setHeaderColor, which also posts.
     */
    private void calWaitingTime(ItemHeader itemHeader) {
        if (itemHeader.timer != null) {
            itemHeader.timer.cancel();
        }
        Timer timer = new Timer();
        itemHeader.timer = timer;


        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {

                    if (order.kotStatus == Utility.REOPEN_ORDER || order.kotStatus == Utility.NORMAL_ORDER) {
                        WaitingTime calWaitingTime = Utility.calWaitingTime(order.dateTime);

                        itemHeader.txt_waiting.post(new Runnable() {
                            public void run() {
                                itemHeader.txt_waiting.setText(calWaitingTime.waitingTime);
                            }
                        });
                        setHeaderColor(itemHeader, calWaitingTime.waitingTimeLong);
                    } else {
                        WaitingTime calWaitingTime = Utility.getTimeDifference(order.dateTime, order.finishDateTime, Utility.SHORT_TIME);

                        itemHeader.txt_waiting.post(new Runnable() {
                            public void run() {
                                itemHeader.txt_waiting.setText(calWaitingTime.waitingTime);

                            }
                        });
                        setHeaderColor(itemHeader, calWaitingTime.waitingTimeLong);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0, 1000);
    }

    /**
     * Holds the views of one item card; the card's width is set once, when the holder is created.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView txtItemName, txtQty, txtKotNotes, txtDiscription, txt_continue, txt_note_text, txt_kot_note;

        private LinearLayout itemCardWraper;
        private View discrpionDivider;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            txtItemName = itemView.findViewById(R.id.txt_item_name);
            txtQty = itemView.findViewById(R.id.txt_qty);
            txtKotNotes = itemView.findViewById(R.id.txt_addon);
            itemCardWraper = itemView.findViewById(R.id.item_card);
            txtDiscription = itemView.findViewById(R.id.txt_discription);
            discrpionDivider = itemView.findViewById(R.id.description_divider);
            txt_continue = itemView.findViewById(R.id.txt_continue);
            txt_note_text = itemView.findViewById(R.id.txt_note_text);
            txt_kot_note = itemView.findViewById(R.id.txt_kot_note);


            int card_padding = (int) context.getResources().getDimension(R.dimen.card_padding_1);
            // The card width comes from Utility.setColumn with the card_padding_1 dimension, and
            // the height wraps its content.
            itemCardWraper.setLayoutParams(new LinearLayout.LayoutParams(Utility.setColumn(context, card_padding), ViewGroup.LayoutParams.WRAP_CONTENT));

        }
    }

    /**
     * Holds the header views and the Timer that drives the waiting clock; the Timer is kept here
     * so a rebind or recycle can cancel it.
     */
    public class ItemHeader extends RecyclerView.ViewHolder {

        private TextView txt_kot_no, txt_waiting, txt_order_type, txt_user, txt_table, txt_terminal, txt_disapear_time, txtLable;
        private ImageView finish_btn;
        private View devLable, devOrderType;
        private RelativeLayout headerWrapper, timeLayout;
        private Timer timer;

        public ItemHeader(@NonNull View itemView) {
            super(itemView);
            timeLayout = itemView.findViewById(R.id.time_layout);
            txt_kot_no = itemView.findViewById(R.id.txt_kot_no);
            txt_waiting = itemView.findViewById(R.id.txt_waiting);
            txt_order_type = itemView.findViewById(R.id.txt_order_type);
            txt_user = itemView.findViewById(R.id.txt_user);
            txt_table = itemView.findViewById(R.id.txt_table);
            finish_btn = itemView.findViewById(R.id.finish_btn);
            txt_terminal = itemView.findViewById(R.id.txt_terminal);
            headerWrapper = itemView.findViewById(R.id.header_wrapper);
            txt_disapear_time = itemView.findViewById(R.id.txt_disapear_time);
            txtLable = itemView.findViewById(R.id.txt_lable);
            devLable = itemView.findViewById(R.id.dev_lable);
            devOrderType = itemView.findViewById(R.id.dev_order_type);

            int time_layout_padding = (int) context.getResources().getDimension(R.dimen.card_padding_1);
            // The time layout gets the same computed width as the item cards, using the same
            // padding dimension, so the header lines up with the rows below it.
            timeLayout.setLayoutParams(new RelativeLayout.LayoutParams(Utility.setColumn(context, time_layout_padding), ViewGroup.LayoutParams.WRAP_CONTENT));

        }
    }

}
