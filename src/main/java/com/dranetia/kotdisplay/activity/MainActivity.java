/*
 * Shows the kitchen tickets stored in DbHelper in a horizontal RecyclerView and drives two
 * self-reposting Handler loops. runnableCode runs every second: it recomputes each ticket's
 * waiting time, refreshes the adapter, toggles the scroll arrows and updates the clock.
 * checkIpChange runs every eight seconds: it sends the records from db.getOrdersToFinish to the IP
 * stored for each master key, and reports the device IP when it differs from the saved one.
 * onCreate builds the views, db and both Handlers before starting the loops, and onDestroy removes
 * them. onResume and onPause register and unregister the Wi-Fi P2P receiver.
 */
package com.dranetia.kotdisplay.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.format.Formatter;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dranetia.kotdisplay.BuildConfig;
import com.dranetia.kotdisplay.R;
import com.dranetia.kotdisplay.adapter.RecyclerviewAdapter;
import com.dranetia.kotdisplay.jobs.UploadIP;
import com.dranetia.kotdisplay.model.FinishOrder;
import com.dranetia.kotdisplay.model.KotItems;
import com.dranetia.kotdisplay.model.RecyclerviewObjectPass;
import com.dranetia.kotdisplay.utill.DbHelper;
import com.dranetia.kotdisplay.utill.Task;
import com.dranetia.kotdisplay.utill.Utility;
import com.dranetia.kotdisplay.utill.WifiDirectBroadCastReciver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Both Handlers are created with no arguments inside onCreate, so they use the main looper. Every
 * posted runnable therefore runs on the UI thread alongside the click and touch callbacks that
 * share these fields.
 */
