package com.melvezo.melvezo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.melvezo.graphics.MapImageView;
import com.melvezo.graphics.ScreenUtils;
import com.melvezo.windows.CharacterPanel;
import com.melvezo.windows.ChatPanel;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

public class MyCommandReceiver implements Runnable{
	/**
	 * Per-row start and end map indices for the next chunk load. They are cleared and refilled on
	 * each load.
	 */
	private ArrayList<Integer> leftChunkSides = new ArrayList<Integer>();
	private ArrayList<Integer> rightChunkSides = new ArrayList<Integer>();
	private String characterName;
	
	/** Adds a message to the chat queue (max 50) and re-renders the last chat lines on the game UI. */
	public static void addToChatListQueue(final SpannableStringBuilder message){
		// Caps the queue at 50 by dropping the oldest message before the new one is added.
		if (ChatPanel.chatListQueue.size() >= 50){
			ChatPanel.chatListQueue.poll();
		}
		
		ChatPanel.chatListQueue.add(message);
		
		GetActiveActivity().runOnUiThread(new Runnable(){
			@Override
			public void run(){
				if (ChatPanel.isViewVisible){
					GameActivity.chatPanel.RepaintChat();
				}
				
				if (GameActivity.gameui != null){
					TextView chat = (TextView)GameActivity.gameui.findViewById(R.id.gameui_chat_textview);
					
					chat.setText("");
					// This default of 6 has to match the one used in checkChatListDisplaySize, or
					// the shown text and the view height disagree.
					int lines = GetSharedPreferences().getInt(GetStringById(R.string.pref_userinterface_chat_lines_amount_key), 6);
					
					int i = 0;
					if(ChatPanel.chatListQueue.size() >= lines){
						for (; i < lines; i++){
							if(i != 0)
								chat.append("\n");
							chat.append(ChatPanel.chatListQueue.get(ChatPanel.chatListQueue.size()-lines+i));
						}
					}else{
						for(Iterator<SpannableStringBuilder> it = ChatPanel.chatListQueue.iterator(); it.hasNext() ;i++){
							if(i != 0)
								chat.append("\n");
							chat.append(it.next());
						}
					}
				}
			}
		});
	}
	
