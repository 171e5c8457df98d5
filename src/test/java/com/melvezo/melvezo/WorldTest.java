package com.melvezo.melvezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melvezo.graphics.MapImageView;
import com.melvezo.windows.DialogPanel;
import com.melvezo.windows.ReadPanel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/** The people and things around Hero (89,50) on the map, attacking them, and tapping the map. */
public class WorldTest extends AppTest {
    private static final String MONSTER = "res/images/monster/monster_goblin.png";
    private static final String NPC = "res/images/npc/npc_banker.png";
    private static final String LOOT = "res/images/item/item_gold_coins.png";
    private static final String NODE = "res/images/tradeskill/tradeskill_copper_rock.png";
    private static final String PLANTING = "res/images/tradeskill/planting_carrots.png";
    private static final String DOOR = "res/images/object/object_wooden_door_closed.png";
    private static final String FRESH_CORPSE = "res/images/sprite/sprite_orc_female_dead.png";
    private static final String BONES = "res/images/sprite/sprite_corpse_bones.png";
    private static final String HERO = "res/images/sprite/sprite_human_male.gif";
    private static final String MIRA = "res/images/sprite/sprite_orc_female.gif";

    /**
     * updateEntityLocations: each section is a label and a count, then its records, each starting with its square:
     * a monster (id, image, name, health, level), an NPC (id, image, name, health, bubble, level), loot ("square-id",
     * combo, amount, name, image under res/images), a tradeskill node (id, image, name, skill, resources left), a
     * corpse (id, name, gender, race, state) and a planting (image, name, skill, planter).
     */
    private static String entities(String goblinSquare) {
        return "Hero-updateEntityLocations@mobs|1|" + goblinSquare + "|11|goblin.png|Goblin|30,40|5"
                + "|npcs|1|86,52|12|banker.png|Banker|100,100|N|10"
                + "|loot|1|90,51-21|I-7|3|Gold coins|item/item_gold_coins.png"
                + "|tradeskills|1|88,52|13|copper_rock.png|Copper rock|Mining|5"
                + "|corpses|2|92,52|14|Mira|F|Orc|FRESH|85,49|15|Goblin|M|Human|BONES"
                + "|plantings|1|87,53|carrots.png|Carrots|Harvesting|Hero";
    }

    /**
     * updatePlayerLocations: Hero's own square and looks, then the players around, each with name, square, race,
     * gender, sprite override, guild sign, allegiance, criminal flag, light and client type (Hero among them).
     */
    private static String players(String miraSquare) {
        return "Hero-updatePlayerLocations@Hero|89,50|Human|M|no|N|0|1.0|2"
                + "|Hero|89,50|Human|M|no|N|0|false|0|P|Mira|" + miraSquare + "|Orc|F|no|N|3000|false|0|P";
    }

    /** The square whose top-left corner is at the given place of the layout, "x,y". */
    private static String square(float left, float top) {
        return (GameActivity.characterX + Math.round((left - MapImageView.centerTileX) / MapImageView.dpTileSize)) + ","
                + (GameActivity.characterY + Math.round((top - MapImageView.centerTileY) / MapImageView.dpTileSize));
    }

    /** The images on the map: for each file, the squares where a view of the pool shows it. */
    private static Map<String, List<String>> drawn() {
        Map<String, List<String>> drawn = new LinkedHashMap<>();
        for (ImageView view : MapImageView.tmpImageViewPool) {
            assertTrue(view.getParent() == GameActivity.gameActivityRelativeLayout);
            String file = view.getTag(R.id.TAG_ID).toString().split(":")[0];
            drawn.computeIfAbsent(file, f -> new ArrayList<>()).add(square(view.getX(), view.getY()));
        }
        return drawn;
    }

    /** What the map draws over its squares: the red target boxes by square, the target's health bar, and names. */
    private static class Overlay {
        final List<String> targetBoxes = new ArrayList<>();
        final List<Float> healthBarWidths = new ArrayList<>();
        final Map<String, List<Integer>> nameColours = new LinkedHashMap<>();
    }

