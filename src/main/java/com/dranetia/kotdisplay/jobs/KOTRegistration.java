/*
 * Authenticates this display with the server using a verification code plus device details, and
 * reports the outcome through three abstract callbacks. doInBackground posts a
 * DISPLAY_AUTHENTICATE request. onPostExecute parses the "result" object. Status 1 passes the ids
 * and keys to loginauth and then records the display name locally. Status 0 calls error. A null
 * reply or any exception calls somethingWentWrong, and any other status value calls none of them.
 */
package com.dranetia.kotdisplay.jobs;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.dranetia.kotdisplay.API;
import com.dranetia.kotdisplay.utill.DbHelper;
import com.dranetia.kotdisplay.utill.ServiceHandler;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class KOTRegistration extends AsyncTask<String, Void, String> {
    protected Context context;
    /**
     * appType defaults to "1" and is public, so a caller can change it before execute and the new
     * value is the one sent as app_type.
     */
    public String varifykey,appType="1",android_id,os_model,os_version,product_model,product_brand,product_name,screen_size;
    private ProgressDialog pDialog;
    public DbHelper dbHelper;

    public KOTRegistration(Context context, String verification_code, String android_id, String os_model,
                           String os_version, String product_model, String product_brand, String product_name,
                           String screen_size) {
        this.context = context;
        this.varifykey = verification_code;
        this.android_id = android_id;
        this.os_model = os_model;
        this.os_version = os_version;
        this.product_model = product_model;
        this.product_brand = product_brand;
        this.product_name = product_name;
        this.screen_size = screen_size;
        // Created on the calling thread and used later in onPostExecute to store the display name.
        dbHelper = new DbHelper(context);
    }

    @Override
    protected String doInBackground(String... args) {

        HashMap<String,String> param=new HashMap<String, String>();
        param.put("action", "DISPLAY_AUTHENTICATE");
        param.put("verification_code", varifykey);
        param.put("app_type",appType );
        param.put("android_id",android_id);
        param.put("os_model",os_model);
        param.put("os_version",os_version);
        param.put("product_model",product_model);
        param.put("product_brand",product_brand);
        param.put("product_name",product_name);
        param.put("screen_size",screen_size);

        ServiceHandler serviceHandler = new ServiceHandler(context);
        return serviceHandler.makeHttpRequest(API.KOT_REGISTRATION, ServiceHandler.POST, param);
    }
    @Override
    protected void onPreExecute() {

        super.onPreExecute();
    }
    @Override
    protected void onPostExecute(String res) {
        super.onPostExecute(res);

        System.out.println("______Registration_____ "+res);
        if (res!=null){
            try {
                JSONObject main=new JSONObject(res);
                JSONObject response =main.getJSONObject("result");

                int status=response.getInt("Status");

                if (status==1){
                    // All five fields are read before any callback, so a reply missing one of them
                    // throws and ends in somethingWentWrong without loginauth being called.
                    String display_id=response.getString("display_id");
                    String display_key=response.getString("display_key");
                    String master_key=response.getString("master_key");
                    String display_name=response.getString("display_name");
                    String target_id=response.getString("target_id");
                    // loginauth runs before insertMyIp. If either of them throws, the catch still
                    // calls somethingWentWrong, even though loginauth may already have run.
                    loginauth(display_id,display_key,master_key,target_id);
                    // The address stored here is a fixed literal, not a value from the reply; only
                    // display_name comes from the server.
                    dbHelper.insertMyIp("192.168.1.100",display_name);
                }else if (status==0){
                    error();
                }
            }catch (Exception e){
                somethingWentWrong();
                e.printStackTrace();
            }

        }else {
            // Reached when the request returned null, so callers get the same callback as for a
            // malformed reply.
            somethingWentWrong();
        }
    }
    /**
     * All three callbacks run on the UI thread, and at most one of them runs per reply unless
     * loginauth or insertMyIp throws.
     */
    public abstract void loginauth(String display_id, String display_key, String master_key, String target_id);
    public abstract void error();
    public abstract void somethingWentWrong();
}
