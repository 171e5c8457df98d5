package com.melvezo.melvezo;

import android.app.Activity;
import com.melvezo.helpers.IAPHelper;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.InputMismatchException;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Map state lives in static fields shared by every instance. FillMapChunk fills the layer arrays
 * around the character, and FillMapSplitFiles then passes those same arrays to the split-file
 * readers.
 */
public class GameActivity extends Activity implements IAPHelper.IAPHelperListener {

	//map
	public static Short chunkX; /* center chunk of screen's x */
	public static Short chunkY; /* center chunk of screen's y */
	public static Short characterX; /* character's x tile position */
	public static Short characterY; /* character's y tile position */
	/**
	 * With an odd width the character sits exactly in the middle column.
	 */
	public static Short chunkWidth; /* how many tiles wide to get at once */
	public static Short chunkHeight; /* how many tiles high to get at once */
	public static short[] groundLayer; /* A chunk of larger map file */
	public static short[] buildingLayer; /* A chunk of larger map file */
	public static byte[] musicLayer; /* A chunk of larger map file */
	public static Short mapWidth; /* Total width of the map in tiles */
	public static HashSet<String> alreadyLoadedSplitFiles; /* keep track of loaded files for quick checking to avoid unnecessary file IO */
	/**
	 * Set by scanMapFilesChunk once a chunk scan finishes.
	 */
	public static boolean firstMapFilesChunkScanComplete;

