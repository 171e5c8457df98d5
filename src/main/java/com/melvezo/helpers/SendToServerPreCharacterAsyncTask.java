package com.melvezo.helpers;

import android.os.AsyncTask;

import com.melvezo.melvezo.GameActivity;

import java.io.IOException;
import java.net.SocketException;

/**
 * Sends one account message, built whole by the caller ("accountName@authenticate|...",
 * "accountName@getCharacters|..."), to the server off the UI thread with writeUTF. Used before a
 * character is playing. Messages that are empty or hold no "@" are dropped, as in
 * GameActivity.sendToServerSwitchCharacterRefresh, whose logging and error handling this mirrors.
 */
public class SendToServerPreCharacterAsyncTask extends AsyncTask<String, Void, Void> {

    private static final String TAG = "SendToServerPreCharacterAsyncTask";

    @Override
    protected Void doInBackground(String... params) {
        String msg = params[0];
        if (!msg.equals("")) {
            if (msg.contains("@")) {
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
        }
        return null;
    }
}
