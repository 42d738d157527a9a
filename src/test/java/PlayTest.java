/*
 * Plays through Host on a running game: day 1 after New game, shots, attacks that cost health and
 * lives, the pause button, the coin's power and the fire, and day 7's wall. Tests read the game's
 * fields directly or through Host.get, and set counters, levels and positions to bring events on
 * without playing up to them. Each test starts with Host.fresh or Host.newGame, so it runs on a
 * restarted MIDlet with the record stores deleted.
 */
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PlayTest {

    @Test
    public void newGameLeadsThroughTheInstructionScreenToDayOneAndTheClockKeepsTime() {
        final ZombieGame game = Host.fresh();
        Host.tap(120, 175);
        assertEquals(Host.INSTRUCTION, game.state);
        assertEquals(1, game.level);
        Host.tap(120, 160);
        assertEquals(Host.ONGAME, game.state);
        assertEquals(4, game.zombies.size());
        assertEquals(25, game.zombiesLeft);
        // A zombie's y grows as it walks, so this wait passes only once the game's timers move
        // sprites.
        final int y = Host.zombie(0).getY();
        Host.waitFor("the zombies to walk", () -> Host.zombie(0).getY() > y);
        int start = game.seconds;
        // The clock should gain about one per real second, so 4000 ms gives about 4; the range
        // allows one either way for where the ticks fall.
        Host.pause(4000);
        int counted = game.seconds - start;
        assertTrue("seconds counted in 4 s: " + counted, counted >= 3 && counted <= 5);
    }

    @Test
    public void aReleaseOnAWalkingZombieKillsItAndOneOnTheTrashCanAimsAtTheGunsHome() {
        final ZombieGame game = Host.newGame();
        // One kill takes day 1's 25 zombies left down to 24 and sets the shot zombie's frame to 5.
        Host.shoot(0);
        assertEquals(24, game.zombiesLeft);
        assertEquals(5, Host.zombie(0).getFrame());
        int homeX = Host.number("gunHomeX");
        int homeY = Host.number("gunHomeY");
        // A release at (10, 300) does not aim there: the gunpoint sprite goes back to its home
        // position.
        game.pointerReleased(10, 300);
        Sprite target = (Sprite) Host.get("gunpointSprite");
        assertEquals(homeX, target.getX());
        assertEquals(homeY, target.getY());
    }

    @Test
    public void attackersDrainTheTrashCanUntilTheLivesRunOut() {
        final ZombieGame game = Host.newGame();
        // Each pass waits for lives to fall to 2, then 1, then 0; after each loss day 1 starts
        // again with health above zero and four new zombies.
        for (int lives = 2; lives >= 0; lives--) {
            final int left = lives;
            attackUntil("a life lost", 4, 0, 200, () -> Host.number("lives") == left);
            Host.waitFor("day 1 again", () -> Host.number("health") > 0 && game.zombies != null
                    && game.zombies.size() == 4);
            assertEquals(1, game.level);
        }
        // Once no life is left, the next loss ends at the title with level 1 and the lives back at
        // 3.
        attackUntil("the title", 4, 0, 200, () -> game.state == Host.TITLE);
        assertEquals(1, game.level);
        assertEquals(3, Host.number("lives"));
    }

    /** Walks zombies 0 to count - 1 to x, y and lets each hit and bomb land at once, until done. */
    private static void attackUntil(String what, int count, int x, int y, BooleanSupplier done) {
        // The condition itself drives the attack: waitFor calls it every 5 ms until done, and each
        // call moves the zombies again and sets the hit, bomb and tick counters to 2, so the test
        // does not depend on where those counters stood.
        Host.waitFor(what, () -> {
            if (done.getAsBoolean()) {
                return true;
            }
            Host.move(count, x, y);
            Host.game.hitCooldown = 2;
            Host.game.bombCooldown = 2;
            Host.game.tickCounter = 2;
            return false;
        });
    }

    @Test
    public void thePauseButtonHaltsPlayAndASecondTapResumesIt() {
        final ZombieGame game = Host.newGame();
        // (10, 310) in the bottom-left corner is the pause button, and the same tap resumes.
        Host.tap(10, 310);
        assertTrue(game.gameHalted);
        // the pause tap's release arms no shot
        game.pointerReleased(10, 310);
        assertFalse(game.aiming);
        // The short wait lets any tick already under way finish before the clock and a zombie's
        // position are sampled.
        Host.pause(200);
        int seconds = game.seconds;
        int y = Host.zombie(0).getY();
        Host.pause(1500);
        assertEquals(seconds, game.seconds);
        assertEquals(y, Host.zombie(0).getY());
        Host.tap(10, 310);
        assertFalse(game.gameHalted);
        Host.waitFor("the clock", () -> game.seconds > seconds);
        Host.waitFor("the zombies to walk", () -> Host.zombie(0).getY() > y);
    }

    @Test
    public void theCoinCarriersKillGivesPowerThatFiresTheChainFromDayFour() {
        final ZombieGame game = Host.newGame();
        // Setting zombiesLeft to coinThreshold brings the coin on without playing down to it; the
        // zombie at coinIndex is the one shot.
        game.zombiesLeft = Host.number("coinThreshold");
        Host.waitFor("the coin", () -> ((Sprite[]) Host.get("coinSprites"))[0].isVisible());
        Host.shoot(Host.number("coinIndex"));
        assertEquals(1, Host.number("power"));
        // Level 3 plus clearDay moves play to day 4; the power of 1 is still there afterwards.
        game.level = 3;
        Host.clearDay(false);
        Host.play();
        assertEquals(1, Host.number("power"));
        // One zombie held at (0, 200) becomes an attacker, so the fire's effect on an attack can
        // be checked.
        Host.move(1, 0, 200);
        Host.waitFor("an attacker", () -> Host.number("attackerCount") == 1);
        // The bottom-middle tap fires and uses up the one power.
        Host.tap(120, 310);
        assertTrue(game.firing);
        assertEquals(0, Host.number("power"));
        // The fire is followed as it runs: a kill, then the attacker's flag cleared, then firing
        // off.
        Host.waitFor("the fire to kill", () -> game.zombiesLeft < 30);
        Host.waitFor("the fire to kill the attacker", () -> !((boolean[]) Host.get("attacking"))[0]);
        Host.waitFor("the fire to end", () -> !game.firing);
        // the burnt attacker no longer adds to the damage
        assertEquals(0, Host.number("attackerCount"));
        // With no power left the same tap does not fire.
        Host.tap(120, 310);
        assertFalse(game.firing);
        assertEquals(0, Host.number("power"));
    }

    @Test
    public void bombersWearDownDaySevensWallWhichRestartsTheDayWithoutALostLife() {
        final ZombieGame game = Host.newGame();
        // Level 6 plus clearDay opens day 7, whose instruction screen waits for a tap.
        game.level = 6;
        Host.clearDay(false);
        Host.waitFor("day 7's instructions", () -> game.state == Host.INSTRUCTION);
        Host.tap(120, 160);
        final Sprite wall = (Sprite) Host.get("wallSprite");
        // Zombies 0 to 2, held at (10, 106), wear the wall down to 20 or less.
        attackUntil("the worn wall", 3, 10, 106, () -> Host.number("wallStrength") <= 20);
        // Once it is that low the wall's sprite is expected on frame 1.
        Host.waitFor("the worn wall's frame", () -> Host.number("wallStrength") <= 25 && wall.getFrame() == 1);
        attackUntil("the wall gone", 3, 10, 106, () -> Host.number("wallStrength") <= 0);
        // A wall at zero restarts day 7 with its 50 zombies and new strength, and no life is lost.
        Host.waitFor("day 7 again", () -> Host.number("wallStrength") > 0 && game.zombiesLeft == 50);
        assertEquals(7, game.level);
        assertEquals(3, Host.number("lives"));
    }
}
