/*
 * Runs the kitchen order display: a full-screen activity that shows either the order list or the
 * settings fragment in one container, with a toolbar title holding the display name and open order
 * count. On creation it starts a once-a-second timer whose work runs on the main thread. It also
 * opens a background socket listener that hands each received message to ReceiveKOT, and it copies
 * the app database to external storage. Each timer tick checks Utility.isUpdateDataBase to refresh
 * the list and count, and every sixtieth tick launches DownLoadPOSTerminalChanges. Back presses
 * are routed by the current fragment's IOnBackPressed answer.
 */
package com.dranetia.kotdisplay.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dranetia.kotdisplay.R;
import com.dranetia.kotdisplay.dialog.PastOrders;
import com.dranetia.kotdisplay.fragment.OrderFragment;
import com.dranetia.kotdisplay.fragment.Settings;
import com.dranetia.kotdisplay.jobs.DownLoadPOSTerminalChanges;
import com.dranetia.kotdisplay.jobs.ReceiveKOT;
import com.dranetia.kotdisplay.utill.DbHelper;
import com.dranetia.kotdisplay.utill.IOnBackPressed;
import com.dranetia.kotdisplay.utill.Utility;
import com.dranetia.kotdisplay.utill.WifiTCP;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity1 extends AppCompatActivity {
    private Toolbar myToolbar;
    private FrameLayout mainContainer;
    private TextView title, currentTime;
    private Context context;
    private DbHelper dbHelper;
    /**
     * True only during the 2 second window after a first back press on the order list; a second
     * press inside that window finishes the activity.
     */
    private boolean doubleBackToExitPressedOnce = false;
    /**
     * Fragment most recently built by orderFragment or settingsFragment; replaceFragment commits
     * it, and the timer checks its type before updating the order count.
     */
    private Fragment fragment;
    private ImageView backArrow;
    private TimerTask timerTask;
    private Timer timer;
    /**
     * Created on the main thread with the activity, so runnables posted to it from the Timer
     * thread run on the UI thread, where views may be touched.
     */
    private Handler handlerJob = new Handler();
    /**
     * Counts timer ticks from 0 up to 60; reaching 60 resets it and starts a terminal download, so
     * the download runs about once a minute.
     */
    private int secCount = 0;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main_1);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        context = this;
        dbHelper = new DbHelper(context);
        findViews();
        setSupportActionBar(myToolbar);
        // Cancels any timer held so far before creating a fresh one.
        stopTimer();
        startTimer();
        // Starts the socket listener thread that feeds incoming orders into the database.
        insertData();
        orderFragment();
        copyAppDbToDownloadFolder();
        sampleMethod();
    }

    @Override
    public void onBackPressed() {
        // Asks the fragment actually in the container, not the field, which may differ after back
        // stack changes.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.main_container);
        // Only when the fragment implements IOnBackPressed and returns true does the activity
        // handle back itself, by type.
        if (f instanceof IOnBackPressed && ((IOnBackPressed) f).onBackPressed()) {
            // On the order list, back becomes the double-press exit.
            if (f instanceof OrderFragment) {
                exitApp();
                System.out.println("______onBackPressed_____ 2");

            } else if(f instanceof Settings){
              ((Settings) f).showOthers();
            }
        } else {
            System.out.println("______onBackPressed_____ 1");
            // Any other case, including a false answer, shows a fresh order list instead of
            // popping the back stack.
            orderFragment();
        }
    }

    /**
     * Pops the newest back stack entry if there is one; otherwise falls through to the default
     * back handling, which finishes the activity.
     */
    private void fragmentBack() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            Log.i("MainActivity", "popping backStack ");
            fm.popBackStack();
        } else {
            Log.i("MainActivity", "nothing on backStack, calling super");
            super.onBackPressed();
        }
    }

    private void exitApp() {
        // Second press within the window: finish without another toast.
        if (doubleBackToExitPressedOnce) {
            finish();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, context.getString(R.string.click_again_exit), Toast.LENGTH_SHORT).show();
        // Clears the flag after 2000 ms, so a later single press prompts again instead of exiting.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dot_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.past_orders:
                openPastDialog();
                break;
            case R.id.settings:
                settingsFragment();
                break;
            case R.id.finish_orders:
                orderFragment();
                break;
        }
        // Every selection, handled or not, is reported as consumed.
        return true;
    }

    private void openPastDialog() {
        new PastOrders(context, R.style.AppTheme) {
            @Override
            public void dialogDismiss() {
                // Reloads the order list when the dialog closes, so changes made in the dialog
                // show.
                updateOrderList();
            }
        }.show();
    }

    /**
     * Swaps the container content for this.fragment and records the change on the back stack; does
     * nothing while no fragment has been built.
     */
    public void replaceFragment() {
        if (this.fragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.main_container, this.fragment);
            ft.addToBackStack(null);
            ft.commit();
        }
    }

    public void orderFragment() {
        // A new OrderFragment is built on every call rather than reusing one.
        this.fragment = new OrderFragment();
        replaceFragment();
        updateOrderCount();
        currentTime.setVisibility(View.VISIBLE);
        backArrow.setVisibility(View.GONE);
        ((OrderFragment) fragment).setData();
    }

    private void updateOrderCount() {
        int count = dbHelper.getOrderCount();
        if (count > 0) {
            // For example, 3 open orders gives "<display name> | 3 Orders"; a count of zero shows
            // the name alone.
            title.setText(dbHelper.getDisplayName() + " | " + count + " " + "Orders");
        } else {
            title.setText(dbHelper.getDisplayName());
        }
    }

    public void settingsFragment() {
        this.fragment = new Settings();
        replaceFragment();
        title.setText(context.getString(R.string.settings));
        currentTime.setVisibility(View.GONE);
        backArrow.setVisibility(View.VISIBLE);
        // The on-screen arrow goes through the same path as the hardware back key.
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void sampleMethod() {
    }

    public void insertData() {
        // WifiTCP runs on its own thread; each message it hands to writeDataOnBd is parsed by a
        // new ReceiveKOT, and true is returned whatever the parse does.
        Thread socketServer = new Thread(new WifiTCP(context) {

            @Override
            public boolean writeDataOnBd(String result) {
                ReceiveKOT receiveKOT = new ReceiveKOT(context);
                receiveKOT.extractData(result);
                return true;
            }
        });
        socketServer.start();
    }

    public void startTimer() {
        timer = new Timer();
        initializeTimerTask();
        // First run after 1 ms, then every 1000 ms on the Timer's background thread.
        timer.schedule(timerTask, 1, 1000);
    }

    @Override
    protected void onDestroy() {
        // Stops the ticks before the views go away.
        stopTimer();
        super.onDestroy();
    }

    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            // A cancelled Timer cannot schedule again, so it is dropped and startTimer builds a
            // new one.
            timer = null;
        }
    }

    public void initializeTimerTask() {
        // The Timer thread only posts; all work below happens on the main thread through
        // handlerJob.
        timerTask = new TimerTask() {
            public void run() {
                handlerJob.post(new Runnable() {
                    public void run() {
                        Calendar calander = Calendar.getInstance();
                        // Shows the abbreviated month, the day and 12-hour time with an AM/PM
                        // marker.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd , hh:mm a");
                        currentTime.setText(simpleDateFormat.format(calander.getTime()));

                        boolean isUpdate = Utility.isUpdateDataBase(context);
                        System.out.println("_____orderFragment_setData_____ 0 " + isUpdate);
                        if (isUpdate) {
                            updateOrderList();
                            // The list refresh is tried on any update, but the title count only
                            // changes while the order list is current, since settings uses the
                            // title for its own label.
                            if (fragment instanceof OrderFragment) {
                                updateOrderCount();
                            }
                        }
                        secCount++;
                        if (secCount == 60) {
                            secCount = 0;

                            DownLoadPOSTerminalChanges d = new DownLoadPOSTerminalChanges(context);
                            // Runs on the shared thread pool, so it is not queued behind other
                            // AsyncTasks on the serial executor.
                            d.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                });
            }
        };
    }

    private void updateOrderList() {
        try {
            // If settings is in the container the cast throws, and an empty container gives null;
            // both land in the catch, so the refresh is just skipped.
            OrderFragment f = (OrderFragment) getSupportFragmentManager().findFragmentById(R.id.main_container);
            System.out.println("____lllllllllsssssss______ " + f);
            f.setData();
            System.out.println("_____orderFragment_setData_____ 1 ");
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("_____orderFragment_setData_____ 2 " + e.toString());
        }
    }

    private void findViews() {
        myToolbar = findViewById(R.id.toolbar);
        title = findViewById(R.id.title);
        currentTime = findViewById(R.id.current_time);
        mainContainer = findViewById(R.id.main_container);
        backArrow = findViewById(R.id.back_arrow);
    }
    public void copyAppDbToDownloadFolder() {
        // Runs only when WRITE_EXTERNAL_STORAGE is granted; otherwise nothing is copied and
        // nothing is logged.
        if(ContextCompat.checkSelfPermission(context,Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED){
            try {
                File backupDB = new File(context.getExternalFilesDir(null), "DraneTiaKOT");
                // Creates the folder when it is missing and does nothing when it already exists.
                backupDB.mkdirs();
                File file1 = new File(backupDB, "KOT_APP_DB");
                File file2 = context.getApplicationContext().getDatabasePath("kot_items_db");

                if (file2.exists()) {
                    FileInputStream in = new FileInputStream(file2);
                    FileOutputStream out = new FileOutputStream(file1);
                    // Copies the whole database file, from position 0 up to its current size,
                    // overwriting any earlier KOT_APP_DB copy.
                    out.getChannel().transferFrom(in.getChannel(), 0, in.getChannel().size());
                    // Close the streams
                    in.close();
                    out.close();
                    Log.i("Database successfully", " copied to download folder");

                } else {
                    Log.i("Copying Database", " fail, database not found");
                }
            } catch (IOException e) {
                // Copy failures are only logged; startup carries on.
                Log.d("Copying Database", "fail, reason:", e);
            }
        }
    }
}
