package com.melvezo.melvezo;

import com.melvezo.windows.GuildPanel;
import com.melvezo.windows.TradePanel;
import java.sql.Timestamp;

/*
 * This part of the MyCommandReceiver class handles the server replies for
 * friend, trade, guild and read commands by writing messages to the chat list
 * and updating the guild and trade panels.
 *
 * Members used here and declared elsewhere in the class:
 *   public static Activity GetActiveActivity()
 *   public static String GetStringById(int i)
 *   public static String GetStringByName(String s)
 *   public void addToChatList(String type, int boldLength, String message)
 */
public class MyCommandReceiver implements Runnable {

	/**
	 * Reads commands[0] as the trade partner and commands[1] as the count of items going to them.
	 * That many (quantity, item name) pairs follow from index 2, then the count and pairs for the
	 * other direction. Each pair becomes one chat line.
	 */
	private void tradeMessages(String[] commands) {
		String tradee_name = commands[0];
		int youRaws = Integer.parseInt(commands[1]);

		for (int i = 0; i < youRaws; i++) {
			String trade_transfer_you = GetStringById(
					R.string.trade_transfer_you).replace("[TRADEE_NAME]",
					tradee_name);

			// Pair i sits at indices 2i+2 and 2i+3. For example, the second pair (i = 1) is at 4
			// and 5.
			String quantity = commands[1 + (i * 2) + 1];
			String wai_name = commands[1 + (i * 2) + 2];

			trade_transfer_you = trade_transfer_you.replace("[QUANTITY]",
					quantity).replace("[WAI_NAME]", wai_name);

			addToChatList("server", 0, trade_transfer_you);
		}

		// The count of items moved the other way follows the first list
		int themRaws = Integer.parseInt(commands[(youRaws == 0 ? 2 : (2 * youRaws + 1)) + 1]);

		for (int i = 0; i < themRaws; i++) {
			String trade_transfer_them = GetStringById(
					R.string.trade_transfer_them).replace("[TRADEE_NAME]",
					tradee_name);

			// This is the count index plus the pair stride. For example, youRaws = 2 and i = 0
			// read indices 7 and 8.
			String quantity = commands[(youRaws == 0 ? 2 : (2 * youRaws + 1)) + 1 + (i * 2) + 1];
			String wai_name = commands[(youRaws == 0 ? 2 : (2 * youRaws + 1)) + 1 + (i * 2) + 2];

			trade_transfer_them = trade_transfer_them.replace("[QUANTITY]",
					quantity).replace("[WAI_NAME]", wai_name);

			addToChatList("server", 0, trade_transfer_them);
		}
	}

	/**
	 * commands[0] is a success flag. Boolean.parseBoolean gives false for anything but "true" in
	 * any case, so an unexpected flag takes the failure path. On failure, commands[1] names the
	 * reason, and a reason not matched below writes nothing.
	 */
	private void addFriend(String[] commands) {
		String success = commands[0];

		if (Boolean.parseBoolean(success)) {
			String friendName = commands[1];
			String add_success = GetStringById(
					R.string.friendsframe_addfriend_success_text).replace(
					"[FRIEND_NAME]", friendName);
			
			addToChatList("server", 0, add_success);
		} else {
			String failureType = commands[1];

			if (failureType.equals("alreadyFriended")) {
				String friendName = commands[2];

				String failure = GetStringById(
						R.string.friendsframe_addfriend_failure_alreadyfriended_text)
						.replace("[FRIEND_NAME]", friendName);

				addToChatList("server", 0, failure);
			} else if (failureType.equals("notACharacterName")) {
				String friendName = commands[2];

				String failure = GetStringById(
						R.string.friendsframe_addfriend_failure_notacharactername_text)
						.replace("[FRIEND_NAME]", friendName);

				addToChatList("server", 0, failure);
			} else if (failureType.equals("notACharacterName")) {
				String friendName = commands[2];

				String failure = GetStringById(
						R.string.friendsframe_addfriend_failure_selffriend_text)
						.replace("[FRIEND_NAME]", friendName);

				addToChatList("server", 0, failure);
			}
		}
	}

