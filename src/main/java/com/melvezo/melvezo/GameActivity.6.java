package com.melvezo.melvezo;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import com.melvezo.helpers.BitKeys;
import com.melvezo.helpers.IAPHelper;
import com.melvezo.helpers.SendToServerAsyncTask;
import java.util.Timer;
import java.util.TimerTask;

public class GameActivity extends Activity
        implements IAPHelper.IAPHelperListener
{
    public static View gameui;
    public static boolean inAttackMode;
    public static boolean tradeSkillCursorOn;
    private static Timer movementThrottler;
    public static boolean askedForBackpack;
    public static boolean askedForActions;
    public static boolean askedForBestiary;
    public static boolean askedForQuests;
    public static boolean askedForCollections;
    public static boolean askedForCharacter;
    public static boolean askedForPremiumShop;
    public static boolean askedForGuild;
    public static boolean askedForSkills;
    public static boolean askedForSpells;
    public static boolean askedForFriends;
    public static BitKeys movementBitKeys;

    /**
     * Restores the pointer icon to match the attack mode. gameui must already be inflated.
     */
    private void turnOffTradeskillCursor()
    {
        tradeSkillCursorOn = false;
        ImageView imgV = (ImageView)gameui.findViewById(R.id.gameui_pointer_button);
        if(inAttackMode)
        {
            imgV.setImageResource(R.drawable.ic_pointer_attack_on);
        }
        else
        {
            imgV.setImageResource(R.drawable.ic_pointer_attack_off);
        }
    }

    /**
     * Sends the startup requests once the game UI exists. It first sends standalone requests, then
     * a single firstLoad listing the panels chosen in preferences, then starts movement polling
     * and sends follow-up requests.
     */
    private void postGUIMyClientConstructorStuff(String deathMessage)
    {
        new SendToServerAsyncTask().execute("serverMessages");
        new SendToServerAsyncTask().execute("serverRates");

        String autoRequests = "";

        if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_skills_auto_open_key), false))
        {
            autoRequests += "Skills|";
            // Each askedFor flag marks a panel that was requested as part of firstLoad.
            askedForSkills = true;
        }
        if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_quests_auto_open_key), false))
        {
            autoRequests += "Quests|";
            askedForQuests = true;
        }
        if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_friends_auto_open_key), false))
        {
            autoRequests += "Friends|";
            askedForFriends = true;
        }
        if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_actions_auto_open_key), false))
        {
            autoRequests += "Actions|";
            askedForActions = true;
        }
        if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_bestiary_auto_open_key), false))
        {
            autoRequests += "Bestiary|";
            askedForBestiary = true;
        }
        if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_collections_auto_open_key), false))
        {
            autoRequests += "Collections|";
            askedForCollections = true;
        }
        if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_backpack_auto_open_key), false))
        {
            autoRequests += "Backpack|";
            askedForBackpack = true;
        }
        if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_character_auto_open_key), false))
        {
            autoRequests += "Character|";
            askedForCharacter = true;
        }
        if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_premiumshop_auto_open_key), false))
        {
            autoRequests += "PremiumShop|";
            askedForPremiumShop = true;
        }
        if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_guild_auto_open_key), false))
        {
            autoRequests += "Guild|";
            askedForGuild = true;
        }
        if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_gmdevcontrol_auto_open_key), false))
        {
            // This is the one auto-open panel that sets no askedFor flag.
            autoRequests += "GMDEVControl|";
        }
        if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_spells_auto_open_key), false))
        {
            autoRequests += "Spells|";
            askedForSpells = true;
        }

        // The request is "firstLoad|" plus one pipe-terminated name per enabled panel, in the
        // order checked above. With none enabled it is just "firstLoad|"; with Skills and Quests
        // it is "firstLoad|Skills|Quests|".
        new SendToServerAsyncTask().execute("firstLoad|" + autoRequests);

        // Apply the held movement keys every 35 ms
        movementThrottler = new Timer();
        // Starts with no delay and repeats at fixed delay on the Timer's own thread, not the UI
        // thread, so movementBitKeys must be set before this call.
        movementThrottler.schedule(new TimerTask() {
            @Override
            public void run() { movementBitKeys.move(); }
        }, 0, 35);


        new SendToServerAsyncTask().execute("playerMessageQueue");
        new SendToServerAsyncTask().execute("mailboxMessageInfo");

        // A preference that is off sends nothing, so the server's current pickup setting is left
        // as it is.
        if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_gameplay_auto_pickup_gold_key), false))
        {
            new SendToServerAsyncTask().execute("autoPickupToggle|Gold|on");
        }
        if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_gameplay_auto_pickup_loot_key), false))
        {
            new SendToServerAsyncTask().execute("autoPickupToggle|Loot|on");
        }
    }


}
