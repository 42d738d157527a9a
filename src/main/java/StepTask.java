import java.util.TimerTask;

/**
 * Timer callback that advances per-second game counters; it reads the volatile state and
 * gameHalted, and writes the shared counters without synchronization.
 */
public final class StepTask extends TimerTask {

    private final ZombieGame state;

    public StepTask(ZombieGame state) {
        this.state = state;
    }

    @Override
    public final void run() {
        // Counters only advance in state 15 while the game is not halted
        if (state.state != 15 || state.gameHalted) {
            return;
        }
        // Phase advances only on level 6.
        if (state.level == 6) {
            state.phase++;
        }
        state.seconds++;
        state.hitCooldown++;
        if (state.level > 6) {
            state.bombCooldown++;
        }
    }
}