	private void addedAsFriend(String[] commands) {
		String success = commands[0];

		if (Boolean.parseBoolean(success)) {
			String playerName = commands[1];
			String addedAsFriend = GetStringById(
					R.string.friendsframe_addedasfriend_success_text).replace(
					"[PLAYER_NAME]", playerName);

			addToChatList("server", 0, addedAsFriend);
		}
	}

	/**
	 * On failure, only "notFriended" is reported; any other reason writes nothing.
	 */
	private void removeFriend(String[] commands) {
		String success = commands[0];

		if (Boolean.parseBoolean(success)) {
			String friendName = commands[1];

			String removeFriend = GetStringById(
					R.string.friendsframe_removefriend_success_text).replace(
					"[FRIEND_NAME]", friendName);

			addToChatList("server", 0, removeFriend);
		} else {
			String failureType = commands[1];

			if (failureType.equals("notFriended")) {
				String friendName = commands[2];

				String failure = GetStringById(
						R.string.friendsframe_removefriend_failure_notfriended_text)
						.replace("[FRIEND_NAME]", friendName);

				addToChatList("server", 0, failure);
			}
		}
	}

	private void removedAsFriend(String[] commands) {
		String success = commands[0];

		if (Boolean.parseBoolean(success)) {
			String playerName = commands[1];

			String removedAsFriend = GetStringById(
					R.string.friendsframe_removedasfriend_success_text)
					.replace("[PLAYER_NAME]", playerName);

			addToChatList("server", 0, removedAsFriend);
		}
	}

	/**
	 * On failure, commands[1] names the reason. "singletrade" carries no player name, so
	 * commands[2] is only read for the other two reasons.
	 */
	private void startTrade(String[] commands) {
		String success = commands[0];

		if (Boolean.parseBoolean(success)) {
			String playerName = commands[1];
			String trade = GetStringById(R.string.trade_start_success_text)
					.replace("[PLAYER_NAME]", playerName);

			addToChatList("server", 0, trade);
		} else {
			String failureType = commands[1];

			if (failureType.equals("notOnline")) {
				String playerName = commands[2];
				String trade = GetStringById(
						R.string.trade_start_failure_notonline_text).replace(
						"[PLAYER_NAME]", playerName);

				addToChatList("server", 0, trade);
			} else if (failureType.equals("singletrade")) {
				String trade = GetStringById(R.string.trade_start_failure_singletrade_text);

				addToChatList("server", 0, trade);
			} else if (failureType.equals("distanceTooFar")) {
				String playerName = commands[2];
				// parseInt throws NumberFormatException on a non-integer distance, before any chat
				// line is written.
				int distance = Integer.parseInt(commands[3]);
				
				String trade = GetStringById(
						R.string.trade_start_failure_distancetoofar_text).replace(
						"[DISTANCE]", String.valueOf(distance)).replace("[PLAYER_NAME]",
								playerName);
				
				addToChatList("server", 0, trade);
			}
		}
	}

	private void startedTrade(String[] commands) {
		String success = commands[0];

		if (Boolean.parseBoolean(success)) {
			String playerName = commands[1];
			String startedTrade = GetStringById(
					R.string.trade_recieve_success_text).replace(
					"[PLAYER_NAME]", playerName);

			addToChatList("server", 0, startedTrade);
		}
	}
	
	private void cancelTrade(String[] commands) {
		String success = commands[0];

		if (Boolean.parseBoolean(success)) {
			String playerName = commands[1];
			String cancelTrade = GetStringById(
					R.string.trade_cancel_success_text).replace(
					"[PLAYER_NAME]", playerName);

			addToChatList("server", 0, cancelTrade);
		
			// The popup can only be dismissed on the UI thread. The reference and the visibility
			// flag are reset together so later checks see the panel as closed.
			GetActiveActivity ().runOnUiThread(new Runnable() {
				public void run() {
					if (TradePanel.isViewVisible && TradePanel.tradePopupWindow != null) {
						TradePanel.tradePopupWindow.dismiss();
						TradePanel.tradePopupWindow = null;
						TradePanel.isViewVisible = false;
					}
				}
			});
		}
	}

