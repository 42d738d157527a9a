import java.util.TimerTask;

public final class CountTask extends TimerTask {

    private final ZombieGame game;

    public CountTask(ZombieGame game) {
        this.game = game;
    }

    @Override
    public final void run() {
        // Counters only advance in ONGAME while the game is not halted
        if (game.state != ZombieGame.ONGAME || game.gameHalted) {
            return;
        }
        // Runs on a timer thread and mutates game fields directly, so readers elsewhere may see
        // counters mid-update.
        game.updateFlag++;
        if (game.zombiesLeft == game.maxZombies + 1 && game.level != 1 && game.level < 6) {
            game.frameCounter++;
        }
        if (game.aiming) {
            game.pullCount++;
        }
        // On level 1 the menu index stops increasing at 35.
        if (game.menuIndex < 35 && game.level == 1) {
            game.menuIndex++;
        }
        if (game.level >= 4 && game.firing) {
            game.animFrame++;
        }
        if (game.level >= 5) {
            game.blinkCounter++;
        }
        game.tickCounter++;
        // Each zombie that is not alive shortens the spawn delay by one
        for (int i = 0; i < game.zombies.size(); i++) {
            // The spawn delay stops at zero and never goes negative.
            if (!game.alive[i] && game.spawnDelay > 0) {
                game.spawnDelay--;
            }
        }
    }
}
