import java.util.TimerTask;

public final class CountTask extends TimerTask {

    private final ZombieGame state;

    public CountTask(ZombieGame state) {
        this.state = state;
    }

    @Override
    public final void run() {
        // Counters only advance in state 15 while the game is not halted
        if (state.state != 15 || state.gameHalted) {
            return;
        }
        // Runs on a timer thread and mutates game fields directly, so readers elsewhere may see
        // counters mid-update.
        state.updateFlag++;
        if (state.zombiesLeft == state.maxZombies + 1 && state.level != 1 && state.level < 6) {
            state.frameCounter++;
        }
        if (state.aiming) {
            state.pullCount++;
        }
        // On level 1 the menu index stops increasing at 35.
        if (state.menuIndex < 35 && state.level == 1) {
            state.menuIndex++;
        }
        // Non-short-circuit & evaluates both operands, matching && here since neither side has
        // effects.
        if (state.level >= 4 & state.firing) {
            state.animFrame++;
        }
        if (state.level >= 5) {
            state.blinkCounter++;
        }
        state.tickCounter++;
        // Each zombie that is not alive shortens the spawn delay by one
        for (int i = 0; i < state.zombies.size(); i++) {
            // The spawn delay stops at zero and never goes negative.
            if (!state.alive[i] && state.spawnDelay > 0) {
                state.spawnDelay--;
            }
        }
    }
}
