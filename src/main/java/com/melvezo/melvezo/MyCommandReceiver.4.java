package com.melvezo.melvezo;

import android.app.Activity;
import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import com.melvezo.helpers.SendToServerPreCharacterAsyncTask;
import com.melvezo.windows.ActionsPanel;
import com.melvezo.windows.FriendsPanel;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MyCommandReceiver implements Runnable
{

	public static Activity activity_characterselection;
	private String accountName;
	private String accountId;
	private String characterName;

	private void deleteCharacter(String[] commandSplit)
	{

		// Buttons are re-enabled on the UI thread before the reply is checked, so the user can
		// retry after any outcome.
		GetActiveActivity().runOnUiThread(new Runnable()
		{
			public void run()
			{
				CharacterSelectionActivity.enablePlayDeleteCreateButtons();
			}
		});

		String slotname = commandSplit[0];
		String status = commandSplit[1];

		if(status.equals("true"))
		{

			GameActivity.ShowLongToast(slotname + " " + GetStringById(R.string.character_slot_delete_success_android));

			// All four slot names are reset to the string "null" before the refreshed character
			// list is requested.
			for(int i = 0; i < 4; i++)
			{
				CharacterSelectionActivity.dbCharacterName[i] = "null";
			}

			new SendToServerPreCharacterAsyncTask().execute(accountName + "@getCharacters|" + CharacterSelectionActivity.accountId);

		}
		else 
		{
			// Field 2 is read only on failure. "young" and "playing" have their own messages, and
			// anything else gets the generic one.
			if(commandSplit[2].equals("young"))
			{
				GameActivity.ShowLongToast(slotname + " " + GetStringById(R.string.character_slot_delete_failure_young_android));
			}
			else if(commandSplit[2].equals("playing"))
			{
				GameActivity.ShowLongToast(slotname + " " + GetStringById(R.string.character_slot_delete_failure_playing_android));
			}
			else
			{
				GameActivity.ShowLongToast(slotname + " " + GetStringById(R.string.character_slot_delete_failure_android));
			}
		}

	}

	private void createCharacter(String[] commandSplit)
	{

		GetActiveActivity().runOnUiThread(new Runnable()
		{
			public void run()
			{
				CharacterSelectionActivity.enablePlayDeleteCreateButtons();
			}
		});

		String slotname = commandSplit[0];
		String status = commandSplit[1];
		// Field 2 is read even on success, so every reply must carry at least three fields.
		String msg = commandSplit[2];

		if(status.equals("true"))
		{
			GameActivity.LoggerWrite("i", "MyCommandReceiver", slotname + GetStringById(R.string.charactercreation_slot_create_success));

			GameActivity.ShowLongToast(slotname + GetStringById(R.string.charactercreation_slot_create_success));

			ShowPopupWindow_characterCreated(GetStringById(R.string.general_success), slotname + GetStringById(R.string.charactercreation_slot_create_success), GetStringById(R.string.general_popup_button_ok), "n");

			GameActivity.activeActivity = "CharacterSelection";

			new SendToServerPreCharacterAsyncTask().execute(accountName + "@getCharacters|" + accountId);
		}
		else if(status.equals("false"))
		{

			if(msg.equals("SwearWord"))
			{
				GameActivity.ShowLongToast(GetStringById(R.string.myclient_override_swear));

				ShowPopupWindow_overrideSwear(GetStringById(R.string.general_confirm), GetStringById(R.string.myclient_override_swear), GetStringById(R.string.general_popup_button_yes), GetStringById(R.string.general_popup_button_no), msg);
			}
			else
			{

				// The failure code becomes part of a string resource name. Each code the server
				// can send needs a matching character_slot_create_failure_ resource.
				GameActivity.ShowLongToast(GetStringByName("character_slot_create_failure_" + msg));

			}
		}

	}

	/**
	 * Field 0 is the name and field 1 the status, matched with contains rather than equals. On
	 * success, field 3 is the time of day and field 4 is "x,y". All numbers are parsed as short,
	 * so values outside -32768..32767 throw.
	 */
	private void playCharacter(String[] commandSplit)
	{

		String characterName = commandSplit[0];
		String status = commandSplit[1];
		String banMsg = commandSplit[2];

		//If true the players account or character isn't banned
		if(status.contains("true"))
		{

			short timeOfDay = Short.parseShort(commandSplit[3]);

			//Split the character co-ords
			String[] characterCoords = commandSplit[4].split(",");

			GameActivity.characterX = Short.parseShort(characterCoords[0]);
			GameActivity.characterY = Short.parseShort(characterCoords[1]);

			GameActivity.timeOfDay = timeOfDay;

			//Split the map co-ords
			String[] mapCoords = banMsg.split(",");

			GameActivity.mapWidth = Short.parseShort(mapCoords[0]);
			GameActivity.mapHeight = Short.parseShort(mapCoords[1]);

			//Rename the commandReceiverThread
			GameActivity.commandReceiverThread.setName("commandReceiver-" + characterName);

			//Flag that the game hasn't fully loaded yet
			GameActivity.gameLoaded = false;

			//Store the character's name locally
			this.characterName = characterName;

			GameActivity.characterName = characterName;

			//Change screens
			GameActivity.activeActivity = "Game";
			// All game state is set before this, so GameActivity starts with the new character's
			// values. activity_characterselection must already be assigned.
			Intent intent = new Intent(activity_characterselection, GameActivity.class);
			activity_characterselection.startActivity(intent);

		}
		else if (status.contains("false"))
		{

			GetActiveActivity().runOnUiThread(new Runnable()
			{
				public void run()
				{
					CharacterSelectionActivity.enablePlayDeleteCreateButtons();
				}
			});

			GameActivity.LoggerWrite("e", "MyCommandReceiver", "Character has been banned for: " + banMsg);
			GameActivity.ShowLongToast(GetStringById(R.string.charactercreation_play_failure) + banMsg);
		}

	}

	private void updateTimeOfDay(String[] commandSplit)
	{

		GameActivity.timeOfDay = Short.parseShort(commandSplit[0]);

		// The seek bar is changed on the UI thread, and only while the game menu popup exists.
		if(GameActivity.popupMenuView != null)
		{
			//Change the seekbar of the menu if it is visible
			GetActiveActivity().runOnUiThread(new Runnable()
			{
				public void run()
				{
					SeekBar sb_time_of_day = GameActivity.popupMenuView.findViewById(R.id.game_menu_time_of_day_seekbar);
					sb_time_of_day.setProgress(GameActivity.timeOfDay);
				}
			});
		}

		//Alert on change of time
		if(GameActivity.timeOfDay == 0)
		{
			//Time has hit 0 (dawn)
			String msg = GetStringById(R.string.myclient_dawn_broken);

			addToChatList("server", 0, msg);
			GameActivity.ShowLongToast(msg);
		}
		else if(GameActivity.timeOfDay == 5)
		{
			//Time has hit 5 (dusk)
			String msg = GetStringById(R.string.myclient_dusk_fallen);

			addToChatList("server", 0, msg);
			GameActivity.ShowLongToast(msg);
		}

	}

	/**
	 * Field 0 is the online count, field 1 the online players, field 2 the friends count and field
	 * 3 the comma-separated friend names. Both counts must match the number of entries that
	 * actually follow.
	 */
	private void friendsWindow(String[] commandSplit)
	{

		//Clear ArrayList information
		FriendsPanel.friendsOnlineHolderTag.clear();
		FriendsPanel.friendsOnlineHolderName.clear();
		FriendsPanel.friendsOnlineHolderLevel.clear();
		FriendsPanel.friendsOnlineHolderOS.clear();
		FriendsPanel.friendsOnlineHolderAlreadyAFriend.clear();
		FriendsPanel.friendsFriendsHolderName.clear();

		//Get the online count
		FriendsPanel.onlineCount = Integer.parseInt(commandSplit[0]);

		String onlineInformation = commandSplit[1];

		// The online list has exactly five dash-separated fields per player: tag, name, level, OS
		// code and friend code. For example, an onlineCount of 2 gives 10 slots. Extra fields
		// overflow this array. Missing ones leave nulls that fail at the equals calls below.
		String[] onlineSplit = new String[FriendsPanel.onlineCount * 5];

		for(int i = 0; i < onlineInformation.split("-").length; i++)
		{
			onlineSplit[i] = onlineInformation.split("-")[i];
		}

		FriendsPanel.friendsCount = Integer.parseInt(commandSplit[2]);

		String friendsInformation = commandSplit[3];

		//Fill the holders with blank information
		for(int i = 0; i < FriendsPanel.onlineCount; i++)
		{
			// The lists are cleared above and refilled with placeholders, so the set(i, ...) calls
			// below have an index to replace.
			FriendsPanel.friendsOnlineHolderTag.add(i, "");
			FriendsPanel.friendsOnlineHolderName.add(i, "");
			FriendsPanel.friendsOnlineHolderLevel.add(i, "");
			FriendsPanel.friendsOnlineHolderOS.add(i, "");
			FriendsPanel.friendsOnlineHolderAlreadyAFriend.add(i,false);
		}

		for(int i = 0; i < FriendsPanel.friendsCount; i++)
		{
			FriendsPanel.friendsFriendsHolderName.add(i,"");
		}

		//Fill Friends holder with actual information
		String[] friendsInformationSplit = friendsInformation.split(",");

		for(int i = 0; i < FriendsPanel.friendsCount; i++)
		{
			FriendsPanel.friendsFriendsHolderName.set(i, friendsInformationSplit[i]);
		}

		for(int i = 0; i < FriendsPanel.onlineCount; i++)
		{

			FriendsPanel.friendsOnlineHolderTag.set(i, onlineSplit[i * 5]);
			FriendsPanel.friendsOnlineHolderName.set(i, onlineSplit[(i * 5) + 1]);
			FriendsPanel.friendsOnlineHolderLevel.set(i, onlineSplit[(i * 5) + 2]);

			if(onlineSplit[(i * 5) + 3].equals("C"))
			{
				FriendsPanel.friendsOnlineHolderOS.set(i, "res/images/gui/gui_player_computer.png");
			}
			else if(onlineSplit[(i * 5) + 3].equals("P"))
			{
				FriendsPanel.friendsOnlineHolderOS.set(i, "res/images/gui/gui_player_phone.png");
			}

			// "A" stores false and "R" stores true. Any other code keeps the false placeholder. An
			// OS code other than C or P keeps an empty image path.
			if(onlineSplit[(i * 5) + 4].equals("A"))
			{
				FriendsPanel.friendsOnlineHolderAlreadyAFriend.set(i, false);
			}
			else if(onlineSplit[(i * 5) + 4].equals("R"))
			{
				FriendsPanel.friendsOnlineHolderAlreadyAFriend.set(i, true);
			}

		}


		// The panel opens only when it was requested or is already showing. Otherwise the data is
		// just stored.
		if(GameActivity.askedForFriends || FriendsPanel.isViewVisible)
		{
			if(FriendsPanel.isViewVisible)
			{
				GameActivity.friendsPanel.RepaintFriends();
			}
			else
			{
				//Not already visible so create and show it
				GameActivity.friendsPanel.ShowPopupFriends(GameActivity.gameActivityRelativeLayout);
			}

			FriendsPanel.isViewVisible = true;
			// The request flag is cleared, so a later unrequested update only repaints an already
			// visible panel.
			GameActivity.askedForFriends = false;
		}
	}

	/**
	 * Fields 0 to 6 are "y"/"n" unlock flags for actions 2 to 8. Any other value leaves that flag
	 * as it was. Then come 9 pages of 10 slots each.
	 */
	private void actionsWindow(String[] commandSplit)
	{

		//Get the actions flags
		String action2 = commandSplit[0];
		String action3 = commandSplit[1];
		String action4 = commandSplit[2];
		String action5 = commandSplit[3];
		String action6 = commandSplit[4];
		String action7 = commandSplit[5];
		String action8 = commandSplit[6];

		String actionPrefix;
		String actionName;
		String actionFilename;
		int actionQuantity;
		int actionFullCooldown;
		int actionCooldown;
		int actionId;
		String actionIsPotion;
		String actionIsFood;

		if(action2.equals("n"))
		{
			ActionsPanel.action2Unlock = false;
		}
		else if(action2.equals("y"))
		{
			ActionsPanel.action2Unlock = true;
		}

		if(action3.equals("n"))
		{
			ActionsPanel.action3Unlock = false;
		}
		else if(action3.equals("y"))
		{
			ActionsPanel.action3Unlock = true;
		}

		if(action4.equals("n"))
		{
			ActionsPanel.action4Unlock = false;
		}
		else if(action4.equals("y"))
		{
			ActionsPanel.action4Unlock = true;
		}

		if(action5.equals("n"))
		{
			ActionsPanel.action5Unlock = false;
		}
		else if(action5.equals("y"))
		{
			ActionsPanel.action5Unlock = true;
		}

		if(action6.equals("n"))
		{
			ActionsPanel.action6Unlock = false;
		}
		else if(action6.equals("y"))
		{
			ActionsPanel.action6Unlock = true;
		}

		if(action7.equals("n"))
		{
			ActionsPanel.action7Unlock = false;
		}
		else if(action7.equals("y"))
		{
			ActionsPanel.action7Unlock = true;
		}

		if(action8.equals("n"))
		{
			ActionsPanel.action8Unlock = false;
		}
		else if(action8.equals("y"))
		{
			ActionsPanel.action8Unlock = true;
		}

		// Slot data starts after the seven unlock flags. An empty slot is the single field "-1". A
		// filled slot takes 8 fields: prefix, id, name, quantity, full cooldown, cooldown,
		// isPotion, isFood. For example, if slot 0 is filled and slot 1 is empty, slot 1 is read
		// at index 15 and slot 2 at index 16.
		int i = 7;

		for(int x = 0; x < 9; x++)
		{
			for(int y = 0; y < 10; y++)
			{
				if(!commandSplit[i].equals("-1"))
				{
					actionPrefix = commandSplit[i];
					actionId = Integer.parseInt(commandSplit[i + 1]);
					actionName = commandSplit[i + 2];
					actionQuantity = Integer.parseInt(commandSplit[i + 3]);
					actionFullCooldown = Integer.parseInt(commandSplit[i + 4]);
					actionCooldown = Integer.parseInt(commandSplit[i + 5]);
					actionIsPotion = commandSplit[i + 6];
					actionIsFood = commandSplit[i + 7];

					if(actionPrefix.equals("W"))
					{
						//Weapon
						actionFilename = "res/images/weapon/weapon_" + actionName;
					}
					else if(actionPrefix.equals("A"))
					{
						//Armor
						actionFilename = "res/images/armor/armor_" + actionName;
					}
					else if(actionPrefix.equals("I"))
					{
						//Item
						actionFilename = "res/images/item/item_" + actionName;
					}
					else if(actionPrefix.equals("S"))
					{
						//Spell
						actionFilename = "res/images/spell/spell_" + actionName;
					}
					else
					{
						// An unknown prefix uses the name itself as the image path.
						actionFilename = actionName;
					}

					ActionsPanel.actionHolderWAISType[x][y] = actionPrefix;
					ActionsPanel.actionHolderWAISId[x][y] = actionId;
					ActionsPanel.actionHolderWAISFilename[x][y] = actionFilename;
					ActionsPanel.actionHolderWAISQuantity[x][y] = actionQuantity;
					ActionsPanel.actionHolderWAISCooldown[x][y] = actionCooldown;
					ActionsPanel.actionHolderWAISFullCooldown[x][y] = actionFullCooldown;
					ActionsPanel.actionHolderWAISisPotion[x][y] = actionIsPotion;
					ActionsPanel.actionHolderWAISisFood[x][y] = actionIsFood;

					i = i + 8;
				}
				else
				{
					ActionsPanel.actionHolderWAISType[x][y] = "-1";
					ActionsPanel.actionHolderWAISId[x][y] = -1;
					ActionsPanel.actionHolderWAISFilename[x][y] = "";
					ActionsPanel.actionHolderWAISQuantity[x][y] = 0;
					ActionsPanel.actionHolderWAISCooldown[x][y] = 0;
					ActionsPanel.actionHolderWAISFullCooldown[x][y] = 0;
					ActionsPanel.actionHolderWAISisPotion[x][y] = "N";
					ActionsPanel.actionHolderWAISisFood[x][y] = "N";

					i = i + 1;
				}
			}
		}

		// Same rule as for friends: open on request, repaint if already visible, otherwise just
		// store.
		if(GameActivity.askedForActions || ActionsPanel.isViewVisible)
		{
			if(ActionsPanel.isViewVisible)
			{
				GameActivity.actionsPanel.RepaintActions();
			}
			else
			{
				//Not already visible so create and show it
				GameActivity.actionsPanel.ShowPopupActions(GameActivity.gameActivityRelativeLayout);
			}

			ActionsPanel.isViewVisible = true;
			GameActivity.askedForActions = false;
		}

	}

	private void actionsCooldown(String[] commandSplit)
	{

		String actionTypeCooldown = commandSplit[0];

		// This unbraced if covers the whole P/F chain. When the actions panel is not visible, a
		// cooldown message changes nothing, and no timer is started.
		if(ActionsPanel.isViewVisible)

			if(actionTypeCooldown.equals("P"))
			{
				// The stored value is one more than the server's figure because the timer's first
				// run comes at delay 0 and decrements at once. For example, a server value of 10
				// is stored as 11, shows 10/10 = 100% on the first tick, and reaches 0 ten seconds
				// later, when the timer cancels itself.
				ActionsPanel.actionsPotionCooldown = Integer.parseInt(commandSplit[1]) + 1;

				for(int x = 0; x < 9; x++)
				{
					for(int y = 0; y < 10; y++)
					{
						if(ActionsPanel.actionHolderWAISType[x][y].equals("I"))
						{
							if(ActionsPanel.actionHolderWAISisPotion[x][y].equals("Y"))
							{
								ActionsPanel.actionHolderWAISFullCooldown[x][y] = ActionsPanel.actionsPotionCooldown - 1;
								ActionsPanel.actionHolderWAISCooldown[x][y] = ActionsPanel.actionsPotionCooldown;
							}   
						}
					}
				}

                /* NOTE: Create a persistance timer here that continues to 
                count down so long as the time is above 0. Will enable the 
                cooldown of the actions to continue running */

				if(ActionsPanel.actionsPotionCooldownTimer != null) {
					// Only one potion timer may count down the shared actionsPotionCooldown. A
					// second live timer would decrement it twice per second.
					ActionsPanel.actionsPotionCooldownTimer.cancel();
				}
				ActionsPanel.actionsPotionCooldownTimer = new Timer();

				ActionsPanel.actionsPotionCooldownTimer.schedule(new TimerTask()
				{
					@Override
					public void run()
					{

						ActionsPanel.actionsPotionCooldown--;

						int currentPage = ActionsPanel.currentSpinnerPage;
						boolean doRepaint = false;

						if(ActionsPanel.isViewVisible)
						{
							//Any failure stops the whole scan
							outer:
							for(int x = 0; x < 9; x++)
							{
								for(int y = 0; y < 10; y++)
								{
									try
									{

										// Progress bars are indexed only by slot y; only the page
										// being shown (currentPage == x) is drawn. If an exception
										// breaks the scan, slots after it keep last tick's
										// cooldown until the next tick.
										ProgressBar pb = ActionsPanel.actionsView.findViewById(ActionsPanel.actionsSlotsProgressBars[y]);

										if(ActionsPanel.actionHolderWAISType[x][y].equals("I"))
										{
											if(ActionsPanel.actionHolderWAISisPotion[x][y].equals("Y"))
											{
												//Item has a cooldown
												ActionsPanel.actionHolderWAISCooldown[x][y] = ActionsPanel.actionsPotionCooldown;

												if(ActionsPanel.actionHolderWAISCooldown[x][y] > 0)
												{
													//Has cooldown left
													if(currentPage == x)
													{
														//Setup progress bar to show cooldown status

														//Set the progress for how long is left on the cooldown
														pb.setProgress((int) (Double.parseDouble(String.valueOf(ActionsPanel.actionHolderWAISCooldown[x][y])) / ActionsPanel.actionHolderWAISFullCooldown[x][y] * 100D));
														doRepaint = true;
													}
												}
												else
												{
													//No cooldown left
													if(currentPage == x)
													{
														//Set the progress for how long is left on the cooldown
														pb.setProgress(0);
														doRepaint = true;
													}
												}
											}
										}
									}
									catch(Exception e)
									{
										break outer;
									}
								}

							}

							if(doRepaint && ActionsPanel.isViewVisible)
							{
								GameActivity.actionsPanel.RepaintActions();
							}

						}


						if(ActionsPanel.actionsPotionCooldown <= 0)
						{
							// Cancelling from inside the task stops later runs. The current run
							// has already finished its scan.
							ActionsPanel.actionsPotionCooldownTimer.cancel();
						}

					}
				}, 0, 1000);

			}
			else if(actionTypeCooldown.equals("F"))
			{
				// The food cooldown follows the same +1 rule and timer handling as the potion
				// cooldown above.
				ActionsPanel.actionsFoodCooldown = Integer.parseInt(commandSplit[1]) + 1;

				for(int x = 0; x < 9; x++)
				{
					for(int y = 0; y < 10; y++)
					{
						if(ActionsPanel.actionHolderWAISType[x][y].equals("I"))
						{
							if(ActionsPanel.actionHolderWAISisFood[x][y].equals("Y"))
							{
								ActionsPanel.actionHolderWAISFullCooldown[x][y] = ActionsPanel.actionsFoodCooldown - 1;
								ActionsPanel.actionHolderWAISCooldown[x][y] = ActionsPanel.actionsFoodCooldown;
							}   
						}
					}
				}

                /* NOTE: Create a persistance timer here that continues to 
                count down so long as the time is above 0. Will enable the 
                cooldown of the actions to continue running */

				if(ActionsPanel.actionsFoodCooldownTimer != null) {
					// Only one food timer may decrement the shared actionsFoodCooldown.
					ActionsPanel.actionsFoodCooldownTimer.cancel();
				}
				ActionsPanel.actionsFoodCooldownTimer = new Timer();

				ActionsPanel.actionsFoodCooldownTimer.schedule(new TimerTask()
				{
					@Override
					public void run()
					{

						ActionsPanel.actionsFoodCooldown--;

						int currentPage = ActionsPanel.currentSpinnerPage;
						boolean doRepaint = false;

						if(ActionsPanel.isViewVisible)
						{
							//Any failure stops the whole scan
							outer:
							for(int x = 0; x < 9; x++)
							{
								for(int y = 0; y < 10; y++)
								{
									try
									{
										ProgressBar pb = ActionsPanel.actionsView.findViewById(ActionsPanel.actionsSlotsProgressBars[y]);
										if(ActionsPanel.actionHolderWAISType[x][y].equals("I"))
										{
											if(ActionsPanel.actionHolderWAISisFood[x][y].equals("Y"))
											{
												//Item has a cooldown
												ActionsPanel.actionHolderWAISCooldown[x][y] = ActionsPanel.actionsFoodCooldown;

												if(ActionsPanel.actionHolderWAISCooldown[x][y] > 0)
												{
													//Has cooldown left
													if(currentPage == x)
													{
														//Setup progress bar to show cooldown status

														//Set the progress for how long is left on the cooldown
														pb.setProgress((int) (Double.parseDouble(String.valueOf(ActionsPanel.actionHolderWAISCooldown[x][y])) / ActionsPanel.actionHolderWAISFullCooldown[x][y] * 100D));
														doRepaint = true;
													}
												}
												else
												{
													//No cooldown left
													if(currentPage == x)
													{
														//Set the progress for how long is left on the cooldown
														pb.setProgress(0);
														doRepaint = true;
													}
												}
											}
										}
									}
									catch(Exception e)
									{
										break outer;
									}
								}

							}

							if(doRepaint && ActionsPanel.isViewVisible)
							{
								GameActivity.actionsPanel.RepaintActions();
							}
						}


						if(ActionsPanel.actionsFoodCooldown <= 0)
						{
							ActionsPanel.actionsFoodCooldownTimer.cancel();
						}

					}
				}, 0, 1000);

			}
	}

}
