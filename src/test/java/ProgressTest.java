/*
 * Checks what the game keeps in its record stores and what each day opens with: "power" after a
 * cleared day, "SampleGame" when play is left by the menu button or hidden, and "HighScore" when
 * day 7 is cleared. Days are skipped by setting level and calling Host.clearDay, which ends the
 * current day at once. Host.start, unlike Host.fresh, keeps the stores, which lets one test check
 * a saved game across a restart.
 */
import java.util.Vector;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ProgressTest {

    @Test
    public void aClearedDayStoresThePowerAndDaysFourAndSixOpenWithTheirInstructions() {
        final ZombieGame game = Host.newGame();
        // Day 1 ends with its last zombie shot; the power store then holds one record, the current
        // power as text.
        Host.clearDay(true);
        assertEquals(Host.ONGAME, game.state);
        Vector power = Host.records("power");
        assertEquals(1, power.size());
        assertEquals(String.valueOf(Host.number("power")), power.elementAt(0));
        // Level 3, then 5, before clearDay open days 4 and 6: day 4's instructions go on by
        // themselves, day 6's still wait after 1500 ms until tapped.
        game.level = 3;
        Host.clearDay(false);
        Host.waitFor("day 4's instructions", () -> game.state == Host.INSTRUCTION);
        Host.waitFor("day 4 to start by itself", () -> game.state == Host.ONGAME);
        game.level = 5;
        Host.clearDay(false);
        Host.waitFor("day 6's instructions", () -> game.state == Host.INSTRUCTION);
        Host.pause(1500);
        assertEquals(Host.INSTRUCTION, game.state);
        Host.tap(120, 160);
        assertEquals(Host.ONGAME, game.state);
        assertEquals(6, game.level);
    }

    @Test
    public void theMenuButtonSavesTheDayForContinueAlsoAfterARestart() {
        ZombieGame game = Host.newGame();
        Host.clearDay(false);
        Host.play();
        String power = String.valueOf(Host.number("power"));
        // the menu button's left part lies over the title's exit row: the tap only goes back
        Host.tap(170, 300);
        assertEquals(Host.TITLE, game.state);
        // The three records are the day, the lives and the power, as the asserts after each
        // continue read them back.
        assertEquals("[2, 3, " + power + "]", Host.records("SampleGame").toString());
        // A pixel match with /menu/img0.png at (120, 140) is how the test sees the continue row on
        // the title.
        assertTrue(Host.shows("/menu/img0.png", 120, 140));
        final int left = game.zombiesLeft;
        Host.tap(120, 140);
        Host.waitFor("continue", () -> Host.game.state == Host.ONGAME);
        assertEquals(2, game.level);
        assertEquals(left, game.zombiesLeft);

        // Menu button, then the exit row; the restart below keeps the stores, so continue is
        // offered again.
        Host.tap(230, 310);
        Host.tap(120, 300);
        Host.waitFor("the MIDlet to end", () -> !Host.running());
        game = Host.start();
        assertTrue(Host.shows("/menu/img0.png", 120, 140));
        Host.tap(120, 140);
        Host.waitFor("continue", () -> Host.game.state == Host.ONGAME);
        assertEquals(2, game.level);
        assertEquals(3, Host.number("lives"));
        assertEquals(power, String.valueOf(Host.number("power")));
        // Continuing from the stores restores day 2, 3 lives and the power, and leaves SampleGame
        // empty.
        assertEquals(0, Host.records("SampleGame").size());
    }

    @Test
    public void clearingDaySevenStoresTheTimeAndReturnsToTheTitle() {
        final ZombieGame game = Host.newGame();
        ScoreStore store = new ScoreStore();
        store.openStore("HighScore");
        // A two-hour time is stored first, so the new times' ranking against it can be checked.
        store.addRecord("02:00:00");
        store.closeStore();
        // 3725 s is 1 h 2 min 5 s, so 01:02:05 ranks ahead of 02:00:00; winning puts level back at
        // 1.
        winDaySeven(game, 3725);
        assertEquals(1, game.level);
        store.openStore("HighScore");
        assertEquals("[01:02:05, 02:00:00]", store.listRecords().toString());
        store.closeStore();
        // a second, shorter game in the same run stores its own time, not the first one's hours and minutes
        Host.tap(120, 175);
        Host.waitFor("the instruction screen", () -> game.state == Host.INSTRUCTION);
        Host.tap(120, 160);
        // 125 s is 2 min 5 s, stored as 00:02:05.
        winDaySeven(game, 125);
        store.openStore("HighScore");
        assertEquals("[00:02:05, 01:02:05, 02:00:00]", store.listRecords().toString());
        store.closeStore();
        // (120, 275) on the title is the high score row.
        Host.tap(120, 275);
        assertEquals(Host.HIGHSCORE, game.state);
    }

    /** From play, ends day 6 and clears day 7 with the clock at seconds, then waits for the title. */
    private static void winDaySeven(final ZombieGame game, int seconds) {
        game.level = 6;
        Host.clearDay(false);
        Host.waitFor("day 7's instructions", () -> game.state == Host.INSTRUCTION);
        Host.tap(120, 160);
        Host.play();
        // The clock is set just before zombiesLeft reaches 0, so the stored time comes from
        // exactly these seconds.
        game.seconds = seconds;
        game.zombiesLeft = 0;
        Host.waitFor("the congratulations", () -> game.level == 8);
        Host.waitFor("the title", () -> game.state == Host.TITLE);
    }

    @Test
    public void hidingThePlaySavesItAndAsksBeforeExit() {
        final ZombieGame game = Host.newGame();
        Host.clearDay(false);
        Host.play();
        // Hiding play saves the three SampleGame records and shows the exit image.
        game.hideNotify();
        assertEquals(3, Host.records("SampleGame").size());
        assertTrue(Host.shows("/exit.png", 120, 160));
        // A left tap swaps the exit image for the paused one; after hiding again, a right tap ends
        // the MIDlet.
        Host.tap(20, 310);
        assertFalse(Host.shows("/exit.png", 120, 160));
        assertTrue(Host.shows("/gamepaused.png", 120, 160));
        game.hideNotify();
        Host.tap(220, 310);
        Host.waitFor("the MIDlet to end", () -> !Host.running());
    }
}
