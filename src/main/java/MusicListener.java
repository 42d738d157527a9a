import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Listens to the menu music player. At the end of the track it rewinds the player, so the next
 * start() plays from the beginning; every other event is left alone.
 */
public class MusicListener implements PlayerListener {

    private final ZombieGame game;

    public MusicListener(ZombieGame game) {
        this.game = game;
    }

    public final void playerUpdate(Player player, String event, Object eventData) {
        // Only the end of the track rewinds; all other events are ignored.
        if (END_OF_MEDIA.equals(event)) {
            try {
                // Rewinding does not restart playback; the next start() begins from zero.
                player.setMediaTime(0);
            } catch (MediaException me) {
                // A failed rewind is only printed, and the player keeps its position.
                me.printStackTrace();
            }
        }
    }
}
