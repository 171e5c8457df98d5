/*
 * Shows one character's equipment, stats, trade buttons and friend buttons in a draggable popup
 * window. ShowPopupRivals inflates the layout, sizes the popup and places it from saved
 * preferences, wires the move and close buttons, then calls RepaintRivals. RepaintRivals fills
 * every view from the public fields and from the four 14-entry per-slot lists, so callers set
 * those before showing or repainting. Dragging the move button repositions the popup and stores
 * its corner in a four-number preference string. saveWindowLocationPreference rewrites that
 * string, and ShowPopupRivals and MovePopupWindowToPrefAfterOrientationChange read it back.
 * ShowPopupRivals and RepaintRivals post their view work through runOnUiThread on the active
 * activity.
 */
package com.melvezo.windows;

import android.content.SharedPreferences;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvezo.graphics.BitmapStore;
import com.melvezo.graphics.ScreenUtils;
import com.melvezo.helpers.SendToServerAsyncTask;
import com.melvezo.melvezo.GameActivity;
import com.melvezo.melvezo.GlideApp;
import com.melvezo.melvezo.MyCommandReceiver;
import com.melvezo.melvezo.R;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Each instance owns one popup and the data it displays. The public fields are read only when
 * RepaintRivals' Runnable runs, so a caller changes a field and then repaints to see the change.
 */
public class RivalsPanel {

	/**
	 * Log tag passed to every GameActivity.LoggerWrite call in this class.
	 */
	private static final String TAG = "RivalsPanel";
	/**
	 * Popup height in the units ScreenUtils.getDPFromPixels takes. It is static, so all panels
	 * share it. Each ShowPopupRivals call overwrites it from the preference for the current
	 * orientation, with defaults of 300 in landscape and 400 in portrait, so this initial 300
	 * applies only before any panel has been shown.
	 */
	public static int rivalsPanelHeight=300;
	
	/**
	 * Created anew by each ShowPopupRivals call and set to null by the close button after dismiss.
	 * MovePopupWindowToPrefAfterOrientationChange calls update on it only while isViewVisible is
	 * true.
	 */
	public PopupWindow rivalsPopupWindow;
	/**
	 * The close button dismisses the popup only while this is true, and sets it back to false
	 * afterwards. A second close tap therefore does nothing instead of dismissing a null window.
	 */
	public boolean isViewVisible = false;
	/**
	 * Number of equipment slots. The constructor fills each per-slot list to this length, and
	 * RepaintRivals loops i from 0 to 13, mapping each index to one switch case and to one entry
	 * of rivalsHolderImageOverlayFilename.
	 */
	public static final int RIVALS_SLOTS_AMT = 14;
	
	/**
	 * Static map from a string key to a panel. Being static, one map is shared by every
	 * RivalsPanel in the process.
	 */
	public static HashMap<String, RivalsPanel> rivalsPanelsHolder = new HashMap<String, RivalsPanel>();
	
	/**
	 * Per-slot type string, indexed like the other three lists. An empty string makes
	 * RepaintRivals show the slot's overlay image. "W" or "A", together with a plus value other
	 * than "0", adds a "+n " part to the identify message.
	 */
	public ArrayList<String> rivalsHolderWAIType;
	/**
	 * Per-slot item name, placed in single quotes at the end of the identify message.
	 */
	public ArrayList<String> rivalsHolderName;
	/**
	 * Per-slot image path. A value ending in ".png" is loaded through BitmapStore and one ending
	 * in ".gif" through Glide. Any other ending sets no image.
	 */
	public ArrayList<String> rivalsHolderFilename;
	/**
	 * Per-slot plus value. It is passed to GameActivity.getPlusResource to choose the slot
	 * background and is compared with "0" when the identify message is built.
	 */
	public ArrayList<String> rivalsHolderPlus;
	
	/**
	 * Fallback images for empty slots, in slot order: index 0 is the head slot and index 13 is the
	 * pet slot. Indices 6 and 7 both use the ring overlay because there are two ring slots. The
	 * list must keep at least RIVALS_SLOTS_AMT entries, or get(i) throws for an empty high slot.
	 */
	public static ArrayList<String> rivalsHolderImageOverlayFilename = new ArrayList<>(Arrays.asList("res/images/gui/gui_overlay_helm.png",
																		"res/images/gui/gui_overlay_chest.png",
																		"res/images/gui/gui_overlay_gloves.png",
																		"res/images/gui/gui_overlay_pants.png",
																		"res/images/gui/gui_overlay_boots.png",
																		"res/images/gui/gui_overlay_necklace.png",
																		"res/images/gui/gui_overlay_ring.png",
																		"res/images/gui/gui_overlay_ring.png",
																		"res/images/gui/gui_overlay_belt.png",
																		"res/images/gui/gui_overlay_shield.png",
																		"res/images/gui/gui_overlay_sword.png",
																		"res/images/gui/gui_overlay_costume.png",
																		"res/images/gui/gui_overlay_mount.png",
																		"res/images/gui/gui_overlay_pet.png"));
	
	/**
	 * Shown as the title and the name, checked for "DEV " and "GM " prefixes, and appended after
	 * "|" in every trade and friend command. RepaintRivals calls startsWith on it, so it must be
	 * non-null before a repaint.
	 */
	public String rivalsName;
	/**
	 * Sprite image path, loaded by the same ".png"/".gif" rule as the slot images. RepaintRivals
	 * calls endsWith on it, so it must be set before a repaint.
	 */
	public String rivalsFilename;
	/**
	 * An empty value hides the guild tag view with GONE, so it takes no layout space. It must be
	 * non-null, since equals is called on it.
	 */
	public String rivalsGuildCallSign;
	public String rivalsRace;
	public String rivalsGender;
	public String rivalsOverride;
	/**
	 * Selects the name colour through the threshold chain in RepaintRivals, for example -5000
	 * gives the corrupt colour and 10001 the holy colour.
	 */
	public int rivalsAllegiance;
	/**
	 * Shown as plain decimal text in the level view.
	 */
	public int rivalsLevel;
	/**
	 * Shown as plain decimal text in the arena kills view.
	 */
	public int rivalsArenaKills;
    /**
     * Shown as plain decimal text in the arena deaths view.
     */
    public int rivalsArenaDeaths;
    /**
     * Chooses which trade buttons appear: "S" shows start, "C" shows cancel, and "AR" shows accept
     * and reject. Any other non-null value leaves all trade buttons hidden. It must be non-null,
     * since equals is called on it.
     */
    public String tradeFlag;
    /**
     * "A" shows the add-friend button, "R" shows the remove-friend button, and any other non-null
     * value shows neither.
     */
    public String friendFlag;
    
    /**
     * Inflated anew on every ShowPopupRivals call. RepaintRivals looks up all its children through
     * this view, so RepaintRivals must not run before the first ShowPopupRivals.
     */
    public View rivalsView;
    
    private boolean isShortPress;
    private final float SCROLL_THRESHOLD = 10;
	/**
	 * new Handler() binds to the Looper of the thread that constructs the panel, so construction
	 * has to happen on a thread that has one, such as the UI thread.
	 */
	final Handler handler = new Handler();
	public boolean needToSetmCurrentXY = true;
	