    private static Overlay overlay() {
        Overlay overlay = new Overlay();
        Canvas before = MapImageView.gamePanelTextImageCanvas;
        MapImageView.gamePanelTextImageCanvas = new Canvas(MapImageView.gamePanelTextImage) {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                if (paint.getColor() == Color.RED && paint.getStyle() == Paint.Style.STROKE) overlay.targetBoxes.add(square(left, top));
                if (paint.getColor() == Color.RED && paint.getStyle() == Paint.Style.FILL) overlay.healthBarWidths.add(right - left);
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                overlay.nameColours.computeIfAbsent(text, t -> new ArrayList<>()).add(paint.getColor());
            }
        };
        try {
            GameActivity.mapImageView.draw(new Canvas(Bitmap.createBitmap(MapImageView.gamePanelTextImage.getWidth(),
                    MapImageView.gamePanelTextImage.getHeight(), Bitmap.Config.ARGB_8888)));
        } finally {
            MapImageView.gamePanelTextImageCanvas = before;
        }
        return overlay;
    }

    @Test
    public void thePushesPutThePeopleAndThingsAroundOnTheirSquaresAndLaterPushesMoveOrRemoveThem() throws Exception {
        GameActivity game = played();
        server.send(entities("91,50"));
        server.send(players("91,48"));
        server.send("Hero-updateObjectLocations@1|93,50|wooden_door_closed.png|Door|n|n");
        settled();
        // the tables, keyed by square
        assertEquals("11|" + MONSTER + "|Goblin|30,40|5", MapImageView.mobHashTable.get("91,50"));
        assertEquals("12|" + NPC + "|Banker|100,100|N|10", MapImageView.npcHashTable.get("86,52"));
        assertEquals("I-7|3|Gold coins|" + LOOT, MapImageView.lootHashTable.get("90,51-21"));
        assertEquals("13|" + NODE + "|Copper rock|Mining|5", MapImageView.tradeskillHashTable.get("88,52"));
        assertEquals("c-14|" + FRESH_CORPSE + "|Mira", MapImageView.corpseHashTable.get("92,52-Mira-14"));
        assertEquals("c-15|" + BONES + "|Goblin", MapImageView.corpseHashTable.get("85,49-Goblin-15"));
        assertEquals(PLANTING + "|Carrots|Harvesting|Hero", MapImageView.plantingHashTable.get("87,53"));
        assertEquals(DOOR + "|Door|n|n", MapImageView.mapObjectHashTable.get("93,50"));
        // Hero is left out of the other players
        assertEquals(Set.of("Mira"), MapImageView.playersHashTable.keySet());
        // each is drawn on its square, Hero in the middle
        Map<String, List<String>> drawn = drawn();
        assertEquals(List.of("91,50"), drawn.get(MONSTER));
        assertEquals(List.of("86,52"), drawn.get(NPC));
        assertEquals(List.of("90,51"), drawn.get(LOOT));
        assertEquals(List.of("88,52"), drawn.get(NODE));
        assertEquals(List.of("92,52"), drawn.get(FRESH_CORPSE));
        assertEquals(List.of("85,49"), drawn.get(BONES));
        assertEquals(List.of("87,53"), drawn.get(PLANTING));
        assertEquals(List.of("93,50"), drawn.get(DOOR));
        assertEquals(List.of("91,48"), drawn.get(MIRA));
        assertEquals(List.of("89,50"), drawn.get(HERO));
        // and their art is there to show
        waitFor("the art", () -> MapImageView.tmpImageViewPool.stream().filter(view -> !view.getTag(R.id.TAG_ID).toString().startsWith("res/images/gui/"))
                .allMatch(view -> view.getDrawable() != null));
        // Mira's name in the colour of her allegiance (behaved)
        assertTrue(overlay().nameColours.get("Mira").contains(ContextCompat.getColor(game, R.color.ALLEGIANCE_BEHAVED_COLOR)));

        // the goblin steps east, a corpse rots away and the rest is gone; Mira comes closer; the door is gone
        server.send("Hero-updateEntityLocations@mobs|1|92,50|11|goblin.png|Goblin|30,40|5|npcs|0|loot|0|tradeskills|0"
                + "|corpses|1|92,52|14|Mira|F|Orc|REMOVE|plantings|0");
        server.send(players("90,48"));
        server.send("Hero-updateObjectLocations@0");
        settled();
        assertEquals(Set.of("92,50"), MapImageView.mobHashTable.keySet());
        assertTrue(MapImageView.npcHashTable.isEmpty() && MapImageView.lootHashTable.isEmpty() && MapImageView.tradeskillHashTable.isEmpty()
                && MapImageView.corpseHashTable.isEmpty() && MapImageView.plantingHashTable.isEmpty() && MapImageView.mapObjectHashTable.isEmpty());
        drawn = drawn();
        assertEquals(List.of("92,50"), drawn.get(MONSTER));
        assertEquals(List.of("90,48"), drawn.get(MIRA));
        for (String gone : List.of(NPC, LOOT, NODE, FRESH_CORPSE, BONES, PLANTING, DOOR)) assertNull(gone, drawn.get(gone));
    }

    /** In a game with the goblin on 91,50, attack mode is on and a tap on the goblin has attacked it. */
    private void attackingTheGoblin() throws Exception {
        played();
        server.send(entities("91,50"));
        settled();
        tap(GameActivity.gameui.findViewById(R.id.gameui_pointer_button));
        tapSquare(91, 50);
        sent("Hero@attack|91,50");
        settled();
    }

    @Test
    public void inAttackModeATapOnAMonsterAttacksItAndATapOnTheGroundStops() throws Exception {
        attackingTheGoblin();
        // attack true: the goblin is the target, boxed in red under its health bar (30 of 40)
        assertEquals("91,50", GameActivity.targetedpvMP);
        Overlay overlay = overlay();
        assertEquals(List.of("91,50"), overlay.targetBoxes);
        assertEquals(List.of(MapImageView.dpTileSize * 30 / 40f), overlay.healthBarWidths);
        // a tap on bare ground drops the target, with Mira standing elsewhere: attackOff, and its reply clears the box
        // and the bar
        server.send(players("91,48"));
        settled();
        tapSquare(91, 53);
        sent("Hero@attackOff");
        settled();
        assertEquals("", GameActivity.targetedpvMP);
        assertEquals(-200, MapImageView.targetHPBarX);
        overlay = overlay();
        assertTrue(overlay.targetBoxes.isEmpty() && overlay.healthBarWidths.isEmpty());
    }

    @Test
    public void theTargetFollowsTheServersNewTargetUntilItsAggroIsLost() throws Exception {
        attackingTheGoblin();
        // attackeeMoved names the new target; the next push draws the box there
        server.send("Hero-attackeeMoved@92,50");
        server.send(entities("92,50"));
        settled();
        assertEquals("92,50", GameActivity.targetedpvMP);
        assertEquals(List.of("92,50"), overlay().targetBoxes);
        server.send("Hero-attackeeMoved@aggroLost");
        settled();
        assertEquals("", GameActivity.targetedpvMP);
        assertTrue(overlay().targetBoxes.isEmpty());
    }

    @Test
    public void aTapOnAPlayerAttacksThemByNameUntilTheyAreSlainAndARefusalKeepsTheTarget() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(text(R.string.pref_gameplay_prevent_player_targeting_key), false).commit();
        played();
        server.send(entities("91,50"));
        server.send(players("91,48"));
        settled();
        tap(GameActivity.gameui.findViewById(R.id.gameui_pointer_button));
        tapSquare(91, 48);
        sent("Hero@attack|Mira");
        settled();
        assertEquals("Mira", GameActivity.targetedpvMP);
        assertEquals(List.of("91,48"), overlay().targetBoxes);
        // slayed: no target and no box
        server.send("Hero-slayed@Mira");
        settled();
        assertEquals("", GameActivity.targetedpvMP);
        assertTrue(overlay().targetBoxes.isEmpty());
        // attack false: the handler clears the boxes, but the target the tap chose stays and the redraw boxes it again
        server.reply("attack", "{name}-attack@false");
        tapSquare(91, 50);
        sent("Hero@attack|91,50");
        settled();
        assertEquals("91,50", GameActivity.targetedpvMP);
        assertEquals(List.of("91,50"), overlay().targetBoxes);
    }

    @Test
    public void aTapOnTheMapSendsDoubleClickOnMapAndShowsTheRefusalWhatThereIsToReadOrTheNpcsDialog() throws Exception {
        played();
        server.send(entities("91,50"));
        settled();
        // next to Hero, a rock that needs Mining 5
        tapSquare(90, 49);
        sent("Hero@doubleClickOnMap|90,49");
        String refusal = text(R.string.use_failure_skill_level_required_text) + " 5 (Mining).";
        waitFor("the refusal", () -> refusal.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(R.id.gameui_chat_textview).contains(refusal));
        // a signpost: readWindow opens the read panel with its title and paragraphs
        tapSquare(88, 50);
        sent("Hero@doubleClickOnMap|88,50");
        waitFor("the read panel", () -> ReadPanel.readPopupWindow != null && ReadPanel.readPopupWindow.isShowing());
        settled();
        assertEquals("Signpost\r\n\r\nEast: the sands.\r\nWest: the town, Hero.\r\n",
                ((TextView) ReadPanel.readView.findViewById(R.id.game_read_content_textview)).getText().toString());
        // bare ground two squares away sends nothing; from the next square a voice shouts: readMessage adds its line
        int before = server.received().size();
        tapSquare(89, 52);
        tapSquare(88, 49);
        waitFor("the shout", () -> shown(R.id.gameui_chat_textview).contains("A voice calls from the sands: turn back!"));
        assertEquals(List.of("Hero@doubleClickOnMap|88,49"), server.received().subList(before, server.received().size()).stream()
                .filter(message -> message.contains("doubleClickOnMap")).collect(Collectors.toList()));
        // an NPC answers from further away: the banker's dialogWindow opens the dialog panel
        tapSquare(86, 52);
        sent("Hero@doubleClickOnMap|86,52");
        waitFor("the dialog panel", () -> DialogPanel.dialogPopupWindow != null && DialogPanel.dialogPopupWindow.isShowing());
        settled();
        assertEquals("Banker", ((TextView) DialogPanel.dialogView.findViewById(R.id.game_dialog_subtitle_text)).getText().toString());
        assertEquals(NPC, DialogPanel.npcFilename);
    }
}
