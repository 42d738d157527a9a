import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The game's MIDlet. It creates the one ZombieGame canvas and shows it; the game stops its own
 * sound and timers in exitGame and hideNotify.
 */
public final class EMidlet extends MIDlet {

    /**
     * Created once by startApp and kept across pauses.
     */
    private ZombieGame game;

    protected final void startApp() {
        // startApp runs again after a pause, so the game is created only the first time
        if (game == null) {
            game = new ZombieGame(this);
        }
        // Set on every start, so the canvas shows again after a pause.
        Display.getDisplay(this).setCurrent(game);
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
    }
}
