/*
 * Uploads this display's network IP and change time to the server with an UPLOAD_DATA request, and
 * reports the result through two abstract callbacks. doInBackground builds the request from the
 * fields set in the constructor. onPostExecute parses the "result" object. Status 1 calls sucses.
 * Status 0, a null reply or any exception calls error, and any other status calls neither.
 */
package com.dranetia.kotdisplay.jobs;

import android.content.Context;
import android.os.AsyncTask;

import com.dranetia.kotdisplay.API;
import com.dranetia.kotdisplay.utill.DbHelper;
import com.dranetia.kotdisplay.utill.ServiceHandler;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class UploadIP extends AsyncTask<String, Void, String> {

    public Context context;
    public DbHelper dbHelper;
    /**
     * Public and sent exactly as given, so changes made before execute are the ones uploaded.
     */
    public String master_key, display_key, display_id, network_ip, change_datetime, app_type;

    public UploadIP(Context context, String master_key, String app_type, String display_key, String display_id, String networkIp, String formattedDate) {
        this.context = context;
        this.master_key = master_key;
        this.app_type=app_type;
        this.display_key = display_key;
        this.display_id = display_id;
        this.network_ip = networkIp;
        this.change_datetime = formattedDate;
    }

    @Override
    protected String doInBackground(String... params) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("action", "UPLOAD_DATA");
        param.put("master_key", master_key);
        param.put("app_type", app_type);
        param.put("display_key", display_key);
        param.put("display_id", display_id);
        param.put("network_ip", network_ip);
        param.put("change_datetime", change_datetime);
        dbHelper=new DbHelper(context);

        ServiceHandler serviceHandler = new ServiceHandler(context);
        return serviceHandler.makeHttpRequest(API.IP_UPLOAD, ServiceHandler.POST, param);
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if (s != null) {
            try {
                JSONObject mainObject = new JSONObject(s);
                JSONObject result = mainObject.getJSONObject("result");
                int status = result.getInt("Status");
                if (status == 1) {
                    //updateNetworkIpSucses
                    sucses();
                } else if (status == 0) {
                    // updateNetworkIpError
                    error();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // sucses is called inside the same try, so if it throws, error is called after it
                // as well.
                error();
            }
        } else {
            error();
        }
    }

    public abstract void sucses();
    public abstract void error();
}
