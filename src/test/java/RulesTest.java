/*
 * Checks ScoreStore's order, ranking and deletes against the emulator's record store, and calls
 * the StepTask and CountTask timer tasks by hand outside play, while paused and with every zombie
 * dead.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RulesTest {

    @Test
    public void scoreStoreKeepsTheOrderRanksTimesAndDeletes() {
        // The record store needs the running emulator, so it is started here if no earlier test
        // has.
        if (Host.game == null) {
            Host.fresh();
        }
        // Deleting first clears whatever a previous run left under this name.
        ScoreStore.deleteStore("RulesTest");
        ScoreStore store = new ScoreStore();
        store.openStore("RulesTest");
        store.addRecord("00:10:00");
        store.addRecord("00:02:30");
        store.addRecord("01:00:00");
        // readRecords keeps the order added, and listRecords sorts the times from shortest to
        // longest.
        assertEquals("[00:10:00, 00:02:30, 01:00:00]", store.readRecords().toString());
        assertEquals("[00:02:30, 00:10:00, 01:00:00]", store.listRecords().toString());
        store.closeStore();
        ScoreStore.deleteStore("RulesTest");
        // A second delete of the missing store passes without throwing.
        ScoreStore.deleteStore("RulesTest");
        assertEquals(0, Host.records("RulesTest").size());
        // Host.records created the store again on opening it, so it is deleted once more.
        ScoreStore.deleteStore("RulesTest");
    }

    @Test
    public void theTimerTasksCountOnlyInPlayAndTheSpawnDelayStaysAtZeroOrAbove() {
        // On the title, one run of each task changes neither seconds nor tickCounter.
        ZombieGame game = Host.fresh();
        StepTask step = new StepTask(game);
        CountTask count = new CountTask(game);
        step.run();
        count.run();
        assertEquals(0, game.seconds);
        assertEquals(0, game.tickCounter);

        game = Host.newGame();
        step = new StepTask(game);
        count = new CountTask(game);
        // Paused by the bottom-left button, the tasks again leave both counters unchanged.
        Host.tap(10, 310);
        Host.pause(200);
        int seconds = game.seconds;
        int ticks = game.tickCounter;
        step.run();
        count.run();
        assertEquals(seconds, game.seconds);
        assertEquals(ticks, game.tickCounter);
        Host.tap(10, 310);

        // Each of 200 rounds marks every zombie dead with spawnDelay at 1, checking that
        // CountTask's run does not take it below zero.
        for (int i = 0; i < 200; i++) {
            game.spawnDelay = 1;
            for (int k = 0; k < game.zombies.size(); k++) {
                game.alive[k] = false;
            }
            count.run();
            assertTrue("spawn delay " + game.spawnDelay, game.spawnDelay >= 0);
        }
    }
}
