/*
 * Shows a small popup that holds the image of an item being dragged and moves it to given
 * coordinates. ShowPopupDrag inflates the layout on the UI thread, shows it at 0,0, sets its
 * layout type through reflection, then calls RepaintDrag. MoveDrag repositions the window, and
 * RepaintDrag picks the image from the static dragHolderFilename. The static dragView and
 * dragPopupWindow are shared, and RepaintDrag and MoveDrag act only after ShowPopupDrag has
 * created them.
 */
package com.melvezo.windows;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.melvezo.graphics.BitmapStore;
import com.melvezo.graphics.ScreenUtils;
import com.melvezo.melvezo.GameActivity;
import com.melvezo.melvezo.GlideApp;
import com.melvezo.melvezo.MyCommandReceiver;
import com.melvezo.melvezo.R;

import java.io.File;
import java.lang.reflect.Method;

public class DragPanel {

    private static final String TAG = "DragPanel";

    // views
    public static View dragView;
    public static PopupWindow dragPopupWindow;

    /**
     * Set this before calling RepaintDrag. Its extension picks the loader, and "" clears the slot.
     */
    public static String dragHolderFilename = ""; // .png/.gif

    public DragPanel() {
        GameActivity.LoggerWrite("d", TAG, "**START** Drag Frame");


        GameActivity.LoggerWrite("d", TAG, "***END*** Drag Frame");
    }
    
    @SuppressLint("ClickableViewAccessibility")
    public void ShowPopupDrag(final View finalView) {
        MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {

            @SuppressLint({"InflateParams", "ClickableViewAccessibility"})
            @Override
            public void run() {
                LayoutInflater layoutInflater = MyCommandReceiver.GetLayoutInflater();

                dragView = layoutInflater.inflate(R.layout.window_drag, null);
                // WRAP_CONTENT sizes the popup to the drag slot.
                dragPopupWindow = new PopupWindow(dragView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
                dragPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                dragPopupWindow.setOutsideTouchable(false);
                // A drag popup that is not focusable cannot take focus or keyboard input away from
                // other windows.
                dragPopupWindow.setFocusable(false);
                dragPopupWindow.showAtLocation(finalView, Gravity.NO_GRAVITY, 0, 0);

                // set the popup window layout type through reflection
                Method method;
                Method[] methods = PopupWindow.class.getMethods();
                // The search runs by name over the public methods. If none matches nothing
                // happens, and an invocation failure is only printed.
                for (Method m : methods) {
                    if (m.getName().equals("setWindowLayoutType")) {
                        method = m;
                        try {
                            method.invoke(dragPopupWindow, 15);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }

                RepaintDrag();
            }
        });
    }

    /**
     * Called directly, not posted to the UI thread. Any exception, including a null window before
     * ShowPopupDrag has run, is swallowed, so the move silently does nothing. Passing -1 keeps the
     * size.
     */
    public void MoveDrag(int xPos, int yPos) {
        try {
            dragPopupWindow.update(xPos, yPos, -1, -1, true);
        } catch (Exception e) {
        }
    }

    public static void RepaintDrag() {
        MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any failure, such as dragView not being inflated yet, is swallowed and leaves
                // the slot unchanged.
                try {
                    ImageView game_drag_slot = dragView.findViewById(R.id.game_drag_slot);

                    // The file name's extension picks the loader. PNG files come from BitmapStore,
                    // GIF files load through Glide from MelveZo under the external files
                    // directory at getDPFromPixels(32) square, and "" clears the slot. Any other
                    // name leaves the previous image.
                    if (dragHolderFilename.endsWith(".png")) {
                        game_drag_slot.setImageBitmap(BitmapStore.get().getBitmap(dragHolderFilename));

                    } else if (dragHolderFilename.endsWith(".gif")) {
                        GlideApp
                                .with(MyCommandReceiver.GetActiveActivity())
                                .load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + dragHolderFilename))
                                .override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
                                .into(game_drag_slot);
                    } else if (dragHolderFilename.equals("")) {
                        game_drag_slot.setImageResource(android.R.color.transparent);
                    }
                } catch (Exception e) {
                }
            }
        });
    }
}
