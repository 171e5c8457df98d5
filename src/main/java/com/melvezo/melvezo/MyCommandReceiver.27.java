package com.melvezo.melvezo;
import com.melvezo.graphics.MapImageView;
import com.melvezo.graphics.OnScreenHit;

/**
 * Handlers for server commands. Each one receives the command's fields as positional strings.
 */
public class MyCommandReceiver implements Runnable {
  /**
   * Set to true by banned and kicked. Nothing in this class resets it.
   */
  public static boolean gotKicked;

  /**
   * The field layout depends on strings[0]. "heal" and the final else branch read fields 1 to 6.
   * "tradeskill" and "levelup" put a subtype at index 1, which shifts the rest to indices 2 to 7.
   * Coordinates arrive as "x,y". A field without a comma throws ArrayIndexOutOfBoundsException,
   * and a non-numeric part throws NumberFormatException.
   */
  private void onScreenPaint(final String[] strings) {
    String actionBy = strings[0];

    if (actionBy.equals("heal")) {
        String actionFrom = strings[1];
        String actionTo = strings[2];
        String attackerWeaponType = strings[3];
        int damageAmount = Integer.parseInt(strings[4]);
        String elementalType = strings[5];
        int elementalDamageAmount = Integer.parseInt(strings[6]);
   
        OnScreenHit osp = new OnScreenHit()
        .setFrameCount(0)
        .setFrameTotal(7)
        .setFilename("nonefornow")
        .setStartX(Integer.parseInt(actionFrom.split(",")[0]))
        .setStartY(Integer.parseInt(actionFrom.split(",")[1]))
        .setEndX(Integer.parseInt(actionTo.split(",")[0]))
        .setEndY(Integer.parseInt(actionTo.split(",")[1]))
        .setWeaponClassOrSpellName("healing")
        .setHitAmount(damageAmount) 
        .setElemType("healing")
        .setElemHitAmount(elementalDamageAmount);

        GameActivity.LoggerWrite("i", "MyCommandReceiver", "onScreenPaint: healAmount: " + damageAmount);
        
        // The counter is atomic, so each paint gets its own id. The entry is stored in the table
        // before the id is registered, so the registered id always has an entry behind it.
        int id = MapImageView.onScreenPaintId.incrementAndGet();
        MapImageView.stationaryOnScreenPaintHashTable.put(id,osp);
        MapImageView.addStationaryOnScreenPaint(id);
        GameActivity.LoggerWrite("v", "MyCommandReceiver", osp.toString());      
        
    } else if (actionBy.equals("tradeskill")) {
      String tradeskillType = strings[1];
      String actionFrom = strings[2];
      String actionTo = strings[3];
      String attackerWeaponType = strings[4];
      String damageAmount = strings[5];
      String elementalType = strings[6];
      String elementalDamageAmount = strings[7];
      // Tradeskill paints last 40 frames and carry zero hit amounts. The tradeskill type is passed
      // as the element type.
      OnScreenHit osp = new OnScreenHit()
        .setFrameCount(0)
        .setFrameTotal(40)
        .setFilename("nonefornow")
        .setStartX(Integer.parseInt(actionFrom.split(",")[0]))
        .setStartY(Integer.parseInt(actionFrom.split(",")[1]))
        .setEndX(Integer.parseInt(actionTo.split(",")[0]))
        .setEndY(Integer.parseInt(actionTo.split(",")[1]))
        .setWeaponClassOrSpellName("tradeskill")
        .setHitAmount(0)
        .setElemType(tradeskillType)
        .setElemHitAmount(0);
        
        int id = MapImageView.onScreenPaintId.incrementAndGet();
        MapImageView.stationaryOnScreenPaintHashTable.put(id,osp);
        MapImageView.addStationaryOnScreenPaint(id);
        GameActivity.LoggerWrite("v", "MyCommandReceiver", osp.toString()); 
       
    } else if (actionBy.equals("levelup")) {
      String levelUpType = strings[1];
      String actionFrom = strings[2];
      String actionTo = strings[3];
      String attackerWeaponType = strings[4];
      String damageAmount = strings[5];
      String elementalType = strings[6];
      String elementalDamageAmount = strings[7];
      // Only "major" (30 frames) and "minor" (20 frames) set a length. Any other level-up type
      // paints with a frame total of 0.
      int levelUpFrameTotal = 0;

      if (levelUpType.equals("major")) {
        levelUpFrameTotal = 30;
      } else if (levelUpType.equals("minor")) {
        levelUpFrameTotal = 20;
      }

      OnScreenHit osp = new OnScreenHit()
        .setFrameCount(0)
        .setFrameTotal(levelUpFrameTotal)
        .setFilename("nonefornow")
        .setStartX(Integer.parseInt(actionFrom.split(",")[0]))
        .setStartY(Integer.parseInt(actionFrom.split(",")[1]))
        .setEndX(Integer.parseInt(actionTo.split(",")[0]))
        .setEndY(Integer.parseInt(actionTo.split(",")[1]))
        .setWeaponClassOrSpellName("levelup")
        .setHitAmount(0)
        .setElemType(levelUpType)
        .setElemHitAmount(0);
        
        int id = MapImageView.onScreenPaintId.incrementAndGet();
        MapImageView.stationaryOnScreenPaintHashTable.put(id,osp);
        MapImageView.addStationaryOnScreenPaint(id);
        GameActivity.LoggerWrite("v", "MyCommandReceiver", osp.toString()); 

    } else {
      // The damage numbers are parsed for every action not handled above, including "mele" and
      // unmatched names. A malformed number therefore throws even when nothing would be painted.
      String actionFrom = strings[1];
      String actionTo = strings[2];
      String attackerWeaponType = strings[3];
      int damageAmount = Integer.parseInt(strings[4]);
      String elementalType = strings[5];
      int elementalDamageAmount = Integer.parseInt(strings[6]);

      if (actionBy.equals("default") ||
          actionBy.equals("block")) {
        // If damage is positive and the weapon type is not listed, the prefix stays unset unless
        // the elemental or block rule below replaces it.
        String spritePrefix = "";

        if (damageAmount > 0) {
          if (attackerWeaponType.equals("Axes")) {
            spritePrefix = "res/images/gui/gui_damage_axes";
          } else if (attackerWeaponType.equals("Blunts")) {
            spritePrefix = "res/images/gui/gui_damage_blunts";
          } else if (attackerWeaponType.equals("Bows")) {
            spritePrefix = "res/images/gui/gui_damage_bows";
          } else if (attackerWeaponType.equals("Crossbows")) {
            spritePrefix = "res/images/gui/gui_damage_crossbows";
          } else if (attackerWeaponType.equals("Daggers")) {
            spritePrefix = "res/images/gui/gui_damage_daggers";
          } else if (attackerWeaponType.equals("Polearms")) {
            spritePrefix = "res/images/gui/gui_damage_polearms";
          } else if (attackerWeaponType.equals("Swords")) {
            spritePrefix = "res/images/gui/gui_damage_swords";
          } else if (attackerWeaponType.equals("Wands")) {
            spritePrefix = "res/images/gui/gui_damage_wands";
          } else if (attackerWeaponType.equals("None")) {
          	spritePrefix = "res/images/gui/gui_damage_hit";
          }
        } else {
          // Zero or negative damage always selects the miss sprite before the elemental and block
          // rules are applied.
          spritePrefix = "res/images/gui/gui_damage_miss";
        }

        // Elemental damage overrides the weapon sprite
        if (elementalDamageAmount > 0) {
          // This check also runs when damage is zero, so an elemental hit replaces the miss
          // sprite. An unlisted element keeps whatever sprite the weapon check chose.
          if (elementalType.equals("Holy")) {
            spritePrefix = "res/images/gui/gui_damage_holy";
          } else if (elementalType.equals("Dark")) {
            spritePrefix = "res/images/gui/gui_damage_dark";
          } else if (elementalType.equals("Earth")) {
            spritePrefix = "res/images/gui/gui_damage_earth";
          } else if (elementalType.equals("Wind")) {
            spritePrefix = "res/images/gui/gui_damage_wind";
          } else if (elementalType.equals("Fire")) {
            spritePrefix = "res/images/gui/gui_damage_fire";
          } else if (elementalType.equals("Water")) {
            spritePrefix = "res/images/gui/gui_damage_water";
          }
        }

        // This runs after the weapon and elemental checks, so the block sprite overrides both of
        // them.
        if (actionBy.equals("block")) {
        	spritePrefix = "res/images/gui/gui_damage_blocking";
        }

        OnScreenHit osp = new OnScreenHit()
          .setFrameCount(0)
          .setFrameTotal(7)
          .setFilename(spritePrefix)
          .setStartX(Integer.parseInt(actionFrom.split(",")[0]))
          .setStartY(Integer.parseInt(actionFrom.split(",")[1]))
          .setEndX(Integer.parseInt(actionTo.split(",")[0]))
          .setEndY(Integer.parseInt(actionTo.split(",")[1]))
          .setWeaponClassOrSpellName(attackerWeaponType)
          .setHitAmount(damageAmount) 
          .setElemType(elementalType)
          .setElemHitAmount(elementalDamageAmount);
        
        int id = MapImageView.onScreenPaintId.incrementAndGet();
        MapImageView.stationaryOnScreenPaintHashTable.put(id,osp);
        MapImageView.addStationaryOnScreenPaint(id);
        GameActivity.LoggerWrite("v", "MyCommandReceiver", osp.toString());
      } else if (actionBy.equals("mele")) {
        // Melee hits are not painted
      } else if (actionBy.equals("spell")) {
        String spell = attackerWeaponType;

        // Spells use a fixed filename, and the weapon field carries the spell name.
        OnScreenHit osp = new OnScreenHit()
          .setFrameCount(0)
          .setFrameTotal(7)
          .setFilename("spell")
          .setStartX(Integer.parseInt(actionFrom.split(",")[0]))
          .setStartY(Integer.parseInt(actionFrom.split(",")[1]))
          .setEndX(Integer.parseInt(actionTo.split(",")[0]))
          .setEndY(Integer.parseInt(actionTo.split(",")[1]))
          .setWeaponClassOrSpellName(spell)
          .setHitAmount(damageAmount) 
          .setElemType(elementalType)
          .setElemHitAmount(elementalDamageAmount);
        
        int id = MapImageView.onScreenPaintId.incrementAndGet();
        MapImageView.stationaryOnScreenPaintHashTable.put(id,osp);
        MapImageView.addStationaryOnScreenPaint(id);
        GameActivity.LoggerWrite("v", "MyCommandReceiver", osp.toString());
      } else if (actionBy.equals("bow")) {
        // This is a complete image path, not a prefix like those used for hit sprites.
        String arrowPrefix = "res/images/gui/gui_arrows_shoot.png";
        // Projectiles go to the moving paint table
        OnScreenHit osp = new OnScreenHit()
          .setFrameCount(0)
          .setFrameTotal(10)
          .setFilename(arrowPrefix)
          .setStartX(Integer.parseInt(actionFrom.split(",")[0]))
          .setStartY(Integer.parseInt(actionFrom.split(",")[1]))
          .setEndX(Integer.parseInt(actionTo.split(",")[0]))
          .setEndY(Integer.parseInt(actionTo.split(",")[1]))
          .setWeaponClassOrSpellName(attackerWeaponType)
          .setHitAmount(damageAmount) 
          .setElemType(elementalType)
          .setElemHitAmount(elementalDamageAmount);
        
        int id = MapImageView.onScreenPaintId.incrementAndGet();
        // Bow and crossbow shots go into the motion table, not the stationary one.
        MapImageView.motionOnScreenPaintHashTable.put(id,osp);
        MapImageView.addMotionOnScreenPaint(id);
        GameActivity.LoggerWrite("v", "MyCommandReceiver", osp.toString());
      } else if (actionBy.equals("crossbow")) {
      	// This matches the bow branch except for the bolt image.
      	String arrowPrefix = "res/images/gui/gui_bolts_shoot.png";
      	
      	OnScreenHit osp = new OnScreenHit()
      		.setFrameCount(0)
      		.setFrameTotal(10)
      		.setFilename(arrowPrefix)
      		.setStartX(Integer.parseInt(actionFrom.split(",")[0]))
      		.setStartY(Integer.parseInt(actionFrom.split(",")[1]))
      		.setEndX(Integer.parseInt(actionTo.split(",")[0]))
      		.setEndY(Integer.parseInt(actionTo.split(",")[1]))
      		.setWeaponClassOrSpellName(attackerWeaponType)
      	.setHitAmount(damageAmount) 
      	.setElemType(elementalType)
      	.setElemHitAmount(elementalDamageAmount);
      
      	int id = MapImageView.onScreenPaintId.incrementAndGet();
      	MapImageView.motionOnScreenPaintHashTable.put(id,osp);
      	MapImageView.addMotionOnScreenPaint(id);
      	GameActivity.LoggerWrite("v", "MyCommandReceiver", osp.toString());
      }
    }
  }
  /**
   * "LEVEL" produces "<text> N!". Any other stat produces "<text> N (stat)!". For example,
   * {"Strength", "12"} gives "<text> 12 (Strength)!". The same text goes to a toast and to chat.
   */
  private void lvledUp(final String[] strings) {
    String lvlledUpStat = strings[0];
    String lvlledUpLevel = strings[1];
    String lvlledUpText = "";

    if (lvlledUpStat.equals("LEVEL")) {
      lvlledUpText = GetStringById(R.string.myclient_lvlup_text) + " " + lvlledUpLevel + "!"; }
    else {
      lvlledUpText = GetStringById(R.string.myclient_lvlup_text) + " " + lvlledUpLevel + " (" + lvlledUpStat + ")!";
    }

    GameActivity.ShowLongToast(lvlledUpText);
    addToChatList("server", 0, lvlledUpText);
  }
  