	private void canceledTrade(String[] commands) {
		String success = commands[0];

		if (Boolean.parseBoolean(success)) {
			String playerName = commands[1];
			String canceledTrade = GetStringById(
					R.string.trade_canceled_success_text).replace(
					"[PLAYER_NAME]", playerName);

			addToChatList("server", 0, canceledTrade);
			
			GetActiveActivity ().runOnUiThread(new Runnable() {
				public void run() {
					if (TradePanel.isViewVisible && TradePanel.tradePopupWindow != null) {
						TradePanel.tradePopupWindow.dismiss();
						TradePanel.tradePopupWindow = null;
						TradePanel.isViewVisible = false;
					}
				}
			});

		}
	}
	
	private void rejectTrade(String[] commands) {
		String success = commands[0];

		if (Boolean.parseBoolean(success)) {
			String playerName = commands[1];
			String cancelTrade = GetStringById(
					R.string.trade_reject_success_text).replace(
					"[PLAYER_NAME]", playerName);

			addToChatList("server", 0, cancelTrade);
		}
	}

	private void rejectedTrade(String[] commands) {
		String success = commands[0];

		if (Boolean.parseBoolean(success)) {
			String playerName = commands[1];
			String canceledTrade = GetStringById(
					R.string.trade_rejected_success_text).replace(
					"[PLAYER_NAME]", playerName);

			addToChatList("server", 0, canceledTrade);
		}
	}
	
	private void acceptTrade(String[] commands) {
		String success = commands[0];

		if (Boolean.parseBoolean(success)) {
			String playerName = commands[1];
			String acceptTrade = GetStringById(
					R.string.trade_accept_success_text).replace(
					"[PLAYER_NAME]", playerName);

			addToChatList("server", 0, acceptTrade);
		} else {
			String failureType = commands[1];

			if (failureType.equals("notOnline")) {
				String playerName = commands[2];
				String trade = GetStringById(
						R.string.trade_accept_failure_notonline_text).replace(
						"[PLAYER_NAME]", playerName);

				addToChatList("server", 0, trade);
			} else if (failureType.equals("distanceTooFar")) {
				String playerName = commands[2];
				int distance = Integer.parseInt(commands[3]);

				String trade = GetStringById(
						R.string.trade_accept_failure_distancetoofar_text)
						.replace("[DISTANCE]", String.valueOf(distance))
						.replace("[PLAYER_NAME]", playerName);

				addToChatList("server", 0, trade);
			}
		}		
	}
	
	private void acceptedTrade(String[] commands) {
		String success = commands[0];

		if (Boolean.parseBoolean(success)) {
			String playerName = commands[1];
			String startedTrade = GetStringById(
					R.string.trade_accepted_success_text).replace(
					"[PLAYER_NAME]", playerName);

			addToChatList("server", 0, startedTrade);
		}
	}
	
	/**
	 * Only a failed update with reason "lootedNonReturn" is reported; a successful update writes
	 * nothing here.
	 */
	private void updateTrade(String[] commands) {
		String success = commands[0];

		if (!Boolean.parseBoolean(success)) {
			String failureType = commands[1];

			if (failureType.equals("lootedNonReturn")) {
				String trade = GetStringById(
						R.string.trade_update_failure_looted);

				addToChatList("server", 0, trade);
			}
		}		
	}
	
	/**
	 * There is no success flag here: commands[0] is the item name itself.
	 */
	private void unlootedTrade(String[] commands) {
		String wai = commands[0];

		String trade = GetStringById(
				R.string.trade_finalize_looted_cleaned).replace("[WAI_NAME]", wai);

		addToChatList("server", 0, trade);
	}

	/**
	 * commands[1] is read on both paths. The trade panel is closed whether or not the trade went
	 * through.
	 */
	private void finalizeTrade(String[] commands) {
		boolean success = Boolean.parseBoolean(commands[0]);
		String playerName = commands[1];
		
		if (success) {
			String finalizeTrade = GetStringById(
					R.string.trade_finalize_success_text).replace(
							"[TRADEE_NAME]", playerName);

			addToChatList("server", 0, finalizeTrade);
		} else {
			String finalizeTrade = GetStringById(
					R.string.trade_finalize_failure_text).replace(
							"[TRADEE_NAME]", playerName);
			
			addToChatList("server", 0, finalizeTrade);
		}
		
        GetActiveActivity().runOnUiThread(new Runnable() {
	            public void run() {
	            	if (TradePanel.isViewVisible) {
	            		if (TradePanel.tradePopupWindow != null) {
	            			TradePanel.tradePopupWindow.dismiss();
	            			TradePanel.tradePopupWindow = null;
	            			TradePanel.isViewVisible = false;
	            		}
	            	}
	            }
        	});
	}
	
