/*
 * Asks the server whether this display has a pending key change and, if so, stores the new key
 * locally and confirms it back. The constructor reads the display key once. doInBackground sends a
 * DOWNLOAD request with it. onPostExecute parses the reply, and when Status and pos_key_change are
 * both 1 it saves new_pos_key. Only then does it start a CommonJob that sends CONFIRM with the
 * server's request_id.
 */
package com.dranetia.kotdisplay.jobs;

import android.content.Context;
import android.os.AsyncTask;

import com.dranetia.kotdisplay.API;
import com.dranetia.kotdisplay.utill.DbHelper;
import com.dranetia.kotdisplay.utill.ServiceHandler;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DownLoadPOSTerminalChanges extends AsyncTask<String,Void,String> {
    private Context context;
    private String tabKey;
    private DbHelper database;
    public DownLoadPOSTerminalChanges(Context context){
        this.context=context;
        database = new DbHelper(context);
        // Read once at construction, so the DOWNLOAD request and the later CONFIRM request send
        // the same device_key.
        tabKey = database.getDisplay().displayKey;
    }
    @Override
    protected String doInBackground(String... params) {
        String url=API.download_pos_terminal_changes;
        HashMap<String,String> param=new HashMap<>();
        param.put("action","DOWNLOAD");
        param.put("device_key",tabKey);
        ServiceHandler serviceHandler=new ServiceHandler(context);
        String ret=serviceHandler.makeHttpRequest(url, ServiceHandler.POST, param);
        System.out.println("__DownLoadPOSTerminalChanges__ params "+param.toString());
        return ret;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        System.out.println("___DownLoadPOSTerminalChanges___ "+s);
        if (s!=null) {
            // A non-JSON reply or any missing field throws JSONException here, and the catch logs
            // it, so nothing is stored and nothing is confirmed.
            try {
                JSONObject main=new JSONObject(s);
                JSONObject res=main.getJSONObject("result");
                if (res.getInt("Status")==1){
                    int pos_key_change=res.getInt("pos_key_change");
                    if (pos_key_change==1){
                        String new_pos_key=res.getString("new_pos_key");
                        String request_id=res.getString("request_id");

                        // The request_id is confirmed only if the local save returned true;
                        // otherwise no CONFIRM is sent for it.
                        if (database.updateNewAppKey(new_pos_key)){

                            String url = API.download_pos_terminal_changes;
                            HashMap<String, String> params = new HashMap<>();
                            params.put("device_key", tabKey);
                            params.put("action", "CONFIRM");
                            params.put("request_id", request_id);
                            // isAuto is false, so no progress dialog is shown. The reply is only
                            // printed.
                            CommonJob job = new CommonJob(context, url, params, ServiceHandler.POST, false) {
                                @Override
                                public void response(String res) {
                                    System.out.println("___DownLoadPOSTerminalChanges___ confirm "+res);
                                }
                            };
                            // THREAD_POOL_EXECUTOR lets the confirmation run in parallel instead
                            // of queuing behind other AsyncTasks on the default serial executor.
                            job.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                        }


                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }
}