  private void playerMessageQueue(final String[] strings) {
    // "empty" in the first slot means there are no queued messages. Otherwise the header is
    // written both before and after the entries, so it frames them in chat.
    if (!strings[0].equals("empty")) {
      String messageHeader = GetStringById(R.string.myclient_messagequeue_text);
      addToChatList("mail", 0, messageHeader);
      String messageDetail;

      for (String s : strings) {
        // Each entry is "key-param1-param2-..."
        String[] partial = s.split("-");
        messageDetail = GetStringByName(partial[0]);
        // Java's split drops trailing empty strings. So "key" gives no parameters, "key-a-b" gives
        // ["a", "b"], and "key-a--" gives ["a"]. A parameter that itself contains '-' arrives as
        // two parameters.
        String[] params = new String[partial.length - 1];

        for (int i = 0; i < (partial.length - 1); i++) {
          params[i] = partial[i + 1];
        } 

        messageDetail = replaceDynamicQuestLootGuildGMDEVValuesOrderless(messageDetail, params);
        addToChatList("mail", 0, messageDetail);
      }
      addToChatList("mail", 0, messageHeader);
    }
  }
  
  private void mailboxMessageInfo(final String[] strings) {
    // "empty" in the first slot suppresses both notices.
    if (!strings[0].equals("empty")) {
      boolean hasNew = false;
      boolean hasClam = false;
      String messageDetail;

      for (String s : strings) {
        // The flags make sure each notice is added at most once, however many "unread" or
        // "unclaimed" entries arrive.
        if (s.equals("unread") && !hasNew) {
          hasNew = true;
          messageDetail = GetStringById(R.string.myclient_new_mail_text);
          addToChatList("mail", 0, messageDetail);
        }
        
        if (s.equals("unclaimed") && !hasClam) {
          hasClam = true;
          messageDetail = GetStringById(R.string.myclient_unclaimed_packages_text);
          addToChatList("mail", 0, messageDetail);
        }
      }
    }
  }
  /**
   * Unlike the key-first handlers, every '-' part becomes a parameter, and the text comes from a
   * fixed string resource. For example, "a-b" gives the parameters ["a", "b"].
   */
  private void holidayActive(final String[] strings) {
    String mobDeathLog = GetStringById(R.string.myclient_holiday_active);
    String[] partial = (strings[0]).split("-");
    String[] params = new String[partial.length];

    for (int i = 0; i < partial.length; i++) {
      params[i] = partial[i];
    } 

    mobDeathLog = replaceDynamicQuestLootGuildGMDEVValuesOrderless(mobDeathLog,params);
    addToChatList("server", 0, mobDeathLog);
  }

