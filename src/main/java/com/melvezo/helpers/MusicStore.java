/*
 * A process-wide singleton that maps tags to MediaPlayer instances and is reached through get().
 * Both lookup methods behave the same way: they return the stored player, or record the tag with a
 * null value and return null.
 */
package com.melvezo.helpers;

import android.media.MediaPlayer;

import java.util.HashMap;

public class MusicStore
{
    private static final String TAG = "MusicStore";

    /**
     * Created eagerly when the class loads, so get() never returns null.
     */
    private static MusicStore single=new MusicStore();

    private HashMap<String, MediaPlayer> MediaPlayers = new HashMap<String, MediaPlayer>();

    public static MusicStore get() {
        return single;
    }

    public MediaPlayer getMediaPlayer(String tag) {
        if (MediaPlayers.get(tag) != null)
            return MediaPlayers.get(tag);
        else
        {
            MediaPlayers.put(tag, null);
            return null;
        }
    }

    public MediaPlayer getMediaPlayerMinimap(String tag) {
        if (MediaPlayers.get(tag) != null)
            return MediaPlayers.get(tag);
        else
        {
            MediaPlayers.put(tag, null);
            return null;
        }
    }
}
