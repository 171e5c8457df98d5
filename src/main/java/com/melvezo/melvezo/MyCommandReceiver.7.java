package com.melvezo.melvezo;
import com.melvezo.helpers.SendToServerAsyncTask;
import com.melvezo.windows.QuestsPanel;
import java.sql.Timestamp;
import java.util.ArrayList;

public class MyCommandReceiver implements Runnable
{
  
  /**
   * Reads the quest list reply field by field with a running index; index 0 is never read. Active
   * and completed entries take 4 fields each and missed entries 5, so activeCount 2 consumes 8
   * fields. A short or misordered reply throws and leaves the panel partly updated.
   */
  private void questsWindow(String[] splitCommand)
  {	
	  int inc = 1;
	  QuestsPanel.activeCount = Integer.parseInt(splitCommand[inc]);
	  
	  inc++;
	  
      String active[] = new String[QuestsPanel.activeCount * 4];
      for(int i=0; i < QuestsPanel.activeCount * 4; i++)
      {
    	  active[i] = splitCommand[inc];
    	  inc++;
      }
      
      // The field right after the last active entry is skipped unread, so completedCount sits one
      // position further on. The same one-field gap comes before missedCount and before
      // dailyStartTime.
      inc++;
      QuestsPanel.completedCount = Integer.parseInt(splitCommand[inc]);
      
      inc++;
      
      String completed[] = new String[QuestsPanel.completedCount * 4];
      for(int i=0; i < QuestsPanel.completedCount * 4; i++)
      {
    	  completed[i] = splitCommand[inc];
    	  inc++;
      }
      
      inc++;
      QuestsPanel.missedCount = Integer.parseInt(splitCommand[inc]);
      
      inc++;
      
      String missed[] = new String[QuestsPanel.missedCount * 5];
      for(int i=0; i < QuestsPanel.missedCount * 5; i++)
      {
    	  missed[i] = splitCommand[inc];
    	  inc++;
      }
      
      // Each list is cleared, padded with blanks to the new count and then filled, so stale rows
      // from a longer earlier reply never remain.
      QuestsPanel.questsActiveHolderFilename.clear();
      QuestsPanel.questsActiveHolderName.clear();
      QuestsPanel.questsActiveHolderQuestId.clear();
      QuestsPanel.questsActiveHolderCompletedPercent.clear();
	  for (int f=0; f<QuestsPanel.activeCount; f++)
	  {				  
		  QuestsPanel.questsActiveHolderFilename.add(f,"");
		  QuestsPanel.questsActiveHolderName.add(f,"");
		  QuestsPanel.questsActiveHolderQuestId.add(f,"");
		  QuestsPanel.questsActiveHolderCompletedPercent.add(f,"");
	  }
	  for (int f=0; f<QuestsPanel.activeCount; f++)
	  {	
		  QuestsPanel.questsActiveHolderFilename.set(f, "res/images/quests/quests_" + active[f*4]);
		  QuestsPanel.questsActiveHolderName.set(f, active[f*4+1]);
		  QuestsPanel.questsActiveHolderQuestId.set(f, active[f*4+2]);
		  QuestsPanel.questsActiveHolderCompletedPercent.set(f, active[f*4+3] + "%");
	  }
			  
      QuestsPanel.questsCompletedHolderFilename.clear();
      QuestsPanel.questsCompletedHolderName.clear();
      QuestsPanel.questsCompletedHolderQuestId.clear();
      QuestsPanel.questsCompletedHolderCompletedDate.clear();
	  for (int f=0; f<QuestsPanel.completedCount; f++)
	  {				  
		  QuestsPanel.questsCompletedHolderFilename.add(f,"");
		  QuestsPanel.questsCompletedHolderName.add(f,"");
		  QuestsPanel.questsCompletedHolderQuestId.add(f,"");
		  QuestsPanel.questsCompletedHolderCompletedDate.add(f,"");
	  }
	  for (int f=0; f<QuestsPanel.completedCount; f++)
	  {	
		  QuestsPanel.questsCompletedHolderFilename.set(f, "res/images/quests/quests_" + completed[f*4]);
		  QuestsPanel.questsCompletedHolderName.set(f, completed[f*4+1]);
		  QuestsPanel.questsCompletedHolderQuestId.set(f, completed[f*4+2]);
		  QuestsPanel.questsCompletedHolderCompletedDate.set(f, completed[f*4+3]);
	  } 
	  
      QuestsPanel.questsMissedHolderFilename.clear();
      QuestsPanel.questsMissedHolderName.clear();
      QuestsPanel.questsMissedHolderLevel.clear();
      QuestsPanel.questsMissedHolderNpcFilename.clear();
      QuestsPanel.questsMissedHolderNpcName.clear();
	  for (int f=0; f<QuestsPanel.missedCount; f++)
	  {				  
		  QuestsPanel.questsMissedHolderFilename.add(f,"");
		  QuestsPanel.questsMissedHolderName.add(f,"");
		  QuestsPanel.questsMissedHolderLevel.add(f,"");
		  QuestsPanel.questsMissedHolderNpcFilename.add(f,"");
		  QuestsPanel.questsMissedHolderNpcName.add(f,"");
	  }
	  for (int f=0; f<QuestsPanel.missedCount; f++)
	  {	
		  QuestsPanel.questsMissedHolderFilename.set(f, "res/images/quests/quests_" + missed[f*5]);
		  QuestsPanel.questsMissedHolderName.set(f, missed[f*5+1]);
		  QuestsPanel.questsMissedHolderLevel.set(f, missed[f*5+2]);
		  QuestsPanel.questsMissedHolderNpcFilename.set(f, "res/images/npc/npc_" + missed[f*5+3]);
		  QuestsPanel.questsMissedHolderNpcName.set(f, missed[f*5+4]);
	  } 
	  
	  inc++;
	  
	  QuestsPanel.dailyStartTime = splitCommand[inc];
	  // Timestamp.valueOf accepts only "yyyy-[m]m-[d]d hh:mm:ss[.f...]" and throws
	  // IllegalArgumentException on anything else.
	  QuestsPanel.dailyStartTimeDate = Timestamp.valueOf(QuestsPanel.dailyStartTime);
	  
	  inc++;
	  
	  QuestsPanel.dailyCurrentTime = splitCommand[inc];
	  QuestsPanel.dailyCurrentTimeDate = Timestamp.valueOf(QuestsPanel.dailyCurrentTime);
	  
	  inc++;
	  
	  QuestsPanel.dailyEndTime = splitCommand[inc];
	  QuestsPanel.dailyEndTimeDate = Timestamp.valueOf(QuestsPanel.dailyEndTime);
	  
	  inc++;
	  
	  QuestsPanel.dailyBestStreak = splitCommand[inc];
	  
	  inc++;
	  
	  QuestsPanel.dailyCurrentStreak = splitCommand[inc];
	  
	  inc++;
	  
	  QuestsPanel.dailyTotalComplete = splitCommand[inc];
	  
	  inc++;
	  
	  QuestsPanel.dailyLastComplete = splitCommand[inc];
	  QuestsPanel.dailyLastCompleteDate = Timestamp.valueOf(QuestsPanel.dailyLastComplete);
	  
	  inc++;
	  
	  QuestsPanel.dailyPrizeMultiplier = splitCommand[inc];
	  
	  inc++;
	  
	  QuestsPanel.dailiesCount = Integer.parseInt(splitCommand[inc]);
      QuestsPanel.dailyCompleted = new boolean[QuestsPanel.dailiesCount];
      QuestsPanel.dailyUnlocked = new boolean[QuestsPanel.dailiesCount];
      QuestsPanel.dailyTurnedIn = new boolean[QuestsPanel.dailiesCount];
      QuestsPanel.taskCount = new int[QuestsPanel.dailiesCount];
      QuestsPanel.rewardCount = new int[QuestsPanel.dailiesCount];
      QuestsPanel.gkType = new String[QuestsPanel.dailiesCount][];
      QuestsPanel.gkFilename = new String[QuestsPanel.dailiesCount][];
      QuestsPanel.gkName = new String[QuestsPanel.dailiesCount][];
      QuestsPanel.gkHave = new int[QuestsPanel.dailiesCount][];
      QuestsPanel.gkRequired = new int[QuestsPanel.dailiesCount][];
      QuestsPanel.rewardFilename = new String[QuestsPanel.dailiesCount][];
      QuestsPanel.rewardName = new String[QuestsPanel.dailiesCount][];
      QuestsPanel.rewardQuantity = new int[QuestsPanel.dailiesCount][];
	  
	  inc++;
	  
	  // Per daily: unlocked, turned-in, task count, 5 fields per task, reward count, then 3 fields
	  // per reward. A daily with 1 task and 2 rewards consumes 3 + 5 + 1 + 6 = 15 fields.
	  for(int x=0; x < QuestsPanel.dailiesCount; x++)
	  {

		  // a daily counts as completed unless one of its tasks still lacks items or kills
		  QuestsPanel.dailyCompleted[x] = true;
		  
		  QuestsPanel.dailyUnlocked[x] = Boolean.parseBoolean(splitCommand[inc]);
		  inc++;
			
		  QuestsPanel.dailyTurnedIn[x] = Boolean.parseBoolean(splitCommand[inc]);
		  inc++;
		  
		  QuestsPanel.taskCount[x] = Integer.parseInt(splitCommand[inc]);
		  inc++;
		  
	      QuestsPanel.gkType[x] = new String[QuestsPanel.taskCount[x]];
	      QuestsPanel.gkFilename[x] = new String[QuestsPanel.taskCount[x]];
	      QuestsPanel.gkName[x] = new String[QuestsPanel.taskCount[x]];
	      QuestsPanel.gkHave[x] = new int[QuestsPanel.taskCount[x]];
	      QuestsPanel.gkRequired[x] = new int[QuestsPanel.taskCount[x]];
	      
		  for(int y=0; y < QuestsPanel.taskCount[x]; y++)
		  {
			  QuestsPanel.gkType[x][y] = splitCommand[inc];
			  inc++;
			  
			  QuestsPanel.gkFilename[x][y] = "res/images/" + splitCommand[inc];
			  inc++;
			  
			  QuestsPanel.gkName[x][y] = splitCommand[inc];
			  inc++;
			  
			  QuestsPanel.gkHave[x][y] = Integer.parseInt(splitCommand[inc]);
			  inc++;
			  
			  QuestsPanel.gkRequired[x][y] = Integer.parseInt(splitCommand[inc]);
			  inc++;
			  
			  	if (QuestsPanel.gkRequired[x][y] > QuestsPanel.gkHave[x][y])
				{
			  		QuestsPanel.dailyCompleted[x] = false;
				}
		  }
		  
	      QuestsPanel.rewardCount[x] = Integer.parseInt(splitCommand[inc]);
		  inc++;
		  
	      QuestsPanel.rewardFilename[x] = new String[QuestsPanel.rewardCount[x]];
	      QuestsPanel.rewardName[x] = new String[QuestsPanel.rewardCount[x]];
	      QuestsPanel.rewardQuantity[x] = new int[QuestsPanel.rewardCount[x]];
		  
		  for(int y=0; y < QuestsPanel.rewardCount[x]; y++)
		  {
			  QuestsPanel.rewardFilename[x][y] = "res/images/" + splitCommand[inc];
			  inc++;
			  
			  QuestsPanel.rewardName[x][y] = splitCommand[inc];
			  
				// the first letter of the reward name tells its kind
				String itemType = QuestsPanel.rewardName[x][y].substring(0, 1);
				if(itemType.equals("W"))
				{
					QuestsPanel.rewardName[x][y] = GetStringById(R.string.questsframe_details_reward_weapon_text) + " " + QuestsPanel.rewardName[x][y].substring(1);
				}
				else if(itemType.equals("A"))
				{
					QuestsPanel.rewardName[x][y] = GetStringById(R.string.questsframe_details_rewards_armor_text) + " " + QuestsPanel.rewardName[x][y].substring(1);
				}
				else if(itemType.equals("I"))
				{
					QuestsPanel.rewardName[x][y] = GetStringById(R.string.questsframe_details_rewards_item_text) + " " + QuestsPanel.rewardName[x][y].substring(1);
				}	
				else if(itemType.equals("E"))
				{
					QuestsPanel.rewardName[x][y] = GetStringById(R.string.questsframe_details_rewards_exp_text);
				}	
				else if(itemType.equals("C"))
				{
					QuestsPanel.rewardName[x][y] = GetStringById(R.string.questsframe_details_rewards_crimallegiance_text);
				}	
				else if(itemType.equals("H"))
				{
					QuestsPanel.rewardName[x][y] = GetStringById(R.string.questsframe_details_rewards_holyallegiance_text);
				}		
			  
			  inc++;
			  
			  QuestsPanel.rewardQuantity[x][y] = Integer.parseInt(splitCommand[inc]);
			  inc++;

		  }
	  }
	  
	  // An already open panel is only repainted; otherwise the popup opens only when quests were
	  // requested. Clearing the request flag makes a later unsolicited update do nothing while the
	  // panel is closed.
	  if (GameActivity.askedForQuests || QuestsPanel.isViewVisible)
	  {
	 	  if (QuestsPanel.isViewVisible)
	 	  {
	 		  GameActivity.questsPanel.RepaintQuests();
	 	  } else
	 	  {
	 		  GameActivity.questsPanel.ShowPopupQuests(GameActivity.gameActivityRelativeLayout);
	 	  }
		  QuestsPanel.isViewVisible = true;
		  GameActivity.askedForQuests = false;
	  }
						
  }   