  private void teleportItem(final String[] strings) {
    if (strings[0].equals("true")) {
      addToChatList("server", 0,
          GetStringById(R.string.use_teleport_success).replace("[TELEPORT_LOCATION]",strings[1].split("=")[1]));
    } else if (strings[0].equals("false")) {
      // Failure text is looked up by suffixing the reason code. A first field other than "true" or
      // "false" does nothing.
      addToChatList("server", 0,
          GetStringByName("use_teleport_failure_" + strings[1]));
    }
  }

  /**
   * On success, strings[1] is "key-param-...". It is resolved to text with its parameters and
   * shown in chat. On failure, strings[1] is a reason code shown as a toast.
   */
  private void teleport(final String[] strings) {
    if (strings[0].equals("true")) {
      String messageDetail;
      String partialX = strings[1];
      String[] partialY = partialX.split("-");
      messageDetail = GetStringByName(partialY[0]);
      String[] params = new String[partialY.length - 1];

      for (int i = 0; i < (partialY.length - 1); i++) {
        params[i] = partialY[i + 1];
      } 

      messageDetail = replaceDynamicQuestLootGuildGMDEVValuesOrderless(messageDetail, params);
      addToChatList("server", 0, messageDetail);
    } else if (strings[0].equals("false")) {
      GameActivity.ShowLongToast(GetStringByName("gmdevcontrolframe_teleport_error_" + strings[1]));
    }
  }

