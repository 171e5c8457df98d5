package com.melvezo.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melvezo.melvezo.GameActivity;
import com.melvezo.melvezo.MyCommandReceiver;
import com.melvezo.melvezo.R;

import java.util.HashMap;

/**
 * A utility class to store a collection of sprites allowing for multiple use of a single sprite
 * 
 */
public class SpriteStore {
    private static final String TAG = "SpriteStore";

	/** The single instance of this store, allowing it to be accessed statically */
	private static SpriteStore single = new SpriteStore();
	
	/** The cached set of sprites */
	private HashMap<String, Sprite> sprites = new HashMap<>();
	
	/**
	 * Get the single instance of this sprite store
	 * 
	 * @return The single instance of this store
	 */
	public static SpriteStore get() {
		return single;
	}
	
	/**
	 * Retrieve a sprite from the store
	 * 
	 * @param ref The image filename to use
	 * @return The Sprite
	 */
	public Sprite getSprite(String ref) {

		// if we've already got the sprite, just return it

		if (sprites.get(ref) != null)
				return sprites.get(ref);

		// try and globalLoad the resource
        Bitmap sourceImage = null;
        try {
            // decodeFile returns null rather than throwing, so a null result is turned into an
            // exception to reach the fallback below.
            sourceImage = BitmapFactory.decodeFile(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null)+"/MelveZo/"+ref);
            if (sourceImage == null) throw new IllegalStateException("Could not decode: " + ref);
            // Load sourceImage using decodeFile method on BitmapFactory class
            GameActivity.LoggerWrite("i", TAG, "First load: " + ref);
        } catch (Exception e) {
        	e.printStackTrace();
            GameActivity.LoggerWrite("wtf", TAG, "Failed to load: " + ref);
            if (GameActivity.gameLoaded)
            	GameActivity.commandReceiver.addToChatList("server", 0, MyCommandReceiver.GetStringById(R.string.loading_failure)+": "+ref);
            // This fallback is cached under the failing ref, so the original file is not tried
            // again.
            sourceImage = BitmapFactory.decodeFile(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null)+"/MelveZo/res/images/gui/gui_missing_art.png");
        }

		// This cache is separate from BitmapStore's, so the same file can be decoded twice: once
		// unscaled here and once scaled there.
		Sprite sprite = new Sprite(sourceImage);
		
		// add to the cache
		sprites.put(ref, sprite);
		
		return sprite;
	}
}
