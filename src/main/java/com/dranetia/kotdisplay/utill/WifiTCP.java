/*
 * Listens on TCP port 53400 and reads one length-prefixed UTF string per connection, handing it to
 * the subclass's writeDataOnBd through a Handler. run() loops on accept without end, so it needs a
 * background thread, while delivery goes to the thread that built the object. Connections are
 * served one after another, and each is closed after its single message.
 */
package com.dranetia.kotdisplay.utill;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dranetia.kotdisplay.model.BucketItem;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

abstract public class WifiTCP implements Runnable {
    /**
     * new Handler() binds to the constructing thread's Looper, so the object must be built on a
     * thread that has one.
     */
    Handler handler = new Handler();
    Socket socket;
    DataInputStream dataInputStream;
    TypeToken<List<BucketItem>> token = new TypeToken<List<BucketItem>>() {};
    Gson gson = new Gson();
    public String json;
    ServerSocket serverSocket;
    Context context;

    public WifiTCP(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {
            serverSocket = new ServerSocket();
            // Set before bind so the port can be bound again right after a previous listener
            // closed.
            serverSocket.setReuseAddress(true);
            serverSocket.bind(new InetSocketAddress(53400));
            handler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
            while (true) {
                socket = serverSocket.accept();
                try {
                    dataInputStream = new DataInputStream(socket.getInputStream());
                    json = dataInputStream.readUTF();
                    // Copied into a final local because the next connection overwrites the json
                    // field, possibly before the posted task runs.
                    final String received = json;
                    System.out.println("eeee " + json);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            writeDataOnBd(received);
                        }
                    });
                } catch (IOException e) {
                    System.out.println("eeee " + e);
                } finally {
                    socket.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("eeee "+e);
        } finally {
            try {
                serverSocket.close();
            } catch (IOException ignored) {
            }
        }
    }

    public abstract boolean writeDataOnBd(String jsonString);
}
