package com.dranetia.kotdisplay.utill;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.p2p.WifiP2pManager;

import com.dranetia.kotdisplay.activity.MainActivity;

/**
 * Hears the Wi-Fi P2P broadcasts while MainActivity is resumed; when the network is connected it
 * refreshes the IP that the screen shows.
 */
public abstract class WifiDirectBroadCastReciver extends BroadcastReceiver {
    private WifiP2pManager manager;
    private WifiP2pManager.Channel channel;
    private MainActivity activity;

    public WifiDirectBroadCastReciver(WifiP2pManager manager, WifiP2pManager.Channel channel, MainActivity activity) {
        this.manager = manager;
        this.channel = channel;
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("____WifiDirect____ " + intent.getAction());
        if (isConected()) {
            activity.getIp();
        }
    }

    public abstract boolean isConected();
}