	/**
	 * commands[0] is both the "none" sentinel and the guild image id, so an id of "none" reads as
	 * not in a guild. Fields 0 to 13 are fixed. Members follow in groups of four: name, online
	 * status, level, join date.
	 */
	private void guildWindow(String[] commands) {
		String success = commands[0];

		if (!success.equals("none")) {
			GuildPanel.inAGuild = true;
		} else {
			GuildPanel.inAGuild = false;
		}
		
		if (GuildPanel.inAGuild) {
			GuildPanel.guildFilenameId = commands[0];
			GuildPanel.guildName = commands[1];
			GuildPanel.guildCallSign = commands[2];
			GuildPanel.guildDescription = commands[3];
			GuildPanel.guildFaction = commands[4];
			GuildPanel.guildFilenameLeft = "res/images/guild/guild_" + GuildPanel.guildFilenameId + "_left.png";
			GuildPanel.guildFilenameRight = "res/images/guild/guild_" + GuildPanel.guildFilenameId + "_right.png";
			GuildPanel.guildLevel = Integer.parseInt(commands[5]);
			GuildPanel.guildLeader = commands[6];
			// Timestamp.valueOf needs yyyy-[m]m-[d]d hh:mm:ss[.f] and throws
			// IllegalArgumentException otherwise. Its toString always carries a fraction, so a
			// value sent without one gains ".0".
			GuildPanel.guildAge = GameActivity.getLocalFromUTCDate(Timestamp.valueOf(commands[7]).toString());
			
			GuildPanel.ally1 = commands[8];
			GuildPanel.ally2 = commands[9];
			GuildPanel.ally3 = commands[10];
			GuildPanel.enemy1 = commands[11];
			GuildPanel.enemy2 = commands[12];
			GuildPanel.enemy3 = commands[13];
			
			// "-1" marks an empty ally or enemy slot, which is shown as "-".
			if (GuildPanel.ally1.equals("-1"))
				GuildPanel.ally1 = "-";
			if (GuildPanel.ally2.equals("-1"))
				GuildPanel.ally2 = "-";
			if (GuildPanel.ally3.equals("-1"))
				GuildPanel.ally3 = "-";
			if (GuildPanel.enemy1.equals("-1"))
				GuildPanel.enemy1 = "-";
			if (GuildPanel.enemy2.equals("-1"))
				GuildPanel.enemy2 = "-";
			if (GuildPanel.enemy3.equals("-1"))
				GuildPanel.enemy3 = "-";
			
			// For example, 22 fields give (22 - 14) / 4 = 2 members. The member part must be a
			// whole number of groups, because the copy loop below writes one slot per trailing
			// field.
			GuildPanel.guildMemberCount = (commands.length - 14) / 4;
			
			String[] basicMemberArray = new String [GuildPanel.guildMemberCount * 4];
			
			for (int i = 0; i < commands.length - 14; i++) {
				basicMemberArray[i] = commands[i + 14];
			}
			
			// Clearing before padding leaves each list with exactly guildMemberCount entries. The
			// set(i, ...) calls below need those slots to exist.
			GuildPanel.guildMembersHolderName.clear();
			GuildPanel.guildMembersHolderOnlineStatus.clear();
			GuildPanel.guildMembersHolderLevel.clear();
			GuildPanel.guildMembersHolderJoinDate.clear();
			
			for (int i = 0; i < GuildPanel.guildMemberCount; i++) {
				GuildPanel.guildMembersHolderName.add(i, "");
				GuildPanel.guildMembersHolderOnlineStatus.add(i, "");
				GuildPanel.guildMembersHolderLevel.add(i, "");
				GuildPanel.guildMembersHolderJoinDate.add(i, "");
			}
			
			for (int i = 0; i < GuildPanel.guildMemberCount; i++) {
				GuildPanel.guildMembersHolderName.set(i, basicMemberArray[i * 4 + 0]);
				GuildPanel.guildMembersHolderOnlineStatus.set(i, basicMemberArray[i * 4 + 1]);
				GuildPanel.guildMembersHolderLevel.set(i, basicMemberArray[i * 4 + 2]);
				GuildPanel.guildMembersHolderJoinDate.set(i, GameActivity.getLocalFromUTCDate(Timestamp.valueOf(basicMemberArray[i * 4 + 3]).toString()));
			}
		}
		
		// The panel is only touched if the player asked for it or it is already open; otherwise
		// the data is just stored. askedForGuild is reset so a later unasked reply does not open
		// the panel.
		if (GameActivity.askedForGuild || GuildPanel.isViewVisible) {
			if (GuildPanel.isViewVisible) {
				GameActivity.guildPanel.RepaintGuild();
			} else {
				GameActivity.guildPanel.ShowPopupGuild(GameActivity.gameActivityRelativeLayout);
			}
			
			GuildPanel.isViewVisible = true;
			GameActivity.askedForGuild = false;
		}
	}
		
