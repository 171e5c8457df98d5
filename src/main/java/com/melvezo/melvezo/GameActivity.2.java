package com.melvezo.melvezo;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import com.google.android.material.tabs.TabLayout;
import com.melvezo.graphics.ScreenUtils;
import com.melvezo.helpers.FontChatSpinnerAdapter;
import com.melvezo.helpers.IAPHelper;
import com.melvezo.windows.AccountBankPanel;
import com.melvezo.windows.ActionsPanel;
import com.melvezo.windows.BackpackPanel;
import com.melvezo.windows.BankPanel;
import com.melvezo.windows.BestiaryPanel;
import com.melvezo.windows.CharacterPanel;
import com.melvezo.windows.ChatPanel;
import com.melvezo.windows.CollectionsPanel;
import com.melvezo.windows.CraftingPanel;
import com.melvezo.windows.DialogPanel;
import com.melvezo.windows.EnchantingPanel;
import com.melvezo.windows.FriendsPanel;
import com.melvezo.windows.GMDEVControlPanel;
import com.melvezo.windows.GuildCreatePanel;
import com.melvezo.windows.GuildPanel;
import com.melvezo.windows.HelpPanel;
import com.melvezo.windows.MailboxPanel;
import com.melvezo.windows.MinimapPanel;
import com.melvezo.windows.NewCharacterPanel;
import com.melvezo.windows.PopupArmorPanel;
import com.melvezo.windows.PopupItemPanel;
import com.melvezo.windows.PopupMailboxDetailsPanel;
import com.melvezo.windows.PopupQuestDetailsPanel;
import com.melvezo.windows.PopupSpellPanel;
import com.melvezo.windows.PopupWeaponPanel;
import com.melvezo.windows.PremiumShopPanel;
import com.melvezo.windows.QuestsPanel;
import com.melvezo.windows.ReadPanel;
import com.melvezo.windows.ShopPanel;
import com.melvezo.windows.ShopTradesPanel;
import com.melvezo.windows.SkillsPanel;
import com.melvezo.windows.SpellsPanel;
import com.melvezo.windows.TradePanel;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Hosts the in-game screen and receives IAPHelper callbacks. Panel and UI references are static,
 * so they outlive any one activity instance, and onResume reapplies fonts, sizes and favorites to
 * them each time.
 */
public class GameActivity extends Activity implements IAPHelper.IAPHelperListener {
	/*
	 * References to the panels shown in the game.
	 */
	public static BestiaryPanel bestiaryPanel;
	public static ChatPanel chatPanel;
	public static CollectionsPanel collectionsPanel;

	/*
	 * Command receiver
	 */
	public static MyCommandReceiver commandReceiver;

	public static CraftingPanel craftingPanel;
	public static DialogPanel dialogPanel;
	public static EnchantingPanel enchantingPanel;
	public static FriendsPanel friendsPanel;
	public static RelativeLayout gameActivityRelativeLayout;

	/*
	 * The main game UI view.
	 */
	public static View gameui;

	public static GMDEVControlPanel gmDevControlPanel;
	public static GuildCreatePanel guildCreatePanel;
	public static GuildPanel guildPanel;
	public static HelpPanel helpPanel;

	/* The following are for IAP */
	public static IAPHelper iapHelper;

	public static MailboxPanel mailboxPanel;
	public static MinimapPanel minimapPanel;
	public static NewCharacterPanel newCharacterPanel;
	public static PremiumShopPanel premiumShopPanel;
	public static QuestsPanel questsPanel;
	public static ShopPanel shopPanel;
	public static ShopTradesPanel shopTradesPanel;
	public static SkillsPanel skillsPanel;
	public static SpellsPanel spellsPanel;

	/*
	 * Random generator for the class
	 */
	public static final Random rand = new Random();

	/*
	 * The following represent the basic character information.
	 */
	public static String characterGuildSign = "N";
	/**
	 * Shown as-is in the weight toast, and starts as "0/0".
	 */
	public static String characterWeight = "0/0";

	/*
	 * Name of the activity currently shown.
	 */
	public static String activeActivity;

	/*
	 * Formatter for numbers with thousands separators.
	 */
	public static final DecimalFormat thousandsCommasNumberFormatter;

