package com.melvezo.helpers;

public class MouseEventHolder {
    private static final String TAG = "MouseEventHolder";

    //frame, scrollbar obj, canvas, etc
    public float x = 0;

    //frame, scrollbar obj, canvas, etc
    public float y = 0;

    public long downTime = 0;

    //name of frame, scrollbar, canvas, etc
    public String objectClicked="";

    @Override
    public String toString(){
        return "objectClicked: " + objectClicked + ",   x: " + x + ",   y: " + y + ",   downTime: " + downTime;
    }
}
