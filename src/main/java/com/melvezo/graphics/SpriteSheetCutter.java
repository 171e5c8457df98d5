package com.melvezo.graphics;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melvezo.melvezo.GameActivity;
import com.melvezo.melvezo.MyCommandReceiver;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Frames are saved row by row as fileNumberToSave+1 onward. For example, a 96x64 sheet with offset
 * 100 gives 6 tiles, 101.png to 106.png.
 */
public class SpriteSheetCutter {
    private static final String TAG = "SpriteSheetCutter";

    /**
     * Cut a sprite sheet into separate 32x32 pixel frames and save each as a tile
     *
     * @param spriteSheetFilename, file name of the sprite sheet in the game directory.
     * @param fileNumberToSave, offset added to the frame number for the saved file name (e.g. 1.png, 2.png...)
     */
    public static void cutSpriteSheet(String spriteSheetFilename, int fileNumberToSave) throws IOException {
        Activity activity = MyCommandReceiver.GetActiveActivity();

        FileOutputStream os = null;
        Bitmap img = BitmapFactory.decodeFile(activity.getExternalFilesDir(null) + "/MelveZo/" + spriteSheetFilename);
        // A sheet that cannot be decoded is logged and skipped. A sheet under 32 pixels in either
        // dimension has no full frame and is skipped as well.
        if (img == null) {GameActivity.LoggerWrite("wtf", TAG, "Unable to cutSpriteSheet: " + spriteSheetFilename); return;}

        int y_len = (img.getHeight())/32; //rows
        int x_len = (img.getWidth())/32; //columns
        if (y_len == 0 || x_len == 0) {GameActivity.LoggerWrite("wtf", TAG, "Unable to cutSpriteSheet: " + spriteSheetFilename); return;}

        // The extra slot exists because frames are stored from index 1, and slot 0 stays empty.
        int numCells = (x_len*y_len)+1;
        Bitmap[] imgs = new Bitmap[numCells];
	    // The cell size is the sheet size divided by the count, so it is 32 only for exact
	    // multiples. A sheet 100 pixels tall gives 3 rows of 33 pixels, and its last pixel row is
	    // dropped.
	    int height = img.getHeight()/y_len;
	    int width = img.getWidth()/x_len;

        int k = 1;
        for (int y = 0; y < y_len ; y++) {
            for (int x = 0; x < x_len; x++) {
                imgs[k] = Bitmap.createBitmap(img, x*width, y*height, width, height);
                k++;
            }
        }

        for (int j = 1; j < numCells; j++) {
		try {
			// Existing tiles are overwritten. A failed tile is logged and the loop moves on to the
			// next one.
			os = new FileOutputStream(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/res/images/tiles/" + (j + fileNumberToSave) + ".png");
			imgs[j].compress(Bitmap.CompressFormat.PNG, 100, os);
		} catch (Exception e) {
			GameActivity.LoggerWrite("wtf", TAG, "Unable to save cutSpriteSheet (" + spriteSheetFilename + ") and file (" + j + ")");
			e.printStackTrace();
		} finally {
                try {
                    if (os != null) {
                        os.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        GameActivity.LoggerWrite("d", TAG, "Splitting done and Mini images created");
    }
}
