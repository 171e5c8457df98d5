package com.melvezo.melvezo;

import com.melvezo.helpers.SendToServerAsyncTask;
import com.melvezo.windows.BackpackPanel;
import com.melvezo.windows.CraftingPanel;
import com.melvezo.windows.GuildCreatePanel;
import com.melvezo.windows.SkillsPanel;

/**
 * This Class will implement the Runnable for receiving Commands from the Server.
 */
public class MyCommandReceiver implements Runnable {
	// *************************************** FIELDS ***************************************
	// Other Class fields
	private String characterName;

	private void enchantingOutcome(String[] splitServerMessage) {
		String enchantedItem = splitServerMessage[0];
		String resultingItem = splitServerMessage[1];

		addToChatList("server", 0, (GetStringById(R.string.myclient_enchanting_enchant_success)
				.replace("[OLD_PLUS_WAI_NAME]", enchantedItem)
				.replace("[NEW_PLUS_WAI_NAME]", resultingItem)));
	}

	private void doubleClickOnMap(String[] splitServerMessage) {
		boolean canWalkOnMap = Boolean.parseBoolean(splitServerMessage[0]);
		// Only a refused walk is reported. The resource name is built from the reason, e.g.
		// "skill_level" becomes "use_failure_skill_level_required_text".
		if (canWalkOnMap == false) {
			String failureName = splitServerMessage[1];
			int failureValue = Integer.parseInt(splitServerMessage[2]);

			if (failureName.equals("skill_level")) {
				String skillName = splitServerMessage[3];
				// The skill name is lowercased to build its resource key, e.g. "Mining" becomes
				// "skills_mining".
				addToChatList("server", 0, (GetStringByName("use_failure_" + failureName + "_required_text")
						+ " " + failureValue + " (" + GetStringByName("skills_" + skillName.toLowerCase()) + ")."));

				GameActivity.ShowLongToast(GetStringByName("use_failure_" + failureName + "_required_text")
						+ " " + failureValue + " (" + GetStringByName("skills_" + skillName.toLowerCase()) + ").");
			} else {
				addToChatList("server", 0, (GetStringByName("use_failure_" + failureName + "_required_text")
						+ " " + failureValue + "."));

				GameActivity.ShowLongToast(GetStringByName("use_failure_" + failureName + "_required_text")
						+ " " + failureValue + ".");
			}
		}
	}