	/**
	 * commands[0] is compared against "none", "nopermissions" and "norequests" in turn. Any other
	 * value is the first joiner id of (id, name, request time) triples starting at index 0. With
	 * "nopermissions" or "none", the request lists keep their previous contents.
	 */
	private void guildRequestsWindow (String[] commands) {
		String success = commands[0];

		if (!success.equals("none")) {
			GuildPanel.inAGuild = true;
		} else {
			GuildPanel.inAGuild = false;
		}
		
		if (GuildPanel.inAGuild) {
			String permissions = commands[0];
			
			if (!permissions.equals("nopermissions")) {
				GuildPanel.permissionsForRequests = true;
			} else {
				GuildPanel.permissionsForRequests = false;
			}
			
			if (GuildPanel.permissionsForRequests) {
				String requests = commands[0];
				
				if (!requests.equals("norequests")) {
					// For example, 6 fields give 2 requests. The length must be a multiple of 3,
					// because the copy loop fills one slot per field.
					GuildPanel.requestsCount = commands.length / 3;
					
					String[] basicRequestsArray = new String [GuildPanel.requestsCount * 3];
					
					for (int i = 0; i < commands.length; i++) {
						basicRequestsArray[i] = commands[i];
					}
					
					GuildPanel.guildRequestsHolderJoinerId.clear();
					GuildPanel.guildRequestsHolderJoinerName.clear();
					GuildPanel.guildRequestsHolderRequestAge.clear();
					
					for (int i = 0; i < GuildPanel.requestsCount; i++) {
						GuildPanel.guildRequestsHolderJoinerId.add(i, "");
						GuildPanel.guildRequestsHolderJoinerName.add(i, "");
						GuildPanel.guildRequestsHolderRequestAge.add(i, "");
					}
					
					for (int i = 0; i < GuildPanel.requestsCount; i++) {
						GuildPanel.guildRequestsHolderJoinerId.set(i, basicRequestsArray[i * 3 + 0]);
						GuildPanel.guildRequestsHolderJoinerName.set(i, basicRequestsArray[i * 3 + 1]);
						// The request time goes through the same Timestamp.valueOf format rule as
						// the guild age.
						GuildPanel.guildRequestsHolderRequestAge.set(i, GameActivity.getLocalFromUTCDate(Timestamp.valueOf(basicRequestsArray[i * 3 + 2]).toString()));
					}
				} else {
					GuildPanel.requestsCount = 0;
				}
			}
		}
		
        GetActiveActivity().runOnUiThread(new Runnable() {
	            public void run() {
					GameActivity.guildPanel.RepaintGuild();
	            }
        	});
	}
	
