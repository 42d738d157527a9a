import java.util.TimerTask;

/**
 * Timer callback that advances per-second game counters; it reads the volatile state and
 * gameHalted, and writes the shared counters without synchronization.
 */
public final class StepTask extends TimerTask {

    private final ZombieGame game;

    public StepTask(ZombieGame game) {
        this.game = game;
    }

    @Override
    public final void run() {
        // Counters only advance in ONGAME while the game is not halted
        if (game.state != ZombieGame.ONGAME || game.gameHalted) {
            return;
        }
        // Phase advances only on level 6.
        if (game.level == 6) {
            game.phase++;
        }
        game.seconds++;
        game.hitCooldown++;
        if (game.level > 6) {
            game.bombCooldown++;
        }
    }
}