  private void teleported(final String[] strings) {
    String messageDetail;
    String partialX = strings[0];
    String[] partialY = partialX.split("-");
    messageDetail = GetStringByName(partialY[0]);
    String[] params = new String[partialY.length - 1];
    
    for (int i = 0; i < (partialY.length - 1); i++) {
      params[i] = partialY[i + 1];
    } 
    
    // Open windows are closed before the arrival message is added to chat.
    GameActivity.closeWindowsForWalkingOrDeath();
    messageDetail = replaceDynamicQuestLootGuildGMDEVValuesOrderless(messageDetail, params);
    addToChatList("server", 0, messageDetail);
  }

  private void summon(final String[] strings) {
    if (strings[0].equals("true")) {
      String messageDetail;
      String partialX = strings[1];
      String[] partialY = partialX.split("-");
      messageDetail = GetStringByName(partialY[0]);
      String[] params = new String[partialY.length - 1];

      for (int i = 0; i < (partialY.length - 1); i++) {
        params[i] = partialY[i + 1];
      } 

      messageDetail = replaceDynamicQuestLootGuildGMDEVValuesOrderless(messageDetail, params);
      addToChatList("server", 0, messageDetail);
    } else if (strings[0].equals("false")) {
      // Summon failures reuse the teleport error key prefix.
      GameActivity.ShowLongToast(GetStringByName("gmdevcontrolframe_teleport_error_" + strings[1]));
    }
  }