	/** Colors a chat message by its type, bolds its first characters and queues it for display. */
	public void addToChatList(final String type, final int characterNameLength, final String message){
		// Only "game" messages are ever dropped here, and only while grey-message filtering is on;
		// every other type always goes through.
		if(type.equals("game") && (!type.equals("game") || GameActivity.IsFilteringGreyMessages())){
			return;
		}
		
		checkChatListDisplaySize();
		
		if (GameActivity.gameui != null){
			GetActiveActivity().runOnUiThread(new Runnable(){
				@Override
				public void run(){
					SpannableStringBuilder str = new SpannableStringBuilder("");
					str.append(message);

					if(type.equals("general")){
						if(message.startsWith(GameActivity.characterName)){
							str.setSpan(new ForegroundColorSpan(GetColorById(R.color.THEME_CHAT_GENERAL_SELF)),0 , message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}else{
							str.setSpan(new ForegroundColorSpan(GetColorById(R.color.THEME_CHAT_GENERAL)),0 , message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
					else if(type.equals("whisper")){
						if(message.startsWith(GameActivity.characterName)){
							str.setSpan(new ForegroundColorSpan(GetColorById(R.color.THEME_CHAT_WHISPER_SELF)),0 , message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}else{
							str.setSpan(new ForegroundColorSpan(GetColorById(R.color.THEME_CHAT_WHISPER)),0 , message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
					else if(type.equals("guild")){
						if(message.startsWith(GameActivity.characterName)){
							str.setSpan(new ForegroundColorSpan(GetColorById(R.color.THEME_CHAT_GUILD_SELF)),0 , message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}else{
							str.setSpan(new ForegroundColorSpan(GetColorById(R.color.THEME_CHAT_GUILD)),0 , message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
					else if(type.equals("global")){
						// The length check keeps both substring calls in range. Messages beginning
						// "DEV " or "GM " get the server color even when sent by this character.
						if(message.length() > 4 && (message.substring(0, 4).equals("DEV ") || message.substring(0, 3).equals("GM "))){
							str.setSpan(new ForegroundColorSpan(GetColorById(R.color.THEME_CHAT_SERVER)),0 , message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}else if(message.startsWith(GameActivity.characterName)){
							str.setSpan(new ForegroundColorSpan(GetColorById(R.color.THEME_CHAT_GLOBAL_SELF)),0 , message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}else{
							str.setSpan(new ForegroundColorSpan(GetColorById(R.color.THEME_CHAT_GLOBAL)),0 , message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
					else if(type.equals("game")){
						str.setSpan(new ForegroundColorSpan(GetColorById(R.color.THEME_CHAT_GAME)),0 , message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					else if(type.equals("server")){
						str.setSpan(new ForegroundColorSpan(GetColorById(R.color.THEME_CHAT_SERVER)),0 , message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					else if(type.equals("mail")){
						str.setSpan(new ForegroundColorSpan(GetColorById(R.color.THEME_CHAT_MAIL)),0 , message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					else if(type.equals("quests")){
						str.setSpan(new ForegroundColorSpan(GetColorById(R.color.THEME_CHAT_QUESTS)),0 , message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					
					// Bolds the first characterNameLength characters. The value must not exceed
					// the message length, or setSpan throws.
					str.setSpan(new StyleSpan(Typeface.BOLD),0 , characterNameLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					addToChatListQueue(str);
				}
			});
		}
	}
	
	/** Applies the preferred number of chat lines and chat font size to the game UI chat view. */
	public void checkChatListDisplaySize(){
		if (GameActivity.gameui != null){
			GetActiveActivity().runOnUiThread(new Runnable(){
				@Override
				public void run(){
					TextView chat = (TextView)GameActivity.gameui.findViewById(R.id.gameui_chat_textview);
					chat.setLines(GetSharedPreferences().getInt(GetStringById(R.string.pref_userinterface_chat_lines_amount_key), 6));
					chat.setTextSize(GetSharedPreferences().getInt(GetStringById(R.string.pref_userinterface_chat_font_size_key), 9));
				}
			});
		}
	}
	
	/** Removes every view except the map, lighting and game UI views, then re-adds the image view pool and the text overlay. */
	public static void clearAndReaddViewsToMapImageView(){
		if(GameActivity.gameActivityRelativeLayout != null){
			GetActiveActivity().runOnUiThread(new Runnable(){
				@Override
				public void run(){
					int leadActivityChildCount = GameActivity.gameActivityRelativeLayout.getChildCount();
					
					// Removing a child shifts the later children down one index, so a single pass
					// can skip the view right after a removed one; the outer loop repeats until
					// only the three kept views remain.
					while (leadActivityChildCount > 3){
						for (int activityChildElement = 0; activityChildElement < GameActivity.gameActivityRelativeLayout.getChildCount(); activityChildElement++){
							View activityChild = GameActivity.gameActivityRelativeLayout.getChildAt(activityChildElement);
							if (activityChild.getTag(R.id.TAG_ID).equals("mapImageView")){
							}else if(activityChild.getTag(R.id.TAG_ID).equals("gamePanelLightingImageImageView")){
							}else if(activityChild.getTag(R.id.TAG_ID).equals("gameui")){
							}else{
								GameActivity.gameActivityRelativeLayout.removeViewAt(activityChildElement);
							}
						}
						leadActivityChildCount = GameActivity.gameActivityRelativeLayout.getChildCount();
					}
					
					// Any exception from rebuilding the pool is ignored, so the pool views and the
					// overlay below are still re-added.
					try{
						GameActivity.mapImageView.clearAndRedoImageViewPool();
					}catch(Exception e){
						
					}
					
					for (ImageView iv : MapImageView.tmpImageViewPool){
						// Adds only the pool views not already in this layout, so a view is never
						// added twice to the same parent.
						if(iv.getParent() != GameActivity.gameActivityRelativeLayout){
							GameActivity.gameActivityRelativeLayout.addView(iv);
						}
					}
					
					// The overlay is sized to the visible tile grid, e.g. 15 x 9 tiles at 32 dp
					// each gives 480 x 288. It is added after the pool views so it draws above
					// them.
					RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams
							(GameActivity.xTiles*MapImageView.dpTileSize, 
							GameActivity.yTiles*MapImageView.dpTileSize);
					rp.addRule(RelativeLayout.CENTER_IN_PARENT);
					GameActivity.gameActivityRelativeLayout.addView(GameActivity.gamePanelTextOverlayImageView, rp);
					
					MapImageView.invalidateRecursiveMapAndObjects(GameActivity.gameActivityRelativeLayout);
				}
			});
		}
	}
	
	/**
	 * Expects "carried/capacity". Ratios below 0.5 are light, below 0.7 medium, below 0.95 heavy,
	 * otherwise overburdened. Example: "35/50" is 0.7, so heavy.
	 */
	private void updateWeightValues(final String weight){
		GameActivity.characterWeight = weight;
		
		final String[] weightCharoffs = GameActivity.characterWeight.split("/");
		final int weightCharoffLower = Integer.parseInt(weightCharoffs[0]);
		final int weightCharoffUpper = Integer.parseInt(weightCharoffs[1]);
		final double weightCharoffLowerDbl = Double.parseDouble(String.valueOf(weightCharoffLower));
		final double weightCharoffUpperDbl = Double.parseDouble(String.valueOf(weightCharoffUpper));
		
		if(CharacterPanel.isViewVisible){
			GetActiveActivity().runOnUiThread(new Runnable(){
				@Override
				public void run(){
					final TextView gameCharacterWeightValue = ((TextView)CharacterPanel.characterView.findViewById(R.id.game_character_weight_value));
					gameCharacterWeightValue.setText(weightCharoffLower+"/"+weightCharoffUpper);

					if (weightCharoffLowerDbl/weightCharoffUpperDbl < .5){
						gameCharacterWeightValue.setTextColor(GetColorById(R.color.THEME_WEIGHT_LIGHT_TEXT));
					}
					else if (weightCharoffLowerDbl/weightCharoffUpperDbl < .7){
						gameCharacterWeightValue.setTextColor(GetColorById(R.color.THEME_WEIGHT_MEDIUM_TEXT));
					}
					else if (weightCharoffLowerDbl/weightCharoffUpperDbl < .95){
						gameCharacterWeightValue.setTextColor(GetColorById(R.color.THEME_WEIGHT_HEAVY_TEXT));
					}
					else if (weightCharoffLowerDbl/weightCharoffUpperDbl >= .95){
						gameCharacterWeightValue.setTextColor(GetColorById(R.color.THEME_WEIGHT_OVERBURDENED_TEXT));
					}
				}});
		}
		
		final ImageView gameui_weight_indicator = ((ImageView)GameActivity.gameui.findViewById(R.id.gameui_weight_indicator));
		
		if(GetSharedPreferences().getBoolean(GetStringById(R.string.pref_userinterface_paint_weight_indicator_key), true)){
			GetActiveActivity().runOnUiThread(new Runnable(){
				@Override
				public void run(){
					if (weightCharoffLowerDbl/weightCharoffUpperDbl < .5){
						gameui_weight_indicator.setVisibility(View.GONE);
					}
					else if (weightCharoffLowerDbl/weightCharoffUpperDbl < .7){
						gameui_weight_indicator.setVisibility(View.VISIBLE);
						gameui_weight_indicator.setImageDrawable(GetDrawableById(R.drawable.ic_game_weight_medium));
					}
					else if (weightCharoffLowerDbl/weightCharoffUpperDbl < .95){
						gameui_weight_indicator.setVisibility(View.VISIBLE);
						gameui_weight_indicator.setImageDrawable(GetDrawableById(R.drawable.ic_game_weight_heavy));
					}
					else if (weightCharoffLowerDbl/weightCharoffUpperDbl >= .95){
						gameui_weight_indicator.setVisibility(View.VISIBLE);
						gameui_weight_indicator.setImageDrawable(GetDrawableById(R.drawable.ic_game_weight_overburdened));
					}
				}
			});
		}else{
			gameui_weight_indicator.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Expects "current,max", e.g. "80,120".
	 */
	private void updateHealthValues(final String healthValuesByComma){
		GameActivity.characterHealth = healthValuesByComma;
		final String[] healthSplit = GameActivity.characterHealth.split(",");
		
		if (GameActivity.gameui != null){
			GetActiveActivity().runOnUiThread(new Runnable(){
				@Override
				public void run(){
					final TextView tv = (TextView)GameActivity.gameui.findViewById(R.id.gameui_health_textview);
					tv.setText(healthSplit[0]+"/"+healthSplit[1]);
					
					final ProgressBar pb = (ProgressBar)GameActivity.gameui.findViewById(R.id.gameui_health_progressbar);
					// Max is set before progress because setProgress clamps to the current max,
					// which may still be the old, smaller one.
					pb.setMax(Integer.parseInt(healthSplit[1]));
					pb.setProgress(Integer.parseInt(healthSplit[0]));
				}});
		}
		
		if (CharacterPanel.isViewVisible){
			GetActiveActivity().runOnUiThread(new Runnable(){
				@Override
				public void run(){
					final TextView gameCharacterHealthValue = ((TextView)CharacterPanel.characterView.findViewById(R.id.game_character_health_value));
					// Re-splits the shared field when the runnable runs, so the panel shows the
					// latest value rather than the one passed in.
					final String[] healthSplit = GameActivity.characterHealth.split(",");
					gameCharacterHealthValue.setText(healthSplit[0]+"/"+healthSplit[1]);
				}});
		}
	}
	
	private void updateManaValues(final String manaValuesByComma){
		GameActivity.characterMana = manaValuesByComma;
		final String[] manaSplit = GameActivity.characterMana.split(",");
		
		if (GameActivity.gameui != null){
			GetActiveActivity().runOnUiThread(new Runnable(){
				@Override
				public void run(){
					final TextView tv = (TextView)GameActivity.gameui.findViewById(R.id.gameui_mana_textview);
					tv.setText(manaSplit[0]+"/"+manaSplit[1]);
				
					final ProgressBar pb = (ProgressBar)GameActivity.gameui.findViewById(R.id.gameui_mana_progressbar);
					pb.setMax(Integer.parseInt(manaSplit[1]));
					pb.setProgress(Integer.parseInt(manaSplit[0]));
				}});
		}
		if (CharacterPanel.isViewVisible){
			GetActiveActivity().runOnUiThread(new Runnable(){
				@Override
				public void run(){
					final TextView gameCharacterManaValue = ((TextView)CharacterPanel.characterView.findViewById(R.id.game_character_mana_value));
					final String[] manaSplit = GameActivity.characterMana.split(",");
					gameCharacterManaValue.setText(manaSplit[0]+"/"+manaSplit[1]);
				}});
		}
	}
	
	/**
	 * Example: 90061 gives "1d, 1h, 1m, 1s". Leading zero units are left out, but once a larger
	 * unit is shown the smaller ones follow even when zero: 3600 gives "1h, 0m, 0s". Zero or
	 * negative input returns "".
	 */
	public static String formatIntoDDHHMMSS(long secs) 
	{
	    long remainder = secs % 86400;

	    long days = secs / 86400;
	    long hours = (remainder) / 3600;
	    long minutes = (remainder % 3600) / 60;
	    long seconds = (remainder % 3600) % 60;

	    String str = 
	    		 (days > 0 ? (days + "d, "): "")
	    		+(hours > 0 || days > 0 ? (hours + "h, "): "")
	    		+(minutes > 0 || hours > 0 || days > 0 ? (minutes + "m, "): "")
	    		+(seconds > 0 || minutes > 0 || hours > 0 || days > 0 ? (seconds + "s") : "");

	    return str;
	}
	
	/** When the character has moved more than half the screen width or height away from the chunk center,
	 * reloads a chunk of three times the screen size around the character on a worker thread. */
	public void checkIfWithinAndPossiblyReloadChunkMap(){
		if (!GameActivity.useChunks){
			return;
		}

		// Integer division halves the tile counts, e.g. xTiles 15 reloads once the character is
		// more than 7 tiles from the chunk center.
		boolean outsideWidthSides = Math.abs(GameActivity.characterX - (GameActivity.chunkX)) > GameActivity.xTiles/2 ? true: false;
		boolean outsideHeightSides = (Math.abs(GameActivity.characterY - (GameActivity.chunkY)) <= (GameActivity.yTiles/2)) ? false: true; 

		// Only one load runs at a time; the worker field is cleared in the finally block so the
		// next move can start a new one.
		if ((outsideWidthSides || outsideHeightSides) && GameActivity.worker == null && GameActivity.firstMapFilesChunkScanComplete){
			Runnable r = new Runnable(){
				@Override
				public void run(){
					long startTime = System.nanoTime();
					GameActivity.LoggerWrite("d", "MyCommandReceiver", "FillMapChunk MCRBuffer started.");
					
					// The chunk is three screens wide and tall, e.g. 15 x 9 tiles gives 45 x 27.
					// The product must fit in a short.
					GameActivity.chunkWidth = (short) (GameActivity.xTiles * 3);
					GameActivity.chunkHeight = (short) (GameActivity.yTiles * 3);
					
					try {
						//backup
						short tempCharX = GameActivity.characterX;
						short tempCharY = GameActivity.characterY;
						
						//Start location
						int startLocation = GameActivity.characterX - (GameActivity.chunkWidth/2) + ((GameActivity.characterY - (GameActivity.chunkHeight/2)) * GameActivity.mapWidth);
						int endLocation = startLocation + GameActivity.chunkWidth - 1;
						
						leftChunkSides.clear();
		    			rightChunkSides.clear();
		    			
						// One start index and one end index per chunk row, each row mapWidth
						// further on.
						for (int each = 0; each < GameActivity.chunkHeight; each++){	
							leftChunkSides.add((GameActivity.mapWidth*each)+startLocation);
							rightChunkSides.add((GameActivity.mapWidth*each)+endLocation);
						}
						
						try{
							Object[] chunks = GameActivity.scanMapFilesChunk(leftChunkSides, rightChunkSides);
							
							//ground, building and music layers
							GameActivity.groundLayer = (short[])chunks[0];
							GameActivity.buildingLayer = (short[])chunks[1];
							GameActivity.musicLayer = (byte[])chunks[2];
							
							//new chunk center
							GameActivity.chunkX = tempCharX;
							GameActivity.chunkY = tempCharY;
							
						} catch (FileNotFoundException e) {
							GameActivity.LoggerWrite("wtf", "MyCommandReceiver", "ReadMapFiles(ground/building/music)"+e);
							
							GameActivity.ShowLongToast(GetStringById(R.string.login_download_error)+e.getMessage());
							ShowPopupWindow(GetStringById(R.string.general_error), GetStringById(R.string.login_download_error), GetStringById(R.string.general_popup_button_ok), "n");
							
							GetActiveActivity().finishAffinity();
						}
						long nowTime = System.nanoTime();
						long passed = nowTime-startTime;
						TimeUnit passedTimeUnitSeconds = TimeUnit.SECONDS;
						TimeUnit passedTimeUnitMilliseconds = TimeUnit.MILLISECONDS;
						
						GameActivity.LoggerWrite("d", "MyCommandReceiver", "FillMapChunk MCRBuffer done. ("+passedTimeUnitSeconds.convert(passed, TimeUnit.NANOSECONDS)+" s) or ("+passedTimeUnitMilliseconds.convert(passed, TimeUnit.NANOSECONDS)+" ms)");
					} finally{
						GameActivity.worker = null;
					}
				}
			};
			
			GameActivity.worker = new Thread(r);
			GameActivity.worker.start();
		}
	}
	/**
	 * "G" and "D" map to "gm" and "dev" whatever the race. Otherwise it behaves like
	 * getLongFormRaceGender, e.g. ("Human","F") gives "human_female", and an unrecognized sex
	 * returns the bare lowercase race.
	 */
	private String getLongFormRaceGenderCorpse(String charoffRace, String charoffSex){
		if(charoffSex.equals("G")){
			return "gm";
		}else if(charoffSex.equals("D")){
			return "dev";
		}
		String raceName = charoffRace.toLowerCase();
		if (charoffSex.equals("F")){
			raceName += "_female";
		}else if (charoffSex.equals("M")){
			raceName += "_male";
		}
		return raceName;
	}

	/** Returns the lowercase race name with a gender suffix. */
	public static String getLongFormRaceGender(String charoffRace, String charoffSex){
		String raceName = charoffRace.toLowerCase();
		if (charoffSex.equals("F")){
			raceName += "_female";
		}else if (charoffSex.equals("M")){
			raceName += "_male";
		}
		return raceName;
	}
		
	private String replaceDynamicPlayerValues(String originalMessage){
		originalMessage = originalMessage.replace("[PLAYER_NAME]", GameActivity.characterName);
		originalMessage = originalMessage.replace("[PLAYER_RACE]", GameActivity.characterRace);
		return originalMessage;
	}
	
	private String replaceDynamicDialogValues(String originalMessage, String mobName){
		originalMessage = replaceDynamicPlayerValues(originalMessage);
		originalMessage = originalMessage.replace("[NPC_NAME]", mobName);
		return originalMessage;
	}
	
	private String replaceDynamicGuildCreateValues(String originalMessage, String guildName){
		originalMessage = replaceDynamicPlayerValues(originalMessage);
		originalMessage = originalMessage.replace("[GUILD_NAME]", guildName);
		return originalMessage;
	}
	
	/**
	 * Each entry is "find=replace" and replaces every literal occurrence; entries without "=" are
	 * skipped. The swaps apply in array order, so a replacement containing a later key is replaced
	 * again.
	 */
	public static String replaceDynamicQuestLootGuildGMDEVValuesOrderless(String originalMessage, String[] swaps){		
		for (String swapFind: swaps){
			if (swapFind.contains("=")){
				String [] SwapFindFinal = swapFind.split("=");
				originalMessage = originalMessage.replace(SwapFindFinal[0], SwapFindFinal[1]);
			}
		}
		return originalMessage;
	}
	
	/**
	 * 
	 * @param title Title of the window
	 * @param bodyText Text of the window
	 * @param yesButtonText The button in the bottom of the dialog. positively. YES. OK.
	 * @param noButtonText 'n' if this button is not needed. Otherwise cancel, NO, etc. A cancel dialog will appear, and the cancel button will be the NO button.
	 */
	private void ShowPopupWindow (String title, String bodyText, String yesButtonText, String noButtonText){
		Activity meActivity = GetActiveActivity();
		AlertDialog.Builder builderFinal = new AlertDialog.Builder(meActivity, R.style.JayTheme_ModalDialog);
		
		TextView titleTV = new TextView(meActivity);
		titleTV.setText(title);
		titleTV.setTypeface(GetCurrentFont(), Typeface.BOLD);
		ScreenUtils.setDPPadding(meActivity, titleTV, GameActivity.POPUP_WINDOW_TITLE_LEFT_PADDING, GameActivity.POPUP_WINDOW_TITLE_TOP_PADDING, GameActivity.POPUP_WINDOW_TITLE_RIGHT_PADDING, GameActivity.POPUP_WINDOW_TITLE_BOTTOM_PADDING);
		titleTV.setTextSize(GameActivity.POPUP_WINDOW_TITLE_FONT_SIZE);
		titleTV.setTextColor(GetColorById(R.color.THEME_LIGHT_TEXT));
		builderFinal.setCustomTitle(titleTV);

		builderFinal.setMessage(bodyText);
		// Not cancelable, so only the buttons close the dialog.
		builderFinal.setCancelable(false);

		builderFinal.setPositiveButton(yesButtonText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});

		if (!noButtonText.equals("n")){
			builderFinal.setNegativeButton(noButtonText, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
		}
		
		// The dialog is created and shown on the UI thread. The typefaces are set after show()
		// because the message and button views exist only then.
		meActivity.runOnUiThread(new Runnable(){
			@Override
			public void run(){
				AlertDialog alertDialog = builderFinal.create();
				
				alertDialog.show();
				Typeface thisFont = GetCurrentFont();
				TextView msgTxt = (TextView)alertDialog.getWindow().findViewById(android.R.id.message);
				Button posButton = (Button)alertDialog.getWindow().findViewById(android.R.id.button1);
				Button negButton = (Button)alertDialog.getWindow().findViewById(android.R.id.button2);
				// The null checks cover views that this dialog's layout may not contain.
				if (msgTxt != null) msgTxt.setTypeface(thisFont);
				if (posButton != null) posButton.setTypeface(thisFont);
				if (negButton != null) negButton.setTypeface(thisFont);
			}});
	}
}
