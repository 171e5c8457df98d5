package com.melvezo.melvezo;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import com.melvezo.graphics.MapImageView;
import com.melvezo.helpers.IAPHelper;
import com.melvezo.helpers.SendToServerAsyncTask;
import com.melvezo.windows.SkillsPanel;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.InputMismatchException;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Scanner;

/**
 * Static holder for the map layers, sound players and UI helpers shared by the game screens. Every
 * member is static, so state persists across instances and is read through MyCommandReceiver's
 * active activity.
 */
public class GameActivity extends Activity implements IAPHelper.IAPHelperListener {

	public static short[] groundLayer;
	public static short[] buildingLayer;
	public static byte[] musicLayer;
	public static Short mapWidth;
	private static SoundPool soundPool;
	public static HashMap<String, Integer> soundPoolIds;
	private static MediaPlayer mp3SFXPlayer;
	public static MediaPlayer mp3MUSICPlayer;
	public static String currentPlayingMusicFilename;

	public static View gameui;

	public static String lastUseSpellAttackOrBuff;

	public static void scanMapFilesTotal() throws FileNotFoundException {

		LoggerWrite("d", "GameActivity", "  Running scanMapFilesTotal");

		File groundFile = new File(
				MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null)
						+ "/MelveZo/res/images/tiles/MyFirstMap-ground-p.json");
		File buildingFile = new File(
				MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null)
						+ "/MelveZo/res/images/tiles/MyFirstMap-building-p.json");
		File musicFile = new File(
				MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null)
						+ "/MelveZo/res/images/tiles/MyFirstMap-music-p.json");

		int temp = 0;

		Scanner sg = new Scanner(groundFile);
		Scanner sb = new Scanner(buildingFile);
		Scanner sm = new Scanner(musicFile);

		// set delimiter for each scanner
		sg.useDelimiter(", ");
		sb.useDelimiter(", ");
		sm.useDelimiter(", ");

		// The three scanners advance in lockstep, but only the ground file ends the loop. The
		// building and music files need at least as many entries.
		while (sg.hasNext()) {
			try {
				groundLayer[temp] = sg.nextShort();
				buildingLayer[temp] = sb.nextShort();
				// Same 5000 offset as the split loader: a stored 5003 becomes 3.
				musicLayer[temp] = (byte) (sm.nextShort() - 5000);
			} catch (InputMismatchException e) {
				// On a non-numeric token all three files skip to their next line. temp still
				// advances, so that cell keeps its previous value.
				sg.nextLine();
				sb.nextLine();
				sm.nextLine();
			}
			temp++;
		}

		sg.close();
		sb.close();
		sm.close();

		LoggerWrite("d", "GameActivity",
				"  Done running scanMapFilesTotal: count=" + temp);

	}

	public static void scanMapFileSplitFilesShort(String mapFileName,
			short[] layerMap, int screenMapXChecker, int screenMapYChecker) {
		String line;
		String[] lineSplit;
		int count = 0;

		Scanner s = null;

		Activity activity = MyCommandReceiver.GetActiveActivity();

		LoggerWrite(
				"d",
				"GameActivity",
				"  Running scanMapFileSplitFilesShort on: "
						+ activity.getExternalFilesDir(null)
						+ "/MelveZo/" + mapFileName);

		try {
			s = new Scanner(new File(
					MyCommandReceiver.GetActiveActivity().getExternalFilesDir(
							null) + "/MelveZo/" + mapFileName));
		} catch (FileNotFoundException e) {
			// fall back to the out-of-bounds map part
			if (mapFileName.contains("Ground")) {
				try {
					s = new Scanner(
							new File(MyCommandReceiver.GetActiveActivity()
									.getExternalFilesDir(null)
									+ "/MelveZo/res/images/tiles/Map_Ground_oob.json"));
				} catch (FileNotFoundException e1) {
				}
			} else if (mapFileName.contains("Building")) {
				try {
					s = new Scanner(
							new File(MyCommandReceiver.GetActiveActivity()
									.getExternalFilesDir(null)
									+ "/MelveZo/res/images/tiles/Map_Building_oob.json"));
				} catch (FileNotFoundException e1) {
				}
			}
		}

		// Start index of this 45x45 block in the full row-major layer. Example: mapWidth 900, x 2,
		// y 1 gives 90 + 45*900 = 40590.
		count = (screenMapXChecker * 45)
				+ ((screenMapYChecker * 45) * mapWidth);

		while (s.hasNextLine()) {
			line = s.nextLine();
			lineSplit = line.split(",");

			for (int i = 0; i < lineSplit.length; i++) {
				layerMap[count] = Short.parseShort(lineSplit[i]);
				count++;
			}

			// Moves back to the block's left column one map row down. This assumes every line
			// holds exactly 45 values. Example: 40590 + 45 - 45 + 900 = 41490.
			count = count - 45 + mapWidth;
		}

		s.close();
		LoggerWrite("d", "GameActivity", "  Done!");
	}

	public static void scanMapFileSplitFilesByte(String mapFileName,
			byte[] layerMap, int screenMapXChecker, int screenMapYChecker) {
		String line;
		String[] lineSplit;
		int count = 0;

		Scanner s = null;

		Activity activity = MyCommandReceiver.GetActiveActivity();

		LoggerWrite(
				"d",
				"GameActivity",
				"  Running scanMapFileSplitFilesByte on: "
						+ activity.getExternalFilesDir(null)
						+ "/MelveZo/" + mapFileName);

		try {
			s = new Scanner(new File(
					MyCommandReceiver.GetActiveActivity().getExternalFilesDir(
							null) + "/MelveZo/" + mapFileName));
		} catch (FileNotFoundException e) {
			// fall back to the out-of-bounds map part
			if (mapFileName.contains("Music")) {
				try {
					s = new Scanner(
							new File(MyCommandReceiver.GetActiveActivity()
									.getExternalFilesDir(null)
									+ "/MelveZo/res/images/tiles/Map_Music_oob.json"));
				} catch (FileNotFoundException e1) {
				}
			}
		}

		// Same block indexing as the short loader: first cell is x*45 plus y*45 full map rows.
		count = (screenMapXChecker * 45)
				+ ((screenMapYChecker * 45) * mapWidth);

		while (s.hasNextLine()) {
			line = s.nextLine();
			lineSplit = line.split(",");

			for (int i = 0; i < lineSplit.length; i++) {
				// Music values are stored offset by 5000, so 5003 becomes 3. Results outside
				// 4872..5127 wrap under the byte cast.
				layerMap[count] = (byte) (Short.parseShort(lineSplit[i]) - 5000);
				count++;
			}

			// Back to the block's left column on the next map row. Each line is assumed to hold 45
			// values.
			count = count - 45 + mapWidth;
		}

		s.close();
		LoggerWrite("d", "GameActivity", "  Done!");
	}

	public static void checkTargetPreventionAndCastSpell(int spellIndex,
			String selectedTarget) {
		// "A" marks an attack and "B" a buff; any other value casts nothing.
		if (lastUseSpellAttackOrBuff.equals("A")) {
			if (MapImageView.mobHashTable.containsKey(selectedTarget)) {
				// Mobs are always valid attack targets.
				new SendToServerAsyncTask().execute("castSpell" + "|"
						+ spellIndex + "|" + selectedTarget);
			} else if (MapImageView.npcHashTable.containsKey(selectedTarget)) {
				boolean prevent = true;
				try {
					// Defaults to preventing, and a failed preference read also leaves it
					// preventing.
					prevent = MyCommandReceiver
							.GetSharedPreferences()
							.getBoolean(
									MyCommandReceiver
											.GetStringById(R.string.pref_gameplay_prevent_npc_targeting_key),
									true);
				} catch (Exception e) {

				}
				if (!prevent) {
					new SendToServerAsyncTask().execute("castSpell" + "|"
							+ spellIndex + "|" + selectedTarget);
				} else {
					ShowLongToast(MyCommandReceiver
							.GetStringById(R.string.myclient_npc_targeting_prevention_on));
				}

			} else if (!MapImageView.playersHashTable.isEmpty()) {
				boolean prevent = true;
				try {
					prevent = MyCommandReceiver
							.GetSharedPreferences()
							.getBoolean(
									MyCommandReceiver
											.GetStringById(R.string.pref_gameplay_prevent_player_targeting_key),
									true);
				} catch (Exception e) {

				}
				Iterator<Entry<String, String>> it = MapImageView.playersHashTable
						.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<String, String> pair = it.next();
					String playerId = pair.getKey();

					String[] data = pair.getValue().split("\\|");
					// The first '|'-separated field of each player entry is compared with the
					// target, not the map key.
					if (selectedTarget.equals(data[0])) {
						if (!prevent) {
							new SendToServerAsyncTask().execute("castSpell"
									+ "|" + spellIndex + "|" + selectedTarget);
							return;
						}
						ShowLongToast(MyCommandReceiver
								.GetStringById(R.string.myclient_player_targeting_prevention_on));
					}
				}
				return;
			}
		} else if (lastUseSpellAttackOrBuff.equals("B")) {
			// Buffs skip every targeting check.
			new SendToServerAsyncTask().execute("castSpell" + "|" + spellIndex
					+ "|" + selectedTarget);
		}
	}

	public static void playSoundOrMusic(final String shortFilename,
			final String filetype, double volumeModifier) {
		String filename = "";

		if (filetype.equals("SFX")) {
			filename = "res/sounds/sfx/" + shortFilename;
		} else if (filetype.equals("MUSIC")) {
			// Never stops music while the update activity is in front. Elsewhere it stops only
			// when a different file is requested.
			if (MyCommandReceiver.GetActiveActivity() != MyCommandReceiver.activity_update) {
				if (mp3MUSICPlayer != null && mp3MUSICPlayer.isPlaying()
						&& !currentPlayingMusicFilename.equals(shortFilename)) {
					mp3MUSICPlayer.stop();
				}

			}
			filename = "res/sounds/music/" + shortFilename;

		}

		float logVolume = 1;

		if (filetype.equals("SFX")) {
			int sfxVolume = 100;

			sfxVolume = (int) (MyCommandReceiver.GetSharedPreferences().getInt(MyCommandReceiver.GetStringById(R.string.pref_general_sfx_volume_key), 100) * volumeModifier);
			// map the linear preference onto a logarithmic volume curve
			logVolume = (float) (1 - (Math.log(100 - sfxVolume) / Math
					.log(100)));

			LoggerWrite("v", "GameActivity", "sfxVolume: " + logVolume);
		} else if (filetype.equals("MUSIC")) {
			int musicVolume = 100;

			musicVolume = MyCommandReceiver.GetSharedPreferences().getInt(MyCommandReceiver.GetStringById(R.string.pref_general_music_volume_key), 100);

			logVolume = (float) (1 - (Math.log(100 - musicVolume) / Math
					.log(100)));

			LoggerWrite("v", "GameActivity", "musicVolume: " + logVolume);
		}

		if (MyCommandReceiver.GetActiveActivity() == null) {
			return;
		}

		try {
			Uri uri = Uri.fromFile(new File(
					MyCommandReceiver.GetActiveActivity().getExternalFilesDir(
							null) + "/MelveZo/" + filename));

			if (filetype.equals("SFX")) {
				int soundPoolID = 0;
				// first use of a sound: cache it in the pool and play it once through a MediaPlayer
				if (!soundPoolIds
						.containsKey(MyCommandReceiver.GetActiveActivity()
								.getExternalFilesDir(null)
								+ "/MelveZo/" + filename)) {
					// SoundPool.load returns before the sample is decoded, so the pool id is only
					// played from the second request for this file on.
					soundPoolID = soundPool
							.load(MyCommandReceiver.GetActiveActivity()
									.getExternalFilesDir(null)
									+ "/MelveZo/" + filename, 1);
					soundPoolIds.put((MyCommandReceiver.GetActiveActivity()
							.getExternalFilesDir(null) + "/MelveZo/" + filename), soundPoolID);

					mp3SFXPlayer = new MediaPlayer();
					mp3SFXPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mp3SFXPlayer.setVolume(logVolume, logVolume);
					mp3SFXPlayer.setDataSource(
							MyCommandReceiver.GetActiveActivity(), uri);

					new Thread(new Runnable() {
						public void run() {
							try {
								mp3SFXPlayer
										.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

											@Override
											public void onPrepared(
													MediaPlayer mp) {
												mp3SFXPlayer.start();

											}
										});

								mp3SFXPlayer.prepare();

							} catch (Exception exception) {
								LoggerWrite("e", "GameActivity",
										"Sound(sfx) playing issue"
												+ exception.toString());
							}

						}

					}).start();
				} else {

					// Priority 0, no repeat and normal rate. The key must be the same full path
					// used when loading.
					soundPool
							.play(soundPoolIds
									.get(MyCommandReceiver
											.GetActiveActivity()
											.getExternalFilesDir(null)
											+ "/MelveZo/" + filename),
									logVolume, logVolume, 0, 0, 1f);
				}
			} else if (filetype.equals("MUSIC")) {
				// A new player is built only for a different track or when nothing is playing, so
				// repeated requests for the current track leave it running.
				if (!currentPlayingMusicFilename.equals(shortFilename)
						|| !mp3MUSICPlayer.isPlaying()) {
					mp3MUSICPlayer = new MediaPlayer();
					mp3MUSICPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mp3MUSICPlayer.setVolume(logVolume, logVolume);
					mp3MUSICPlayer.setDataSource(
							MyCommandReceiver.GetActiveActivity(), uri);
				}
			}
		} catch (Exception exception) {
			LoggerWrite("e", "GameActivity", "Sound file issue"
					+ exception.toString());
		}

		if (filetype.equals("MUSIC")) {
			if (!currentPlayingMusicFilename.equals(shortFilename)
					|| !mp3MUSICPlayer.isPlaying()) {
				new Thread(new Runnable() {

					public void run() {
						try {
							mp3MUSICPlayer
									.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
										@Override
										public void onPrepared(MediaPlayer mp) {
											// Set only once preparation succeeds, so this names
											// the track actually started, not merely the one
											// requested.
											currentPlayingMusicFilename = shortFilename;

											mp3MUSICPlayer.start();
										}
									});

							mp3MUSICPlayer.prepare();
							mp3MUSICPlayer.setLooping(true);

						} catch (Exception exception) {
							LoggerWrite("e", "GameActivity",
									"Sound(music) playing issue"
											+ exception.toString());
						}

					}

				}).start();
			}
		}

	}

	public static boolean isPointerOnNorth(MotionEvent event) {
		boolean result = false;
		// Width is used for both axes, so the holder is assumed square.
		int regionSide = gameui.findViewById(R.id.gameui_nsew_button_holder)
				.getWidth();
		// The region is split into a 3x3 grid. Example: width 300 gives cells of 100, so North is
		// x 100..200 with y at most 100. Bounds are inclusive, so a point on a grid line matches
		// two directions, and the centre cell matches none.
		int quarter = regionSide / 3;
		if (event.getX() >= (quarter)
				&& event.getX() <= ((quarter) + (quarter))
				&& event.getY() <= quarter) {
			result = true;
		}

		return result;
	}

	public static boolean isPointerOnNorthWest(MotionEvent event) {
		boolean result = false;
		int regionSide = gameui.findViewById(R.id.gameui_nsew_button_holder)
				.getWidth();
		int quarter = regionSide / 3;
		if (event.getX() >= 0 && event.getX() <= quarter
				&& event.getY() <= quarter) {
			result = true;
		}

		return result;
	}

	public static boolean isPointerOnWest(MotionEvent event) {
		boolean result = false;
		int regionSide = gameui.findViewById(R.id.gameui_nsew_button_holder)
				.getWidth();
		int quarter = regionSide / 3;
		if (event.getX() <= quarter && event.getY() >= quarter
				&& event.getY() <= ((quarter) + (quarter))) {
			result = true;
		}

		return result;
	}

	public static boolean isPointerOnSouthWest(MotionEvent event) {
		boolean result = false;
		int regionSide = gameui.findViewById(R.id.gameui_nsew_button_holder)
				.getWidth();
		int quarter = regionSide / 3;
		if (event.getX() <= quarter && event.getY() >= ((quarter) + (quarter))) {
			result = true;
		}

		return result;
	}

	public static boolean isPointerOnSouth(MotionEvent event) {
		boolean result = false;
		int regionSide = gameui.findViewById(R.id.gameui_nsew_button_holder)
				.getWidth();
		int quarter = regionSide / 3;
		if (event.getX() >= quarter
				&& event.getX() <= ((quarter) + (quarter))
				&& event.getY() >= ((quarter) + (quarter))) {
			result = true;
		}

		return result;
	}

	public static boolean isPointerOnSouthEast(MotionEvent event) {
		boolean result = false;
		int regionSide = gameui.findViewById(R.id.gameui_nsew_button_holder)
				.getWidth();
		int quarter = regionSide / 3;
		if (event.getX() >= ((quarter) + (quarter))
				&& event.getY() >= ((quarter) + (quarter))) {
			result = true;
		}

		return result;
	}

	public static boolean isPointerOnEast(MotionEvent event) {
		boolean result = false;
		int regionSide = gameui.findViewById(R.id.gameui_nsew_button_holder)
				.getWidth();
		int quarter = regionSide / 3;
		if (event.getX() >= ((quarter) + (quarter))
				&& event.getY() >= quarter
				&& event.getY() <= ((quarter) + (quarter))) {
			result = true;
		}

		return result;
	}

	public static boolean isPointerOnNorthEast(MotionEvent event) {
		boolean result = false;
		int regionSide = gameui.findViewById(R.id.gameui_nsew_button_holder)
				.getWidth();
		int quarter = regionSide / 3;
		if (event.getX() >= ((quarter) + (quarter)) && event.getY() <= quarter) {
			result = true;
		}

		return result;
	}

	public static int getRequirementMetColor(String typeValue,
			String elementValue) {
		int output = R.color.THEME_LIGHT_TEXT;
		// "?" means unknown and keeps the neutral colour.
		if (!elementValue.equals("?")) {
			int type = 0;
			int element = 100;
			// If typeValue fails to parse, element stays 100 against type 0 and shows as not met.
			try {
				type = Integer.parseInt(typeValue);
				element = Integer.parseInt(elementValue);
			} catch (NumberFormatException e) {
				LoggerWrite("e", "GameActivity",
						"getRequirementMetColor: (" + typeValue + ")("
								+ elementValue + ")" + e.toString());
			}

			// The requirement is met when the required value is at most the player's value.
			if (element > type) {
				output = R.color.THEME_BAD_COLOR_TEXT;
			} else {
				output = R.color.THEME_GOOD_COLOR_TEXT;
			}
		}

		return output;

	}

	public static int getSkillRequirementMetColor(String skill, String elementValue) {
		int output = R.color.THEME_LIGHT_TEXT;
		if (!elementValue.equals("?")) {
			
			if (skill.equals("None"))
			{
				return output;
			}
			
			Integer type = null;
			
			for (int i=0; i < SkillsPanel.skillsLength; i++)
			{
				if (skill.equals(SkillsPanel.skillsHolderName.get(i)))
				{
					// The effective skill is the base level plus the bonus.
					type = SkillsPanel.skillsHolderLevel.get(i) + SkillsPanel.skillsHolderLevelBonus.get(i);
					break;
				}
			}
			int integerType = 0;
			int element = 100;
			try {
				// an unknown skill gives "null" here and counts as not met
				integerType = Integer.parseInt(String.valueOf(type));
				element = Integer.parseInt(elementValue);
			} catch (NumberFormatException e) {
				LoggerWrite("e", "GameActivity",
						"getSkillRequirementMetColor: (" + skill + ")("
								+ elementValue + ")" + e.toString());
				output = R.color.THEME_BAD_COLOR_TEXT;
				return output;
			}

			if (element > integerType) {
				output = R.color.THEME_BAD_COLOR_TEXT;
			} else {
				output = R.color.THEME_GOOD_COLOR_TEXT;
			}
		}

		return output;

	}

	public static int getBuffPresentColor(String typeValue) {
		int output = R.color.THEME_LIGHT_TEXT;

		// Only these exact zero or unknown forms are neutral. Any other text, such as "0.00",
		// shows as present.
		if (typeValue.equals("0") || typeValue.equals("0.0")
				|| typeValue.equals("+0.0") || typeValue.equals("None")
				|| typeValue.equals("?")) {
			output = R.color.THEME_LIGHT_TEXT;
		} else {
			output = R.color.THEME_GOOD_COLOR_TEXT;
		}

		return output;

	}

	public static int getLootedWAColor(String typeValue) {
		int output = R.color.THEME_LIGHT_TEXT;

		// Only the exact value "no" is neutral; anything else shows the bad colour.
		if (typeValue.equals("no")) {
			output = R.color.THEME_LIGHT_TEXT;
		} else {
			output = R.color.THEME_BAD_COLOR_TEXT;
		}

		return output;

	}

	public static int getPlusColor(String plusValue) {
		int output = R.color.THEME_LIGHTER_BACKGROUND;

		if (plusValue.equals("0")) {
			output = R.color.THEME_LIGHTER_BACKGROUND;
		} else if (plusValue.equals("1")) {
			output = R.color.THEME_PLUS_ONE_TEXT;
		} else if (plusValue.equals("2")) {
			output = R.color.THEME_PLUS_TWO_TEXT;
		} else if (plusValue.equals("3")) {
			output = R.color.THEME_PLUS_THREE_TEXT;
		} else if (plusValue.equals("4")) {
			output = R.color.THEME_PLUS_FOUR_TEXT;
		} else {
			// Values other than 1..4 share the plain background with 0.
			output = R.color.THEME_LIGHTER_BACKGROUND;
		}

		return output;

	}

	/**
	 * Get the drawable for an item's plus value; a green border takes
	 * precedence over a red one.
	 */
	public static int getPlusResource(String plusValue, boolean colorRed, boolean colorGreen) {
		int output = R.drawable.bordered_stuff;

		// An empty value is treated as plus 0.
		if (plusValue.equals("0") || plusValue.equals("")) {
			if (colorGreen)
				output = R.drawable.bordered_stuff_green_border;
			else if (colorRed)
				output = R.drawable.bordered_stuff_red_border;
			else
				output = R.drawable.bordered_stuff;
		} else if (plusValue.equals("1")) {
			if (colorGreen)
				output = R.drawable.bordered_plus_one_green_border;
			else if (colorRed)
				output = R.drawable.bordered_plus_one_red_border;
			else
				output = R.drawable.bordered_plus_one;
		} else if (plusValue.equals("2")) {
			if (colorGreen)
				output = R.drawable.bordered_plus_two_green_border;
			else if (colorRed)
				output = R.drawable.bordered_plus_two_red_border;
			else
				output = R.drawable.bordered_plus_two;
		} else if (plusValue.equals("3")) {
			if (colorGreen)
				output = R.drawable.bordered_plus_three_green_border;
			else if (colorRed)
				output = R.drawable.bordered_plus_three_red_border;
			else
				output = R.drawable.bordered_plus_three;
		} else if (plusValue.equals("4")) {
			if (colorGreen)
				output = R.drawable.bordered_plus_four_green_border;
			else if (colorRed)
				output = R.drawable.bordered_plus_four_red_border;
			else
				output = R.drawable.bordered_plus_four;
		} else {
			// Values other than 0..4 get the plain border and ignore both colour flags.
			output = R.drawable.bordered_stuff;
		}

		return output;

	}

}