  private void summoned(final String[] strings) {
    String messageDetail;
    String partialX = strings[0];
    String[] partialY = partialX.split("-");
    messageDetail = GetStringByName(partialY[0]);
    String[] params = new String[partialY.length - 1];
    
    for (int i = 0; i < (partialY.length - 1); i++) {
      params[i] = partialY[i + 1];
    } 
    
    // Open windows are closed before the arrival message is added to chat, as in teleported.
    GameActivity.closeWindowsForWalkingOrDeath();
    messageDetail = replaceDynamicQuestLootGuildGMDEVValuesOrderless(messageDetail, params);
    addToChatList("server", 0, messageDetail);
  }

  private void warpTo(final String[] strings) {
    if (strings[0].equals("true")) {
      String messageDetail;
      String partialX = strings[1];
      String[] partialY = partialX.split("-");
      messageDetail = GetStringByName(partialY[0]);
      String[] params = new String[partialY.length - 1];

      for (int i = 0; i < (partialY.length - 1); i++) {
        params[i] = partialY[i + 1];
      } 

      messageDetail = replaceDynamicQuestLootGuildGMDEVValuesOrderless(messageDetail, params);
      addToChatList("server", 0, messageDetail);
    } else if (strings[0].equals("false")) {
      // Warp failures also reuse the teleport error key prefix.
      GameActivity.ShowLongToast(GetStringByName("gmdevcontrolframe_teleport_error_" + strings[1]));
    }
  }