	private void guildCreated(String[] splitServerMessage) {
		// Panel state is changed on the UI thread, because this runs on the receiver thread. The
		// chat line below is added without waiting for the popup to close.
		GetActiveActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (GuildCreatePanel.isViewVisible && GuildCreatePanel.guildCreatePopupWindow != null) {
					GuildCreatePanel.guildCreateView = null;
					GuildCreatePanel.guildCreatePopupWindow.dismiss();
					GuildCreatePanel.guildCreatePopupWindow = null;
					GuildCreatePanel.isViewVisible = false;
				}
			}
		});

		String guildName = splitServerMessage[1];

		// Index 0 is a string resource name and index 1 the guild name.
		addToChatList("server", 0, replaceDynamicGuildCreateValues(
				GetStringByName(splitServerMessage[0]), guildName));
	}

	private void spellHealPlayer(String[] splitServerMessage) {
		Boolean successfullHealSpell = Boolean.valueOf(Boolean.parseBoolean(splitServerMessage[0]));
		if (successfullHealSpell.booleanValue()) {
			String actionPerformedBy = splitServerMessage[1];
			String actionOnCharacter = splitServerMessage[2];
			int healthGiven = Integer.parseInt(splitServerMessage[3]);
			int extraHealthGiven = Integer.parseInt(splitServerMessage[4]);
			int expGiven = Integer.parseInt(splitServerMessage[5]);
			Boolean skipExp = Boolean.parseBoolean(splitServerMessage[6]);

			// Both amounts are shown with their sum, e.g. 10 and 5 appear as "(10 + 5 = 15)".
			int totalHealthGiven = healthGiven + extraHealthGiven;

			String healthText = GetStringById(R.string.characterframe_health_text);
			String hitInfoMessage = "";

			// The self-heal case is tested first, so a player healing themselves never reaches the
			// "healed another" branch.
			if (actionPerformedBy.equals(actionOnCharacter)) {
				hitInfoMessage = actionPerformedBy + ": " + healthText + " " + totalHealthGiven;
				addToChatList("game", 0, (GetStringById(R.string.usespell_healing_success_self_text)
						.replace("[HEALTH_AMOUNT]", "(" + healthGiven + " + "
								+ extraHealthGiven + " = " + totalHealthGiven + ")")));
			} else if (GameActivity.characterName.equals(actionPerformedBy)) {
				hitInfoMessage = actionOnCharacter + ": " + healthText + " " + totalHealthGiven;
				addToChatList("game", 0, (GetStringById(R.string.usespell_healing_success_other_text)
						.replace("[HEAL_PLAYER]", actionOnCharacter)
						.replace("[HEALTH_AMOUNT]", "(" + healthGiven + " + "
								+ extraHealthGiven + " = " + totalHealthGiven + ")")));
			} else {
				hitInfoMessage = actionPerformedBy + ": " + healthText + " " + totalHealthGiven;
				addToChatList("server", 0, (GetStringById(R.string.usespell_healing_by_other_text)
						.replace("[HEALTH_AMOUNT]", "(" + healthGiven + " + " + extraHealthGiven +
								" = " + totalHealthGiven + ")")
						.replace("[HEAL_PLAYER]", actionPerformedBy)));
			}

			// Exp is shown only to the caster, and only when positive and not flagged to skip.
			if (actionPerformedBy.equals(this.characterName) && expGiven > 0 && !skipExp.booleanValue()) {
				addToHitInfoList("E", 0, GetStringById(R.string.gamepanel_hitinfo_exp_text) +
						" " + GetStringById(R.string.skills_healing) + " - " + expGiven);
			}

			addToHitInfoList("H", 0, hitInfoMessage);
		} else {
			// Reasons other than "FullHealth" and "BadLuck" add nothing to chat.
			String unsuccessfullHealReason = splitServerMessage[1];

			if (unsuccessfullHealReason.equals("FullHealth")) {
				addToChatList("game", 0, GetStringById(
						R.string.usespell_healing_failure_full_health_text));
			} else if (unsuccessfullHealReason.equals("BadLuck")) {
				String healName = splitServerMessage[2];
				String spellLuckAmount = splitServerMessage[3];
				int expGiven = Integer.parseInt(splitServerMessage[4]);
				Boolean skipExp = Boolean.parseBoolean(splitServerMessage[5]);

				if (expGiven > 0 && !skipExp.booleanValue()) {
					addToHitInfoList("E", 0, GetStringById(R.string.gamepanel_hitinfo_exp_text) +
							" " + GetStringById(R.string.skills_healing) + " - " + expGiven);
				}

				// The luck percent and a closing parenthesis are appended, e.g. " 40%)".
				addToChatList("game", 0, GetStringById(
						R.string.usespell_healing_failure_text).replace("[HEAL_PLAYER]", healName) +
						" " + spellLuckAmount + "%)");
			}
		}
	}

	/**
	 * Expects 11 fields on success, in order: flag, performer, target, health, extra health, max
	 * health, mana, extra mana, max mana, exp and skip-exp flag. A shorter array throws
	 * ArrayIndexOutOfBoundsException, and a non-numeric amount throws NumberFormatException.
	 */
	private void tradeskillHealPlayer(String[] splitServerMessage) {
		Boolean successfullHealSpell = Boolean.valueOf(Boolean.parseBoolean(splitServerMessage[0]));
		if (successfullHealSpell.booleanValue()) {
			String actionPerformedBy = splitServerMessage[1];
			String actionOnCharacter = splitServerMessage[2];
			int healthGiven = Integer.parseInt(splitServerMessage[3]);
			int extraHealthGiven = Integer.parseInt(splitServerMessage[4]);
			int maxHealthCanGive = Integer.parseInt(splitServerMessage[5]);
			int manaGiven = Integer.parseInt(splitServerMessage[6]);
			int extraManaGiven = Integer.parseInt(splitServerMessage[7]);
			int maxManaCanGive = Integer.parseInt(splitServerMessage[8]);
			int expGiven = Integer.parseInt(splitServerMessage[9]);
			Boolean skipExp = Boolean.parseBoolean(splitServerMessage[10]);

			// Each total is the plain int sum of base and extra, e.g. mana 8 + 2 shows as "(8 + 2
			// = 10)".
			int totalHealthGiven = healthGiven + extraHealthGiven;
			int totalManaGiven = manaGiven + extraManaGiven;

			String healthText = GetStringById(R.string.characterframe_health_text);
			String manaText = GetStringById(R.string.characterframe_mana_text);
			String hitInfoMessage = "";

			if (actionPerformedBy.equals(actionOnCharacter)) {
				hitInfoMessage = actionPerformedBy + ": " + healthText + " " + totalHealthGiven
						+ " " + manaText + " " + totalManaGiven;
				addToChatList("game", 0, (GetStringById(R.string.tradeskills_healing_success_self_text)
						.replace("[HEALTH_AMOUNT]", "(" + healthGiven + " + "
								+ extraHealthGiven + " = " + totalHealthGiven + ")")
						.replace("[MANA_AMOUNT]", "(" + manaGiven + " + " + extraManaGiven +
								" = " + totalManaGiven + ")")));
			} else if (GameActivity.characterName.equals(actionPerformedBy)) {
				hitInfoMessage = actionOnCharacter + ": " + healthText + " " + totalHealthGiven
						+ " " + manaText + " " + totalManaGiven;
				addToChatList("game", 0, (GetStringById(R.string.tradeskills_healing_success_other_text)
						.replace("[HEAL_PLAYER]", actionOnCharacter)
						.replace("[HEALTH_AMOUNT]", "(" + healthGiven + " + " +
								extraHealthGiven + " = " + totalHealthGiven + ")")
						.replace("[MANA_AMOUNT]", "(" + manaGiven + " + " + extraManaGiven +
								" = " + totalManaGiven + ")")));
			} else {
				hitInfoMessage = actionPerformedBy + ": " + healthText + " " + totalHealthGiven
						+ " " + manaText + " " + totalManaGiven;
				addToChatList("server", 0, (GetStringById(R.string.tradeskills_healing_by_other_text)
						.replace("[HEALTH_AMOUNT]", "(" + healthGiven + " + "
								+ extraHealthGiven + " = " + totalHealthGiven + ")")
						.replace("[MANA_AMOUNT]", "(" + manaGiven + " + " + extraManaGiven +
								" = " + totalManaGiven + ")")
						.replace("[HEAL_PLAYER]", actionPerformedBy)));
			}

			if (actionPerformedBy.equals(this.characterName) && expGiven > 0 && !skipExp.booleanValue()) {
				addToHitInfoList("E", 0, GetStringById(R.string.gamepanel_hitinfo_exp_text) +
						" " + GetStringById(R.string.skills_healing) + " - " + expGiven);
			}

			addToHitInfoList("H", 0, hitInfoMessage);
		} else {
			String unsuccessfullHealReason = splitServerMessage[1];

			// This failure reason differs from the spell version's "FullHealth".
			if (unsuccessfullHealReason.equals("FullHealthAndMana")) {
				addToChatList("game", 0, GetStringById(
						R.string.tradeskills_healing_failure_full_health_mana_text));
			} else if (unsuccessfullHealReason.equals("BadLuck")) {
				String healName = splitServerMessage[2];
				String spellLuckAmount = splitServerMessage[3];
				int expGiven = Integer.parseInt(splitServerMessage[4]);
				Boolean skipExp = Boolean.parseBoolean(splitServerMessage[5]);

				if (expGiven > 0 && !skipExp.booleanValue()) {
					addToHitInfoList("E", 0, GetStringById(R.string.gamepanel_hitinfo_exp_text) +
							" " + GetStringById(R.string.skills_healing) + " - " + expGiven);
				}

				addToChatList("game", 0, GetStringById(
						R.string.tradeskills_healing_failure_text).replace("[HEAL_PLAYER]", healName) +
						" " + spellLuckAmount + "%)");
			}
		}
	}

	/**
	 * Only a successful buff produces a message; a false flag is ignored.
	 */
	private void tradeskillHealBuffPlayer(String[] splitServerMessage) {
		Boolean successfullHealSpell = Boolean.valueOf(Boolean.parseBoolean(splitServerMessage[0]));
		if (successfullHealSpell.booleanValue()) {
			String actionPerformedBy = splitServerMessage[1];
			String actionOnCharacter = splitServerMessage[2];
			String nameOfBuff = splitServerMessage[3];

			if (actionPerformedBy.equals(actionOnCharacter)) {
				addToChatList("game", 0, (GetStringById(
						R.string.tradeskills_healing_buff_self_text)
						.replace("[BUFF_ITEM]", nameOfBuff)));
			} else if (GameActivity.characterName.equals(actionPerformedBy)) {
				addToChatList("game", 0, (GetStringById(
						R.string.tradeskills_healing_buff_other_text)
						.replace("[BUFF_PLAYER]", actionOnCharacter)
						.replace("[BUFF_ITEM]", nameOfBuff)));
			} else {
				addToChatList("server", 0, (GetStringById(
						R.string.tradeskills_healing_buff_by_other_text)
						.replace("[BUFF_ITEM]", nameOfBuff)
						.replace("[BUFF_PLAYER]", actionPerformedBy)));
			}
		}
	}

	private void useTradeskillItem(String[] splitServerMessage) {
		boolean tradeskillCompletedSuccessfully = Boolean.parseBoolean(splitServerMessage[0]);
		String skillName = splitServerMessage[1];

		// Boolean.parseBoolean gives false for anything but "true" in any case, so a malformed
		// flag takes this failure path. Reasons not listed below show nothing.
		if (!tradeskillCompletedSuccessfully) {
			String failureName = splitServerMessage[2];

			if (failureName.equals("IncorrectIngredient")) {
				addToChatList("server", 0, (GetStringById(R.string.tradeskills_incorrect_ingredient_text)
						+ " " + GetStringByName("skills_" + skillName.toLowerCase()) + "."));

				GameActivity.ShowLongToast((GetStringById(R.string.tradeskills_incorrect_ingredient_text)
						+ " " + GetStringByName("skills_" + skillName.toLowerCase()) + "."));
			} else if (failureName.equals("NoRecipes")) {
				addToChatList("server", 0, (GetStringById(R.string.tradeskills_no_recipes_text)
						+ " " + GetStringByName("skills_" + skillName.toLowerCase()) + "."));

				GameActivity.ShowLongToast((GetStringById(R.string.tradeskills_no_recipes_text)
						+ " " + GetStringByName("skills_" + skillName.toLowerCase()) + "."));
			} else if (failureName.equals("OverallLevelRequirement")) {
				int level = Integer.parseInt(splitServerMessage[3]);

				addToChatList("server", 0, (GetStringById(R.string.tradeskills_overall_level_required_text)
						+ " " + level + "."));

				GameActivity.ShowLongToast((GetStringById(R.string.tradeskills_overall_level_required_text)
						+ " " + level + "."));
			} else if (failureName.equals("SkillLevelRequirement")) {
				int level = Integer.parseInt(splitServerMessage[3]);

				addToChatList("server", 0, (GetStringById(R.string.tradeskills_skill_level_required_text)
						+ " " + level + " (" + GetStringByName("skills_" + skillName.toLowerCase()) + ")."));

				GameActivity.ShowLongToast((GetStringById(R.string.tradeskills_skill_level_required_text)
						+ " " + level + " (" + GetStringByName("skills_" + skillName.toLowerCase()) + ")."));
			} else if (failureName.equals("NoResourcesLeft")) {
				addToChatList("server", 0, (GetStringById(R.string.tradeskills_no_resources_text)));

				GameActivity.ShowLongToast((GetStringById(R.string.tradeskills_no_resources_text)));

				// Clearing the auto-gather call stops tradeskillAction from sending the next
				// gather request.
				CraftingPanel.autoGatherSendToServerCall = "";
			} else if (failureName.equals("BadLuck")) {
				String tradeskillAmount = splitServerMessage[3];
				// The bonus is parsed as a double, so a whole number shows with a decimal, e.g. 3
				// prints as "3.0%".
				double tradeskillBonus = Double.parseDouble(splitServerMessage[4]);

				if (skillName.equals("Planting")) {
					addToChatList("game", 0, (GetStringById(R.string.tradeskills_farming_planting_badluck)
							+ " (" + tradeskillAmount + "% + " + tradeskillBonus + "%)"));
				} else if (skillName.equals("Harvesting")) {
					addToChatList("game", 0, (GetStringById(R.string.tradeskills_farming_harvesting_badluck)
							+ " (" + tradeskillAmount + "% + " + tradeskillBonus + "%)"));
				}
			} else if (failureName.equals("AlreadyPlanted")) {
				addToChatList("server", 0, (GetStringById(R.string.tradeskills_farming_alreadyplanted)));
				GameActivity.ShowLongToast(GetStringById(R.string.tradeskills_farming_alreadyplanted));
			} else if (failureName.equals("AlreadyFertilized")) {
				addToChatList("server", 0, (GetStringById(R.string.tradeskills_farming_alreadyfertilized)));
				GameActivity.ShowLongToast(GetStringById(R.string.tradeskills_farming_alreadyfertilized));
			} else if (failureName.equals("AlreadyWatered")) {
				addToChatList("server", 0, (GetStringById(R.string.tradeskills_farming_alreadywatered)));
				GameActivity.ShowLongToast(GetStringById(R.string.tradeskills_farming_alreadywatered));
			} else if (failureName.equals("NotRipe")) {
				addToChatList("server", 0, (GetStringById(R.string.tradeskills_farming_notripe)));
				GameActivity.ShowLongToast(GetStringById(R.string.tradeskills_farming_notripe));
			} else if (failureName.equals("AlreadyWatered")) {
				String plantOwner = splitServerMessage[3];

				String ownedByText = GetStringById(R.string.tradeskills_farming_belongsto).replace("[PLANTER_NAME]", plantOwner);

				addToChatList("server", 0, ownedByText);

				GameActivity.ShowLongToast(ownedByText);
			}
		} else {
			if (skillName.equals("Fishing") || skillName.equals("Foraging") ||
					skillName.equals("Lumberjacking") || skillName.equals("Mining")) {
				String gatherAmount = splitServerMessage[3];
				double gatherBonus = Double.parseDouble(splitServerMessage[4]);

				addToChatList("game", 0, (GetStringById(R.string.tradeskills_gathering_text) + " (" +
						gatherAmount + "% + " + gatherBonus + "%)"));
			} else if (skillName.equals("Milling") || skillName.equals("Smelting")) {
				double processingAmount = Double.parseDouble(splitServerMessage[3]);
				double processingBonus = Double.parseDouble(splitServerMessage[4]);

				addToChatList("game", 0, (GetStringById(R.string.tradeskills_processing_text) + " (" +
						processingAmount + "% + " + processingBonus + "%)"));
			} else if (skillName.equals("Alchemy") || skillName.equals("Blacksmithing") ||
					skillName.equals("Carpentry") || skillName.equals("Cooking") ||
					skillName.equals("Tailoring")) {
				// Crafting replies put their percentages at indices 2 and 3. Gathering and
				// processing replies use 3 and 4.
				double craftingAmount = Double.parseDouble(splitServerMessage[2]);
				double craftingBonus = Double.parseDouble(splitServerMessage[3]);

				addToChatList("game", 0, (GetStringById(R.string.tradeskills_crafting_text) + " (" +
						craftingAmount + "% + " + craftingBonus + "%)"));
			} else if (skillName.equals("Planting") || skillName.equals("Harvesting")) {
				// For farming, index 2 carries a sub-result even on success. "NoErrors" adds luck
				// percentages; "Fertilized" and "Watered" add a plant name at index 3.
				String failureName = splitServerMessage[2];

				if (failureName.equals("NoErrors")) {
					String tradeskillAmount = splitServerMessage[3];
					double tradeskillBonus = Double.parseDouble(splitServerMessage[4]);

					if (skillName.equals("Planting")) {
						addToChatList("game", 0, (GetStringById(R.string.tradeskills_farming_planting_goodluck)
								+ " (" + tradeskillAmount + "% + " + tradeskillBonus + "%)"));
					} else if (skillName.equals("Harvesting")) {
						addToChatList("game", 0, (GetStringById(R.string.tradeskills_farming_harvesting_goodluck)
								+ " (" + tradeskillAmount + "% + " + tradeskillBonus + "%)"));
					}
				} else if (failureName.equals("Fertilized")) {
					String plantName = splitServerMessage[3];

					addToChatList("server", 0, (GetStringById(
							R.string.tradeskills_farming_successfulfertilize).replace("[PLANT_NAME]", plantName)));
				} else if (failureName.equals("Watered")) {
					String plantName = splitServerMessage[3];

					addToChatList("server", 0, (GetStringById(
							R.string.tradeskills_farming_successfulwater).replace("[PLANT_NAME]", plantName)));
				}
			}
		}
	}

	private void tradeskillAction(String[] splitServerMessage) {
		boolean tradeskillCompletedSuccessfully = Boolean.parseBoolean(splitServerMessage[0]);
		String skillName = splitServerMessage[1];

		if (!tradeskillCompletedSuccessfully) {
			// On failure the reason sits at index 4, after the exp and skip-exp fields at 2 and 3,
			// unlike the success layout.
			String failureName = splitServerMessage[4];

			if (failureName.equals("BadLuck")) {
				addToChatList("game", 0, (GetStringById(R.string.tradeskills_failure_text)
						+ " " + GetStringByName("skills_" + skillName.toLowerCase()) + "."));

				int expGiven = Integer.parseInt(splitServerMessage[2]);
				// Panels are refreshed on a failed attempt only when exp was gained.
				if (expGiven > 0) {
					boolean skipExp = Boolean.parseBoolean(splitServerMessage[3]);

					if (!skipExp) {
						addToHitInfoList("E", 0, GetStringById(R.string.gamepanel_hitinfo_exp_text) +
								" " + GetStringByName("skills_" + skillName.toLowerCase()) + " - " + expGiven);
					}

					// Visible panels are redrawn to show the new exp and items. Resetting the
					// asked flag lets the panel request fresh data again.
					if (SkillsPanel.isViewVisible) {
						GameActivity.skillsPanel.RepaintSkills();
						SkillsPanel.isViewVisible = true;
						GameActivity.askedForSkills = false;
					}

					if (BackpackPanel.isViewVisible) {
						GameActivity.backpackPanel.RepaintBackpack();
						BackpackPanel.isViewVisible = true;
						GameActivity.askedForBackpack = false;
					}
				}
			}
		} else {
			int expGiven = Integer.parseInt(splitServerMessage[2]);
			boolean skipExp = Boolean.parseBoolean(splitServerMessage[3]);

			if (!skipExp) {
				addToHitInfoList("E", 0, GetStringById(R.string.gamepanel_hitinfo_exp_text) +
						" " + GetStringByName("skills_" + skillName.toLowerCase()) + " - " + expGiven);
			}

			if (SkillsPanel.isViewVisible) {
				GameActivity.skillsPanel.RepaintSkills();
				SkillsPanel.isViewVisible = true;
				GameActivity.askedForSkills = false;
			}

			if (BackpackPanel.isViewVisible) {
				GameActivity.backpackPanel.RepaintBackpack();
				BackpackPanel.isViewVisible = true;
				GameActivity.askedForBackpack = false;
			}

			// Planting replies carry no gained items, so they get no item lines.
			if (!skillName.equals("Planting")) {
				// Success fields are pairs starting at index 4, after flag, skill, exp and skip
				// flag. A length of 8 gives (8 - 4) / 2 = 2 pairs, at 4/5 and 6/7; a stray odd
				// field at the end is dropped by the integer division.
				int gainedAmountsAndTiersSize = (splitServerMessage.length - 4) / 2;
				for (int i = 0; i < gainedAmountsAndTiersSize; i++) {
					String gainedAmountAndTier = GetStringById(R.string.tradeskills_success_text)
							+ " [" + splitServerMessage[(i * 2) + 4] + "] "
							+ splitServerMessage[(i * 2) + 5] + ".";

					addToChatList("game", 0, gainedAmountAndTier);
				}
			}
		}

		if (CraftingPanel.autoCraftOn &&
				!CraftingPanel.autoCraftSendToServerCall.equals("") &&
				(skillName.equals("Alchemy") || skillName.equals("Blacksmithing") ||
						skillName.equals("Carpentry") || skillName.equals("Cooking") ||
						skillName.equals("Tailoring"))) {

			// Only row 0 of the ingredient arrays is checked, bounded by the first recorded
			// ingredient count. Any ingredient short stops auto-craft, and it stays off for the
			// rest of this call.
			for (int i = 0; i < CraftingPanel.craftingRecipeIngredientsLength.get(0); i++) {
				if (CraftingPanel.ingredientsHave[0][i] < CraftingPanel.ingredientsNeed[0][i]) {
					CraftingPanel.autoCraftOn = false;
					CraftingPanel.autoCraftSendToServerCall = "";
				}
			}

			// A full backpack also ends auto-craft, so the next request is never sent with nowhere
			// to put the result.
			if (!GameActivity.isBackpackSlotAvailible()) {
				CraftingPanel.autoCraftOn = false;
				CraftingPanel.autoCraftSendToServerCall = "";
			}

			if (CraftingPanel.autoCraftOn &&
					!CraftingPanel.autoCraftSendToServerCall.equals("")) {
				// Has Resources
				for (int i = 0; i < CraftingPanel.craftingRecipeIngredientsLength.get(0); i++) {
					if (CraftingPanel.ingredientsHave[0][i] >= CraftingPanel.ingredientsNeed[0][i]) {
						CraftingPanel.ingredientsHave[0][i] =
								CraftingPanel.ingredientsHave[0][i] - CraftingPanel.ingredientsNeed[0][i];
					}
				}

				// Each crafting reply sends the next request, so auto-craft keeps going until a
				// check above clears the call string.
				new SendToServerAsyncTask().execute(CraftingPanel.autoCraftSendToServerCall);
			}
		}

		// An empty call string means auto-gather is off. It is cleared here on a full backpack,
		// and in useTradeskillItem on "NoResourcesLeft".
		if (!CraftingPanel.autoGatherSendToServerCall.equals("") &&
				(skillName.equals("Fishing") || skillName.equals("Foraging") ||
						skillName.equals("Lumberjacking") || skillName.equals("Mining"))) {
			if (!GameActivity.isBackpackSlotAvailible()) {
				CraftingPanel.autoGatherSendToServerCall = "";
			}

			if (!CraftingPanel.autoGatherSendToServerCall.equals("")) {
				try {
					// This blocks the receiving thread for 25 ms before the next gather request.
					// An interrupt is only printed, and the request is still sent.
					Thread.sleep(25);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				new SendToServerAsyncTask().execute(CraftingPanel.autoGatherSendToServerCall);
			}
		}
	}
}
