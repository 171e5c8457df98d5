package com.melvezo.melvezo;

import android.widget.ProgressBar;
import android.widget.TextView;
import com.melvezo.windows.ActionsPanel;
import com.melvezo.windows.SpellsPanel;
import java.util.Timer;
import java.util.TimerTask;

public class MyCommandReceiver implements Runnable {
	
	
	/**
	 * Rebuilds both spell holder lists from one flat token array. It also refreshes cooldowns on
	 * action slots holding these spells, shows or repaints the spells panel and restarts the
	 * one-second countdown.
	 */
	private void spellsWindow(String[] params) {
		// if the timer is already running, cancel it and start a new one
		if (SpellsPanel.spellCooldownTimer != null) {
			SpellsPanel.spellCooldownTimer.cancel();
		}
		
		try {
			// clear the attack holders
     	   	SpellsPanel.spellsAttackHolderUnlockedAlready.clear();
     	   	SpellsPanel.spellsAttackHolderRealSpellId.clear();
     	   	SpellsPanel.spellsAttackHolderName.clear();
     	   	SpellsPanel.spellsAttackHolderDescription.clear();
     	   	SpellsPanel.spellsAttackHolderFilename.clear();
     	   	SpellsPanel.spellsAttackHolderDetail.clear();
   	   		SpellsPanel.spellsAttackHolderRequiredStr.clear();
   	   		SpellsPanel.spellsAttackHolderRequiredCon.clear();
   	   		SpellsPanel.spellsAttackHolderRequiredDex.clear();
   	   		SpellsPanel.spellsAttackHolderRequiredInt.clear();
 			SpellsPanel.spellsAttackHolderRequiredLvl.clear();
 			SpellsPanel.spellsAttackHolderRequiredSkill.clear();
   	   		SpellsPanel.spellsAttackHolderElementalType.clear();
   	   		SpellsPanel.spellsAttackHolderElementalHitMin.clear();
   	   		SpellsPanel.spellsAttackHolderElementalHitMax.clear();
   	   		SpellsPanel.spellsAttackHolderElementalHitBonus.clear();
   	   		SpellsPanel.spellsAttackHolderElementalHitTotal.clear();
   	   		SpellsPanel.spellsAttackHolderDistance.clear();
   	   		SpellsPanel.spellsAttackHolderCooldown.clear();
   	   		SpellsPanel.spellsAttackHolderManaCost.clear();
   	   		SpellsPanel.spellsAttackHolderDuration.clear();
   	   		SpellsPanel.spellsAttackHolderHealthIncrease.clear();
   	   		SpellsPanel.spellsAttackHolderManaIncrease.clear();
  	   		SpellsPanel.spellsAttackHolderSkillType.clear();
  	   		SpellsPanel.spellsAttackHolderSkillIncrease.clear();
  	   		SpellsPanel.spellsAttackHolderStrengthIncrease.clear();
  	   		SpellsPanel.spellsAttackHolderConstitutionIncrease.clear();
  	   		SpellsPanel.spellsAttackHolderDexterityIncrease.clear();
  	   		SpellsPanel.spellsAttackHolderIntelligenceIncrease.clear();
  	   		SpellsPanel.spellsAttackHolderArmorIncrease.clear();
  	   		SpellsPanel.spellsAttackHolderElementalArmorIncrease.clear();
  	   		SpellsPanel.spellsAttackHolderDamageIncreasePercent.clear();
  	   		SpellsPanel.spellsAttackHolderElementalDamageIncreasePercent.clear();
  	   		SpellsPanel.spellsAttackHolderExpIncreasePercent.clear();
  	   		SpellsPanel.spellsAttackHolderGoldIncreasePercent.clear();
  	   		SpellsPanel.spellsAttackHolderLuckIncreasePercent.clear();
  	   		SpellsPanel.spellsAttackHolderLightModifierPercent.clear();
  	   		
  	   		// BUFF HOLDERS BELOW
  	   		SpellsPanel.spellsBuffHolderUnlockedAlready.clear();
  	   		SpellsPanel.spellsBuffHolderRealSpellId.clear();
  	   		SpellsPanel.spellsBuffHolderName.clear();
  	   		SpellsPanel.spellsBuffHolderDescription.clear();
  	   		SpellsPanel.spellsBuffHolderFilename.clear();
  	   		SpellsPanel.spellsBuffHolderDetail.clear();
	   		SpellsPanel.spellsBuffHolderRequiredStr.clear();
	   		SpellsPanel.spellsBuffHolderRequiredCon.clear();
	   		SpellsPanel.spellsBuffHolderRequiredDex.clear();
	   		SpellsPanel.spellsBuffHolderRequiredInt.clear();
		   	SpellsPanel.spellsBuffHolderRequiredLvl.clear();
		   	SpellsPanel.spellsBuffHolderRequiredSkill.clear();
	   		SpellsPanel.spellsBuffHolderElementalType.clear();
	   		SpellsPanel.spellsBuffHolderElementalHitMin.clear();
	   		SpellsPanel.spellsBuffHolderElementalHitMax.clear();
	   		SpellsPanel.spellsBuffHolderDistance.clear();
	   		SpellsPanel.spellsBuffHolderCooldown.clear();
	   		SpellsPanel.spellsBuffHolderManaCost.clear();
	   		SpellsPanel.spellsBuffHolderDuration.clear();
	   		SpellsPanel.spellsBuffHolderHealthIncrease.clear();
	   		SpellsPanel.spellsBuffHolderManaIncrease.clear();
	  		SpellsPanel.spellsBuffHolderSkillType.clear();
	  		SpellsPanel.spellsBuffHolderSkillIncrease.clear();
	  		SpellsPanel.spellsBuffHolderStrengthIncrease.clear();
	  		SpellsPanel.spellsBuffHolderConstitutionIncrease.clear();
	  		SpellsPanel.spellsBuffHolderDexterityIncrease.clear();
	  		SpellsPanel.spellsBuffHolderIntelligenceIncrease.clear();
	  		SpellsPanel.spellsBuffHolderArmorIncrease.clear();
	  		SpellsPanel.spellsBuffHolderElementalArmorIncrease.clear();
	  		SpellsPanel.spellsBuffHolderDamageIncreasePercent.clear();
	  		SpellsPanel.spellsBuffHolderElementalDamageIncreasePercent.clear();
	  		SpellsPanel.spellsBuffHolderExpIncreasePercent.clear();
	  		SpellsPanel.spellsBuffHolderGoldIncreasePercent.clear();
	  		SpellsPanel.spellsBuffHolderLuckIncreasePercent.clear();
	  		SpellsPanel.spellsBuffHolderLightModifierPercent.clear();
		} catch (Exception e) { }
		
		// Tokens 0 to 2 are the global cooldown, the attack count and the buff count, and all
		// three must parse as integers. This runs after the lists are cleared, so a bad header
		// leaves them empty.
		SpellsPanel.globalCooldown = Integer.parseInt(params[0]);
		
        int totalAttackSpellsThatCanBeSeenBySpellsPanel = Integer.parseInt(params[1]);
        int totalBuffSpellsThatCanBeSeenBySpellsPanel = Integer.parseInt(params[2]);
        
        SpellsPanel.totalAttackSpells = totalAttackSpellsThatCanBeSeenBySpellsPanel;
        SpellsPanel.totalBuffSpells = totalBuffSpellsThatCanBeSeenBySpellsPanel;
        
        int totalSpells = totalAttackSpellsThatCanBeSeenBySpellsPanel + totalBuffSpellsThatCanBeSeenBySpellsPanel;
        
        // FIRST 3 PARAMETERS ARE NOT COUNTED FOR THE LOOP
        int paramsTravel = 3;
        
        // INITIALIZE ALL THE ATTACK HOLDER CONTENTS WITH DEFAULTS
        for (int i=0; i<totalAttackSpellsThatCanBeSeenBySpellsPanel; i++) {
        	// The lists were just cleared, so add(i, ...) appends and each list ends with exactly
        	// params[1] entries. The set() calls below depend on this. More "A" records than
        	// params[1] makes set() throw outside any catch, which stops the whole method. Fewer
        	// records leave the rest at these defaults: locked, id -1 and the tile placeholder
        	// icon.
        	SpellsPanel.spellsAttackHolderUnlockedAlready.add(i, false);
        	SpellsPanel.spellsAttackHolderRealSpellId.add(i, -1);
        	SpellsPanel.spellsAttackHolderName.add(i, "");
        	SpellsPanel.spellsAttackHolderDescription.add(i, "");
        	SpellsPanel.spellsAttackHolderFilename.add(i, "res/images/tiles/0.png");
        	SpellsPanel.spellsAttackHolderDetail.add(i, GetStringById(R.string.spellsframe_detail_view_row_text));
        	SpellsPanel.spellsAttackHolderRequiredStr.add(i, "");
        	SpellsPanel.spellsAttackHolderRequiredCon.add(i, "");
        	SpellsPanel.spellsAttackHolderRequiredDex.add(i, "");
        	SpellsPanel.spellsAttackHolderRequiredInt.add(i, "");
        	SpellsPanel.spellsAttackHolderRequiredLvl.add(i, "");
        	SpellsPanel.spellsAttackHolderRequiredSkill.add(i, "");
	        SpellsPanel.spellsAttackHolderElementalType.add(i, "");
	        SpellsPanel.spellsAttackHolderElementalHitMin.add(i, "");
	        SpellsPanel.spellsAttackHolderElementalHitMax.add(i, "");
	        SpellsPanel.spellsAttackHolderElementalHitBonus.add(i, "");
	        SpellsPanel.spellsAttackHolderElementalHitTotal.add(i, "");
	        SpellsPanel.spellsAttackHolderDistance.add(i, "");
	        SpellsPanel.spellsAttackHolderCooldown.add(i, "");
	        SpellsPanel.spellsAttackHolderManaCost.add(i, "");
	        SpellsPanel.spellsAttackHolderDuration.add(i, "");
            SpellsPanel.spellsAttackHolderHealthIncrease.add(i, "");
            SpellsPanel.spellsAttackHolderManaIncrease.add(i, "");
            SpellsPanel.spellsAttackHolderSkillType.add(i, "");
            SpellsPanel.spellsAttackHolderSkillIncrease.add(i, "");
        	SpellsPanel.spellsAttackHolderStrengthIncrease.add(i, "");
        	SpellsPanel.spellsAttackHolderConstitutionIncrease.add(i, "");
        	SpellsPanel.spellsAttackHolderDexterityIncrease.add(i, "");
        	SpellsPanel.spellsAttackHolderIntelligenceIncrease.add(i, "");
        	SpellsPanel.spellsAttackHolderArmorIncrease.add(i, "");
        	SpellsPanel.spellsAttackHolderElementalArmorIncrease.add(i, "");
        	SpellsPanel.spellsAttackHolderDamageIncreasePercent.add(i, "");
        	SpellsPanel.spellsAttackHolderElementalDamageIncreasePercent.add(i, "");
        	SpellsPanel.spellsAttackHolderExpIncreasePercent.add(i, "");
        	SpellsPanel.spellsAttackHolderGoldIncreasePercent.add(i, "");
        	SpellsPanel.spellsAttackHolderLuckIncreasePercent.add(i, "");
        	SpellsPanel.spellsAttackHolderLightModifierPercent.add(i, "");
        }
        
        // INITIALIZE ALL THE BUFF HOLDER CONTENTS WITH DEFAULTS
        for (int i=0; i<totalBuffSpellsThatCanBeSeenBySpellsPanel; i++) {
        	SpellsPanel.spellsBuffHolderUnlockedAlready.add(i, false);
        	SpellsPanel.spellsBuffHolderRealSpellId.add(i, -1);
        	SpellsPanel.spellsBuffHolderName.add(i, "");
        	SpellsPanel.spellsBuffHolderDescription.add(i, "");
        	SpellsPanel.spellsBuffHolderFilename.add(i, "res/images/tiles/0.png");
        	SpellsPanel.spellsBuffHolderDetail.add(i, GetStringById(R.string.spellsframe_detail_view_row_text));
        	SpellsPanel.spellsBuffHolderRequiredStr.add(i, "");
        	SpellsPanel.spellsBuffHolderRequiredCon.add(i, "");
        	SpellsPanel.spellsBuffHolderRequiredDex.add(i, "");
        	SpellsPanel.spellsBuffHolderRequiredInt.add(i, "");
        	SpellsPanel.spellsBuffHolderRequiredLvl.add(i, "");
        	SpellsPanel.spellsBuffHolderRequiredSkill.add(i, "");
        	SpellsPanel.spellsBuffHolderElementalType.add(i, "");
        	SpellsPanel.spellsBuffHolderElementalHitMin.add(i, "");
        	SpellsPanel.spellsBuffHolderElementalHitMax.add(i, "");
	        SpellsPanel.spellsBuffHolderDistance.add(i, "");
	        SpellsPanel.spellsBuffHolderCooldown.add(i, "");
	        SpellsPanel.spellsBuffHolderManaCost.add(i, "");
	        SpellsPanel.spellsBuffHolderDuration.add(i, "");
            SpellsPanel.spellsBuffHolderHealthIncrease.add(i, "");
            SpellsPanel.spellsBuffHolderManaIncrease.add(i, "");
            SpellsPanel.spellsBuffHolderSkillType.add(i, "");
            SpellsPanel.spellsBuffHolderSkillIncrease.add(i, "");
        	SpellsPanel.spellsBuffHolderStrengthIncrease.add(i, "");
        	SpellsPanel.spellsBuffHolderConstitutionIncrease.add(i, "");
        	SpellsPanel.spellsBuffHolderDexterityIncrease.add(i, "");
        	SpellsPanel.spellsBuffHolderIntelligenceIncrease.add(i, "");
        	SpellsPanel.spellsBuffHolderArmorIncrease.add(i, "");
        	SpellsPanel.spellsBuffHolderElementalArmorIncrease.add(i, "");
        	SpellsPanel.spellsBuffHolderDamageIncreasePercent.add(i, "");
        	SpellsPanel.spellsBuffHolderElementalDamageIncreasePercent.add(i, "");
        	SpellsPanel.spellsBuffHolderExpIncreasePercent.add(i, "");
        	SpellsPanel.spellsBuffHolderGoldIncreasePercent.add(i, "");
        	SpellsPanel.spellsBuffHolderLuckIncreasePercent.add(i, "");
        	SpellsPanel.spellsBuffHolderLightModifierPercent.add(i, "");
        }
        
        // SPLIT THE REMAINING ARRAY VALUES INTO ATTACKS AND BUFFS.
        // THEN, SET THEIR VALUES ACCORDING TO THE PROPER ARRAYLISTS
        int attackHolderIndexCounter = 0;
        int buffHolderIndexCounter = 0;
        for (int i=0; i<totalSpells; i++) {
        	// Each record starts with its type token. An "A" record takes 37 tokens in all and a
        	// "B" record takes 36, because buffs carry no elemental hit bonus. One attack plus one
        	// buff therefore needs params of length 3 + 37 + 36 = 76. The loop runs params[1] +
        	// params[2] times, so the number of records must match those counts.
        	String type = params[paramsTravel++];
        	if (type.equals("A")) {
        		String oneOrZero = params[paramsTravel++];
                if (oneOrZero.equals("Y")) {
                    SpellsPanel.spellsAttackHolderUnlockedAlready.set(attackHolderIndexCounter, true);
                } else {
                	SpellsPanel.spellsAttackHolderUnlockedAlready.set(attackHolderIndexCounter, false);
                }
                SpellsPanel.spellsAttackHolderRealSpellId.set(attackHolderIndexCounter, Integer.parseInt(params[paramsTravel++]));
                // WE USE DOUBLE FOR COOLDOWN BUT PARSE IT TO INT
                // THIS WAY WE CAN CHECK FOR 0 INSTEAD OF 0.0
                int currentSpellCooldown = (int) Double.parseDouble(params[paramsTravel++]);
                SpellsPanel.spellsAttackHolderName.set(attackHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsAttackHolderDescription.set(attackHolderIndexCounter, params[paramsTravel++]);
                // The token is appended to this prefix. Indexes with no record keep the tile
                // placeholder path set during initialisation.
                SpellsPanel.spellsAttackHolderFilename.set(attackHolderIndexCounter, "res/images/spell/spell_" + params[paramsTravel++]);
                SpellsPanel.spellsAttackHolderDetail.set(attackHolderIndexCounter, GetStringById(R.string.spellsframe_detail_view_row_text));
                SpellsPanel.spellsAttackHolderRequiredStr.set(attackHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsAttackHolderRequiredCon.set(attackHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsAttackHolderRequiredDex.set(attackHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsAttackHolderRequiredInt.set(attackHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsAttackHolderRequiredLvl.set(attackHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsAttackHolderRequiredSkill.set(attackHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsAttackHolderElementalType.set(attackHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsAttackHolderElementalHitMin.set(attackHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsAttackHolderElementalHitMax.set(attackHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsAttackHolderDistance.set(attackHolderIndexCounter, params[paramsTravel++]);
                // This has to be stored before the slot update below, because that update reads
                // the full cooldown back from this list. If it were set later, the parse would see
                // the "" default and fail.
                SpellsPanel.spellsAttackHolderCooldown.set(attackHolderIndexCounter, params[paramsTravel++]);
                
                // UPDATE COOLDOWNS AFTER SETTING THE COOLDOWN VALUE
            	try {
            		// Nothing in this block advances paramsTravel. A failure here only skips the
            		// slot update for this spell, and the token position stays aligned for the
            		// fields that follow.
            		final int trueSpellId = SpellsPanel.spellsAttackHolderRealSpellId.get(attackHolderIndexCounter);
                	
            		if (ActionsPanel.isViewVisible) {
	    	            // The grid is 9 rows by 10 columns. Rows are compared with
	    	            // currentSpinnerPage, so each row is one page of ten slots.
	    	            for (int row=0; row<9; row++) {
	    	            	for (int col=0; col<10; col++) {
	    	    	            // Every slot holding this spell id is updated, so a spell placed
	    	    	            // on several slots gets the same cooldown on all of them.
	    	    	            if (ActionsPanel.actionHolderWAISType[row][col].equals("S") && ActionsPanel.actionHolderWAISId[row][col] == trueSpellId) {
	    	    	            	// A ZERO COOLDOWN FALLS BACK TO THE GLOBAL COOLDOWN
	    	    	            	if (currentSpellCooldown == 0) {
	    	    	            		ActionsPanel.actionHolderWAISCooldown[row][col] = SpellsPanel.globalCooldown;
		    	    	           		ActionsPanel.actionHolderWAISFullCooldown[row][col] = SpellsPanel.globalCooldown;
	    	    	            	} else {
	    	    	            		ActionsPanel.actionHolderWAISCooldown[row][col] = currentSpellCooldown;
	    	    	            		// Each slot keeps two numbers. One is the remaining
	    	    	            		// cooldown from the earlier numeric field. The other is
	    	    	            		// the full cooldown from this text field, which is the
	    	    	            		// divisor for the progress bar. The text must be a plain
	    	    	            		// integer: "2.5" fails to parse, and the catch leaves this
	    	    	            		// spell's later slots as they were.
	    	    	            		ActionsPanel.actionHolderWAISFullCooldown[row][col] = Integer.parseInt(SpellsPanel.spellsAttackHolderCooldown.get(attackHolderIndexCounter));
	    	    	            	}
	    	    	            }
	    	            	}
	                    }
                    }
            	} catch (Exception e) { }
        		
                SpellsPanel.spellsAttackHolderManaCost.set(attackHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsAttackHolderDuration.set(attackHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsAttackHolderHealthIncrease.set(attackHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsAttackHolderManaIncrease.set(attackHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsAttackHolderSkillType.set(attackHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsAttackHolderSkillIncrease.set(attackHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsAttackHolderStrengthIncrease.set(attackHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsAttackHolderConstitutionIncrease.set(attackHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsAttackHolderDexterityIncrease.set(attackHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsAttackHolderIntelligenceIncrease.set(attackHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsAttackHolderArmorIncrease.set(attackHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsAttackHolderElementalArmorIncrease.set(attackHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsAttackHolderDamageIncreasePercent.set(attackHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsAttackHolderElementalDamageIncreasePercent.set(attackHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsAttackHolderExpIncreasePercent.set(attackHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsAttackHolderGoldIncreasePercent.set(attackHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsAttackHolderLuckIncreasePercent.set(attackHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsAttackHolderLightModifierPercent.set(attackHolderIndexCounter, params[paramsTravel++]);
                
                // ELEMENTAL HIT BONUS COMES LAST; IT SCALES THE ELEMENTAL HIT TOTAL
                SpellsPanel.spellsAttackHolderElementalHitBonus.set(attackHolderIndexCounter, params[paramsTravel++]);
                
                // Only unlocked spells get a computed range. These parses sit outside any catch,
                // so an unlocked record needs an integer min, an integer max and a numeric bonus,
                // or the method aborts. Locked spells show "?-?".
                if (oneOrZero.equals("Y")) {
                    int minHit = Integer.parseInt(SpellsPanel.spellsAttackHolderElementalHitMin.get(attackHolderIndexCounter));
                    int maxHit = Integer.parseInt(SpellsPanel.spellsAttackHolderElementalHitMax.get(attackHolderIndexCounter));
                    // Each bound is multiplied and then truncated. For example, min 10, max 15 and
                    // bonus 1.25 give 12 and 18 (18.75 cut down), stored as "12-18".
                    int totalMin = (int) (minHit * Double.parseDouble(SpellsPanel.spellsAttackHolderElementalHitBonus.get(attackHolderIndexCounter)));
                    int totalMax = (int) (maxHit * Double.parseDouble(SpellsPanel.spellsAttackHolderElementalHitBonus.get(attackHolderIndexCounter)));
                    SpellsPanel.spellsAttackHolderElementalHitTotal.set(attackHolderIndexCounter, totalMin + "-" + totalMax);
                } else {
                	SpellsPanel.spellsAttackHolderElementalHitTotal.set(attackHolderIndexCounter, "?-?");
                }
                
            	// Attack and buff counters advance separately, so "A" and "B" records may come in
            	// any order. Each record fills the next free index of its own lists.
            	attackHolderIndexCounter++;
        	} else if (type.equals("B")) {
        		String oneOrZero = params[paramsTravel++];
                if (oneOrZero.equals("Y")) {
                    SpellsPanel.spellsBuffHolderUnlockedAlready.set(buffHolderIndexCounter, true);
                } else {
                	SpellsPanel.spellsBuffHolderUnlockedAlready.set(buffHolderIndexCounter, false);
                }
                SpellsPanel.spellsBuffHolderRealSpellId.set(buffHolderIndexCounter, Integer.parseInt(params[paramsTravel++]));
                // WE USE DOUBLE FOR COOLDOWN BUT PARSE IT TO INT
                // THIS WAY WE CAN CHECK FOR 0 INSTEAD OF 0.0
                int currentSpellCooldown = (int) Double.parseDouble(params[paramsTravel++]);
                SpellsPanel.spellsBuffHolderName.set(buffHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsBuffHolderDescription.set(buffHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsBuffHolderFilename.set(buffHolderIndexCounter, "res/images/spell/spell_" + params[paramsTravel++]);
                SpellsPanel.spellsBuffHolderDetail.set(buffHolderIndexCounter, GetStringById(R.string.spellsframe_detail_view_row_text));
                SpellsPanel.spellsBuffHolderRequiredStr.set(buffHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsBuffHolderRequiredCon.set(buffHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsBuffHolderRequiredDex.set(buffHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsBuffHolderRequiredInt.set(buffHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsBuffHolderRequiredLvl.set(buffHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsBuffHolderRequiredSkill.set(buffHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsBuffHolderElementalType.set(buffHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsBuffHolderElementalHitMin.set(buffHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsBuffHolderElementalHitMax.set(buffHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsBuffHolderDistance.set(buffHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsBuffHolderCooldown.set(buffHolderIndexCounter, params[paramsTravel++]);
                
                // UPDATE COOLDOWNS AFTER SETTING THE COOLDOWN VALUE
            	try {
            		final int trueSpellId = SpellsPanel.spellsBuffHolderRealSpellId.get(buffHolderIndexCounter);
                	
            		if (ActionsPanel.isViewVisible) {
	    	            for (int row=0; row<9; row++) {
	    	            	for (int col=0; col<10; col++) {
	    	    	            if (ActionsPanel.actionHolderWAISType[row][col].equals("S") && ActionsPanel.actionHolderWAISId[row][col] == trueSpellId) {
	    	    	            	// A ZERO COOLDOWN FALLS BACK TO THE GLOBAL COOLDOWN
	    	    	            	if (currentSpellCooldown == 0) {
	    	    	            		ActionsPanel.actionHolderWAISCooldown[row][col] = SpellsPanel.globalCooldown;
		    	    	           		ActionsPanel.actionHolderWAISFullCooldown[row][col] = SpellsPanel.globalCooldown;
	    	    	            	} else {
	    	    	            		ActionsPanel.actionHolderWAISCooldown[row][col] = currentSpellCooldown;
	    	    	            		ActionsPanel.actionHolderWAISFullCooldown[row][col] = Integer.parseInt(SpellsPanel.spellsBuffHolderCooldown.get(buffHolderIndexCounter));
	    	    	            	}
	    	    	            }
	    	            	}
	                    }
                    }
            	} catch (Exception e) { }
                
                SpellsPanel.spellsBuffHolderManaCost.set(buffHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsBuffHolderDuration.set(buffHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsBuffHolderHealthIncrease.set(buffHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsBuffHolderManaIncrease.set(buffHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsBuffHolderSkillType.set(buffHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsBuffHolderSkillIncrease.set(buffHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsBuffHolderStrengthIncrease.set(buffHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsBuffHolderConstitutionIncrease.set(buffHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsBuffHolderDexterityIncrease.set(buffHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsBuffHolderIntelligenceIncrease.set(buffHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsBuffHolderArmorIncrease.set(buffHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsBuffHolderElementalArmorIncrease.set(buffHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsBuffHolderDamageIncreasePercent.set(buffHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsBuffHolderElementalDamageIncreasePercent.set(buffHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsBuffHolderExpIncreasePercent.set(buffHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsBuffHolderGoldIncreasePercent.set(buffHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsBuffHolderLuckIncreasePercent.set(buffHolderIndexCounter, params[paramsTravel++]);
                SpellsPanel.spellsBuffHolderLightModifierPercent.set(buffHolderIndexCounter, params[paramsTravel++]);
            	
            	buffHolderIndexCounter++;
        	}
        }
        
        int currentSpinnerPage = ActionsPanel.currentSpinnerPage;
        if (ActionsPanel.isViewVisible) {
	        outerloop:
            for (int row=0; row<9; row++) {
                for (int col=0; col<10; col++) {
                	// Any failure inside, such as a missing view, breaks out of both loops. The
                	// slots after it are left as they were drawn before.
                	try {
	                	// Only the row for the shown page has views to update. Rows for other
	                	// pages change only in the arrays.
	                	if (ActionsPanel.actionHolderWAISType[row][col].equals("S") && currentSpinnerPage == row) {
	                		TextView tv = (TextView) ActionsPanel.actionsView.findViewById(ActionsPanel.actionsSlotsTextViews[col]);
	    	            	TextView tv2 = (TextView) ActionsPanel.actionsView.findViewById(ActionsPanel.actionsSlotsOutlineTextViews[col]);
	    	                final ProgressBar bar = (ProgressBar) ActionsPanel.actionsView.findViewById(ActionsPanel.actionsSlotsProgressBars[col]);
	    	
	    	             	if (ActionsPanel.actionHolderWAISCooldown[row][col] > 0) {
		    	            	String cooldownString;
		    	            	// Anything above 9 shows as "9+" so the text stays one short
		    	            	// label. For example, 14 shows "9+" and 7 shows "7".
		    	            	if (ActionsPanel.actionHolderWAISCooldown[row][col] > 9)
		    	            		cooldownString = "9+";
		    	            	else
		    	            		cooldownString = String.valueOf(ActionsPanel.actionHolderWAISCooldown[row][col]);
		    	            	
		    	                tv.setTextColor(GetColorById(R.color.THEME_BAD_COLOR_TEXT));
		    	                tv.setText(cooldownString);
		    	                tv2.setText(cooldownString);
		    	                // This is remaining over full as a percentage: 3 remaining of 12
		    	                // gives 25. It is only reached while the remaining value is above
		    	                // zero.
		    	                double percent = (Double.parseDouble(String.valueOf(ActionsPanel.actionHolderWAISCooldown[row][col])) / (double)ActionsPanel.actionHolderWAISFullCooldown[row][col]) * 100.0;
	    	                	bar.setProgress((int)percent);
	    	             	} else {
	    	             		tv.setTextColor(GetColorById(R.color.THEME_GOOD_COLOR_TEXT));
	    	             		tv.setText("0");
	    	             		tv2.setText("0");
	    	             		bar.setProgress(0);
	    	             	}
	                	}
                	} catch (Exception e) { break outerloop; }
                }
            }
        }
        
        
        
        // A list that arrives unasked while the panel is hidden only refreshes the data. Otherwise
        // an open panel is repainted and a requested one is opened. The request flag is then
        // cleared so a later unasked list does not open it.
        if (GameActivity.askedForSpells || SpellsPanel.isViewVisible) {
        	if (SpellsPanel.isViewVisible)
        		GameActivity.spellsPanel.RepaintSpells();
        	else
        		GameActivity.spellsPanel.ShowPopupSpells(GameActivity.gameActivityRelativeLayout);
        	SpellsPanel.isViewVisible = true;
            GameActivity.askedForSpells = false;
        }
        
        
        // START TIMER FOR UPDATING SPELL COOLDOWNS EVERY SECOND
        SpellsPanel.spellCooldownTimer = new Timer();
        // The first tick comes one second after scheduling, then one every second. The value is
        // decremented before it is drawn, so a slot at 1 shows "0" on the next tick.
        SpellsPanel.spellCooldownTimer.schedule(new TimerTask() {
            public void run() {
            	
            	// The catch keeps a failing tick from escaping run(). An uncaught exception in a
            	// TimerTask ends the Timer's thread and every later tick.
            	try {
            		// This starts true so that a tick with the actions view hidden never cancels
            		// the timer. While hidden, ticks change nothing and the timer keeps running.
            		boolean somethingInCooldown = true;
            		
	            	if (ActionsPanel.isViewVisible) {
	            		// Only slots on the current page can set this back to true. Once none of
	            		// them is above zero the timer is cancelled, and slots on other pages stop
	            		// counting down with it.
	            		somethingInCooldown = false;
		            	int currentSpinnerPage = ActionsPanel.currentSpinnerPage;
		            	for (int row=0; row<9; row++) {
		                	for (int col=0; col<10; col++) {
		    	               	if (ActionsPanel.actionHolderWAISType[row][col].equals("S")) {
		    	               		// Every spell slot on every page counts down, ready ones
		    	               		// included, so values go below zero. The > 0 checks treat
		    	               		// those as ready.
		    	               		ActionsPanel.actionHolderWAISCooldown[row][col]--;
		
		    	               		if (currentSpinnerPage == row) {
			    	                	TextView tv = (TextView) ActionsPanel.actionsView.findViewById(ActionsPanel.actionsSlotsTextViews[col]);
			    	                	TextView tv2 = (TextView) ActionsPanel.actionsView.findViewById(ActionsPanel.actionsSlotsOutlineTextViews[col]);
			    	                	final ProgressBar bar = (ProgressBar) ActionsPanel.actionsView.findViewById(ActionsPanel.actionsSlotsProgressBars[col]);
			    	                	
			    	               		if (ActionsPanel.actionHolderWAISCooldown[row][col] > 0) {
			    	               			somethingInCooldown = true;
			    	               			
				    	                	String cooldownString;
				    	                	if (ActionsPanel.actionHolderWAISCooldown[row][col] > 9)
				    	                		cooldownString = "9+";
				    	                	else
				    	                		cooldownString = String.valueOf(ActionsPanel.actionHolderWAISCooldown[row][col]);
				    	                	
				    	                	tv.setTextColor(GetColorById(R.color.THEME_BAD_COLOR_TEXT));
				    	                	tv.setText(cooldownString);
				    	                	tv2.setText(cooldownString);
				    	                	double percent = (Double.parseDouble(String.valueOf(ActionsPanel.actionHolderWAISCooldown[row][col])) / (double)ActionsPanel.actionHolderWAISFullCooldown[row][col]) * 100.0;
				    	                	bar.setProgress((int)percent);
			    	               		} else {
			    	               			tv.setTextColor(GetColorById(R.color.THEME_GOOD_COLOR_TEXT));
				    	                	tv.setText("0");
				    	                	tv2.setText("0");
				    	                	bar.setProgress(0);
			    	               		}
		    	               		}
		    	               	}
		                	}
		            	}
	            	}
	            	
	            	
	            	// CANCEL TIMER HERE IF NOTHING LEFT IN COOLDOWN
	            	if (somethingInCooldown == false)
	            		SpellsPanel.spellCooldownTimer.cancel();
	            	
            	} catch (Exception e) {  }
            	
            }
        }, 1000, 1000);
	}

    
}
