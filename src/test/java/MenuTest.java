/*
 * Drives the title menu with taps at fixed points of the 240 by 320 screen: the start sequence,
 * help and about, the sound screen and the exit row. Each test opens with Host.fresh, so it runs
 * on a new MIDlet with the record stores deleted.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MenuTest {

    @Test
    public void startShowsBothSplashScreensThenTheTitle() {
        Host.fresh();
        // Host.seen adds a state only when it differs from the last one, so this string is the
        // order of the screens shown.
        assertEquals("[" + Host.SPLASH1 + ", " + Host.SPLASH2 + ", " + Host.TITLE + "]", Host.seen.toString());
    }

    @Test
    public void helpAndAboutOpenFromTheTitleAndTheMenuButtonBringsItBack() {
        ZombieGame game = Host.fresh();
        // Help and about have no constant in Host, so their states 3 and 5 are checked as plain
        // numbers.
        Host.tap(120, 200);
        assertEquals(3, game.state);
        assertTrue(Host.shows("/helptext.png", 100, 100));
        Host.tap(230, 310);
        assertEquals(Host.TITLE, game.state);
        Host.tap(120, 250);
        assertEquals(5, game.state);
        assertTrue(Host.shows("/about.png", 100, 100));
        Host.tap(230, 310);
        assertEquals(Host.TITLE, game.state);
    }

    @Test
    public void soundScreenLowersOnTheLeftRaisesOnTheRightAndIsOffAtZero() {
        ZombieGame game = Host.fresh();
        Host.tap(120, 225);
        assertEquals(Host.VOLUME, game.state);
        // Each left tap lowers the level by one, so one tap gives 4 and four more reach 0.
        Host.tap(20, 160);
        assertEquals(4, Host.number("volumeLevel"));
        assertTrue(((Boolean) Host.get("soundOn")).booleanValue());
        for (int i = 0; i < 4; i++) {
            Host.tap(20, 160);
        }
        assertEquals(0, Host.number("volumeLevel"));
        assertFalse(((Boolean) Host.get("soundOn")).booleanValue());
        Host.tap(220, 160);
        assertEquals(1, Host.number("volumeLevel"));
        assertTrue(((Boolean) Host.get("soundOn")).booleanValue());
    }

    @Test
    public void exitRowEndsTheMidlet() {
        Host.fresh();
        Host.tap(120, 300);
        Host.waitFor("the MIDlet to end", () -> !Host.running());
    }
}