	/**
	 * Centres the chunk on the character and runs the full-map scan. A missing map file ends the
	 * process.
	 */
	public void FillMapTotal()
	{
		LoggerWrite( "d", "GameActivity", "FillMapTotal started." );
		long startTime = System.nanoTime();

		chunkX = characterX;
		chunkY = characterY;

		//Read file and fill map
		try {
			scanMapFilesTotal();
		} catch (FileNotFoundException e) {
			LoggerWrite( "wtf", "GameActivity", "ReadMapFile(ground/building/music)" + e );
			ShowPopupWindow_FilesLocked(MyCommandReceiver.GetStringById(R.string.general_error), MyCommandReceiver.GetStringById(R.string.general_error) + " FillMapTotal", MyCommandReceiver.GetStringById(R.string.general_popup_button_ok), "n");
			GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.general_error) + " FillMapTotal");
			// Finishing the task and killing the process leaves no half-filled map in use.
			MyCommandReceiver.GetActiveActivity().finishAffinity();
			android.os.Process.killProcess(android.os.Process.myPid());
		}

		long endTime   = System.nanoTime();
		// get difference of two nanoTime values
		long timeElapsed = endTime - startTime;

		LoggerWrite( "d", "GameActivity","FillMapTotal done. (" + TimeUnit.SECONDS.convert(timeElapsed, TimeUnit.NANOSECONDS) + " s) or (" + TimeUnit.MILLISECONDS.convert(timeElapsed, TimeUnit.NANOSECONDS) + " ms)" );
	}

	/**
	 * Rebuilds the three layer arrays for the window centred on the character. On a missing map
	 * file it shows an error and ends the process.
	 */
	public void FillMapChunk()
	{
		LoggerWrite( "d", "GameActivity", "FillMapChunk started." );
		long startTime = System.nanoTime();

		// Indexes are row-major: y * mapWidth + x. Example: characterX 100, characterY 50,
		// chunkWidth 21, chunkHeight 15, mapWidth 900 give a top-left of 90 + 43 * 900 = 38790.
		// Integer halving centres odd sizes exactly.
		chunkX = characterX;
		chunkY = characterY;

		//Get top left index of chunk
		int topLeftChunkIndex = chunkX - (chunkWidth / 2) + (chunkY - (chunkHeight / 2)) * mapWidth;

		//Get bottom right index of chunk
		int bottomRightChunkIndex = (int)(topLeftChunkIndex + (chunkWidth - 1));

		//Get map indexes separated by new row for chunk
		ArrayList<Integer> topLeftChunkIndexes = new ArrayList<>(chunkHeight);
		// Despite the names, the second list holds the right end of each row (38810 for the first
		// row above). Both lists step down one map row (mapWidth) per entry.
		ArrayList<Integer> bottomRightChunkIndexes = new ArrayList<>(chunkHeight);
		for(int i=0; i<chunkHeight; i++)
		{
			topLeftChunkIndexes.add((int)(topLeftChunkIndex + (mapWidth*i)));
			bottomRightChunkIndexes.add((int)(bottomRightChunkIndex + (mapWidth*i)));
		}

		try {
			// scanMapFilesChunk empties these lists as it goes.
			Object[] mapViewData = scanMapFilesChunk(topLeftChunkIndexes, bottomRightChunkIndexes);
			// Casts follow the order scanMapFilesChunk returns: ground, building, music.
			groundLayer = (short[])mapViewData[0];
			buildingLayer = (short[])mapViewData[1];
			musicLayer = (byte[])mapViewData[2];
		} catch (FileNotFoundException e) {
			LoggerWrite( "wtf", "GameActivity", "ReadMapFile(ground/building/music)" + e );
			ShowPopupWindow_FilesLocked(MyCommandReceiver.GetStringById(R.string.general_error), MyCommandReceiver.GetStringById(R.string.general_error) + " FillMapChunk", MyCommandReceiver.GetStringById(R.string.general_popup_button_ok), "n");
			GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.general_error) + " FillMapChunk");
			MyCommandReceiver.GetActiveActivity().finishAffinity();
			android.os.Process.killProcess(android.os.Process.myPid());
		}

		long endTime   = System.nanoTime();
		// get difference of two nanoTime values
		long timeElapsed = endTime - startTime;

		LoggerWrite( "d", "GameActivity","FillMapChunk done. (" + TimeUnit.SECONDS.convert(timeElapsed, TimeUnit.NANOSECONDS) + " s) or (" + TimeUnit.MILLISECONDS.convert(timeElapsed, TimeUnit.NANOSECONDS) + " ms)" );
	}

	/**
	 * Reads the 45 x 45 split files for the character's split and its eight neighbours into the
	 * existing layer arrays. Each split is read at most once per set of loaded keys.
	 */
	public static void FillMapSplitFiles()
	{
		LoggerWrite( "d", "GameActivity", "FillMapSplitFiles started." );
		long startTime = System.nanoTime();

		// Runs only after the layer arrays exist, so a chunk or full fill must come first.
		// Otherwise nothing past the start log is logged.
		if(groundLayer != null && buildingLayer != null && musicLayer != null) {
			// Example: characterX 100, characterY 50, mapWidth 900 give split (2,1), 20 splits per
			// row and index 22, so the file is Map_Ground_22-2,1.json.
			int characterSplitX = characterX / 45; //Get x split file location based on character position
			int characterSplitY = characterY / 45; //Get y split file location based on character position
			int mapWidthInSplits = mapWidth / 45; //Get how many split files wide the map is
			int topLeftChunkIndex = (characterSplitY * mapWidthInSplits) + characterSplitX; //Get index based on x and y

			try {
				String mapFileName;

				/**************************************************************************
				 * Center tile
				 *************************************************************************/
				//Don't read file if already loaded before - will cause lots of unnecessary file IO
				if (!alreadyLoadedSplitFiles.contains(characterSplitX + "," + characterSplitY)) {
					//Ground layer
					mapFileName = "res/images/tiles/Map_Ground_" + topLeftChunkIndex + "-" + characterSplitX + "," + characterSplitY + ".json";
					scanMapFileSplitFilesShort(mapFileName, groundLayer, characterSplitX, characterSplitY);
					//Building layer
					mapFileName = "res/images/tiles/Map_Building_" + topLeftChunkIndex + "-" + characterSplitX + "," + characterSplitY + ".json";
					scanMapFileSplitFilesShort(mapFileName, buildingLayer, characterSplitX, characterSplitY);
					//Music layer
					mapFileName = "res/images/tiles/Map_Music_" + topLeftChunkIndex + "-" + characterSplitX + "," + characterSplitY + ".json";
					scanMapFileSplitFilesByte(mapFileName, musicLayer, characterSplitX, characterSplitY);
					// The key is added only after all three layers were read; any failure ends the
					// process first.
					alreadyLoadedSplitFiles.add(characterSplitX + "," + characterSplitY);
				}

				/**************************************************************************
				 * Top left tile
				 *************************************************************************/
				int topLeftX = characterSplitX - 1;
				int topLeftY = characterSplitY - 1;
				// The index may be negative at the map edge. It is only used once the bounds check
				// passes.
				int topLeftChunkIndexTopLeftTile = (topLeftY * mapWidthInSplits) + topLeftX; //Get x/y/index based on top left tile
				//Don't read file if already loaded before - will cause lots of unnecessary file IO
				if (!alreadyLoadedSplitFiles.contains(topLeftX + "," + topLeftY) && isSplitFileWithinMapBounds(topLeftX, topLeftY)) {
					//Ground layer
					mapFileName = "res/images/tiles/Map_Ground_" + topLeftChunkIndexTopLeftTile + "-" + topLeftX + "," + topLeftY + ".json";
					scanMapFileSplitFilesShort(mapFileName, groundLayer, topLeftX, topLeftY);
					//Building layer
					mapFileName = "res/images/tiles/Map_Building_" + topLeftChunkIndexTopLeftTile + "-" + topLeftX + "," + topLeftY + ".json";
					scanMapFileSplitFilesShort(mapFileName, buildingLayer, topLeftX, topLeftY);
					//Music layer
					mapFileName = "res/images/tiles/Map_Music_" + topLeftChunkIndexTopLeftTile + "-" + topLeftX + "," + topLeftY + ".json";
					scanMapFileSplitFilesByte(mapFileName, musicLayer, topLeftX, topLeftY);
					alreadyLoadedSplitFiles.add(topLeftX + "," + topLeftY);
				}

				/**************************************************************************
				 * Left tile
				 *************************************************************************/
				int leftX = characterSplitX - 1;
				int leftY = characterSplitY;
				topLeftChunkIndexTopLeftTile = (leftY * mapWidthInSplits) + leftX; //Get x/y/index based on left tile
				//Don't read file if already loaded before - will cause lots of unnecessary file IO
				if (!alreadyLoadedSplitFiles.contains(leftX + "," + leftY) && isSplitFileWithinMapBounds(leftX, leftY)) {
					//Ground layer
					mapFileName = "res/images/tiles/Map_Ground_" + topLeftChunkIndexTopLeftTile + "-" + leftX + "," + leftY + ".json";
					scanMapFileSplitFilesShort(mapFileName, groundLayer, leftX, leftY);
					//Building layer
					mapFileName = "res/images/tiles/Map_Building_" + topLeftChunkIndexTopLeftTile + "-" + leftX + "," + leftY + ".json";
					scanMapFileSplitFilesShort(mapFileName, buildingLayer, leftX, leftY);
					//Music layer
					mapFileName = "res/images/tiles/Map_Music_" + topLeftChunkIndexTopLeftTile + "-" + leftX + "," + leftY + ".json";
					scanMapFileSplitFilesByte(mapFileName, musicLayer, leftX, leftY);
					alreadyLoadedSplitFiles.add(leftX + "," + leftY);
				}

				/**************************************************************************
				 * Bottom left tile
				 *************************************************************************/
				int bottomLeftX = characterSplitX - 1;
				int bottomLeftY = characterSplitY + 1;
				int bottomLeftChunkIndexBottomLeftTile = (bottomLeftY * mapWidthInSplits) + bottomLeftX; //Get x/y/index based on bottom left tile
				//Don't read file if already loaded before - will cause lots of unnecessary file IO
				if (!alreadyLoadedSplitFiles.contains(bottomLeftX + "," + bottomLeftY) && isSplitFileWithinMapBounds(bottomLeftX, bottomLeftY)) {
					//Ground layer
					mapFileName = "res/images/tiles/Map_Ground_" + bottomLeftChunkIndexBottomLeftTile + "-" + bottomLeftX + "," + bottomLeftY + ".json";
					scanMapFileSplitFilesShort(mapFileName, groundLayer, bottomLeftX, bottomLeftY);
					//Building layer
					mapFileName = "res/images/tiles/Map_Building_" + bottomLeftChunkIndexBottomLeftTile + "-" + bottomLeftX + "," + bottomLeftY + ".json";
					scanMapFileSplitFilesShort(mapFileName, buildingLayer, bottomLeftX, bottomLeftY);
					//Music layer
					mapFileName = "res/images/tiles/Map_Music_" + bottomLeftChunkIndexBottomLeftTile + "-" + bottomLeftX + "," + bottomLeftY + ".json";
					scanMapFileSplitFilesByte(mapFileName, musicLayer, bottomLeftX, bottomLeftY);
					alreadyLoadedSplitFiles.add(bottomLeftX + "," + bottomLeftY);
				}

				/**************************************************************************
				 * Bottom tile
				 *************************************************************************/
				int bottomX = characterSplitX;
				int bottomY = characterSplitY + 1;
				// This equals bottomY * mapWidthInSplits + bottomX, the same formula as the other
				// neighbours.
				int bottomTileXAndYToIndex = ((characterSplitY+1) * mapWidthInSplits) + characterSplitX; //Get x/y/index based on bottom tile
				//Don't read file if already loaded before - will cause lots of unnecessary file IO
				if (!alreadyLoadedSplitFiles.contains(bottomX + "," + bottomY) && isSplitFileWithinMapBounds(bottomX, bottomY)) {
					//Ground layer
					mapFileName = "res/images/tiles/Map_Ground_" + bottomTileXAndYToIndex + "-" + bottomX + "," + bottomY + ".json";
					scanMapFileSplitFilesShort(mapFileName, groundLayer, bottomX, bottomY);
					//Building layer
					mapFileName = "res/images/tiles/Map_Building_" + bottomTileXAndYToIndex + "-" + bottomX + "," + bottomY + ".json";
					scanMapFileSplitFilesShort(mapFileName, buildingLayer, bottomX, bottomY);
					//Music layer
					mapFileName = "res/images/tiles/Map_Music_" + bottomTileXAndYToIndex + "-" + bottomX + "," + bottomY + ".json";
					scanMapFileSplitFilesByte(mapFileName, musicLayer, bottomX, bottomY);
					alreadyLoadedSplitFiles.add(bottomX + "," + bottomY);
				}

				/**************************************************************************
				 * Bottom right tile
				 *************************************************************************/
				int bottomRightX = characterSplitX + 1;
				int bottomRightY = characterSplitY + 1;
				int bottomRightChunkIndexBottomRightTile = (bottomRightY * mapWidthInSplits) + bottomRightX; //Get x/y/index based on bottom right tile
				//Don't read file if already loaded before - will cause lots of unnecessary file IO
				if (!alreadyLoadedSplitFiles.contains(bottomRightX + "," + bottomRightY) && isSplitFileWithinMapBounds(bottomRightX, bottomRightY)) {
					//Ground layer
					mapFileName = "res/images/tiles/Map_Ground_" + bottomRightChunkIndexBottomRightTile + "-" + bottomRightX + "," + bottomRightY + ".json";
					scanMapFileSplitFilesShort(mapFileName, groundLayer, bottomRightX, bottomRightY);
					//Building layer
					mapFileName = "res/images/tiles/Map_Building_" + bottomRightChunkIndexBottomRightTile + "-" + bottomRightX + "," + bottomRightY + ".json";
					scanMapFileSplitFilesShort(mapFileName, buildingLayer, bottomRightX, bottomRightY);
					//Music layer
					mapFileName = "res/images/tiles/Map_Music_" + bottomRightChunkIndexBottomRightTile + "-" + bottomRightX + "," + bottomRightY + ".json";
					scanMapFileSplitFilesByte(mapFileName, musicLayer, bottomRightX, bottomRightY);
					alreadyLoadedSplitFiles.add(bottomRightX + "," + bottomRightY);
				}

				/**************************************************************************
				 * Right tile
				 *************************************************************************/
				int rightX = characterSplitX + 1;
				int rightY = characterSplitY;
				int rightTileXAndYToIndex = ((characterSplitY) * mapWidthInSplits) + characterSplitX + 1; //Get x/y/index based on right tile
				//Don't read file if already loaded before - will cause lots of unnecessary file IO
				if (!alreadyLoadedSplitFiles.contains(rightX + "," + rightY) && isSplitFileWithinMapBounds(rightX, rightY)) {
					//Ground layer
					mapFileName = "res/images/tiles/Map_Ground_" + rightTileXAndYToIndex + "-" + rightX + "," + rightY + ".json";
					scanMapFileSplitFilesShort(mapFileName, groundLayer, rightX, rightY);
					//Building layer
					mapFileName = "res/images/tiles/Map_Building_" + rightTileXAndYToIndex + "-" + rightX + "," + rightY + ".json";
					scanMapFileSplitFilesShort(mapFileName, buildingLayer, rightX, rightY);
					//Music layer
					mapFileName = "res/images/tiles/Map_Music_" + rightTileXAndYToIndex + "-" + rightX + "," + rightY + ".json";
					scanMapFileSplitFilesByte(mapFileName, musicLayer, rightX, rightY);
					alreadyLoadedSplitFiles.add(rightX + "," + rightY);
				}

				/**************************************************************************
				 * Top right tile
				 *************************************************************************/
				int topRightX = characterSplitX + 1;
				int topRightY = characterSplitY - 1;
				int topRightChunkIndexTopRightTile = (topRightY * mapWidthInSplits) + topRightX; //Get x/y/index based on top right tile
				//Don't read file if already loaded before - will cause lots of unnecessary file IO
				if (!alreadyLoadedSplitFiles.contains(topRightX + "," + topRightY) && isSplitFileWithinMapBounds(topRightX, topRightY)) {
					//Ground layer
					mapFileName = "res/images/tiles/Map_Ground_" + topRightChunkIndexTopRightTile + "-" + topRightX + "," + topRightY + ".json";
					scanMapFileSplitFilesShort(mapFileName, groundLayer, topRightX, topRightY);
					//Building layer
					mapFileName = "res/images/tiles/Map_Building_" + topRightChunkIndexTopRightTile + "-" + topRightX + "," + topRightY + ".json";
					scanMapFileSplitFilesShort(mapFileName, buildingLayer, topRightX, topRightY);
					//Music layer
					mapFileName = "res/images/tiles/Map_Music_" + topRightChunkIndexTopRightTile + "-" + topRightX + "," + topRightY + ".json";
					scanMapFileSplitFilesByte(mapFileName, musicLayer, topRightX, topRightY);
					alreadyLoadedSplitFiles.add(topRightX + "," + topRightY);
				}

				/**************************************************************************
				 * Top tile
				 *************************************************************************/
				int topX = characterSplitX;
				int topY = characterSplitY - 1;
				int topTileXAndYToIndex = ((characterSplitY-1) * mapWidthInSplits) + characterSplitX; //Get x/y/index based on top tile
				//Don't read file if already loaded before - will cause lots of unnecessary file IO
				if (!alreadyLoadedSplitFiles.contains(topX + "," + topY) && isSplitFileWithinMapBounds(topX, topY)) {
					//Ground layer
					mapFileName = "res/images/tiles/Map_Ground_" + topTileXAndYToIndex + "-" + topX + "," + topY + ".json";
					scanMapFileSplitFilesShort(mapFileName, groundLayer, topX, topY);
					//Building layer
					mapFileName = "res/images/tiles/Map_Building_" + topTileXAndYToIndex + "-" + topX + "," + topY + ".json";
					scanMapFileSplitFilesShort(mapFileName, buildingLayer, topX, topY);
					//Music layer
					mapFileName = "res/images/tiles/Map_Music_" + topTileXAndYToIndex + "-" + topX + "," + topY + ".json";
					scanMapFileSplitFilesByte(mapFileName, musicLayer, topX, topY);
					alreadyLoadedSplitFiles.add(topX + "," + topY);
				}
			} catch (Exception e) {
				// One failed read stops the remaining neighbours and ends the process.
				LoggerWrite( "wtf", "GameActivity", "ReadMapFile(ground/building/music)" + e );
				GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.general_error) + " FillMapSplitFiles");
				MyCommandReceiver.GetActiveActivity().finishAffinity();
				android.os.Process.killProcess(android.os.Process.myPid());
			}

			// The timing is logged only when the layer arrays were present.
			long endTime = System.nanoTime();
			// get difference of two nanoTime values
			long timeElapsed = endTime - startTime;
			LoggerWrite("d", "GameActivity","FillMapSplitFiles done. (" + TimeUnit.SECONDS.convert(timeElapsed, TimeUnit.NANOSECONDS) + " s) or (" + TimeUnit.MILLISECONDS.convert(timeElapsed, TimeUnit.NANOSECONDS) + " ms)" );
		}
	}

	/**
	 * Tells whether a split coordinate exists. Negative coordinates are always outside.
	 */
	public static boolean isSplitFileWithinMapBounds(int splitFileX, int splitFileY)
	{
		if(splitFileX < 0 || splitFileY < 0)
		{
			return false;
		}

		// The y bound is the same as the x bound: mapWidth 900 gives 20, so valid values for both
		// are 0..19. Any tiles past the last whole multiple of 45 get no split.
		int mapWidthInSplits = mapWidth / 45; //Get how many split files wide the map is

		//both coordinates are checked against the width in splits
		if(splitFileX < mapWidthInSplits && splitFileY < mapWidthInSplits)
		{
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Unpacks the three layer zips into the tiles folder under the app's external files directory.
	 */
	private static void UnzipMapLayerFiles()
	{
		//Unzip layer files to read
		String[] zipsToUnzip = new String[] {"res/images/tiles/MyFirstMap-ground-p.zip",
				"res/images/tiles/MyFirstMap-building-p.zip",
				"res/images/tiles/MyFirstMap-music-p.zip"};
		String outputFolderDirectory = MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/res/images/tiles";
		// The loop count of 3 must match the length of zipsToUnzip.
		for(int currentZipFileToUnzip = 0; currentZipFileToUnzip < 3; currentZipFileToUnzip++) {
			byte[] buffer = new byte[1024];
			try {
				File folder = new File(outputFolderDirectory);
				if (!folder.exists()) {
					// mkdir creates only the last folder level and its result is not checked.
					// Missing parents are created later per entry.
					folder.mkdir();
				}
				ZipInputStream zis =
						new ZipInputStream(new FileInputStream(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + zipsToUnzip[currentZipFileToUnzip]));
				ZipEntry ze = zis.getNextEntry();
				while (ze != null) {
					String fileName = ze.getName();
					File newFile = new File(outputFolderDirectory + File.separator + fileName);
					//skip entries that would be written outside the output folder
					if (!newFile.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
						zis.closeEntry();
						ze = zis.getNextEntry();
						continue;
					}
					LoggerWrite("d", "GameActivity", "file unzip : " + newFile.getAbsoluteFile());
					//create all non exists folders
					//else you will hit FileNotFoundException for compressed folder
					new File(newFile.getParent()).mkdirs();
					FileOutputStream fos = new FileOutputStream(newFile);
					int len;
					// read returns -1 at the end of the current entry, which ends this copy loop.
					while ((len = zis.read(buffer)) > 0) {
						fos.write(buffer, 0, len);
					}
					fos.close();
					zis.closeEntry();
					ze = zis.getNextEntry();
				}
				zis.close();
			}catch(IOException ex){
				// A failed zip is only logged, and the next zip is still attempted.
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Reads the chunkWidth x chunkHeight window from the full ground, building and music files. It
	 * removes entries from both lists passed in, so callers must not reuse them afterwards.
	 */
	public static Object[] scanMapFilesChunk(ArrayList<Integer> topLeftChunkIndex, ArrayList<Integer> bottomRightChunkIndex) throws FileNotFoundException
	{
		LoggerWrite( "d", "GameActivity", "  Running scanMapFilesChunk" );

		// The three files are read in lockstep, so they must share the same record layout. A
		// missing file throws FileNotFoundException to the caller before anything is read.
		Scanner records1 = new Scanner(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/res/images/tiles/MyFirstMap-ground-p.json"));
		Scanner records2 = new Scanner(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/res/images/tiles/MyFirstMap-building-p.json"));
		Scanner records3 = new Scanner(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/res/images/tiles/MyFirstMap-music-p.json"));
		records1.useDelimiter(", ");
		records2.useDelimiter(", ");
		records3.useDelimiter(", ");

		// Both lists must be non-empty and in ascending row order; an empty list throws here.
		int topLeftRecordIndex = topLeftChunkIndex.get(0);										//Top left record index
		int bottomRightRecordIndex = bottomRightChunkIndex.get(bottomRightChunkIndex.size()-1);	//Bottom right record index

		LoggerWrite( "d", "GameActivity", "      topLeftChunkIndex: " + topLeftRecordIndex );
		LoggerWrite( "d", "GameActivity", "      bottomRightChunkIndex: " + bottomRightRecordIndex );

		// currentChunkLine runs across rows, so row r, column c of the chunk lands at r *
		// chunkWidth + c.
		short[] groundLayerChunk = new short[chunkWidth*chunkHeight];
		short[] buildingLayerChunk = new short[chunkWidth*chunkHeight];
		byte[] musicLayerChunk = new byte[chunkWidth*chunkHeight];

		int currentTileIndex = 0;	// Index of the current record in the map files
		int currentChunkLine = 0;	// Position in the chunk arrays
		short tileGround = 0;
		short tileBuilding = 0;
		byte tileMusic = 0; /* music layer values are stored offset by 5000 */

		while (records1.hasNext()) {
			//skip whole rows that end before the chunk starts
			if (currentTileIndex + mapWidth - 1 < topLeftRecordIndex) {
				// Skipping by line assumes every line of all three files holds exactly mapWidth
				// records and that currentTileIndex sits at a line start. For example, mapWidth
				// 900 and a top-left of 38790 skip 43 lines and resume at index 38700.
				records1.nextLine();
				records2.nextLine();
				records3.nextLine();
				currentTileIndex += mapWidth;
				continue;
			}
			try {
				tileGround = records1.nextShort();
				tileBuilding = records2.nextShort();
				// Example: a file value of 5012 becomes 12. The byte cast keeps only the low 8
				// bits, so results outside -128..127 wrap.
				tileMusic = (byte) (records3.nextShort() - 5000);
			} catch (InputMismatchException e) {
				// A token that does not parse as a short makes all three files skip to their next
				// line. The tile at this index then keeps the values read for the previous tile.
				records1.nextLine();
				records2.nextLine();
				records3.nextLine();
			}

			//if within range, process
			if (currentTileIndex >= topLeftRecordIndex && currentTileIndex <= bottomRightRecordIndex) {
				//if at the end of the chunk, break out of while loop after getting value from file
				if (currentTileIndex == bottomRightRecordIndex) {
					// The break comes before the increment, so the final log count equals the
					// bottom-right index. It also means the last row is never removed, so get(0)
					// never meets an empty list.
					groundLayerChunk[currentChunkLine] = tileGround;
					buildingLayerChunk[currentChunkLine] = tileBuilding;
					musicLayerChunk[currentChunkLine] = tileMusic;
					break;
				}

				//if at the beginning or between chunks, process and collect
				if (currentTileIndex >= topLeftChunkIndex.get(0)) {
					// The two lists work as a queue of rows. The first tile past the current row's
					// right end drops that row, so get(0) then names the next row. That tile is
					// not stored, which only holds up while chunkWidth is less than mapWidth.
					if (currentTileIndex <= bottomRightChunkIndex.get(0)) {
						//add to chunk and position in line
						groundLayerChunk[currentChunkLine] = tileGround;
						buildingLayerChunk[currentChunkLine] = tileBuilding;
						musicLayerChunk[currentChunkLine] = tileMusic;
						currentChunkLine++;
					} else {
						//completed line of tiles, move on to the next row
						topLeftChunkIndex.remove(0);
						bottomRightChunkIndex.remove(0);
					}
				}
			}
			currentTileIndex++;
		}

		records1.close();
		records2.close();
		records3.close();

		// Set only after a scan reaches this point; nothing here sets it back to false.
		firstMapFilesChunkScanComplete = true;

		LoggerWrite("d", "GameActivity", "  Done running scanMapFilesChunk: count=" + currentTileIndex );

		return new Object[]{groundLayerChunk, buildingLayerChunk, musicLayerChunk};
	}
}
