package com.melvezo.helpers;

import android.os.AsyncTask;

import com.melvezo.melvezo.GameActivity;

import java.io.IOException;
import java.net.SocketException;

/**
 * Sends one in-game command such as "attack|x,y" or "backpackWindow" to the server off the UI
 * thread, as "characterName@command" written with writeUTF. Logging and error handling are those
 * of GameActivity.sendToServerSwitchCharacterRefresh. An AsyncTask instance can be executed only
 * once, so callers make a new one for every command; the default executor runs them one at a
 * time, in the order they were executed.
 */
public class SendToServerAsyncTask extends AsyncTask<String, Void, Void> {

    private static final String TAG = "SendToServerAsyncTask";

    @Override
    protected Void doInBackground(String... params) {
        // An empty command is dropped without any log entry.
        if (!params[0].equals("")) {
            String msg = GameActivity.characterName + "@" + params[0];
            try {
                GameActivity.commandOut.writeUTF(msg);
                GameActivity.commandOut.flush();
                GameActivity.LoggerWrite("i", TAG, msg);
            } catch (SocketException e) {
                GameActivity.LoggerWrite("e", TAG, "The Error was thrown from: " + msg);
                GameActivity.LoggerWrite("e", TAG, "commandOut.writeUTF: " + e);
                GameActivity.commandReceiver.serverCrappedOut(e);
            } catch (IOException e) {
                GameActivity.LoggerWrite("e", TAG, "The Error was thrown from: " + msg);
                GameActivity.LoggerWrite("e", TAG, "commandOut.writeUTF: " + e);
            }
        }
        return null;
    }
}