	/**
	 * commands[0] is both the "none" check and the guild gold contribution. A reply for a guild
	 * member carries 18 fields, indices 0 to 17. parseInt and parseDouble throw on any non-numeric
	 * field, leaving the earlier fields already updated.
	 */
	private void guildLevelWindow (String[] commands) {
		String success = commands[0];

		if (!success.equals("none")) {
			GuildPanel.inAGuild = true;
		} else {
			GuildPanel.inAGuild = false;
		}
		
		if (GuildPanel.inAGuild) {
			GuildPanel.guildGoldContribution = Integer.parseInt(commands[0]);
			GuildPanel.guildShardContribution = Integer.parseInt(commands[1]);
			GuildPanel.guildTotalContribution = Integer.parseInt(commands[2]);
			GuildPanel.guildLevel = Integer.parseInt(commands[3]);
			GuildPanel.guildCurrentLevelExp = Integer.parseInt(commands[4]);
			GuildPanel.guildNextLevelExp = Integer.parseInt(commands[5]);
			GuildPanel.characterGoldContribution = Integer.parseInt(commands[6]);
			GuildPanel.characterShardContribution = Integer.parseInt(commands[7]);
			GuildPanel.characterTotalContribution = Integer.parseInt(commands[8]);
			GuildPanel.characterContributionPercent = Integer.parseInt(commands[9]);
			GuildPanel.character50kGoldTotalInBackpack = Integer.parseInt(commands[10]);
			GuildPanel.characterShardsTotalInBackpack = Integer.parseInt(commands[11]);
			GuildPanel.guildFaction = commands[12];
			GuildPanel.guildBonusPercent = Double.parseDouble(commands[13]);
			GuildPanel.guildBonusPercentTradeskillCommon = Double.parseDouble(commands[14]);
			GuildPanel.guildBonusPercentTradeskillUnommon = Double.parseDouble(commands[15]);
			GuildPanel.guildBonusPercentTradeskillRare = Double.parseDouble(commands[16]);
			GuildPanel.guildBonusPercentTradeskillUber = Double.parseDouble(commands[17]);
		}
		
        GetActiveActivity().runOnUiThread(new Runnable() {
	            public void run() {
					GameActivity.guildPanel.RepaintGuild();
	            }
        	});
	}
	
	/**
	 * Triples of (entry, values, time) start at index 0; 9 fields give 3 entries. The length must
	 * be a multiple of 3 for the copy loop below.
	 */
	private void guildHistoryWindow (String[] commands) {
		String success = commands[0];

		if (!success.equals("none")) {
			GuildPanel.inAGuild = true;
		} else {
			GuildPanel.inAGuild = false;
		}
		
		if (GuildPanel.inAGuild) {
			GuildPanel.historyCount = commands.length / 3;
			
			String[] basicGuildHistoryArray = new String [GuildPanel.historyCount * 3];
			
			for (int i = 0; i < commands.length; i++) {
				basicGuildHistoryArray[i] = commands[i];
			}
			
			GuildPanel.guildHistoryHolderHistory.clear();
			GuildPanel.guildHistoryHolderHistoryValues.clear();
			GuildPanel.guildHistoryHolderTime.clear();
			
			for (int i = 0; i < GuildPanel.historyCount; i++) {
				GuildPanel.guildHistoryHolderHistory.add(i, "");
				GuildPanel.guildHistoryHolderHistoryValues.add(i, "");
				GuildPanel.guildHistoryHolderTime.add(i, "");
			}
			
			for (int i = 0; i < GuildPanel.historyCount; i++) {
				GuildPanel.guildHistoryHolderHistory.set(i, basicGuildHistoryArray[i * 3 + 0]);
				GuildPanel.guildHistoryHolderHistoryValues.set(i, basicGuildHistoryArray[i * 3 + 1]);
				GuildPanel.guildHistoryHolderTime.set(i, GameActivity.getLocalFromUTCDate(Timestamp.valueOf(basicGuildHistoryArray[i * 3 + 2]).toString()));
			}
		}
		
        GetActiveActivity().runOnUiThread(new Runnable() {
	            public void run() {
					GameActivity.guildPanel.RepaintGuild();
	            }
        	});
	}
	
