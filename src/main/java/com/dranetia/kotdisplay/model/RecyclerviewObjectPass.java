/*
 * Wraps a RecyclerView reference so it can be handed between objects. getMyrvobj returns null
 * until setMyrvobj is called, and the context passed to the first constructor is stored with no
 * accessor.
 */
package com.dranetia.kotdisplay.model;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerviewObjectPass{
    RecyclerView myrvobj;
    Context context;




    public RecyclerviewObjectPass(Context context) {
        this.context = context;
    }

    public RecyclerviewObjectPass(){

    }
    public RecyclerView getMyrvobj() {
        return myrvobj;
    }

    public void setMyrvobj(RecyclerView myrvobj) {
        this.myrvobj = myrvobj;
    }
}