	/**
	 * When run, it logs and sets isShortPress to false. It has an effect only if something posts
	 * it to handler.
	 */
	Runnable mLongPressed = new Runnable() {
		public void run() {
			GameActivity.LoggerWrite("i", TAG, "Long press!");
			isShortPress = false;
		}
	};
	
	
	//------------------------------------------------------------------------------------------------------------------
	public RivalsPanel() {
		
		// Gives each of the four per-slot lists RIVALS_SLOTS_AMT empty strings. Every slot
		// therefore starts empty, showing its overlay, and get(i) cannot go out of range in
		// RepaintRivals. The scalar fields stay null or zero until the caller assigns them.
		GameActivity.LoggerWrite("d", TAG, "**START** Rivals Frame");
		
		rivalsHolderWAIType = new ArrayList<String>();
		rivalsHolderName = new ArrayList<String>();
		rivalsHolderFilename = new ArrayList<String>();
		rivalsHolderPlus = new ArrayList<String>();
		
		for (int i = 0; i < RIVALS_SLOTS_AMT; i++){ 
			
			// add(i, "") with i equal to the current size is an append, so after the loop index i
			// holds slot i in all four lists.
			rivalsHolderWAIType.add(i, "");

			rivalsHolderName.add(i, "");
			rivalsHolderFilename.add(i, "");
			rivalsHolderPlus.add(i, "");
		}
		
		GameActivity.LoggerWrite("d", TAG, "***END*** Rivals Frame");
	}
	//------------------------------------------------------------------------------------------------------------------
	public void RepaintRivals(){
		
		// Posts the whole repaint to the UI thread. When the caller is already on that thread, as
		// at the end of ShowPopupRivals, runOnUiThread runs the Runnable at once instead of
		// queueing it. Field values are read when the Runnable runs, not when RepaintRivals is
		// called.
		MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
			public void run() {

				//----------------
				// Set the title of the Rivals Frame
				//----------------
				final TextView titleText = (TextView) rivalsView.findViewById(R.id.game_rivals_title_text);
				// The title shows the same rivalsName as the name view further down.
				titleText.setText(rivalsName);

				
				
				// Each pass handles exactly one slot through the switch. The fourteen cases differ
				// only in view id and overlay index, so a change to slot behaviour has to be
				// repeated in every case.
				for (int i = 0; i < RIVALS_SLOTS_AMT; i++){
					
					switch (i){
					
					// Slot 0 fills game_rivals_head_slot.
					case 0:

						//----------------
						// Set the Slot Images in the Rivals Frame
						//----------------
						final ImageView headSlot = (ImageView) rivalsView.findViewById(R.id.game_rivals_head_slot);
						
							// A non-empty type marks an occupied slot, which gets its item image,
							// its plus background and an identify listener. Example: type "" shows
							// the helm overlay from index 0 instead.
							if (!rivalsHolderWAIType.get(i).equals("")){

								//------- Set the Slot Images
								if (rivalsHolderFilename.get(i).endsWith(".png")){
									// BitmapStore is asked with the same relative path that is
									// stored in the list.
									headSlot.setImageBitmap(BitmapStore.get().getBitmap(rivalsHolderFilename.get(i)));
								}
								else if (rivalsHolderFilename.get(i).endsWith(".gif")){
									// GIFs go through Glide, read as a file from the app's
									// external files directory under "/MelveZo/". PNGs come
									// from BitmapStore by the same relative name. A filename with
									// neither ending sets no image, and the view keeps whatever it
									// showed before.
									GlideApp
										.with(MyCommandReceiver.GetActiveActivity())
										.load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + rivalsHolderFilename.get(i)))
										.override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))									
										.into(headSlot);
								}

								//------- Set the Slot Background
								headSlot.setBackgroundResource(GameActivity.getPlusResource(rivalsHolderPlus.get(i), false, false));
								
								//------- Set the Slot onTouch Listener
								final int finalI = i;
								// finalI exists because the anonymous listener can only capture
								// effectively final locals. The listener reads the lists when it
								// is touched, not when it is attached, so it always uses the
								// current list contents.
								headSlot.setOnTouchListener(new ImageView.OnTouchListener() {
									
									@Override
									public boolean onTouch(View v, MotionEvent event) {
										// getActionMasked removes the pointer index bits, so a
										// second finger's POINTER_UP still matches its case label.
										final int action = event.getActionMasked();
										
										switch (action) {
											// The identify action fires on release, including when
											// any one finger of a multi-touch gesture lifts.
											case MotionEvent.ACTION_UP:
											case MotionEvent.ACTION_POINTER_UP:	{

												GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1);
												
												// The message is the identify string, a space, an
												// optional "+n ", then the quoted name and a full
												// stop. Example: type "W", plus "3", name "Axe"
												// gives "<identify text> +3 'Axe'."; with plus "0"
												// or type "X" the "+3 " part is left out.
												String messageOut = MyCommandReceiver.GetActiveActivity().getResources().getString(R.string.myclient_identify_text) + " ";
	
												
												if ((rivalsHolderWAIType.get(finalI).equals("W") || rivalsHolderWAIType.get(finalI).equals("A")) 
														&& !rivalsHolderPlus.get(finalI).equals("0")){
													
													messageOut += "+" + rivalsHolderPlus.get(finalI) + " ";
												}
	
												messageOut += "'" + rivalsHolderName.get(finalI) + "'.";
												
												// The same text goes into the chat list, tagged
												// "server" with 0, and into a long toast.
												GameActivity.commandReceiver.addToChatList("server", 0, messageOut);
												GameActivity.ShowLongToast(messageOut);	

												break;
											}
											// These actions do nothing but still reach the return
											// true below.
											case MotionEvent.ACTION_DOWN:
											case MotionEvent.ACTION_MOVE:
											case MotionEvent.ACTION_CANCEL: 
											case MotionEvent.ACTION_POINTER_DOWN:

												break;
										}
										// Returning true claims ACTION_DOWN. Android sends the
										// later up event only to a listener that accepted the
										// down, so returning false here would stop the identify
										// message from ever firing.
										return true;
									}
								});
								
							}
							else{
								// This branch replaces only the image. A background and touch
								// listener attached by an earlier repaint stay on the view.
								headSlot.setImageBitmap(BitmapStore.get().getBitmap(rivalsHolderImageOverlayFilename.get(i)));
							}
						
						break;
						
					// Slot 1 fills game_rivals_chest_slot and falls back to the chest overlay at
					// index 1, following the same steps as slot 0.
					case 1:

						//----------------
						// Set the Slot Images in the Rivals Frame
						//----------------
						final ImageView chestSlot = (ImageView) rivalsView.findViewById(R.id.game_rivals_chest_slot);
						
							if (!rivalsHolderWAIType.get(i).equals("")){
								
								//------- Set the Slot Images
								if (rivalsHolderFilename.get(i).endsWith(".png")){
									chestSlot.setImageBitmap(BitmapStore.get().getBitmap(rivalsHolderFilename.get(i)));
								}
								else if (rivalsHolderFilename.get(i).endsWith(".gif")){
									GlideApp
										.with(MyCommandReceiver.GetActiveActivity())
										.load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + rivalsHolderFilename.get(i)))
										.override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))									
										.into(chestSlot);
								}

								//------- Set the Slot Background								
								chestSlot.setBackgroundResource(GameActivity.getPlusResource(rivalsHolderPlus.get(i), false, false));

								//------- Set the Slot onTouch Listener
								final int finalI = i;
								chestSlot.setOnTouchListener(new ImageView.OnTouchListener() {
									
									@Override
									public boolean onTouch(View v, MotionEvent event) {

										final int action = event.getActionMasked();

										switch (action) {
											case MotionEvent.ACTION_UP:
											case MotionEvent.ACTION_POINTER_UP:	{
			
												GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1);
												
												String messageOut = MyCommandReceiver.GetActiveActivity().getResources().getString(R.string.myclient_identify_text) + " ";
	
												
												if ((rivalsHolderWAIType.get(finalI).equals("W") || rivalsHolderWAIType.get(finalI).equals("A")) 
														&& !rivalsHolderPlus.get(finalI).equals("0")){
													
													messageOut += "+" + rivalsHolderPlus.get(finalI) + " ";
												}

												// Written as a plain concatenation instead of +=,
												// with the same result as in the other slots.
												messageOut = messageOut + "'" + rivalsHolderName.get(finalI) + "'.";
												
												GameActivity.commandReceiver.addToChatList("server", 0, messageOut);
												GameActivity.ShowLongToast(messageOut);	
												break;
											}
											case MotionEvent.ACTION_DOWN:
											case MotionEvent.ACTION_MOVE:
											case MotionEvent.ACTION_CANCEL: 
											case MotionEvent.ACTION_POINTER_DOWN:
												break;
										}
										
										return true;
									}
								});
							}
							else{

								// An empty slot 1 shows overlay index 1.
								chestSlot.setImageBitmap(BitmapStore.get().getBitmap(rivalsHolderImageOverlayFilename.get(i)));
							}
						
						break;
						
					// Slot 2 fills game_rivals_gloves_slot, with the gloves overlay at index 2
					// when its type is empty.
					case 2:

						//----------------
						// Set the Slot Images in the Rivals Frame
						//----------------
						final ImageView glovesSlot = (ImageView) rivalsView.findViewById(R.id.game_rivals_gloves_slot);
						
							if (!rivalsHolderWAIType.get(i).equals("")){
								
								//------- Set the Slot Images
								if (rivalsHolderFilename.get(i).endsWith(".png")){
									glovesSlot.setImageBitmap(BitmapStore.get().getBitmap(rivalsHolderFilename.get(i)));
								}
								else if (rivalsHolderFilename.get(i).endsWith(".gif")){
									GlideApp
										.with(MyCommandReceiver.GetActiveActivity())
										.load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + rivalsHolderFilename.get(i)))
										.override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))									
										.into(glovesSlot);
								}

								//------- Set the Slot Background								
								glovesSlot.setBackgroundResource(GameActivity.getPlusResource(rivalsHolderPlus.get(i), false, false));

								//------- Set the Slot onTouch Listener
								final int finalI = i;
								glovesSlot.setOnTouchListener(new ImageView.OnTouchListener() {
									
									@Override
									public boolean onTouch(View v, MotionEvent event) {

										final int action = event.getActionMasked();

										switch (action) {
											case MotionEvent.ACTION_UP:
											case MotionEvent.ACTION_POINTER_UP:	{
			
												GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1);
												
												String messageOut = MyCommandReceiver.GetActiveActivity().getResources().getString(R.string.myclient_identify_text) + " ";
	
												
												// Only the types "W" and "A" can add a plus part.
												// Any other type, or a plus of "0", leaves the
												// message as just the identify text and the quoted
												// name.
												if ((rivalsHolderWAIType.get(finalI).equals("W") || rivalsHolderWAIType.get(finalI).equals("A")) 
														&& !rivalsHolderPlus.get(finalI).equals("0")){
													
													messageOut += "+" + rivalsHolderPlus.get(finalI) + " ";
												}
	
												messageOut += "'" + rivalsHolderName.get(finalI) + "'.";
												
												GameActivity.commandReceiver.addToChatList("server", 0, messageOut);
												GameActivity.ShowLongToast(messageOut);	
												break;
											}
											case MotionEvent.ACTION_DOWN:
											case MotionEvent.ACTION_MOVE:
											case MotionEvent.ACTION_CANCEL: 
											case MotionEvent.ACTION_POINTER_DOWN:
												break;
										}
										
										return true;
									}
								});
							}
							else{

								glovesSlot.setImageBitmap(BitmapStore.get().getBitmap(rivalsHolderImageOverlayFilename.get(i)));
							}
						
						break;
						
					// Slot 3 fills game_rivals_pants_slot, falling back to overlay index 3.
					case 3:

						//----------------
						// Set the Slot Images in the Rivals Frame
						//----------------
						final ImageView pantsSlot = (ImageView) rivalsView.findViewById(R.id.game_rivals_pants_slot);
						
							if (!rivalsHolderWAIType.get(i).equals("")){
								
								//------- Set the Slot Images
								if (rivalsHolderFilename.get(i).endsWith(".png")){
									pantsSlot.setImageBitmap(BitmapStore.get().getBitmap(rivalsHolderFilename.get(i)));
								}
								else if (rivalsHolderFilename.get(i).endsWith(".gif")){
									GlideApp
										.with(MyCommandReceiver.GetActiveActivity())
										.load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + rivalsHolderFilename.get(i)))
										.override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))									
										.into(pantsSlot);
								}

								//------- Set the Slot Background								
								pantsSlot.setBackgroundResource(GameActivity.getPlusResource(rivalsHolderPlus.get(i), false, false));

								//------- Set the Slot onTouch Listener
								final int finalI = i;
								pantsSlot.setOnTouchListener(new ImageView.OnTouchListener() {
									
									@Override
									public boolean onTouch(View v, MotionEvent event) {
										final int action = event.getActionMasked();

										switch (action) {
											case MotionEvent.ACTION_UP:
											case MotionEvent.ACTION_POINTER_UP:	{
			
												GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1);
												
												String messageOut = MyCommandReceiver.GetActiveActivity().getResources().getString(R.string.myclient_identify_text) + " ";

												
												if ((rivalsHolderWAIType.get(finalI).equals("W") || rivalsHolderWAIType.get(finalI).equals("A")) 
														&& !rivalsHolderPlus.get(finalI).equals("0")){
													
													messageOut += "+" + rivalsHolderPlus.get(finalI) + " ";
												}

												messageOut += "'" + rivalsHolderName.get(finalI) + "'.";
												
												GameActivity.commandReceiver.addToChatList("server", 0, messageOut);
												GameActivity.ShowLongToast(messageOut);	
												break;
											}
											case MotionEvent.ACTION_DOWN:
											case MotionEvent.ACTION_MOVE:
											case MotionEvent.ACTION_CANCEL: 
											case MotionEvent.ACTION_POINTER_DOWN:
												break;
										}
									
										return true;
									}
								});
							}
							else{

								pantsSlot.setImageBitmap(BitmapStore.get().getBitmap(rivalsHolderImageOverlayFilename.get(i)));
							}
						
						break;
						
					// Slot 4 fills game_rivals_boots_slot, falling back to overlay index 4.
					case 4:

						//----------------
						// Set the Slot Images in the Rivals Frame
						//----------------
						final ImageView bootsSlot = (ImageView) rivalsView.findViewById(R.id.game_rivals_boots_slot);
						
							if (!rivalsHolderWAIType.get(i).equals("")){
								
								//------- Set the Slot Images
								if (rivalsHolderFilename.get(i).endsWith(".png")){
									bootsSlot.setImageBitmap(BitmapStore.get().getBitmap(rivalsHolderFilename.get(i)));
								}
								else if (rivalsHolderFilename.get(i).endsWith(".gif")){
									GlideApp
										.with(MyCommandReceiver.GetActiveActivity())
										.load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + rivalsHolderFilename.get(i)))
										.override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))									
										.into(bootsSlot);
								}

								//------- Set the Slot Background								
								bootsSlot.setBackgroundResource(GameActivity.getPlusResource(rivalsHolderPlus.get(i), false, false));

								//------- Set the Slot onTouch Listener
								final int finalI = i;
								bootsSlot.setOnTouchListener(new ImageView.OnTouchListener() {
									
									@Override
									public boolean onTouch(View v, MotionEvent event) {
										final int action = event.getActionMasked();

										switch (action) {
											case MotionEvent.ACTION_UP:
											case MotionEvent.ACTION_POINTER_UP:	{
			
												GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1);
												
												String messageOut = MyCommandReceiver.GetActiveActivity().getResources().getString(R.string.myclient_identify_text) + " ";
	
												
												if ((rivalsHolderWAIType.get(finalI).equals("W") || rivalsHolderWAIType.get(finalI).equals("A")) 
														&& !rivalsHolderPlus.get(finalI).equals("0")){
													
													messageOut += "+" + rivalsHolderPlus.get(finalI) + " ";
												}
	
												messageOut += "'" + rivalsHolderName.get(finalI) + "'.";
												
												GameActivity.commandReceiver.addToChatList("server", 0, messageOut);
												GameActivity.ShowLongToast(messageOut);	
												break;
											}
											case MotionEvent.ACTION_DOWN:
											case MotionEvent.ACTION_MOVE:
											case MotionEvent.ACTION_CANCEL: 
											case MotionEvent.ACTION_POINTER_DOWN:
												break;
										}
										
										return true;
									}
								});
							}
							else{

								bootsSlot.setImageBitmap(BitmapStore.get().getBitmap(rivalsHolderImageOverlayFilename.get(i)));
							}
						
						break;
						
					// Slot 5 fills game_rivals_necklace_slot, falling back to overlay index 5.
					case 5:

						//----------------
						// Set the Slot Images in the Rivals Frame
						//----------------
						final ImageView necklaceSlot = (ImageView) rivalsView.findViewById(R.id.game_rivals_necklace_slot);
						
							if (!rivalsHolderWAIType.get(i).equals("")){
								
								//------- Set the Slot Images
								if (rivalsHolderFilename.get(i).endsWith(".png")){
									necklaceSlot.setImageBitmap(BitmapStore.get().getBitmap(rivalsHolderFilename.get(i)));
								}
								else if (rivalsHolderFilename.get(i).endsWith(".gif")){
									GlideApp
										.with(MyCommandReceiver.GetActiveActivity())
										.load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + rivalsHolderFilename.get(i)))
										.override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))									
										.into(necklaceSlot);
								}

								//------- Set the Slot Background								
								necklaceSlot.setBackgroundResource(GameActivity.getPlusResource(rivalsHolderPlus.get(i), false, false));

								//------- Set the Slot onTouch Listener
								final int finalI = i;
								necklaceSlot.setOnTouchListener(new ImageView.OnTouchListener() {
									
									@Override
									public boolean onTouch(View v, MotionEvent event) {
										final int action = event.getActionMasked();

										switch (action) {
											case MotionEvent.ACTION_UP:
											case MotionEvent.ACTION_POINTER_UP:	{
			
												GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1);
												
												String messageOut = MyCommandReceiver.GetActiveActivity().getResources().getString(R.string.myclient_identify_text) + " ";
	
												
												if ((rivalsHolderWAIType.get(finalI).equals("W") || rivalsHolderWAIType.get(finalI).equals("A")) 
														&& !rivalsHolderPlus.get(finalI).equals("0")){
													
													messageOut += "+" + rivalsHolderPlus.get(finalI) + " ";
												}
	
												messageOut += "'" + rivalsHolderName.get(finalI) + "'.";
												
												GameActivity.commandReceiver.addToChatList("server", 0, messageOut);
												GameActivity.ShowLongToast(messageOut);	
												break;
											}
											case MotionEvent.ACTION_DOWN:
											case MotionEvent.ACTION_MOVE:
											case MotionEvent.ACTION_CANCEL: 
											case MotionEvent.ACTION_POINTER_DOWN:
												break;
										}
										
										return true;
									}
								});
							}
							else{

								necklaceSlot.setImageBitmap(BitmapStore.get().getBitmap(rivalsHolderImageOverlayFilename.get(i)));
							}
						
						break;
						
					// Slot 6 fills game_rivals_ring1_slot. Its overlay at index 6 is the same ring
					// image that slot 7 uses.
					case 6:

						//----------------
						// Set the Slot Images in the Rivals Frame
						//----------------
						final ImageView r1Slot = (ImageView) rivalsView.findViewById(R.id.game_rivals_ring1_slot);
						
							if (!rivalsHolderWAIType.get(i).equals("")){
								
								//------- Set the Slot Images
								if (rivalsHolderFilename.get(i).endsWith(".png")){
									r1Slot.setImageBitmap(BitmapStore.get().getBitmap(rivalsHolderFilename.get(i)));
								}
								else if (rivalsHolderFilename.get(i).endsWith(".gif")){
									GlideApp
										.with(MyCommandReceiver.GetActiveActivity())
										.load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + rivalsHolderFilename.get(i)))
										.override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))									
										.into(r1Slot);
								}

								//------- Set the Slot Background								
								r1Slot.setBackgroundResource(GameActivity.getPlusResource(rivalsHolderPlus.get(i), false, false));

								//------- Set the Slot onTouch Listener
								final int finalI = i;
								r1Slot.setOnTouchListener(new ImageView.OnTouchListener() {
									
									@Override
									public boolean onTouch(View v, MotionEvent event) {
										final int action = event.getActionMasked();

										switch (action) {
											case MotionEvent.ACTION_UP:
											case MotionEvent.ACTION_POINTER_UP:	{
			
												GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1);
												
												String messageOut = MyCommandReceiver.GetActiveActivity().getResources().getString(R.string.myclient_identify_text) + " ";
	
												
												if ((rivalsHolderWAIType.get(finalI).equals("W") || rivalsHolderWAIType.get(finalI).equals("A")) 
														&& !rivalsHolderPlus.get(finalI).equals("0")){
													
													messageOut += "+" + rivalsHolderPlus.get(finalI) + " ";
												}
	
												messageOut += "'" + rivalsHolderName.get(finalI) + "'.";
												
												GameActivity.commandReceiver.addToChatList("server", 0, messageOut);
												GameActivity.ShowLongToast(messageOut);	
												break;
											}
											case MotionEvent.ACTION_DOWN:
											case MotionEvent.ACTION_MOVE:
											case MotionEvent.ACTION_CANCEL: 
											case MotionEvent.ACTION_POINTER_DOWN:
												break;
										}
										
										return true;
									}
								});
							}
							else{

								r1Slot.setImageBitmap(BitmapStore.get().getBitmap(rivalsHolderImageOverlayFilename.get(i)));
							}
						
						break;
						

					// Slot 7 fills game_rivals_ring2_slot. It has its own entries in the per-slot
					// lists, but index 7 of the overlay list repeats the ring image from index 6.
					case 7:

						//----------------
						// Set the Slot Images in the Rivals Frame
						//----------------
						final ImageView r2Slot = (ImageView) rivalsView.findViewById(R.id.game_rivals_ring2_slot);
						
							if (!rivalsHolderWAIType.get(i).equals("")){
								
								//------- Set the Slot Images
								if (rivalsHolderFilename.get(i).endsWith(".png")){
									r2Slot.setImageBitmap(BitmapStore.get().getBitmap(rivalsHolderFilename.get(i)));
								}
								else if (rivalsHolderFilename.get(i).endsWith(".gif")){
									GlideApp
										.with(MyCommandReceiver.GetActiveActivity())
										.load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + rivalsHolderFilename.get(i)))
										.override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))									
										.into(r2Slot);
								}

								//------- Set the Slot Background								
								r2Slot.setBackgroundResource(GameActivity.getPlusResource(rivalsHolderPlus.get(i), false, false));

								//------- Set the Slot onTouch Listener
								final int finalI = i;
								r2Slot.setOnTouchListener(new ImageView.OnTouchListener() {
									
									@Override
									public boolean onTouch(View v, MotionEvent event) {
										final int action = event.getActionMasked();

										switch (action) {
											case MotionEvent.ACTION_UP:
											case MotionEvent.ACTION_POINTER_UP:	{
			
												GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1);
												
												String messageOut = MyCommandReceiver.GetActiveActivity().getResources().getString(R.string.myclient_identify_text) + " ";
	
												
												if ((rivalsHolderWAIType.get(finalI).equals("W") || rivalsHolderWAIType.get(finalI).equals("A")) 
														&& !rivalsHolderPlus.get(finalI).equals("0")){
													
													messageOut += "+" + rivalsHolderPlus.get(finalI) + " ";
												}
		
												messageOut += "'" + rivalsHolderName.get(finalI) + "'.";
												
												GameActivity.commandReceiver.addToChatList("server", 0, messageOut);
												GameActivity.ShowLongToast(messageOut);	
												break;
											}
											case MotionEvent.ACTION_DOWN:
											case MotionEvent.ACTION_MOVE:
											case MotionEvent.ACTION_CANCEL: 
											case MotionEvent.ACTION_POINTER_DOWN:
												break;
										}
										
										return true;
									}
								});
							}
							else{

								r2Slot.setImageBitmap(BitmapStore.get().getBitmap(rivalsHolderImageOverlayFilename.get(i)));
							}
						
						break;
						
					// Slot 8 fills game_rivals_belt_slot, falling back to overlay index 8.
					case 8:

						//----------------
						// Set the Slot Images in the Rivals Frame
						//----------------
						final ImageView beltSlot = (ImageView) rivalsView.findViewById(R.id.game_rivals_belt_slot);
						
							if (!rivalsHolderWAIType.get(i).equals("")){
								
								//------- Set the Slot Images
								if (rivalsHolderFilename.get(i).endsWith(".png")){
									beltSlot.setImageBitmap(BitmapStore.get().getBitmap(rivalsHolderFilename.get(i)));
								}
								else if (rivalsHolderFilename.get(i).endsWith(".gif")){
									GlideApp
										.with(MyCommandReceiver.GetActiveActivity())
										.load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + rivalsHolderFilename.get(i)))
										.override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))									
										.into(beltSlot);
								}

								//------- Set the Slot Background								
								beltSlot.setBackgroundResource(GameActivity.getPlusResource(rivalsHolderPlus.get(i), false, false));

								//------- Set the Slot onTouch Listener
								final int finalI = i;
								beltSlot.setOnTouchListener(new ImageView.OnTouchListener() {
									
									@Override
									public boolean onTouch(View v, MotionEvent event) {
										final int action = event.getActionMasked();

										switch (action) {
											case MotionEvent.ACTION_UP:
											case MotionEvent.ACTION_POINTER_UP:	{
			
												GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1);
												
												String messageOut = MyCommandReceiver.GetActiveActivity().getResources().getString(R.string.myclient_identify_text) + " ";
	
												
												if ((rivalsHolderWAIType.get(finalI).equals("W") || rivalsHolderWAIType.get(finalI).equals("A")) 
														&& !rivalsHolderPlus.get(finalI).equals("0")){
													
													messageOut += "+" + rivalsHolderPlus.get(finalI) + " ";
												}
	
												messageOut += "'" + rivalsHolderName.get(finalI) + "'.";
												
												GameActivity.commandReceiver.addToChatList("server", 0, messageOut);
												GameActivity.ShowLongToast(messageOut);	
												break;
											}
											case MotionEvent.ACTION_DOWN:
											case MotionEvent.ACTION_MOVE:
											case MotionEvent.ACTION_CANCEL: 
											case MotionEvent.ACTION_POINTER_DOWN:
												break;
										}
										
										return true;
									}
								});
							}
							else{

								beltSlot.setImageBitmap(BitmapStore.get().getBitmap(rivalsHolderImageOverlayFilename.get(i)));
							}

						break;
						
					// Slot 9 fills the view with id game_rivals_left_hand_slot, and its overlay at
					// index 9 is the shield image.
					case 9:

						//----------------
						// Set the Slot Images in the Rivals Frame
						//----------------
						final ImageView shieldSlot = (ImageView) rivalsView.findViewById(R.id.game_rivals_left_hand_slot);
						
							if (!rivalsHolderWAIType.get(i).equals("")){
								
								//------- Set the Slot Images
								if (rivalsHolderFilename.get(i).endsWith(".png")){
									shieldSlot.setImageBitmap(BitmapStore.get().getBitmap(rivalsHolderFilename.get(i)));
								}
								else if (rivalsHolderFilename.get(i).endsWith(".gif")){
									GlideApp
										.with(MyCommandReceiver.GetActiveActivity())
										.load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + rivalsHolderFilename.get(i)))
										.override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))									
										.into(shieldSlot);
								}

								//------- Set the Slot Background								
								shieldSlot.setBackgroundResource(GameActivity.getPlusResource(rivalsHolderPlus.get(i), false, false));

								//------- Set the Slot onTouch Listener
								final int finalI = i;
								shieldSlot.setOnTouchListener(new ImageView.OnTouchListener() {
									
									@Override
									public boolean onTouch(View v, MotionEvent event) {

										final int action = event.getActionMasked();

										switch (action) {
											case MotionEvent.ACTION_UP:
											case MotionEvent.ACTION_POINTER_UP:	{
			
												GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1);
												
												String messageOut = MyCommandReceiver.GetActiveActivity().getResources().getString(R.string.myclient_identify_text) + " ";
	
												
												if ((rivalsHolderWAIType.get(finalI).equals("W") || rivalsHolderWAIType.get(finalI).equals("A")) 
														&& !rivalsHolderPlus.get(finalI).equals("0")){
													
													messageOut += "+" + rivalsHolderPlus.get(finalI) + " ";
												}
	
												messageOut += "'" + rivalsHolderName.get(finalI) + "'.";
												
												GameActivity.commandReceiver.addToChatList("server", 0, messageOut);
												GameActivity.ShowLongToast(messageOut);	
												break;
											}
											case MotionEvent.ACTION_DOWN:
											case MotionEvent.ACTION_MOVE:
											case MotionEvent.ACTION_CANCEL: 
											case MotionEvent.ACTION_POINTER_DOWN:
												break;
										}
										
										return true;
									}
								});
							}
							else{

								shieldSlot.setImageBitmap(BitmapStore.get().getBitmap(rivalsHolderImageOverlayFilename.get(i)));
							}

						break;
						

					// Slot 10 fills the view with id game_rivals_right_hand_slot, and its overlay
					// at index 10 is the sword image.
					case 10:

						//----------------
						// Set the Slot Images in the Rivals Frame
						//----------------
						final ImageView swordSlot = (ImageView) rivalsView.findViewById(R.id.game_rivals_right_hand_slot);
						
							if (!rivalsHolderWAIType.get(i).equals("")){
								
								//------- Set the Slot Images
								if (rivalsHolderFilename.get(i).endsWith(".png")){
									swordSlot.setImageBitmap(BitmapStore.get().getBitmap(rivalsHolderFilename.get(i)));
								}
								else if (rivalsHolderFilename.get(i).endsWith(".gif")){
									GlideApp
										.with(MyCommandReceiver.GetActiveActivity())
										.load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + rivalsHolderFilename.get(i)))
										.override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))									
										.into(swordSlot);
								}

								//------- Set the Slot Background								
								swordSlot.setBackgroundResource(GameActivity.getPlusResource(rivalsHolderPlus.get(i), false, false));

								//------- Set the Slot onTouch Listener
								final int finalI = i;
								swordSlot.setOnTouchListener(new ImageView.OnTouchListener() {
									
									@Override
									public boolean onTouch(View v, MotionEvent event) {

										final int action = event.getActionMasked();

										switch (action) {
											case MotionEvent.ACTION_UP:
											case MotionEvent.ACTION_POINTER_UP:	{

												GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1);
												
												String messageOut = MyCommandReceiver.GetActiveActivity().getResources().getString(R.string.myclient_identify_text) + " ";
	
												
												if ((rivalsHolderWAIType.get(finalI).equals("W") || rivalsHolderWAIType.get(finalI).equals("A")) 
														&& !rivalsHolderPlus.get(finalI).equals("0")){
													
													messageOut += "+" + rivalsHolderPlus.get(finalI) + " ";
												}
	
												messageOut += "'" + rivalsHolderName.get(finalI) + "'.";
												
												GameActivity.commandReceiver.addToChatList("server", 0, messageOut);
												GameActivity.ShowLongToast(messageOut);	
												break;
											}
											case MotionEvent.ACTION_DOWN:
											case MotionEvent.ACTION_MOVE:
											case MotionEvent.ACTION_CANCEL: 
											case MotionEvent.ACTION_POINTER_DOWN:
												break;
										}
										
										return true;
									}
								});
							}
							else{

								swordSlot.setImageBitmap(BitmapStore.get().getBitmap(rivalsHolderImageOverlayFilename.get(i)));
							}

						break;
						
					// Slot 11 fills game_rivals_costume_slot, falling back to overlay index 11.
					case 11:

						//----------------
						// Set the Slot Images in the Rivals Frame
						//----------------
						final ImageView costumeSlot = (ImageView) rivalsView.findViewById(R.id.game_rivals_costume_slot);
						
							if (!rivalsHolderWAIType.get(i).equals("")){
								
								//------- Set the Slot Images
								if (rivalsHolderFilename.get(i).endsWith(".png")){
									costumeSlot.setImageBitmap(BitmapStore.get().getBitmap(rivalsHolderFilename.get(i)));
								}
								else if (rivalsHolderFilename.get(i).endsWith(".gif")){
									GlideApp
										.with(MyCommandReceiver.GetActiveActivity())
										.load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + rivalsHolderFilename.get(i)))
										.override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))									
										.into(costumeSlot);
								}

								//------- Set the Slot Background								
								costumeSlot.setBackgroundResource(GameActivity.getPlusResource(rivalsHolderPlus.get(i), false, false));

								//------- Set the Slot onTouch Listener
								final int finalI = i;
								costumeSlot.setOnTouchListener(new ImageView.OnTouchListener() {
									
									@Override
									public boolean onTouch(View v, MotionEvent event) {

										final int action = event.getActionMasked();

										switch (action) {
											case MotionEvent.ACTION_UP:
											case MotionEvent.ACTION_POINTER_UP:	{
			
												GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1);
												
												String messageOut = MyCommandReceiver.GetActiveActivity().getResources().getString(R.string.myclient_identify_text) + " ";
	
												
												if ((rivalsHolderWAIType.get(finalI).equals("W") || rivalsHolderWAIType.get(finalI).equals("A")) 
														&& !rivalsHolderPlus.get(finalI).equals("0")){
													
													messageOut += "+" + rivalsHolderPlus.get(finalI) + " ";
												}
	
												messageOut += "'" + rivalsHolderName.get(finalI) + "'.";
												
												GameActivity.commandReceiver.addToChatList("server", 0, messageOut);
												GameActivity.ShowLongToast(messageOut);	
												break;
											}
											case MotionEvent.ACTION_DOWN:
											case MotionEvent.ACTION_MOVE:
											case MotionEvent.ACTION_CANCEL: 
											case MotionEvent.ACTION_POINTER_DOWN:
												break;
										}
										
										return true;
									}
								});
							}
							else{

								costumeSlot.setImageBitmap(BitmapStore.get().getBitmap(rivalsHolderImageOverlayFilename.get(i)));
							}

						break;
						

					// Slot 12 fills game_rivals_mount_slot, falling back to overlay index 12.
					case 12:

						//----------------
						// Set the Slot Images in the Rivals Frame
						//----------------
						final ImageView mountSlot = (ImageView) rivalsView.findViewById(R.id.game_rivals_mount_slot);
						
							if (!rivalsHolderWAIType.get(i).equals("")){
								
								//------- Set the Slot Images
								if (rivalsHolderFilename.get(i).endsWith(".png")){
									mountSlot.setImageBitmap(BitmapStore.get().getBitmap(rivalsHolderFilename.get(i)));
								}
								else if (rivalsHolderFilename.get(i).endsWith(".gif")){
									GlideApp
										.with(MyCommandReceiver.GetActiveActivity())
										.load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + rivalsHolderFilename.get(i)))
										.override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))									
										.into(mountSlot);
								}

								//------- Set the Slot Background								
								mountSlot.setBackgroundResource(GameActivity.getPlusResource(rivalsHolderPlus.get(i), false, false));

								//------- Set the Slot onTouch Listener
								final int finalI = i;
								mountSlot.setOnTouchListener(new ImageView.OnTouchListener() {
									
									@Override
									public boolean onTouch(View v, MotionEvent event) {

										final int action = event.getActionMasked();

										switch (action) {
											case MotionEvent.ACTION_UP:
											case MotionEvent.ACTION_POINTER_UP:	{
			
												GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1);
												
												String messageOut = MyCommandReceiver.GetActiveActivity().getResources().getString(R.string.myclient_identify_text) + " ";
	
												
												if ((rivalsHolderWAIType.get(finalI).equals("W") || rivalsHolderWAIType.get(finalI).equals("A")) 
														&& !rivalsHolderPlus.get(finalI).equals("0")){
													
													messageOut += "+" + rivalsHolderPlus.get(finalI) + " ";
												}
	
												messageOut += "'" + rivalsHolderName.get(finalI) + "'.";
												
												GameActivity.commandReceiver.addToChatList("server", 0, messageOut);
												GameActivity.ShowLongToast(messageOut);	
												break;
											}
											case MotionEvent.ACTION_DOWN:
											case MotionEvent.ACTION_MOVE:
											case MotionEvent.ACTION_CANCEL: 
											case MotionEvent.ACTION_POINTER_DOWN:
												break;
										}
										
										return true;
									}
								});
							}
							else{

								mountSlot.setImageBitmap(BitmapStore.get().getBitmap(rivalsHolderImageOverlayFilename.get(i)));
							}

						break;
						

					// Slot 13 is the last index, RIVALS_SLOTS_AMT minus one. It fills
					// game_rivals_pet_slot and falls back to overlay index 13.
					case 13:

						//----------------
						// Set the Slot Images in the Rivals Frame
						//----------------
						final ImageView petSlot = (ImageView) rivalsView.findViewById(R.id.game_rivals_pet_slot);
						
							if (!rivalsHolderWAIType.get(i).equals("")){
								
								//------- Set the Slot Images
								if (rivalsHolderFilename.get(i).endsWith(".png")){
									petSlot.setImageBitmap(BitmapStore.get().getBitmap(rivalsHolderFilename.get(i)));
								}
								else if (rivalsHolderFilename.get(i).endsWith(".gif")){
									GlideApp
										.with(MyCommandReceiver.GetActiveActivity())
										.load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + rivalsHolderFilename.get(i)))
										.override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))									
										.into(petSlot);
								}

								//------- Set the Slot Background								
								petSlot.setBackgroundResource(GameActivity.getPlusResource(rivalsHolderPlus.get(i), false, false));

								//------- Set the Slot onTouch Listener
								final int finalI = i;
								petSlot.setOnTouchListener(new ImageView.OnTouchListener() {
									
									@Override
									public boolean onTouch(View v, MotionEvent event) {

										final int action = event.getActionMasked();

										switch (action) {
											case MotionEvent.ACTION_UP:
											case MotionEvent.ACTION_POINTER_UP:	{
			
												GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1);
												
												String messageOut = MyCommandReceiver.GetActiveActivity().getResources().getString(R.string.myclient_identify_text) + " ";
	
												
												if ((rivalsHolderWAIType.get(finalI).equals("W") || rivalsHolderWAIType.get(finalI).equals("A")) 
														&& !rivalsHolderPlus.get(finalI).equals("0")){
													
													messageOut += "+" + rivalsHolderPlus.get(finalI) + " ";
												}
	
												messageOut += "'" + rivalsHolderName.get(finalI) + "'.";
												
												GameActivity.commandReceiver.addToChatList("server", 0, messageOut);
												GameActivity.ShowLongToast(messageOut);	
												break;
											}
											case MotionEvent.ACTION_DOWN:
											case MotionEvent.ACTION_MOVE:
											case MotionEvent.ACTION_CANCEL: 
											case MotionEvent.ACTION_POINTER_DOWN:
												break;
										}
										
										return true;
									}
								});
							}
							else{

								petSlot.setImageBitmap(BitmapStore.get().getBitmap(rivalsHolderImageOverlayFilename.get(i)));
							}

						break;
						
						
					}
				}

				//----------------
				// Set the Sprite's Image in the Rivals Frame
				//----------------
				final ImageView spriteImageView = (ImageView) rivalsView.findViewById(R.id.game_rivals_sprite_imageview);
				
				//------- Set the Sprite Image
				if (rivalsFilename.endsWith(".png")){
					// The sprite follows the same ".png"/".gif" rule as the slots, but it has no
					// overlay fallback. Any other ending leaves the previous image in place.
					spriteImageView.setImageBitmap(BitmapStore.get().getBitmap(rivalsFilename));
				}
				else if (rivalsFilename.endsWith(".gif")){
					GlideApp
						.with(MyCommandReceiver.GetActiveActivity())
						.load(new File(MyCommandReceiver.GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + rivalsFilename))
						.override(ScreenUtils.getDPFromPixels(32), ScreenUtils.getDPFromPixels(32))									
						.into(spriteImageView);
				}	

				//----------------
				// Set the Guild Call Sign in the Rivals Frame
				//----------------
				final TextView guildCallSignValue = (TextView) rivalsView.findViewById(R.id.game_rivals_guild_tag);
				
				// equals is used, so a guild sign of only spaces still shows the tag view.
				if (!rivalsGuildCallSign.equals("")){
					guildCallSignValue.setText(rivalsGuildCallSign);
					guildCallSignValue.setVisibility(View.VISIBLE);
				}
				else{
					guildCallSignValue.setVisibility(View.GONE);
				}
				
				//----------------
				// Set the Rivals' Name in the Rivals Frame
				//----------------
				final TextView nameValue = (TextView) rivalsView.findViewById(R.id.game_rivals_name);
				// The colour chosen below is applied to this name view, while the title text keeps
				// its own colour.
				nameValue.setText(rivalsName);
				
				//----------------
				// Change the Rivals' Name in the Rivals Frame allegiance status
				//----------------
				if (rivalsAllegiance < -10000){
					// The checks run from the lowest threshold upward and the first match wins.
					// Example: -10000 is not below -10000 but is below -8000, so it gets the red
					// devil colour, and 0 gets the yellow neutral colour. Only the last range is
					// inclusive, so 10000 gets the green saint colour and 10001 the light blue
					// holy colour.
					nameValue.setTextColor(MyCommandReceiver.GetColorById(R.color.ALLEGIANCE_GRAY_CRIMINAL_COLOR));
				}
				else if (rivalsAllegiance < -8000){
					nameValue.setTextColor(MyCommandReceiver.GetColorById(R.color.ALLEGIANCE_FULL_RED_DEVIL_COLOR));
				}
				else if (rivalsAllegiance < -6000){
					nameValue.setTextColor(MyCommandReceiver.GetColorById(R.color.ALLEGIANCE_EVIL_COLOR));
				}
				else if (rivalsAllegiance < -4000){
					nameValue.setTextColor(MyCommandReceiver.GetColorById(R.color.ALLEGIANCE_CORRUPT_COLOR));
				}
				else if (rivalsAllegiance < -2000){
					nameValue.setTextColor(MyCommandReceiver.GetColorById(R.color.ALLEGIANCE_TAINTED_COLOR));
				}
				else if (rivalsAllegiance < 2000){
					nameValue.setTextColor(MyCommandReceiver.GetColorById(R.color.ALLEGIANCE_YELLOW_NEUTRAL_COLOR));
				}
				else if (rivalsAllegiance < 4000){
					nameValue.setTextColor(MyCommandReceiver.GetColorById(R.color.ALLEGIANCE_BEHAVED_COLOR));
				}
				else if (rivalsAllegiance < 6000){
					nameValue.setTextColor(MyCommandReceiver.GetColorById(R.color.ALLEGIANCE_GOOD_COLOR));
				}
				else if (rivalsAllegiance < 8000){
					nameValue.setTextColor(MyCommandReceiver.GetColorById(R.color.ALLEGIANCE_BLESSED_COLOR));
				}
				else if (rivalsAllegiance <= 10000){
					nameValue.setTextColor(MyCommandReceiver.GetColorById(R.color.ALLEGIANCE_FULL_GREEN_SAINT_COLOR));
				}
				else{
					nameValue.setTextColor(MyCommandReceiver.GetColorById(R.color.ALLEGIANCE_LIGHT_BLUE_HOLY_COLOR));
				}
				
				//----------------
				// Change the Rivals' Name in the Rivals Frame DEV, GM font color
				//----------------
				if (rivalsName.startsWith("DEV ")){
					// This runs after the allegiance colour has been set, so a "DEV " or "GM "
					// prefix replaces that colour. The prefix includes the space, so "DEVIN" keeps
					// its allegiance colour.
					nameValue.setTextColor(MyCommandReceiver.GetColorById(R.color.ALLEGIANCE_DEV_COLOR));
				}
				else if (rivalsName.startsWith("GM ")){
					nameValue.setTextColor(MyCommandReceiver.GetColorById(R.color.ALLEGIANCE_GM_COLOR));
				}
				
				//----------------
				// Set the Rivals' Level in the Rivals Frame
				//----------------
				final TextView levelValue = (TextView) rivalsView.findViewById(R.id.game_rivals_level_value);
				// String.valueOf is needed because setText with an int would be read as a string
				// resource id instead of the number.
				levelValue.setText(String.valueOf(rivalsLevel));
				
				//----------------
				// Set the Number of Rivals ARENA Kills in the Rivals Frame
				//----------------
				final TextView arenaKillsValue = (TextView) rivalsView.findViewById(R.id.game_rivals_arena_kills_value);
				arenaKillsValue.setText(String.valueOf(rivalsArenaKills));
				
				//----------------
				// Set the Number of Rivals ARENA Deaths in the Rivals Frame
				//----------------
				final TextView arenaDeathsValue = (TextView) rivalsView.findViewById(R.id.game_rivals_arena_deaths_value);
				arenaDeathsValue.setText(String.valueOf(rivalsArenaDeaths));
				
				// The trade and friend listeners are attached on every repaint, whether or not the
				// buttons end up visible. setOnTouchListener replaces the previous listener, so
				// repeated repaints do not stack handlers.
				final Button startTradeButton = (Button) rivalsView.findViewById(R.id.game_rivals_start_trade_button);
				startTradeButton.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						
						final int action = event.getActionMasked();

						switch (action) {
							case MotionEvent.ACTION_UP:
							case MotionEvent.ACTION_POINTER_UP:	{
			
								GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1);
								
								// The command is the action, a pipe and rivalsName as read when
								// the button is released, for example "startTrade|" followed by
								// the current name.
								new SendToServerAsyncTask().execute("startTrade|" + rivalsName);
								break;
							}
							case MotionEvent.ACTION_DOWN:
							case MotionEvent.ACTION_MOVE:
							case MotionEvent.ACTION_CANCEL: 
							case MotionEvent.ACTION_POINTER_DOWN:
								break;
						}
						return true;
					}
				});
				
				final TextView startTradeSpacer1 = (TextView) rivalsView.findViewById(R.id.game_rivals_start_trade_spacer_1);
				final TextView startTradeSpacer2 = (TextView) rivalsView.findViewById(R.id.game_rivals_start_trade_spacer_2);
				
				
				final Button cancelTradeButton = (Button) rivalsView.findViewById(R.id.game_rivals_cancel_trade_button);
				cancelTradeButton.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						
						final int action = event.getActionMasked();

						switch (action) {
							case MotionEvent.ACTION_UP:
							case MotionEvent.ACTION_POINTER_UP:	{
			
								GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1);
								
								// Same format as the start command, with "cancelTrade" as the
								// action.
								new SendToServerAsyncTask().execute("cancelTrade|" + rivalsName);
								break;
							}
							case MotionEvent.ACTION_DOWN:
							case MotionEvent.ACTION_MOVE:
							case MotionEvent.ACTION_CANCEL: 
							case MotionEvent.ACTION_POINTER_DOWN:
								break;
						}
						return true;
					}
				});
				
				final TextView cancelTradeSpacer1 = (TextView) rivalsView.findViewById(R.id.game_rivals_cancel_trade_spacer_1);
				final TextView cancelTradeSpacer2 = (TextView) rivalsView.findViewById(R.id.game_rivals_cancel_trade_spacer_2);
				
				
				final Button acceptTradeButton = (Button) rivalsView.findViewById(R.id.game_rivals_accept_trade_button);
				acceptTradeButton.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {

						final int action = event.getActionMasked();

						switch (action) {
							case MotionEvent.ACTION_UP:
							case MotionEvent.ACTION_POINTER_UP:	{
			
								GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1);
								
								// Sends "acceptTrade|" followed by the name. The accept and reject
								// buttons are shown together only when tradeFlag is "AR".
								new SendToServerAsyncTask().execute("acceptTrade|" + rivalsName);
								break;
							}
							case MotionEvent.ACTION_DOWN:
							case MotionEvent.ACTION_MOVE:
							case MotionEvent.ACTION_CANCEL: 
							case MotionEvent.ACTION_POINTER_DOWN:
								break;
						}
						return true;
					}
				});
				
				final Button rejectTradeButton = (Button) rivalsView.findViewById(R.id.game_rivals_reject_trade_button);
				rejectTradeButton.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {

						final int action = event.getActionMasked();

						switch (action) {
							case MotionEvent.ACTION_UP:
							case MotionEvent.ACTION_POINTER_UP:	{
			
								GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1);
								
								// Sends "rejectTrade|" followed by the name.
								new SendToServerAsyncTask().execute("rejectTrade|" + rivalsName);
								break;
							}
							case MotionEvent.ACTION_DOWN:
							case MotionEvent.ACTION_MOVE:
							case MotionEvent.ACTION_CANCEL: 
							case MotionEvent.ACTION_POINTER_DOWN:
								break;
						}
						return true;
					}
				});
				
				final TextView acceptTradeSpacer1 = (TextView) rivalsView.findViewById(R.id.game_rivals_accept_trade_spacer_1);
				final TextView acceptTradeSpacer2 = (TextView) rivalsView.findViewById(R.id.game_rivals_accept_trade_spacer_2);
				
				final TextView rejectTradeSpacer1 = (TextView) rivalsView.findViewById(R.id.game_rivals_reject_trade_spacer_1);
				final TextView rejectTradeSpacer2 = (TextView) rivalsView.findViewById(R.id.game_rivals_reject_trade_spacer_2);

				// Every trade control is hidden first, then at most one group is shown. A flag
				// change between repaints therefore never leaves an earlier group visible. GONE
				// also removes the spacers from the layout, not only from view.
				startTradeButton.setVisibility(View.GONE);
				startTradeSpacer1.setVisibility(View.GONE);
				startTradeSpacer2.setVisibility(View.GONE);
				
				cancelTradeButton.setVisibility(View.GONE);
				cancelTradeSpacer1.setVisibility(View.GONE);
				cancelTradeSpacer2.setVisibility(View.GONE);
				
				acceptTradeButton.setVisibility(View.GONE);
				rejectTradeButton.setVisibility(View.GONE);
				acceptTradeSpacer1.setVisibility(View.GONE);
				acceptTradeSpacer2.setVisibility(View.GONE);
				rejectTradeSpacer1.setVisibility(View.GONE);
				rejectTradeSpacer2.setVisibility(View.GONE);
				
				
				// The checks are exact and case-sensitive: "s" or "A" shows no trade controls.
				if (tradeFlag.equals("S")){
					startTradeButton.setVisibility(View.VISIBLE);
					startTradeSpacer1.setVisibility(View.VISIBLE);
					startTradeSpacer2.setVisibility(View.VISIBLE);
				}
				else if (tradeFlag.equals("C")){
					cancelTradeButton.setVisibility(View.VISIBLE);
					cancelTradeSpacer1.setVisibility(View.VISIBLE);
					cancelTradeSpacer2.setVisibility(View.VISIBLE);
				}
				else if (tradeFlag.equals("AR")){
					acceptTradeButton.setVisibility(View.VISIBLE);
					rejectTradeButton.setVisibility(View.VISIBLE);
					acceptTradeSpacer1.setVisibility(View.VISIBLE);
					acceptTradeSpacer2.setVisibility(View.VISIBLE);
					rejectTradeSpacer1.setVisibility(View.VISIBLE);
					rejectTradeSpacer2.setVisibility(View.VISIBLE);
				}
				
				// Add and remove friend work like the trade buttons: the listener sends
				// "addFriend|" or "removeFriend|" plus the name, and visibility is settled below.
				final Button addFriendButton = (Button) rivalsView.findViewById(R.id.game_rivals_add_friend_button);
				addFriendButton.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {

						final int action = event.getActionMasked();

						switch (action) {
							case MotionEvent.ACTION_UP:
							case MotionEvent.ACTION_POINTER_UP:	{
			
								GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1);
								
								new SendToServerAsyncTask().execute("addFriend|" + rivalsName);
								
								break;
							}
							case MotionEvent.ACTION_DOWN:
							case MotionEvent.ACTION_MOVE:
							case MotionEvent.ACTION_CANCEL: 
							case MotionEvent.ACTION_POINTER_DOWN:
								break;
						}
						return true;
					}
				});
				
				final TextView addFriendSpacer1 = (TextView) rivalsView.findViewById(R.id.game_rivals_add_friend_spacer_1);
				final TextView addFriendSpacer2 = (TextView) rivalsView.findViewById(R.id.game_rivals_add_friend_spacer_2);
				
				final Button removeFriendButton = (Button) rivalsView.findViewById(R.id.game_rivals_remove_friend_button);
				removeFriendButton.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {

						final int action = event.getActionMasked();

						switch (action) {
							case MotionEvent.ACTION_UP:
							case MotionEvent.ACTION_POINTER_UP:	{
			
								GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1);
								
								new SendToServerAsyncTask().execute("removeFriend|" + rivalsName);
								
								break;
							}
							case MotionEvent.ACTION_DOWN:
							case MotionEvent.ACTION_MOVE:
							case MotionEvent.ACTION_CANCEL: 
							case MotionEvent.ACTION_POINTER_DOWN:
								break;
						}
						return true;
					}
				});
				
				final TextView removeFriendSpacer1 = (TextView) rivalsView.findViewById(R.id.game_rivals_remove_friend_spacer_1);
				final TextView removeFriendSpacer2 = (TextView) rivalsView.findViewById(R.id.game_rivals_remove_friend_spacer_2);
				
				// As with trade, both friend groups are hidden before friendFlag picks one.
				addFriendButton.setVisibility(View.GONE);
				addFriendSpacer1.setVisibility(View.GONE);
				addFriendSpacer2.setVisibility(View.GONE);
				
				removeFriendButton.setVisibility(View.GONE);
				removeFriendSpacer1.setVisibility(View.GONE);
				removeFriendSpacer2.setVisibility(View.GONE);
				
				// "A" shows the add group and "R" the remove group. Any other value leaves both
				// hidden.
				if (friendFlag.equals("A")){
					addFriendButton.setVisibility(View.VISIBLE);
					addFriendSpacer1.setVisibility(View.VISIBLE);
					addFriendSpacer2.setVisibility(View.VISIBLE);
				}
				else if (friendFlag.equals("R")){
					removeFriendButton.setVisibility(View.VISIBLE);
					removeFriendSpacer1.setVisibility(View.VISIBLE);
					removeFriendSpacer2.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	//------------------------------------------------------------------------------------------------------------------
	public void ShowPopupRivals(final View finalV) {

		// Each call inflates a fresh layout into rivalsView and builds a new PopupWindow for it.
		// finalV only supplies the window token for showAtLocation. The Runnable ends with
		// RepaintRivals, so the views are filled right after the popup appears.
		MyCommandReceiver.GetActiveActivity().runOnUiThread(new Runnable() {
	        public void run() {

				// Inflated with a null root, so the layout's root layout parameters are not
				// applied. The popup's size comes from the PopupWindow constructor instead.
				rivalsView =MyCommandReceiver.GetLayoutInflater().inflate(R.layout.window_rivals,null);
				
				if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())){
					// The height preference is read per orientation at each show, so a popup
					// opened in landscape uses the landscape value even if the portrait one
					// differs.
					rivalsPanelHeight = MyCommandReceiver.GetSharedPreferences().getInt(MyCommandReceiver.GetStringById(R.string.pref_userinterface_rivals_heightlandscape_key), 300);
				}	
				else{
					rivalsPanelHeight = MyCommandReceiver.GetSharedPreferences().getInt(MyCommandReceiver.GetStringById(R.string.pref_userinterface_rivals_heightportrait_key), 400);
				}
									
				// Creating the PopupWindow
				rivalsPopupWindow = new PopupWindow(rivalsView, ScreenUtils.getDPFromPixels(200), ScreenUtils.getDPFromPixels(rivalsPanelHeight), true);
				// INPUT_METHOD_NEEDED lets the popup sit in front of the soft keyboard and
				// interact with it.
				rivalsPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
				rivalsPopupWindow.setOutsideTouchable(false);
				// This replaces the true passed to the constructor before the popup is shown. The
				// popup therefore opens non-focusable, and key input stays with the activity's
				// window.
				rivalsPopupWindow.setFocusable(false);
				
				//----------------
				// Saved locations: portrait x,y then landscape x,y
				//----------------
				int ltCornerNotTransportLand = 0;
				int ltCornerTransportLand = 0;
				int ltCornerNotTransportPort = 0;
				int ltCornerTransportPort = 0;

				// The stored string holds four integers; "0,0,0,0" is used when no value has been
				// saved yet.
				String rivalsLocations = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetStringById(R.string.pref_userinterface_rivals_locations_key), "0,0,0,0");

				try{
					// Example: "10,20,30,40" puts the portrait corner at 10,20 and the landscape
					// corner at 30,40.
					String locationsArray[] = rivalsLocations.split(",");
					ltCornerNotTransportPort = Integer.parseInt(locationsArray[0]);
					ltCornerTransportPort = Integer.parseInt(locationsArray[1]);
					ltCornerNotTransportLand = Integer.parseInt(locationsArray[2]);
					ltCornerTransportLand = Integer.parseInt(locationsArray[3]);
				} 
				catch (Exception e){
					//bad string, use defaults
					ltCornerNotTransportPort = 0;
					// Any failure, such as fewer than four fields or a field that is not a number,
					// resets all four values to zero, not just the bad one. Example: "5,6" gives
					// 0,0 in both orientations.
					ltCornerTransportPort = 0;
					ltCornerNotTransportLand = 0;
					ltCornerTransportLand = 0;
				}
			
				if(ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())){
					
					// With NO_GRAVITY the two values are the x and y of the popup's top-left
					// corner, taken from fields 2 and 3 in landscape and fields 0 and 1 in
					// portrait.
					rivalsPopupWindow.showAtLocation(finalV, Gravity.NO_GRAVITY, ltCornerNotTransportLand, ltCornerTransportLand);
				}
				else{
					
					rivalsPopupWindow.showAtLocation(finalV, Gravity.NO_GRAVITY, ltCornerNotTransportPort, ltCornerTransportPort);
				}
				
				//----------------
				// Set the Move Button onTouchListener
				//----------------
				final ImageButton moveButton = rivalsView.findViewById(R.id.game_rivals_move_button);
				
				// The private fields carry state between events of one drag. The grab point inside
				// the popup is computed on DOWN and reused by every MOVE, so a MOVE without an
				// earlier DOWN would use zero offsets.
				moveButton.setOnTouchListener(new ImageButton.OnTouchListener() {
					private int xLocationOfClickInsidePopup;
					private int yLocationOfClickInsidePopup;
					private int startX;
					private int startY;
					private int rawCurrentX;
					private int rawCurrentY;

			        @Override
			        public boolean onTouch(View v, MotionEvent event) {
                         
                        final int action = event.getActionMasked();
                        switch (action) {
                        	
                            case MotionEvent.ACTION_DOWN: 
                            case MotionEvent.ACTION_POINTER_DOWN:
                                // getX and getY are relative to the move button itself, not to the
                                // popup or the screen.
                                startX = (int) event.getX();
                                startY = (int) event.getY();
                                
                                rawCurrentX = (int) event.getRawX();
                                rawCurrentY = (int) event.getRawY();
                                
                                int[] posPopup = new int[2];                            
                                // The popup's current top-left corner on screen is the origin for
                                // measuring where the button sits inside the popup.
                                rivalsView.getLocationOnScreen(posPopup);
                                int xLocationOfPopup = posPopup[0];
                                int yLocationOfPopup = posPopup[1];

                                int[] moveButtonLocationArray = new int[2];
                                moveButton.getLocationOnScreen(moveButtonLocationArray);      
                                int xLocationOfMoveButton = moveButtonLocationArray[0] - xLocationOfPopup;
                                int yLocationOfMoveButton = moveButtonLocationArray[1] - yLocationOfPopup;
                                
                                // The grab point inside the popup is the button's offset plus the
                                // touch position within the button. Example: button at 150,10
                                // inside the popup and touch at 12,8 gives 162,18. Subtracting
                                // this later keeps that point under the finger instead of snapping
                                // the corner to it.
                                xLocationOfClickInsidePopup = xLocationOfMoveButton + startX;
                                yLocationOfClickInsidePopup = yLocationOfMoveButton + startY;

                                GameActivity.LoggerWrite("v", TAG, "LocationOfMoveButton: " + moveButtonLocationArray[0] + "," + moveButtonLocationArray[1]);
                                GameActivity.LoggerWrite("v", TAG, "LocationOfPopupWindow: " + xLocationOfPopup + "," + yLocationOfPopup);
                                GameActivity.LoggerWrite("v", TAG, "start: " + startX + "," + startY);
                                GameActivity.LoggerWrite("v", TAG, "LocationOfClickInsidePopup: " + xLocationOfClickInsidePopup + "," + yLocationOfClickInsidePopup);

                                break;
                                
                            case MotionEvent.ACTION_MOVE: {

                                rawCurrentX = (int) event.getRawX();
                                rawCurrentY = (int) event.getRawY();
                                	                                
                                int[] locationOfMapImageViewScreen = new int[2];
                                // mapImageView is used only as a reference view: the gap between
                                // its screen and window positions converts raw screen coordinates
                                // into the coordinate space passed to update.
                                GameActivity.mapImageView.getLocationOnScreen(locationOfMapImageViewScreen);
                                int xLocationOfMapImageViewScreen = locationOfMapImageViewScreen[0];
                                int yLocationOfMapImageViewScreen = locationOfMapImageViewScreen[1];

                                int[] locationOfMapImageViewWindow = new int[2];
                                GameActivity.mapImageView.getLocationInWindow(locationOfMapImageViewWindow); 
                                int xLocationOfMapImageViewWindow = locationOfMapImageViewWindow[0];
                                int yLocationOfMapImageViewWindow = locationOfMapImageViewWindow[1];
                                
                                int yOffset = yLocationOfMapImageViewScreen - yLocationOfMapImageViewWindow;
                                
                                GameActivity.LoggerWrite("v", TAG, "LocationOfMapImageView(Screen): " + xLocationOfMapImageViewScreen + "," + yLocationOfMapImageViewScreen);
                                GameActivity.LoggerWrite("v", TAG, "LocationOfMapImageView(Window): " + xLocationOfMapImageViewWindow + "," + yLocationOfMapImageViewWindow);

                                // Example: raw x 500, map view at screen x 0 and window x 0, grab
                                // point x 162 gives xMove 338. The y value is computed the same
                                // way with yOffset.
                                int xMove=rawCurrentX - (xLocationOfMapImageViewScreen - xLocationOfMapImageViewWindow) - xLocationOfClickInsidePopup;
                                int yMove=rawCurrentY - yOffset - yLocationOfClickInsidePopup;

										                                
                                // The corner is clamped so the whole popup stays on screen.
                                // Example: width 200, screen width 1080 and xMove 900 gives 880.
                                // The upper clamps run after the lower ones, so a popup wider or
                                // taller than the screen ends up with a negative corner.
                                if (xMove < 0){
                                	xMove = 0;
                                }
                                if (xMove + rivalsView.getWidth() > GameActivity.scrnsizePixels.x){
                                	xMove = GameActivity.scrnsizePixels.x - rivalsView.getWidth();
                                }
                                if (yMove < 0){
                                	yMove = 0;
                                }
                                if (yMove + rivalsView.getHeight() > GameActivity.scrnsizePixels.y){
                                	yMove = GameActivity.scrnsizePixels.y - rivalsView.getHeight();
                                }	                                
                                
                                GameActivity.LoggerWrite("v", TAG, "mCurrent: " + xMove + "," + yMove);
                                
                                // Width and height of -1 keep the current size, and the final true
                                // forces the update to be applied.
                                rivalsPopupWindow.update(xMove, yMove, -1, -1, true);
                                // The position is saved on every MOVE event, not only at release.
                                // The orientation flag goes into saveWindowLocationPreference's
                                // first parameter, so a landscape drag fills fields 2 and 3.
                                saveWindowLocationPreference(ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity()), xMove, yMove);
                                break;
                            }

				        // Cancel and both up events only record the raw position. The popup stays
				        // where the last MOVE put it.
				        case MotionEvent.ACTION_CANCEL:
		                    rawCurrentX = (int) event.getRawX();
		                    rawCurrentY = (int) event.getRawY();
		                    break;
				        case MotionEvent.ACTION_POINTER_UP:
		                    rawCurrentX = (int) event.getRawX();
		                    rawCurrentY = (int) event.getRawY();
                            break;
                            
                        case MotionEvent.ACTION_UP:
	                    	rawCurrentX = (int) event.getRawX();
	                    	rawCurrentY = (int) event.getRawY();
	                    	break;
                    }
				    // Returning true claims the DOWN event, which is required for the MOVE events
				    // of the drag to reach this listener.
				    return true;

				}
			});
				
				//----------------
				// Set the Close Button onTouchListener
				//----------------
				final ImageButton closeButton = rivalsView.findViewById(R.id.game_rivals_close_button);

				closeButton.setOnTouchListener(new ImageButton.OnTouchListener() {

			        @Override
			        public boolean onTouch(View v, MotionEvent event) {
                        final int action = event.getActionMasked();
                        switch (action) {
                        
				            case MotionEvent.ACTION_UP:
				            case MotionEvent.ACTION_POINTER_UP:	{

								// The click sound plays only when the dismiss actually happens.
								if (isViewVisible){
				            		GameActivity.playSoundOrMusic("gui_click.mp3", "SFX", 1);
				            		
				            		rivalsPopupWindow.dismiss();
									// Clearing the reference means any later call on
									// rivalsPopupWindow before the next ShowPopupRivals would
									// dereference null, which is why isViewVisible is checked
									// first.
									rivalsPopupWindow = null;
								
									isViewVisible = false;
				            	}

								break;
							}
				            // These actions fall through to the return with no work. Returning
				            // true still claims the DOWN event, so the later up event arrives.
				            case MotionEvent.ACTION_DOWN: 
				            case MotionEvent.ACTION_MOVE: 
				            case MotionEvent.ACTION_CANCEL:
				            case MotionEvent.ACTION_POINTER_DOWN:
				            
                        }
					    return true;

					}
				});
				//----------------
				// Set the window layout type through reflection, if PopupWindow offers it
				//----------------
				for (Method m : PopupWindow.class.getMethods()) {
				    // The method is found by name among PopupWindow's public methods, so no
				    // compile-time reference to it is needed. If none matches, nothing is invoked.
				    // The first match is invoked with 10 and the loop stops. Any exception from
				    // the call is only printed, and the popup stays as already shown.
				    if (m.getName().equals("setWindowLayoutType")) {
				        try {
				            m.invoke(rivalsPopupWindow, 10);
				        } 
				        catch (Exception e) {
				            e.printStackTrace();
				        }
				        break;
				    }
				}
				
				// Called last, after rivalsView exists. Because this code already runs on the UI
				// thread, the nested runOnUiThread in RepaintRivals runs at once.
				RepaintRivals();
	        }
		});
}
	//------------------------------------------------------------------------------------------------------------------
	public void MovePopupWindowToPrefAfterOrientationChange(){
	
		// Moves an already shown popup to the corner saved for the current orientation, read from
		// the same four-number preference as ShowPopupRivals. Unlike ShowPopupRivals it does not
		// post to the UI thread itself.
		int ltCornerNotTransportLand = 0;
		int ltCornerTransportLand = 0;
		int ltCornerNotTransportPort = 0;
		int ltCornerTransportPort = 0;

		String rivalsLocations = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetStringById(R.string.pref_userinterface_rivals_locations_key), "0,0,0,0");		

		try{
			String tempArray[] = rivalsLocations.split(",");
			ltCornerNotTransportPort = Integer.parseInt(tempArray[0]);
			// The field order is the same as elsewhere: 0 and 1 for portrait, 2 and 3 for
			// landscape.
			ltCornerTransportPort = Integer.parseInt(tempArray[1]);
			ltCornerNotTransportLand = Integer.parseInt(tempArray[2]);
			ltCornerTransportLand = Integer.parseInt(tempArray[3]);
		} 
		catch (Exception e){
			//bad string, use defaults
			ltCornerNotTransportPort = 0;
			ltCornerTransportPort = 0;
			// A malformed string moves the popup to 0,0 in either orientation.
			ltCornerNotTransportLand = 0;
			ltCornerTransportLand = 0;
		}

		// When the flag is false the parsed values are discarded and no window is touched.
		if (isViewVisible){
			if (ScreenUtils.isInLandscapeOrientation(MyCommandReceiver.GetActiveActivity())){
				// Width and height of -1 keep the popup's current size; only its position changes.
				this.rivalsPopupWindow.update(ltCornerNotTransportLand, ltCornerTransportLand, -1, -1, true);			
			}
			else{
				this.rivalsPopupWindow.update(ltCornerNotTransportPort, ltCornerTransportPort, -1, -1, true);			
			}

		}		
	}
	//------------------------------------------------------------------------------------------------------------------
	public void saveWindowLocationPreference(boolean isTransportAvail, int xm, int ym){
		
		//----------------
		// Default Values
		//----------------
		int ltCornerNotTransportLand = 0;
		// Reads all four stored values, replaces one pair and writes all four back, so the other
		// pair is kept. When isTransportAvail is true the new x,y go into fields 2 and 3, the ones
		// read in landscape. Otherwise they go into fields 0 and 1. Example: stored "10,20,30,40"
		// with true, 100, 50 writes "10,20,100,50".
		int ltCornerTransportLand = 0;
		int ltCornerNotTransportPort = 0;
		int ltCornerTransportPort = 0;

		String rivalsLocations = MyCommandReceiver.GetSharedPreferences().getString(MyCommandReceiver.GetStringById(R.string.pref_userinterface_rivals_locations_key), "0,0,0,0");

		try{
			String tempArray[] = rivalsLocations.split(",");
			ltCornerNotTransportPort = Integer.parseInt(tempArray[0]);
			ltCornerTransportPort = Integer.parseInt(tempArray[1]);
			ltCornerNotTransportLand = Integer.parseInt(tempArray[2]);
			ltCornerTransportLand = Integer.parseInt(tempArray[3]);
		} catch (Exception e){
			//bad string, use defaults
			ltCornerNotTransportPort = 0;
			// If the stored string cannot be parsed, the pair not being replaced is written back
			// as 0,0.
			ltCornerTransportPort = 0;
			ltCornerNotTransportLand = 0;
			ltCornerTransportLand = 0;
		}

		SharedPreferences.Editor editor = MyCommandReceiver.GetSharedPreferences().edit();
		
		if (isTransportAvail){
			// Keeps the portrait pair and stores xm,ym as the landscape pair.
			editor.putString(MyCommandReceiver.GetStringById(R.string.pref_userinterface_rivals_locations_key), ltCornerNotTransportPort + "," + ltCornerTransportPort + "," + xm + "," + ym);
		}
		else{
			// Stores xm,ym as the portrait pair and keeps the landscape pair.
			editor.putString(MyCommandReceiver.GetStringById(R.string.pref_userinterface_rivals_locations_key), xm + "," + ym + "," + ltCornerNotTransportLand + "," + ltCornerTransportLand);
		}
		
		// apply updates the in-memory preferences at once and writes to disk in the background. A
		// following read, such as the next MOVE's save, therefore already sees this value.
		editor.apply();
	}
	
}
