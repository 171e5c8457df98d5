package com.melvezo.melvezo;

import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import com.melvezo.graphics.ScreenUtils;
import com.melvezo.helpers.SendToServerPreCharacterAsyncTask;

import java.io.File;

/**
 * Builds the character-selection screen from the character list the server returns. Every button
 * listener here reads accountId, accountName and activity_characterselection when it is clicked,
 * not when the screen is built.
 */
public class MyCommandReceiver implements Runnable {
	
	/**
	 * Shared static reference that the settings and create listeners use to start new activities.
	 * It must be set before any of those buttons is clicked.
	 */
	public static Activity activity_characterselection;
	private String accountId;
	private String accountName;
	
	/**
	 * characters is either a single "EMPTY" marker or a flat list with nine entries per character:
	 * id, name, age, total level, race, gender, sprite override, allegiance and guild call sign.
	 * The array must hold at least one element, and the allegiance entry must parse as an int, or
	 * parseInt throws.
	 */
	private void getCharacters(final String[] characters) {
		// Android views may only be touched on the UI thread, so the whole rebuild is posted
		// there.
		GetActiveActivity().runOnUiThread(new Runnable() {
			public void run() {
				if (!characters[0].equals("EMPTY")) {
					int characterSlotToFill = 0;
					/*
					 * You must skip by 9, because that is how many data slots
					 * the received "characters[]" array has per character
					 */
					for (int i = 0; i < characters.length; i += 9) {
						//characters[i] is the characterId of the character
						CharacterSelectionActivity.characterId[characterSlotToFill] = characters[i];
						//characters[i+1] is the name for the character returned by the DataBase
						CharacterSelectionActivity.dbCharacterName[characterSlotToFill] = characters[i+1];
						//characters[i+2] is the age for the character returned by the DataBase
						CharacterSelectionActivity.dbCharacterAge[characterSlotToFill] = characters[i+2];
						//characters[i+3] is the totalLevel for the character returned by the DataBase
						CharacterSelectionActivity.dbCharacterTotalLevel[characterSlotToFill] = characters[i+3];
						//characters[i+4] is the race for the character returned by the DataBase
						CharacterSelectionActivity.dbCharacterRace[characterSlotToFill] = characters[i+4];
						//characters[i+5] is the gender for the character returned by the DataBase
						CharacterSelectionActivity.dbCharacterGender[characterSlotToFill] = characters[i+5];
						//characters[i+6] is the spriteOverride for the character returned by the DataBase
						CharacterSelectionActivity.dbCharacterSpriteOverride[characterSlotToFill] = characters[i+6];
						//characters[i+7] is the allegiance for the character returned by the DataBase
						CharacterSelectionActivity.dbCharacterAllegiance[characterSlotToFill] = (Integer.parseInt(characters[i+7]));
						//characters[i+8] is the guildCallSign of the character's guild
						CharacterSelectionActivity.dbCharacterGuildCallSign[characterSlotToFill] = characters[i+8];
						// Example: 18 entries fill slots 0 and 1, from i = 0 and i = 9. Slots past
						// the received characters keep whatever their arrays already held. On
						// "EMPTY" no slot is written at all.
						characterSlotToFill++;
					}
				}
				
				// A fresh layout is inflated on every call, so the screen is rebuilt from scratch
				// each time the list arrives.
				CharacterSelectionActivity.characterSelectionView = GetLayoutInflater().inflate(R.layout.activity_character_selection, null);
				FrameLayout frame = (FrameLayout) CharacterSelectionActivity.characterSelectionView.findViewById(R.id.characterselection_frame_holder);
				// Clears the holder so that the panels built below are its only content.
				frame.removeAllViews();
				
				ScrollView sv = new ScrollView(GetActiveActivity());
				sv.setLayoutParams(new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT));
				// Lets the vertical layout stretch to the full screen height even when the four
				// panels are shorter than the screen.
				sv.setFillViewport(true);
				frame.addView(sv);
				
				LinearLayout mainLayout = new LinearLayout(GetActiveActivity());
				frame.setBackgroundColor(GetColorById(R.color.THEME_LIGHTER_BACKGROUND));
				mainLayout.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
				mainLayout.setOrientation(LinearLayout.VERTICAL);
				sv.addView(mainLayout);
				
				ImageView logo = new ImageView(GetActiveActivity());
				logo.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				logo.setImageResource(R.drawable.banner_kisnard_online_logo);
				logo.setAdjustViewBounds(true);
				logo.setCropToPadding(false);
				logo.setVisibility(View.VISIBLE);
				mainLayout.addView(logo);
				
				Button settings = new Button(GetActiveActivity());
				settings.setId(R.id.characterselection_button_settings);
				settings.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				ScreenUtils.setDPMargins(GetActiveActivity(),settings,4,4,4,4);
				settings.setBackgroundResource(R.drawable.bordered_button);
				settings.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_settings, 0, R.drawable.ic_settings, 0);
				settings.setText(R.string.characterselection_button_settings);
				settings.setTextSize(18);
				settings.setTypeface(GetCurrentFont());
				settings.setTextColor(GetColorById(R.color.THEME_LIGHT_TEXT));
				settings.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// activeActivity is set before the settings activity starts, so the new
						// screen is already recorded when it comes up.
						GameActivity.activeActivity = "Settings";
						Intent settingsintent = new Intent(activity_characterselection, SettingsActivity.class);
						activity_characterselection.startActivity(settingsintent);
					}
				});
				mainLayout.addView(settings);
				/*
				 * Build a panel for each of the four character slots:
				 * used slots get play/delete buttons, empty slots get a create button
				 */
				
				CharacterSelectionActivity.playDeleteCreateButtons.clear();
				// The screen always shows exactly four slots, 0 to 3. The slot arrays must
				// therefore hold at least four entries, and every name entry must be non-null.
				int characterNumber = 0;
				while (characterNumber < 4) {
					// An empty slot is marked by the text "null", not by a Java null. A real null
					// here would throw instead of showing a create button.
					if (!CharacterSelectionActivity.dbCharacterName[characterNumber].equals("null")) {
						GameActivity.LoggerWrite("d", "MyCommandReceiver", CharacterSelectionActivity.characterId[characterNumber] 
								+ "\t" + CharacterSelectionActivity.dbCharacterGuildCallSign[characterNumber] 
								+ "\t" + CharacterSelectionActivity.dbCharacterName[characterNumber] 
								+ "\t" + CharacterSelectionActivity.dbCharacterAge[characterNumber] 
								+ "\t" + CharacterSelectionActivity.dbCharacterTotalLevel[characterNumber]);
						
						// Each slot gets its own fixed view ids, so the level and name views of
						// different slots stay distinguishable.
						switch(characterNumber) {
							case 0:
								CharacterSelectionActivity.characterLevel[characterNumber].setId(R.id.characterselection_textView_level_1);
								CharacterSelectionActivity.characterNameAndGuildCallSign[characterNumber].setId(R.id.characterselection_textView_name_1);
								break;
							case 1:
								CharacterSelectionActivity.characterLevel[characterNumber].setId(R.id.characterselection_textView_level_2);
								CharacterSelectionActivity.characterNameAndGuildCallSign[characterNumber].setId(R.id.characterselection_textView_name_2);
								break;
							case 2:
								CharacterSelectionActivity.characterLevel[characterNumber].setId(R.id.characterselection_textView_level_3);
								CharacterSelectionActivity.characterNameAndGuildCallSign[characterNumber].setId(R.id.characterselection_textView_name_3);
								break;
							case 3:
								CharacterSelectionActivity.characterLevel[characterNumber].setId(R.id.characterselection_textView_level_4);
								CharacterSelectionActivity.characterNameAndGuildCallSign[characterNumber].setId(R.id.characterselection_textView_name_4);
								break;
						}
						CharacterSelectionActivity.characterLevel[characterNumber].setText(GetStringById(R.string.characterselection_textview_level) + " " + CharacterSelectionActivity.dbCharacterTotalLevel[characterNumber]);
						CharacterSelectionActivity.characterLevel[characterNumber].setContentDescription(GetStringById(R.string.characterselection_textview_level) + " " + CharacterSelectionActivity.dbCharacterTotalLevel[characterNumber]);

						/*
						 * Choose Image for the character sprite
						 */
						//Human
						if (CharacterSelectionActivity.dbCharacterRace[characterNumber].equals("Human") && CharacterSelectionActivity.dbCharacterGender[characterNumber].equals("M")) {
								GlideApp.with(GetActiveActivity())
										.load(new File(GetActiveActivity().getExternalFilesDir(null)+"/MelveZo/res/images/sprite/sprite_human_male.gif"))
										.override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
										.into(CharacterSelectionActivity.characterImage[characterNumber]);
						} else if (CharacterSelectionActivity.dbCharacterRace[characterNumber].equals("Human") && CharacterSelectionActivity.dbCharacterGender[characterNumber].equals("F")) {
								GlideApp.with(GetActiveActivity())
										.load(new File(GetActiveActivity().getExternalFilesDir(null)+"/MelveZo/res/images/sprite/sprite_human_female.gif"))
										.override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
										.into(CharacterSelectionActivity.characterImage[characterNumber]);
						//Orc
						} else if (CharacterSelectionActivity.dbCharacterRace[characterNumber].equals("Orc") && CharacterSelectionActivity.dbCharacterGender[characterNumber].equals("M")) {
								GlideApp.with(GetActiveActivity())
										.load(new File(GetActiveActivity().getExternalFilesDir(null)+"/MelveZo/res/images/sprite/sprite_orc_male.gif"))
										.override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
										.into(CharacterSelectionActivity.characterImage[characterNumber]);
						} else if (CharacterSelectionActivity.dbCharacterRace[characterNumber].equals("Orc") && CharacterSelectionActivity.dbCharacterGender[characterNumber].equals("F")) {
								GlideApp.with(GetActiveActivity())
										.load(new File(GetActiveActivity().getExternalFilesDir(null)+"/MelveZo/res/images/sprite/sprite_orc_female.gif"))
										.override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
										.into(CharacterSelectionActivity.characterImage[characterNumber]);
						//Tundrian
						} else if (CharacterSelectionActivity.dbCharacterRace[characterNumber].equals("Tundrian") && CharacterSelectionActivity.dbCharacterGender[characterNumber].equals("M")) {
								GlideApp.with(GetActiveActivity())
										.load(new File(GetActiveActivity().getExternalFilesDir(null)+"/MelveZo/res/images/sprite/sprite_tundrian_male.gif"))
										.override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
										.into(CharacterSelectionActivity.characterImage[characterNumber]);
						} else if (CharacterSelectionActivity.dbCharacterRace[characterNumber].equals("Tundrian") && CharacterSelectionActivity.dbCharacterGender[characterNumber].equals("F")) {
								GlideApp.with(GetActiveActivity())
										.load(new File(GetActiveActivity().getExternalFilesDir(null)+"/MelveZo/res/images/sprite/sprite_tundrian_female.gif"))
										.override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
										.into(CharacterSelectionActivity.characterImage[characterNumber]);	
						//Brimlock
						} else if (CharacterSelectionActivity.dbCharacterRace[characterNumber].equals("Brimlock") && CharacterSelectionActivity.dbCharacterGender[characterNumber].equals("M")) {
								GlideApp.with(GetActiveActivity())
										.load(new File(GetActiveActivity().getExternalFilesDir(null)+"/MelveZo/res/images/sprite/sprite_brimlock_male.gif"))
										.override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
										.into(CharacterSelectionActivity.characterImage[characterNumber]);	
						} else if (CharacterSelectionActivity.dbCharacterRace[characterNumber].equals("Brimlock") && CharacterSelectionActivity.dbCharacterGender[characterNumber].equals("F")) {
								GlideApp.with(GetActiveActivity())
										.load(new File(GetActiveActivity().getExternalFilesDir(null)+"/MelveZo/res/images/sprite/sprite_brimlock_female.gif"))
										.override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
										.into(CharacterSelectionActivity.characterImage[characterNumber]);
						} else {
								// Any race or gender outside the listed pairs falls back to the
								// human male sprite.
								GlideApp.with(GetActiveActivity())
										.load(new File(GetActiveActivity().getExternalFilesDir(null)+"/MelveZo/res/images/sprite/sprite_human_male.gif"))
										.override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
										.into(CharacterSelectionActivity.characterImage[characterNumber]);
						}
						//if a spriteOverride is set, show it instead of the race/gender sprite.
						if (!CharacterSelectionActivity.dbCharacterSpriteOverride[characterNumber].equals("no")) {
							if (CharacterSelectionActivity.dbCharacterSpriteOverride[characterNumber].endsWith(".gif")) {
								// The override path is relative to res/images/, not to the sprite/
								// folder. Because this load targets the same ImageView after the
								// race sprite, Glide cancels the earlier request and the override
								// is what shows.
								GlideApp.with(GetActiveActivity())
										.load(new File(GetActiveActivity().getExternalFilesDir(null)+"/MelveZo/res/images/"+
												CharacterSelectionActivity.dbCharacterSpriteOverride[characterNumber]))
										.override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
										.into(CharacterSelectionActivity.characterImage[characterNumber]);									
							} else {
								GlideApp.with(GetActiveActivity())
										.load(new File(GetActiveActivity().getExternalFilesDir(null)+"/MelveZo/res/images/"+
												CharacterSelectionActivity.dbCharacterSpriteOverride[characterNumber]))
										.override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))
										.into(CharacterSelectionActivity.characterImage[characterNumber]);
							}
						}

						// A "DEV " or "GM " name prefix takes precedence over allegiance.
						// Otherwise the first bound the allegiance falls under picks the colour,
						// with every bound exclusive except 10000. Examples: -5000 is CORRUPT,
						// -2000 and 1999 are neutral, 10000 is full green, and 10001 is light
						// blue.
						Spannable characterNameColorSpannable = new SpannableString(CharacterSelectionActivity.dbCharacterName[characterNumber]);
						if (CharacterSelectionActivity.dbCharacterName[characterNumber].toString().startsWith("DEV ")) {
							characterNameColorSpannable.setSpan(new ForegroundColorSpan(GetColorById(R.color.ALLEGIANCE_DEV_COLOR)), 0, characterNameColorSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
						} else if (CharacterSelectionActivity.dbCharacterName[characterNumber].toString().startsWith("GM ")) {
							characterNameColorSpannable.setSpan(new ForegroundColorSpan(GetColorById(R.color.ALLEGIANCE_GM_COLOR)), 0, characterNameColorSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
						} else if (CharacterSelectionActivity.dbCharacterAllegiance[characterNumber] < -10000) {
							//Criminal - Gray
							characterNameColorSpannable.setSpan(new ForegroundColorSpan(GetColorById(R.color.ALLEGIANCE_GRAY_CRIMINAL_COLOR)), 0, characterNameColorSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
						} else if (CharacterSelectionActivity.dbCharacterAllegiance[characterNumber] < -8000) {
							//FULL_RED_DEVIL
							characterNameColorSpannable.setSpan(new ForegroundColorSpan(GetColorById(R.color.ALLEGIANCE_FULL_RED_DEVIL_COLOR)), 0, characterNameColorSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 				
						} else if (CharacterSelectionActivity.dbCharacterAllegiance[characterNumber] < -6000) {
							//EVIL
							characterNameColorSpannable.setSpan(new ForegroundColorSpan(GetColorById(R.color.ALLEGIANCE_EVIL_COLOR)), 0, characterNameColorSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 				
						} else if (CharacterSelectionActivity.dbCharacterAllegiance[characterNumber] < -4000) {
							//CORRUPT
							characterNameColorSpannable.setSpan(new ForegroundColorSpan(GetColorById(R.color.ALLEGIANCE_CORRUPT_COLOR)), 0, characterNameColorSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 				
						} else if (CharacterSelectionActivity.dbCharacterAllegiance[characterNumber] < -2000) {
							//TAINTED
							characterNameColorSpannable.setSpan(new ForegroundColorSpan(GetColorById(R.color.ALLEGIANCE_TAINTED_COLOR)), 0, characterNameColorSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 				
						} else if (CharacterSelectionActivity.dbCharacterAllegiance[characterNumber] < 2000) {
							//Yellow Neutral
							characterNameColorSpannable.setSpan(new ForegroundColorSpan(GetColorById(R.color.ALLEGIANCE_YELLOW_NEUTRAL_COLOR)), 0, characterNameColorSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 					
						} else if (CharacterSelectionActivity.dbCharacterAllegiance[characterNumber] < 4000) {
							//BEHAVED
							characterNameColorSpannable.setSpan(new ForegroundColorSpan(GetColorById(R.color.ALLEGIANCE_BEHAVED_COLOR)), 0, characterNameColorSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 							
						} else if (CharacterSelectionActivity.dbCharacterAllegiance[characterNumber] < 6000) {
							//GOOD
							characterNameColorSpannable.setSpan(new ForegroundColorSpan(GetColorById(R.color.ALLEGIANCE_GOOD_COLOR)), 0, characterNameColorSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 							
						} else if (CharacterSelectionActivity.dbCharacterAllegiance[characterNumber] < 8000) {
							//BLESSED
							characterNameColorSpannable.setSpan(new ForegroundColorSpan(GetColorById(R.color.ALLEGIANCE_BLESSED_COLOR)), 0, characterNameColorSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 							
						} else if (CharacterSelectionActivity.dbCharacterAllegiance[characterNumber] <= 10000) {
							//Full Green
							characterNameColorSpannable.setSpan(new ForegroundColorSpan(GetColorById(R.color.ALLEGIANCE_FULL_GREEN_SAINT_COLOR)), 0, characterNameColorSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 								
						} else {
							//Light Blue Holy
							characterNameColorSpannable.setSpan(new ForegroundColorSpan(GetColorById(R.color.ALLEGIANCE_LIGHT_BLUE_HOLY_COLOR)), 0, characterNameColorSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						
						// The call sign is always coloured in full, but it is only shown when the
						// character has a guild.
						Spannable guildCallSignColorSpannable = new SpannableString(CharacterSelectionActivity.dbCharacterGuildCallSign[characterNumber]);
						guildCallSignColorSpannable.setSpan(new ForegroundColorSpan(GetColorById(R.color.GUILD_TAG_MAGENTA_COLOR)), 0, guildCallSignColorSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
						/*
						 * If the character is not in a guild ("N"), show only the allegiance-colored name
						 */
						if (!CharacterSelectionActivity.dbCharacterGuildCallSign[characterNumber].equals("N")) {
							// "N" means no guild. Otherwise the text is the call sign, a space and
							// then the name, each part keeping its own colour.
							CharacterSelectionActivity.characterNameAndGuildCallSign[characterNumber].setText(guildCallSignColorSpannable);
							CharacterSelectionActivity.characterNameAndGuildCallSign[characterNumber].append(" ");
							CharacterSelectionActivity.characterNameAndGuildCallSign[characterNumber].append(characterNameColorSpannable);
							// Reads the text back after the appends so the spoken description
							// matches the combined call sign and name.
							CharacterSelectionActivity.characterNameAndGuildCallSign[characterNumber].setContentDescription(CharacterSelectionActivity.characterNameAndGuildCallSign[characterNumber].getText());
						} else {
							CharacterSelectionActivity.characterNameAndGuildCallSign[characterNumber].setText(characterNameColorSpannable);
							CharacterSelectionActivity.characterNameAndGuildCallSign[characterNumber].setContentDescription(characterNameColorSpannable);
						}

						/*
						 * create the individual playCharacter buttons and set their onClickListener to start game.
						 */
						LinearLayout characterLinear = new LinearLayout(GetActiveActivity());
						characterLinear.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
						// Used slots get larger vertical margins (16) than empty slots (4).
						ScreenUtils.setDPMargins(GetActiveActivity(), characterLinear, 12, 16, 12, 16);
						characterLinear.setBackgroundResource(R.drawable.bordered_button);
						characterLinear.setOrientation(LinearLayout.VERTICAL);
						mainLayout.addView(characterLinear);

						// The play button text is the play label, a space and the character name.
						// The click handler recovers the name from this text, so the label must be
						// a single word.
						Button play = new Button(GetActiveActivity());

						switch(characterNumber){
						case 0:
							play.setId(R.id.characterselection_button_play_1);
							break;
						case 1:
							play.setId(R.id.characterselection_button_play_2);
							break;
						case 2:
							play.setId(R.id.characterselection_button_play_3);
							break;
						case 3:
							play.setId(R.id.characterselection_button_play_4);
							break;
						default:
							break;
						}
						play.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, 
								LinearLayout.LayoutParams.WRAP_CONTENT));
						ScreenUtils.setDPMargins(GetActiveActivity(), play, 12, 4, 12, 2);
						ScreenUtils.setDPPadding(GetActiveActivity(), play, 8, 0, 8, 0);
						play.setBackgroundResource(R.drawable.bordered_button);
						play.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_play, 0, R.drawable.ic_play, 0);
						play.setText(GetStringById(R.string.characterselection_button_play) + " " + CharacterSelectionActivity.dbCharacterName[characterNumber]);
						play.setContentDescription(GetStringById(R.string.characterselection_button_play) + " " + CharacterSelectionActivity.dbCharacterName[characterNumber]);
						play.setTextSize(16);
						play.setTypeface(GetCurrentFont());
						play.setTextColor(GetColorById(R.color.THEME_LIGHT_TEXT));
						play.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								GameActivity.LoggerWrite("d", "MyCommandReceiver", "Play button was pressed");
								// Removes the first word and the space after it. Example: "Play
								// Bob Smith" becomes "Bob Smith".
								String playAsCharacterName = ((Button)v).getText().toString().replace(((Button)v).getText().toString().split(" ")[0] + " ", "");
								// onClick already runs on the UI thread, so this runs at once and
								// the buttons are disabled before the request is sent, blocking a
								// second press.
								GetActiveActivity().runOnUiThread(new Runnable() {
									public void run() {
										CharacterSelectionActivity.disablePlayDeleteCreateButtons();
									}
								}); 
								SendToServerPreCharacterAsyncTask preCharacterAsyncTask = new SendToServerPreCharacterAsyncTask();
								// Sent in the form "accountName@playCharacter|characterName".
								preCharacterAsyncTask.execute(new String[] {accountName + "@playCharacter|" + playAsCharacterName});
							}
						});

						characterLinear.addView(play);
						// Every play, delete and create button is collected here so they can all
						// be disabled together. The list is cleared at the start of each rebuild,
						// so it only ever holds the current buttons.
						CharacterSelectionActivity.playDeleteCreateButtons.add(play);
						
						CharacterSelectionActivity.characterNameAndGuildCallSign[characterNumber].setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, 
								LinearLayout.LayoutParams.WRAP_CONTENT));
						CharacterSelectionActivity.characterNameAndGuildCallSign[characterNumber].setTextSize(18);
						CharacterSelectionActivity.characterNameAndGuildCallSign[characterNumber].setTypeface(GetCurrentFont());
						ScreenUtils.setDPMargins(GetActiveActivity(), CharacterSelectionActivity.characterNameAndGuildCallSign[characterNumber], 12, 0, 12, 0);
						CharacterSelectionActivity.characterNameAndGuildCallSign[characterNumber].setTextColor(GetColorById(R.color.THEME_LIGHT_TEXT));
						CharacterSelectionActivity.characterNameAndGuildCallSign[characterNumber].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
						CharacterSelectionActivity.characterNameAndGuildCallSign[characterNumber].setBackgroundColor(GetColorById(R.color.THEME_DARK_BACKGROUND));
						//Remove from previous parent
						if (CharacterSelectionActivity.characterNameAndGuildCallSign[characterNumber].getParent() != null) {
							((ViewGroup)CharacterSelectionActivity.characterNameAndGuildCallSign[characterNumber].getParent()).removeView(CharacterSelectionActivity.characterNameAndGuildCallSign[characterNumber]); 
						}
						// These text and image views are static and reused across rebuilds. A View
						// can have only one parent, so without the detach above addView would
						// throw an IllegalStateException on the second rebuild.
						characterLinear.addView(CharacterSelectionActivity.characterNameAndGuildCallSign[characterNumber]);
						

						

						CharacterSelectionActivity.characterImage[characterNumber].setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, 
								LinearLayout.LayoutParams.MATCH_PARENT));
						ScreenUtils.setDPMargins(GetActiveActivity(), CharacterSelectionActivity.characterImage[characterNumber], 12, 0, 12, 0);
						//Remove from previous parent
						if (CharacterSelectionActivity.characterImage[characterNumber].getParent() != null) {
							((ViewGroup)CharacterSelectionActivity.characterImage[characterNumber].getParent()).removeView(CharacterSelectionActivity.characterImage[characterNumber]); 
						}
						// Same reuse rule as the name view: the image must be detached before it
						// is added here.
						characterLinear.addView(CharacterSelectionActivity.characterImage[characterNumber]);

						CharacterSelectionActivity.characterLevel[characterNumber].setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, 
								LinearLayout.LayoutParams.WRAP_CONTENT));
						CharacterSelectionActivity.characterLevel[characterNumber].setTextSize(18);
						CharacterSelectionActivity.characterLevel[characterNumber].setTypeface(GetCurrentFont());
						ScreenUtils.setDPMargins(GetActiveActivity(), CharacterSelectionActivity.characterLevel[characterNumber], 12, 0, 12, 0);
						CharacterSelectionActivity.characterLevel[characterNumber].setTextColor(GetColorById(R.color.THEME_LIGHT_TEXT));
						CharacterSelectionActivity.characterLevel[characterNumber].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
						CharacterSelectionActivity.characterLevel[characterNumber].setBackgroundColor(GetColorById(R.color.THEME_DARK_BACKGROUND));
						//Remove from previous parent
						if (CharacterSelectionActivity.characterLevel[characterNumber].getParent() != null) {
							((ViewGroup)CharacterSelectionActivity.characterLevel[characterNumber].getParent()).removeView(CharacterSelectionActivity.characterLevel[characterNumber]); 
						}
						// Same reuse rule for the level view.
						characterLinear.addView(CharacterSelectionActivity.characterLevel[characterNumber]);

						/*
						 * create the individual delete character buttons and set their onClickListener to ask for confirmation.
						 */
						Button delete = new Button(GetActiveActivity());
						// Delete ids follow the same per-slot pattern as the play ids.
						switch(characterNumber){
						case 0:
							delete.setId(R.id.characterselection_button_delete_1);
							break;
						case 1:
							delete.setId(R.id.characterselection_button_delete_2);
							break;
						case 2:
							delete.setId(R.id.characterselection_button_delete_3);
							break;
						case 3:
							delete.setId(R.id.characterselection_button_delete_4);
							break;
						default:
							break;
						}

						delete.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT, 
								ScreenUtils.getDPFromPixels(36)));
						ScreenUtils.setDPMargins(GetActiveActivity(), delete, 12, 8, 12, 8);
						delete.setBackgroundResource(R.drawable.bordered_button);
						delete.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_delete, 0, R.drawable.ic_delete, 0);
						delete.setText(GetStringById(R.string.characterselection_button_delete) + " " + CharacterSelectionActivity.dbCharacterName[characterNumber]);
						delete.setContentDescription(GetStringById(R.string.characterselection_button_delete) + " " + CharacterSelectionActivity.dbCharacterName[characterNumber]);
						delete.setTextSize(16);
						delete.setTypeface(GetCurrentFont());
						delete.setTextColor(GetColorById(R.color.THEME_BAD_COLOR_TEXT));
						delete.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								GameActivity.LoggerWrite("d", "MyCommandReceiver", "Delete button was pressed");
								// Uses the same first-word strip as the play button, so the delete
								// label must also be one word. Nothing is deleted here; the name
								// only goes to the confirmation popup.
								final String deleteWho = ((Button)v).getText().toString().replace(((Button)v).getText().toString().split(" ")[0] + " ", "");
								ShowPopupWindow_DeleteButton(
									GetStringById(R.string.character_creation_delete_title),
									GetStringById(R.string.character_creation_delete_confirm_android) + " ",
									GetStringById(R.string.general_popup_button_yes),
									GetStringById(R.string.general_popup_button_no),
									deleteWho
								);
								
							}
						});

						LinearLayout deleteLinear = new LinearLayout(GetActiveActivity());
						deleteLinear.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, 
								LinearLayout.LayoutParams.MATCH_PARENT));
						deleteLinear.setOrientation(LinearLayout.HORIZONTAL);
						// Keeps the delete button at the end of its row rather than stretching it
						// to full width.
						deleteLinear.setGravity(Gravity.END);
						deleteLinear.addView(delete);
						characterLinear.addView(deleteLinear);
						// Added to the same list as the play button so a pending play request also
						// disables delete.
						CharacterSelectionActivity.playDeleteCreateButtons.add(delete);
							
					
					} else {

						//If no character exists in slot already, create "Create-Character" button in current slot char window
						LinearLayout characterLinear = new LinearLayout(GetActiveActivity());
						characterLinear.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
						ScreenUtils.setDPMargins(GetActiveActivity(), characterLinear, 12, 4, 12, 4);
						characterLinear.setBackgroundResource(R.drawable.bordered_button);
						characterLinear.setOrientation(LinearLayout.VERTICAL);
						mainLayout.addView(characterLinear);

						Button create = new Button(GetActiveActivity());
						switch(characterNumber){
						case 0:
							create.setId(R.id.characterselection_button_create_1);
							break;
						case 1:
							create.setId(R.id.characterselection_button_create_2);
							break;
						case 2:
							create.setId(R.id.characterselection_button_create_3);
							break;
						case 3:
							create.setId(R.id.characterselection_button_create_4);
							break;
						default:
							break;
						}

						create.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, 
								LinearLayout.LayoutParams.WRAP_CONTENT));
						// The create panel has no name, image or level views, only this one
						// button.
						ScreenUtils.setDPMargins(GetActiveActivity(), create, 12, 2, 12, 0);
						ScreenUtils.setDPPadding(GetActiveActivity(), create, 8, 0, 8, 0);
						create.setBackgroundResource(R.drawable.bordered_button);
						create.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_create, 0, R.drawable.ic_create, 0);
						create.setText(GetStringById(R.string.characterselection_button_create));
						create.setContentDescription(GetStringById(R.string.characterselection_button_create));
						create.setTextSize(16);
						create.setTypeface(GetCurrentFont());
						create.setTextColor(GetColorById(R.color.THEME_LIGHT_TEXT));
						create.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								GameActivity.activeActivity = "CharacterCreation";
								// The creation screen receives the account id and name as extras,
								// read when the button is clicked.
								Intent intent = new Intent(activity_characterselection, CharacterCreationActivity.class);
								intent.putExtra("ACCOUNTID", accountId);
								intent.putExtra("ACCOUNTNAME", accountName);
								
								activity_characterselection.startActivity(intent);
							}
						});

						characterLinear.addView(create);
						CharacterSelectionActivity.playDeleteCreateButtons.add(create);
					}
					characterNumber++;
				}
				// The activity shows only the rebuilt frame, replacing whatever content view it
				// had before.
				GetActiveActivity().setContentView(frame);
			}
		});
	}

}
