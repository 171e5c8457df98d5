/*
 * Adds spell details to a buff: name, description, image file name, and the level, skill and
 * attribute requirements. It also holds the elemental type with its hit range, and the distance,
 * cooldown and mana cost. As with items, each setter here returns this typed as BuffAppliedSpell,
 * while inherited setters return BuffApplied. The subclass setters therefore have to come first in
 * a chained call.
 */
package com.melvezo.helpers;

public class BuffAppliedSpell extends BuffApplied {
    private final static String TAG = "BuffAppliedSpell";
    private String name;
    private String description;
    /**
     * Private here, so unlike the item variant it can only be changed through setFilename.
     */
    private String filename;
    /**
     * A plain amount with no skill type stored beside it, unlike the item variant.
     */
    private int skill_requirement;
    private int level_requirement;
    private int strength_requirement;
    private int constitution_requirement;
    private int dexterity_requirement;
    private int intelligence_requirement;
    /**
     * Kept as a free-form String; nothing here restricts it to known element names.
     */
    private String elemental_type;
    /**
     * Lower and upper bounds of the elemental hit; the setters do not check that the minimum stays
     * at or below the maximum.
     */
    private int elemental_hit_min;
    private int elemental_hit_max;
    /**
     * distance, cooldown and mana_cost are whole numbers stored as given, reading zero when left
     * unset.
     */
    private int distance;
    private int cooldown;
    private int mana_cost;

    public String getName() {
        return name;
    }

    /**
     * For example, new BuffAppliedSpell().setName(n).setMana_cost(10).setDuration(30) compiles,
     * but moving setDuration before setName does not without a cast.
     */
    public BuffAppliedSpell setName(String name) {
        this.name = name;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public BuffAppliedSpell setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getFilename() {
        return filename;
    }

    public BuffAppliedSpell setFilename(String filename) {
        this.filename = filename;
        return this;
    }

    public int getSkill_requirement() {
        return skill_requirement;
    }

    public BuffAppliedSpell setSkill_requirement(int skill_requirement) {
        this.skill_requirement = skill_requirement;
        return this;
    }

    public int getLevel_requirement() { return level_requirement; }

    public BuffAppliedSpell setLevel_requirement(int level_requirement) {
        this.level_requirement = level_requirement;
        return this;
    }

    public int getStrength_requirement() { return strength_requirement;
    }

    public BuffAppliedSpell setStrength_requirement(int strength_requirement) {
        this.strength_requirement = strength_requirement;
        return this;
    }

    public int getConstitution_requirement() { return constitution_requirement;
    }

    public BuffAppliedSpell setConstitution_requirement(int constitution_requirement) {
        this.constitution_requirement = constitution_requirement;
        return this;
    }

    public int getDexterity_requirement() {
        return dexterity_requirement;
    }

    public BuffAppliedSpell setDexterity_requirement(int dexterity_requirement) {
        this.dexterity_requirement = dexterity_requirement;
        return this;
    }

    public int getIntelligence_requirement() {
        return intelligence_requirement;
    }

    public BuffAppliedSpell setIntelligence_requirement(int intelligence_requirement) {
        this.intelligence_requirement = intelligence_requirement;
        return this;
    }

    public String getElemental_type() {
        return elemental_type;
    }

    public BuffAppliedSpell setElemental_type(String elemental_type) {
        this.elemental_type = elemental_type;
        return this;
    }

    public int getElemental_hit_min() {
        return elemental_hit_min;
    }

    public BuffAppliedSpell setElemental_hit_min(int elemental_hit_min) {
        this.elemental_hit_min = elemental_hit_min;
        return this;
    }

    public int getElemental_hit_max() {
        return elemental_hit_max;
    }

    public BuffAppliedSpell setElemental_hit_max(int elemental_hit_max) {
        this.elemental_hit_max = elemental_hit_max;
        return this;
    }

    public int getDistance() {
        return distance;
    }

    public BuffAppliedSpell setDistance(int distance) {
        this.distance = distance;
        return this;
    }

    public int getCooldown() { return cooldown; }

    public BuffAppliedSpell setCooldown(int cooldown) {
        this.cooldown = cooldown;
        return this;
    }

    public int getMana_cost() {
        return mana_cost;
    }

    public BuffAppliedSpell setMana_cost(int mana_cost) {
        this.mana_cost = mana_cost;
        return this;
    }
}
