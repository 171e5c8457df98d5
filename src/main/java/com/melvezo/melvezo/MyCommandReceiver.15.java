package com.melvezo.melvezo;
import com.melvezo.windows.CollectionsPanel;

public class MyCommandReceiver implements Runnable{

    /**
     * Expects tokens[0] as "weapons-armor-items" counts and tokens[1] as three "y"/"n" unlock
     * flags. From tokens[2] on, each entry takes four tokens (id, image suffix, name, collected),
     * all weapons first, then armor, then items. For example, counts "2-1-0" need 2 + 4*3 = 14
     * tokens.
     */
    private void collectionsWindow(String[] tokens) {
        String[] totalData = tokens[0].split("-");
        CollectionsPanel.weaponCount = Integer.parseInt(totalData[0]);
        CollectionsPanel.armorCount = Integer.parseInt(totalData[1]);
        CollectionsPanel.itemCount = Integer.parseInt(totalData[2]);
        // One cursor shared by all three loops below, so the weapon, armor, item order must match
        // the sender.
        int index = 2;
        String[] isUnlocked = tokens[1].split("-");
        // Flags are only ever set to true here. An "n" leaves any earlier true value in place.
        if (isUnlocked[0].equals("y")) {
            CollectionsPanel.collectionsWeaponUnlocked = true;
        }
        if (isUnlocked[1].equals("y")) {
            CollectionsPanel.collectionsArmorUnlocked = true;
        }
        if (isUnlocked[2].equals("y")) {
            CollectionsPanel.collectionsItemUnlocked = true;
        }

        // Initialize weapon lists
        CollectionsPanel.collectionsWeaponHolderId.clear();
        CollectionsPanel.collectionsWeaponHolderFilename.clear();
        CollectionsPanel.collectionsWeaponHolderName.clear();
        CollectionsPanel.collectionsWeaponHolderCollected.clear();
        // Filled with placeholders so set(i) below has a slot. All four lists of a kind stay the
        // same length. A count of zero or less leaves them empty.
        for (int i = 0; i < CollectionsPanel.weaponCount; i++) {
            CollectionsPanel.collectionsWeaponHolderId.add(i, "");
            CollectionsPanel.collectionsWeaponHolderFilename.add(i, "");
            CollectionsPanel.collectionsWeaponHolderName.add(i, "");
            CollectionsPanel.collectionsWeaponHolderCollected.add(i, "");
        }

        // Initialize armor lists
        CollectionsPanel.collectionsArmorHolderId.clear();
        CollectionsPanel.collectionsArmorHolderFilename.clear();
        CollectionsPanel.collectionsArmorHolderName.clear();
        CollectionsPanel.collectionsArmorHolderCollected.clear();
        for (int i = 0; i < CollectionsPanel.armorCount; i++) {
            CollectionsPanel.collectionsArmorHolderId.add(i, "");
            CollectionsPanel.collectionsArmorHolderFilename.add(i, "");
            CollectionsPanel.collectionsArmorHolderName.add(i, "");
            CollectionsPanel.collectionsArmorHolderCollected.add(i, "");
        }

        // Initialize item lists
        CollectionsPanel.collectionsItemHolderId.clear();
        CollectionsPanel.collectionsItemHolderFilename.clear();
        CollectionsPanel.collectionsItemHolderName.clear();
        CollectionsPanel.collectionsItemHolderCollected.clear();
        for (int i = 0; i < CollectionsPanel.itemCount; i++) {
            CollectionsPanel.collectionsItemHolderId.add(i, "");
            CollectionsPanel.collectionsItemHolderFilename.add(i, "");
            CollectionsPanel.collectionsItemHolderName.add(i, "");
            CollectionsPanel.collectionsItemHolderCollected.add(i, "");
        }

        for (int i = 0; i < CollectionsPanel.weaponCount; i++) {
            CollectionsPanel.collectionsWeaponHolderId.set(i, tokens[index]);
            index++;
            CollectionsPanel.collectionsWeaponHolderFilename.set(i, "res/images/weapon/weapon_" + tokens[index]);
            index++;
            CollectionsPanel.collectionsWeaponHolderName.set(i, tokens[index]);
            index++;
            CollectionsPanel.collectionsWeaponHolderCollected.set(i, tokens[index]);
            index++;
        }
        for (int i = 0; i < CollectionsPanel.armorCount; i++) {
            CollectionsPanel.collectionsArmorHolderId.set(i, tokens[index]);
            index++;
            CollectionsPanel.collectionsArmorHolderFilename.set(i, "res/images/armor/armor_" + tokens[index]);
            index++;
            CollectionsPanel.collectionsArmorHolderName.set(i, tokens[index]);
            index++;
            CollectionsPanel.collectionsArmorHolderCollected.set(i, tokens[index]);
            index++;
        }
        for (int i = 0; i < CollectionsPanel.itemCount; i++) {
            CollectionsPanel.collectionsItemHolderId.set(i, tokens[index]);
            index++;
            CollectionsPanel.collectionsItemHolderFilename.set(i, "res/images/item/item_" + tokens[index]);
            index++;
            CollectionsPanel.collectionsItemHolderName.set(i, tokens[index]);
            index++;
            CollectionsPanel.collectionsItemHolderCollected.set(i, tokens[index]);
            index++;
        }
        // The popup opens only after an explicit request. If already visible, it is repainted with
        // the new data. Otherwise the data is stored without showing anything.
        if (GameActivity.askedForCollections || CollectionsPanel.isViewVisible) {
            if (CollectionsPanel.isViewVisible) {
                GameActivity.collectionsPanel.RepaintCollections();
            } else {
                GameActivity.collectionsPanel.ShowPopupCollections(GameActivity.gameActivityRelativeLayout);
            }
            CollectionsPanel.isViewVisible = true;
            GameActivity.askedForCollections = false;
        }
    }

    private void collectionsWindowTurnIn(String[] tokens) {
        String result = "";
        // Anything but "true" (any case) counts as failure.
        boolean success = Boolean.parseBoolean(tokens[0]);
        String itemName = tokens[1];
        if (success) {
            result = GetStringById(R.string.myclient_collections_turnin_success);
        } else {
            // A reason token is read only on failure. Any reason other than these two leaves
            // result empty.
            String reason = tokens[2];
            if (reason.equals("noitem")) {
                result = GetStringById(R.string.myclient_collections_turnin_failure_noitem);
            } else if (reason.equals("duplicate")) {
                result = GetStringById(R.string.myclient_collections_turnin_failure_duplicate);
            }
        }
        // The item name fills the [WAI_NAME] placeholder in the localized text.
        result = result.replace("[WAI_NAME]", itemName);
        addToChatList("server", 0, result);
    }


}
