/*
 * Runs one HTTP request off the UI thread and hands the raw reply to a subclass through the
 * abstract response method. The constructor stores the context, url and params. doInBackground
 * sends them as a POST through ServiceHandler. onPostExecute then runs on the UI thread, closes
 * the optional progress dialog and passes the reply on.
 */
package com.dranetia.kotdisplay.jobs;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;

import com.dranetia.kotdisplay.utill.ServiceHandler;

import java.util.HashMap;

/**
 * Common Asynctask Job for All Request
 */
public abstract class CommonJob extends AsyncTask<String, String, String> {

    Context context;
    public HashMap<String, String> params;
    private ProgressDialog pDialog;
    int method;
    String url;
    boolean isAuto = false;

    public CommonJob(Context context, String url, HashMap<String, String> params, int method, boolean isAuto) {
        this.context = context;
        this.params = params;
        this.method = method;
        this.url = url;
        this.isAuto = isAuto;
    }

    @Override
    protected void onPreExecute() {

        // The dialog is only created when isAuto is true, and onPostExecute dismisses it under the
        // same flag, so pDialog is never touched while null.
        if (isAuto) {
            pDialog = new ProgressDialog(context);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }
        super.onPreExecute();
    }
    @Override
    protected String doInBackground(String... args) {
        ServiceHandler serviceHandler=new ServiceHandler(context);
        return serviceHandler.makeHttpRequest(url, ServiceHandler.POST, params);
    }
    /**
     * Runs on the UI thread after doInBackground. The dialog is dismissed before response runs, so
     * the callback never sees it on screen.
     */
    protected void onPostExecute(String response) {

        if (isAuto) {
            pDialog.dismiss();
        }
        response(response);

        super.onPostExecute(response);
    }

    /**
     * Receives exactly what doInBackground returned, unparsed.
     */
    public abstract void response(String res);
}