public class MainActivity extends AppCompatActivity {
    private Context context;
    private LinearLayoutManager layoutManager;
    private RecyclerviewAdapter myadapter;
    private RecyclerView myrv;
    private RecyclerView time_rv;
    private RecyclerviewObjectPass reobj;
    private DbHelper db;
    /**
     * createList replaces this with the result of db.getNeedsItems and passes it to the adapter.
     * runnableCode then edits its items in place and calls notifyDataSetChanged.
     */
    private List<KotItems> kotItems = new ArrayList<>();
    private RecyclerviewObjectPass recyclerviewObjectPass;
    private TextView txtIP, ipAddress, deviceName, displayName, txtVersionName, txtOrderCount;
    private Button btnIp;
    private Handler handler;
    private Handler handlerIp;
    private Button skip;
    private LinearLayout mainLayout;
    private LinearLayout helpLayout;
    private Context uContext;
    private MainActivity mActivity;
    private int rightId;
    private int leftId;
    private ImageView leftImg;
    private ImageView rightImg;
    /**
     * Set from Utility.getColumnCount. runnableCode shows the arrows only when there are more
     * tickets than this.
     */
    private int column;
    private ImageView imageEmptyLayout;
    private TextView currentDateTime;
    /**
     * Read from db in onCreate. It is stored next to the IP each time checkIpChange sees a new
     * address.
     */
    private String dispalyName;
    private Intent intent;
    private int i;
    private boolean firstIsTouched = false;
    private boolean secondIsTouched = false;
    private int viewIsScrolling;
    /**
     * Back-press state. False means the next back press shows the help page; true means it
     * finishes the activity. The skip button sets it back to false.
     */
    private boolean isExit = false;
    /**
     * Elapsed seconds from the latest calWaitingTime call. runnableCode copies it into each item
     * right after computing that item's text, so each item keeps its own value.
     */
    private long timeFactor;
    private WifiManager wifiManager;
    private WifiP2pManager mManager;
    private WifiP2pManager.Channel mChanel;
    private BroadcastReceiver mBroadcastReciver;
    private IntentFilter mIntentFilter;
    /**
     * Started by runFirstTime and removed in onDestroy. It reposts itself only on its last line,
     * so an exception earlier in run stops the loop.
     */
    Runnable runnableCode = new Runnable() {
        @Override
        public void run() {
            for (int i = 0; i < kotItems.size(); i++) {
                // Order matters: calWaitingTime sets the timeFactor field as a side effect, so the
                // next line must follow it to store this item's elapsed seconds.
                kotItems.get(i).waitingTime = calWaitingTime(kotItems.get(i).getDate_time());
                kotItems.get(i).timeFactor = timeFactor;
            }
            myadapter.notifyDataSetChanged();
            // The visible range is read after the refresh. For example, 6 tickets with 4 columns
            // showing positions 2 to 5 gives a visible left arrow and a hidden right arrow.
            leftId = layoutManager.findFirstVisibleItemPosition();
            rightId = layoutManager.findLastVisibleItemPosition();
            // When every ticket fits in the columns (size no greater than column), both arrows are
            // hidden.
            if (column < kotItems.size()) {
                if (leftId == 0) {
                    leftImg.setVisibility(View.GONE);
                } else {
                    leftImg.setVisibility(View.VISIBLE);
                }
                if (rightId == kotItems.size() - 1) {
                    rightImg.setVisibility(View.GONE);
                } else {
                    rightImg.setVisibility(View.VISIBLE);
                }

            } else {
                leftImg.setVisibility(View.GONE);
                rightImg.setVisibility(View.GONE);
            }
            Calendar c = Calendar.getInstance();
            // Twelve-hour clock with seconds and an AM/PM marker, in the default locale.
            SimpleDateFormat df = new SimpleDateFormat("E, MMM dd, hh:mm:ss a");
            String formattedDate = df.format(c.getTime());
            currentDateTime.setText(formattedDate);
            // The one-second delay drives both the waiting-time counters and the clock.
            handler.postDelayed(this, 1000);
        }
    };
    /**
     * Posted once from onCreate. Because it reposts only after all its work, each cycle starts
     * eight seconds after the previous one finished.
     */
    Runnable checkIpChange = new Runnable() {
        @Override
        public void run() {
            List<String> ipList = new ArrayList<>();
            // Resend pending finished orders, grouped by master key, to the matching terminal
            List<FinishOrder> finishOrders = db.getOrdersToFinish();
            // A null result skips the resend step; an empty list runs zero iterations. The IP
            // check below runs in both cases.
            if (finishOrders != null) {
                for (int i = 0; i < finishOrders.size(); i++) {
                    ipList.add(finishOrders.get(i).masterKey);
                }
                // The HashSet drops duplicate master keys, so each key gets one request. The key
                // order after this step is not defined.
                Set<String> s = new HashSet<>(ipList);
                ipList.clear();
                ipList.addAll(s);
                for (int i = 0; i < ipList.size(); i++) {
                    // Final, so the Task callback below marks exactly the batch sent in this
                    // request.
                    final List<FinishOrder> tempFinishOrderList = db.getOrdersToFinish(ipList.get(i));
                    Task task = new Task() {
                        @Override
                        public boolean isSuccess(boolean b) {
                            if (b) {
                                for (int i1 = 0; i1 < tempFinishOrderList.size(); i1++) {
                                    db.updateFinishSuccessStatus(tempFinishOrderList.get(i1).kotNumber, 1);
                                }

                            }
                            return false;
                        }
                    };
                    Gson gson = new Gson();
                    String jsonData = gson.toJson(tempFinishOrderList);
                    System.out.println("______XXXXX_____ " + jsonData + " " + ipList.get(i));
                    // The arguments are the IP that db holds for this master key and the Gson JSON
                    // array of the batch.
                    task.execute(db.getIp(ipList.get(i)), jsonData);
                }

            }
            // The upload and the local save each call getIp again, which also refreshes the labels
            // on screen.
            if (isIPChange()) {
                uploadIP(getIp());
                db.insertMyIp(getIp(), dispalyName);

            }
            handlerIp.postDelayed(this, 8000);
        }
    };