  private void questDetails(String[] splitCommand)
  {
	  // Unlike questsWindow, reading starts at index 0, so the first field is the quest id.
	  int inc = 0;
	  
	  QuestsPanel.detailsQuestId = Integer.parseInt(splitCommand[inc]);
	  inc++;
	  
	  QuestsPanel.detailsFilename = "res/images/quests/quests_" + splitCommand[inc];
	  inc++;
	  
	  QuestsPanel.detailsQuestName = splitCommand[inc];
	  inc++;
	  	  
	  QuestsPanel.detailsAcceptTime = splitCommand[inc];
	  inc++;

	  String[] givesSplit = null;
	  if (!splitCommand[inc].equals("none")) { givesSplit = splitCommand[inc].split("-"); }
	  inc++;
	  
	  String[] tasks = splitCommand[inc].split("-");
	  inc++;
	  
	  String[] rewardsSplit = null;
	  if (!splitCommand[inc].equals("none")) { rewardsSplit = splitCommand[inc].split("-"); }
	  inc++;
	  
	  QuestsPanel.detailsExpType = splitCommand[inc];
	  inc++;
	  
	  QuestsPanel.detailsExp = Integer.parseInt(splitCommand[inc]);
	  inc++;
	  
	  QuestsPanel.detailsQuestPercentCompleted = Double.parseDouble(splitCommand[inc]);
	  inc++;
	  	  
	  QuestsPanel.detailsCompletionTime = splitCommand[inc];
	  inc++;	    
	  
	  // "none" means no duration and is stored as 0.
	  if (!splitCommand[inc].equals("none"))
	  {
		  QuestsPanel.detailsDuration = Long.parseLong(splitCommand[inc]);
	  } else
	  {
		  QuestsPanel.detailsDuration = 0;
	  }
	  
      QuestsPanel.detailsGivesHolderFilename.clear();
      QuestsPanel.detailsGivesHolderName.clear();
      QuestsPanel.detailsGivesHolderQuantity.clear();
	  if (givesSplit != null)
	  {
		  // Three fields per entry; 7 fields give 2 entries and the seventh is dropped.
		  QuestsPanel.detailsGivesCount = (givesSplit.length / 3);
		  for (int f=0; f<QuestsPanel.detailsGivesCount; f++)
		  {				  
			  QuestsPanel.detailsGivesHolderFilename.add(f,"");
			  QuestsPanel.detailsGivesHolderName.add(f,"");
			  QuestsPanel.detailsGivesHolderQuantity.add(f,"");
		  }
		  for (int f=0; f<QuestsPanel.detailsGivesCount; f++)
		  {	
			  QuestsPanel.detailsGivesHolderFilename.set(f, "res/images/" + givesSplit[f*3]);
			  QuestsPanel.detailsGivesHolderName.set(f, givesSplit[f*3+1]);
			  QuestsPanel.detailsGivesHolderQuantity.set(f, givesSplit[f*3+2]);
		  } 
	  }
	  else
	  {
		  QuestsPanel.detailsGivesCount = 0;
	  }

      QuestsPanel.detailsTasksHolderFilename.clear();
      QuestsPanel.detailsTasksHolderType.clear();
      QuestsPanel.detailsTasksHolderName.clear();
	  // The task string has no "none" check; split always yields at least one element. Only whole
	  // groups of 4 count, so 9 fields give 2 tasks and the last field is ignored.
	  QuestsPanel.detailsTasksCount = (tasks.length / 4);
	  
	  for (int f=0; f<QuestsPanel.detailsTasksCount; f++)
	  {	  
		  QuestsPanel.detailsTasksHolderFilename.add(f,"");
		  QuestsPanel.detailsTasksHolderType.add(f,"");
		  QuestsPanel.detailsTasksHolderName.add(f,"");
	  }
	  for (int f=0; f<QuestsPanel.detailsTasksCount; f++)
	  {
		  String type = "";
		  int amount = 0;
		  String have = "";
		  String taskName = "";
		  String fileName = "";

		  type = tasks[f*4];
		  have = tasks[f*4+1];
		  taskName = tasks[f*4+2];
		  // The fourth field is parsed for every task type, so it must be an integer even for talk
		  // and read tasks.
		  amount = Integer.parseInt(tasks[f*4+3]);
		 

		  if (have.equals("C"))
		  {
			  fileName = "res/images/gui/gui_button_complete.png";
		  } else
		  {
			  fileName = "res/images/gui/gui_button_incomplete.png";
		  }
		  QuestsPanel.detailsTasksHolderFilename.set(f, fileName);

		  if (type.equals("T"))
		  {
			  QuestsPanel.detailsTasksHolderType.set(f, GetStringById(R.string.questsframe_details_talk_text));
		  } else if (type.equals("G"))
		  {
			  QuestsPanel.detailsTasksHolderType.set(f, GetStringById(R.string.questsframe_details_gather_text));
		  } else if (type.equals("K"))
		  {
			  QuestsPanel.detailsTasksHolderType.set(f, GetStringById(R.string.questsframe_details_kill_text));
		  } else if (type.equals("R"))
		  {
			  QuestsPanel.detailsTasksHolderType.set(f, GetStringById(R.string.questsframe_details_read_text));
		  } else if (type.equals("Q"))
		  {
			  QuestsPanel.detailsTasksHolderType.set(f, GetStringById(R.string.questsframe_details_quest_text));
		  } else if (type.equals("N"))
		  {
			  QuestsPanel.detailsTasksHolderType.set(f, GetStringById(R.string.questsframe_details_notify_text));
		  } else if (type.equals("C"))
		  {
			  QuestsPanel.detailsTasksHolderType.set(f, GetStringById(R.string.questsframe_details_turnin_text));
		  }
		  
		  // For talk and read tasks the amount field is a dialog or book id. An unrecognised type
		  // gets an empty type label and falls into the progress branch below.
		  if (type.equals("T")) //talk
		  {
			  taskName += ": " + GetStringByName("dialog_name_" + amount).replace("QUEST:","");
		  } else if (type.equals("R")) //read
		  {
			  taskName = GetStringByName("read_name_" + amount);
		  } else if (type.equals("Q") || type.equals("N") || type.equals("C")) //quest, notify and turn-in tasks show no progress
		  {
		  } else //anything that is gather or kill
		  {
			  // A completed gather or kill task shows the full amount, e.g. amount 10 gives
			  // "(10/10)".
			  if (have.equals("C"))
			  {
				  have = String.valueOf(amount);
			  }
			  taskName = taskName + "(" + have + "/" + amount + ")";
		  }
		  
		  QuestsPanel.detailsTasksHolderName.set(f, taskName);
	  }
	  
      QuestsPanel.detailsRewardsHolderFilename.clear();
      QuestsPanel.detailsRewardsHolderName.clear();
      QuestsPanel.detailsRewardsHolderQuantity.clear();
	  if (rewardsSplit != null)
	  {
		  QuestsPanel.detailsRewardsCount = (rewardsSplit.length / 3);
		  for (int f=0; f<QuestsPanel.detailsRewardsCount; f++)
		  {				  
			  QuestsPanel.detailsRewardsHolderFilename.add(f,"");
			  QuestsPanel.detailsRewardsHolderName.add(f,"");
			  QuestsPanel.detailsRewardsHolderQuantity.add(f,"");
		  }
		  for (int f=0; f<QuestsPanel.detailsRewardsCount; f++)
		  {	
			  QuestsPanel.detailsRewardsHolderFilename.set(f, "res/images/" + rewardsSplit[f*3]);
			  QuestsPanel.detailsRewardsHolderName.set(f, rewardsSplit[f*3+1]);
			  QuestsPanel.detailsRewardsHolderQuantity.set(f, rewardsSplit[f*3+2]);
		  } 
	  }
	  else
	  {
		  QuestsPanel.detailsRewardsCount = 0;
	  }
	  //show the details popup for the selected active or completed quest
	  GetActiveActivity().runOnUiThread(new Runnable() {
	      @Override
	      public void run()
	      {
	    	// -1 means no completed quest is selected, so the active selection is shown.
	    	if (QuestsPanel.completedQuestSelectedNumber == -1)
	    	{
	    		GameActivity.questsPanel.showCtrlPopup("A",QuestsPanel.activeQuestSelectedNumber);
	    	} else
	    	{
	    		GameActivity.questsPanel.showCtrlPopup("C",QuestsPanel.completedQuestSelectedNumber);
	    	}
	      }      
	  });
	  
  }
  
