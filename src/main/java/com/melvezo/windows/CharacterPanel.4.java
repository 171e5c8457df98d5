package com.melvezo.windows;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.PopupMenu;
import android.widget.TextView;
import com.melvezo.graphics.MapImageView;
import com.melvezo.graphics.ScreenUtils;
import com.melvezo.helpers.CustomTypeFaceSpan;
import com.melvezo.helpers.FontNumberPicker;
import com.melvezo.helpers.SendToServerAsyncTask;
import com.melvezo.melvezo.GameActivity;
import com.melvezo.melvezo.MyCommandReceiver;
import com.melvezo.melvezo.R;

/**
 * Character panel: holds the character slots and the stat values, and shows the long-press menu
 * for character slots, the item split dialog, the stat increase buttons and the stat bonus colours.
 */
public class CharacterPanel {

	/**
	 * Set together with mImageViewClickedNumber before the long-press menu is built. It is the
	 * anchor the popup is shown against.
	 */
	private ImageView mImageViewClicked; //Temporarily needed to hold which character slot was clicked.
	private int mImageViewClickedNumber; //Temporarily needed to hold which character slot was clicked.

	public static View characterView; //This is the View for the panel
	public static boolean isViewVisible = false; //Whether or not the panel is visible

	/**
	 * Displays a popup menu when the user long-presses on a character slot (items they are wearing)
	 * @see PopupMenu
	 */
	private void ShowPopupMenuLongPress() {
		// Wraps the active activity so the popup picks up the popup menu style.
		ContextThemeWrapper ctw = new ContextThemeWrapper(MyCommandReceiver.GetActiveActivity(), R.style.JayTheme_PopupMenu);
		PopupMenu popup = new PopupMenu(ctw, mImageViewClicked);
		// The item ids 1, 2 and 3 must match the cases in the click listener below.
		popup.getMenu().add(Menu.NONE, 1, 1, MyCommandReceiver.GetActiveActivity().getString(R.string.myclient_identify_title));
		popup.getMenu().add(Menu.NONE, 2, 2, MyCommandReceiver.GetActiveActivity().getString(R.string.myclient_inspect_title));
		popup.getMenu().add(Menu.NONE, 3, 3, MyCommandReceiver.GetActiveActivity().getString(R.string.myclient_split_title));
		
		//Split needs a visible backpack with an open slot and a stack larger than 1
		if (!(BackpackPanel.isViewVisible) || BackpackPanel.getNextOpenBackpackSlot() == -1 || Integer.parseInt(CharacterPanel.characterHolderQuantity[mImageViewClickedNumber]) == 1) {
			// Index 2 is the third item added, Split (id 3), because the items were added with
			// orders 1 to 3. Split is disabled rather than removed, so it still shows. It needs
			// the backpack visible, an open backpack slot (-1 means none) and a stack other than
			// 1. The quantity must parse as an int or parseInt throws.
			popup.getMenu().getItem(2).setEnabled(false);
		}
		
		popup.show();
		
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
					case 1:
						MapImageView.endCharacterSlot = mImageViewClickedNumber; //item endCharacterSlot
						String qty = MyCommandReceiver.GetStringById(R.string.myclient_identify_text) + " ";
						// A type "I" slot shows its quantity with thousands commas, e.g. 1500
						// becomes "(1,500) ". "W" and "A" slots show their plus, e.g. "+3 ",
						// unless it is "0". Any other type gets neither. All of these read the
						// parallel arrays at the clicked slot.
						if (CharacterPanel.characterHolderWAIType[mImageViewClickedNumber].equals("I")) {
							int qtyNumber = Integer.parseInt(CharacterPanel.characterHolderQuantity[mImageViewClickedNumber]);
							qty = qty + "(" + GameActivity.thousandsCommasNumberFormatter.format(qtyNumber) + ") ";
						}
						else if ((CharacterPanel.characterHolderWAIType[mImageViewClickedNumber].equals("W") || CharacterPanel.characterHolderWAIType[mImageViewClickedNumber].equals("A")) && !(CharacterPanel.characterHolderPlus[mImageViewClickedNumber].equals("0"))) {
							qty = qty + "+" + CharacterPanel.characterHolderPlus[mImageViewClickedNumber] + " ";
						}
						// e.g. identify text, then "(1,500) 'Name'." The same string goes to both
						// the chat list and the toast.
						String allItemsMessage = qty + "'" + CharacterPanel.characterHolderName[mImageViewClickedNumber] + "'.";
						GameActivity.commandReceiver.addToChatList("server",0,allItemsMessage);//Will write the message into the chat list (go straight into the chat list since it's not received from the server)
						GameActivity.ShowLongToast(allItemsMessage); //Displays the message as a toast
						return true;
					case 2:
						showCtrlPopup(mImageViewClickedNumber);
						return true;
					case 3:
						ShowPopupWindowSplit();
						return true;
					default:
						return false;
				}
			}
		});
		
		// Restyles every title with the current font, including the disabled Split item.
		for (int i = 0; i < popup.getMenu().size(); i++) {
			MenuItem menuItem = popup.getMenu().getItem(i);
		    Typeface font = MyCommandReceiver.GetCurrentFont();
		    SpannableString mNewTitle = new SpannableString(menuItem.getTitle());
		    mNewTitle.setSpan(new CustomTypeFaceSpan("", font, -1), 0 , mNewTitle.length(),  Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		    menuItem.setTitle(mNewTitle);
		}
	}
	/**
	 * Shows a popup menu when the user clicks on split from the Long Press.
	 * Displays a number picker (so they can determine how many to split), the maximum is the item stack count, the minimum is 1.
	 * @see FontNumberPicker
	 */
	private void ShowPopupWindowSplit() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(MyCommandReceiver.GetActiveActivity(), R.style.JayTheme_ModalDialog);
		final View dialogView = MyCommandReceiver.GetLayoutInflater().inflate(R.layout.number_picker_split_dialog, null);
		builder.setView(dialogView);
		final FontNumberPicker numberPicker = (FontNumberPicker) dialogView.findViewById(R.id.dialog_number_picker);
		// The range comes from MapImageView.dragItemAmt, not from characterHolderQuantity, so it
		// must be set for this item before the dialog opens. The picker runs from 1 to that
		// amount.
		numberPicker.setMaxValue(MapImageView.dragItemAmt);
		numberPicker.setMinValue(1);
		numberPicker.setValue(MapImageView.dragItemAmt); //Start at the max
		// Without this, scrolling past the maximum would wrap back to 1.
		numberPicker.setWrapSelectorWheel(false);
		numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				GameActivity.LoggerWrite("v", "CharacterPanel", "onValueChange: ");
			}
		});
		
		TextView myMsg = new TextView(MyCommandReceiver.GetActiveActivity());
		myMsg.setText(MyCommandReceiver.GetStringById(R.string.split_title));
		myMsg.setTypeface(MyCommandReceiver.GetCurrentFont(), Typeface.BOLD);
		ScreenUtils.setDPPadding(MyCommandReceiver.GetActiveActivity(), myMsg, 
				GameActivity.POPUP_WINDOW_TITLE_LEFT_PADDING.shortValue(),
				GameActivity.POPUP_WINDOW_TITLE_TOP_PADDING.shortValue(),
				GameActivity.POPUP_WINDOW_TITLE_RIGHT_PADDING.shortValue(),
				GameActivity.POPUP_WINDOW_TITLE_BOTTOM_PADDING.shortValue());
		myMsg.setTextSize(GameActivity.POPUP_WINDOW_TITLE_FONT_SIZE.shortValue());
		myMsg.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_LIGHT_TEXT));
		builder.setCustomTitle(myMsg);
		builder.setMessage(MyCommandReceiver.GetStringById(R.string.split_text) + ": (" + MapImageView.dragItemAmt + ") " + MapImageView.dragItemName);
		// Only the two buttons can close the dialog; back and outside taps do nothing.
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.split_ok_button, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				GameActivity.LoggerWrite("v", "CharacterPanel", "onClick: " + numberPicker.getValue());
				// e.g. start slot 3, next open backpack slot 7, amount 5 gives
				// "characterMoveOrDropItem|3|backpack|7|5". The open slot is looked up again when
				// OK is pressed, not when the menu was shown. The source slot comes from
				// MapImageView.startCharacterSlot.
				new SendToServerAsyncTask().execute("characterMoveOrDropItem|" + MapImageView.startCharacterSlot + "|backpack|" + BackpackPanel.getNextOpenBackpackSlot() + "|" + numberPicker.getValue());
			}
		});
		builder.setNegativeButton(R.string.split_cancel_button, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Nothing is sent to the server on cancel.
				dialog.cancel();
			}
		});
		// The dialog is created and shown on the UI thread. The font is applied after show(),
		// because the message and button views are looked up only once the dialog is showing. The
		// null checks cover any of them that are not found.
		MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog dialog = builder.create();
				dialog.show();
				
				Typeface font = MyCommandReceiver.GetCurrentFont();
				TextView dialogMessage = (TextView) dialog.getWindow().findViewById(android.R.id.message);
			    Button dialogbutton1 = (Button) dialog.getWindow().findViewById(android.R.id.button1);
			    Button dialogbutton2 = (Button) dialog.getWindow().findViewById(android.R.id.button2);
			    if (dialogMessage != null) {
			    	dialogMessage.setTypeface(font);
			    }
			    if (dialogbutton1 != null) {
			    	dialogbutton1.setTypeface(font);
			    }
			    if (dialogbutton2 != null) {
			    	dialogbutton2.setTypeface(font);
			    }
			}
		});
	}
	
	/**
	 * Parallel arrays of 14 character slots, all indexed by the same slot number (0 to 13). Type,
	 * quantity and plus are kept as strings and compared or parsed as such.
	 */
	public static String[] characterHolderWAIType = new String[14];
	public static String[] characterHolderName = new String[14];
	public static String[] characterHolderQuantity = new String[14];
	public static String[] characterHolderPlus = new String[14];
	
	/**
	 * Base stats and their bonuses. Each getTotal method adds the two and returns a string, e.g.
	 * strength 40 plus bonus 5 gives "45".
	 */
	public static int lblStrengthVal = 0;
	public static int lblStrengthBonusVal = 0;
	public static int lblConstitutionVal = 0;
	public static int lblConstitutionBonusVal = 0;
	public static int lblDexterityVal = 0;
	public static int lblDexterityBonusVal = 0;
	public static int lblIntelligenceVal = 0;
	public static int lblIntelligenceBonusVal = 0;
	public static int lblStatPointsVal = 0; //0 by default
	/**
	 * These have no initializer, so as static ints they start at 0, the same as the fields above.
	 */
	public static int lblAtkAvgBonusVal; //Attack average bonus
	public static int lblEAtkAvgBonusVal; //Elemental attack average bonus
	public static int lblHealthBonusVal; //Health bonus
	public static int lblManaBonusVal; //Mana bonus

	public static int lblBlockBonusPctVal;
	public static int lblArmorBonusVal;
	public static int lblElementalArmorBonusVal;
	/**
	 * Returns the Total Strength (str + str bonus)
	 * @return Strength.
	 */
	public static String getTotalStrength() { return String.valueOf((lblStrengthVal + lblStrengthBonusVal)); } //Strength Value (strength + strength bonus)
	/**
	 * Returns the Total Constitution (con + con bonus)
	 * @return Constitution.
	 */
	public static String getTotalConstitution() { return String.valueOf((lblConstitutionVal + lblConstitutionBonusVal)); } //Constitution Value (constitution + constitution bonus)
	/**
	 * Returns the Total Dexterity (dex + dex bonus)
	 * @return Dexterity.
	 */
	public static String getTotalDexterity() { return String.valueOf((lblDexterityVal + lblDexterityBonusVal)); }//Dexterity Value (dexterity + dexterity bonus)
	/**
	 * Returns the Total Intelligence (int + Int bonus)
	 * @return Intelligence.
	 */
	public static String getTotalIntelligence() { return String.valueOf((lblIntelligenceVal + lblIntelligenceBonusVal)); }//Intelligence Value (intelligence + intelligence bonus)
	
	/**
	 * Show or Hides the Stat increase buttons, contingent on what stats the player has available.
	 * While the player has stat points, shows the + for each stat under 100 (when no stat click is pending);
	 * without stat points, hides all four.
	 */
	public static void ShowOrHideStatIncreaseButtons() {
		// characterView must already be set, or these lookups fail.
		ImageButton strengthIncreaseButton = (ImageButton) characterView.findViewById(R.id.game_character_button_strength_increase);
		ImageButton constitutionIncreaseButton = (ImageButton) characterView.findViewById(R.id.game_character_button_constitution_increase);
		ImageButton dexterityIncreaseButton = (ImageButton) characterView.findViewById(R.id.game_character_button_dexterity_increase);
		ImageButton intelligenceIncreaseButton = (ImageButton) characterView.findViewById(R.id.game_character_button_intelligence_increase);
		
		// With points left, this branch only ever shows buttons and never hides one. A stat at 100
		// or more, or any pending clickedStatValue, leaves that button as it already was.
		if (lblStatPointsVal > 0) {
			// A non-empty clickedStatValue keeps every + from being shown.
			if (lblStrengthVal < 100 && clickedStatValue.equals("")) {
				strengthIncreaseButton.setVisibility(ImageButton.VISIBLE);
				strengthIncreaseButton.setBackgroundResource(R.drawable.gui_button_plus);
			}
			if (lblConstitutionVal < 100 && clickedStatValue.equals("")) { 
				constitutionIncreaseButton.setVisibility(ImageButton.VISIBLE);
				constitutionIncreaseButton.setBackgroundResource(R.drawable.gui_button_plus);
			}
			if (lblDexterityVal < 100 && clickedStatValue.equals("")) { 
				dexterityIncreaseButton.setVisibility(ImageButton.VISIBLE);
				dexterityIncreaseButton.setBackgroundResource(R.drawable.gui_button_plus);
			}
			if (lblIntelligenceVal < 100 && clickedStatValue.equals("")) { 
				intelligenceIncreaseButton.setVisibility(ImageButton.VISIBLE);
				intelligenceIncreaseButton.setBackgroundResource(R.drawable.gui_button_plus);
			}
		}
		else {
			// INVISIBLE rather than GONE keeps the buttons' space in the layout.
			strengthIncreaseButton.setVisibility(ImageButton.INVISIBLE);
			constitutionIncreaseButton.setVisibility(ImageButton.INVISIBLE);  
			dexterityIncreaseButton.setVisibility(ImageButton.INVISIBLE);
			intelligenceIncreaseButton.setVisibility(ImageButton.INVISIBLE);
		}
	}
	/**
	 * Checked by ShowOrHideStatIncreaseButtons. Anything but the empty string stops the + buttons
	 * from being shown.
	 */
	public static String clickedStatValue = "";

	/**
	 * Shows or Hides the Stat Bonuses for strength, constitution, dexterity, intelligence, attack average,
	 * attack elemental average, health, mana, armor, elemental armor, and block, coloured good or bad by sign.
	 */
	public static void ShowOrHideStatBonusValues() {
		// Each bonus below follows one rule. Zero is hidden, positive gets the good colour and
		// negative gets the bad colour. Only visibility and colour are set here, never the text.
		// Hidden views use INVISIBLE, so they keep their space.
		TextView strengthBonus = (TextView) characterView.findViewById(R.id.game_character_strength_value_bonus);
		if (lblStrengthBonusVal != 0) {
			strengthBonus.setVisibility(TextView.VISIBLE);
			if (lblStrengthBonusVal > 0) {
				strengthBonus.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_GOOD_COLOR_TEXT));
			}
			else {
				strengthBonus.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_BAD_COLOR_TEXT));
			}
		}
		else {
			strengthBonus.setVisibility(TextView.INVISIBLE);
		}

		TextView constitutionBonus = (TextView) characterView.findViewById(R.id.game_character_constitution_value_bonus);
		if (lblConstitutionBonusVal != 0) {
			constitutionBonus.setVisibility(TextView.VISIBLE);
			if (lblConstitutionBonusVal > 0) {
				constitutionBonus.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_GOOD_COLOR_TEXT));
			}
			else {
				constitutionBonus.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_BAD_COLOR_TEXT));
			}
		}
		else {
			constitutionBonus.setVisibility(TextView.INVISIBLE);
		}

		TextView dexterityBonus = (TextView) characterView.findViewById(R.id.game_character_dexterity_value_bonus);
		if (lblDexterityBonusVal != 0) {
			dexterityBonus.setVisibility(TextView.VISIBLE);
			if (lblDexterityBonusVal > 0) {
				dexterityBonus.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_GOOD_COLOR_TEXT));
			}
			else {
				dexterityBonus.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_BAD_COLOR_TEXT));
			}
		}
		else {
			dexterityBonus.setVisibility(TextView.INVISIBLE);
		}

		TextView intelligenceBonus = (TextView) characterView.findViewById(R.id.game_character_intelligence_value_bonus);
		if (lblIntelligenceBonusVal != 0) {
			intelligenceBonus.setVisibility(TextView.VISIBLE);
			if (lblIntelligenceBonusVal > 0) {
				intelligenceBonus.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_GOOD_COLOR_TEXT));
			}
			else {
				intelligenceBonus.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_BAD_COLOR_TEXT));
			}
		}
		else {
			intelligenceBonus.setVisibility(TextView.INVISIBLE);
		}

		TextView attackAverageBonus = (TextView) characterView.findViewById(R.id.game_character_attack_average_value_bonus);
		if (lblAtkAvgBonusVal != 0) {
			attackAverageBonus.setVisibility(TextView.VISIBLE);
			if (lblAtkAvgBonusVal > 0) {
				attackAverageBonus.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_GOOD_COLOR_TEXT));
			}
			else {
				attackAverageBonus.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_BAD_COLOR_TEXT));
			}
		}
		else {
			attackAverageBonus.setVisibility(TextView.INVISIBLE);
		}

		TextView elementalAttackAverageBonus = (TextView) characterView.findViewById(R.id.game_character_elemental_attack_average_value_bonus);
		if (lblEAtkAvgBonusVal != 0) {
			elementalAttackAverageBonus.setVisibility(TextView.VISIBLE);
			if (lblEAtkAvgBonusVal > 0) {
				elementalAttackAverageBonus.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_GOOD_COLOR_TEXT));
			}
			else {
				elementalAttackAverageBonus.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_BAD_COLOR_TEXT));
			}
		}
		else {
			elementalAttackAverageBonus.setVisibility(TextView.INVISIBLE);
		}
		
		TextView healthBonus = (TextView) characterView.findViewById(R.id.game_character_health_value_bonus);
		if (lblHealthBonusVal != 0) {
			healthBonus.setVisibility(TextView.VISIBLE);
			if (lblHealthBonusVal > 0) {
				healthBonus.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_GOOD_COLOR_TEXT));
			}
			else {
				healthBonus.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_BAD_COLOR_TEXT));
			}
		}
		else {
			healthBonus.setVisibility(TextView.INVISIBLE);
		}
		TextView manaBonus = (TextView) characterView.findViewById(R.id.game_character_mana_value_bonus);
		if (lblManaBonusVal != 0) {
			manaBonus.setVisibility(TextView.VISIBLE);
			if (lblManaBonusVal > 0) {
				manaBonus.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_GOOD_COLOR_TEXT));
			}
			else {
				manaBonus.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_BAD_COLOR_TEXT));
			}
		}
		else {
			manaBonus.setVisibility(TextView.INVISIBLE);
		}

		TextView armorBonus = (TextView) characterView.findViewById(R.id.game_character_armor_value_bonus);
		if (lblArmorBonusVal != 0) {
			armorBonus.setVisibility(TextView.VISIBLE);
			if (lblArmorBonusVal > 0) {
				armorBonus.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_GOOD_COLOR_TEXT));
			}
			else {
				armorBonus.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_BAD_COLOR_TEXT));
			}
		}
		else {
			armorBonus.setVisibility(TextView.INVISIBLE);
		}
		TextView elementalArmorBonus = (TextView) characterView.findViewById(R.id.game_character_elemental_armor_value_bonus);
		if (lblElementalArmorBonusVal != 0) {
			elementalArmorBonus.setVisibility(TextView.VISIBLE);
			if (lblElementalArmorBonusVal > 0) {
				elementalArmorBonus.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_GOOD_COLOR_TEXT));
			}
			else {
				elementalArmorBonus.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_BAD_COLOR_TEXT));
			}
		}
		else {
			elementalArmorBonus.setVisibility(TextView.INVISIBLE);
		}
		// The block percentage view follows the same zero, positive and negative rule as the other
		// bonuses.
		TextView blockBonusPercentage = (TextView) characterView.findViewById(R.id.game_character_block_bonus_percentage_value);
		if (lblBlockBonusPctVal != 0) {
			blockBonusPercentage.setVisibility(TextView.VISIBLE);
			if (lblBlockBonusPctVal > 0) {
				blockBonusPercentage.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_GOOD_COLOR_TEXT));
			}
			else {
				blockBonusPercentage.setTextColor(MyCommandReceiver.GetColorById(R.color.THEME_BAD_COLOR_TEXT));
			}
		}
		else {
			blockBonusPercentage.setVisibility(TextView.INVISIBLE);
		}
	}
}
