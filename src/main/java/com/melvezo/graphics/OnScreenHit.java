/*
 * Holds the values for one hit shown on screen: a frame counter and total, an image filename,
 * start and end screen coordinates, a weapon class or spell name, a hit amount, and an elemental
 * type and amount. Each setter stores its value as given and returns the same object, so calls
 * chain, as in new OnScreenHit().setStartX(10).setEndX(40). Fields start at Java's defaults, 0 or
 * null, until set.
 */
package com.melvezo.graphics;

public class OnScreenHit {
    private static final String TAG = "OnScreenHit";
    /**
     * Nothing here keeps frameCount within 0..frameTotal or changes either value, so any stepping
     * of frames must be done by the caller through the setters.
     */
    private int frameCount, frameTotal;
    private String filename;

    // Location on screen (x,y)
    private int startX;     // x coordinate on screen where animation starts
    private int startY;     // y coordinate on screen where animation starts
    private int endX;       // x coordinate on screen where animation ends
    private int endY;       // y coordinate on screen where animation ends
    /**
     * One field holds either a weapon class or a spell name, and nothing in the class records
     * which of the two it is.
     */
    private String weaponClassOrSpellName;
    private int hitAmount;
    private String elemType;
    /**
     * Stored apart from hitAmount and never added to it here, so a total of both must be computed
     * by the caller.
     */
    private int elemHitAmount;

    public int getFrameCount() {
        return frameCount;
    }

    public OnScreenHit setFrameCount(int frameCount) {
        this.frameCount = frameCount;
        return this;
    }

    public int getFrameTotal() {
        return frameTotal;
    }

    public OnScreenHit setFrameTotal(int frameTotal) {
        this.frameTotal = frameTotal;
        return this;
    }

    public String getFilename() {
        return filename;
    }

    public OnScreenHit setFilename(String filename) {
        this.filename = filename;
        return this;
    }

    public int getStartX() {
        return startX;
    }

    public OnScreenHit setStartX(int startX) {
        this.startX = startX;
        return this;
    }

    public int getStartY() {
        return startY;
    }

    public OnScreenHit setStartY(int startY) {
        this.startY = startY;
        return this;
    }

    public int getEndX() {
        return endX;
    }

    public OnScreenHit setEndX(int endX) {
        this.endX = endX;
        return this;
    }

    public int getEndY() {
        return endY;
    }

    public OnScreenHit setEndY(int endY) {
        this.endY = endY;
        return this;
    }

    public String getWeaponClassOrSpellName() {
        return weaponClassOrSpellName;
    }

    public OnScreenHit setWeaponClassOrSpellName(String weaponClassOrSpellName) {
        this.weaponClassOrSpellName = weaponClassOrSpellName;
        return this;
    }

    public int getHitAmount() {
        return hitAmount;
    }

    public OnScreenHit setHitAmount(int hitAmount) {
        this.hitAmount = hitAmount;
        return this;
    }

    public String getElemType() {
        return elemType;
    }

    public OnScreenHit setElemType(String elemType) {
        this.elemType = elemType;
        return this;
    }

    public int getElemHitAmount() {
        return elemHitAmount;
    }

    public OnScreenHit setElemHitAmount(int elemHitAmount) {
        this.elemHitAmount = elemHitAmount;
        return this;
    }

    @Override
    public String toString() {
        // Built by string concatenation through the getters, so any unset String field prints as
        // "null" instead of throwing.
        return "frameCount: "+getFrameCount()+", frameTotal: "+getFrameTotal()+", filename: "+getFilename()+", startX: "+getStartX()+
                ", startY: "+getStartY()+", endX: "+getEndX()+", endY: "+getEndY()+", weaponClassOrSpellName: "+getWeaponClassOrSpellName()+
                ", hitAmount: "+getHitAmount()+", elemType: "+getElemType()+", elemHitAmount: "+getElemHitAmount();
    }
}
