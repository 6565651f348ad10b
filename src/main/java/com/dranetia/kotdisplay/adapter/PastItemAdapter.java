/*
 * Shows the items of one order as cards. The constructor reads the order's items once from
 * DbHelper by kotNumber, and each bind fills in the item's name, quantity, note and addons, then
 * colours the card by the item's status. Addons come from one of two sources, chosen per item: a
 * JSON array stored on the item when its lineId is empty, or DbHelper rows keyed by the order's
 * kotNumber and the lineId. Because the item list is read only in the constructor, later database
 * changes appear only in a new adapter.
 */
package com.dranetia.kotdisplay.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetia.kotdisplay.R;
import com.dranetia.kotdisplay.model.Addon;
import com.dranetia.kotdisplay.model.Item;
import com.dranetia.kotdisplay.model.Order;
import com.dranetia.kotdisplay.utill.DbHelper;
import com.dranetia.kotdisplay.utill.Utility;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PastItemAdapter extends RecyclerView.Adapter<PastItemAdapter.MyViewHolder> {

    private List<Item> itemList;
    private Context context;
    private DbHelper dbHelper;
    private Order order;

    /**
     * Order must be non-null, and getItemCount counts the list returned here for its kotNumber.
     */
    public PastItemAdapter(Context context, Order order) {
        this.order = order;
        this.context = context;
        dbHelper = new DbHelper(context);
        this.itemList = dbHelper.getItemsInOrders(order.kotNumber);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_card, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

        Item item = itemList.get(position);
        holder.txtItemName.setText(itemList.get(position).itemName);
        holder.txtQty.setText(Utility.getNumberString(itemList.get(position).qty) + " X ");

        // Commas in the note become line breaks, so "no onion,extra hot" shows on two lines. An
        // empty or null note hides both the note and its "Note: " label, so a recycled card does
        // not keep an old note.
        if (item.kotNote != null && !item.kotNote.equals("")) {
            String kotNote = item.kotNote.replace(",", "\n");
            System.out.println("_____item_kotNote_____ " + kotNote);
            holder.txt_kot_note.setText(kotNote);
            holder.txt_kot_note.setVisibility(View.VISIBLE);
            holder.txt_note_text.setText("Note: ");
            holder.txt_note_text.setVisibility(View.VISIBLE);
        } else {
            holder.txt_kot_note.setVisibility(View.GONE);
            holder.txt_note_text.setVisibility(View.GONE);
        }

        // All three recognised statuses call setAddons and differ only in colour; only cancelled
        // items are struck through.
        if (item.itemStatus == Utility.NORMAL_ITEM) {
            setItemColors(holder, R.color.text_color, false);
            setAddons(holder, item.lineId, item.addon);
        } else if (item.itemStatus == Utility.NEW_ITEM) {
            setItemColors(holder, R.color.new_green, false);
            setAddons(holder, item.lineId, item.addon);
        } else if (item.itemStatus == Utility.CANCEL_ITEM) {
            setItemColors(holder, R.color.cancel_red, true);
            setAddons(holder, item.lineId, item.addon);
        }
    }

    /**
     * Applies one colour resource to all five text views and makes the name and quantity bold.
     */
    private void setItemColors(MyViewHolder holder, int color, boolean isStrike) {
        // ContextCompat.getColor is used from API 23 (M) on, and Resources.getColor below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            holder.txtItemName.setTextColor(ContextCompat.getColor(context, color));
            holder.txtAddon.setTextColor(ContextCompat.getColor(context, color));
            holder.txtQty.setTextColor(ContextCompat.getColor(context, color));
            holder.txt_kot_note.setTextColor(ContextCompat.getColor(context, color));
            holder.txt_note_text.setTextColor(ContextCompat.getColor(context, color));
        } else {
            holder.txtItemName.setTextColor(context.getResources().getColor(color));
            holder.txtQty.setTextColor(context.getResources().getColor(color));
            holder.txtAddon.setTextColor(context.getResources().getColor(color));
            holder.txt_kot_note.setTextColor(context.getResources().getColor(color));
            holder.txt_note_text.setTextColor(context.getResources().getColor(color));

        }

        holder.txtItemName.setTypeface(null, Typeface.BOLD);
        holder.txtQty.setTypeface(null, Typeface.BOLD);

        // The strike flag is set with OR and cleared with AND NOT, so other paint flags are kept
        // and a recycled holder that showed a cancelled item loses its strike.
        if (isStrike) {
            holder.txtQty.setPaintFlags(holder.txtItemName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.txtItemName.setPaintFlags(holder.txtItemName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.txt_kot_note.setPaintFlags(holder.txt_kot_note.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            holder.txtAddon.setPaintFlags(holder.txtAddon.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.txtQty.setPaintFlags(holder.txtQty.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            holder.txtItemName.setPaintFlags(holder.txtItemName.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            holder.txt_kot_note.setPaintFlags(holder.txt_kot_note.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            holder.txtAddon.setPaintFlags(holder.txtAddon.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    /**
     * Builds a newline-joined list of addon names, so Cheese and Olives give "Cheese\nOlives".
     * lineId must be non-null because equals is called on it.
     */
    private void setAddons(MyViewHolder holder, String lineId, String addonCode) {

        String addonNames = "";
        if (lineId.equals("")) {
            addonNames = extractTabOrderingAddon(addonCode);
        } else {
            // Database addons are found by the order's kotNumber together with this item's lineId.
            List<Addon> addonList = dbHelper.getAddonList(order.kotNumber, lineId);
            for (Addon addon : addonList) {
                if (addonNames.length() > 0)
                    addonNames = addonNames + "\n" + addon.name;
                else
                    addonNames = addon.name;
            }

        }
        // With no addon names the addon view is hidden, so the card shows no empty row.
        if (addonNames.length() > 0) {
            holder.txtAddon.setVisibility(View.VISIBLE);
            holder.txtAddon.setText(addonNames);
        } else
            holder.txtAddon.setVisibility(View.GONE);
    }

    /**
     * Expects a JSON array of objects that each have an "addonName" string, and joins the names
     * with newlines.
     */
    private String extractTabOrderingAddon(String addon) {
        String addonCode = "";
        // Any parse error, including a missing addonName, is printed, and the names gathered so
        // far are returned, so a bad second element still yields the first name.
        try {
            JSONArray addonArray = new JSONArray(addon);

            if (addonArray.length() > 0) {
                for (int i = 0; i < addonArray.length(); i++) {
                    JSONObject addonObject = addonArray.getJSONObject(i);
                    String addonName = addonObject.getString("addonName");
                    if (addonCode.length() > 0)
                        addonCode = addonCode + "\n" + addonName;
                    else
                        addonCode = addonName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("___addonCode___  - " + e.toString());
        }
        return addonCode;
    }


    @Override
    public int getItemCount() {
        return itemList.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView txtItemName;
        private TextView txtQty;
        private TextView txtAddon;
        private LinearLayout itemCardWraper;
        private TextView txtDiscription;
        private View discrpionDivider;
        private TextView txt_note_text;
        private TextView txt_kot_note;
        private TextView txt_continue;


        public MyViewHolder(@NonNull View view) {
            super(view);
            txtItemName = view.findViewById(R.id.txt_item_name);
            txtQty = view.findViewById(R.id.txt_qty);
            txtAddon = view.findViewById(R.id.txt_addon);
            itemCardWraper = view.findViewById(R.id.item_card);
            txtDiscription = view.findViewById(R.id.txt_discription);
            // The description text and its divider are hidden once here, and this adapter never
            // shows them.
            txtDiscription.setVisibility(View.GONE);
            discrpionDivider = view.findViewById(R.id.description_divider);
            discrpionDivider.setVisibility(View.GONE);

            txt_note_text = view.findViewById(R.id.txt_note_text);
            txt_kot_note = view.findViewById(R.id.txt_kot_note);


        }
    }
}