  private void ban(final String[] strings)  {
    if (strings[0].equals("true")) {
      String messageDetail;
      String partialX = strings[1];
      String[] partialY = partialX.split("-");
      messageDetail = GetStringByName(partialY[0]);
      String[] params = new String[partialY.length - 1];

      for (int i = 0; i < (partialY.length - 1); i++) {
        params[i] = partialY[i + 1];
      } 

      messageDetail = replaceDynamicQuestLootGuildGMDEVValuesOrderless(messageDetail, params);
      addToChatList("server", 0, messageDetail);
    } else if (strings[0].equals("false")) {
      // Ban and kick failures share the players error key prefix.
      GameActivity.ShowLongToast(GetStringByName("gmdevcontrolframe_players_error_" + strings[1]));
    }
  }

  private void banned(final String[] strings) {
    // strings[0] is "key-param-...". The key selects the text, and the remaining parts fill it in.
    String messageDetail = GetStringByName(strings[0].split("-")[0]);

    String[] partialX = strings[0].split("-");
    String[] params = new String[partialX.length - 1];

    for (int i = 0; i < (partialX.length - 1); i++) {
      params[i] = partialX[i+1];
    }

    messageDetail = replaceDynamicQuestLootGuildGMDEVValuesOrderless(messageDetail, params);
    GameActivity.ShowLongToast(messageDetail);
    ShowPopupWindow_CharacterKicked(GetStringById(R.string.myclient_gmdev_banned_title),
        messageDetail, GetStringById(R.string.general_popup_button_ok), "n");
    // This is set after the popup is requested, and it is set on every call.
    gotKicked = true;
  }

  private void kick(final String[] strings)  {
    if (strings[0].equals("true")) {
      String messageDetail;
      String partialX = strings[1];
      String[] partialY;
      partialY = partialX.split("-");
      messageDetail = GetStringByName(partialY[0]);
      String[] params = new String[partialY.length - 1];

      for (int i = 0; i < (partialY.length - 1); i++) {
        params[i] = partialY[i + 1];
      } 

      messageDetail = replaceDynamicQuestLootGuildGMDEVValuesOrderless(messageDetail, params);
      addToChatList("server", 0, messageDetail);
    } else if (strings[0].equals("false")) {
      GameActivity.ShowLongToast(GetStringByName("gmdevcontrolframe_players_error_" + strings[1]));
    }
  }