	/*
	 * Resume will readd views and reapply the user interface preferences.
	 */
	@Override
	protected void onResume(){
		// Android requires super.onResume to be called, and omitting it throws
		// SuperNotCalledException.
		super.onResume();
		LoggerWrite("i", "GameActivity", "BEGIN GAME:ONRESUME");
		// Set first, so anything reading activeActivity during the rest of the resume sees "Game".
		activeActivity = "Game";

		//This readds the views used by the canvas.
		MyCommandReceiver.clearAndReaddViewsToMapImageView();

		/*
		 * Refresh the player's purchased items.
		 */
		iapHelper.getPurchasedItems();

		//This runs the entire thing within the UI thread to ensure that the UI is readied.
		runOnUiThread(new Runnable(){
			public void run(){
				EditText editText = findViewById(R.id.gameui_chat_editText);

				//Keep the '|' and '@' characters out of the chat input.
				editText.setFilters(new InputFilter[] {getEditTextFilter("[^|@]*")});

				// One typeface is read here and reused for every game UI view and every open panel
				// below.
				Typeface customAppFont = MyCommandReceiver.GetCurrentFont();

				//Will update the UI based on orientation.
				updateUIBasedOnOrientation();

				//This handles hit info font size.
				int userinterfaceHitInfoFontSize = MyCommandReceiver.GetSharedPreferences().getInt(
						MyCommandReceiver.GetStringById(R.string.pref_userinterface_hit_info_font_size_key), 9);
				// The typeface and size are set first, so checkHitInfoListDisplaySize and
				// redrawHitInfoList run against the updated view.
				TextView gameui_hitinfo_textview = gameui.findViewById(R.id.gameui_hitinfo_textview);
				gameui_hitinfo_textview.setTypeface(customAppFont);
				gameui_hitinfo_textview.setTextSize(userinterfaceHitInfoFontSize);
				commandReceiver.checkHitInfoListDisplaySize();
				commandReceiver.redrawHitInfoList();

				//This handles chat font size.
				int userinterfaceChatFontSize = MyCommandReceiver.GetSharedPreferences().getInt(
						MyCommandReceiver.GetStringById(R.string.pref_userinterface_chat_font_size_key), 9);
				TextView gameui_chat_textview = gameui.findViewById(R.id.gameui_chat_textview);
				gameui_chat_textview.setTypeface(customAppFont);
				gameui_chat_textview.setTextSize(userinterfaceChatFontSize);
				//Makes the chat text view scrollable
				gameui_chat_textview.setMovementMethod(new ScrollingMovementMethod());
				commandReceiver.checkChatListDisplaySize();

				TextView gameui_exp_textview = gameui.findViewById(R.id.gameui_exp_textview);
				gameui_exp_textview.setTypeface(customAppFont);

				TextView gameui_health_textview = gameui.findViewById(R.id.gameui_health_textview);
				gameui_health_textview.setTypeface(customAppFont);

				TextView gameui_mana_textview = gameui.findViewById(R.id.gameui_mana_textview);
				gameui_mana_textview.setTypeface(customAppFont);

				/*
				 * Here is where the player can change the movement root in relation to their settings.
				 */
				int left_margin = MyCommandReceiver.GetSharedPreferences().getInt(
						MyCommandReceiver.GetStringById(R.string.pref_userinterface_left_movement_margin_key), 4);
				int bottom_margin = MyCommandReceiver.GetSharedPreferences().getInt(
						MyCommandReceiver.GetStringById(R.string.pref_userinterface_bottom_movement_margin_key), 4);

				final ConstraintLayout gameui_nsew_buttons_holder = (ConstraintLayout) gameui.findViewById(R.id.gameui_nsew_button_holder);
				final ConstraintLayout gameui_constraint_layout = (ConstraintLayout) gameui.findViewById(R.id.gameui_constraintlayout);

				ConstraintSet set = new ConstraintSet();

				// clone copies every existing constraint of the layout. applyTo then changes only
				// the movement holder's size and its start and bottom links, not the other views'
				// constraints.
				set.clone(gameui_constraint_layout);

				// WRAP_CONTENT on both axes lets the holder follow whatever joystick sizes are
				// applied below.
				set.constrainWidth(gameui_nsew_buttons_holder.getId(), ConstraintSet.WRAP_CONTENT);
				set.constrainHeight(gameui_nsew_buttons_holder.getId(), ConstraintSet.WRAP_CONTENT);

				set.connect(gameui_nsew_buttons_holder.getId(), ConstraintSet.START, gameui_constraint_layout.getId(), ConstraintSet.START,
						ScreenUtils.getDPFromPixels(left_margin));
				set.connect(gameui_nsew_buttons_holder.getId(), ConstraintSet.BOTTOM, gameui_constraint_layout.getId(), ConstraintSet.BOTTOM,
						ScreenUtils.getDPFromPixels(bottom_margin));

				set.applyTo(gameui_constraint_layout);

				// Stored as a string with default "2". A value other than "0" to "4" matches no
				// branch and leaves the joystick sizes as they already are.
				String userinterfaceMovementSize = MyCommandReceiver.GetSharedPreferences().getString(
						MyCommandReceiver.GetStringById(R.string.pref_userinterface_movement_size_key), "2");
				LoggerWrite("v", "GameActivity", "pref_userinterface_movement_size_key: " + userinterfaceMovementSize);

				ImageView gameui_joystick_outside = gameui
						.findViewById(R.id.gameui_joystick_outside);
				ImageView gameui_joystick_inside = gameui
						.findViewById(R.id.gameui_joystick_inside);
				ImageView gameui_joystick_arrow_east = gameui
						.findViewById(R.id.gameui_joystick_arrow_east);
				ImageView gameui_joystick_arrow_west = gameui
						.findViewById(R.id.gameui_joystick_arrow_west);
				ImageView gameui_joystick_arrow_north = gameui
						.findViewById(R.id.gameui_joystick_arrow_north);
				ImageView gameui_joystick_arrow_south = gameui
						.findViewById(R.id.gameui_joystick_arrow_south);
				ImageView gameui_joystick_arrow_southeast = gameui
						.findViewById(R.id.gameui_joystick_arrow_southeast);
				ImageView gameui_joystick_arrow_southwest = gameui
						.findViewById(R.id.gameui_joystick_arrow_southwest);
				ImageView gameui_joystick_arrow_northwest = gameui
						.findViewById(R.id.gameui_joystick_arrow_northwest);
				ImageView gameui_joystick_arrow_northeast = gameui
						.findViewById(R.id.gameui_joystick_arrow_northeast);

				/* Joystick sizes for each movement size preference value */
				if(userinterfaceMovementSize.equals("0")) {
					gameui_joystick_outside.getLayoutParams().height =  ScreenUtils.getDPFromPixels(80);
					gameui_joystick_outside.getLayoutParams().width =  ScreenUtils.getDPFromPixels(80);
					gameui_joystick_inside.getLayoutParams().height =  ScreenUtils.getDPFromPixels(35);
					gameui_joystick_inside.getLayoutParams().width =  ScreenUtils.getDPFromPixels(35);
					gameui_joystick_arrow_east.getLayoutParams().height =  ScreenUtils.getDPFromPixels(25);
					gameui_joystick_arrow_east.getLayoutParams().width =  ScreenUtils.getDPFromPixels(25);
					gameui_joystick_arrow_west.getLayoutParams().height =  ScreenUtils.getDPFromPixels(25);
					gameui_joystick_arrow_west.getLayoutParams().width =  ScreenUtils.getDPFromPixels(25);
					gameui_joystick_arrow_north.getLayoutParams().height =  ScreenUtils.getDPFromPixels(25);
					gameui_joystick_arrow_north.getLayoutParams().width =  ScreenUtils.getDPFromPixels(25);
					gameui_joystick_arrow_south.getLayoutParams().height =  ScreenUtils.getDPFromPixels(25);
					gameui_joystick_arrow_south.getLayoutParams().width =  ScreenUtils.getDPFromPixels(25);

					gameui_joystick_arrow_southeast.getLayoutParams().height =  ScreenUtils.getDPFromPixels(16);
					gameui_joystick_arrow_southeast.getLayoutParams().width =  ScreenUtils.getDPFromPixels(16);
					// Each diagonal arrow puts its inset on a different pair of the four margin
					// arguments. Southeast uses the last two, southwest the first and last,
					// northwest the first two, and northeast the middle two; keep that pairing
					// when changing a size.
					ScreenUtils.setDPMargins(MyCommandReceiver.GetActiveActivity(), gameui_joystick_arrow_southeast,
							0, 0, 12,12);

					gameui_joystick_arrow_southwest.getLayoutParams().height =  ScreenUtils.getDPFromPixels(16);
					gameui_joystick_arrow_southwest.getLayoutParams().width =  ScreenUtils.getDPFromPixels(16);
					ScreenUtils.setDPMargins(MyCommandReceiver.GetActiveActivity(), gameui_joystick_arrow_southwest, 12,
							0, 0, 12);

					gameui_joystick_arrow_northwest.getLayoutParams().height =  ScreenUtils.getDPFromPixels(16);
					gameui_joystick_arrow_northwest.getLayoutParams().width =  ScreenUtils.getDPFromPixels(16);
					ScreenUtils.setDPMargins(MyCommandReceiver.GetActiveActivity(), gameui_joystick_arrow_northwest, 12,
							12, 0, 0);

					gameui_joystick_arrow_northeast.getLayoutParams().height =  ScreenUtils.getDPFromPixels(16);
					gameui_joystick_arrow_northeast.getLayoutParams().width =  ScreenUtils.getDPFromPixels(16);
					ScreenUtils.setDPMargins(MyCommandReceiver.GetActiveActivity(), gameui_joystick_arrow_northeast, 0,
							12, 12, 0);
				}
				else if(userinterfaceMovementSize.equals("1")) {
					gameui_joystick_outside.getLayoutParams().height =  ScreenUtils.getDPFromPixels(120);
					gameui_joystick_outside.getLayoutParams().width =  ScreenUtils.getDPFromPixels(120);
					gameui_joystick_inside.getLayoutParams().height =  ScreenUtils.getDPFromPixels(52);
					gameui_joystick_inside.getLayoutParams().width =  ScreenUtils.getDPFromPixels(52);
					gameui_joystick_arrow_east.getLayoutParams().height =  ScreenUtils.getDPFromPixels(37);
					gameui_joystick_arrow_east.getLayoutParams().width =  ScreenUtils.getDPFromPixels(37);
					gameui_joystick_arrow_west.getLayoutParams().height =  ScreenUtils.getDPFromPixels(37);
					gameui_joystick_arrow_west.getLayoutParams().width =  ScreenUtils.getDPFromPixels(37);
					gameui_joystick_arrow_north.getLayoutParams().height =  ScreenUtils.getDPFromPixels(37);
					gameui_joystick_arrow_north.getLayoutParams().width =  ScreenUtils.getDPFromPixels(37);
					gameui_joystick_arrow_south.getLayoutParams().height =  ScreenUtils.getDPFromPixels(37);
					gameui_joystick_arrow_south.getLayoutParams().width =  ScreenUtils.getDPFromPixels(37);

					gameui_joystick_arrow_southeast.getLayoutParams().height =  ScreenUtils.getDPFromPixels(28);
					gameui_joystick_arrow_southeast.getLayoutParams().width =  ScreenUtils.getDPFromPixels(28);
					ScreenUtils.setDPMargins(MyCommandReceiver.GetActiveActivity(), gameui_joystick_arrow_southeast,
							0, 0, 17,17);

					gameui_joystick_arrow_southwest.getLayoutParams().height =  ScreenUtils.getDPFromPixels(28);
					gameui_joystick_arrow_southwest.getLayoutParams().width =  ScreenUtils.getDPFromPixels(28);
					ScreenUtils.setDPMargins(MyCommandReceiver.GetActiveActivity(), gameui_joystick_arrow_southwest, 17,
							0, 0, 17);

					gameui_joystick_arrow_northwest.getLayoutParams().height =  ScreenUtils.getDPFromPixels(28);
					gameui_joystick_arrow_northwest.getLayoutParams().width =  ScreenUtils.getDPFromPixels(28);
					ScreenUtils.setDPMargins(MyCommandReceiver.GetActiveActivity(), gameui_joystick_arrow_northwest, 17,
							17, 0, 0);

					gameui_joystick_arrow_northeast.getLayoutParams().height =  ScreenUtils.getDPFromPixels(28);
					gameui_joystick_arrow_northeast.getLayoutParams().width =  ScreenUtils.getDPFromPixels(28);
					ScreenUtils.setDPMargins(MyCommandReceiver.GetActiveActivity(), gameui_joystick_arrow_northeast, 0,
							17, 17, 0);
				}
				else if(userinterfaceMovementSize.equals("2")) {
					gameui_joystick_outside.getLayoutParams().height =  ScreenUtils.getDPFromPixels(160);
					gameui_joystick_outside.getLayoutParams().width =  ScreenUtils.getDPFromPixels(160);
					gameui_joystick_inside.getLayoutParams().height =  ScreenUtils.getDPFromPixels(70);
					gameui_joystick_inside.getLayoutParams().width =  ScreenUtils.getDPFromPixels(70);
					gameui_joystick_arrow_east.getLayoutParams().height =  ScreenUtils.getDPFromPixels(50);
					gameui_joystick_arrow_east.getLayoutParams().width =  ScreenUtils.getDPFromPixels(50);
					gameui_joystick_arrow_west.getLayoutParams().height =  ScreenUtils.getDPFromPixels(50);
					gameui_joystick_arrow_west.getLayoutParams().width =  ScreenUtils.getDPFromPixels(50);
					gameui_joystick_arrow_north.getLayoutParams().height =  ScreenUtils.getDPFromPixels(50);
					gameui_joystick_arrow_north.getLayoutParams().width =  ScreenUtils.getDPFromPixels(50);
					gameui_joystick_arrow_south.getLayoutParams().height =  ScreenUtils.getDPFromPixels(50);
					gameui_joystick_arrow_south.getLayoutParams().width =  ScreenUtils.getDPFromPixels(50);

					gameui_joystick_arrow_southeast.getLayoutParams().height =  ScreenUtils.getDPFromPixels(40);
					gameui_joystick_arrow_southeast.getLayoutParams().width =  ScreenUtils.getDPFromPixels(40);
					ScreenUtils.setDPMargins(MyCommandReceiver.GetActiveActivity(), gameui_joystick_arrow_southeast,
							0, 0, 22,22);

					gameui_joystick_arrow_southwest.getLayoutParams().height =  ScreenUtils.getDPFromPixels(40);
					gameui_joystick_arrow_southwest.getLayoutParams().width =  ScreenUtils.getDPFromPixels(40);
					ScreenUtils.setDPMargins(MyCommandReceiver.GetActiveActivity(), gameui_joystick_arrow_southwest, 22,
							0, 0, 22);

					gameui_joystick_arrow_northwest.getLayoutParams().height =  ScreenUtils.getDPFromPixels(40);
					gameui_joystick_arrow_northwest.getLayoutParams().width =  ScreenUtils.getDPFromPixels(40);
					ScreenUtils.setDPMargins(MyCommandReceiver.GetActiveActivity(), gameui_joystick_arrow_northwest, 22,
							22, 0, 0);

					gameui_joystick_arrow_northeast.getLayoutParams().height =  ScreenUtils.getDPFromPixels(40);
					gameui_joystick_arrow_northeast.getLayoutParams().width =  ScreenUtils.getDPFromPixels(40);
					ScreenUtils.setDPMargins(MyCommandReceiver.GetActiveActivity(), gameui_joystick_arrow_northeast, 0,
							22, 22, 0);
				}
				else if(userinterfaceMovementSize.equals("3")) {
					gameui_joystick_outside.getLayoutParams().height =  ScreenUtils.getDPFromPixels(240);
					gameui_joystick_outside.getLayoutParams().width =  ScreenUtils.getDPFromPixels(240);
					gameui_joystick_inside.getLayoutParams().height =  ScreenUtils.getDPFromPixels(105);
					gameui_joystick_inside.getLayoutParams().width =  ScreenUtils.getDPFromPixels(105);
					gameui_joystick_arrow_east.getLayoutParams().height =  ScreenUtils.getDPFromPixels(75);
					gameui_joystick_arrow_east.getLayoutParams().width =  ScreenUtils.getDPFromPixels(75);
					gameui_joystick_arrow_west.getLayoutParams().height =  ScreenUtils.getDPFromPixels(75);
					gameui_joystick_arrow_west.getLayoutParams().width =  ScreenUtils.getDPFromPixels(75);
					gameui_joystick_arrow_north.getLayoutParams().height =  ScreenUtils.getDPFromPixels(75);
					gameui_joystick_arrow_north.getLayoutParams().width =  ScreenUtils.getDPFromPixels(75);
					gameui_joystick_arrow_south.getLayoutParams().height =  ScreenUtils.getDPFromPixels(75);
					gameui_joystick_arrow_south.getLayoutParams().width =  ScreenUtils.getDPFromPixels(75);

					gameui_joystick_arrow_southeast.getLayoutParams().height =  ScreenUtils.getDPFromPixels(60);
					gameui_joystick_arrow_southeast.getLayoutParams().width =  ScreenUtils.getDPFromPixels(60);
					ScreenUtils.setDPMargins(MyCommandReceiver.GetActiveActivity(), gameui_joystick_arrow_southeast,
							0, 0, 29,29);

					gameui_joystick_arrow_southwest.getLayoutParams().height =  ScreenUtils.getDPFromPixels(60);
					gameui_joystick_arrow_southwest.getLayoutParams().width =  ScreenUtils.getDPFromPixels(60);
					ScreenUtils.setDPMargins(MyCommandReceiver.GetActiveActivity(), gameui_joystick_arrow_southwest, 29,
							0, 0, 29);

					gameui_joystick_arrow_northwest.getLayoutParams().height =  ScreenUtils.getDPFromPixels(60);
					gameui_joystick_arrow_northwest.getLayoutParams().width =  ScreenUtils.getDPFromPixels(60);
					ScreenUtils.setDPMargins(MyCommandReceiver.GetActiveActivity(), gameui_joystick_arrow_northwest, 29,
							29, 0, 0);

					gameui_joystick_arrow_northeast.getLayoutParams().height =  ScreenUtils.getDPFromPixels(60);
					gameui_joystick_arrow_northeast.getLayoutParams().width =  ScreenUtils.getDPFromPixels(60);
					ScreenUtils.setDPMargins(MyCommandReceiver.GetActiveActivity(), gameui_joystick_arrow_northeast, 0,
							29, 29, 0);
				}
				else if(userinterfaceMovementSize.equals("4")) {
					gameui_joystick_outside.getLayoutParams().height =  ScreenUtils.getDPFromPixels(320);
					gameui_joystick_outside.getLayoutParams().width =  ScreenUtils.getDPFromPixels(320);
					gameui_joystick_inside.getLayoutParams().height =  ScreenUtils.getDPFromPixels(140);
					gameui_joystick_inside.getLayoutParams().width =  ScreenUtils.getDPFromPixels(140);
					gameui_joystick_arrow_east.getLayoutParams().height =  ScreenUtils.getDPFromPixels(100);
					gameui_joystick_arrow_east.getLayoutParams().width =  ScreenUtils.getDPFromPixels(100);
					gameui_joystick_arrow_west.getLayoutParams().height =  ScreenUtils.getDPFromPixels(100);
					gameui_joystick_arrow_west.getLayoutParams().width =  ScreenUtils.getDPFromPixels(100);
					gameui_joystick_arrow_north.getLayoutParams().height =  ScreenUtils.getDPFromPixels(100);
					gameui_joystick_arrow_north.getLayoutParams().width =  ScreenUtils.getDPFromPixels(100);
					gameui_joystick_arrow_south.getLayoutParams().height =  ScreenUtils.getDPFromPixels(100);
					gameui_joystick_arrow_south.getLayoutParams().width =  ScreenUtils.getDPFromPixels(100);

					gameui_joystick_arrow_southeast.getLayoutParams().height =  ScreenUtils.getDPFromPixels(80);
					gameui_joystick_arrow_southeast.getLayoutParams().width =  ScreenUtils.getDPFromPixels(80);
					ScreenUtils.setDPMargins(MyCommandReceiver.GetActiveActivity(), gameui_joystick_arrow_southeast,
							0, 0, 38,38);

					gameui_joystick_arrow_southwest.getLayoutParams().height =  ScreenUtils.getDPFromPixels(80);
					gameui_joystick_arrow_southwest.getLayoutParams().width =  ScreenUtils.getDPFromPixels(80);
					ScreenUtils.setDPMargins(MyCommandReceiver.GetActiveActivity(), gameui_joystick_arrow_southwest, 38,
							0, 0, 38);

					gameui_joystick_arrow_northwest.getLayoutParams().height =  ScreenUtils.getDPFromPixels(80);
					gameui_joystick_arrow_northwest.getLayoutParams().width =  ScreenUtils.getDPFromPixels(80);
					ScreenUtils.setDPMargins(MyCommandReceiver.GetActiveActivity(), gameui_joystick_arrow_northwest, 38,
							38, 0, 0);

					gameui_joystick_arrow_northeast.getLayoutParams().height =  ScreenUtils.getDPFromPixels(80);
					gameui_joystick_arrow_northeast.getLayoutParams().width =  ScreenUtils.getDPFromPixels(80);
					ScreenUtils.setDPMargins(MyCommandReceiver.GetActiveActivity(), gameui_joystick_arrow_northeast, 0,
							38, 38, 0);
				}

				// Writing width and height into getLayoutParams() in place does not by itself
				// re-measure the view; requestLayout schedules that pass.
				gameui_joystick_outside.requestLayout();
				gameui_joystick_inside.requestLayout();

				/*
				 * This is the chat spinner.
				 */
				Spinner gameui_chat_spinner = gameui.findViewById(R.id.gameui_chat_spinner);
				gameui_chat_spinner.setAdapter(new FontChatSpinnerAdapter(MyCommandReceiver.GetActiveActivity(),
						android.R.layout.simple_spinner_item,
						Arrays.asList(getResources().getStringArray(R.array.gameui_chat_types))));

				final EditText gameui_chat_editText = gameui.findViewById(R.id.gameui_chat_editText);
				gameui_chat_editText.setTypeface(customAppFont);
				gameui_chat_editText.setTextSize(userinterfaceChatFontSize);
				
				// chatType is static, so the last chosen chat type is restored on every resume.
				gameui_chat_spinner.setSelection(ChatPanel.chatType);
				gameui_chat_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
						// The adapter id becomes ChatPanel.chatType, while setSelection treats
						// chatType as a position, so the two must stay equal. The switch ties 0 to
						// general, 1 to whisper, 2 to guild and 3 to global colors, so its cases
						// follow the order of R.array.gameui_chat_types.
						int selectedItem = (int) id;

						ChatPanel.chatType = selectedItem;
						// Mirrors the choice into the chat window's own spinner, but only while
						// that window is visible, since its view is looked up through
						// ChatPanel.chatView.
						if(ChatPanel.isViewVisible){
							Spinner game_chat_chat_spinner = ChatPanel.chatView.findViewById(R.id.game_chat_chat_spinner);
							game_chat_chat_spinner.setSelection(ChatPanel.chatType);
						}

						/*
						 * Decides what color things should be and checks if guild type is okay.
						 */
						switch (selectedItem) {
							case 0:
								gameui_chat_editText.setTextColor(MyCommandReceiver
										.GetColorById(R.color.THEME_CHAT_GENERAL));
								break;
							case 1:
								gameui_chat_editText.setTextColor(MyCommandReceiver
										.GetColorById(R.color.THEME_CHAT_WHISPER));
								break;
							case 2:
								// "N" is the no-guild sign and also the field's default. Without a
								// guild the text color is left as it was and a toast is shown, but
								// chatType has already been set to 2 above.
								if(!characterGuildSign.equals("N")) {
									gameui_chat_editText.setTextColor(MyCommandReceiver
											.GetColorById(R.color.THEME_CHAT_GUILD));
								} else {
									ShowLongToast(MyCommandReceiver
											.GetStringById(R.string.myclient_guild_no_guild));
								}
								break;
							case 3:
								gameui_chat_editText.setTextColor(MyCommandReceiver
										.GetColorById(R.color.THEME_CHAT_GLOBAL));
								break;
							default:
								gameui_chat_editText.setTextColor(MyCommandReceiver
										.GetColorById(R.color.THEME_CHAT_GENERAL));
								break;
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

				/*
				 * Sends the chat on the keyboard's send action or the enter key.
				 */
				gameui_chat_editText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						// IME_ACTION_SEND comes from the soft keyboard's send key, and IME_NULL is
						// what an enter key reports. Returning true consumes the action, and any
						// other action falls through to default handling.
						if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_NULL) {
							sendChat();
							return true;
						}
						return false;
					}
				});

				/*
				 * Sends the chat when the send button is tapped.
				 */
				Button gameui_chat_send_button = gameui.findViewById(R.id.gameui_chat_send_button);
				gameui_chat_send_button.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendChat();
					}
				});

				/*
				 * Tapping the weight indicator shows the character's weight.
				 */
				gameui.findViewById(R.id.gameui_weight_indicator).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ShowLongToast(MyCommandReceiver.GetStringById(R.string.characterframe_weight_text) + " " + characterWeight);
					}
				});

				gameui_exp_textview.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ShowLongToast(MyCommandReceiver.GetStringById(R.string.characterframe_total_exp_text)
								+ " " + thousandsCommasNumberFormatter.format(CharacterPanel.lblTotalExpVal));
					}
				});

				/*
				 * Applies the current font to every open panel; panels with a popup window are reopened.
				 */
				if(BackpackPanel.isViewVisible && BackpackPanel.backpackView != null){
					((TextView)BackpackPanel.backpackView.findViewById(R.id.game_backpack_title_text))
							.setTypeface(customAppFont);
				}

				// Each panel check needs both the visible flag and a non-null view, because
				// findViewById is then called on that view.
				if(CharacterPanel.isViewVisible && CharacterPanel.characterView != null){
					((TextView)CharacterPanel.characterView.findViewById(R.id.game_character_title_text))
							.setTypeface(customAppFont);
					setFontForContainer((LinearLayout) CharacterPanel.characterView.findViewById(R.id.window_character_linearlayout_main));
				}

				if(SkillsPanel.isViewVisible && SkillsPanel.skillsView != null){
					((TextView)SkillsPanel.skillsView.findViewById(R.id.game_skills_title_text)).setTypeface(customAppFont);
					setFontForContainer((TableLayout) SkillsPanel.skillsView.findViewById(R.id.game_skills_table_header));
					setFontForContainer((ScrollView) SkillsPanel.skillsView.findViewById(R.id.game_skills_table_scroller));

					/* Rebuild the skills window so the font change applies */
					if(SkillsPanel.skillsPopupWindow != null){
						SkillsPanel.skillsPopupWindow.dismiss();
						SkillsPanel.skillsPopupWindow = null;
						SkillsPanel.isViewVisible = false;
						skillsPanel.ShowPopupSkills(gameActivityRelativeLayout);
						SkillsPanel.isViewVisible = true;
					}
				}

				if(QuestsPanel.isViewVisible && QuestsPanel.questsView != null){
					((TextView)QuestsPanel.questsView.findViewById(R.id.game_quests_title_text))
							.setTypeface(customAppFont);
					setFontForContainer((TabLayout) QuestsPanel.questsView.findViewById(R.id.game_quests_tablayout));
					setFontForContainer((TableLayout) QuestsPanel.questsView.findViewById(R.id.game_quests_table_header));
					setFontForContainer((ScrollView) QuestsPanel.questsView.findViewById(R.id.game_quests_table_scroller));
					setFontForContainer((ConstraintLayout) QuestsPanel.questsView.findViewById(R.id.window_quests_daily_stats_constraintlayout));
					setFontForContainer((TabLayout) QuestsPanel.questsView.findViewById(R.id.window_quests_daily_quests_tablayout));
					setFontForContainer((LinearLayout) QuestsPanel.questsView.findViewById(R.id.game_quests_daily_quests_content));

					/* Rebuild the quests window so the font change applies */
					if(QuestsPanel.questsPopupWindow != null){
						QuestsPanel.questsPopupWindow.dismiss();
						QuestsPanel.questsPopupWindow = null;
						QuestsPanel.isViewVisible = false;
						questsPanel.ShowPopupQuests(gameActivityRelativeLayout);
						QuestsPanel.isViewVisible = true;
					}
				}

				if(MailboxPanel.isViewVisible && MailboxPanel.mailboxView != null){
					((TextView)MailboxPanel.mailboxView.findViewById(R.id.game_mailbox_title_text))
							.setTypeface(customAppFont);
					setFontForContainer((TabLayout) MailboxPanel.mailboxView.findViewById(R.id.game_mailbox_tablayout));

					/* Rebuild the mailbox window so the font change applies */
					if(MailboxPanel.mailboxPopupWindow != null){
						MailboxPanel.mailboxPopupWindow.dismiss();
						MailboxPanel.mailboxPopupWindow = null;
						MailboxPanel.isViewVisible = false;
						mailboxPanel.ShowPopupMailbox(gameActivityRelativeLayout);
						MailboxPanel.isViewVisible = true;
					}
				}

				if(FriendsPanel.isViewVisible && FriendsPanel.friendsView != null){
					((TextView)FriendsPanel.friendsView.findViewById(R.id.game_friends_title_text))
							.setTypeface(customAppFont);
					setFontForContainer((TabLayout) FriendsPanel.friendsView.findViewById(R.id.game_friends_tablayout));
					setFontForContainer((LinearLayout) FriendsPanel.friendsView.findViewById(R.id.game_friends_add_friend_holder));
					setFontForContainer((TableLayout) FriendsPanel.friendsView.findViewById(R.id.game_friends_table_header));
					setFontForContainer((ScrollView) FriendsPanel.friendsView.findViewById(R.id.game_friends_table_scroller));

					if(FriendsPanel.friendsPopupWindow != null){
						FriendsPanel.friendsPopupWindow.dismiss();
						FriendsPanel.friendsPopupWindow = null;
						FriendsPanel.isViewVisible = false;
						friendsPanel.ShowPopupFriends(gameActivityRelativeLayout);
						FriendsPanel.isViewVisible = true;
					}
				}

				if(ChatPanel.isViewVisible && ChatPanel.chatView != null){
					((TextView)ChatPanel.chatView.findViewById(R.id.game_chat_title_text))
							.setTypeface(customAppFont);
					setFontForContainer((ConstraintLayout)ChatPanel.chatView.findViewById(R.id.game_chat_constraintlayout));

					/* Rebuild the chat window so the font change applies */
					if(ChatPanel.chatPopupWindow != null){
						ChatPanel.chatPopupWindow.dismiss();
						ChatPanel.chatPopupWindow = null;
						ChatPanel.isViewVisible = false;
						chatPanel.ShowPopupChat(gameActivityRelativeLayout);
						ChatPanel.isViewVisible = true;
					}
				}

				if(GuildCreatePanel.isViewVisible && GuildCreatePanel.guildCreateView != null){
					((TextView)GuildCreatePanel.guildCreateView.findViewById(R.id.game_guild_create_title_text))
							.setTypeface(customAppFont);
					setFontForContainer((ConstraintLayout)
							GuildCreatePanel.guildCreateView.findViewById(R.id.game_guild_create_constraint_layout));

					/* Rebuild the guild create window so the font change applies */
					if(GuildCreatePanel.guildCreatePopupWindow != null){
						GuildCreatePanel.guildCreatePopupWindow.dismiss();
						GuildCreatePanel.guildCreatePopupWindow = null;
						GuildCreatePanel.isViewVisible = false;
						guildCreatePanel.ShowPopupGuildCreate(gameActivityRelativeLayout);
						GuildCreatePanel.isViewVisible = true;
					}
				}

				// Actions, like backpack, character, both banks, the item, armor, spell, weapon
				// and detail popups, read and trade, only get fonts set in place and are never
				// rebuilt here.
				if(ActionsPanel.isViewVisible && ActionsPanel.actionsView != null){
					((TextView)ActionsPanel.actionsView.findViewById(R.id.game_actions_title_text))
							.setTypeface(customAppFont);
				}

				if(SpellsPanel.isViewVisible && SpellsPanel.spellsView != null){
					((TextView)SpellsPanel.spellsView.findViewById(R.id.game_spells_title_text))
							.setTypeface(customAppFont);
					setFontForContainer((TabLayout) SpellsPanel.spellsView.findViewById(R.id.game_spells_tablayout));
					setFontForContainer((TableLayout) SpellsPanel.spellsView.findViewById(R.id.game_spells_table_header));
					setFontForContainer((ScrollView) SpellsPanel.spellsView.findViewById(R.id.game_spells_table_scroller));

					/* Rebuild the spells window so the font change applies */
					if(SpellsPanel.spellsPopupWindow != null){
						SpellsPanel.spellsPopupWindow.dismiss();
						SpellsPanel.spellsPopupWindow = null;
						SpellsPanel.isViewVisible = false;
						spellsPanel.ShowPopupSpells(gameActivityRelativeLayout);
						SpellsPanel.isViewVisible = true;
					}
				}

				if(PremiumShopPanel.isViewVisible && PremiumShopPanel.premiumShopView != null){
					((TextView)PremiumShopPanel.premiumShopView.findViewById(R.id.game_premiumshop_title_text))
							.setTypeface(customAppFont);

					setFontForContainer((TabLayout) PremiumShopPanel.premiumShopView.findViewById(R.id.game_premiumshop_tablayout));
					setFontForContainer((LinearLayout) PremiumShopPanel.premiumShopView.findViewById(R.id.game_premiumshop_contentholder_linearlayout));

					/* Rebuild the premium shop window so the font change applies */
					if(PremiumShopPanel.premiumShopPopupWindow != null){
						PremiumShopPanel.premiumShopPopupWindow.dismiss();
						PremiumShopPanel.premiumShopPopupWindow = null;
						PremiumShopPanel.isViewVisible = false;
						premiumShopPanel.ShowPopupPremiumShop(gameActivityRelativeLayout);
						PremiumShopPanel.isViewVisible = true;
					}
				}

				if(MinimapPanel.isViewVisible && MinimapPanel.minimapView != null){
					((TextView)MinimapPanel.minimapView.findViewById(R.id.game_minimap_title_text))
							.setTypeface(customAppFont);

					/* Rebuild the minimap window so the font change applies */
					if(MinimapPanel.minimapPopupWindow != null){
						MinimapPanel.minimapPopupWindow.dismiss();
						MinimapPanel.minimapPopupWindow = null;
						MinimapPanel.isViewVisible = false;
						minimapPanel.ShowPopupMinimap(gameActivityRelativeLayout);
						MinimapPanel.isViewVisible = true;
					}
				}

				if(GuildPanel.isViewVisible && GuildPanel.guildView != null){
					((TextView)GuildPanel.guildView.findViewById(R.id.game_guild_title_text))
							.setTypeface(customAppFont);
					setFontForContainer((TabLayout) GuildPanel.guildView.findViewById(R.id.game_guild_tablayout));

					/* Rebuild the guild window so the font change applies */
					if(GuildPanel.guildPopupWindow != null){
						GuildPanel.guildPopupWindow.dismiss();
						GuildPanel.guildPopupWindow = null;
						GuildPanel.isViewVisible = false;
						guildPanel.ShowPopupGuild(gameActivityRelativeLayout);
						GuildPanel.isViewVisible = true;
					}
				}

				if(GMDEVControlPanel.isViewVisible && GMDEVControlPanel.gmDevControlView != null){
					((TextView)GMDEVControlPanel.gmDevControlView.findViewById(R.id.game_gmdevcontrol_title_text))
							.setTypeface(customAppFont);
					setFontForContainer((TabLayout) GMDEVControlPanel.gmDevControlView.findViewById(R.id.game_gmdevcontrol_tablayout));

					/* Rebuild the GM/dev control window so the font change applies */
					if(GMDEVControlPanel.gmDevControlPopupWindow != null){
						GMDEVControlPanel.gmDevControlPopupWindow.dismiss();
						GMDEVControlPanel.gmDevControlPopupWindow = null;
						GMDEVControlPanel.isViewVisible = false;
						gmDevControlPanel.ShowPopupGmDevControl(gameActivityRelativeLayout);
						GMDEVControlPanel.isViewVisible = true;
					}
				}

				if(BestiaryPanel.isViewVisible && BestiaryPanel.bestiaryView != null){
					((TextView)BestiaryPanel.bestiaryView.findViewById(R.id.game_bestiary_title_text))
							.setTypeface(customAppFont);
					setFontForContainer((TabLayout) BestiaryPanel.bestiaryView.findViewById(R.id.game_bestiary_tablayout));
					setFontForContainer((TableLayout) BestiaryPanel.bestiaryView.findViewById(R.id.game_bestiary_table_header));
					setFontForContainer((ScrollView) BestiaryPanel.bestiaryView.findViewById(R.id.game_bestiary_table_scroller));

					/* Rebuild the bestiary window so the font change applies */
					if(BestiaryPanel.bestiaryPopupWindow != null){
						BestiaryPanel.bestiaryPopupWindow.dismiss();
						BestiaryPanel.bestiaryPopupWindow = null;
						BestiaryPanel.isViewVisible = false;
						bestiaryPanel.ShowPopupBestiary(gameActivityRelativeLayout);
						BestiaryPanel.isViewVisible = true;
					}
				}

				if(CollectionsPanel.isViewVisible && CollectionsPanel.collectionsView != null){
					((TextView)CollectionsPanel.collectionsView.findViewById(R.id.game_collections_title_text))
							.setTypeface(customAppFont);
					setFontForContainer((TabLayout) CollectionsPanel.collectionsView.findViewById(R.id.game_collections_tablayout));
					setFontForContainer((TableLayout) CollectionsPanel.collectionsView.findViewById(R.id.game_collections_table_header));
					setFontForContainer((ScrollView) CollectionsPanel.collectionsView.findViewById(R.id.game_collections_table_scroller));

					/* Rebuild the collections window so the font change applies */
					if(CollectionsPanel.collectionsPopupWindow != null){
						CollectionsPanel.collectionsPopupWindow.dismiss();
						CollectionsPanel.collectionsPopupWindow = null;
						CollectionsPanel.isViewVisible = false;
						collectionsPanel.ShowPopupCollections(gameActivityRelativeLayout);
						CollectionsPanel.isViewVisible = true;
					}
				}

				if(HelpPanel.isViewVisible && HelpPanel.helpView != null){
					((TextView)HelpPanel.helpView.findViewById(R.id.game_help_title_text))
							.setTypeface(customAppFont);
					setFontForContainer((TabLayout) HelpPanel.helpView.findViewById(R.id.game_help_tablayout));

					/* Rebuild the help window so the font change applies */
					if(HelpPanel.helpPopupWindow != null){
						HelpPanel.helpPopupWindow.dismiss();
						HelpPanel.helpPopupWindow = null;
						HelpPanel.isViewVisible = false;
						helpPanel.ShowPopupHelp(gameActivityRelativeLayout);
						HelpPanel.isViewVisible = true;
					}
				}

				if(NewCharacterPanel.isViewVisible && NewCharacterPanel.newCharacterView != null){
					((TextView)NewCharacterPanel.newCharacterView.findViewById(R.id.game_newcharacter_title_text))
							.setTypeface(customAppFont);
					((CheckBox)NewCharacterPanel.newCharacterView.findViewById(
							R.id.game_newcharacter_do_not_display_checkBox)).setTypeface(customAppFont);

					/* Rebuild the new character window so the font change applies */
					if(NewCharacterPanel.newCharacterPopupWindow != null){
						NewCharacterPanel.newCharacterPopupWindow.dismiss();
						NewCharacterPanel.newCharacterPopupWindow = null;
						NewCharacterPanel.isViewVisible = false;
						newCharacterPanel.ShowPopupNewCharacter(gameActivityRelativeLayout);
						NewCharacterPanel.isViewVisible = true;
					}
				}

				if(AccountBankPanel.isViewVisible && AccountBankPanel.accountBankView != null){
					((TextView)AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_title_text))
							.setTypeface(customAppFont);
					setFontForContainer((TabLayout) AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_tablayout));
				}

				if(BankPanel.isViewVisible && BankPanel.bankView != null){
					((TextView)BankPanel.bankView.findViewById(R.id.game_bank_title_text))
							.setTypeface(customAppFont);
					setFontForContainer((TabLayout) BankPanel.bankView.findViewById(R.id.game_bank_tablayout));
				}

				if(PopupArmorPanel.isViewVisible && PopupArmorPanel.popupArmorView != null){
					((TextView)PopupArmorPanel.popupArmorView.findViewById(R.id.game_popup_armor_title_text))
							.setTypeface(customAppFont);
					setFontForContainer((LinearLayout) PopupArmorPanel.popupArmorView.findViewById(R.id.window_popup_armor_linearlayout_main));
				}

				if(PopupItemPanel.isViewVisible && PopupItemPanel.popupItemView != null){
					((TextView)PopupItemPanel.popupItemView.findViewById(R.id.game_popup_item_title_text))
							.setTypeface(customAppFont);
					setFontForContainer((LinearLayout) PopupItemPanel.popupItemView.findViewById(R.id.window_popup_item_linearlayout_main));
				}

				if(PopupSpellPanel.isViewVisible && PopupSpellPanel.popupSpellView != null){
					((TextView)PopupSpellPanel.popupSpellView.findViewById(R.id.game_popup_spell_title_text))
							.setTypeface(customAppFont);
					setFontForContainer((LinearLayout) PopupSpellPanel.popupSpellView.findViewById(R.id.window_popup_spell_linearlayout_main));
				}

				if(PopupQuestDetailsPanel.isViewVisible && PopupQuestDetailsPanel.popupQuestDetailsView != null){
					((TextView)PopupQuestDetailsPanel.popupQuestDetailsView.findViewById(R.id.window_popup_questdetails_title_text))
							.setTypeface(customAppFont);
					setFontForContainer((LinearLayout) PopupQuestDetailsPanel.popupQuestDetailsView.findViewById(
							R.id.window_popup_questdetails_linearlayout_main));
				}

				if(PopupMailboxDetailsPanel.isViewVisible && PopupMailboxDetailsPanel.popupMailboxDetailsView != null){
					((TextView)PopupMailboxDetailsPanel.popupMailboxDetailsView.findViewById(
									R.id.window_popup_mailboxdetails_title_text))
							.setTypeface(customAppFont);
					setFontForContainer((LinearLayout) PopupMailboxDetailsPanel.popupMailboxDetailsView.findViewById(
							R.id.window_popup_mailboxdetails_linearlayout_main));
				}

				if(PopupWeaponPanel.isViewVisible && PopupWeaponPanel.popupWeaponView != null){
					((TextView)PopupWeaponPanel.popupWeaponView.findViewById(R.id.game_popup_weapon_title_text))
							.setTypeface(customAppFont);
					setFontForContainer((LinearLayout) PopupWeaponPanel.popupWeaponView.findViewById(R.id.window_popup_weapon_linearlayout_main));
				}

				if(CraftingPanel.isViewVisible && CraftingPanel.craftingView != null){
					((TextView)CraftingPanel.craftingView.findViewById(R.id.game_crafting_title_text))
							.setTypeface(customAppFont);
					setFontForContainer((TableLayout) CraftingPanel.craftingView.findViewById(R.id.game_crafting_table_header));
					setFontForContainer((ScrollView) CraftingPanel.craftingView.findViewById(R.id.game_crafting_table_scroller));

					/* Rebuild the crafting window so the font change applies */
					if(CraftingPanel.craftingPopupWindow != null){
						CraftingPanel.craftingPopupWindow.dismiss();
						CraftingPanel.craftingPopupWindow = null;
						CraftingPanel.isViewVisible = false;
						craftingPanel.ShowPopupCrafting(gameActivityRelativeLayout);
						CraftingPanel.isViewVisible = true;
					}
				}

				if(EnchantingPanel.isViewVisible && EnchantingPanel.enchantingView != null){
					((TextView)EnchantingPanel.enchantingView.findViewById(R.id.game_enchanting_title_text))
							.setTypeface(customAppFont);
					setFontForContainer((TableLayout) EnchantingPanel.enchantingView.findViewById(R.id.game_enchanting_table_header));
					setFontForContainer((ScrollView) EnchantingPanel.enchantingView.findViewById(R.id.game_enchanting_table_scroller));

					/* Rebuild the enchanting window so the font change applies */
					if(EnchantingPanel.enchantingPopupWindow != null){
						EnchantingPanel.enchantingPopupWindow.dismiss();
						EnchantingPanel.enchantingPopupWindow = null;
						EnchantingPanel.isViewVisible = false;
						enchantingPanel.ShowPopupEnchanting(gameActivityRelativeLayout);
						EnchantingPanel.isViewVisible = true;
					}
				}

				if(ShopPanel.isViewVisible && ShopPanel.shopView != null){
					((TextView)ShopPanel.shopView.findViewById(R.id.game_shop_title_text))
							.setTypeface(customAppFont);
					setFontForContainer((TabLayout) ShopPanel.shopView.findViewById(R.id.game_shop_tablayout));
					setFontForContainer((TableLayout) ShopPanel.shopView.findViewById(R.id.game_shop_table_header));
					setFontForContainer((ScrollView) ShopPanel.shopView.findViewById(R.id.game_shop_table_scroller));

					/* Rebuild the shop window so the font change applies */
					if(ShopPanel.shopPopupWindow != null){
						ShopPanel.shopPopupWindow.dismiss();
						ShopPanel.shopPopupWindow = null;
						ShopPanel.isViewVisible = false;
						shopPanel.ShowPopupShop(gameActivityRelativeLayout);
						ShopPanel.isViewVisible = true;
					}
				}

				if(ShopTradesPanel.isViewVisible && ShopTradesPanel.shopTradesView != null){
					((TextView)ShopTradesPanel.shopTradesView.findViewById(R.id.game_shoptrades_title_text))
							.setTypeface(customAppFont);
					setFontForContainer((TableLayout) ShopTradesPanel.shopTradesView.findViewById(R.id.game_shoptrades_table_header));
					setFontForContainer((ScrollView) ShopTradesPanel.shopTradesView.findViewById(R.id.game_shoptrades_table_scroller));

					/* Rebuild the shop trades window so the font change applies */
					if(ShopTradesPanel.shopTradesPopupWindow != null){
						ShopTradesPanel.shopTradesPopupWindow.dismiss();
						ShopTradesPanel.shopTradesPopupWindow = null;
						ShopTradesPanel.isViewVisible = false;
						shopTradesPanel.ShowPopupShopTrades(gameActivityRelativeLayout);
						ShopTradesPanel.isViewVisible = true;
					}
				}

				if(DialogPanel.isViewVisible && DialogPanel.dialogView != null){
					((TextView)DialogPanel.dialogView.findViewById(R.id.game_dialog_title_text))
							.setTypeface(customAppFont);

					/* Rebuild the dialog window so the font change applies */
					if(DialogPanel.dialogPopupWindow != null){
						DialogPanel.dialogPopupWindow.dismiss();
						DialogPanel.dialogPopupWindow = null;
						DialogPanel.isViewVisible = false;
						dialogPanel.ShowPopupDialog(gameActivityRelativeLayout);
						DialogPanel.isViewVisible = true;
					}
				}

				if(ReadPanel.isViewVisible && ReadPanel.readView != null){
					((TextView)ReadPanel.readView.findViewById(R.id.game_read_title_text))
							.setTypeface(customAppFont);
					((TextView)ReadPanel.readView.findViewById(R.id.game_read_content_textview))
							.setTypeface(customAppFont);
				}

				if(TradePanel.isViewVisible && TradePanel.tradeView != null){
					((TextView)TradePanel.tradeView.findViewById(R.id.game_trade_title_text))
							.setTypeface(customAppFont);
					((TextView)TradePanel.tradeView.findViewById(R.id.game_trade_tradingwith_text))
							.setTypeface(customAppFont);

					setFontForContainer((LinearLayout) TradePanel.tradeView.findViewById(R.id.game_trade_main_linearlayout));
				}

				/*
				 * This handles favorite icons.
				 */
				ImageView gameui_wiki_button = gameui.findViewById(R.id.gameui_wiki_button);
				// Favorite preferences decide which shortcut icons show. Backpack, character and
				// help default to visible and all others to hidden. GONE removes an icon from
				// layout rather than leaving a gap.
				if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_wiki_favorite_key), false)) {
					gameui_wiki_button.setVisibility(View.VISIBLE);
				} else {
					gameui_wiki_button.setVisibility(View.GONE);
				}

				ImageView gameui_backpack_button = gameui.findViewById(R.id.gameui_backpack_button);
				if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_backpack_favorite_key), true)) {
					gameui_backpack_button.setVisibility(View.VISIBLE);
				} else {
					gameui_backpack_button.setVisibility(View.GONE);
				}

				ImageView gameui_character_button = gameui.findViewById(R.id.gameui_character_button);
				if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_character_favorite_key), true)) {
					gameui_character_button.setVisibility(View.VISIBLE);
				} else {
					gameui_character_button.setVisibility(View.GONE);
				}

				ImageView gameui_skills_button = gameui.findViewById(R.id.gameui_skills_button);
				if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_skills_favorite_key), false)) {
					gameui_skills_button.setVisibility(View.VISIBLE);
				} else {
					gameui_skills_button.setVisibility(View.GONE);
				}

				ImageView gameui_quests_button = gameui.findViewById(R.id.gameui_quests_button);
				if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_quests_favorite_key), false)) {
					gameui_quests_button.setVisibility(View.VISIBLE);
				} else {
					gameui_quests_button.setVisibility(View.GONE);
				}

				ImageView gameui_friends_button = gameui.findViewById(R.id.gameui_friends_button);
				if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_friends_favorite_key), false)) {
					gameui_friends_button.setVisibility(View.VISIBLE);
				} else {
					gameui_friends_button.setVisibility(View.GONE);
				}

				ImageView gameui_actions_button = gameui.findViewById(R.id.gameui_actions_button);
				if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_actions_favorite_key), false)) {
					gameui_actions_button.setVisibility(View.VISIBLE);
				} else {
					gameui_actions_button.setVisibility(View.GONE);
				}

				ImageView gameui_spells_button = gameui.findViewById(R.id.gameui_spells_button);
				if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_spells_favorite_key), false)) {
					gameui_spells_button.setVisibility(View.VISIBLE);
				} else {
					gameui_spells_button.setVisibility(View.GONE);
				}

				ImageView gameui_premiumshop_button = gameui.findViewById(R.id.gameui_premiumshop_button);
				if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_premiumshop_favorite_key), false)) {
					gameui_premiumshop_button.setVisibility(View.VISIBLE);
				} else {
					gameui_premiumshop_button.setVisibility(View.GONE);
				}

				ImageView gameui_minimap_button = gameui.findViewById(R.id.gameui_minimap_button);
				if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_minimap_favorite_key), false)) {
					gameui_minimap_button.setVisibility(View.VISIBLE);
				} else {
					gameui_minimap_button.setVisibility(View.GONE);
				}

				ImageView gameui_guild_button = gameui.findViewById(R.id.gameui_guild_button);
				if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_guild_favorite_key), false)) {
					gameui_guild_button.setVisibility(View.VISIBLE);
				} else {
					gameui_guild_button.setVisibility(View.GONE);
				}

				ImageView gameui_gmdevcontrol_button = gameui.findViewById(R.id.gameui_gmdevcontrol_button);
				if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_gmdevcontrol_favorite_key), false)) {
					gameui_gmdevcontrol_button.setVisibility(View.VISIBLE);
				} else {
					gameui_gmdevcontrol_button.setVisibility(View.GONE);
				}

				ImageView gameui_bestiary_button = gameui.findViewById(R.id.gameui_bestiary_button);
				if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_bestiary_favorite_key), false)) {
					gameui_bestiary_button.setVisibility(View.VISIBLE);
				} else {
					gameui_bestiary_button.setVisibility(View.GONE);
				}

				ImageView gameui_collections_button = gameui.findViewById(R.id.gameui_collections_button);
				if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_collections_favorite_key), false)) {
					gameui_collections_button.setVisibility(View.VISIBLE);
				} else {
					gameui_collections_button.setVisibility(View.GONE);
				}

				ImageView gameui_help_button = gameui.findViewById(R.id.gameui_help_button);
				if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_help_favorite_key), true)) {
					gameui_help_button.setVisibility(View.VISIBLE);
				} else {
					gameui_help_button.setVisibility(View.GONE);
				}

				ImageView gameui_gameoptions_button = gameui.findViewById(R.id.gameui_gameoptions_button);
				if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_gameoptions_favorite_key), false)) {
					gameui_gameoptions_button.setVisibility(View.VISIBLE);
				} else {
					gameui_gameoptions_button.setVisibility(View.GONE);
				}

				ImageView gameui_exit_button = gameui.findViewById(R.id.gameui_exit_button);
				if(MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_userinterface_exit_favorite_key), false)) {
					gameui_exit_button.setVisibility(View.VISIBLE);
				} else {
					gameui_exit_button.setVisibility(View.GONE);
				}
			}
		});

		/*
		 * Shows a random tip in chat every two minutes, starting 20 seconds after resume.
		 */
		new Timer().schedule(new TimerTask() {
			// TimerTask.run executes on the Timer's own background thread, not the UI thread. A
			// new Timer is created on every resume.
			@Override
			public void run() {
				/*
				 * Check a preference before showing a tip
				 */
				if(IsShowingTipMessages()) {
					/*
					 * Displays a random tip to the chat
					 */
					int tipRand = 1 + rand.nextInt(39);
					// tipRand is 1 plus a value from 0 to 38, so it runs from 1 to 39 and names
					// the resources tips_1 through tips_39. Every one of those string names must
					// exist, and adding a tip means raising the 39.
					commandReceiver.addToChatList("server", 0,
							MyCommandReceiver.GetStringById(R.string.tips) + " "
									+ MyCommandReceiver.GetStringByName("tips_" + tipRand));
				}
			}
		}, 20000, 120000);
		LoggerWrite("i", "GameActivity", "END GAME:ONRESUME");
	}

}