	/**
	 * Eight-field records start at index 0: image id, tag, name, faction, level, leader, creation
	 * time, action code. Both flag image paths are built from the image id. On "none" the lists
	 * keep their old contents, but listCount drops to 0.
	 */
	private void guildListWindow (String[] commands) {
		String success = commands[0];
		
		if (!success.equals("none")) {
			// For example, 16 fields give 2 guilds. The length must be a multiple of 8, because
			// the copy loop fills one slot per field.
			GuildPanel.listCount = commands.length / 8;
			
			String[] basicListArray = new String [GuildPanel.listCount * 8];
			
			for (int i = 0; i < commands.length; i++) {
				basicListArray[i] = commands[i];
			}
			
			GuildPanel.guildListHolderFlagLeft.clear();
			GuildPanel.guildListHolderTag.clear();
			GuildPanel.guildListHolderName.clear();
			GuildPanel.guildListHolderFlagRight.clear();
			GuildPanel.guildListHolderFaction.clear();
			GuildPanel.guildListHolderLevel.clear();
			GuildPanel.guildListHolderLeader.clear();
			GuildPanel.guildListHolderAge.clear();
			GuildPanel.guildListHolderActions.clear();
			
			for (int i = 0; i < GuildPanel.listCount; i++) {
				GuildPanel.guildListHolderFlagLeft.add(i, "");
				GuildPanel.guildListHolderTag.add(i, "");
				GuildPanel.guildListHolderName.add(i, "");
				GuildPanel.guildListHolderFlagRight.add(i, "");
				GuildPanel.guildListHolderFaction.add(i, "");
				GuildPanel.guildListHolderLevel.add(i, "");
				GuildPanel.guildListHolderLeader.add(i, "");
				GuildPanel.guildListHolderAge.add(i, "");
				GuildPanel.guildListHolderActions.add(i, "");
			}
			
			for (int i = 0; i < GuildPanel.listCount; i++) {
				GuildPanel.guildListHolderFlagLeft.set(i, "res/images/guild/guild_" + basicListArray[i * 8 + 0] + "_left.png");
				GuildPanel.guildListHolderTag.set(i, basicListArray[i * 8 + 1]);
				GuildPanel.guildListHolderName.set(i, basicListArray[i * 8 + 2]);
				GuildPanel.guildListHolderFlagRight.set(i, "res/images/guild/guild_" + basicListArray[i * 8 + 0] + "_right.png");
				GuildPanel.guildListHolderFaction.set(i, basicListArray[i * 8 + 3]);
				GuildPanel.guildListHolderLevel.set(i, basicListArray[i * 8 + 4]);
				GuildPanel.guildListHolderLeader.set(i, basicListArray[i * 8 + 5]);
				GuildPanel.guildListHolderAge.set(i, GameActivity.getLocalFromUTCDate(Timestamp.valueOf(basicListArray[i * 8 + 6]).toString()));
				
				// Action codes are L disband, M leave, N join, E "-", and R requested. Any other
				// code leaves the "" from the padding step.
				if (basicListArray[i * 8 + 7].equals("L")) {
					GuildPanel.guildListHolderActions.set(i, GetStringById(R.string.guildframe_list_disband_text));
				} else if (basicListArray[i * 8 + 7].equals("M")) {
					GuildPanel.guildListHolderActions.set(i, GetStringById(R.string.guildframe_list_leave_text));
				} else if (basicListArray[i * 8 + 7].equals("N")) {
					GuildPanel.guildListHolderActions.set(i, GetStringById(R.string.guildframe_list_join_text));
				} else if (basicListArray[i * 8 + 7].equals("E")) {
					GuildPanel.guildListHolderActions.set(i, "-");
				} else if (basicListArray[i * 8 + 7].equals("R")) {
					GuildPanel.guildListHolderActions.set(i, GetStringById(R.string.guildframe_list_requested_text));
				}
			}
			
		} else {
			GuildPanel.listCount = 0;
		}
		
        GetActiveActivity().runOnUiThread(new Runnable() {
	            public void run() {
					GameActivity.guildPanel.RepaintGuild();
	            }
        	});
	}
	
	/**
	 * The chat text is looked up by resource name, so id 3 gives "read_shout_3". parseInt
	 * normalises the number, so "03" also gives 3.
	 */
	private void readMessage(String[] commands) {
		int id = Integer.parseInt(commands[0]);
		
		String message = GetStringByName("read_shout_" + id);
		
        addToChatList("server", 0, message);
	} 
}
