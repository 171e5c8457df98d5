package com.melvezo.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Wraps a single bitmap. The size getters throw if the image is null, which getSprite can pass in.
 */
public class Sprite {
    private static final String TAG = "Sprite";
	/** The image to be drawn for this sprite */
	private Bitmap image;
		
	/**
	 * Create a new sprite based on an image
	 * 
	 * @param image The image that is this sprite
	 */
	public Sprite(Bitmap image) {
		this.image = image;
	}
	
	public int getWidth() {
		return image.getWidth();
	}
	
	public int getHeight() {
		return image.getHeight();
	}
	
	public Bitmap getImage() {
		return image;
	}
	
	/**
	 * Draws onto newBitmap in place, with the top-left corner at x,y. newBitmap must be mutable,
	 * because a Canvas cannot wrap an immutable bitmap.
	 */
	public void draw(Bitmap newBitmap, int x, int y) {
        Canvas canvasBitmap = new Canvas(newBitmap);
        Paint newPaint = new Paint();
        canvasBitmap.drawBitmap(image, x, y, newPaint);
	}

    /**
     * Draw a single red pixel onto a supplied Bitmap
     * @param newBitmap, the Bitmap to draw onto, not null.
     * @param x, the x location of the pixel
     * @param y, the y location of the pixel
     */
    public static void drawPlayerPixel(Bitmap newBitmap, int x, int y) {
        // A new 1x1 red bitmap is built on every call and stamped at x,y.
        final Bitmap dotBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Paint newPaintColor = new Paint();
        newPaintColor.setColor(Color.RED);
        dotBitmap.eraseColor(newPaintColor.getColor());

        Canvas canvasBitmap = new Canvas(newBitmap);
        Paint newPaint = new Paint();
        canvasBitmap.drawBitmap(dotBitmap, x, y, newPaint);
    }
}
