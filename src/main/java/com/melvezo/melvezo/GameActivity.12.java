package com.melvezo.melvezo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import com.melvezo.graphics.ScreenUtils;
import com.melvezo.helpers.FontCache;
import com.melvezo.helpers.IAPHelper;
import com.melvezo.helpers.SendToServerAsyncTask;
import com.melvezo.windows.ChatPanel;
import com.melvezo.windows.FriendsPanel;
import com.melvezo.windows.GMDEVControlPanel;
import com.melvezo.windows.GuildCreatePanel;
import com.melvezo.windows.GuildPanel;

import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.SocketException;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLSocket;

/**
 * The connection, streams, receiver thread and players are static, so one set is shared by the
 * whole process and outlives any single instance of this activity.
 */
public class GameActivity extends Activity
                         implements IAPHelper.IAPHelperListener
{

   // ---- DECLARE GLOBAL STATIC MEMBER VARIABLES ----
   public static SSLSocket sC;
   public static MyCommandReceiver commandReceiver;
   public static DataOutputStream commandOut;
   public static DataInputStream commandIn;
   public static Thread commandReceiverThread;
   public static MediaPlayer mp3MUSICPlayer;
   private static MediaPlayer mp3SFXPlayer;
   public static boolean characterActivePVP = false;

   // ---- DECLARE GLOBAL CONSTANT MEMBER VARIABLES ----
   public final static Short POPUP_WINDOW_TITLE_LEFT_PADDING; // In DP
   public final static Short POPUP_WINDOW_TITLE_TOP_PADDING; // In DP
   public final static Short POPUP_WINDOW_TITLE_RIGHT_PADDING; // In DP
   public final static Short POPUP_WINDOW_TITLE_BOTTOM_PADDING; // In DP
   public final static Short POPUP_WINDOW_TITLE_FONT_SIZE; // In SP

   // ---- DECLARE GLOBAL MEMBER VARIABLES ----
   public static boolean switchedCharacter = false;
   
   // -------------------------------------------------------------------------------------------------
   // stops the media players, closes the connection and kills the process without notifying the server
   public static void loggedOutNoSendCleanup()
   {
      // Teardown runs on its own thread and ends by killing the process, so nothing placed after
      // this method's caller is guaranteed to run. The server is not told about the logout.
      new Thread(new Runnable()
      {
         
         @Override
         public void run()
         {
            // The login flags are cleared before teardown, so a failure in the blocks below still
            // leaves them reset.
            LoginActivity.alreadyAuthenticated = false;
            LoginActivity.connectedToServer = false;
            try
            {
               mp3MUSICPlayer.stop();
               if (mp3MUSICPlayer != null)
               {
                  mp3MUSICPlayer.release();
               }
               mp3SFXPlayer.stop();
               if (mp3SFXPlayer != null)
               {
                  mp3SFXPlayer.release();
               }
            }
            catch (Exception e)
            {
               LoggerWrite("e", "GameActivity", "loggedOutNoSendCleanup music kill Exception" + e);
            }
            
            // The socket and both streams are closed in one try, so the first close that throws
            // skips the rest, including interrupting the receiver thread.
            try
            {
               sC.close();
               commandIn.close();
               commandOut.close();
               commandReceiverThread.interrupt();
               commandReceiverThread.stop();
            }
            catch (Exception e)
            {
               LoggerWrite("e", "GameActivity", "loggedOutNoSendCleanup socket close Exception" + e);
            }
            
            // The process is killed right after the task stack finishes, so any cleanup still
            // pending in those activities is cut short.
            MyCommandReceiver.GetActiveActivity().finishAffinity();
            android.os.Process.killProcess(android.os.Process.myPid());
         }
      }).start();
   }
   
   // -------------------------------------------------------------------------------------------------
   public static void setFontForContainer(ViewGroup container)
   {
      for (int i = 0; i < container.getChildCount(); ++i)
      {
         View view = container.getChildAt(i);
         if (view instanceof TextView)
         {
            // The bundled font is the fallback. It stays in place if reading the current font
            // throws.
            Typeface tf = FontCache.getTypeface("UnderwoodChampionRegular.ttf", MyCommandReceiver.GetActiveActivity());
            try
            {
               tf = MyCommandReceiver.GetCurrentFont();
            }
            catch (Exception e)
            {
               // Do nothing
            }
            ((TextView)view).setTypeface(tf);
         }
         else if (view instanceof ViewGroup)
         {
            // The method recurses into nested groups, so TextViews (including Buttons) at any
            // depth get the font.
            setFontForContainer((ViewGroup)view);
         }
      }
   }

   // -------------------------------------------------------------------------------------------------
   public static InputFilter getEditTextFilter(final String pattern)
   {
      return new InputFilter()
      {
         
         @Override
         public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
         {
            // The builder keeps only the allowed characters, so its length can be shorter than end
            // - start.
            StringBuilder builder = new StringBuilder(end - start);
            boolean allCharactersAreValid = true;
            
            for (int i = start; i < end; i++)
            {
               char currentCharacter = source.charAt(i);
               if (isCharAllowed(currentCharacter))
               {
                  builder.append(currentCharacter);
               }
               else
               {
                  allCharactersAreValid = false;
               }
            }
            
            if (allCharactersAreValid)
            {
               // Returning null tells Android to accept the typed text unchanged. Any other return
               // value replaces the source range.
               return null;
            }
            
            if (source instanceof Spanned)
            {
               SpannableString spannable = new SpannableString(builder);
               TextUtils.copySpansFrom((Spanned)source, start, builder.length(), null, spannable, 0);
               return spannable;
            }
            else
            {
               return builder;
            }
         }
         
         private boolean isCharAllowed(char character)
         {
            // The pattern is matched against a single character with matches(), so it must
            // describe exactly one character, for example "[a-zA-Z0-9]". It is recompiled for
            // every character checked.
            Pattern ps = Pattern.compile(pattern);
            Matcher ms = ps.matcher(String.valueOf(character));
            return ms.matches();
         }
      };
   }
   
   // -------------------------------------------------------------------------------------------------
   // called by the back button, checks to make sure the user wants to exit the game
   @Override
   public void onBackPressed()
   {
      // Each open panel is dismissed and its static reference cleared, so its isViewVisible flag
      // stays in step with whether a window exists.
      if (ChatPanel.isViewVisible && ChatPanel.chatPopupWindow != null)
      {
         ChatPanel.chatPopupWindow.dismiss();
         ChatPanel.chatPopupWindow = null;
         ChatPanel.isViewVisible = false;
      }
      
      if (FriendsPanel.isViewVisible && FriendsPanel.friendsPopupWindow != null)
      {
         FriendsPanel.friendsPopupWindow.dismiss();
         FriendsPanel.friendsPopupWindow = null;
         FriendsPanel.isViewVisible = false;
      }
      
      if (GMDEVControlPanel.isViewVisible && GMDEVControlPanel.gmDevControlPopupWindow != null)
      {
         GMDEVControlPanel.gmDevControlPopupWindow.dismiss();
         GMDEVControlPanel.gmDevControlPopupWindow = null;
         GMDEVControlPanel.isViewVisible = false;
      }
      
      if (GuildCreatePanel.isViewVisible && GuildCreatePanel.guildCreatePopupWindow != null)
      {
         GuildCreatePanel.guildCreatePopupWindow.dismiss();
         GuildCreatePanel.guildCreatePopupWindow = null;
         GuildCreatePanel.isViewVisible = false;
      }
      
      if (GuildPanel.isViewVisible && GuildPanel.guildPopupWindow != null)
      {
         GuildPanel.guildPopupWindow.dismiss();
         GuildPanel.guildPopupWindow = null;
         GuildPanel.isViewVisible = false;
      }

      String popupTitle = "", popupText = "", btnPositive = "", btnNeutral = "", btnNegative = "";
      // This is only a warning; the exit dialog is still shown during PvP.
      if (characterActivePVP)
      {
         ShowLongToast(MyCommandReceiver.GetStringById(R.string.myclient_coward_warning));
      }

      popupTitle = MyCommandReceiver.GetStringById(R.string.myclient_exit_confirmation_title);
      popupText = MyCommandReceiver.GetStringById(R.string.myclient_exit_confirmation);
      btnPositive = MyCommandReceiver.GetStringById(R.string.myclient_exit_dialog_switch);
      btnNeutral = MyCommandReceiver.GetStringById(R.string.myclient_exit_dialog_exit);
      btnNegative = MyCommandReceiver.GetStringById(R.string.myclient_exit_dialog_cancel);

      ShowPopupWindowLogout_Game(popupTitle, popupText, btnPositive, btnNeutral, btnNegative);
   }

   // -------------------------------------------------------------------------------------------------
   private void ShowPopupWindowLogout_Game(final String popupTitle, final String popupText,
                                           String btnPositive, String btnNeutral, String btnNegative)
   {
      final AlertDialog.Builder builderFinal = new AlertDialog.Builder(GameActivity.this, R.style.JayTheme_ModalDialog);

      // Custom title
      TextView tvTitle = new TextView(GameActivity.this);
      // After a character switch, the title changes and the switch button below is not added.
      if (!switchedCharacter)
      {
         tvTitle.setText(popupTitle);
      }
      else
      {
         tvTitle.setText(MyCommandReceiver.GetStringById(R.string.characterselection_logout_title));
      }
      tvTitle.setTypeface(MyCommandReceiver.GetCurrentFont(), Typeface.BOLD);
      ScreenUtils.setDPPadding(GameActivity.this, tvTitle, POPUP_WINDOW_TITLE_LEFT_PADDING.shortValue(),
                               POPUP_WINDOW_TITLE_TOP_PADDING.shortValue(), POPUP_WINDOW_TITLE_RIGHT_PADDING.shortValue(),
                               POPUP_WINDOW_TITLE_BOTTOM_PADDING.shortValue());
      // setTextSize with a single argument uses SP, matching the unit noted on the constant.
      tvTitle.setTextSize(POPUP_WINDOW_TITLE_FONT_SIZE.shortValue());
      tvTitle.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
      builderFinal.setCustomTitle(tvTitle);

      builderFinal.setMessage(popupText);
      // Not cancelable, so back or an outside touch cannot close the dialog; only its buttons can.
      builderFinal.setCancelable(false);

      // The exit label goes on the positive slot, and this button ends the process. The switch
      // label goes on the neutral slot.
      builderFinal.setPositiveButton(btnNeutral, new DialogInterface.OnClickListener()
      {
         public void onClick(DialogInterface dialog, int which)
         {
            LoggerWrite("v", "GameActivity", "click: Positive - Exit");
            dialog.dismiss();
            MyCommandReceiver.GetActiveActivity().finishAffinity();
            android.os.Process.killProcess(android.os.Process.myPid());
         }
      });
      // The switch request is sent asynchronously. The dialog itself closes through the standard
      // button handling.
      if (!switchedCharacter)
      {
         builderFinal.setNeutralButton(btnPositive, new DialogInterface.OnClickListener()
         {
            public void onClick(DialogInterface dialog, int which)
            {
               LoggerWrite("v", "GameActivity", "click: Neutral - Switch");
               new SendToServerAsyncTask().execute("switchCharacter");
            }
         });
      }
      if (!btnNeutral.equals("n"))
      {
         builderFinal.setNegativeButton(btnNegative, new DialogInterface.OnClickListener()
         {
            public void onClick(DialogInterface dialog, int which)
            {
               LoggerWrite("v", "GameActivity", "click: Negative - Negative");
               dialog.cancel();
            }
         });
      }

      // Fonts are applied after show() because the dialog's message and button views can only be
      // looked up then. Buttons that were never added come back null, which is why each one is
      // checked.
      runOnUiThread(new Runnable()
      {
         @Override
         public void run()
         {
            AlertDialog alertDialog = builderFinal.create();
            alertDialog.show();
            
            Typeface relevantFontToUse = MyCommandReceiver.GetCurrentFont();
            TextView tvMessage = (TextView) alertDialog.getWindow().findViewById(android.R.id.message);
            Button buttonPositive = (Button) alertDialog.getWindow().findViewById(android.R.id.button1);
            Button buttonNegative = (Button) alertDialog.getWindow().findViewById(android.R.id.button2);
            Button buttonNeutral = (Button) alertDialog.getWindow().findViewById(android.R.id.button3);
            
            if (tvMessage != null)
            {
               tvMessage.setTypeface(relevantFontToUse);
            }
            if (buttonPositive != null)
            {
               buttonPositive.setTypeface(relevantFontToUse);
            }
            if (buttonNegative != null)
            {
               buttonNegative.setTypeface(relevantFontToUse);
            }
            if (buttonNeutral != null)
            {
               buttonNeutral.setTypeface(relevantFontToUse);
            }
         }
      });
   }

   // -------------------------------------------------------------------------------------------------
   public static boolean IsFilteringGreyMessages()
   {
      // Defaults to not filtering. If reading the preference throws, the result is false.
      boolean isFiltering = false;

      try
      {
         isFiltering = MyCommandReceiver.GetSharedPreferences()
                                        .getBoolean(MyCommandReceiver.GetStringById(R.string.pref_gameplay_filter_grey_messages_key), false);
      }
      catch (Exception e)
      {
         // Do nothing
      }

      return isFiltering;
   }

   // -------------------------------------------------------------------------------------------------
   public static boolean IsShowingTipMessages()
   {
      // The stored default is true, but if reading the preference throws, the starting value false
      // is returned instead.
      boolean isShowing = false;

      try
      {
         isShowing = MyCommandReceiver.GetSharedPreferences()
                                      .getBoolean(MyCommandReceiver.GetStringById(R.string.pref_gameplay_show_tip_messages_key), true);
      }
      catch (Exception e)
      {
         // Do nothing
      }

      return isShowing;
   }

   // -------------------------------------------------------------------------------------------------
   // Long Toast -- much easier to use
   public static void ShowLongToast(final String msg)
   {
      // So we don't get a RunTimeException
      MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable()
      {
         public void run()
         {
            // The activity is looked up when the toast runs, not when it is posted, so the toast
            // attaches to whichever activity is active at that moment.
            Toast.makeText(MyCommandReceiver.GetActiveActivity(), msg, Toast.LENGTH_LONG).show();
         }
      });
   }

   // -------------------------------------------------------------------------------------------------
   // Short Toast -- much easier to use
   public static void ShowShortToast(final String msg)
   {
      // So we don't get a RunTimeException
      MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable()
      {
         public void run()
         {
            Toast.makeText(MyCommandReceiver.GetActiveActivity(), msg, Toast.LENGTH_SHORT).show();
         }
      });
   }

   // -------------------------------------------------------------------------------------------------
   private void ShowPopupWindow(final String popupTitle, final String popupText,
                                String btnPositive, String btnNegative)
   {
      final AlertDialog.Builder builderFinal = new AlertDialog.Builder(GameActivity.this, R.style.JayTheme_ModalDialog);

      // Custom title
      TextView tvTitle = new TextView(GameActivity.this);
      tvTitle.setText(popupTitle);
      tvTitle.setTypeface(MyCommandReceiver.GetCurrentFont(), Typeface.BOLD);
      ScreenUtils.setDPPadding(GameActivity.this, tvTitle, POPUP_WINDOW_TITLE_LEFT_PADDING.shortValue(),
                               POPUP_WINDOW_TITLE_TOP_PADDING.shortValue(), POPUP_WINDOW_TITLE_RIGHT_PADDING.shortValue(),
                               POPUP_WINDOW_TITLE_BOTTOM_PADDING.shortValue());
      tvTitle.setTextSize(POPUP_WINDOW_TITLE_FONT_SIZE.shortValue());
      tvTitle.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
      builderFinal.setCustomTitle(tvTitle);

      builderFinal.setMessage(popupText);
      builderFinal.setCancelable(false);

      // Both buttons only close the dialog. Passing "n" as btnNegative leaves the second button
      // out.
      builderFinal.setPositiveButton(btnPositive, new DialogInterface.OnClickListener()
      {
         public void onClick(DialogInterface dialog, int which)
         {
            dialog.dismiss();
         }
      });
      if (!btnNegative.equals("n"))
      {
         builderFinal.setNegativeButton(btnNegative, new DialogInterface.OnClickListener()
         {
            public void onClick(DialogInterface dialog, int which)
            {
               dialog.cancel();
            }
         });
      }

      runOnUiThread(new Runnable()
      {
         @Override
         public void run()
         {
            AlertDialog alertDialog = builderFinal.create();
            alertDialog.show();
            
            Typeface relevantFontToUse = MyCommandReceiver.GetCurrentFont();
            TextView tvMessage = (TextView) alertDialog.getWindow().findViewById(android.R.id.message);
            Button buttonPositive = (Button) alertDialog.getWindow().findViewById(android.R.id.button1);
            Button buttonNegative = (Button) alertDialog.getWindow().findViewById(android.R.id.button2);
            
            if (tvMessage != null)
            {
               tvMessage.setTypeface(relevantFontToUse);
            }
            if (buttonPositive != null)
            {
               buttonPositive.setTypeface(relevantFontToUse);
            }
            if (buttonNegative != null)
            {
               buttonNegative.setTypeface(relevantFontToUse);
            }
         }
      });
   }

   // -------------------------------------------------------------------------------------------------
   // writes to logcat; levels other than "v" and "d" are also appended to the log file
   // when the user has enabled it
   public static void LoggerWrite(String verboseLevel, String tag, String msg)
   {
      // Log locally
      switch (verboseLevel)
      {
         case "v": Log.v(tag, msg); break;
         case "d": Log.d(tag, msg); break;
         case "i": Log.i(tag, msg); break;
         case "e": Log.e(tag, msg); break;
         case "wtf": Log.wtf(tag, msg); break;
      }
      
      // Only "i", "e", "wtf" and any unrecognised level reach the file, and only once write access
      // has been granted. An unrecognised level writes nothing to logcat but can still be written
      // to the file.
      if (!verboseLevel.equals("d") && !verboseLevel.equals("v") && UpdateActivity.hasWriteAccessYet)
      {
         boolean userWantsToStoreLogFile = false;
         try
         {
            userWantsToStoreLogFile = MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_general_enable_log_file_key), false);
         }
         catch (Exception e)
         {
         }
         if (userWantsToStoreLogFile)
         {
            File fLocations = new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/logs");
            boolean fFinalLocation = false;
            if (!fLocations.exists())
            {
               fFinalLocation = fLocations.mkdirs();
            }
            else
            {
               fFinalLocation = true;
            }
            
            if (fFinalLocation)
            {
               File file = new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/logs/" + UpdateActivity.logFileName);
               if (!file.exists())
               {
                  try
                  {
                     file.createNewFile();
                  }
                  catch (IOException e)
                  {
                     LoggerWrite("e", "GameActivity", "Error in creating the WriteLogFile: " + e);
                  }
               }
               
               try
               {
                  // The file is opened in append mode and closed after each message, so every call
                  // costs one open and one close.
                  BufferedWriter writer = new BufferedWriter(new FileWriter(file, true));
                  // "hh" is the 12-hour hour field, and the pattern has no AM/PM marker.
                  CharSequence date = android.text.format.DateFormat.format("yyyy-MM-dd hh:mm:ss", new Date());
                  writer.append("[" + date + "] [" + verboseLevel + "] " + msg);
                  writer.newLine();
                  writer.close();
               }
               catch (IOException e)
               {
                  LoggerWrite("e", "GameActivity", "Error in writing to WriteLogFile: " + e);
               }
            }
            else
            {
               LoggerWrite("e", "GameActivity", "Error in creating folder in WriteLogFile");
            }
         }
      }
   }

   // -------------------------------------------------------------------------------------------------
   // deletes log files that were last modified more than the given number of days ago
   public static void CleanupOldLogFiles(int numberOfDaysOld)
   {
      // Clean the log files
      File fLocations = new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/logs");
      if (fLocations.exists())
      {
         File[] listFiles = fLocations.listFiles();
         // The day count is multiplied as an int and only then widened by 1000L. For example, 7
         // days gives 7 * 86400 = 604800, then 604,800,000 ms subtracted from now.
         long purgeTime = System.currentTimeMillis() - (numberOfDaysOld * 24 * 60 * 60 * 1000L);
         for(File fl : listFiles)
         {
            // Only files last modified before the purge time are deleted. A count of 0 purges
            // every file older than the current instant.
            if (fl.lastModified() < purgeTime)
            {
               if (!fl.delete())
               {
                  LoggerWrite("wtf", "GameActivity", "Unable to delete file: " + fl);
               }
            }
         }
      }
   }

   // -------------------------------------------------------------------------------------------------
   // writes the message straight to the server stream; only messages containing "@" are sent
   private static void sendToServerSwitchCharacterRefresh(String msg)
   {
      // Empty messages and messages without "@" are dropped without any log entry.
      if (!msg.equals(""))
      {
         if (msg.contains("@"))
         {
            try
            {
               // writeUTF sends a 2-byte length followed by modified UTF-8. A message over 65535
               // encoded bytes throws an IOException and is handled by the second catch.
               commandOut.writeUTF(msg);
               commandOut.flush();
               LoggerWrite("i", "GameActivity", msg);
            }
            catch (SocketException e)
            {
               LoggerWrite("e", "GameActivity", "The Error was thrown from: " + msg);
               LoggerWrite("e", "GameActivity", "commandOut.writeUTF: " + e);
               commandReceiver.serverCrappedOut(e);
            }
            catch (IOException e)
            {
               LoggerWrite("e", "GameActivity", "The Error was thrown from: " + msg);
               LoggerWrite("e", "GameActivity", "commandOut.writeUTF: " + e);
            }
         }
      }
   }

   // -------------------------------------------------------------------------------------------------
   public static String lookupSoundClipFilename(int musicScriptID)
   {
      // Any ID without a case, such as 0 or 2, gets this default file.
      String fileName = "cave_howling.mp3"; // default value
      
      switch (musicScriptID)
      {
         case 1: fileName = "town_upbeat.mp3"; break;
         case 3: fileName = "wilderness_calm_grass.mp3"; break;
         case 4: fileName = "misc_volcano.mp3"; break;
         case 5: fileName = "wilderness_intense_swamp.mp3"; break;
         case 6: fileName = "misc_pirate.mp3"; break;
         case 7: fileName = "misc_church.mp3"; break;
         case 8: fileName = "town_tundrian_biree.mp3"; break;
         case 9: fileName = "town_human_maraketh.mp3"; break;
         case 10: fileName = "misc_graveyard.mp3"; break;
         case 11: fileName = "wilderness_calm_fire.mp3"; break;
         case 12: fileName = "wilderness_intense_desert.mp3"; break;
         case 13: fileName = "wilderness_intense_forest.mp3"; break;
         case 14: fileName = "misc_royalty.mp3"; break;
         case 15: fileName = "wilderness_intense_hell"; break;
         case 16: fileName = "wilderness_intense_fire.mp3"; break;
         case 17: fileName = "wilderness_calm_desert.mp3"; break;
         case 18: fileName = "wilderness_calm_forest.mp3"; break;
         case 19: fileName = "wilderness_calm_ice.mp3"; break;
         case 20: fileName = "misc_battle.mp3"; break;
         case 21: fileName = "misc_castle.mp3"; break;
         case 22: fileName = "town_dwarf_thoalap.mp3"; break;
         case 23: fileName = "town_orc_ornarl.mp3"; break;
         case 24: fileName = "town_lawless_denmorth.mp3"; break;
         case 25: fileName = "wilderness_calm_ocean.mp3"; break;
         case 26: fileName = "wilderness_calm_hell"; break;
         case 27: fileName = "wilderness_intense_grass.mp3"; break;
         case 28: fileName = "wilderness_intense_ocean.mp3"; break;
         case 29: fileName = "wilderness_calm_swamp.mp3"; break;
         case 30: fileName = "wilderness_intense_ice.mp3"; break;
         case 31: fileName = "town_brimlock_drisdin.mp3"; break;
         case 32: fileName = "wilderness_calm_dirt.mp3"; break;
         case 33: fileName = "wilderness_intense_dirt.mp3"; break;
         case 34: fileName = "misc_artisan_manor.mp3"; break;
         case 35: fileName = "cave_steady.mp3"; break;
         case 36: fileName = "misc_jail.mp3"; break;
         case 37: fileName = "misc_battle_2.mp3"; break;
         case 38: fileName = "misc_castle_2.mp3"; break;
         case 39: fileName = "cave_calm.mp3"; break;
      }

      return fileName; 
   }

   /**
    * Each index is set explicitly to match its declaration order, so reordering the constants
    * changes ordinal() but not index().
    */
   public enum Rarity
   {
       COMMON(0), UNCOMMON(1), RARE(2), UBER(3);
       private final int index;
       Rarity(int index)
       {
           this.index = index;
       }

       public int index ()
       {
           return index;
       }
   }
}
