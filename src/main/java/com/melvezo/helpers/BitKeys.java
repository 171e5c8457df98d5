/*
 * Tracks which keys are held and turns the W, A, S, D combination into a single walk command for
 * the server. keyPressed and keyReleased update a bit set. move reads that set and sends a command
 * through SendToServerAsyncTask only when it differs from the last one sent. The last command is
 * static, so all instances share it and together send no repeats.
 */
package com.melvezo.helpers;

import java.util.BitSet;

public class BitKeys {
    private static final String TAG = "BitKeys";

    /**
     * Starts empty, so the first call to move always sends something, even walkOff.
     */
    private static String lastWalkRequest = "";

    /**
     * The BitSet grows past 256 if a larger code is set; a negative key code throws
     * IndexOutOfBoundsException.
     */
    private BitSet keyBits = new BitSet(256);

    public void keyPressed(int keyCode) {
        keyBits.set(keyCode);
    }

    public void keyReleased(int keyCode) {
        keyBits.clear(keyCode);
    }

    public boolean isKeyPressed(int keyCode) {
        return keyBits.get(keyCode);
    }

    // key codes: 87 = W, 68 = D, 83 = S, 65 = A
    public void move() {
        // The four-key tests exclude each other, so at most one branch fires per call; holding W
        // and D matches only walkNorthEast. Opposite keys together, such as W with S, or any three
        // keys match no branch, so nothing is sent and the last command stands.
        if (isKeyPressed(87) && !isKeyPressed(68) && !isKeyPressed(83) && !isKeyPressed(65)) {
            if (!lastWalkRequest.equals("walkNorth")) {
                new SendToServerAsyncTask().execute("walkNorth");
                lastWalkRequest = "walkNorth";
            }
        }
        if (isKeyPressed(87) && isKeyPressed(68) && !isKeyPressed(83) && !isKeyPressed(65)) {
            if (!lastWalkRequest.equals("walkNorthEast")) {
                new SendToServerAsyncTask().execute("walkNorthEast");
                lastWalkRequest = "walkNorthEast";
            }
        }
        if (isKeyPressed(87) && !isKeyPressed(68) && !isKeyPressed(83) && isKeyPressed(65)) {
            if (!lastWalkRequest.equals("walkNorthWest")) {
                new SendToServerAsyncTask().execute("walkNorthWest");
                lastWalkRequest = "walkNorthWest";
            }
        }
        if (!isKeyPressed(87) && isKeyPressed(68) && !isKeyPressed(83) && !isKeyPressed(65)) {
            if (!lastWalkRequest.equals("walkEast")) {
                new SendToServerAsyncTask().execute("walkEast");
                lastWalkRequest = "walkEast";
            }
        }
        if (!isKeyPressed(87) && !isKeyPressed(68) && isKeyPressed(83) && !isKeyPressed(65)) {
            if (!lastWalkRequest.equals("walkSouth")) {
                new SendToServerAsyncTask().execute("walkSouth");
                lastWalkRequest = "walkSouth";
            }
        }
        if (!isKeyPressed(87) && isKeyPressed(68) && isKeyPressed(83) && !isKeyPressed(65)) {
            if (!lastWalkRequest.equals("walkSouthEast")) {
                new SendToServerAsyncTask().execute("walkSouthEast");
                lastWalkRequest = "walkSouthEast";
            }
        }
        if (!isKeyPressed(87) && !isKeyPressed(68) && isKeyPressed(83) && isKeyPressed(65)) {
            if (!lastWalkRequest.equals("walkSouthWest")) {
                new SendToServerAsyncTask().execute("walkSouthWest");
                lastWalkRequest = "walkSouthWest";
            }
        }
        if (!isKeyPressed(87) && !isKeyPressed(68) && !isKeyPressed(83) && isKeyPressed(65)) {
            if (!lastWalkRequest.equals("walkWest")) {
                new SendToServerAsyncTask().execute("walkWest");
                lastWalkRequest = "walkWest";
            }
        }
        // Sent once when all four keys are up, which lets a later press of the same direction be
        // sent again.
        if (!isKeyPressed(87) && !isKeyPressed(68) && !isKeyPressed(83) && !isKeyPressed(65)) {
            if (!lastWalkRequest.equals("walkOff")) {
                new SendToServerAsyncTask().execute("walkOff");
                lastWalkRequest = "walkOff";
            }
        }
    }

}
