package com.melvezo.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melvezo.melvezo.GameActivity;
import com.melvezo.melvezo.MyCommandReceiver;
import com.melvezo.melvezo.R;

import java.util.HashMap;

/**
 * Caches bitmaps by their path under the MelveZo folder in the external files dir, so each
 * file is decoded and scaled only once. One shared instance is reached through get().
 */
public class BitmapStore {
    private static final String TAG = "BitmapStore";

    private static BitmapStore single = new BitmapStore();
    
    /** The cached bitmaps */
    private HashMap<String, Bitmap> bitmaps = new HashMap<>();

    /** The cached unscaled bitmaps for the minimap */
    private HashMap<String, Bitmap> minimapBitmaps = new HashMap<>();
    
    /**
     * Get the single instance of this bitmap store
     * 
     * @return The single instance of this store
     */
    public static BitmapStore get() {
        return single;
    }
    
    /**
     * Retrieve a bitmap from the store, scaled to dp
     * 
     * @param ref The image filename to use
     * @return The Bitmap
     */
    public Bitmap getBitmap(String ref) {

        // if we've already got the image, just return it

        if (bitmaps.get(ref) != null)
            return bitmaps.get(ref);

        // try and globalLoad the resource
        Bitmap image = null;
        try {
            // decodeFile returns null for a missing or unreadable file, and the getWidth call
            // below then throws. That sends control to the catch, which caches the fallback art
            // instead.
            image = BitmapFactory.decodeFile(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null)+"/MelveZo/"+ref);
            GameActivity.LoggerWrite("i", TAG, TAG+": "+TAG+": First load: " + ref);
            // The 96x32 test must stay ahead of the width-96 test, or such strips would be
            // stretched square. Any width-32 image becomes 32dp square whatever its height. At
            // density 2.0, 32 becomes 64 pixels.
            if (image.getWidth() == 96 && image.getHeight() == 32) {
                image = Bitmap.createScaledBitmap(image, ScreenUtils.getDPFromPixels(96), ScreenUtils.getDPFromPixels(32), false);
            } else if (image.getWidth() == 32) {
                image = Bitmap.createScaledBitmap(image, ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32), false);
            } else if (image.getWidth() == 96) {
                image = Bitmap.createScaledBitmap(image, ScreenUtils.getDPFromPixels(96), ScreenUtils.getDPFromPixels(96), false);
            } else {
                image = Bitmap.createScaledBitmap(image, ScreenUtils.getDPFromPixels(image.getWidth()), ScreenUtils.getDPFromPixels(image.getHeight()), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            GameActivity.LoggerWrite("e", TAG, TAG+": Failed to load: " + ref);
            if (GameActivity.gameLoaded)
                GameActivity.commandReceiver.addToChatList("server", 0, MyCommandReceiver.GetStringById(R.string.loading_failure) + ": " + ref);
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inScaled = false;
            // The fallback art is always scaled to 32dp square, even where the failed image would
            // have been 96 wide.
            image = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null)+"/MelveZo/res/images/gui/gui_missing_art.png", opt), ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32), false);
        }

        // A fallback is cached under the failing ref, so that file is not tried again this
        // session.
        bitmaps.put(ref, image);
        
        return image;
    }

    /**
     * Same as getBitmap but without scaling. It keeps its own cache map, so scaled and
     * unscaled copies of a ref stay apart.
     */
    public Bitmap getBitmapMinimap(String ref) {

        // if we've already got the image, just return it

        if (minimapBitmaps.get(ref) != null)
            return minimapBitmaps.get(ref);

        // try and globalLoad the resource
        Bitmap image;
        try {
            // A null decode is thrown, so the catch caches the fallback art instead.
            image = BitmapFactory.decodeFile(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null)+"/MelveZo/"+ref);
            if (image == null)
                throw new IllegalStateException("Decode returned null: " + ref);
            GameActivity.LoggerWrite("i", TAG, TAG+": First load: " + ref);
        } catch (Exception e) {
            e.printStackTrace();
            GameActivity.LoggerWrite("e", TAG, TAG+": Failed to load: " + ref);
            if (GameActivity.gameLoaded)
                GameActivity.commandReceiver.addToChatList("server", 0, MyCommandReceiver.GetStringById(R.string.loading_failure)+": "+ref);
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inScaled = false;
            image = BitmapFactory.decodeFile(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null)+"/MelveZo/res/images/gui/gui_missing_art.png", opt);
        }

        minimapBitmaps.put(ref, image);

        return image;
    }
}
