/**
 * Listens to the fire sound player and rewinds it at its end, the same way MusicListener does.
 */
public final class SfxListener extends MusicListener {

    public SfxListener(ZombieGame game) {
        // The rewind at the end of the track comes from MusicListener.
        super(game);
    }
}