  private void kicked(final String[] strings)  {
    // A '-' marks a key with parameters. Without one, only the exact keys listed below show a
    // popup.
    if (strings[0].contains("-")) {
      String messageDetail = GetStringByName(strings[0].split("-")[0]);

      String[] partialX = strings[0].split("-");
      String[] params = new String[partialX.length - 1];

      for (int i = 0; i < (partialX.length - 1); i++) {
        params[i] = partialX[i + 1];
      }

      messageDetail = replaceDynamicQuestLootGuildGMDEVValuesOrderless(messageDetail, params);
      ShowPopupWindow_CharacterKicked(GetStringById(R.string.characterselection_kicked_title), messageDetail, GetStringById(R.string.general_popup_button_ok), "n");
    } else if (strings[0].equals("character_inactivity_text")) {
      ShowPopupWindow_CharacterKicked(GetStringById(R.string.general_error), GetStringByName(strings[0]), GetStringById(R.string.general_popup_button_ok), "n");
    } else if (strings[0].equals("character_already_loggedin_text")) {
      ShowPopupWindow_CharacterKicked(GetStringById(R.string.general_error), GetStringByName(strings[0]), GetStringById(R.string.general_popup_button_ok), "n");
    } else if (strings[0].equals("myclient_inactivity_text")) {
      ShowPopupWindow_CharacterKicked(GetStringById(R.string.general_error), GetStringByName(strings[0]), GetStringById(R.string.general_popup_button_ok), "n");
    } else if (strings[0].equals("myclient_already_loggedin_text")) {
      ShowPopupWindow_CharacterKicked(GetStringById(R.string.general_error), GetStringByName(strings[0]), GetStringById(R.string.general_popup_button_ok), "n");
    } else if (strings[0].equals("myclient_connection_lost")) {
      ShowPopupWindow_CharacterKicked(GetStringById(R.string.general_error), GetStringByName(strings[0]), GetStringById(R.string.general_popup_button_ok), "n");
    } else if (strings[0].equals("myclient_speedhack_kick_text")) {
      ShowPopupWindow_CharacterKicked(GetStringById(R.string.general_error), GetStringByName(strings[0]), GetStringById(R.string.general_popup_button_ok), "n");
    } else if (strings[0].equals("myclient_dos_kick_text")) {
      ShowPopupWindow_CharacterKicked(GetStringById(R.string.general_error), GetStringByName(strings[0]), GetStringById(R.string.general_popup_button_ok), "n");
    }
    // This is set even when strings[0] matched no branch above and no popup was shown.
    gotKicked = true;
  }

  private void spawnNPCMonster(final String[] strings) {
    if (strings[0].equals("true")) {
      String messageDetail;
      String partialX = strings[1];
      String[] partialY = partialX.split("-");
      messageDetail = GetStringByName(partialY[0]);

      String[] params = new String[partialY.length - 1];

      for (int i = 0; i < (partialY.length - 1); i++) {
        params[i] = partialY[i + 1];
      } 

      messageDetail = replaceDynamicQuestLootGuildGMDEVValuesOrderless(messageDetail, params);
      addToChatList("server", 0, messageDetail);
    } else if (strings[0].equals("false")) {
      GameActivity.ShowLongToast(GetStringByName("gmdevcontrolframe_spawn_spawnnpcmonster_error_" + strings[1]));
    }
  }

  private void switchLevel(final String[] strings) {
    if (strings[0].equals("true")) {
      String messageDetail;
      String partialX = strings[1];
      String[] partialY = partialX.split("-");
      messageDetail = GetStringByName(partialY[0]);
      String[] params = new String[partialY.length - 1];

      for (int i = 0; i < (partialY.length - 1); i++) {
        params[i] = partialY[i + 1];
      } 

      messageDetail = replaceDynamicQuestLootGuildGMDEVValuesOrderless(messageDetail, params);
      addToChatList("server", 0, messageDetail);
    } else if (strings[0].equals("false")) {
      GameActivity.ShowLongToast(GetStringByName("gmdevcontrolframe_misc_switchlevel_error_" + strings[1]));
    }
  }

  private void switchedLevel(final String[] strings) {
    // This uses the same key-param layout as banned but only writes the result to chat.
    String messageDetail = GetStringByName(strings[0].split("-")[0]);

    String[] partialX = strings[0].split("-");
    String[] params = new String[partialX.length - 1];

    for (int i = 0; i < (partialX.length - 1); i++) {
      params[i] = partialX[i + 1];
    }

    messageDetail = replaceDynamicQuestLootGuildGMDEVValuesOrderless(messageDetail, params);
    addToChatList("server", 0, messageDetail);
  }
}
