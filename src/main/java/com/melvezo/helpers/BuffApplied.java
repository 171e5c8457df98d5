/*
 * Holds one active buff: its duration and the flat raises to health, mana, a named skill, the four
 * attributes and armor. It also holds the percentage boosts to damage, experience, gold and luck,
 * and where the buff's icon sits on screen. Every setter returns the object itself, so values can
 * be chained in one expression. decrementDurationRemaining is the only method that computes
 * anything. BuffAppliedItem and BuffAppliedSpell extend it with details of the buff's source.
 */
package com.melvezo.helpers;

import android.widget.ImageView;

public class BuffApplied {
    private final static String TAG = "BuffApplied";

    /**
     * setDuration does not touch duration_remaining, so the caller sets both, for example
     * setDuration(30).setDuration_remaining(30).
     */
    private int duration;
    private int health_increase;
    private int mana_increase;
    /**
     * Names the skill that skill_increase applies to; the two are set independently.
     */
    private String skill_type;
    private int skill_increase;
    private int strength_increase;
    private int constitution_increase;
    private int dexterity_increase;
    private int intelligence_increase;
    private int armor_increase;
    private int elemental_armor_increase;
    /**
     * The percentage fields are doubles while the flat increases are ints; all read zero when
     * never set.
     */
    private double damage_increase_percent;
    private double elemental_damage_increase_percent;
    private double exp_increase_percent;
    private double gold_increase_percent;
    private double luck_increase_percent;
    /**
     * Unlike the other percentages, this one is kept as a String and returned unparsed.
     */
    private String light_modifier_percent;
    private int duration_remaining;

    /**
     * Screen bounds of the buff icon, stored as given; nothing here checks that left is below
     * right or top below bottom.
     */
    private int leftX;
    private int rightX;
    private int topY;
    private int bottomY;
    private ImageView buff_image_view;

    public int getDuration() { return duration; }

    /**
     * Setters return this typed as BuffApplied, so subclasses that inherit them get BuffApplied
     * back, not their own type.
     */
    public BuffApplied setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public int getHealth_increase() { return health_increase;
    }

    public BuffApplied setHealth_increase(int health_increase) {
        this.health_increase = health_increase;
        return this;
    }

    public int getMana_increase() {
        return mana_increase;
    }

    public BuffApplied setMana_increase(int mana_increase) {
        this.mana_increase = mana_increase;
        return this;
    }

    public String getSkill_type() {
        return skill_type;
    }

    public BuffApplied setSkill_type(String skill_type) {
        this.skill_type = skill_type;
        return this;
    }

    public int getSkill_increase() {
        return skill_increase;
    }

    public BuffApplied setSkill_increase(int skill_increase) {
        this.skill_increase = skill_increase;
        return this;
    }

    public int getStrength_increase() { return strength_increase; }

    public BuffApplied setStrength_increase(int strength_increase) {
        this.strength_increase = strength_increase;
        return this;
    }

    public int getConstitution_increase() { return constitution_increase; }

    public BuffApplied setConstitution_increase(int constitution_increase) {
        this.constitution_increase = constitution_increase;
        return this;
    }

    public int getDexterity_increase() { return dexterity_increase; }

    public BuffApplied setDexterity_increase(int dexterity_increase) {
        this.dexterity_increase = dexterity_increase;
        return this;
    }

    public int getIntelligence_increase() {
        return intelligence_increase;
    }

    public BuffApplied setIntelligence_increase(int intelligence_increase) {
        this.intelligence_increase = intelligence_increase;
        return this;
    }

    public int getArmor_increase() {
        return armor_increase;
    }

    public BuffApplied setArmor_increase(int armor_increase) {
        this.armor_increase = armor_increase;
        return this;
    }

    public int getElemental_armor_increase() { return elemental_armor_increase; }

    public BuffApplied setElemental_armor_increase(int elemental_armor_increase) {
        this.elemental_armor_increase = elemental_armor_increase;
        return this;
    }

    /**
     * Returns a boxed Double built from a primitive field, so the result is never null and reads
     * 0.0 when unset.
     */
    public Double getDamage_increase_percent() {
        return damage_increase_percent;
    }

    public BuffApplied setDamage_increase_percent(double damage_increase_percent) {
        this.damage_increase_percent = damage_increase_percent;
        return this;
    }

    public Double getElemental_damage_increase_percent() { return elemental_damage_increase_percent; }

    public BuffApplied setElemental_damage_increase_percent(double elemental_damage_increase_percent) {
        this.elemental_damage_increase_percent = elemental_damage_increase_percent;
        return this;
    }

    public Double getExp_increase_percent() { return exp_increase_percent; }

    public BuffApplied setExp_increase_percent(double exp_increase_percent) {
        this.exp_increase_percent = exp_increase_percent;
        return this;
    }

    public Double getGold_increase_percent() { return gold_increase_percent; }

    public BuffApplied setGold_increase_percent(double gold_increase_percent) {
        this.gold_increase_percent = gold_increase_percent;
        return this;
    }

    public Double getLuck_increase_percent() { return luck_increase_percent; }

    public BuffApplied setLuck_increase_percent(double luck_increase_percent) {
        this.luck_increase_percent = luck_increase_percent;
        return this;
    }

    public String getLight_modifier_percent() { return light_modifier_percent; }

    public BuffApplied setLight_modifier_percent(String light_modifier_percent) {
        this.light_modifier_percent = light_modifier_percent;
        return this;
    }

    public int getDuration_remaining() { return duration_remaining; }

    public BuffApplied setDuration_remaining(int duration_remaining) {
        this.duration_remaining = duration_remaining;
        return this;
    }

    public int getLeftX() { return leftX; }

    public BuffApplied setLeftX(int leftX) {
        this.leftX = leftX;
        return this;
    }

    public int getRightX() { return rightX; }

    public BuffApplied setRightX(int rightX) {
        this.rightX = rightX;
        return this;
    }

    public int getTopY() { return topY; }

    public BuffApplied setTopY(int topY) {
        this.topY = topY;
        return this;
    }

    public int getBottomY() { return bottomY; }

    public BuffApplied setBottomY(int bottomY) {
        this.bottomY = bottomY;
        return this;
    }

    public ImageView getBuffImageView() { return buff_image_view; }

    public BuffApplied setBuffImageView(ImageView buff_image_view) {
        this.buff_image_view = buff_image_view;
        return this;
    }

    /**
     * Subtracts the argument rather than storing it: with 30 remaining,
     * decrementDurationRemaining(5) leaves 25. There is no floor, so the value can go below zero,
     * and a negative argument adds time.
     */
    public void decrementDurationRemaining(int duration_remaining) {
        int new_duration_remaining = getDuration_remaining() - duration_remaining;
        this.setDuration_remaining(new_duration_remaining);
    }
}