    /**
     * The steps depend on each other. db and the views must exist before createList, createList
     * must assign myrv before the touch listener is set, and handler must exist before
     * runFirstTime posts runnableCode. The IP is saved and uploaded once here; after that,
     * checkIpChange only reacts to changes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        mActivity = this;
        setContentView(R.layout.activity_main);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        RecyclerviewAdapter.updateActivity(this);
        imageEmptyLayout = findViewById(R.id.empty_img_layout);
        currentDateTime = findViewById(R.id.current_time);
        mainLayout = findViewById(R.id.main);
        helpLayout = findViewById(R.id.help_layout);
        btnIp = findViewById(R.id.btn_ip);
        skip = findViewById(R.id.btn_skip);
        ipAddress = findViewById(R.id.ip_address);
        deviceName = findViewById(R.id.txt_model);
        displayName = findViewById(R.id.display_name);
        txtVersionName = findViewById(R.id.version_name);
        txtOrderCount = findViewById(R.id.order_count);
        leftImg = findViewById(R.id.left_arrow);
        rightImg = findViewById(R.id.right_arrow);
        context = getApplicationContext();
        uContext = this;
        handler = new Handler();
        handlerIp = new Handler();
        db = new DbHelper(context);
        createList();
        isEmptyList(imageEmptyLayout);
        displayName.setText(db.getDisplayName());

        column = Utility.getColumnCount(context);
        viewIsScrolling = 1;
        // Returning false leaves the RecyclerView's own scrolling intact; the listener only
        // records that a touch happened.
        myrv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                secondIsTouched = true;
                return false;
            }
        });

        intent = new Intent(context, MainActivity.class);
        // Builds the receiver and filter that onResume registers, so it has to run here, before
        // onResume.
        wifiState();
        runFirstTime();
        removeHelpPage();
        showIP();
        getIp();
        dispalyName = db.getDisplayName();
        db.insertMyIp(getIp(), dispalyName);
        handlerIp.post(checkIpChange);
        uploadIP(getIp());
        updateOrderCount();

        sampleMethod();


    }


    /**
     * Called at start-up and from the adapter's isEmpty callback. For example, a count of 3 shows
     * " | 3 Orders"; a count of zero or less hides the view.
     */
    public void updateOrderCount() {
        int count = db.getOrderCount();
        if (count > 0) {
            txtOrderCount.setText(" | " + count + " Orders");
        } else {
            txtOrderCount.setVisibility(View.GONE);
        }
    }

    /**
     * Only installs the click handler. The IP is read on each click, so the dialog shows the
     * address at that moment. formatIpAddress turns the int from WifiInfo into dotted form.
     */
    public void showIP() {
        btnIp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WifiManager wm = (WifiManager) context.getSystemService(WIFI_SERVICE);
                String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
                final Dialog dialog = new Dialog(MainActivity.this);
                dialog.setContentView(R.layout.ip_dialog);

                txtIP = dialog.findViewById(R.id.ip);
                txtIP.setText("IP : " + ip);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                dialog.show();

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with registerReceiver in onResume, so the receiver is active only while the
        // activity is in the foreground.
        unregisterReceiver(mBroadcastReciver);
    }

    /**
     * Passes the display master key, the partner id from BuildConfig, the display key and id, the
     * given IP and the local time (yyyy-MM-dd HH:mm:ss) to UploadIP. Both callbacks are empty, so
     * the outcome is not acted on.
     */
    public void uploadIP(String ip) {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String formattedDate = df.format(c.getTime());
        new UploadIP(context, db.getDisplay().displayMasterKey, BuildConfig.PARTNER_ID, db.getDisplay().displayKey, db.getDisplay().displyaID, ip, formattedDate) {
            @Override
            public void sucses() {

            }

            @Override
            public void error() {

            }
        }.execute();
    }