  private void dailyQuestMessage(String[] splitCommand)
  {	
	  for(String command : splitCommand)
	  {
		  // Each entry is "-"-separated as book number, text key and then dynamic values. A value
		  // containing "-" would be split apart. Fewer than 2 fields makes the array size negative
		  // and throws.
		  String[] innerCommand = command.split("-");
		  
		  int inc = 0;
		  int bookNumber = Integer.parseInt(innerCommand[inc]);
		  inc++;
		  String text = GetStringByName(innerCommand[inc]);
		  // The book number is shown one-based, so 0 becomes "1".
		  text = text.replace("[TAB_NUMBER]", String.valueOf(bookNumber+1));
		  
		  String[] dynamicValues = new String[innerCommand.length-2];
		  for (int d=0;d<innerCommand.length-2;d++)
		  {
			  dynamicValues[d] = innerCommand[d+2];
		  }
		  
		  addToChatList("quests",0, replaceDynamicQuestLootGuildGMDEVValuesOrderless(text,dynamicValues));
	  }
  }
  
  private void dailyQuestReset(String[] splitCommand)
  {
	  // The split fields are not read; every reset gives the same message.
	  String text = GetStringByName("myclient_server_daily_quest_reset");
	  addToChatList("quests",0, text);
  }
  
  private void questMessage(String[] splitCommand)
  {	
	  for(String command : splitCommand)
	  {
		  String[] innerCommand = command.split("-");
		  
		  int inc = 0;
		  int bookNumber = Integer.parseInt(innerCommand[inc]);
		  inc++;
		  String text = GetStringByName(innerCommand[inc]);
		  
		  String[] dynamicValues = new String[innerCommand.length-2];
		  for (int d=0;d<innerCommand.length-2;d++)
		  {
			  // A value shaped "[BOOK_NAME]=id" or "[DIALOG_NAME]=id" becomes the localized name.
			  // Any other value is passed on unchanged.
			  String[] dynamicValue = innerCommand[d+2].split("=");
			  
			  if (dynamicValue[0].equals("[BOOK_NAME]"))
			  {
				  dynamicValues[d] = "[BOOK_NAME]=" + GetStringByName("read_name_" + dynamicValue[1]);
			  } else if (dynamicValue[0].equals("[DIALOG_NAME]"))
			  {
				  dynamicValues[d] = "[DIALOG_NAME]=" + GetStringByName("dialog_name_" + dynamicValue[1]);
			  } else
			  {
				  dynamicValues[d] = innerCommand[d+2];
			  }
		  }
		  
		  addToChatList("quests",0, replaceDynamicQuestLootGuildGMDEVValuesOrderless(text,dynamicValues));
			// When the message concerns the quest whose details were last loaded, both the list
			// and the details are requested again to refresh them.
			if (bookNumber == QuestsPanel.detailsQuestId)
			{
				new SendToServerAsyncTask().execute("questsWindow");
				new SendToServerAsyncTask().execute("questDetails|" + bookNumber);
			}
	  }
  }
  
  private void lootMessage(String[] splitCommand)
  {	
	  for(String command : splitCommand)
	  {
		  // The first field is the text key and every remaining field is a dynamic value. Split
		  // always yields at least one element, so the array size is never negative.
		  String[] innerCommand = command.split("-");
		  
		  int inc = 0;
		  String text = GetStringByName(innerCommand[inc]);
		  
		  String[] dynamicValues = new String[innerCommand.length-1];
		  for (int d=0;d<innerCommand.length-1;d++)
		  {
			  dynamicValues[d] = innerCommand[d+1];
		  }
		  
		  addToChatList("server",0, replaceDynamicQuestLootGuildGMDEVValuesOrderless(text,dynamicValues));
	  }
  }
   
}
