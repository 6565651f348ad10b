/*
 * Shows a splash screen for three seconds, then opens MainActivity1 if DbHelper reports a
 * registered display and Registration otherwise, finishing itself either way. Registration state
 * is read once on creation, when log data is also cleared.
 */
package com.dranetia.kotdisplay.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.dranetia.kotdisplay.R;
import com.dranetia.kotdisplay.utill.DbHelper;

public class SplashSrceen extends AppCompatActivity {

    Context context;
    DbHelper dbHelper;
    boolean isRegister;
    /**
     * Delay in milliseconds before the routing runnable fires.
     */
    private static int SPLASH_TIME_OUT = 3000;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_srceen);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        context = getApplicationContext();
        dbHelper = new DbHelper(context);
        // Read once here, so a change during the delay is not seen by the routing below.
        isRegister = dbHelper.isRegister();
        dbHelper.clearLogData();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isRegister){
                    Intent intent=new Intent(SplashSrceen.this,MainActivity1.class);
                    startActivity(intent);
                    finish();
                }else{
                    Intent intent=new Intent(SplashSrceen.this,Registration.class);
                    startActivity(intent);
                    finish();
                }
            }
        }, SPLASH_TIME_OUT);
    }

    @Override
    protected void onDestroy() {
        // Removes the pending routing runnable, so a splash closed early does not start the next
        // screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
