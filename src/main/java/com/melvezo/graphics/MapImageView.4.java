package com.melvezo.graphics;

import android.os.Handler;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import com.melvezo.helpers.MouseEventHolder;
import com.melvezo.helpers.SendToServerAsyncTask;
import com.melvezo.melvezo.GameActivity;
import com.melvezo.melvezo.MyCommandReceiver;
import com.melvezo.melvezo.R;
import com.melvezo.windows.AccountBankPanel;
import com.melvezo.windows.BackpackPanel;
import com.melvezo.windows.BankPanel;
import com.melvezo.windows.CharacterPanel;
import com.melvezo.windows.CraftingPanel;
import com.melvezo.windows.DragPanel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Map view that turns touches into tile coordinates and then into server requests: taps,
 * tradeskill or spell cursor use, attack targeting, and dragging ground items to panels or other
 * tiles. Positions are measured against GameActivity.mapImageView, not this, so the numbers agree
 * only when this view is that one.
 */
public class MapImageView extends AppCompatImageView {


	/**
	 * Tile geometry shared by the touch-to-tile conversion and the drag placement. dpTileSize
	 * divides integer offsets, so it must be nonzero before the first touch or an
	 * ArithmeticException is thrown.
	 */
	public static int centerTileX;
	public static int centerTileY;
	public static int dpTileSize;
	public static int outsideGameHeightTotalHalved;
	public static int outsideGameWidthTotalHalved;

	/**
	 * Mob, NPC, tradeskill and planting tables are keyed by the global tile as "x,y" text. Loot
	 * and corpse keys add "-" and an id, as in "x,y-id". Player keys are names, and the player's
	 * "x,y" is the first "|" field of the value. ConcurrentHashMap iterators do not throw when
	 * entries change during the loops below.
	 */
	public static final ConcurrentHashMap<String, String> playersHashTable = new ConcurrentHashMap<String, String>();
	public static final ConcurrentHashMap<String, String> mobHashTable = new ConcurrentHashMap<String, String>();
	public static final ConcurrentHashMap<String, String> npcHashTable = new ConcurrentHashMap<String, String>();
	public static final ConcurrentHashMap<String, String> lootHashTable = new ConcurrentHashMap<String, String>();
	public static final ConcurrentHashMap<String, String> tradeskillHashTable = new ConcurrentHashMap<String, String>();
	public static final ConcurrentHashMap<String, String> corpseHashTable = new ConcurrentHashMap<String, String>();
	public static final ConcurrentHashMap<String, String> plantingHashTable = new ConcurrentHashMap<String, String>();

	//dragging stuff
	public static boolean draggingItem = false;
	/**
	 * Drag state kept between events; -1 and the empty string mean unset.
	 */
	public static int startX = -1;
	public static int startY = -1;
	public static int globalStartX = -1;
	public static int globalStartY = -1;
	public static int currentX = -1;
	public static int currentY = -1;
	public static int rawStartX = -1;
	public static int rawStartY = -1;
	public static int rawCurrentX = -1;
	public static int rawCurrentY = -1;
	public static String dragItemEntityId = "";
	public static int dragItemXCoord = -1;
	public static int dragItemYCoord = -1;
	public static String dragItemId = "";
	public static int dragItemAmt = -1;
	public static String dragItemName = "";
	public static String draggingItemFilename = "";
	/**
	 * Destination slot of the current drop, -1 when none was hit; reset after every drop.
	 */
	public static int endBackpackSlot = -1;
	public static int endAccountBankSlot = -1;
	public static int startBankSlot = -1;
	public static int endBankSlot = -1;
	public static int endCharacterSlot = -1;
	

	/**
	 * Searched by exact pixel position to find the view drawn for a ground drop.
	 */
	public static final ArrayList<ImageView> tmpImageViewPool = new ArrayList<ImageView>();

	/**
	 * True from touch down until a drag starts or a tap has been handled.
	 */
	private boolean isShortPress;
	private ImageView mImageViewClicked;
	private final Handler handler;
	/**
	 * Set for a drag that began on a tile with no drop, which turns later moves into target
	 * selection rather than an item drag.
	 */
	private boolean isTargetDrag;
	
	/**
	 * Scratch values kept in fields and reused across events, so whatever one event leaves behind
	 * is still there in the next.
	 */
	int pointerIndex_onTouchEvent;
	long downTime_onTouchEvent;
	int pointerId_onTouchEvent;
	MouseEventHolder point_onTouchEvent;
	/**
	 * The location arrays are filled by getLocationOnScreen and getLocationInWindow, which write
	 * two elements, so each must be an int array of length two or more.
	 */
	int[] topLeftLocationOfMapImageView_onTouchEvent;
	int xLocationOfMapImageView_onTouchEvent;
	int yLocationOfMapImageView_onTouchEvent;
	int localTileX_onTouchEvent;
	int localTileY_onTouchEvent;
	String globalCoords_onTouchEvent;
	String[] globalCoordsSplit_onTouchEvent;
	int globalX_onTouchEvent;
	int globalY_onTouchEvent;
	boolean mobPresent_onTouchEvent;
	boolean npcPresent_onTouchEvent;
	boolean playerPresent_onTouchEvent;
	/**
	 * Cleared at the start of each press, so it must exist before the first touch.
	 */
	HashMap<String, String> dropsToDrag_onTouchEvent;
	String tmpNameKey_onTouchEvent;
	String[] values_onTouchEvent;
	String tempCoords_onTouchEvent;
	String key_onTouchEvent;
	String[] splitKey_onTouchEvent;
	String[] keyWithPK_onTouchEvent;
	String tmpCoords_onTouchEvent;
	String[] coordsSplit_onTouchEvent;
	int tempX_onTouchEvent;
	int tempY_onTouchEvent;
	int tmpEntityId_onTouchEvent;
	String tmpId_onTouchEvent;
	int tmploot_amt_onTouchEvent;
	String tmploot_name_onTouchEvent;
	String tmploot_filename_onTouchEvent;
	int localX_onTouchEvent;
	int localY_onTouchEvent;
	String[] tempValues_onTouchEvent;
	String tmpType_onTouchEvent;
	int tmpResourcesLeft_onTouchEvent;
	String value_onTouchEvent;
	String[] tempCharacterInfo_onTouchEvent;
	String tempName_onTouchEvent;
	String[] tempCoordsSplit_onTouchEvent;
	int spellId_onTouchEvent;
	ImageView gameui_pointer_button_onTouchEvent;
	boolean somethingToPickup_onTouchEvent;
	boolean pref_gameplay_prevent_npc_targeting_key_onTouchEvent;
	boolean pref_gameplay_prevent_player_targeting_key_onTouchEvent;
	String tempNameKey_onTouchEvent;
	boolean corpsePresent_onTouchEvent;
	int xOnGamePanel_onTouchEvent;
	int yOnGamePanel_onTouchEvent;
	int size_onTouchEvent;
	int i_onTouchEvent;
	int[] topLeftLocationOfMapImageViewOnScreen_onTouchEvent;
	int xLocationOfMapImageViewOnScreen_onTouchEvent;
	int yLocationOfMapImageViewOnScreen_onTouchEvent;
	int[] topLeftLocationOfMapImageViewInWindow_onTouchEvent;
	int xLocationOfMapImageViewInWindow_onTouchEvent;
	int yLocationOfMapImageViewInWindow_onTouchEvent;
	int xCutoutWidth_onTouchEvent;
	int yCutoutWidth_onTouchEvent;
	
