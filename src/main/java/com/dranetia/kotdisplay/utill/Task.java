/*
 * Opens a TCP connection in the background, sends one string, closes the connection and hands the
 * success flag to the subclass on the UI thread.
 */
package com.dranetia.kotdisplay.utill;

import android.os.AsyncTask;

import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public abstract class  Task extends AsyncTask<String, Void, Boolean> {
    Boolean isSucsess;
    Socket socket;
    InetSocketAddress sockAdr;
    String ip;
    DataOutputStream dataOutputStream;
    String msg;


    public Task() {
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        // Expects execute(ip, message); with fewer than two arguments this throws before the try
        // block.
        ip  = strings[0];
        msg  = strings[1];
        try {
            System.out.println("TUTU "+ip);
            sockAdr = new InetSocketAddress(ip, 50100);
            socket = new Socket();
            // Waits at most 3000 ms to connect; a timeout lands in the catch block and reports
            // false.
            socket.connect(sockAdr, 3000);
            dataOutputStream = new DataOutputStream(socket.getOutputStream());
            // Writes a two-byte length prefix followed by modified UTF-8, the framing that
            // DataInputStream.readUTF expects.
            dataOutputStream.writeUTF(msg);
            dataOutputStream.close();
            socket.close();
            System.out.println("TUTU "+ip);
            System.out.println("TUTU "+msg);
            isSucsess = true;
        } catch (Exception e) {
            isSucsess = false;
            System.out.println("TUTU s"+e);
            try {
                socket.close();
            } catch (Exception ignored) {
            }
        }
        return isSucsess;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        isSuccess(aBoolean);
    }

    public abstract boolean isSuccess(boolean isSuccess);
}
