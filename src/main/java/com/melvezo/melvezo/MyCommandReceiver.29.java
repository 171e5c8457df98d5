package com.melvezo.melvezo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import com.melvezo.graphics.ScreenUtils;
import com.melvezo.helpers.SendToServerAsyncTask;
import com.melvezo.helpers.SendToServerPreCharacterAsyncTask;

/**
 * Builds and shows the player-facing popups. Dialog creation and show() are always posted with
 * runOnUiThread, so these builders can be called from a thread other than the UI thread.
 */
public class MyCommandReceiver implements Runnable {

    private String accountName;
    /**
     * Sent as the first field of createCharacter and getCharacters requests.
     */
    private String accountId;

    // these private methods are for the various popups required to be shown
    // to the player.
    private void ShowPopupWindow_NameChange() {
        // USES LAYOUTINFLATER
        Activity theActivity = GetActiveActivity();
        final AlertDialog.Builder theDialogBuilder = new AlertDialog.Builder(theActivity, R.style.JayTheme_ModalDialog);

        // my own layout
        View layout = GetLayoutInflater().inflate(R.layout.name_change_dialog, null);
        theDialogBuilder.setView(layout);

        final EditText dialog_name_change_edittext = (EditText) layout.findViewById(R.id.dialog_name_change_edittext);
        dialog_name_change_edittext.setTypeface(GetCurrentFont());
        // Limits typing to letters and spaces. Space placement and length are only checked when OK
        // is pressed.
        InputFilter myInputFilter = GameActivity.getEditTextFilter("^[a-zA-Z ]+$");
        dialog_name_change_edittext.setFilters(new InputFilter[]{myInputFilter});

        // my own title.
        TextView myTitle = new TextView(theActivity);
        myTitle.setText(GetStringById(R.string.myclient_change_name_title));
        myTitle.setTypeface(GetCurrentFont(), Typeface.BOLD);
        ScreenUtils.setDPPadding(theActivity, myTitle, GameActivity.POPUP_WINDOW_TITLE_LEFT_PADDING.shortValue(),
                GameActivity.POPUP_WINDOW_TITLE_TOP_PADDING.shortValue(), GameActivity.POPUP_WINDOW_TITLE_RIGHT_PADDING.shortValue(),
                GameActivity.POPUP_WINDOW_TITLE_BOTTOM_PADDING.shortValue());
        myTitle.setTextSize(GameActivity.POPUP_WINDOW_TITLE_FONT_SIZE.shortValue());
        myTitle.setTextColor(GetColorById(R.color.THEME_LIGHT_TEXT));
        theDialogBuilder.setCustomTitle(myTitle);

        theDialogBuilder.setMessage(GetStringById(R.string.myclient_change_name_text));
        // Cancelling only closes the dialog; no request is sent.
        theDialogBuilder.setCancelable(true);

        theDialogBuilder.setPositiveButton(R.string.general_popup_button_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                    String name_to_send = dialog_name_change_edittext.getText().toString();
                    if (name_to_send != null) {
                        // A valid name is 4 to 20 characters long: letter-only words separated by
                        // single spaces, with no leading or trailing space. "Ann Lee" passes; "Ann
                        // Lee" and "Ann " fail the pattern.
                        if (!name_to_send.equals("") && name_to_send.length() > 3 && name_to_send.length() < 21 && name_to_send.matches("[a-zA-Z]+(?:[ ][A-Za-z]+)*")) {
                            // Sent as "changeName|<name>", for example "changeName|Ann Lee".
                            new SendToServerAsyncTask().execute("changeName|" + name_to_send);
                        } else {
                            // These checks are independent, so one name can raise several toasts.
                            // "ab " (length 3) shows both the short and the alpha-only messages.
                            if (name_to_send.length() < 4) {
                                GameActivity.ShowLongToast(GetStringById(R.string.myclient_change_name_failure_short));
                            }
                            if (name_to_send.length() > 20) {
                                GameActivity.ShowLongToast(GetStringById(R.string.myclient_change_name_failure_long));
                            }
                            if (!name_to_send.matches("[a-zA-Z]+(?:[ ][A-Za-z]+)*")) {
                                GameActivity.ShowLongToast(GetStringById(R.string.myclient_change_name_failure_alphaonly));
                            }
                        }
                    }
            }
        });

        theDialogBuilder.setNegativeButton(R.string.general_popup_button_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        // A dialog has to be created and shown on the UI thread.
        GetActiveActivity().runOnUiThread(new Runnable() {
            public void run() {
                // set the font on the message and buttons once the dialog is shown
                final AlertDialog dialog = theDialogBuilder.create();
                // The message and button views exist only after show(), so fonts can be applied
                // only here.
                dialog.show();
                Typeface newFont = GetCurrentFont();
                TextView message = (TextView) dialog.getWindow().findViewById(android.R.id.message);
                Button button1 = (Button) dialog.getWindow().findViewById(android.R.id.button1);
                Button button2 = (Button) dialog.getWindow().findViewById(android.R.id.button2);
                // findViewById can return null for any of these, so each one is checked before
                // use.
                if (message != null) {
                    message.setTypeface(newFont);
                }
                if (button1 != null) {
                    button1.setTypeface(newFont);
                }
                if (button2 != null) {
                    button2.setTypeface(newFont);
                }
            }
        });
    }

    private void ShowPopupWindow_DeleteButton(String myTitleText, String myText, String myPTBText, String myNTBText, String deleteWho) {
        // A final copy is needed because the click listener captures it.
        final String finalDeleteWho = deleteWho;
        final AlertDialog.Builder theDialogBuilder = new AlertDialog.Builder(GetActiveActivity(), R.style.JayTheme_ModalDialog);
        // my own title.
        TextView myTitle = new TextView(GetActiveActivity());
        myTitle.setText(myTitleText);
        myTitle.setTypeface(GetCurrentFont(), Typeface.BOLD);
        ScreenUtils.setDPPadding(GetActiveActivity(), myTitle, GameActivity.POPUP_WINDOW_TITLE_LEFT_PADDING.shortValue(),
                GameActivity.POPUP_WINDOW_TITLE_TOP_PADDING.shortValue(), GameActivity.POPUP_WINDOW_TITLE_RIGHT_PADDING.shortValue(),
                GameActivity.POPUP_WINDOW_TITLE_BOTTOM_PADDING.shortValue());
        myTitle.setTextSize(GameActivity.POPUP_WINDOW_TITLE_FONT_SIZE.shortValue());
        myTitle.setTextColor(GetColorById(R.color.THEME_LIGHT_TEXT));
        theDialogBuilder.setCustomTitle(myTitle);

        // deleteWho is appended with no separator, so myText must supply its own spacing or
        // punctuation.
        theDialogBuilder.setMessage(myText + finalDeleteWho);
        // Not cancelable, so the player has to pick one of the two buttons.
        theDialogBuilder.setCancelable(false);

        theDialogBuilder.setPositiveButton(myPTBText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                // Play, Delete and Create are disabled before the request is queued, so no other
                // character action can start while the delete is pending. The disabling is posted
                // to the UI thread because these are views.
                GetActiveActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        CharacterSelectionActivity.disablePlayDeleteCreateButtons();
                    }
                });
                // Request format: "<accountName>@deleteCharacter|<deleteWho>".
                new SendToServerPreCharacterAsyncTask().execute(accountName + "@deleteCharacter|" + finalDeleteWho);
            }
        });
        theDialogBuilder.setNegativeButton(myNTBText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        GetActiveActivity().runOnUiThread(new Runnable() {
            public void run() {
                // set the font on the message and buttons once the dialog is shown
                final AlertDialog dialog = theDialogBuilder.create();
                dialog.show();
                Typeface newFont = GetCurrentFont();
                TextView message = (TextView) dialog.getWindow().findViewById(android.R.id.message);
                Button button1 = (Button) dialog.getWindow().findViewById(android.R.id.button1);
                Button button2 = (Button) dialog.getWindow().findViewById(android.R.id.button2);
                if (message != null) {
                    message.setTypeface(newFont);
                }
                if (button1 != null) {
                    button1.setTypeface(newFont);
                }
                if (button2 != null) {
                    button2.setTypeface(newFont);
                }
            }
        });
    }

    /**
     * A kicked player can leave this dialog only through its buttons. Only the positive button
     * runs the kick cleanup.
     */
    private void ShowPopupWindow_CharacterKicked(String myTitleText, String myText, String myPTBText, String myNTBText) {
        Activity theActivity = GetActiveActivity();
        final AlertDialog.Builder theDialogBuilder = new AlertDialog.Builder(theActivity, R.style.JayTheme_ModalDialog);
        // my own title.
        TextView myTitle = new TextView(theActivity);
        myTitle.setText(myTitleText);
        myTitle.setTypeface(GetCurrentFont(), Typeface.BOLD);
        ScreenUtils.setDPPadding(theActivity, myTitle, GameActivity.POPUP_WINDOW_TITLE_LEFT_PADDING.shortValue(),
                GameActivity.POPUP_WINDOW_TITLE_TOP_PADDING.shortValue(), GameActivity.POPUP_WINDOW_TITLE_RIGHT_PADDING.shortValue(),
                GameActivity.POPUP_WINDOW_TITLE_BOTTOM_PADDING.shortValue());
        myTitle.setTextSize(GameActivity.POPUP_WINDOW_TITLE_FONT_SIZE.shortValue());
        myTitle.setTextColor(GetColorById(R.color.THEME_LIGHT_TEXT));
        theDialogBuilder.setCustomTitle(myTitle);

        theDialogBuilder.setMessage(myText);
        // The back key cannot close this dialog, so the cleanup is reached through the positive
        // button.
        theDialogBuilder.setCancelable(false);

        theDialogBuilder.setPositiveButton(myPTBText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                kickedNoSendCleanup();
            }
        });

        // "n" means no negative button. myNTBText must not be null, because equals() is called on
        // it.
        if (!myNTBText.equals("n")) {
            theDialogBuilder.setNegativeButton(myNTBText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
        }

        theActivity.runOnUiThread(new Runnable() {
            public void run() {
                // set the font on the message and buttons once the dialog is shown
                final AlertDialog dialog = theDialogBuilder.create();
                dialog.show();
                Typeface newFont = GetCurrentFont();
                TextView message = (TextView) dialog.getWindow().findViewById(android.R.id.message);
                Button button1 = (Button) dialog.getWindow().findViewById(android.R.id.button1);
                // button2 is null when no negative button was added.
                Button button2 = (Button) dialog.getWindow().findViewById(android.R.id.button2);
                if (message != null) {
                    message.setTypeface(newFont);
                }
                if (button1 != null) {
                    button1.setTypeface(newFont);
                }
                if (button2 != null) {
                    button2.setTypeface(newFont);
                }
            }
        });
    }

    /**
     * Informational only: both buttons just close the dialog.
     */
    private void ShowPopupWindow_characterCreated(String myTitleText, String myText, String myPTBText, String myNTBText) {
        final AlertDialog.Builder theDialogBuilder = new AlertDialog.Builder(GetActiveActivity(), R.style.JayTheme_ModalDialog);
        // my own title.
        TextView myTitle = new TextView(GetActiveActivity());
        myTitle.setText(myTitleText);
        myTitle.setTypeface(GetCurrentFont(), Typeface.BOLD);
        ScreenUtils.setDPPadding(GetActiveActivity(), myTitle, GameActivity.POPUP_WINDOW_TITLE_LEFT_PADDING.shortValue(),
                GameActivity.POPUP_WINDOW_TITLE_TOP_PADDING.shortValue(), GameActivity.POPUP_WINDOW_TITLE_RIGHT_PADDING.shortValue(),
                GameActivity.POPUP_WINDOW_TITLE_BOTTOM_PADDING.shortValue());
        myTitle.setTextSize(GameActivity.POPUP_WINDOW_TITLE_FONT_SIZE.shortValue());
        myTitle.setTextColor(GetColorById(R.color.THEME_LIGHT_TEXT));
        theDialogBuilder.setCustomTitle(myTitle);

        theDialogBuilder.setMessage(myText);
        theDialogBuilder.setCancelable(false);

        theDialogBuilder.setPositiveButton(myPTBText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        if (!myNTBText.equals("n")) {
            theDialogBuilder.setNegativeButton(myNTBText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
        }

        GetActiveActivity().runOnUiThread(new Runnable() {
            public void run() {
                // set the font on the message and buttons once the dialog is shown
                final AlertDialog dialog = theDialogBuilder.create();
                dialog.show();
                Typeface newFont = GetCurrentFont();
                TextView message = (TextView) dialog.getWindow().findViewById(android.R.id.message);
                Button button1 = (Button) dialog.getWindow().findViewById(android.R.id.button1);
                Button button2 = (Button) dialog.getWindow().findViewById(android.R.id.button2);
                if (message != null) {
                    message.setTypeface(newFont);
                }
                if (button1 != null) {
                    button1.setTypeface(newFont);
                }
                if (button2 != null) {
                    button2.setTypeface(newFont);
                }
            }
        });
    }

    /**
     * Asks the player whether to create the character anyway. failureReason selects the toast text
     * shown on decline.
     */
    private void ShowPopupWindow_overrideSwear(String myTitleText, String myText, String myPTBText, String myNTBText, final String failureReason) {
        final AlertDialog.Builder theDialogBuilder = new AlertDialog.Builder(GetActiveActivity(), R.style.JayTheme_ModalDialog);
        // my own title.
        TextView myTitle = new TextView(GetActiveActivity());
        myTitle.setText(myTitleText);
        myTitle.setTypeface(GetCurrentFont(), Typeface.BOLD);
        ScreenUtils.setDPPadding(GetActiveActivity(), myTitle, GameActivity.POPUP_WINDOW_TITLE_LEFT_PADDING.shortValue(),
                GameActivity.POPUP_WINDOW_TITLE_TOP_PADDING.shortValue(), GameActivity.POPUP_WINDOW_TITLE_RIGHT_PADDING.shortValue(),
                GameActivity.POPUP_WINDOW_TITLE_BOTTOM_PADDING.shortValue());
        myTitle.setTextSize(GameActivity.POPUP_WINDOW_TITLE_FONT_SIZE.shortValue());
        myTitle.setTextColor(GetColorById(R.color.THEME_LIGHT_TEXT));
        theDialogBuilder.setCustomTitle(myTitle);

        theDialogBuilder.setMessage(myText);
        // Not cancelable, so the Create button is re-enabled only through the negative button.
        theDialogBuilder.setCancelable(false);

        theDialogBuilder.setPositiveButton(myPTBText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Resends the creation with "override-" prefixed to the name. Fields are
                // pipe-separated in this order: accountId, name, race, sex, strength,
                // constitution, dexterity, intelligence. They are read from
                // CharacterCreationActivity's static fields at click time.
                new SendToServerPreCharacterAsyncTask().execute(accountName + "@createCharacter|" + accountId + "|override-" + CharacterCreationActivity.newCharacterName + "|" + CharacterCreationActivity.characterRace + "|" + CharacterCreationActivity.characterSex + "|" + CharacterCreationActivity.strengthValue + "|" + CharacterCreationActivity.constitutionValue + "|" + CharacterCreationActivity.dexterityValue + "|" + CharacterCreationActivity.intelligenceValue);
                // Queues a fresh character list request after the create request.
                new SendToServerPreCharacterAsyncTask().execute(accountName + "@getCharacters|" + accountId);
                dialog.dismiss();
                GetActiveActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        // Leaves the creation screen once the override has been sent.
                        GetActiveActivity().onBackPressed();
                    }
                });
            }
        });

        if (!myNTBText.equals("n")) {
            theDialogBuilder.setNegativeButton(myNTBText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Looks up the string resource by name,
                    // "character_slot_create_failure_<failureReason>". The resource must exist for
                    // every reason the server can send.
                    GameActivity.ShowLongToast(GetStringByName("character_slot_create_failure_" + failureReason));
                    dialog.cancel();
                    GetActiveActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            // The active activity must be the character creation screen here,
                            // since create is used without a null check.
                            Button create = (Button) GetActiveActivity().findViewById(R.id.charactercreation_button_create);
                            // Lets the player edit and submit again after declining the override.
                            create.setEnabled(true);
                        }
                    });
                }
            });
        }

        GetActiveActivity().runOnUiThread(new Runnable() {
            public void run() {
                // set the font on the message and buttons once the dialog is shown
                final AlertDialog dialog = theDialogBuilder.create();
                dialog.show();
                Typeface newFont = GetCurrentFont();
                TextView message = (TextView) dialog.getWindow().findViewById(android.R.id.message);
                Button button1 = (Button) dialog.getWindow().findViewById(android.R.id.button1);
                Button button2 = (Button) dialog.getWindow().findViewById(android.R.id.button2);
                if (message != null) {
                    message.setTypeface(newFont);
                }
                if (button1 != null) {
                    button1.setTypeface(newFont);
                }
                if (button2 != null) {
                    button2.setTypeface(newFont);
                }
            }
        });
    }

    /**
     * Shown when the connection has a problem. Confirming runs the logged-out cleanup, which sends
     * nothing to the server. Any negative button only closes the dialog.
     */
    private void ShowPopupWindow_ConnectionIssue(String myTitleText, String myText, String myPTBText, String myNTBText) {
        Activity theActivity = GetActiveActivity();
        final AlertDialog.Builder theDialogBuilder = new AlertDialog.Builder(theActivity, R.style.JayTheme_ModalDialog);
        // my own title.
        TextView myTitle = new TextView(theActivity);
        myTitle.setText(myTitleText);
        myTitle.setTypeface(GetCurrentFont(), Typeface.BOLD);
        ScreenUtils.setDPPadding(theActivity, myTitle, GameActivity.POPUP_WINDOW_TITLE_LEFT_PADDING.shortValue(),
                GameActivity.POPUP_WINDOW_TITLE_TOP_PADDING.shortValue(), GameActivity.POPUP_WINDOW_TITLE_RIGHT_PADDING.shortValue(),
                GameActivity.POPUP_WINDOW_TITLE_BOTTOM_PADDING.shortValue());
        myTitle.setTextSize(GameActivity.POPUP_WINDOW_TITLE_FONT_SIZE.shortValue());
        myTitle.setTextColor(GetColorById(R.color.THEME_LIGHT_TEXT));
        theDialogBuilder.setCustomTitle(myTitle);

        theDialogBuilder.setMessage(myText);
        // Not cancelable, so the cleanup runs only when the positive button is chosen.
        theDialogBuilder.setCancelable(false);

        theDialogBuilder.setPositiveButton(myPTBText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The dialog is dismissed before cleanup so it is not left over the screen that
                // cleanup changes.
                dialog.dismiss();
                GameActivity.loggedOutNoSendCleanup();
            }
        });

        if (!myNTBText.equals("n")) {
            theDialogBuilder.setNegativeButton(myNTBText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
        }

        theActivity.runOnUiThread(new Runnable() {
            public void run() {
                // set the font on the message and buttons once the dialog is shown
                final AlertDialog dialog = theDialogBuilder.create();
                dialog.show();
                Typeface newFont = GetCurrentFont();
                TextView message = (TextView) dialog.getWindow().findViewById(android.R.id.message);
                Button button1 = (Button) dialog.getWindow().findViewById(android.R.id.button1);
                Button button2 = (Button) dialog.getWindow().findViewById(android.R.id.button2);
                if (message != null) {
                    message.setTypeface(newFont);
                }
                if (button1 != null) {
                    button1.setTypeface(newFont);
                }
                if (button2 != null) {
                    button2.setTypeface(newFont);
                }
            }
        });
    }

}
