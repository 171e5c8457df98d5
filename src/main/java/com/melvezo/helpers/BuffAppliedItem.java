/*
 * Adds item details to a buff: name, description, image file name, rarity, sell price and weight.
 * It also holds the level, skill and attribute requirements and the slot. Its setters return
 * BuffAppliedItem, but the inherited ones return BuffApplied, so a chain must call the setters
 * declared here first. After setDuration the chain can no longer reach setName without a cast.
 */
package com.melvezo.helpers;

public class BuffAppliedItem extends BuffApplied {
    private final static String TAG = "BuffAppliedItem";
    private String name;
    private String description;
    /**
     * Public, unlike the other fields, so code can write it directly and skip setFilename; both
     * paths store the same field.
     */
    public String filename;
    private int rarity;
    private int sell_price;
    /**
     * Weight is the only fractional value here; all other numeric details are whole numbers.
     */
    private double weight;
    /**
     * Paired with skill_requirement_type, which names the skill this amount applies to; neither is
     * checked against the other.
     */
    private int skill_requirement;
    private String skill_requirement_type;
    private int level_requirement;
    private int strength_requirement;
    private int constitution_requirement;
    private int dexterity_requirement;
    private int intelligence_requirement;
    /**
     * Stored as a bare int; no range check limits which slots are accepted.
     */
    private int slot;

    public String getName() {
        return name;
    }

    /**
     * Returning this typed as BuffAppliedItem keeps a chain on the subclass until an inherited
     * setter is called.
     */
    public BuffAppliedItem setName(String name) {
        this.name = name;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public BuffAppliedItem setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getFilename() {
        return filename;
    }

    public BuffAppliedItem setFilename(String filename) {
        this.filename = filename;
        return this;
    }

    public int getRarity() {
        return rarity;
    }

    public BuffAppliedItem setRarity(int rarity) {
        this.rarity = rarity;
        return this;
    }

    public int getSell_price() {
        return sell_price;
    }

    public BuffAppliedItem setSell_price(int sell_price) {
        this.sell_price = sell_price;
        return this;
    }

    public double getWeight() {
        return weight;
    }

    public BuffAppliedItem setWeight(double weight) {
        this.weight = weight;
        return this;
    }

    public int getSkill_requirement() {
        return skill_requirement;
    }

    public BuffAppliedItem setSkill_requirement(int skill_requirement) {
        this.skill_requirement = skill_requirement;
        return this;
    }

    public String getSkill_requirement_type() {
        return skill_requirement_type;
    }

    public BuffAppliedItem setSkill_requirement_type(String skill_requirement_type) {
        this.skill_requirement_type = skill_requirement_type;
        return this;
    }

    public int getLevel_requirement() {
        return level_requirement;
    }

    public BuffAppliedItem setLevel_requirement(int level_requirement) {
        this.level_requirement = level_requirement;
        return this;
    }

    public int getStrength_requirement() {
        return strength_requirement;
    }

    public BuffAppliedItem setStrength_requirement(int strength_requirement) {
        this.strength_requirement = strength_requirement;
        return this;
    }

    public int getConstitution_requirement() {
        return constitution_requirement;
    }

    public BuffAppliedItem setConstitution_requirement(int constitution_requirement) {
        this.constitution_requirement = constitution_requirement;
        return this;
    }

    public int getDexterity_requirement() {
        return dexterity_requirement;
    }

    public BuffAppliedItem setDexterity_requirement(int dexterity_requirement) {
        this.dexterity_requirement = dexterity_requirement;
        return this;
    }

    public int getIntelligence_requirement() {
        return intelligence_requirement;
    }

    public BuffAppliedItem setIntelligence_requirement(int intelligence_requirement) {
        this.intelligence_requirement = intelligence_requirement;
        return this;
    }

    public int getSlot() {
        return slot;
    }

    public BuffAppliedItem setSlot(int slot) {
        this.slot = slot;
        return this;
    }
}