	/**
	 * Handles the whole gesture: down records the start tile and any draggable drop, move starts
	 * or updates a drag or retargets, and up runs a tap or a drop.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		pointerIndex_onTouchEvent = event.getActionIndex();
		downTime_onTouchEvent = event.getDownTime();
		pointerId_onTouchEvent = event.getPointerId(pointerIndex_onTouchEvent);
		// Masking strips the pointer index bits, so a second finger arrives as ACTION_POINTER_DOWN
		// and is handled like the first.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN :
			case MotionEvent.ACTION_POINTER_DOWN:
				point_onTouchEvent = new MouseEventHolder();
				point_onTouchEvent.x = event.getX(pointerIndex_onTouchEvent);
				point_onTouchEvent.y = event.getY(pointerIndex_onTouchEvent);
				point_onTouchEvent.downTime = downTime_onTouchEvent;
				point_onTouchEvent.objectClicked = "non-button";
				mActivePointers.put(pointerId_onTouchEvent, point_onTouchEvent);
				isShortPress = true;
				// The long press fires after 400 ms unless it is removed on release or when a drag
				// starts.
				handler.postDelayed(mLongPressed, 400);
				// Cleared on every press. It only gets a filename below when the tile holds a
				// drop, and that decides between an item drag and a target drag on the first move.
				draggingItemFilename = "";
				//long press code above

				startX = (int)event.getX();
				startY = (int)event.getY();
				currentX = (int)event.getX();
				currentY = (int)event.getY();
				rawStartX = (int)event.getRawX();
				rawStartY = (int)event.getRawY();
				rawCurrentX = (int)event.getRawX();
				rawCurrentY = (int)event.getRawY();

				GameActivity.mapImageView.getLocationOnScreen(topLeftLocationOfMapImageView_onTouchEvent);
				xLocationOfMapImageView_onTouchEvent = topLeftLocationOfMapImageView_onTouchEvent[0];
				yLocationOfMapImageView_onTouchEvent = topLeftLocationOfMapImageView_onTouchEvent[1];

				// The pixel offset into the map area is divided by the tile size. This is integer
				// division, so Math.floor already receives a whole number. For example, raw x 500,
				// view left 20, half margin 0 and tile size 48 give (500 - 20 - 0) / 48 = 10.
				localTileX_onTouchEvent = (int)Math.floor((rawCurrentX - xLocationOfMapImageView_onTouchEvent - outsideGameWidthTotalHalved) / dpTileSize);
				localTileY_onTouchEvent = (int)Math.floor((rawCurrentY - yLocationOfMapImageView_onTouchEvent - outsideGameHeightTotalHalved) / dpTileSize);

				// The result is split on "," and both parts are parsed as ints below, so it must
				// come back as "x,y".
				globalCoords_onTouchEvent = GameActivity.localToGlobalCoords(localTileX_onTouchEvent + "," + localTileY_onTouchEvent);


				globalCoordsSplit_onTouchEvent = globalCoords_onTouchEvent.split(",");
				globalX_onTouchEvent = Integer.parseInt(globalCoordsSplit_onTouchEvent[0]);
				globalY_onTouchEvent = Integer.parseInt(globalCoordsSplit_onTouchEvent[1]);

				// Source tile of any drag that starts from this press. Every drop message names
				// this tile, not the release tile.
				globalStartX = globalX_onTouchEvent;
				globalStartY = globalY_onTouchEvent;

				mobPresent_onTouchEvent = false;
				npcPresent_onTouchEvent = false;
				playerPresent_onTouchEvent = false;
				// Emptied per press, so drops found on an earlier press never carry over.
				dropsToDrag_onTouchEvent.clear();

				if(mobHashTable.containsKey(globalCoords_onTouchEvent)) {
					mobPresent_onTouchEvent = true;
				}
				if(npcHashTable.containsKey(globalCoords_onTouchEvent)) {
					npcPresent_onTouchEvent = true;
				}
				for (Map.Entry<String, String> entry : playersHashTable.entrySet()) {
					tmpNameKey_onTouchEvent = entry.getKey();
					// Player keys that contain "," or "-" are skipped.
					if (!tmpNameKey_onTouchEvent.contains(",") && !tmpNameKey_onTouchEvent.contains("-")) {
						values_onTouchEvent = entry.getValue().split("\\|");
						tempCoords_onTouchEvent = values_onTouchEvent[0];
						if (globalCoords_onTouchEvent.equals(tempCoords_onTouchEvent)) {
							//targeting a player
							playerPresent_onTouchEvent = true;
						}
					}
				}
				for (Iterator<Map.Entry<String, String>> it = lootHashTable.entrySet().iterator(); it.hasNext(); ) {
					Map.Entry<String, String> entry = it.next();
					key_onTouchEvent = entry.getKey();
					//dragging stuff
					if (key_onTouchEvent.contains("-")) {
						splitKey_onTouchEvent = key_onTouchEvent.split("-");
						// Only the text before the first "-" is compared, and it must match the
						// tile exactly.
						if (splitKey_onTouchEvent[0].equals(globalCoords_onTouchEvent)) {
							dropsToDrag_onTouchEvent.put(key_onTouchEvent, entry.getValue());
							//key=coords-entityid
						}
					}
				}

				// Drops can be dragged only when no mob, NPC or player shares the tile.
				if(!mobPresent_onTouchEvent && !npcPresent_onTouchEvent && !playerPresent_onTouchEvent && !dropsToDrag_onTouchEvent.isEmpty()) {
					// With several drops on one tile, each entry overwrites the drag fields in
					// turn. The item dragged is whichever entry the HashMap iterates last, and
					// that order is not defined.
					for (Map.Entry<String, String> entry : dropsToDrag_onTouchEvent.entrySet()) {
						keyWithPK_onTouchEvent = entry.getKey().split("-");
						tmpCoords_onTouchEvent = keyWithPK_onTouchEvent[0];
						coordsSplit_onTouchEvent = tmpCoords_onTouchEvent.split(",");
						tempX_onTouchEvent = Integer.parseInt(coordsSplit_onTouchEvent[0]);
						tempY_onTouchEvent = Integer.parseInt(coordsSplit_onTouchEvent[1]);
						// Overwritten whenever the id part has no "I". When it has one, the raw id
						// text is used below instead, so this value never reaches
						// dragItemEntityId.
						tmpEntityId_onTouchEvent = 2147483646;
						if(!keyWithPK_onTouchEvent[1].contains("I")) {
							tmpEntityId_onTouchEvent = Integer.parseInt(keyWithPK_onTouchEvent[1]);
						}
						// Loot values are "id|amount|name|filename", and the amount must parse as
						// an int.
						values_onTouchEvent = entry.getValue().split("\\|");
						tmpId_onTouchEvent = values_onTouchEvent[0];
						tmploot_amt_onTouchEvent = Integer.parseInt(values_onTouchEvent[1]);
						tmploot_name_onTouchEvent = values_onTouchEvent[2];
						tmploot_filename_onTouchEvent = values_onTouchEvent[3];


						dragItemXCoord = tempX_onTouchEvent;
						dragItemYCoord = tempY_onTouchEvent;
						if(keyWithPK_onTouchEvent[1].contains("I")) {
							dragItemEntityId = keyWithPK_onTouchEvent[1];
						} else {
							dragItemEntityId = String.valueOf(tmpEntityId_onTouchEvent);
						}
						dragItemId = tmpId_onTouchEvent;
						dragItemAmt = tmploot_amt_onTouchEvent;
						dragItemName = tmploot_name_onTouchEvent;
						draggingItemFilename = tmploot_filename_onTouchEvent;
					}
				}

				if(!GameActivity.tradeSkillCursorOn && !mobPresent_onTouchEvent && !npcPresent_onTouchEvent && !playerPresent_onTouchEvent && !dropsToDrag_onTouchEvent.isEmpty()) {
					// Screen position of the drop's tile, measured from the player's centred tile.
					// For example, centre 240, drop x 12, player x 10 and tile size 48 give 240 +
					// 2 * 48 = 336. shortValue keeps only the low 16 bits of the player
					// coordinate.
					localX_onTouchEvent = centerTileX + (dragItemXCoord - GameActivity.characterX.shortValue()) * dpTileSize;
					localY_onTouchEvent = centerTileY + (dragItemYCoord - GameActivity.characterY.shortValue()) * dpTileSize;
					//targeting some sort of item on ground
					for(ImageView imageView : tmpImageViewPool) {
						// Matches only a pooled view placed at exactly this position. With no
						// match, mImageViewClicked keeps whatever it held before.
						if(imageView.getX() == localX_onTouchEvent && imageView.getY() == localY_onTouchEvent) {
							mImageViewClicked = imageView;
						}
					}
				}

				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL :

				// Cancels the pending long press, so a release within 400 ms never triggers it.
				handler.removeCallbacks(mLongPressed);

				// Expects the entry stored for this pointer id at touch down.
				point_onTouchEvent = mActivePointers.get(pointerId_onTouchEvent);

				String tmpObjClicked = point_onTouchEvent.objectClicked;

				switch (tmpObjClicked) {
					case "non-button":
						break;
					default:
						break;
				}

				mActivePointers.remove(pointerId_onTouchEvent);

				currentX = (int)event.getX();
				currentY = (int)event.getY();
				rawCurrentX = (int)event.getRawX();
				rawCurrentY = (int)event.getRawY();

				GameActivity.mapImageView.getLocationOnScreen(topLeftLocationOfMapImageView_onTouchEvent);
				xLocationOfMapImageView_onTouchEvent = topLeftLocationOfMapImageView_onTouchEvent[0];
				yLocationOfMapImageView_onTouchEvent = topLeftLocationOfMapImageView_onTouchEvent[1];
				// Recomputed at the release position, so a tap acts on the tile under the finger
				// when it lifts, which may differ from the tile at touch down.
				localTileX_onTouchEvent = (int) Math.floor((rawCurrentX - xLocationOfMapImageView_onTouchEvent - outsideGameWidthTotalHalved) / dpTileSize);
				localTileY_onTouchEvent = (int) Math.floor((rawCurrentY - yLocationOfMapImageView_onTouchEvent - outsideGameHeightTotalHalved) / dpTileSize);
				globalCoords_onTouchEvent = GameActivity.localToGlobalCoords(localTileX_onTouchEvent + "," + localTileY_onTouchEvent);
				globalCoordsSplit_onTouchEvent = globalCoords_onTouchEvent.split(",");
				globalX_onTouchEvent = Integer.parseInt(globalCoordsSplit_onTouchEvent[0]);
				globalY_onTouchEvent = Integer.parseInt(globalCoordsSplit_onTouchEvent[1]);

				// Still a short press only if the finger never moved more than 10 pixels and no
				// drag began.
				if (isShortPress) {

					if(GameActivity.tradeSkillCursorOn) {

						if(GameActivity.tradeSkillCursorType.equals("Alchemy")) {
							if(GameActivity.isNextToPlayer(globalX_onTouchEvent, globalY_onTouchEvent)) {
								// A tile with no tradeskill entry does nothing and shows no
								// message. The cursor is still switched off further down.
								if(tradeskillHashTable.containsKey(globalCoords_onTouchEvent)) {

									// Tradeskill values are "|"-separated, and field 3 holds the
									// type the cursor must match.
									tempValues_onTouchEvent = tradeskillHashTable.get(globalCoords_onTouchEvent).split("\\|");
									tmpType_onTouchEvent = tempValues_onTouchEvent[3];
									if(tmpType_onTouchEvent.equals("Alchemy")) {
										if(GameActivity.isBackpackSlotAvailible()) {
											new SendToServerAsyncTask().execute("useTradeskillItem|Alchemy|" + globalCoords_onTouchEvent);
										} else {
											GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.myclient_backpackfull_text));
										}
									} else {
										GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.tradeskills_invalid_action) + " " + MyCommandReceiver.GetStringByName("skills_" + GameActivity.tradeSkillCursorType.toLowerCase()) + ".");
									}
								}
							} else {
								GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.tradeskills_too_far_away));
							}
						} else
						if(GameActivity.tradeSkillCursorType.equals("Blacksmithing")) {
							if(GameActivity.isNextToPlayer(globalX_onTouchEvent, globalY_onTouchEvent)) {
								if(tradeskillHashTable.containsKey(globalCoords_onTouchEvent)) {

									tempValues_onTouchEvent = tradeskillHashTable.get(globalCoords_onTouchEvent).split("\\|");
									tmpType_onTouchEvent = tempValues_onTouchEvent[3];
									if(tmpType_onTouchEvent.equals("Blacksmithing")) {
										if(GameActivity.isBackpackSlotAvailible()) {
											new SendToServerAsyncTask().execute("useTradeskillItem|Blacksmithing|" + globalCoords_onTouchEvent);
										} else {
											GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.myclient_backpackfull_text));
										}
									} else {
										GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.tradeskills_invalid_action) + " " + MyCommandReceiver.GetStringByName("skills_" + GameActivity.tradeSkillCursorType.toLowerCase()) + ".");
									}
								}
							} else {
								GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.tradeskills_too_far_away));
							}
						} else
						if(GameActivity.tradeSkillCursorType.equals("Cooking")) {
							if(GameActivity.isNextToPlayer(globalX_onTouchEvent, globalY_onTouchEvent)) {
								if(tradeskillHashTable.containsKey(globalCoords_onTouchEvent)) {

									tempValues_onTouchEvent = tradeskillHashTable.get(globalCoords_onTouchEvent).split("\\|");
									tmpType_onTouchEvent = tempValues_onTouchEvent[3];
									if(tmpType_onTouchEvent.equals("Cooking")) {
										if(GameActivity.isBackpackSlotAvailible()) {
											new SendToServerAsyncTask().execute("useTradeskillItem|Cooking|" + globalCoords_onTouchEvent);
										} else {
											GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.myclient_backpackfull_text));
										}
									} else {
										GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.tradeskills_invalid_action) + " " + MyCommandReceiver.GetStringByName("skills_" + GameActivity.tradeSkillCursorType.toLowerCase()) + ".");
									}
								}
							} else {
								GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.tradeskills_too_far_away));
							}
						} else
						if(GameActivity.tradeSkillCursorType.equals("Carpentry")) {
							if(GameActivity.isNextToPlayer(globalX_onTouchEvent, globalY_onTouchEvent)) {
								if(tradeskillHashTable.containsKey(globalCoords_onTouchEvent)) {

									tempValues_onTouchEvent = tradeskillHashTable.get(globalCoords_onTouchEvent).split("\\|");
									tmpType_onTouchEvent = tempValues_onTouchEvent[3];
									if(tmpType_onTouchEvent.equals("Carpentry")) {
										if(GameActivity.isBackpackSlotAvailible()) {
											new SendToServerAsyncTask().execute("useTradeskillItem|Carpentry|" + globalCoords_onTouchEvent);
										} else {
											GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.myclient_backpackfull_text));
										}
									} else {
										GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.tradeskills_invalid_action) + " " + MyCommandReceiver.GetStringByName("skills_" + GameActivity.tradeSkillCursorType.toLowerCase()) + ".");
									}
								}
							} else {
								GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.tradeskills_too_far_away));
							}
						} else
						if(GameActivity.tradeSkillCursorType.equals("Fishing")) {
							if(GameActivity.isNextToPlayer(globalX_onTouchEvent, globalY_onTouchEvent)) {
								if(tradeskillHashTable.containsKey(globalCoords_onTouchEvent)) {

									tempValues_onTouchEvent = tradeskillHashTable.get(globalCoords_onTouchEvent).split("\\|");
									tmpType_onTouchEvent = tempValues_onTouchEvent[3];
									// Parsed before the type check, so any tradeskill entry on
									// this tile needs a numeric fifth field here, even one of
									// another type.
									tmpResourcesLeft_onTouchEvent = Integer.parseInt(tempValues_onTouchEvent[4]);
									if(tmpType_onTouchEvent.equals("Fishing")) {
										if(tmpResourcesLeft_onTouchEvent > 0) {
											if(GameActivity.isBackpackSlotAvailible()) {
												new SendToServerAsyncTask().execute("useTradeskillItem|Fishing|" + globalCoords_onTouchEvent);
												// Only the gather types Fishing, Foraging,
												// Lumberjacking and Mining also store the command in
												// CraftingPanel.autoGatherSendToServerCall. Planting
												// and the crafting types do not.
												CraftingPanel.autoGatherSendToServerCall = "useTradeskillItem|Fishing|" + globalCoords_onTouchEvent;
											} else {
												GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.myclient_backpackfull_text));
											}
										} else {
											GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.tradeskills_no_resources_text));
										}
									} else {
										GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.tradeskills_invalid_action) + " " + MyCommandReceiver.GetStringByName("skills_" + GameActivity.tradeSkillCursorType.toLowerCase()) + ".");
									}
								}
							} else {
								GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.tradeskills_too_far_away));
							}
						} else
						if(GameActivity.tradeSkillCursorType.equals("Foraging")) {
							if(GameActivity.isNextToPlayer(globalX_onTouchEvent, globalY_onTouchEvent)) {
								if(tradeskillHashTable.containsKey(globalCoords_onTouchEvent)) {

									tempValues_onTouchEvent = tradeskillHashTable.get(globalCoords_onTouchEvent).split("\\|");
									tmpType_onTouchEvent = tempValues_onTouchEvent[3];
									tmpResourcesLeft_onTouchEvent = Integer.parseInt(tempValues_onTouchEvent[4]);
									if(tmpType_onTouchEvent.equals("Foraging")) {
										if(tmpResourcesLeft_onTouchEvent > 0) {
											if(GameActivity.isBackpackSlotAvailible()) {
												new SendToServerAsyncTask().execute("useTradeskillItem|Foraging|" + globalCoords_onTouchEvent);
												CraftingPanel.autoGatherSendToServerCall = "useTradeskillItem|Foraging|" + globalCoords_onTouchEvent;
											} else {
												GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.myclient_backpackfull_text));
											}
										} else {
											GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.tradeskills_no_resources_text));
										}
									} else {
										GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.tradeskills_invalid_action) + " " + MyCommandReceiver.GetStringByName("skills_" + GameActivity.tradeSkillCursorType.toLowerCase()) + ".");
									}
								}
							} else {
								GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.tradeskills_too_far_away));
							}
						} else
						if(GameActivity.tradeSkillCursorType.equals("Harvesting")) {
							if(GameActivity.isNextToPlayer(globalX_onTouchEvent, globalY_onTouchEvent)) {
								// Harvesting looks in plantingHashTable instead and has no type or
								// resources check.
								if(plantingHashTable.containsKey(globalCoords_onTouchEvent)) {

									if(GameActivity.isBackpackSlotAvailible()) {
										new SendToServerAsyncTask().execute("useTradeskillItem|Harvesting|" + globalCoords_onTouchEvent);
									} else {
										GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.myclient_backpackfull_text));
									}
								}
							} else {
								GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.tradeskills_too_far_away));
							}
						} else
						if(GameActivity.tradeSkillCursorType.equals("Healing")) {
							// The own tile is matched as text, so the tapped coordinates must be
							// formatted exactly like characterX + "," + characterY.
							if(globalCoords_onTouchEvent.equals(GameActivity.characterX + "," + GameActivity.characterY)) {
								//targeted player is self
								new SendToServerAsyncTask().execute("useTradeskillItem|Healing|" + GameActivity.characterName);
							} else {
								//targeted player is not self
								if(!playersHashTable.isEmpty()) {
									// The loop does not stop at a match, so every player entry on
									// the tapped tile gets its own heal request or too-far
									// message.
									for (Map.Entry<String, String> entry : playersHashTable.entrySet()) {
										key_onTouchEvent = entry.getKey();
										value_onTouchEvent = entry.getValue();
										tempCharacterInfo_onTouchEvent = value_onTouchEvent.split("\\|");
										tempName_onTouchEvent = key_onTouchEvent;
										tempCoords_onTouchEvent = tempCharacterInfo_onTouchEvent[0];
										if(globalCoords_onTouchEvent.equals(tempCoords_onTouchEvent)) {
											tempCoordsSplit_onTouchEvent = tempCoords_onTouchEvent.split(",");
											// Within one tile on both axes, diagonals included. A
											// difference of 2 is already too far.
											if (Math.abs(GameActivity.characterX.shortValue() - Integer.parseInt(tempCoordsSplit_onTouchEvent[0])) < 2 && Math.abs(GameActivity.characterY.shortValue() - Integer.parseInt(tempCoordsSplit_onTouchEvent[1])) < 2) {
												//heal targeted player
												new SendToServerAsyncTask().execute("useTradeskillItem|Healing|" + tempName_onTouchEvent);
											} else {
												GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.tradeskills_too_far_away));
											}
										}
									}
								}
							}
						} else
						if(GameActivity.tradeSkillCursorType.equals("Lumberjacking")) {
							if(GameActivity.isNextToPlayer(globalX_onTouchEvent, globalY_onTouchEvent)) {
								if(tradeskillHashTable.containsKey(globalCoords_onTouchEvent)) {

									tempValues_onTouchEvent = tradeskillHashTable.get(globalCoords_onTouchEvent).split("\\|");
									tmpType_onTouchEvent = tempValues_onTouchEvent[3];
									tmpResourcesLeft_onTouchEvent = Integer.parseInt(tempValues_onTouchEvent[4]);
									if(tmpType_onTouchEvent.equals("Lumberjacking")) {
										if(tmpResourcesLeft_onTouchEvent > 0) {
											if(GameActivity.isBackpackSlotAvailible()) {
												new SendToServerAsyncTask().execute("useTradeskillItem|Lumberjacking|" + globalCoords_onTouchEvent);
												CraftingPanel.autoGatherSendToServerCall = "useTradeskillItem|Lumberjacking|" + globalCoords_onTouchEvent;
											} else {
												GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.myclient_backpackfull_text));
											}
										} else {
											GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.tradeskills_no_resources_text));
										}
									} else {
										GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.tradeskills_invalid_action) + " " + MyCommandReceiver.GetStringByName("skills_" + GameActivity.tradeSkillCursorType.toLowerCase()) + ".");
									}
								}
							} else {
								GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.tradeskills_too_far_away));
							}
						} else
						if(GameActivity.tradeSkillCursorType.equals("Milling")) {
							if(GameActivity.isNextToPlayer(globalX_onTouchEvent, globalY_onTouchEvent)) {
								if(tradeskillHashTable.containsKey(globalCoords_onTouchEvent)) {

									tempValues_onTouchEvent = tradeskillHashTable.get(globalCoords_onTouchEvent).split("\\|");
									tmpType_onTouchEvent = tempValues_onTouchEvent[3];
									if(tmpType_onTouchEvent.equals("Milling")) {
										if(GameActivity.isBackpackSlotAvailible()) {
											new SendToServerAsyncTask().execute("useTradeskillItem|Milling|" + globalCoords_onTouchEvent);
										} else {
											GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.myclient_backpackfull_text));
										}
									} else {
										GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.tradeskills_invalid_action) + " " + MyCommandReceiver.GetStringByName("skills_" + GameActivity.tradeSkillCursorType.toLowerCase()) + ".");
									}
								}
							} else {
								GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.tradeskills_too_far_away));
							}
						} else
						if(GameActivity.tradeSkillCursorType.equals("Mining")) {
							if(GameActivity.isNextToPlayer(globalX_onTouchEvent, globalY_onTouchEvent)) {
								if(tradeskillHashTable.containsKey(globalCoords_onTouchEvent)) {

									tempValues_onTouchEvent = tradeskillHashTable.get(globalCoords_onTouchEvent).split("\\|");
									tmpType_onTouchEvent = tempValues_onTouchEvent[3];
									tmpResourcesLeft_onTouchEvent = Integer.parseInt(tempValues_onTouchEvent[4]);
									if(tmpType_onTouchEvent.equals("Mining")) {
										if(tmpResourcesLeft_onTouchEvent > 0) {
											if(GameActivity.isBackpackSlotAvailible()) {
												new SendToServerAsyncTask().execute("useTradeskillItem|Mining|" + globalCoords_onTouchEvent);
												CraftingPanel.autoGatherSendToServerCall = "useTradeskillItem|Mining|" + globalCoords_onTouchEvent;
											} else {
												GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.myclient_backpackfull_text));
											}
										} else {
											GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.tradeskills_no_resources_text));
										}
									} else {
										GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.tradeskills_invalid_action) + " " + MyCommandReceiver.GetStringByName("skills_" + GameActivity.tradeSkillCursorType.toLowerCase()) + ".");
									}
								}
							} else {
								GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.tradeskills_too_far_away));
							}
						} else
						if(GameActivity.tradeSkillCursorType.equals("Planting")) {
							if(GameActivity.isNextToPlayer(globalX_onTouchEvent, globalY_onTouchEvent)) {
								if(tradeskillHashTable.containsKey(globalCoords_onTouchEvent)) {

									tempValues_onTouchEvent = tradeskillHashTable.get(globalCoords_onTouchEvent).split("\\|");
									tmpType_onTouchEvent = tempValues_onTouchEvent[3];
									tmpResourcesLeft_onTouchEvent = Integer.parseInt(tempValues_onTouchEvent[4]);
									if(tmpType_onTouchEvent.equals("Planting")) {
										if(tmpResourcesLeft_onTouchEvent > 0) {
											if(GameActivity.isBackpackSlotAvailible()) {
												new SendToServerAsyncTask().execute("useTradeskillItem|Planting|" + globalCoords_onTouchEvent);
											} else {
												GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.myclient_backpackfull_text));
											}
										} else {
											GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.tradeskills_no_resources_text));
										}
									} else {
										GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.tradeskills_invalid_action) + " " + MyCommandReceiver.GetStringByName("skills_" + GameActivity.tradeSkillCursorType.toLowerCase()) + ".");
									}
								}
							} else {
								GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.tradeskills_too_far_away));
							}
						} else
						if(GameActivity.tradeSkillCursorType.equals("Smelting")) {
							if(GameActivity.isNextToPlayer(globalX_onTouchEvent, globalY_onTouchEvent)) {
								if(tradeskillHashTable.containsKey(globalCoords_onTouchEvent)) {

									tempValues_onTouchEvent = tradeskillHashTable.get(globalCoords_onTouchEvent).split("\\|");
									tmpType_onTouchEvent = tempValues_onTouchEvent[3];
									if(tmpType_onTouchEvent.equals("Smelting")) {
										if(GameActivity.isBackpackSlotAvailible()) {
											new SendToServerAsyncTask().execute("useTradeskillItem|Smelting|" + globalCoords_onTouchEvent);
										} else {
											GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.myclient_backpackfull_text));
										}
									} else {
										GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.tradeskills_invalid_action) + " " + MyCommandReceiver.GetStringByName("skills_" + GameActivity.tradeSkillCursorType.toLowerCase()) + ".");
									}
								}
							} else {
								GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.tradeskills_too_far_away));
							}
						} else
						if(GameActivity.tradeSkillCursorType.equals("Tailoring")) {
							if(GameActivity.isNextToPlayer(globalX_onTouchEvent, globalY_onTouchEvent)) {
								if(tradeskillHashTable.containsKey(globalCoords_onTouchEvent)) {

									tempValues_onTouchEvent = tradeskillHashTable.get(globalCoords_onTouchEvent).split("\\|");
									tmpType_onTouchEvent = tempValues_onTouchEvent[3];
									if(tmpType_onTouchEvent.equals("Tailoring")) {
										if(GameActivity.isBackpackSlotAvailible()) {
											new SendToServerAsyncTask().execute("useTradeskillItem|Tailoring|" + globalCoords_onTouchEvent);
										} else {
											GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.myclient_backpackfull_text));
										}
									} else {
										GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.tradeskills_invalid_action) + " " + MyCommandReceiver.GetStringByName("skills_" + GameActivity.tradeSkillCursorType.toLowerCase()) + ".");
									}
								}
							} else {
								GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.tradeskills_too_far_away));
							}
						} else {
							//not a tradeskill, the cursor type holds a spell id
							spellId_onTouchEvent = Integer.parseInt(GameActivity.tradeSkillCursorType);
							// Any cursor type not matched above must be numeric text, or parseInt
							// throws NumberFormatException before the cursor is reset.
							GameActivity.checkTargetPreventionAndCastSpell(spellId_onTouchEvent, globalCoords_onTouchEvent);
						}
						// The cursor turns off after every tap made with it, whether or not a
						// request went out. The pointer button then shows the icon for the current
						// attack mode.
						GameActivity.tradeSkillCursorOn = false;
						gameui_pointer_button_onTouchEvent = GameActivity.gameui.findViewById(R.id.gameui_pointer_button);
						if(GameActivity.inAttackMode) {
							gameui_pointer_button_onTouchEvent.setImageResource(R.drawable.ic_pointer_attack_on);
						} else {
							gameui_pointer_button_onTouchEvent.setImageResource(R.drawable.ic_pointer_attack_off);
						}
						MyCommandReceiver.clearAndReaddViewsToMapImageView();
					} else {
						//normal tap: pick up loot on an adjacent tile, attack or interact
						somethingToPickup_onTouchEvent = false;

						// A tap on the player's own tile does nothing in this block. The next
						// branch covers the eight neighbouring tiles.
						if(globalX_onTouchEvent == GameActivity.characterX.shortValue() && globalY_onTouchEvent == GameActivity.characterY.shortValue()) {
							//on top of player

						} else if(((globalX_onTouchEvent - 1 == GameActivity.characterX.shortValue()) || (globalX_onTouchEvent == GameActivity.characterX.shortValue()) || (globalX_onTouchEvent + 1 == GameActivity.characterX.shortValue()))
								&& ((globalY_onTouchEvent - 1 == GameActivity.characterY.shortValue()) || (globalY_onTouchEvent == GameActivity.characterY.shortValue()) || (globalY_onTouchEvent + 1 == GameActivity.characterY.shortValue()))) {
							//on an adjacent tile

							dropsToDrag_onTouchEvent.clear();

							// Presence is recomputed for the release tile, which may not be the
							// tile checked at touch down.
							mobPresent_onTouchEvent = false;
							npcPresent_onTouchEvent = false;
							playerPresent_onTouchEvent = false;

							if(mobHashTable.containsKey(globalCoords_onTouchEvent)) {
								mobPresent_onTouchEvent = true;
							}
							if(npcHashTable.containsKey(globalCoords_onTouchEvent)) {
								npcPresent_onTouchEvent = true;
							}
							for (Map.Entry<String, String> entry : playersHashTable.entrySet()) {
								tmpNameKey_onTouchEvent = entry.getKey();
								if (!tmpNameKey_onTouchEvent.contains(",") && !tmpNameKey_onTouchEvent.contains("-")) {
									values_onTouchEvent = entry.getValue().split("\\|");
									tempCoords_onTouchEvent = values_onTouchEvent[0];
									if (globalCoords_onTouchEvent.equals(tempCoords_onTouchEvent)) {
										//targeting a player
										playerPresent_onTouchEvent = true;
									}
								}
							}

							for (Iterator<Map.Entry<String, String>> it = lootHashTable.entrySet().iterator(); it.hasNext(); ) {
								Map.Entry<String, String> entry = it.next();
								key_onTouchEvent = entry.getKey();
								//dragging stuff
								if (key_onTouchEvent.contains("-")) {
									splitKey_onTouchEvent = key_onTouchEvent.split("-");
									if (splitKey_onTouchEvent[0].equals(globalCoords_onTouchEvent)) {
										dropsToDrag_onTouchEvent.put(key_onTouchEvent, entry.getValue());
										//key=coords-entityid
									}
								}
							}

							if(!mobPresent_onTouchEvent && !npcPresent_onTouchEvent && !playerPresent_onTouchEvent && !dropsToDrag_onTouchEvent.isEmpty()) {
								for (Map.Entry<String, String> entry : dropsToDrag_onTouchEvent.entrySet()) {

									keyWithPK_onTouchEvent = entry.getKey().split("-");
									tmpCoords_onTouchEvent = keyWithPK_onTouchEvent[0];
									coordsSplit_onTouchEvent = tmpCoords_onTouchEvent.split(",");
									tempX_onTouchEvent = Integer.parseInt(coordsSplit_onTouchEvent[0]);
									tempY_onTouchEvent = Integer.parseInt(coordsSplit_onTouchEvent[1]);
									tmpEntityId_onTouchEvent = 2147483646;
									if(!keyWithPK_onTouchEvent[1].contains("I")) {
										tmpEntityId_onTouchEvent = Integer.parseInt(keyWithPK_onTouchEvent[1]);
									}
									values_onTouchEvent = entry.getValue().split("\\|");
									tmpId_onTouchEvent = values_onTouchEvent[0];
									tmploot_amt_onTouchEvent = Integer.parseInt(values_onTouchEvent[1]);
									tmploot_name_onTouchEvent = values_onTouchEvent[2];
									tmploot_filename_onTouchEvent = values_onTouchEvent[3];


									dragItemXCoord = tempX_onTouchEvent;
									dragItemYCoord = tempY_onTouchEvent;
									if(keyWithPK_onTouchEvent[1].contains("I")) {
										dragItemEntityId = keyWithPK_onTouchEvent[1];
									} else {
										dragItemEntityId = String.valueOf(tmpEntityId_onTouchEvent);
									}
									dragItemId = tmpId_onTouchEvent;
									dragItemAmt = tmploot_amt_onTouchEvent;
									dragItemName = tmploot_name_onTouchEvent;
									draggingItemFilename = tmploot_filename_onTouchEvent;
								}
								// Set only for a neighbouring tile that has drops and no mob, NPC
								// or player. Its only effect is to skip attack targeting below;
								// the doubleClickOnMap requests further down are still sent.
								somethingToPickup_onTouchEvent = true;
							}
						}

						// In attack mode a tap targets whatever is on the tile, unless it was a
						// pickup tile.
						if(GameActivity.inAttackMode && !somethingToPickup_onTouchEvent) {
							//in attack mode, check if npc/player/mob/ground is clicked and attack it

							if(mobHashTable.containsKey(globalCoords_onTouchEvent)) {
								// An attack is sent only when the target changes, so repeated taps
								// on the same mob send one request.
								if (!GameActivity.targetedpvMP.equals(globalCoords_onTouchEvent)) {
									GameActivity.targetedpvMP = globalCoords_onTouchEvent;
									new SendToServerAsyncTask().execute("attack|" + globalCoords_onTouchEvent);
								}
							} else if(npcHashTable.containsKey(globalCoords_onTouchEvent)) {
								// Prevention starts as on, so if reading the preference throws,
								// NPCs stay untargetable.
								pref_gameplay_prevent_npc_targeting_key_onTouchEvent = true;
								try {
									pref_gameplay_prevent_npc_targeting_key_onTouchEvent = MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_gameplay_prevent_npc_targeting_key), true);
								} catch(Exception e) {

								}
								//check if pref allows attack
								if (!pref_gameplay_prevent_npc_targeting_key_onTouchEvent) {
									if (!GameActivity.targetedpvMP.equals(globalCoords_onTouchEvent)) {
										GameActivity.targetedpvMP = globalCoords_onTouchEvent;
										new SendToServerAsyncTask().execute("attack|" + globalCoords_onTouchEvent);
									}
								} else {
									GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.myclient_npc_targeting_prevention_on));
								}
							} else {
								// Taken whenever any player is known, even if none stands on the
								// tapped tile. The ground branch and its attackOff therefore run
								// only while playersHashTable is empty.
								if(!playersHashTable.isEmpty()) {
									// Starts as on, so a failed preference read keeps players
									// untargetable.
									pref_gameplay_prevent_player_targeting_key_onTouchEvent = true;
									try {
										pref_gameplay_prevent_player_targeting_key_onTouchEvent = MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_gameplay_prevent_player_targeting_key), true);
									} catch(Exception e) {

									}
									for(Map.Entry<String, String> entry : playersHashTable.entrySet()) {
										tempNameKey_onTouchEvent = entry.getKey();
										value_onTouchEvent = entry.getValue();
										tempCharacterInfo_onTouchEvent = value_onTouchEvent.split("\\|");
										tempCoords_onTouchEvent = tempCharacterInfo_onTouchEvent[0];
										if(globalCoords_onTouchEvent.equals(tempCoords_onTouchEvent)) {
											if(!pref_gameplay_prevent_player_targeting_key_onTouchEvent) {
												//targeting a player
												if (!GameActivity.targetedpvMP.equals(globalCoords_onTouchEvent)) {
													GameActivity.targetedpvMP = tempNameKey_onTouchEvent;//name of player in this case
													new SendToServerAsyncTask().execute("attack|" + tempNameKey_onTouchEvent);
												}
												break;
											} else {
												GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.myclient_player_targeting_prevention_on));
											}
										}
									}
								} else {
									//clicked ground, remove any targeting if targeting something
									if(globalX_onTouchEvent != GameActivity.characterX.shortValue() || globalY_onTouchEvent != GameActivity.characterY.shortValue()) {
										// Tapping a corpse tile keeps the current target; any
										// other tile away from the player drops it.
										corpsePresent_onTouchEvent = false;
										for (Iterator<Map.Entry<String, String>> it = corpseHashTable.entrySet().iterator(); it.hasNext(); ) {
											Map.Entry<String, String> entry = it.next();
											key_onTouchEvent = entry.getKey();
											if (key_onTouchEvent.contains("-")) {
												splitKey_onTouchEvent = key_onTouchEvent.split("-");
												if (splitKey_onTouchEvent[0].equals(globalCoords_onTouchEvent)) {
													corpsePresent_onTouchEvent = true;
													break;
												}
											}
										}
										if(!corpsePresent_onTouchEvent) {
											// attackOff is sent only when something is targeted.
											if (!GameActivity.targetedpvMP.equals("")) {
												new SendToServerAsyncTask().execute("attackOff");
											}
										}
									}
								}
							}

						}

						// In attack mode, doubleClickOnMap goes out for a corpse tile at any
						// distance, or for a neighbouring tile without an NPC. Outside attack
						// mode, mobs, NPCs and corpses get it at any distance, while tradeskill
						// tiles and plain ground get it only when next to the player.
						if(GameActivity.inAttackMode) {
							if (GameActivity.isCorpseOnCoords(globalCoords_onTouchEvent)){
								//on corpse
								new SendToServerAsyncTask().execute("doubleClickOnMap|" + globalCoords_onTouchEvent);
							} else {
								//not on corpse
								if(GameActivity.isNextToPlayer(globalX_onTouchEvent, globalY_onTouchEvent) && !npcHashTable.containsKey(globalCoords_onTouchEvent)) {
									new SendToServerAsyncTask().execute("doubleClickOnMap|" + globalCoords_onTouchEvent);
								}
							}
						} else {
							//not in attackmode on a left-click
							if (mobHashTable.containsKey(globalCoords_onTouchEvent)) {
								//targeting a mob
								new SendToServerAsyncTask().execute("doubleClickOnMap|" + globalCoords_onTouchEvent);


							} else {
								if(npcHashTable.containsKey(globalCoords_onTouchEvent)) {
									new SendToServerAsyncTask().execute("doubleClickOnMap|" + globalCoords_onTouchEvent);
								} else {
									//targeting something neutral

									if(tradeskillHashTable.containsKey(globalCoords_onTouchEvent)) {
										if(GameActivity.isNextToPlayer(globalX_onTouchEvent, globalY_onTouchEvent)) {
											new SendToServerAsyncTask().execute("doubleClickOnMap|" + globalCoords_onTouchEvent);
										}
									} else {
										if(GameActivity.isCorpseOnCoords(globalCoords_onTouchEvent)) {
											new SendToServerAsyncTask().execute("doubleClickOnMap|" + globalCoords_onTouchEvent);
										} else {
											if(GameActivity.isNextToPlayer(globalX_onTouchEvent, globalY_onTouchEvent)) {
												new SendToServerAsyncTask().execute("doubleClickOnMap|" + globalCoords_onTouchEvent);
											}
										}
									}
								}
							}
						}
					}
					// Both flags are reset after every tap, so the next press starts clean.
					isShortPress = false;
					isTargetDrag = false;
				} else if (draggingItem) {
					// Cleared first, so the bank cancel paths that leave the switch early still
					// end the drag.
					draggingItem = false;

					// Destinations are tried in this order: backpack, account bank, bank,
					// character. The first visible panel under the finger wins, even where panels
					// overlap.
					if(BackpackPanel.isViewVisible && ScreenUtils.isWithinView(BackpackPanel.backpackView, rawCurrentX, rawCurrentY)) {
						//moving item from ground to backpack
						if(ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_0), rawCurrentX, rawCurrentY)) {
							endBackpackSlot = 0;
						} else
						if(ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_1), rawCurrentX, rawCurrentY)) {
							endBackpackSlot = 1;
						} else
						if(ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_2), rawCurrentX, rawCurrentY)) {
							endBackpackSlot = 2;
						} else
						if(ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_3), rawCurrentX, rawCurrentY)) {
							endBackpackSlot = 3;
						} else
						if(ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_4), rawCurrentX, rawCurrentY)) {
							endBackpackSlot = 4;
						} else
						if(ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_5), rawCurrentX, rawCurrentY)) {
							endBackpackSlot = 5;
						} else
						if(ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_6), rawCurrentX, rawCurrentY)) {
							endBackpackSlot = 6;
						} else
						if(ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_7), rawCurrentX, rawCurrentY)) {
							endBackpackSlot = 7;
						} else
						if(ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_8), rawCurrentX, rawCurrentY)) {
							endBackpackSlot = 8;
						} else
						if(ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_9), rawCurrentX, rawCurrentY)) {
							endBackpackSlot = 9;
						} else
						if(ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_10), rawCurrentX, rawCurrentY)) {
							endBackpackSlot = 10;
						} else
						if(ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_11), rawCurrentX, rawCurrentY)) {
							endBackpackSlot = 11;
						} else
						if(ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_12), rawCurrentX, rawCurrentY)) {
							endBackpackSlot = 12;
						} else
						if(ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_13), rawCurrentX, rawCurrentY)) {
							endBackpackSlot = 13;
						} else
						if(ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_14), rawCurrentX, rawCurrentY)) {
							endBackpackSlot = 14;
						} else
						if(ScreenUtils.isWithinView(BackpackPanel.backpackView.findViewById(R.id.game_backpack_slot_15), rawCurrentX, rawCurrentY)) {
							endBackpackSlot = 15;
						}
						// If the finger is over the panel but on no slot, endBackpackSlot is still
						// -1 from the last reset, and -1 is sent as the slot.
						new SendToServerAsyncTask().execute("groundMoveOrPickupItem|" + globalStartX + "," + globalStartY + "-" + dragItemEntityId + "|backpack|" + endBackpackSlot + "|" + dragItemAmt);
					} else
					if(AccountBankPanel.isViewVisible && ScreenUtils.isWithinView(AccountBankPanel.accountBankView, rawCurrentX, rawCurrentY)) {
						//moving item from ground to account bank
						if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_0), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 0;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_1), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 1;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_2), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 2;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_3), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 3;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_4), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 4;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_5), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 5;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_6), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 6;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_7), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 7;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_8), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 8;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_9), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 9;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_10), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 10;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_11), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 11;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_12), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 12;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_13), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 13;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_14), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 14;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_15), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 15;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_16), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 16;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_17), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 17;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_18), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 18;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_19), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 19;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_20), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 20;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_21), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 21;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_22), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 22;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_23), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 23;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_24), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 24;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_25), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 25;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_26), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 26;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_27), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 27;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_28), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 28;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_29), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 29;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_30), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 30;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_31), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 31;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_32), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 32;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_33), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 33;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_34), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 34;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_35), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 35;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_36), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 36;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_37), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 37;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_38), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 38;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_39), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 39;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_40), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 40;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_41), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 41;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_42), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 42;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_43), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 43;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_44), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 44;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_45), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 45;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_46), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 46;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_47), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 47;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_48), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 48;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_49), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 49;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_50), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 50;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_51), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 51;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_52), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 52;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_53), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 53;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_54), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 54;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_55), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 55;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_56), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 56;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_57), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 57;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_58), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 58;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_59), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 59;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_60), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 60;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_61), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 61;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_62), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 62;
						} else if (ScreenUtils.isWithinView(AccountBankPanel.accountBankView.findViewById(R.id.game_account_bank_slot_63), rawCurrentX, rawCurrentY)) {
							endAccountBankSlot = 63;
						} else {
							//dropped outside any slot, cancel the drag
							GameActivity.dragPanel.MoveDrag(-200, -200);
							DragPanel.dragHolderFilename = "";
							startBankSlot = -1;
							endBackpackSlot = -1;
							endAccountBankSlot = -1;
							endBankSlot = -1;
							endCharacterSlot = -1;
							DragPanel.RepaintDrag();
							break;
						}
						// Slots are numbered across tabs, 64 per tab. For example, tab 2 slot 5 is
						// sent as 2 * 64 + 5 = 133.
						endAccountBankSlot += AccountBankPanel.currentAccountBankTab * 64;//64 slots per account bank panel
						new SendToServerAsyncTask().execute("groundMoveOrPickupItem|" + globalStartX + "," + globalStartY + "-" + dragItemEntityId + "|accountBank|" + endAccountBankSlot + "|" + dragItemAmt);
					} else
					if(BankPanel.isViewVisible && ScreenUtils.isWithinView(BankPanel.bankView, rawCurrentX, rawCurrentY)) {
						//moving item from ground to bank
						if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_0), rawCurrentX, rawCurrentY)) {
							endBankSlot = 0;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_1), rawCurrentX, rawCurrentY)) {
							endBankSlot = 1;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_2), rawCurrentX, rawCurrentY)) {
							endBankSlot = 2;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_3), rawCurrentX, rawCurrentY)) {
							endBankSlot = 3;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_4), rawCurrentX, rawCurrentY)) {
							endBankSlot = 4;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_5), rawCurrentX, rawCurrentY)) {
							endBankSlot = 5;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_6), rawCurrentX, rawCurrentY)) {
							endBankSlot = 6;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_7), rawCurrentX, rawCurrentY)) {
							endBankSlot = 7;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_8), rawCurrentX, rawCurrentY)) {
							endBankSlot = 8;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_9), rawCurrentX, rawCurrentY)) {
							endBankSlot = 9;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_10), rawCurrentX, rawCurrentY)) {
							endBankSlot = 10;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_11), rawCurrentX, rawCurrentY)) {
							endBankSlot = 11;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_12), rawCurrentX, rawCurrentY)) {
							endBankSlot = 12;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_13), rawCurrentX, rawCurrentY)) {
							endBankSlot = 13;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_14), rawCurrentX, rawCurrentY)) {
							endBankSlot = 14;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_15), rawCurrentX, rawCurrentY)) {
							endBankSlot = 15;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_16), rawCurrentX, rawCurrentY)) {
							endBankSlot = 16;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_17), rawCurrentX, rawCurrentY)) {
							endBankSlot = 17;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_18), rawCurrentX, rawCurrentY)) {
							endBankSlot = 18;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_19), rawCurrentX, rawCurrentY)) {
							endBankSlot = 19;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_20), rawCurrentX, rawCurrentY)) {
							endBankSlot = 20;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_21), rawCurrentX, rawCurrentY)) {
							endBankSlot = 21;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_22), rawCurrentX, rawCurrentY)) {
							endBankSlot = 22;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_23), rawCurrentX, rawCurrentY)) {
							endBankSlot = 23;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_24), rawCurrentX, rawCurrentY)) {
							endBankSlot = 24;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_25), rawCurrentX, rawCurrentY)) {
							endBankSlot = 25;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_26), rawCurrentX, rawCurrentY)) {
							endBankSlot = 26;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_27), rawCurrentX, rawCurrentY)) {
							endBankSlot = 27;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_28), rawCurrentX, rawCurrentY)) {
							endBankSlot = 28;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_29), rawCurrentX, rawCurrentY)) {
							endBankSlot = 29;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_30), rawCurrentX, rawCurrentY)) {
							endBankSlot = 30;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_31), rawCurrentX, rawCurrentY)) {
							endBankSlot = 31;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_32), rawCurrentX, rawCurrentY)) {
							endBankSlot = 32;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_33), rawCurrentX, rawCurrentY)) {
							endBankSlot = 33;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_34), rawCurrentX, rawCurrentY)) {
							endBankSlot = 34;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_35), rawCurrentX, rawCurrentY)) {
							endBankSlot = 35;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_36), rawCurrentX, rawCurrentY)) {
							endBankSlot = 36;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_37), rawCurrentX, rawCurrentY)) {
							endBankSlot = 37;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_38), rawCurrentX, rawCurrentY)) {
							endBankSlot = 38;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_39), rawCurrentX, rawCurrentY)) {
							endBankSlot = 39;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_40), rawCurrentX, rawCurrentY)) {
							endBankSlot = 40;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_41), rawCurrentX, rawCurrentY)) {
							endBankSlot = 41;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_42), rawCurrentX, rawCurrentY)) {
							endBankSlot = 42;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_43), rawCurrentX, rawCurrentY)) {
							endBankSlot = 43;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_44), rawCurrentX, rawCurrentY)) {
							endBankSlot = 44;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_45), rawCurrentX, rawCurrentY)) {
							endBankSlot = 45;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_46), rawCurrentX, rawCurrentY)) {
							endBankSlot = 46;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_47), rawCurrentX, rawCurrentY)) {
							endBankSlot = 47;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_48), rawCurrentX, rawCurrentY)) {
							endBankSlot = 48;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_49), rawCurrentX, rawCurrentY)) {
							endBankSlot = 49;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_50), rawCurrentX, rawCurrentY)) {
							endBankSlot = 50;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_51), rawCurrentX, rawCurrentY)) {
							endBankSlot = 51;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_52), rawCurrentX, rawCurrentY)) {
							endBankSlot = 52;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_53), rawCurrentX, rawCurrentY)) {
							endBankSlot = 53;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_54), rawCurrentX, rawCurrentY)) {
							endBankSlot = 54;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_55), rawCurrentX, rawCurrentY)) {
							endBankSlot = 55;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_56), rawCurrentX, rawCurrentY)) {
							endBankSlot = 56;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_57), rawCurrentX, rawCurrentY)) {
							endBankSlot = 57;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_58), rawCurrentX, rawCurrentY)) {
							endBankSlot = 58;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_59), rawCurrentX, rawCurrentY)) {
							endBankSlot = 59;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_60), rawCurrentX, rawCurrentY)) {
							endBankSlot = 60;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_61), rawCurrentX, rawCurrentY)) {
							endBankSlot = 61;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_62), rawCurrentX, rawCurrentY)) {
							endBankSlot = 62;
						} else if (ScreenUtils.isWithinView(BankPanel.bankView.findViewById(R.id.game_bank_slot_63), rawCurrentX, rawCurrentY)) {
							endBankSlot = 63;
						} else {
							//dropped outside any slot, cancel the drag
							GameActivity.dragPanel.MoveDrag(-200, -200);
							DragPanel.dragHolderFilename = "";
							startBankSlot = -1;
							endBackpackSlot = -1;
							endAccountBankSlot = -1;
							endBankSlot = -1;
							endCharacterSlot = -1;
							DragPanel.RepaintDrag();
							break;
						}
						// Same numbering as the account bank. For example, tab 1 slot 0 is sent as
						// 64.
						endBankSlot += (BankPanel.currentBankTab * 64);//64 slots per bank panel
						new SendToServerAsyncTask().execute("groundMoveOrPickupItem|" + globalStartX + "," + globalStartY + "-" + dragItemEntityId + "|bank|" + endBankSlot + "|" + dragItemAmt);
					} else
					if(CharacterPanel.isViewVisible && ScreenUtils.isWithinView(CharacterPanel.characterView, rawCurrentX, rawCurrentY)) {
						//moving item from ground to character equipment
						if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_head_slot), rawCurrentX, rawCurrentY)) {
							endCharacterSlot = 0;
						} else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_chest_slot), rawCurrentX, rawCurrentY)) {
							endCharacterSlot = 1;
						} else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_gloves_slot), rawCurrentX, rawCurrentY)) {
							endCharacterSlot = 2;
						} else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_pants_slot), rawCurrentX, rawCurrentY)) {
							endCharacterSlot = 3;
						} else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_boots_slot), rawCurrentX, rawCurrentY)) {
							endCharacterSlot = 4;
						} else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_necklace_slot), rawCurrentX, rawCurrentY)) {
							endCharacterSlot = 5;
						} else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_ring1_slot), rawCurrentX, rawCurrentY)) {
							endCharacterSlot = 6;
						} else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_ring2_slot), rawCurrentX, rawCurrentY)) {
							endCharacterSlot = 7;
						} else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_belt_slot), rawCurrentX, rawCurrentY)) {
							endCharacterSlot = 8;
						} else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_left_hand_slot), rawCurrentX, rawCurrentY)) {
							endCharacterSlot = 9;
						} else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_right_hand_slot), rawCurrentX, rawCurrentY)) {
							endCharacterSlot = 10;
						} else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_costume_slot), rawCurrentX, rawCurrentY)) {
							endCharacterSlot = 11;
						} else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_mount_slot), rawCurrentX, rawCurrentY)) {
							endCharacterSlot = 12;
						} else if (ScreenUtils.isWithinView(CharacterPanel.characterView.findViewById(R.id.game_character_pet_slot), rawCurrentX, rawCurrentY)) {
							endCharacterSlot = 13;
						}
						// Head to pet map to 0 to 13. If no slot was hit, -1 is sent.
						new SendToServerAsyncTask().execute("groundMoveOrPickupItem|" + globalStartX + "," + globalStartY + "-" + dragItemEntityId + "|character|" + endCharacterSlot + "|" + dragItemAmt);
					} else {
						//moving from ground to another tile on the ground
						GameActivity.mapImageView.getLocationOnScreen(topLeftLocationOfMapImageView_onTouchEvent);
						xLocationOfMapImageView_onTouchEvent = topLeftLocationOfMapImageView_onTouchEvent[0];
						yLocationOfMapImageView_onTouchEvent = topLeftLocationOfMapImageView_onTouchEvent[1];
						//first task is converting rawXY into local XY coords
						localTileX_onTouchEvent = (int) Math.floor((rawCurrentX - xLocationOfMapImageView_onTouchEvent - outsideGameWidthTotalHalved) / dpTileSize);
						localTileY_onTouchEvent = (int) Math.floor((rawCurrentY - yLocationOfMapImageView_onTouchEvent - outsideGameHeightTotalHalved) / dpTileSize);
						globalCoords_onTouchEvent = GameActivity.localToGlobalCoords(localTileX_onTouchEvent + "," + localTileY_onTouchEvent);
						globalCoordsSplit_onTouchEvent = globalCoords_onTouchEvent.split(",");
						xOnGamePanel_onTouchEvent = Integer.parseInt(globalCoordsSplit_onTouchEvent[0]);
						yOnGamePanel_onTouchEvent = Integer.parseInt(globalCoordsSplit_onTouchEvent[1]);

						// An empty entity id sends nothing, and only the drag is cleared.
						if(!dragItemEntityId.equals("")) {
							// Dropping on the player's own tile sends a backpack move with slot
							// -1. Dropping on one of the eight neighbours moves the item along the
							// ground. Anything farther sends nothing.
							if(xOnGamePanel_onTouchEvent == GameActivity.characterX.shortValue() && yOnGamePanel_onTouchEvent == GameActivity.characterY.shortValue()) {
								//moving to same tile as player
								new SendToServerAsyncTask().execute("groundMoveOrPickupItem|" + globalStartX + "," + globalStartY + "-" + dragItemEntityId + "|backpack|" + "-1|" + dragItemAmt);
							} else if (((xOnGamePanel_onTouchEvent - 1 == GameActivity.characterX.shortValue()) || (xOnGamePanel_onTouchEvent == GameActivity.characterX.shortValue()) || (xOnGamePanel_onTouchEvent + 1 == GameActivity.characterX.shortValue()))
									&& ((yOnGamePanel_onTouchEvent - 1 == GameActivity.characterY.shortValue()) || (yOnGamePanel_onTouchEvent == GameActivity.characterY.shortValue()) || (yOnGamePanel_onTouchEvent + 1 == GameActivity.characterY.shortValue()))) {
								new SendToServerAsyncTask().execute("groundMoveOrPickupItem|" + globalStartX + "," + globalStartY + "-" + dragItemEntityId + "|ground|" + xOnGamePanel_onTouchEvent + "," + yOnGamePanel_onTouchEvent + "|" + dragItemAmt);
							}
						}
					}

					// Moving the popup to -200, -200 puts it off screen. This cleanup runs for
					// every drop result except the bank cancels, which do their own.
					GameActivity.dragPanel.MoveDrag(-200, -200);
					DragPanel.dragHolderFilename = "";


					// Reset so a later drop that hits no slot sends -1 rather than an old index.
					// This matters most for the bank tabs, whose index was raised by the tab
					// offset.
					endBackpackSlot = -1;
					endAccountBankSlot = -1;
					endBankSlot = -1;
					endCharacterSlot = -1;

					DragPanel.RepaintDrag();
				}
				break;
			case MotionEvent.ACTION_MOVE :

				// Updates every tracked pointer; pointers with no stored entry are skipped.
				size_onTouchEvent = event.getPointerCount();
				for (i_onTouchEvent = 0; i_onTouchEvent < size_onTouchEvent; i_onTouchEvent++) {
					point_onTouchEvent = mActivePointers.get(event.getPointerId(i_onTouchEvent));
					if (point_onTouchEvent != null) {
						point_onTouchEvent.x = event.getX(i_onTouchEvent);//updates touched coords
						point_onTouchEvent.y = event.getY(i_onTouchEvent);//updates touched coords
						point_onTouchEvent.downTime = downTime_onTouchEvent;
						point_onTouchEvent.objectClicked = "non-button";
					}
				}

					// True either for an item drag already in progress (target drags excluded), or
					// for a press still counted as short that has moved more than 10 pixels on
					// either axis. The second case starts the drag.
					if((draggingItem && !isTargetDrag) || (isShortPress && (Math.abs(startX - event.getX()) > 10 || Math.abs(startY - event.getY(pointerIndex_onTouchEvent)) > 10))) {
						currentX = (int)event.getX();
						currentY = (int)event.getY();
						rawCurrentX = (int)event.getRawX();
						rawCurrentY = (int)event.getRawY();

						if(!draggingItem) {
							handler.removeCallbacks(mLongPressed);
							DragPanel.dragHolderFilename = draggingItemFilename;
							// With no drop under the finger at touch down, the filename is empty
							// and this becomes a target drag. From the next move on the test above
							// fails, and moves go to the targeting branch below.
							if(draggingItemFilename.equals("")) {
								isTargetDrag = true;
							}
							GameActivity.dragPanel.ShowPopupDrag(GameActivity.gameActivityRelativeLayout);
						} else {
							DragPanel.RepaintDrag();
						}

						GameActivity.mapImageView.getLocationOnScreen(topLeftLocationOfMapImageViewOnScreen_onTouchEvent);
						xLocationOfMapImageViewOnScreen_onTouchEvent = topLeftLocationOfMapImageViewOnScreen_onTouchEvent[0];
						yLocationOfMapImageViewOnScreen_onTouchEvent = topLeftLocationOfMapImageViewOnScreen_onTouchEvent[1];
						GameActivity.mapImageView.getLocationInWindow(topLeftLocationOfMapImageViewInWindow_onTouchEvent);
						xLocationOfMapImageViewInWindow_onTouchEvent = topLeftLocationOfMapImageViewInWindow_onTouchEvent[0];
						yLocationOfMapImageViewInWindow_onTouchEvent = topLeftLocationOfMapImageViewInWindow_onTouchEvent[1];
						// Difference between the view's screen and window positions, removed so
						// the popup lines up with the finger. For example, screen y 100 and window
						// y 24 give 76.
						xCutoutWidth_onTouchEvent = xLocationOfMapImageViewOnScreen_onTouchEvent - xLocationOfMapImageViewInWindow_onTouchEvent;
						yCutoutWidth_onTouchEvent = yLocationOfMapImageViewOnScreen_onTouchEvent - yLocationOfMapImageViewInWindow_onTouchEvent;

						// Half a tile is taken off each axis so the image is centred under the
						// finger. With tile size 48, its corner sits 24 pixels up and to the left.
						GameActivity.dragPanel.MoveDrag((rawCurrentX - xCutoutWidth_onTouchEvent) - (dpTileSize / 2), (rawCurrentY - yCutoutWidth_onTouchEvent) - (dpTileSize / 2));

						draggingItem = true;
						// Clearing isShortPress makes the release go to drop handling instead of
						// tap handling.
						isShortPress = false;
					} else {
						//not dragging, in attack mode target whatever is under the finger
						rawCurrentX = (int)event.getRawX();
						// Only the raw position is refreshed here; currentX and currentY keep
						// their last drag values.
						rawCurrentY = (int)event.getRawY();

						GameActivity.mapImageView.getLocationOnScreen(topLeftLocationOfMapImageView_onTouchEvent);
						xLocationOfMapImageView_onTouchEvent = topLeftLocationOfMapImageView_onTouchEvent[0];
						yLocationOfMapImageView_onTouchEvent = topLeftLocationOfMapImageView_onTouchEvent[1];
						localTileX_onTouchEvent = (int) Math.floor((rawCurrentX - xLocationOfMapImageView_onTouchEvent - outsideGameWidthTotalHalved) / dpTileSize);
						localTileY_onTouchEvent = (int) Math.floor((rawCurrentY - yLocationOfMapImageView_onTouchEvent - outsideGameHeightTotalHalved) / dpTileSize);
						globalCoords_onTouchEvent = GameActivity.localToGlobalCoords(localTileX_onTouchEvent + "," + localTileY_onTouchEvent);

						// In attack mode, sliding over mobs, NPCs and players retargets as the
						// finger moves. Ground sends nothing here and never sends attackOff.
						if(GameActivity.inAttackMode) {
							if(mobHashTable.containsKey(globalCoords_onTouchEvent)) {
								if (!GameActivity.targetedpvMP.equals(globalCoords_onTouchEvent)) {
									GameActivity.targetedpvMP = globalCoords_onTouchEvent;
									new SendToServerAsyncTask().execute("attack|" + globalCoords_onTouchEvent);
								}
							} else if(npcHashTable.containsKey(globalCoords_onTouchEvent)) {
								pref_gameplay_prevent_npc_targeting_key_onTouchEvent = true;
								try {
									pref_gameplay_prevent_npc_targeting_key_onTouchEvent = MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_gameplay_prevent_npc_targeting_key), true);
								} catch(Exception e) {

								}
								if (!pref_gameplay_prevent_npc_targeting_key_onTouchEvent) {
									if (!GameActivity.targetedpvMP.equals(globalCoords_onTouchEvent)) {
										GameActivity.targetedpvMP = globalCoords_onTouchEvent;
										new SendToServerAsyncTask().execute("attack|" + globalCoords_onTouchEvent);
									}
								} else {
									GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.myclient_npc_targeting_prevention_on));
								}
							} else if(!playersHashTable.isEmpty()) {
								pref_gameplay_prevent_player_targeting_key_onTouchEvent = true;
								try {
									pref_gameplay_prevent_player_targeting_key_onTouchEvent = MyCommandReceiver.GetSharedPreferences().getBoolean(MyCommandReceiver.GetStringById(R.string.pref_gameplay_prevent_player_targeting_key), true);
								} catch(Exception e) {

								}
								for(Map.Entry<String, String> entry : playersHashTable.entrySet()) {
									tempNameKey_onTouchEvent = entry.getKey();
									value_onTouchEvent = entry.getValue();
									tempCharacterInfo_onTouchEvent = value_onTouchEvent.split("\\|");
									tempCoords_onTouchEvent = tempCharacterInfo_onTouchEvent[0];
									if(globalCoords_onTouchEvent.equals(tempCoords_onTouchEvent)) {
										if(!pref_gameplay_prevent_player_targeting_key_onTouchEvent) {
											if (!GameActivity.targetedpvMP.equals(globalCoords_onTouchEvent)) {
												GameActivity.targetedpvMP = tempNameKey_onTouchEvent;//name of player in this case
												new SendToServerAsyncTask().execute("attack|" + tempNameKey_onTouchEvent);
											}
											break;
										} else {
											GameActivity.ShowLongToast(MyCommandReceiver.GetStringById(R.string.myclient_player_targeting_prevention_on));
										}
									}
								}
							}
						}
					}
				break;
		}
		// Every event redraws the view and is consumed, so the view keeps receiving the rest of
		// the gesture.
		invalidate();
		return true;
	}
}