    /**
     * Compares the current Wi-Fi address with the one db saved. Each call also rewrites the IP,
     * model and version labels through getIp.
     */
    public boolean isIPChange() {
        if (!getIp().equals(db.getSavedIP())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Loads the tickets into a horizontal layout, with an anonymous adapter whose isEmpty callback
     * refreshes the empty image and the order count. A cache size of 100 keeps up to that many
     * off-screen item views bound instead of rebinding them while scrolling.
     */
    public void createList() {
        reobj = new RecyclerviewObjectPass(context);
        recyclerviewObjectPass = new RecyclerviewObjectPass(context);
        kotItems = db.getNeedsItems();
        layoutManager = new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false);
        myrv = findViewById(R.id.recyclerview_id);
        reobj.setMyrvobj(myrv);
        myrv.setLayoutManager(layoutManager);
        myadapter = new RecyclerviewAdapter(MainActivity.this, kotItems) {
            @Override
            public void isEmpty() {
                isEmptyList(imageEmptyLayout);
                updateOrderCount();
            }

            @Override
            public int getPosition(int position) {
                return 0;
            }
        };
        myrv.setAdapter(myadapter);
        myrv.setItemViewCacheSize(100);
    }

    /**
     * The first press swaps to the help page and sets isExit; a second press finishes the
     * activity. Because skip clears isExit, back after skip shows help again.
     */
    @Override
    public void onBackPressed() {
        getIp();
        if (isExit) {
            finish();

        } else {
            isExit = true;
            helpLayout.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Removing both callbacks stops the two self-reposting loops. Without this they would keep
     * running and keep a reference to this destroyed activity.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacks(runnableCode);
        handlerIp.removeCallbacks(checkIpChange);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(mBroadcastReciver, mIntentFilter);

    }

    /**
     * Only installs the skip handler, which returns to the ticket view.
     */
    public void removeHelpPage() {
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
                isExit = false;
            }
        });
    }

    /**
     * Besides returning the dotted Wi-Fi IPv4 address, it rewrites the IP, device model and
     * version labels. Any exception is swallowed, and the initial empty string is returned.
     */
    public String getIp() {
        String ip = "";
        try {
            WifiManager wm = (WifiManager) context.getSystemService(WIFI_SERVICE);
            ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
            ipAddress.setText("IP Address : " + ip);
            deviceName.setText("Device Model " + Build.MODEL);
            txtVersionName.setText("S.V." + BuildConfig.VERSION_NAME);
        } catch (Exception e) {
            e.toString();
        }
        return ip;
    }

    /**
     * The "firstTime" preference defaults to false, so the help page appears only on first launch,
     * and the flag is then committed as true. Either way, the one-second runnableCode loop starts
     * here.
     */
    public void runFirstTime() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (!prefs.getBoolean("firstTime", false)) {
            helpLayout.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.GONE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("firstTime", true);
            editor.commit();
        } else {
            helpLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
        }
        handler.post(runnableCode);
    }

    /**
     * Queries db again rather than reading kotItems, so it reflects the stored state. The image
     * shows only when no tickets come back.
     */
    public void isEmptyList(ImageView imgEmpty) {
        if (db.getNeedsItems().size() > 0) {
            imgEmpty.setVisibility(View.GONE);
        } else {
            imgEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Parses startDate as yyyy-MM-dd HH:mm:ss in the default time zone and formats the elapsed
     * time, zero-padding single-digit parts. Hours are total hours and do not wrap at 24. It also
     * sets timeFactor to the elapsed seconds. A parse failure is printed and returns an empty
     * string.
     */
    public String calWaitingTime(String startDate) {
        String msg = "";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date d1 = simpleDateFormat.parse(startDate);
            Date d2 = new Date();
            long diff = d2.getTime() - d1.getTime();
            // Example: a diff of 3725000 ms gives seconds 3725 % 60 = 5, minutes 62 % 60 = 2 and
            // hours 1, which produces "01 : 02 : 05".
            long diffSeconds = diff / 1000 % 60;
            long diffMinutes = diff / (60 * 1000) % 60;
            long diffHours = diff / (60 * 60 * 1000);
            long diffDays = diff / (24 * 60 * 60 * 1000);
            timeFactor = diff / 1000;
            System.out.println("____sasasss_____ " + timeFactor);
            // Three formats: HH : MM : SS from one hour up, MM : SS from one minute up, and bare
            // SS below a minute. For example, 42 seconds gives "42" and 7 seconds gives "07".
            if (diffMinutes > 0 || diffHours > 0) {
                if (diffHours > 0) {
                    // Each branch tests which parts have one digit and pads only those. Hours of
                    // 100 or more print in full.
                    if (("" + diffSeconds).length() == 1 && ("" + diffMinutes).length() == 1 && ("" + diffHours).length() == 1) {
                        msg = "0" + diffHours + " : 0" + diffMinutes + " : 0" + diffSeconds;
                    } else if (("" + diffSeconds).length() == 1 && ("" + diffMinutes).length() == 1) {
                        msg = diffHours + " : 0" + diffMinutes + " : 0" + diffSeconds;
                    } else if (("" + diffHours).length() == 1 && ("" + diffSeconds).length() == 1) {
                        msg = "0" + diffHours + " : " + diffMinutes + " : 0" + diffSeconds;
                    } else if (("" + diffHours).length() == 1 && ("" + diffMinutes).length() == 1) {
                        msg = "0" + diffHours + " : 0" + diffMinutes + " : " + diffSeconds;
                    } else if (("" + diffSeconds).length() == 1) {
                        msg = "" + diffHours + " : " + diffMinutes + " : 0" + diffSeconds;
                    } else if (("" + diffMinutes).length() == 1) {
                        msg = diffHours + " : 0" + diffMinutes + " : " + diffSeconds;
                    } else if (("" + diffHours).length() == 1) {
                        msg = "0" + diffHours + " : " + diffMinutes + " : " + diffSeconds;
                    } else {
                        msg = diffHours + " : " + diffMinutes + " : " + diffSeconds;
                    }
                } else {
                    if (("" + diffSeconds).length() == 1 && ("" + diffMinutes).length() == 1) {
                        msg = "0" + diffMinutes + " : 0" + diffSeconds;
                    } else if (("" + diffSeconds).length() == 1) {
                        msg = diffMinutes + " : 0" + diffSeconds;
                    } else if (("" + diffMinutes).length() == 1) {
                        msg = "0" + diffMinutes + " : " + diffSeconds;
                    } else {
                        msg = diffMinutes + " : " + diffSeconds;
                    }
                }
            } else {
                if (("" + diffSeconds).length() == 1) {
                    msg = "0" + diffSeconds;
                } else {
                    msg = "" + diffSeconds;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return msg;
    }


    public void sampleMethod() {
    }


    /**
     * When scrolling comes to rest (SCROLL_STATE_IDLE), sets viewIsScrolling, which onCreate
     * initialises to 1, to -1.
     */
    public class SelfScrolListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                viewIsScrolling = -1;
            }

        }
    }

    /**
     * Gets the Wi-Fi and Wi-Fi P2P services, opens a P2P channel on the main looper, and builds
     * the receiver and action filter used by onResume and onPause. Nothing is registered here.
     */
    public void wifiState() {
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mManager = (WifiP2pManager) getSystemService(Context.WIFI_P2P_SERVICE);
        // A null listener means there is no callback if the channel disconnects.
        mChanel = mManager.initialize(this, getMainLooper(), null);
        mBroadcastReciver = new WifiDirectBroadCastReciver(mManager, mChanel, this) {
            @Override
            public boolean isConected() {
                ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                mWifi.isConnected();
                return false;
            }
        };
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
        mIntentFilter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
        mIntentFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        mIntentFilter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
        mIntentFilter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);

    }


}
