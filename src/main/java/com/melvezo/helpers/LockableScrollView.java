/*
 * A ScrollView whose scrolling can be switched off at runtime through setEnableScrolling. While
 * disabled, it neither intercepts touches meant for its children nor handles its own, so drags do
 * not move the content. While enabled, both calls defer to ScrollView.
 */
package com.melvezo.helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class LockableScrollView extends ScrollView{
    private static final String TAG = "LockableScrollView";

    // true if we can scroll (not locked)
    // false if we cannot scroll (locked)
    private boolean enableScrolling = true;

    public LockableScrollView(Context context) {
        super(context);
    }

    public LockableScrollView(Context context, AttributeSet attrs){
        super(context,attrs);
    }

    public LockableScrollView(Context context, AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
    }

    public boolean isEnableScrolling(){
        return enableScrolling;
    }

    public void setEnableScrolling(boolean enableScrolling){
        this.enableScrolling = enableScrolling;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false lets children keep the gesture instead of the scroll view taking it
        // over.
        if(isEnableScrolling()){

            return super.onInterceptTouchEvent(ev);
        }else{

            return false;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev){
        // A false on ACTION_DOWN declines the whole gesture, so no later events of that drag reach
        // this view.
        if(isEnableScrolling()){

            return super.onTouchEvent(ev);
        }else{

            return false;
        }
    }

}
