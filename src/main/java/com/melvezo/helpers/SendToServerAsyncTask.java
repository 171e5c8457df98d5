package com.melvezo.helpers;

import com.melvezo.melvezo.GameActivity;

/**
 * Sends one in-game command such as "attack|x,y" or "backpackWindow" to the server off the UI
 * thread, as "characterName@command", the way SendToServerPreCharacterAsyncTask sends a whole
 * message. An AsyncTask instance can be executed only once, so callers make a new one for every
 * command; the default executor runs them one at a time, in the order they were executed.
 */
public class SendToServerAsyncTask extends SendToServerPreCharacterAsyncTask {

    @Override
    protected Void doInBackground(String... params) {
        // An empty command is dropped without any log entry.
        if (!params[0].equals("")) {
            super.doInBackground(GameActivity.characterName + "@" + params[0]);
        }
        return null;
    }
}
