import java.lang.reflect.Field;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;

import static org.junit.Assert.fail;

/**
 * The host's part for the tests: runs EMidlet in MicroEmulator's headless mode, ends it and starts
 * it again between tests, taps the screen, paints it offscreen and waits on the game's state.
 */
final class Host {
    /**
     * Values of ZombieGame.state that the tests wait on; other states appear in the tests as bare
     * numbers.
     */
    static final int INSTRUCTION = 2, VOLUME = 4, HIGHSCORE = 6, SPLASH1 = 8, TITLE = 9, SPLASH2 = 10, ONGAME = 15;

    /**
     * The last started canvas, or null before the first start.
     */
    static ZombieGame game;
    /** The states the last start went through up to the title. */
    static final Vector seen = new Vector();

    /** Ends the running game, deletes the game's record stores and starts EMidlet again. */
    static ZombieGame fresh() {
        if (running()) {
            // as the title's exit row does: the next paint leaves the game through exitGame
            game.state = 7;
            game.repaint();
            // On exit the launcher replaces EMidlet, so current() becomes null.
            waitFor("the MIDlet to end", () -> !running());
        }
        // Before the first start no emulator runs, so the stores are deleted only once one has.
        if (game != null) {
            // With --rms memory the stores live only in this JVM, so deleting them gives the next
            // start a new game.
            ScoreStore.deleteStore("SampleGame");
            ScoreStore.deleteStore("power");
            ScoreStore.deleteStore("HighScore");
        }
        return start();
    }

    /** Starts EMidlet (the emulator itself the first time) and waits for the title. */
    static ZombieGame start() {
        final ZombieGame old = game;
        if (old == null) {
            // The 240 by 320 device matches the coordinates the tests tap and paint at.
            Thread host = new Thread(() -> Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory",
                    "--resizableDevice", "240", "320", "EMidlet"}));
            // As a daemon, the emulator thread does not keep the JVM alive after the tests.
            host.setDaemon(true);
            host.start();
        } else {
            // the old game's exit starts the launcher after its canvas is gone, and the launcher's list
            // shows last: EMidlet started before that is replaced by the launcher, or cuts its start short
            waitFor("the launcher's list", () -> {
                MIDlet launcher = MIDletBridge.getCurrentMIDlet();
                DisplayAccess display = launcher instanceof Launcher ? MIDletBridge.getMIDletAccess(launcher).getDisplayAccess() : null;
                return display != null && display.getCurrent() != null;
            });
            ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        }
        // startApp makes one canvas per EMidlet, so a canvas other than the old one means the new
        // start is showing.
        waitFor("the game canvas", () -> current() != null && current() != old);
        game = current();
        seen.removeAllElements();
        // States are sampled every 5 ms for at most 15 s; a state shorter than that can be missed.
        long end = System.currentTimeMillis() + 15000;
        while (game.state != TITLE && System.currentTimeMillis() < end) {
            Integer state = Integer.valueOf(game.state);
            // Only changes are recorded, so seen holds each stay once, e.g. [8, 10, 9].
            if (seen.isEmpty() || !seen.lastElement().equals(state)) {
                seen.addElement(state);
            }
            pause(5);
        }
        // The last state is added as it stands: TITLE, unless the 15 s ran out.
        seen.addElement(Integer.valueOf(game.state));
        return game;
    }

    /** From the title: New game, then the tap on day 1's instruction screen. */
    static ZombieGame newGame() {
        fresh();
        // The title's New game row.
        tap(120, 175);
        waitFor("the instruction screen", () -> game.state == INSTRUCTION);
        tap(120, 160);
        play();
        return game;
    }

    /** Waits for play, past the opening shot that drawGame animates. */
    static void play() {
        waitFor("play", () -> game.state == ONGAME && number("drawPhase") == 1);
    }

    static boolean running() {
        return current() != null;
    }

    /** The game canvas the EMidlet shows, or null once the MIDlet has ended. */
    static ZombieGame current() {
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        try {
            Displayable shown = midlet instanceof EMidlet ? Display.getDisplay(midlet).getCurrent() : null;
            return shown instanceof ZombieGame ? (ZombieGame) shown : null;
        } catch (NullPointerException e) {
            // the MIDlet is being destroyed
            return null;
        }
    }

    static void tap(int x, int y) {
        // Calls the handler on the test thread, not through the emulator's event queue.
        game.pointerPressed(x, y);
    }

    static Sprite zombie(int i) {
        return (Sprite) game.zombies.elementAt(i);
    }

    /** Puts zombies 0 to count - 1 at x, y, unless they are there or further left already. */
    static void move(int count, int x, int y) {
        Vector zombies = game.zombies;
        try {
            for (int i = 0; zombies != null && i < count && i < zombies.size(); i++) {
                Sprite zombie = (Sprite) zombies.elementAt(i);
                // Zombies already at or left of x keep walking.
                if (zombie.getX() > x) {
                    zombie.setPosition(x, y);
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // the day is being reset
        }
    }

    /** Releases the touch on zombie i and waits until the shot has resolved. */
    static void shoot(int i) {
        // A release only counts as a shot while the gun is neither aiming nor firing.
        waitFor("a shot to be possible", () -> !game.aiming && !game.firing);
        game.pointerReleased(zombie(i).getX() + 20, zombie(i).getY() + 30);
        waitFor("the shot", () -> !game.aiming);
    }

    /** Ends the day (with the last zombie shot, or with none left) and waits for the next one's zombies. */
    static void clearDay(boolean shot) {
        // Read before play and the shot, which change the level.
        final int next = game.level + 1;
        play();
        // Each day brings a new zombies Vector; comparing against this one tells the next day from
        // the old one.
        final Vector old = game.zombies;
        if (shot) {
            // With one zombie left, shooting zombie 0 ends the day; with none left, it ends
            // without a shot.
            game.zombiesLeft = 1;
            shoot(0);
        } else {
            game.zombiesLeft = 0;
        }
        waitFor("day " + next, () -> game.level == next && game.zombies != old && game.zombies != null
                && game.zombies.size() == 4);
    }

    /** A private field of the game, read as the screen would show it. */
    static Object get(String name) {
        try {
            // getDeclaredField finds only fields declared in ZombieGame itself.
            Field field = ZombieGame.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(game);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static int number(String name) {
        // Field.get boxes an int as Integer; a field of any other type throws here.
        return ((Integer) get(name)).intValue();
    }

    /** True when the game's screen, painted offscreen, shows the image at x, y. */
    static boolean shows(String image, int x, int y) {
        try {
            Image screen = Image.createImage(240, 320);
            // Paints on the test thread into an image the size of the emulated screen.
            game.paint(screen.getGraphics());
            // Compares one pixel: the image's top left against x, y, so x, y must be where that
            // corner is drawn.
            return rgb(screen, x, y) == rgb(Image.createImage(image), 0, 0);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static int rgb(Image image, int x, int y) {
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, x, y, 1, 1);
        return pixel[0];
    }

    static Vector records(String name) {
        ScoreStore store = new ScoreStore();
        // Opened, read and closed here, so the store is not left open for the game.
        store.openStore(name);
        Vector records = store.readRecords();
        store.closeStore();
        return records;
    }

    static void waitFor(String what, BooleanSupplier condition) {
        // Polls every 5 ms for up to 15 s; fail ends the test with an AssertionError.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            pause(5);
        }
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
