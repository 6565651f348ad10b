/*
 * Applies one KOT message to the local database: order header, status change, items, addons, a
 * notification sound and a log entry. The "order" object is parsed first, and the POS IP is stored
 * for its master key. A live order is then upserted, its status is moved along and its old items
 * and addons are replaced. A cancelled order only gets a finish time and the CANCEL status.
 * orderLog is written once, either after full success or with the error text. When normal parsing
 * fails, the text is parsed again as a list of BucketItem to catch a cancellation.
 */
package com.dranetia.kotdisplay.jobs;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dranetia.kotdisplay.model.Addon;
import com.dranetia.kotdisplay.model.BucketItem;
import com.dranetia.kotdisplay.model.Item;
import com.dranetia.kotdisplay.model.Order;
import com.dranetia.kotdisplay.model.OrderLog;
import com.dranetia.kotdisplay.utill.DbHelper;
import com.dranetia.kotdisplay.utill.SharedPref;
import com.dranetia.kotdisplay.utill.Utility;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReceiveKOT {
    private Context context;
    private DbHelper dbHelper;
    private OrderLog orderLog = new OrderLog();

    public ReceiveKOT(Context context) {
        this.context = context;
        dbHelper = new DbHelper(context);

    }

    public void extractData(String result) {
        System.out.println("______ReceiveKOT______ " + result);
        // Set before any parsing so the raw text is logged even when parsing fails. If result is
        // null, nothing is logged at all.
        orderLog.json = result;
        if (result != null) {
            try {
                JSONObject obj = new JSONObject(result);
                JSONObject res = obj.getJSONObject("result");
                JSONObject order_json = res.getJSONObject("order");

                Order order = new Order();
                order.kotNumber = order_json.getString("kotNumber");
                orderLog.kotNumber = order.kotNumber;
                order.orderId = order_json.getString("orderId");
                order.uniqueId = order_json.getString("uniqueId");
                order.cashier = order_json.getString("cashier");
                order.orderFrom = order_json.getString("orderFrom");
                order.kotTableName = order_json.getString("kotTableName");
                order.comment = order_json.getString("discription");
                order.masterKey = order_json.getString("masterKey");
                order.orderType = order_json.getString("orderType");


                int cancelOrder = order_json.getInt("cancelOrder");
                String posIP = order_json.getString("posIp");
                // update POS Ip
                dbHelper.updateMasterIpTable(order.masterKey, posIP);
                Order old = dbHelper.getOrderByKotNumber(order.kotNumber);
                int currentStatus=1;
               if (cancelOrder == 0) {
                    dbHelper.addOrder(order);
                    // Read after addOrder, so for a resent KOT this is its stored status, not a
                    // fresh one.
                    currentStatus= dbHelper.getStatus(order.kotNumber);
                    // For example, a comment of "N/A" or "" keeps the previously stored comment
                    // instead of overwriting it.
                    if (order.comment != null && !order.comment.equals("") && !order.comment.equals("N/A")) {
                        dbHelper.updateTableAndDiscription(order.kotNumber, order.kotTableName, order.comment);

                    } else {
                        dbHelper.updateTableAndDiscription(order.kotNumber, order.kotTableName, old.comment);
                    }
                    // REOPEN becomes NORMAL, HIDE or FINISH becomes REOPEN, and NORMAL stays
                    // NORMAL. Any other stored status, such as CANCEL, is left unchanged, so a
                    // resent ticket for a hidden or finished order comes back as reopened.
                    if (currentStatus == Utility.REOPEN_ORDER) {
                        dbHelper.updateStatus(order.kotNumber, Utility.NORMAL_ORDER);
                    } else if (currentStatus == Utility.HIDE_ORDER) {
                        dbHelper.updateStatus(order.kotNumber, Utility.REOPEN_ORDER);
                    } else if (currentStatus ==Utility.FINISH_ORDER) {
                        dbHelper.updateStatus(order.kotNumber, Utility.REOPEN_ORDER);
                    }
                    else if (currentStatus==Utility.NORMAL_ORDER) {
                        dbHelper.updateStatus(order.kotNumber, Utility.NORMAL_ORDER);
                    }


                    // Deleted old items
                    dbHelper.deleteBucketItems(order.kotNumber);
                    //Delete old addons
                    dbHelper.deleteAddon(order.kotNumber);
                } else {
                    // play cancel order sound
                    Utility.playNotification(context, SharedPref.getCancelOrderSound(context));
                    // The cancel branch does not delete items or addons, and the item and addon
                    // loops below are skipped when cancelOrder is set, so the stored lines stay as
                    // they were.
                    dbHelper.updateFinishTime(order.kotNumber);
                    currentStatus = Utility.CANCEL_ORDER;
                    dbHelper.updateStatus(order.kotNumber, currentStatus);

                }               // Add Items
                // Read even for cancellations, so a missing itemCount throws after the cancel
                // status has already been written.
                int itemCount = res.getInt("itemCount");
                boolean editItem = false;
                if (itemCount > 0 && cancelOrder == 0) {
                    JSONArray itemArr = res.getJSONArray("items");
                    // The loop is bounded by itemCount, not the array length. If itemCount exceeds
                    // the array, getJSONObject throws part way through, and the items added before
                    // that point stay stored.
                    for (int i = 0; i < itemCount; i++) {
                        JSONObject item_json = itemArr.getJSONObject(i);
                        Item item = new Item();
                        item.kotNumber = item_json.getString("kotNumber");
                        item.lineId = item_json.getString("lineId");
                        item.itemCode = item_json.getString("itemCode");
                        item.itemName = item_json.getString("itemName");
                        item.qty = item_json.getDouble("qty");
                        item.kotNote = item_json.getString("kotNote");
                        item.addon = item_json.getString("addon");
                        // check that item is new item or Cancel Item
                        int cancelItem = item_json.getInt("cancelItem");
                        int newItem = item_json.getInt("newItem");
                        // The flags map as 0/0 to NORMAL, 0/1 to NEW, and 1/0 or 1/1 to CANCEL, so
                        // cancellation wins. Any other value pair leaves itemStatus as Item set
                        // it.
                        if (cancelItem == 0 && newItem == 0) {
                            item.itemStatus = Utility.NORMAL_ITEM;
                        } else if (cancelItem == 0 && newItem == 1) {
                            item.itemStatus = Utility.NEW_ITEM;
                            // A single new or cancelled line makes the whole message count as an
                            // edit for the sound choice.
                            editItem = true;
                        } else if (newItem == 0 && cancelItem == 1) {
                            item.itemStatus = Utility.CANCEL_ITEM;
                            editItem = true;
                        } else if (newItem == 1 && cancelItem == 1) {
                            item.itemStatus = Utility.CANCEL_ITEM;
                            editItem = true;
                        }
                        System.out.println("____aaaaa____ " + item.itemName + " - " + item.lineId + " - " + item.itemStatus+" : "+itemCount);
                        dbHelper.addItems(item);
                    }
                }

                // Check order is edit and play sound
                if (cancelOrder == 0) {
                    // The sound plays after the items are saved but before the addons are parsed,
                    // so a later addon error still leaves the sound played.
                    if (!editItem) {
                        // play new order sound
                        Utility.playNotification(context, SharedPref.getNewOrderSound(context));
                    } else {
                        // play edit order sound
                        Utility.playNotification(context, SharedPref.getEditOrderSound(context));
                    }
                }

                // add OrderAddon
                int addonsCount = res.getInt("addonsCount");
                // As with items, addonsCount bounds the loop, and the addons were already cleared
                // above for live orders.
                if (addonsCount > 0 && cancelOrder == 0) {
                    JSONArray addons_arr = res.getJSONArray("addons");
                    for (int i = 0; i < addonsCount; i++) {
                        JSONObject addons_json = addons_arr.getJSONObject(i);
                        Addon addon = new Addon();
                        addon.kotNumber = addons_json.getString("kotNumber");
                        addon.code = addons_json.getString("addonCode");
                        addon.name = addons_json.getString("addonName");
                        addon.lineNumber = addons_json.getString("lineId");
                        addon.qty = addons_json.getDouble("addonQty");
                        addon.price = addons_json.getDouble("addonPrice");
                        dbHelper.addOrderAddon(addon);
                    }
                }

                // Reached only when every field parsed, so a failed message neither updates this
                // time nor writes a success log.
                dbHelper.updateLastDateTime(order.kotNumber);

                dbHelper.addOrderLog(orderLog);

            } catch (Exception ex) {
                ex.printStackTrace();
                System.out.println("____KOT_JSON_ERROR___ "+ex.toString());
                // Records whatever kotNumber was captured before the failure, together with the
                // exception text.
                orderLog.error = ex.toString();
                dbHelper.addOrderLog(orderLog);

                // Cancel order code here... (a KOT that is no list of items either stays logged only)
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<BucketItem>>() {
                    }.getType();
                    // Gson throws a RuntimeException when the text is not an array of BucketItem,
                    // and the catch below handles it.
                    List<BucketItem> list = gson.fromJson(result,type);
                    if (list.size() > 0) {
                        // Only the first element's cancel_order flag and kotNumber are used.
                        if (list.get(0).cancel_order == 1) {
                            dbHelper.updateStatus(list.get(0).kotNumber, Utility.CANCEL_ORDER);
                            dbHelper.updateFinishTime(list.get(0).kotNumber);
                            // play cancel order sound
                            Utility.playNotification(context, SharedPref.getCancelOrderSound(context));
                        }
                    }
                } catch (RuntimeException notAList) {
                    System.out.println("____KOT_JSON_ERROR___ " + notAList);
                }
            }
        }

    }
}
