/*
 * Runs a touch-driven zombie shooting game on a MIDP GameCanvas, from splash screens and a title
 * menu through seven play days. The constructor loads images and three MIDI players, reads the
 * saved game, builds the first level and starts a thread on run(). That loop steps the splash
 * screens on timers and, during play, moves zombies, turns them into attackers at the trash can,
 * applies damage when counters allow, resolves shots through checkHits and respawns shot zombies.
 * paint and drawGame draw each state, and the pointer handlers set the state, aiming and firing
 * flags that the loop reads on its next pass. Progress survives restarts in three record stores:
 * "SampleGame" for the saved game, "power" for coins and "HighScore" for finish times.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * The canvas is also the game model: every field is shared between the loop thread started in the
 * constructor and the UI thread that calls paint and the pointer handlers.
 */
final public class ZombieGame extends GameCanvas implements Runnable {
    /**
     * CONTINUE to EXIT serve both as states and as title-menu selections: title row i (image
     * "/menu/img" + i) maps to the constant i + 1, so "continue" at row 0 is CONTINUE and "exit"
     * at row 6 is EXIT.
     */
    private static final int CONTINUE = 1;
    private static final int INSTRUCTION = 2;
    private static final int HELP = 3;
    private static final int VOLUME = 4;
    private static final int ABOUT = 5;
    private static final int HIGHSCORE = 6;
    private static final int EXIT = 7;
    /**
     * run() moves SPLASH1 to SPLASH2 and SPLASH2 to TITLE, pausing 2000 ms on each before the next
     * repaint.
     */
    private static final int SPLASH1 = 8;
    private static final int TITLE = 9;
    private static final int SPLASH2 = 10;
    /**
     * Package-visible, unlike the menu constants, and set apart from them at 15 so no title
     * selection can equal it.
     */
    static final int ONGAME = 15;

    /**
     * Written by the pointer handlers and paint on the UI thread and read by the loop thread;
     * volatile makes each write visible to the other thread.
     */
    public volatile int state;
    private EMidlet midlet;
    private Player menuPlayer = null;
    private ScoreStore store;
    /**
     * Records read from "SampleGame" in the order level, lives, power; a non-empty vector means a
     * game can be continued, which adds the continue row to the title and lets CONTINUE restore
     * it.
     */
    private Vector savedGame;
    private Vector savedPower;
    private Vector scores;
    private Timer secondTimer;
    private TimerTask secondTask;
    /**
     * Only the length (7) is used: it bounds the loops that draw the title images.
     */
    private String[] menuItems = {"continue", "newgame", "help", "sound", "about", "highscore", "exit"};
    private Image yesImage;
    private Image noImage;
    private Image soundOffImage;
    private Image soundOnImage;
    /**
     * Title row i is drawn centred at menuTop + menuSpacing * i, and taps between that y and the
     * next row's y select it; with a 320 px screen menuTop is 140, so row 1 spans 165 to 190.
     */
    private int menuTop;
    private int menuCenterX;
    /**
     * Play day from 1 to 7; the final day's win sets it to 8 for a moment so drawGame paints the
     * congratulations screen, and then it goes back to 1.
     */
    int level;
    /**
     * Set from title taps; a value above 0 is copied into state, so it must hold one of the menu
     * constants.
     */
    private int selectedItem;
    private int menuSpacing;
    /**
     * Elapsed play time in seconds, set to 0 when a new game starts; at the final win it is split
     * into hours, minutes and seconds for the high score.
     */
    int seconds;
    /**
     * Volume step from 0 to 5; each VolumeControl gets volumeLevel * 20, so 5 gives full level 100
     * and 0 gives silence.
     */
    private int volumeLevel = 5;
    /**
     * Number of hitStreak steps that kill a zombie with the gun; resetLevel sets it to 3.
     */
    private int hitsNeeded;
    private boolean soundOn = true;
    /**
     * True while the pause menu is up; paint shows the paused banner and the pause button shows
     * frame 0.
     */
    private boolean pauseMenuOpen;
    /**
     * While true, run() skips its whole body, so no zombie moves, damage or respawn happens.
     */
    volatile boolean gameHalted;
    /**
     * True while the exit yes/no dialog is shown; pointerPressed handles only its two buttons
     * while it is set.
     */
    private boolean exitPrompt;
    /**
     * Cleared only by exitGame, which ends the loop in run().
     */
    private boolean running = true;
    private VolumeControl menuVolume;
    private VolumeControl sfxVolume;
    private VolumeControl hitVolume;
    private Image tankImage = null;
    private Image lifeImage;
    private Image life1Image;
    private Image helpImage;
    private Sprite zombieSprite = null;
    private Sprite trashSprite = null;
    private Sprite wallSprite = null;
    private Sprite gunpointSprite = null;
    private Sprite heroSprite;
    private Random random;
    private Timer animTimer;
    private TimerTask animTask;
    private Graphics graphics;
    private Player sfxPlayer = null;
    private Player hitPlayer = null;
    /**
     * Shot count toward hitsNeeded; it is one counter shared by all zombies and returns to 0 after
     * each kill.
     */
    private int hitStreak;
    /**
     * Kills still needed to finish the day; each kill lowers it once, and 0 ends the day.
     */
    int zombiesLeft = 20;
    private int health = 100;
    /**
     * Respawns wait until this reaches 0; each respawn or hidden slot sets it back to 5, and run()
     * clamps it so it never goes below 0.
     */
    int spawnDelay = 15;
    private int lives = 3;
    /**
     * resetLevel sets it to 30 each level; on day 7 bombers lower it and 0 restarts the day.
     */
    private int wallStrength = 20;
    /**
     * Zombies spawned so far this level, starting at 4 for the initial group; respawning stops
     * once it passes maxZombies.
     */
    private int spawnCount;
    /**
     * Chooses which zombie image spawnZombie loads, as "/zombies" + zombieType + ".png".
     */
    private int zombieType;
    /**
     * Always one less than the starting zombiesLeft, so zombiesLeft == maxZombies + 1 means no
     * kill yet this level.
     */
    int maxZombies;
    private int minutes;
    private int hours;
    /**
     * hitCooldown, bombCooldown, updateFlag, tickCounter, blinkCounter and frameCounter are
     * package-visible; within this class they are only read and set back to 0.
     */
    int hitCooldown;
    int bombCooldown;
    int updateFlag;
    int tickCounter;
    int blinkCounter;
    int frameCounter;
    /**
     * Attacking zombies counted at the moment they start attacking; each damage step multiplies by
     * it, and kills of attackers lower it, never below 0.
     */
    private int attackerCount;
    /**
     * Day 7 bombers stuck at the wall; each wall hit lowers wallStrength by this count.
     */
    private int bombCount;
    /**
     * Sprites in spawn order; a sprite's position here is also its index into alive and attacking.
     */
    Vector zombies = null;
    /**
     * Per-zombie flags, indexed like the zombies vector, so the vector must never hold more than
     * 19 sprites. alive && !attacking means walking; alive && attacking means attacking at the
     * trash can; !alive && !attacking means shot and waiting to respawn.
     */
    boolean[] alive = {true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true,
            true, true, true};
    private boolean[] attacking = {false, false, false, false, false, false, false, false, false, false, false, false,
            false, false, false, false, false, false, false};
    /**
     * True from a tap release until checkHits resolves the shot at pullCount 4 or more; while
     * true, new taps are ignored.
     */
    boolean aiming;
    /**
     * Respawn x per zombie index for days below 7, where index i always uses xSpawns[i]; field
     * initialisers run during construction, so resetLevel rebuilds the array once the canvas is
     * full screen.
     */
    private int[] xSpawns = {getWidth(), 3 * getWidth() / 4, getWidth() / 2, getWidth() / 2 + 70,
            getWidth() / 2 + 140, getWidth() / 2 + 210, getWidth() / 2 + 280};
    private int spawnIndex = 0;
    /**
     * Spreads the initial group: zombie i starts laneOrder[i] steps right of and above its base
     * point, so zombies 0 to 3 use 0, 7, 2 and 6.
     */
    private int[] laneOrder = {0, 7, 2, 6, 8, 5, 3, 1, 4};
    /**
     * Day 7 start and respawn x for kind [0] bombers, all at or beyond the right edge, from 1 to 2
     * screen widths.
     */
    private int[] spawnXs = {getWidth(), 5 * getWidth() / 4, 3 * getWidth() / 2, 2 * getWidth()};
    /**
     * Both entries hold a third of the height, so a random pick of either gives the same y.
     */
    private int[] spawnYs = {getHeight() / 3, getHeight() / 3};
    /**
     * Zombie kinds are told apart by frame height, which is half the zombie image height; a sprite
     * whose frame is 79 px high is kind [0], 81 px kind [3], and so on.
     */
    private int[] spriteHeights = {79, 78, 80, 81, 77};
    private Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    /**
     * Day 6 visibility cycle: 1 to 3 hides kinds [2] and [3], 4 to 10 shows kind [3], 11 to 16
     * shows only kind [2], and any other value shows all and restarts at 1.
     */
    int phase;
    /**
     * 0 means the next TITLE paint starts the menu music; screens that return to the title set it
     * back to 0.
     */
    private int musicStarted;
    /**
     * Index of the zombie carrying the coin; 10 marks the coin as gone for the rest of the level.
     */
    private int coinIndex;
    /**
     * The coin appears when zombiesLeft equals this value.
     */
    private int coinThreshold;
    /**
     * Coins collected, carried between levels through the "power" store; on day 4 and later each
     * fire tap spends one.
     */
    private int power;
    /**
     * 0 while drawGame plays the opening shot animation and run() only repaints; 1 once play runs.
     */
    private int drawPhase;
    /**
     * Fire animation step; drawGame picks the flame image from it, and run() ends the fire once it
     * reaches 14.
     */
    int animFrame;
    /**
     * Coin events this level: hits on the carrier or the carrier reaching the can; at 2 the coin
     * is removed.
     */
    private int coinHits;
    /**
     * Stage of a shot: 1 when the tap is released, 3 or more makes the gun line follow the
     * gunpoint, 4 or more lets checkHits resolve it, and 0 means the gun line rests at home.
     */
    int pullCount;
    private int[] coinThresholds;
    /**
     * Set by a fire tap; while true on day 4 or later, checkHits burns zombies and drawGame paints
     * flames.
     */
    boolean firing;
    private Sprite fireSprite;
    private Sprite arrowSprite;
    private Sprite gunLineSprite;
    private Sprite[] coinSprites;
    private Image menuImage;
    /**
     * Two frames side by side: frame 0 while the pause menu is open, frame 1 during play.
     */
    private Sprite pauseSprite;
    int menuIndex;
    /**
     * Width of each title hit area, centred on menuCenterX; the continue and exit rows write the
     * same bounds as menuCenterX - 70 + buttonWidth, equal while buttonWidth is 140.
     */
    private int buttonWidth;
    /**
     * Resting point of the gun line; run() moves it with the aim direction and resetLevel starts
     * it at 46 px across and 12 px above the hero.
     */
    private int gunHomeX;
    private int gunHomeY;

    /**
     * Requires a midlet that can be told to shut down, used by exitGame.
     */
    protected ZombieGame(EMidlet midlet) {
        // false keeps key events delivered through the normal Canvas key methods.
        super(false);
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        coinIndex = 0;
        coinThreshold = 0;
        power = 0;
        drawPhase = 0;
        coinThresholds = new int[] {10, 8, 15, 20};
        coinSprites = new Sprite[]{null, null};
        menuIndex = 0;
        buttonWidth = 140;
        this.midlet = midlet;
        // Full screen mode must be set before the size-based layout below, since getWidth and
        // getHeight change with it.
        setFullScreenMode(true);
        random = new Random();
        graphics = getGraphics();
        // The loop thread begins with the first splash screen.
        state = SPLASH1;
        level = 1;
        store = new ScoreStore();
        scores = new Vector();
        savedGame = new Vector();
        savedPower = new Vector();
        // "SampleGame" holds three records in order: level, lives, power. saveProgress writes them
        // in that order and paint(CONTINUE) reads them in the same order.
        store.openStore("SampleGame");
        // A non-empty result here adds the continue row to the title and lets CONTINUE restore the
        // game.
        savedGame = store.readRecords();
        store.closeStore();
        // Layout from screen size: with 240 by 320 px, rows are centred at x 120 and start at y
        // 140, 25 px apart.
        menuTop = getHeight() / 2 - 20;
        menuCenterX = getWidth() / 2;
        menuSpacing = 25;
        selectedItem = INSTRUCTION;
        // Any failing image skips the rest of this block, leaving the later images null.
        try {
            yesImage = Image.createImage("/yes.png");
            noImage = Image.createImage("/no.png");
            soundOffImage = Image.createImage("/vol0.png");
            soundOnImage = Image.createImage("/vol1.png");
            helpImage = Image.createImage("/help2.png");
            tankImage = Image.createImage("/tank.png");
            lifeImage = Image.createImage("/life.png");
            life1Image = Image.createImage("/life1.png");
            menuImage = Image.createImage("/menu1.png");
            Image pauseImage = Image.createImage("/p1.png");
            // Each pause frame is half the image width, giving the two frames used for open and
            // closed.
            pauseSprite = new Sprite(pauseImage, pauseImage.getWidth() / 2, pauseImage.getHeight());
            pauseSprite.setPosition(0, getHeight() - pauseSprite.getHeight());
            pauseSprite.setFrame(0);
            Image.createImage("/left.png");
            Image.createImage("/right.png");
            Image.createImage("/up.png");
            Image.createImage("/down.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each player is built once; the create methods do nothing if their player already exists.
        // Only the menu music is started later, by updateMusic.
        createMusicPlayer("menu.mid");
        createHitPlayer("hit.mid");
        createSfxPlayer("shoot1.mid");
        // Builds level 1 and starts both timers before the loop runs, so the zombie vector and
        // sprites exist once play is reached.
        resetLevel();
        // From here run() works on its own thread alongside the UI thread's paint and pointer
        // calls.
        new Thread(this).start();

    }

    /**
     * Builds the menu player from the "/sound/" resource as MIDI, realized, looping and set to the
     * current volume; it does nothing while a player exists.
     */
    private void createMusicPlayer(String fileName) {
        if (menuPlayer == null) {
            InputStream mediaStream = this.getClass().getResourceAsStream("/sound/" + fileName);

            try {
                menuPlayer = Manager.createPlayer(mediaStream, "audio/midi");
            } catch (IOException ioe) {
                ioe.printStackTrace();
            } catch (MediaException me) {
                me.printStackTrace();
            }

            menuPlayer.addPlayerListener(new MusicListener(this));
            try {
                menuPlayer.realize();
                // A loop count of -1 makes the player repeat until stopped.
                menuPlayer.setLoopCount(-1);
                menuVolume = (VolumeControl) menuPlayer.getControl("VolumeControl");
                // With volumeLevel 5 the level is 5 * 20 = 100, the top of the VolumeControl
                // range.
                menuVolume.setLevel(volumeLevel * 20);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Builds the shot sound player with no listener; any failure, including a missing control, is
     * printed and leaves the fields as far as they got.
     */
    private void createSfxPlayer(String fileName) {
        if (sfxPlayer == null) {

            InputStream mediaStream = this.getClass().getResourceAsStream("/sound/" + fileName);

            try {
                sfxPlayer = Manager.createPlayer(mediaStream, "audio/midi");
                sfxPlayer.realize();
                sfxVolume = (VolumeControl) sfxPlayer.getControl("VolumeControl");
                sfxVolume.setLevel(volumeLevel * 20);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same build as the menu player, but without looping and with an SfxListener attached to the
     * hit sound player.
     */
    private void createHitPlayer(String fileName) {
        if (hitPlayer == null) {

            InputStream mediaStream = this.getClass().getResourceAsStream("/sound/"
                    + fileName);

            try {
                hitPlayer = Manager.createPlayer(mediaStream, "audio/midi");
            } catch (IOException ioe) {
                ioe.printStackTrace();
            } catch (MediaException me) {
                me.printStackTrace();
            }
            hitPlayer.addPlayerListener(new SfxListener(this));
            try {
                hitPlayer.realize();
                hitVolume = (VolumeControl) hitPlayer.getControl("VolumeControl");
                hitVolume.setLevel(volumeLevel * 20);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Makes sure the menu player exists, then stops it when sound is off or starts it when sound
     * is on.
     */
    private void updateMusic() {
        createMusicPlayer("menu.mid");
        try {
            if (!soundOn) {
                if (menuPlayer != null) {
                    menuPlayer.stop();
                }
            } else if (soundOn) {
                if (menuPlayer != null) {
                    if (sfxPlayer != null) {
                        // Releases the shot player before the music starts; checkHits calls
                        // realize before each start, so the shot can still play later.
                        sfxPlayer.deallocate();
                    }
                    menuPlayer.start();
                }
            }
        } catch (MediaException me) {
            me.printStackTrace();
        }
    }

    /**
     * Nulls the player after deallocating it, so that createMusicPlayer builds a fresh one.
     */
    private void stopMusic() {
        try {
            if (menuPlayer != null) {
                menuPlayer.stop();
                menuPlayer.deallocate();

                menuPlayer = null;
            }
        } catch (MediaException me) {
            me.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the shot sound but keeps the player, so it can start again without being rebuilt.
     */
    private void stopSfx() {
        try {
            if (sfxPlayer != null) {
                sfxPlayer.stop();
            }
        } catch (MediaException me) {
            me.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the image for zombieType and adds a sprite of six frames, three wide and two high: 0
     * and 1 walk, 2 to 4 attack and 5 lies dead.
     */
    private void spawnZombie(int index) {
        try {
            Image zombieImage = Image.createImage("/zombies" + zombieType + ".png");
            zombieSprite = new Sprite(zombieImage, zombieImage.getWidth() / 3, zombieImage.getHeight() / 2);
            if (level == 7) {
                if (zombieType == 0) {
                    // Day 7 kind 0 bombers start at a random spawnXs entry, 0 to 3, at a third of
                    // the height, off to the right.
                    zombieSprite.setPosition(spawnXs[Math.abs(random.nextInt() % 4)], spawnYs[Math.abs(random.nextInt() % 2)]);
                } else {
                    // Example on a 240 px screen with index 1: laneOrder gives 7, so x = 180 + 420
                    // = 600 and y = -175, above and right of the screen.
                    zombieSprite.setPosition((getWidth() - getWidth() / 4) + 60 * laneOrder[index], -(25 * laneOrder[index]));
                }
            } else {
                // Example on a 240 px screen with index 1: laneOrder gives 7, so x = 120 + 350 =
                // 470 and y = -140; zombies start off-screen and walk in diagonally.
                zombieSprite.setPosition((getWidth() - getWidth() / 2) + 50 * laneOrder[index], -(20 * laneOrder[index]));
            }
            zombieSprite.setVisible(true);
            // The zombie's index in the vector becomes its index into alive and attacking.
            zombies.addElement(zombieSprite);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds all play state for the current value of level. The saved power ("power" store)
     * becomes the power, except on level 1, where the power starts at 0. Both timers are restarted
     * here, so callers run clearSprites first to drop the previous sprites.
     */
    private void resetLevel() {
        // Set to 0 here and by the title; the rest of the class does not read it.
        menuIndex = 0;
        // restore the power saved at the end of the previous level
        if (savedPower != null) {
            store.openStore("power");
            savedPower = store.readRecords();
            store.closeStore();
            if (savedPower.size() > 0) {
                // The single record in "power" is the coin count saved when the previous level
                // ended.
                power = Integer.parseInt(savedPower.elementAt(0).toString());
            }
        }
        if (level == 1) {
            power = 0;
        }
        pullCount = 0;
        drawPhase = 0;
        firing = false;
        coinHits = 0;
        coinIndex = 0;
        musicStarted = 0;
        exitPrompt = false;
        gameHalted = false;
        pauseMenuOpen = false;
        // A new vector drops all zombies of the last attempt; the loop below fills it with four
        // new ones.
        zombies = new Vector();
        // Any failing image ends the block silently, leaving the later sprites unset.
        try {
            Image heroImage = Image.createImage("/hero1.png");
            Image gunpointImage = Image.createImage("/gunpoint.png");
            // The hero has six frames in pairs: 0 and 1 aim low, 2 and 3 aim right, 4 and 5 aim
            // up-left; frame 1 also shows the fallen hero.
            heroSprite = new Sprite(heroImage, heroImage.getWidth() / 2, heroImage.getHeight() / 3);
            // The hero stands on the bottom-left corner, one frame high.
            heroSprite.setPosition(0, getHeight() - heroImage.getHeight() / 3);
            gunpointSprite = new Sprite(gunpointImage);
            gunpointSprite.setPosition(getWidth() / 2, getHeight() / 2);
            Image gunLineImage = Image.createImage("/gunpoint1.png");
            gunLineSprite = new Sprite(gunLineImage, gunLineImage.getWidth() / 2, gunLineImage.getHeight());
            // The gun line rests 12 px above the hero's top and 46 px across until run() picks an
            // aim direction.
            gunHomeY = heroSprite.getY() - 12;
            gunHomeX = 46;
            gunLineSprite.setPosition(gunHomeX, gunHomeY);
            Image trashImage = Image.createImage("/trashcan.png");
            // Three trash can frames stacked vertically; run() shows 0 above 35 health, 1 from 21
            // to 35, and 2 at 20 or below.
            trashSprite = new Sprite(trashImage, trashImage.getWidth(), trashImage.getHeight() / 3);
            trashSprite.setPosition(0, getHeight() - trashSprite.getHeight());
            Image wallImage = Image.createImage("/wall.png");
            // Three wall frames side by side, chosen in run() from wallStrength.
            wallSprite = new Sprite(wallImage, wallImage.getWidth() / 3, wallImage.getHeight());
            wallSprite.setPosition(0, (getHeight() - wallSprite.getHeight() / 2) / 3);
            // The wall is hidden on every day except day 7, where the spawn loop below shows it.
            wallSprite.setVisible(false);
            Image coinImage = Image.createImage("/coin.png");
            Image chainImage = Image.createImage("/g_chain.png");
            coinSprites[0] = new Sprite(coinImage);
            // coinSprites[0] is the coin carried by a zombie; coinSprites[1] is the chain icon at
            // bottom centre, whose area is the fire button from day 4.
            coinSprites[1] = new Sprite(chainImage);
            coinSprites[0].setVisible(false);
            coinSprites[1].setPosition(getWidth() / 2 - coinSprites[1].getWidth() / 2, getHeight() - coinSprites[1].getHeight());
            // Flames exist only from day 4, the first day a fire tap works.
            if (level >= 4) {
                Image fireImage = Image.createImage("/s_W1.png");
                fireSprite = new Sprite(fireImage);
                fireSprite.setPosition(0, 0);
            }
            // The arrow hint exists on days 2 to 5 only, the days on which run() and drawGame use
            // it.
            if (level != 1 && level < 6) {
                Image arrowImage = Image.createImage("/arrow.png");
                arrowSprite = new Sprite(arrowImage, arrowImage.getWidth() / 2, arrowImage.getHeight());
            }
        } catch (Exception e) {
        }
        if (level < 7) {
            xSpawns = new int[]{getWidth(), 3 * getWidth() / 4, getWidth() / 2, getWidth() / 2 + 70,
                    getWidth() / 2 + 140, getWidth() / 2 + 210, getWidth() / 2 + 280};
        } else {
            // Day 7 uses the same seven x values rotated, so zombie index 0 respawns at width / 2
            // + 210 instead of the right edge.
            xSpawns = new int[]{getWidth() / 2 + 210, getWidth() / 2 + 280, getWidth(), 3 * getWidth() / 4,
                    getWidth() / 2, getWidth() / 2 + 70, getWidth() / 2 + 140};
        }
        // Clears all 19 flag pairs, including slots beyond the four zombies, so no stale attacker
        // survives a restart.
        for (int i = 0; i < alive.length; i++) {
            alive[i] = true;
            attacking[i] = false;
        }
        hitsNeeded = 3;
        spawnDelay = 15;
        spriteHeights = new int[]{79, 78, 80, 81, 77};
        spawnIndex = 0;
        spawnXs = new int[]{getWidth(), 5 * getWidth() / 4, 3 * getWidth() / 2, 2 * getWidth()};
        spawnYs = new int[]{getHeight() / 3, getHeight() / 3};
        laneOrder = new int[]{0, 7, 2, 6, 8, 5, 3, 1, 4};
        // Day 1 to 2 need 25 kills, 3 to 4 need 30, day 5 needs 40, day 6 needs 45 and day 7 needs
        // 50; maxZombies is one less each time.
        if (level < 3) {
            zombiesLeft = 25;
            maxZombies = 24;
        } else if (level >= 3 && level < 5) {
            zombiesLeft = 30;
            maxZombies = 29;
        } else if (level == 5) {
            zombiesLeft = 40;
            maxZombies = 39;
        } else if (level == 6) {
            zombiesLeft = 45;
            maxZombies = 44;
        } else {
            zombiesLeft = 50;
            maxZombies = 49;
        }
        // The coin table is picked by maxZombies; day 6 (44) matches no entry and keeps the table
        // left from the previous level.
        if (maxZombies == 24) {
            coinThresholds = new int[]{10, 12, 15, 20};
        } else if (maxZombies == 29) {
            coinThresholds = new int[]{25, 18, 15, 20};
        } else if (maxZombies == 39) {
            coinThresholds = new int[]{30, 28, 33, 25};
        } else if (maxZombies == 49) {
            coinThresholds = new int[]{40, 35, 38, 42};
        }
        // the coin shows up when this many zombies are left
        coinThreshold = coinThresholds[Math.abs(random.nextInt() % 4)];
        attackerCount = 0;
        bombCount = 0;
        phase = 0;
        aiming = false;
        // The wall's strength, shown on level 7. Only the level 7 bomber branch in run() lowers
        // it, and reaching 0 restarts the level.
        wallStrength = 30;
        // Days 1 to 3 start with 50 health and later days with 100.
        if (level <= 3) {
            health = 50;
        } else {
            health = 100;
        }
        hitStreak = 0;
        updateFlag = 0;
        blinkCounter = 0;
        tickCounter = 0;
        phase = 0;
        hitCooldown = 0;
        bombCooldown = 0;
        // Both timers restart for the new level; each start cancels any timer already running.
        startSecondTimer();
        startAnimTimer();
        try {
            // Spawns the four starting zombies: type 1 on day 1, 2 on day 2, 3 on day 3, 0 on day
            // 4 and 4 on day 5; day 6 uses 0, 3, 2 and then a random type; day 7 uses 0, 0, 0, 2.
            for (int i = 0; i < 4; i++) {
                spawnCount = 4;
                // Days 1 and 2 spawn inside their branches; days above 2 spawn once, after the
                // type choice below.
                if (level == 1) {
                    zombieType = 1;
                    spawnZombie(i);
                } else if (level == 2) {
                    zombieType = 2;
                    spawnZombie(i);
                }
                if (level == 3) {
                    if (i < 4) {
                        zombieType = 3;
                    } else if (i >= 4) {
                        zombieType = (new int[]{3, 1})[Math.abs(random.nextInt() % 2)];
                    }
                } else if (level == 4) {
                    if (i < 4) {
                        zombieType = 0;
                    } else if (i >= 4) {
                        zombieType = (new int[]{0, 2})[Math.abs(random.nextInt() % 2)];
                    }
                } else if (level == 5) {
                    zombieType = 4;
                } else if (level == 6) {
                    if (i <= 0) {
                        zombieType = 0;
                    } else if (i == 1) {
                        zombieType = 3;
                    } else if (i == 2) {
                        zombieType = 2;
                    } else {
                        zombieType = (new int[]{0, 2, 3, 1})[Math.abs(random.nextInt() % 4)];
                    }
                } else if (level == 7) {
                    bombCooldown = 0;
                    blinkCounter = 0;
                    // Day 7 shows the wall that the kind 0 bombers walk into.
                    wallSprite.setVisible(true);
                    if (i < 3) {
                        zombieType = 0;
                    } else if (i == 3) {
                        zombieType = 2;
                    } else if (i == 4) {
                        zombieType = 3;
                    } else if (i == 5) {
                        zombieType = 4;
                    } else {
                        zombieType = (new int[]{4, 2, 3, 1})[Math.abs(random.nextInt() % 4)];
                    }
                }
                if (level > 2) {
                    spawnCount = 4;
                    spawnZombie(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sleeps on the calling thread, which in run() holds up the whole loop for that time; an
     * interruption is only printed.
     */
    private static void pause(int time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * Stops both timers and drops the level sprites so resetLevel can build new ones; the gun
     * line, arrow and pause sprites are kept.
     */
    private void clearSprites() {
        stopSecondTimer();
        stopAnimTimer();
        if (zombies != null && zombies.size() > 0) {
            zombies.removeAllElements();
            zombies = null;
        }
        if (trashSprite != null) {
            trashSprite = null;
        }

        if (wallSprite != null) {
            wallSprite = null;
        }

        if (heroSprite != null) {
            heroSprite = null;
        }

        if (gunpointSprite != null) {
            gunpointSprite = null;
        }

        for (int i = 0; i < coinSprites.length; i++) {
            if (coinSprites[i] != null) {
                coinSprites[i] = null;
            }
        }

        if (fireSprite != null) {
            fireSprite = null;
        }

    }

    /**
     * The game loop. Menu states only handle splash timing. The ONGAME body only acts when its
     * counters permit: zombies step when updateFlag > 0, attackers animate when tickCounter > 1,
     * and damage lands once hitCooldown (or bombCooldown) passes its threshold. Those counters are
     * reset here and advanced elsewhere.
     */
    public final void run() {

        getGraphics();

        // Runs until exitGame clears running; every pass re-reads state and gameHalted, which the
        // UI thread may change between passes.
        while (running) {
            if (!gameHalted) {
                switch (state) {
                    // INSTRUCTION and ONGAME both leave the switch and go on to the play body
                    // below; the other states continue to the next pass.
                    case INSTRUCTION:
                        // Day 4's instruction screen is shown for 1.2 s and then starts play by
                        // itself; other days wait for a tap in pointerPressed.
                        if (level == 4) {
                            pause(1200);
                            if (!gameHalted) {
                                clearSprites();
                                resetLevel();
                                state = ONGAME;
                            }
                        }
                        repaint();
                        break;
                    case SPLASH1:
                        pause(2000);
                        state = SPLASH2;
                        repaint();
                        continue;
                    case SPLASH2:
                        pause(2000);
                        state = TITLE;
                        repaint();
                        continue;
                    case ONGAME:
                        break;
                    // TITLE and the other menu states need no loop work; paint and pointerPressed
                    // handle them.
                    default:
                        continue;
                }

                try {
                    if (!gameHalted) {
                        // Once the shot reaches stage 3 the gun line sits 5 px above the gunpoint,
                        // ready for checkHits.
                        if (aiming && (pullCount >= 3)) {
                            gunLineSprite.setPosition(gunpointSprite.getX(), gunpointSprite.getY() - 5);
                        }
                        // Picks the hero's aim from the gunpoint's region; on a 240 by 320 screen
                        // a gunpoint at (100, 100) has x at least 80 and y below 213, so the hero
                        // shows frame 2, or frame 3 while aiming.
                        if (gunpointSprite.getX() >= getWidth() / 3 && gunpointSprite.getY() < 2 * getHeight() / 3 && health > 1) {
                            heroSprite.setFrame(2);
                            gunHomeX = 48;
                            gunHomeY = heroSprite.getY() - 8;
                            // setFrame just above makes this always true, so aiming shows the
                            // second frame of the pair.
                            if (aiming && (heroSprite.getFrame() == 2)) {
                                heroSprite.nextFrame();
                            }
                        } else if (gunpointSprite.getY() >= 2 * getHeight() / 3 && gunpointSprite.getX() >= heroSprite.getWidth() && health > 1) {
                            // Bottom corner
                            heroSprite.setFrame(0);
                            gunHomeX = 43;
                            gunHomeY = heroSprite.getY();
                            if (aiming && (heroSprite.getFrame() == 0)) {
                                heroSprite.nextFrame();
                            }
                        } else if (gunpointSprite.getX() < heroSprite.getWidth() && gunpointSprite.getY() < heroSprite.getY() && health > 1) {
                            heroSprite.setFrame(4);
                            gunHomeX = 40;
                            gunHomeY = heroSprite.getY() - 8;
                            if (aiming && (heroSprite.getFrame() == 4)) {
                                heroSprite.nextFrame();
                            }

                        }
                        // During the opening shot animation only a repaint is asked for; drawGame
                        // moves the shot and then sets drawPhase to 1.
                        if (drawPhase == 0) {
                            repaint();
                        }
                        if (drawPhase == 1) {
                            if (health > 0 && zombiesLeft > 0) {
                                // Fire lasts until the animation step reaches 14, then the flag
                                // clears and the step restarts.
                                if (animFrame >= 14) {
                                    firing = false;
                                    animFrame = 0;
                                }
                                // Below 6 health every zombie is shown; otherwise, on day 6, the
                                // phase cycle hides and shows kinds [2] and [3].
                                for (int k = 0; k < zombies.size(); k++) {
                                    if (health < 6) {
                                        ((Sprite) zombies.elementAt(k)).setVisible(true);
                                    } else if (level == 6 && health > 5) {
                                        if (!alive[k]) {
                                            ((Sprite) zombies.elementAt(k)).setVisible(true);
                                        }
                                        // Phases 1 to 3: kind [3] is hidden while above one and a
                                        // half trash can heights from the bottom, and an attacking
                                        // kind [3] is pinned to the top of the can and hidden;
                                        // kind [2] is hidden whether walking or attacking.
                                        if (phase > 0 && phase < 4) {
                                            if (((Sprite) zombies.elementAt(k)).getHeight() == spriteHeights[3] && alive[k]) {
                                                if (((Sprite) zombies.elementAt(k)).getY() + spriteHeights[3] < getHeight() - 3 * trashSprite.getHeight() / 2 && !attacking[k]) {
                                                    ((Sprite) zombies.elementAt(k)).setVisible(false);
                                                } else if (attacking[k] && alive[k]) {
                                                    ((Sprite) zombies.elementAt(k)).setPosition(((Sprite) zombies.elementAt(k)).getX(), getHeight() - trashSprite.getHeight() - spriteHeights[3]);
                                                    ((Sprite) zombies.elementAt(k)).setVisible(false);
                                                }
                                            }
                                            if (((Sprite) zombies.elementAt(k)).getHeight() == spriteHeights[2] && alive[k]) {
                                                if (((Sprite) zombies.elementAt(k)).getY() + spriteHeights[2] < getHeight() - 3 * trashSprite.getHeight() / 2 && !attacking[k] && alive[k]) {
                                                    ((Sprite) zombies.elementAt(k)).setVisible(false);
                                                } else if (attacking[k] && alive[k]) {
                                                    ((Sprite) zombies.elementAt(k)).setVisible(false);
                                                }
                                            }
                                        } else if (phase >= 4 && phase <= 10) {
                                            if (((Sprite) zombies.elementAt(k)).getHeight() == spriteHeights[3] && alive[k]) {
                                                if (((Sprite) zombies.elementAt(k)).getY() + spriteHeights[3] <= getHeight() - trashSprite.getHeight()) {
                                                    ((Sprite) zombies.elementAt(k)).setVisible(true);
                                                } else if (((Sprite) zombies.elementAt(k)).getY() + spriteHeights[3] >= getHeight() - trashSprite.getHeight() && ((Sprite) zombies.elementAt(k)).getX() < 80) {
                                                    // Counted only once, when the zombie first turns
                                                    // into an attacker. attackerCount scales the
                                                    // damage below.
                                                    if (!attacking[k]) {
                                                        attacking[k] = true;
                                                        attackerCount++;
                                                    }
                                                    if (attacking[k]) {
                                                        ((Sprite) zombies.elementAt(k)).setPosition(((Sprite) zombies.elementAt(k)).getX(), getHeight() - trashSprite.getHeight() - spriteHeights[3]);
                                                    }
                                                    ((Sprite) zombies.elementAt(k)).setVisible(true);
                                                } else {
                                                    ((Sprite) zombies.elementAt(k)).setVisible(true);
                                                }
                                            }
                                        } else if (phase >= 10 && phase <= 16) {
                                            if (((Sprite) zombies.elementAt(k)).getHeight() == spriteHeights[2] && alive[k]) {
                                                ((Sprite) zombies.elementAt(k)).setVisible(true);
                                            }
                                            if (((Sprite) zombies.elementAt(k)).getHeight() == spriteHeights[3] && alive[k]) {
                                                ((Sprite) zombies.elementAt(k)).setVisible(false);
                                            }
                                        } else {
                                            ((Sprite) zombies.elementAt(k)).setVisible(true);
                                            phase = 1;
                                        }
                                    }
                                }
                                // move the walking zombies and the coin that follows one of them
                                try {
                                    // Each time updateFlag becomes positive the walkers take one
                                    // step, then the flag is cleared at the end of the block.
                                    if (updateFlag > 0) {
                                        for (int a = 0; a < zombies.size(); a++) {

                                            if (alive[a] && !attacking[a]) {
                                                // Walking toggles between frames 0 and 1.
                                                if (((Sprite) zombies.elementAt(a)).getFrame() <= 0) {
                                                    ((Sprite) zombies.elementAt(a)).nextFrame();
                                                } else {
                                                    ((Sprite) zombies.elementAt(a)).setFrame(0);
                                                }
                                                // Days 1 to 5: kinds [4] and [1] step 3 px, others 2
                                                // px. A walker goes diagonally down-left until it
                                                // reaches the left edge or the ground line, height
                                                // minus one and a half chain heights minus its own
                                                // height; with 320 px, a 40 px chain and a 78 px
                                                // zombie that line is 182.
                                                if (level < 6) {
                                                    int yStep;

                                                    if (((Sprite) zombies.elementAt(a)).getHeight() == spriteHeights[4]) {
                                                        yStep = 3;
                                                    } else if (((Sprite) zombies.elementAt(a)).getHeight() == spriteHeights[1]) {
                                                        yStep = 3;
                                                    } else {
                                                        yStep = 2;
                                                    }
                                                    if ((((Sprite) zombies.elementAt(a)).getX() > 0) && (((Sprite) zombies.elementAt(a)).getY() < getHeight() - 3 * coinSprites[1].getHeight() / 2 - ((Sprite) zombies.elementAt(a)).getHeight())) {
                                                        ((Sprite) zombies.elementAt(a)).move(-yStep, yStep);
                                                    } else if ((((Sprite) zombies.elementAt(a)).getX() <= 0) && (((Sprite) zombies.elementAt(a)).getY() <= getHeight() - 3 * coinSprites[1].getHeight() / 2 - ((Sprite) zombies.elementAt(a)).getHeight())) {
                                                        ((Sprite) zombies.elementAt(a)).setPosition(0, ((Sprite) zombies.elementAt(a)).getY());
                                                        ((Sprite) zombies.elementAt(a)).move(((Sprite) zombies.elementAt(a)).getX(), yStep);
                                                    } else if ((((Sprite) zombies.elementAt(a)).getY() >= getHeight() - 3 * coinSprites[1].getHeight() / 2 - ((Sprite) zombies.elementAt(a)).getHeight()) && (((Sprite) zombies.elementAt(a)).getX() >= 0)) {
                                                        ((Sprite) zombies.elementAt(a)).setPosition(((Sprite) zombies.elementAt(a)).getX(), getHeight() - 3 * coinSprites[1].getHeight() / 2 - ((Sprite) zombies.elementAt(a)).getHeight());
                                                        ((Sprite) zombies.elementAt(a)).move(-yStep, 0);
                                                    }
                                                } else if (level == 6) {
                                                    // Day 6 reverses the test: kinds [1] and [2] step 3
                                                    // px and all others 2 px, along the same path as
                                                    // earlier days.
                                                    int yStep;

                                                    if (((Sprite) zombies.elementAt(a)).getHeight() != spriteHeights[1] && ((Sprite) zombies.elementAt(a)).getHeight() != spriteHeights[2]) {
                                                        yStep = 2;
                                                    } else {
                                                        yStep = 3;
                                                    }
                                                    if ((((Sprite) zombies.elementAt(a)).getX() > 0) && (((Sprite) zombies.elementAt(a)).getY() < getHeight() - 3 * coinSprites[1].getHeight() / 2 - ((Sprite) zombies.elementAt(a)).getHeight())) {
                                                        ((Sprite) zombies.elementAt(a)).move(-yStep, yStep);
                                                    } else if ((((Sprite) zombies.elementAt(a)).getX() <= 0) && (((Sprite) zombies.elementAt(a)).getY() <= getHeight() - 3 * coinSprites[1].getHeight() / 2 - ((Sprite) zombies.elementAt(a)).getHeight())) {
                                                        ((Sprite) zombies.elementAt(a)).setPosition(0, ((Sprite) zombies.elementAt(a)).getY());
                                                        ((Sprite) zombies.elementAt(a)).move(((Sprite) zombies.elementAt(a)).getX(), yStep);
                                                    } else if ((((Sprite) zombies.elementAt(a)).getY() >= getHeight() - 3 * coinSprites[1].getHeight() / 2 - ((Sprite) zombies.elementAt(a)).getHeight()) && (((Sprite) zombies.elementAt(a)).getX() >= 0)) {
                                                        ((Sprite) zombies.elementAt(a)).setPosition(((Sprite) zombies.elementAt(a)).getX(), getHeight() - 3 * coinSprites[1].getHeight() / 2 - ((Sprite) zombies.elementAt(a)).getHeight());
                                                        ((Sprite) zombies.elementAt(a)).move(-yStep, 0);
                                                    }
                                                } else if (level == 7) {
                                                    // Day 7: kind [0] bombers walk straight left at 3
                                                    // px, with no drop, and stop at the left edge or at
                                                    // the wall; other kinds follow the diagonal path at
                                                    // 3 px.
                                                    int yStep = 3, xStep = 3;

                                                    if (((Sprite) zombies.elementAt(a)).getHeight() == spriteHeights[0]) {
                                                        if (((Sprite) zombies.elementAt(a)).getX() > 0) {
                                                            ((Sprite) zombies.elementAt(a)).move(-xStep, 0);
                                                        }
                                                    } else if ((((Sprite) zombies.elementAt(a)).getX() > 0) && (((Sprite) zombies.elementAt(a)).getY() < getHeight() - 3 * coinSprites[1].getHeight() / 2 - ((Sprite) zombies.elementAt(a)).getHeight())) {
                                                        ((Sprite) zombies.elementAt(a)).move(-xStep, yStep);
                                                    } else if ((((Sprite) zombies.elementAt(a)).getX() <= 0)) {
                                                        ((Sprite) zombies.elementAt(a)).setPosition(0, ((Sprite) zombies.elementAt(a)).getY());
                                                        ((Sprite) zombies.elementAt(a)).move(((Sprite) zombies.elementAt(a)).getX(), yStep);
                                                    } else if ((((Sprite) zombies.elementAt(a)).getY() >= getHeight() - 3 * coinSprites[1].getHeight() / 2 - coinSprites[1].getHeight() - ((Sprite) zombies.elementAt(a)).getHeight())) {
                                                        ((Sprite) zombies.elementAt(a)).setPosition(((Sprite) zombies.elementAt(a)).getX(), getHeight() - 3 * coinSprites[1].getHeight() / 2 - ((Sprite) zombies.elementAt(a)).getHeight());
                                                        ((Sprite) zombies.elementAt(a)).move(-xStep, 0);
                                                    }
                                                }
                                                // The coin is handed to the zombie being stepped
                                                // when the count reaches the threshold; the
                                                // hidden-coin and coinIndex 0 checks stop it moving
                                                // to another zombie once handed out.
                                                if (zombiesLeft == coinThreshold && !coinSprites[0].isVisible() && coinIndex == 0) {
                                                    coinSprites[0].setVisible(true);
                                                    coinIndex = a;
                                                }

                                                // Until the first kill, the arrow hint sits on
                                                // zombie 0 with a per-day offset so it points at
                                                // that zombie.
                                                if ((zombiesLeft == maxZombies + 1) && (level != 1) && (level < 6)) {
                                                    if (level == 2) {
                                                        arrowSprite.setPosition(((Sprite) zombies.elementAt(0)).getX() + 18, ((Sprite) zombies.elementAt(0)).getY() + 5);
                                                    } else if (level == 3) {
                                                        arrowSprite.setPosition(((Sprite) zombies.elementAt(0)).getX() + 30, ((Sprite) zombies.elementAt(0)).getY() + 47);
                                                    } else if (level == 4) {
                                                        arrowSprite.setPosition(((Sprite) zombies.elementAt(0)).getX() + 13, ((Sprite) zombies.elementAt(0)).getY() + 30);
                                                    } else if (level == 5) {
                                                        arrowSprite.setPosition(((Sprite) zombies.elementAt(0)).getX(), ((Sprite) zombies.elementAt(0)).getY() - 10);
                                                    }
                                                }
                                                // The coin rides on its carrier with a per-kind
                                                // offset; for example a 77 px kind [4] carrier puts
                                                // it 25 px right and 21 px below the carrier's
                                                // corner. It stays put while the carrier attacks.
                                                if ((coinSprites[0].isVisible()) && (coinIndex != 10)) {
                                                    int yOffset = 0, xOffset = 0;

                                                    if (((Sprite) zombies.elementAt(coinIndex)).getHeight() == spriteHeights[4]) {
                                                        yOffset = 21;
                                                        xOffset = 25;
                                                    } else if (((Sprite) zombies.elementAt(coinIndex)).getHeight() == spriteHeights[0]) {
                                                        yOffset = 40;
                                                        xOffset = 32;
                                                    } else if (((Sprite) zombies.elementAt(coinIndex)).getHeight() == spriteHeights[1]) {
                                                        yOffset = 33;
                                                        xOffset = 17;
                                                    } else if (((Sprite) zombies.elementAt(coinIndex)).getHeight() == spriteHeights[2]) {
                                                        yOffset = 36;
                                                        xOffset = 35;
                                                    } else if (((Sprite) zombies.elementAt(coinIndex)).getHeight() == spriteHeights[3]) {
                                                        yOffset = 13;
                                                        xOffset = 21;
                                                    }
                                                    if (!attacking[coinIndex]) {
                                                        coinSprites[0].setPosition(((Sprite) zombies.elementAt(coinIndex)).getX() + xOffset, ((Sprite) zombies.elementAt(coinIndex)).getY() + yOffset);
                                                    }
                                                }
                                            }
                                        }
                                        updateFlag = 0;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // zombies that reach the trash can (or the wall on day 7) start attacking
                                try {
                                    for (int b = 0; b < zombies.size(); b++) {

                                        // A zombie starts attacking when it reaches the trash
                                        // can's column at ground level, or overlaps the can. Only
                                        // walking zombies qualify. Only visible ones add to
                                        // attackerCount, which multiplies the damage below.
                                        if ((((Sprite) zombies.elementAt(b)).getX() <= trashSprite.getWidth() && ((Sprite) zombies.elementAt(b)).getY() + ((Sprite) zombies.elementAt(b)).getHeight() >= trashSprite.getY()
                                                || trashSprite.collidesWith((Sprite) zombies.elementAt(b), true)
                                                && (((Sprite) zombies.elementAt(b)).isVisible() || !((Sprite) zombies.elementAt(b)).isVisible()))
                                                && alive[b] && !attacking[b]) {
                                            alive[b] = true;
                                            attacking[b] = true;
                                            if (((Sprite) zombies.elementAt(b)).isVisible()) {
                                                attackerCount++;
                                            }
                                            // A new attacker whose feet are below the chain icon's
                                            // top is lifted onto the ground line.
                                            if ((((Sprite) zombies.elementAt(b)).getY() + ((Sprite) zombies.elementAt(b)).getHeight()) >= (getHeight() - (coinSprites[1].getHeight()))) {
                                                ((Sprite) zombies.elementAt(b)).setPosition(((Sprite) zombies.elementAt(b)).getX(), getHeight() - 3 * coinSprites[1].getHeight() / 2 - ((Sprite) zombies.elementAt(b)).getHeight());
                                            }
                                            ((Sprite) zombies.elementAt(b)).setFrame(2);

                                            // If the coin carrier starts attacking, the coin is
                                            // parked off-screen. It is removed for good once
                                            // coinHits reaches 2.
                                            if (coinSprites[0].isVisible() && coinIndex != 10 && attacking[coinIndex]) {
                                                // Parking the coin at -100 keeps it from counting
                                                // again, since only a coin with x above 0 adds to
                                                // coinHits.
                                                if (coinSprites[0].getX() > 0) {
                                                    coinHits++;
                                                }
                                                if (coinHits >= 2) {
                                                    coinIndex = 10;
                                                    coinSprites[0].setVisible(false);
                                                } else {
                                                    coinSprites[0].setPosition(-100, -100);
                                                }
                                            }
                                        }
                                        // On level 7, type [0] zombies that hit the wall become
                                        // bombers. bombCount is subtracted from wallStrength
                                        // below.
                                        if (level == 7) {
                                            if (wallSprite.collidesWith((Sprite) zombies.elementAt(b), true) && ((Sprite) zombies.elementAt(b)).getHeight() == spriteHeights[0]
                                                    && alive[b] && !attacking[b]) {
                                                bombCount++;
                                                attacking[b] = true;
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // Example: health 30 lies in 21 to 35, so the can shows its middle
                            // frame.
                            if (health > 35) {
                                trashSprite.setFrame(0);
                            } else if ((health > 20) && (health <= 35)) {
                                trashSprite.setFrame(1);
                            } else if ((health >= 0) && (health <= 20)) {
                                trashSprite.setFrame(2);
                            }
                            // The wall frame by strength: frame 0 above 25, frame 1 from 11 to 25
                            // and frame 2 at 10 or below.
                            if (wallStrength > 25) {
                                wallSprite.setFrame(0);
                            } else if ((wallStrength > 10) && (wallStrength <= 25)) {
                                wallSprite.setFrame(1);
                            } else if ((wallStrength >= 0) && (wallStrength <= 10)) {
                                wallSprite.setFrame(2);
                            }
                            // attacking zombies animate and drain health
                            for (int bo = 0; bo < zombies.size(); bo++) {
                                // With attackers present, each attacker animates through frames 2
                                // to 4. Health falls by attackerCount times a per-level factor once
                                // hitCooldown passes its limit. For example, on level 5 with 2
                                // attackers, each hit removes 10 health.
                                if (alive[bo] && attacking[bo] && tickCounter > 1) {
                                    for (int d = 0; d < zombies.size(); d++) {
                                        if (attacking[d] && alive[d]) {
                                            if (((Sprite) zombies.elementAt(d)).getFrame() < 4) {
                                                ((Sprite) zombies.elementAt(d)).nextFrame();
                                            } else {
                                                ((Sprite) zombies.elementAt(d)).setFrame(2);
                                            }
                                        }
                                        // Each hit resets hitCooldown to 0, so on days 1 to 6 the
                                        // inner loop takes at most one hit per cooldown: 2 times
                                        // attackerCount on day 1, once on days 2 to 4, 5 times on
                                        // day 5, and once on day 6 after a longer wait and only
                                        // with attackers.
                                        if (hitCooldown > 1 && level == 1) {
                                            health -= (2 * attackerCount);
                                            hitCooldown = 0;
                                        } else if (hitCooldown > 1 && (level == 2 || level == 4)) {
                                            health -= attackerCount;
                                            hitCooldown = 0;
                                        } else if (hitCooldown > 1 && level == 5) {
                                            health -= (5 * attackerCount);
                                            hitCooldown = 0;
                                        } else if (hitCooldown > 1 && level == 3) {
                                            health -= attackerCount;
                                            hitCooldown = 0;
                                        } else if (hitCooldown > 3 && level == 6) {
                                            if (attackerCount > 0) {
                                                health -= attackerCount;
                                                hitCooldown = 0;
                                            }
                                        } else if (level == 7) {
                                            if (((Sprite) zombies.elementAt(d)).getHeight() == spriteHeights[1]) {
                                                if (hitCooldown > 1) {
                                                    health -= (2 * attackerCount);
                                                    hitCooldown = 0;
                                                }
                                            } else if (((Sprite) zombies.elementAt(d)).getHeight() == spriteHeights[4]) {
                                                if (hitCooldown > 1) {
                                                    health -= (5 * attackerCount);
                                                    hitCooldown = 0;
                                                }
                                            } else if (((Sprite) zombies.elementAt(d)).getHeight() == spriteHeights[0]) {
                                                if (bombCooldown > 1) {
                                                    wallStrength -= bombCount;
                                                    bombCooldown = 0;
                                                }
                                            } else if (hitCooldown > 1) {
                                                health -= attackerCount;
                                                hitCooldown = 0;
                                            }
                                        }
                                        // A repaint is requested for each zombie checked, so the
                                        // damage and frames show as they change.
                                        repaint();
                                    }
                                    // Cleared after each animation step, so the next one waits for
                                    // tickCounter to pass 1 again.
                                    tickCounter = 0;
                                }
                            }
                            // A fallen wall restarts the day without costing a life; the one
                            // second pause leaves the retry image from drawGame on screen.
                            if (wallStrength <= 0) {
                                pause(1000);
                                if (!gameHalted) {
                                    clearSprites();
                                    resetLevel();
                                    spawnDelay = 15;
                                }
                            }
                            // With lives left, the can is hidden and the last frame is drawn
                            // straight to the buffer; after one second one life is lost and the
                            // same day restarts.
                            if (lives > 0 && health <= 0) {
                                trashSprite.setVisible(false);
                                drawGame(graphics);
                                pause(1000);
                                // If the game was paused during the pause() call, the restart is
                                // skipped and health stays at 0 for the next pass.
                                if (!gameHalted) {
                                    lives--;
                                    clearSprites();
                                    resetLevel();
                                    spawnDelay = 15;
                                }
                            } else if (lives <= 0 && health <= 0) {
                                drawGame(graphics);
                                pause(1000);
                                if (!gameHalted) {
                                    selectedItem = INSTRUCTION;
                                    level = 1;
                                    clearSprites();
                                    resetLevel();
                                    lives = 3;
                                    spawnDelay = 15;
                                    state = TITLE;
                                    repaint();
                                }
                            }
                            // Clamps keep health, zombiesLeft, wallStrength and spawnDelay from
                            // going below 0 for the display and the checks that follow.
                            if (health <= 0) {
                                health = 0;
                            }
                            if (zombiesLeft <= 0) {
                                zombiesLeft = 0;
                            }
                            if (wallStrength <= 0) {
                                wallStrength = 0;
                            }
                            if (spawnDelay <= 0) {
                                spawnDelay = 0;
                            }
                            // Days 1 to 6 end when no zombies are left: the gunpoint is hidden,
                            // the shot flies home, the banner shows and the loop waits 2.5 s
                            // before the next day.
                            if ((level < 7) && (zombiesLeft <= 0)) {
                                gunLineSprite.setPosition(gunpointSprite.getX(), gunpointSprite.getY());
                                gunpointSprite.setVisible(false);
                                drawLevelComplete(graphics);
                                repaint();
                                pause(2500);
                                // Go to Next Level
                                if (!gameHalted) {
                                    level++;
                                    // The "power" store keeps a single record: any old one is
                                    // deleted before the current power is added.
                                    if (savedPower != null) {
                                        // erase any saved power from previous
                                        store.openStore("power");
                                        savedPower = store.readRecords();
                                        store.closeStore();
                                        if (savedPower.size() > 0) {
                                            ScoreStore.deleteStore("power");
                                            savedPower.removeAllElements();
                                        }
                                        // save current power
                                        store.openStore("power");
                                        store.addRecord(String.valueOf(power));
                                        store.closeStore();
                                    }
                                    // Both branches rebuild the next day with 50 health; days 4, 6
                                    // and 7 also show their instruction screen first, which waits
                                    // for a tap or, on day 4, the loop's timer.
                                    if (level != 6 && level != 7 && level != 4) {
                                        spawnDelay = 15;
                                        health = 50;
                                        clearSprites();
                                        resetLevel();
                                    } else {
                                        spawnDelay = 15;
                                        health = 50;
                                        clearSprites();
                                        resetLevel();

                                        state = INSTRUCTION;
                                        repaint();
                                    }
                                }
                            }
                            // The final day's win stops both timers and turns the elapsed seconds
                            // into hours, minutes and seconds; for 3725 s that gives 62 minutes 5
                            // seconds, then 1 hour 2 minutes 5 seconds.
                            if ((level >= 7) && (zombiesLeft <= 0)) {
                                stopSecondTimer();
                                stopAnimTimer();
                                minutes = 0;
                                hours = 0;
                                if (seconds >= 60) {
                                    minutes = seconds / 60;
                                    seconds %= 60;
                                }
                                if (minutes >= 60) {
                                    hours = minutes / 60;
                                    minutes %= 60;
                                }
                                // If there is a saved latest SavedGame, erase before saving current game
                                if (savedGame.size() > 0) {
                                    // A finished game leaves no saved game behind for Continue.
                                    ScoreStore.deleteStore("SampleGame");
                                }
                                store.openStore("HighScore");
                                // Each field below 10 gets a leading "0", so 1 h 2 min 5 s is
                                // stored as "01:02:05"; the branches cover each mix of one and two
                                // digit fields.
                                if (seconds < 10 && minutes < 10 && hours < 10) {
                                    store.addRecord("0" + String.valueOf(hours) + ":" + "0" + String.valueOf(minutes) + ":" + "0" + String.valueOf(seconds));
                                } else if (seconds < 10 && minutes < 10 && hours >= 10) {
                                    store.addRecord(String.valueOf(hours) + ":" + "0" + String.valueOf(minutes) + ":" + "0" + String.valueOf(seconds));
                                } else if (seconds >= 10 && minutes < 10 && hours < 10) {
                                    store.addRecord("0" + String.valueOf(hours) + ":" + "0" + String.valueOf(minutes) + ":" + String.valueOf(seconds));
                                } else if (seconds < 10 && minutes >= 10 && hours < 10) {
                                    store.addRecord("0" + String.valueOf(hours) + ":" + String.valueOf(minutes) + ":" + "0" + String.valueOf(seconds));
                                } else if (seconds >= 10 && minutes >= 10 && hours >= 10) {
                                    store.addRecord(String.valueOf(hours) + ":" + String.valueOf(minutes) + ":" + String.valueOf(seconds));
                                } else if (seconds >= 10 && ((minutes >= 10) && (hours < 10))) {
                                    store.addRecord("0" + String.valueOf(hours) + ":" + String.valueOf(minutes) + ":" + String.valueOf(seconds));
                                } else if (seconds < 10 && minutes >= 10 && hours >= 10) {
                                    store.addRecord(String.valueOf(hours) + ":" + String.valueOf(minutes) + ":" + "0" + String.valueOf(seconds));
                                } else if (seconds >= 10 && minutes < 10 && hours >= 10) {
                                    store.addRecord(String.valueOf(hours) + ":" + "0" + String.valueOf(minutes) + ":" + String.valueOf(seconds));
                                } else {
                                    store.addRecord(String.valueOf(hours) + ":" + String.valueOf(minutes) + ":" + String.valueOf(seconds));
                                }
                                store.closeStore();
                                // Day 8 tells drawGame to paint the congratulations screen and
                                // flush it straight away.
                                level = 8;
                                drawGame(graphics);
                                pause(2000);
                                if (!gameHalted) {
                                    selectedItem = INSTRUCTION;
                                    level = 1;
                                    clearSprites();
                                    resetLevel();
                                    lives = 3;
                                    health = 50;
                                    spawnDelay = 15;
                                    state = TITLE;
                                    repaint();
                                }
                            }
                            // Shots resolve only while health and wallStrength are both above 1.
                            if ((health > 1) && (wallStrength > 1)) {
                                // Perform collision checks here
                                checkHits();
                            } else {
                                // With no resolution the shot is dropped, so no kill lands once
                                // health or the wall is down to 1.
                                aiming = false;
                            }

                            // respawn shot zombies once the spawn delay has run out
                            for (int i = 0; i < zombies.size(); i++) {

                                // Setting spawnDelay to 5 after a respawn means at most one slot
                                // respawns per pass.
                                if (!alive[i] && !attacking[i] && spawnDelay <= 0) {
                                    // Example on day 1: spawnCount starts at 4 and maxZombies is
                                    // 24, so 21 respawns bring it to 25; the four starting zombies
                                    // and 21 respawns give the 25 kills the day needs.
                                    if (spawnCount <= maxZombies) {
                                        if (level < 7) {
                                            ((Sprite) zombies.elementAt(i)).setPosition(xSpawns[i], 0);
                                            ((Sprite) zombies.elementAt(i)).setTransform(Sprite.TRANS_NONE);
                                            ((Sprite) zombies.elementAt(i)).setFrame(0);
                                            ((Sprite) zombies.elementAt(i)).setVisible(true);
                                        } else if (level == 7) {
                                            // Indexes 0 to 2, the bombers, come back at a spawnXs
                                            // entry at a third of the height; the others come back
                                            // at a random one of the seven xSpawns at the top.
                                            if (i >= 3) {
                                                ((Sprite) zombies.elementAt(i)).setPosition(xSpawns[Math.abs(random.nextInt() % 7)], 0);
                                            } else {
                                                ((Sprite) zombies.elementAt(i)).setPosition(spawnXs[Math.abs(random.nextInt() % 4)], getHeight() / 3);
                                            }
                                            ((Sprite) zombies.elementAt(i)).setTransform(Sprite.TRANS_NONE);
                                            ((Sprite) zombies.elementAt(i)).setFrame(0);
                                            ((Sprite) zombies.elementAt(i)).setVisible(true);
                                        }

                                        alive[i] = true;
                                        attacking[i] = false;
                                        spawnCount++;
                                        spawnDelay = 5;
                                    } else {
                                        ((Sprite) zombies.elementAt(i)).setVisible(false);
                                        spawnDelay = 5;
                                    }
                                }
                            }
                        }

                        // One repaint per pass draws the changes made above.
                        repaint();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Resolves both attacks: the fire sweep on day 4 and later while firing is set, and a gun shot
     * once pullCount reaches 4.
     */
    private void checkHits() {
        try {

            if ((level >= 4) && firing) {
                for (int h = 0; h < zombies.size(); h++) {
                    // Any zombie whose x is less than the screen width counts, touching the flames
                    // or not, so the sweep hits every zombie to the left of the right edge on
                    // every pass while firing.
                    if (fireSprite.collidesWith((Sprite) zombies.elementAt(h), true) || ((Sprite) zombies.elementAt(h)).getX() < getWidth()) {

                        // Burning the coin carrier gives one power and counts as a coin hit.
                        if ((coinSprites[0].isVisible()) && (coinIndex != 10) && (h == coinIndex)) {
                            power++;
                            coinHits++;
                            if (coinHits >= 2) {
                                coinIndex = 10;
                                coinSprites[0].setVisible(false);
                            }
                        }

                        // A burnt attacker stops adding damage; on level 7 a burnt bomber
                        // reduces bombCount instead.
                        if (level == 7 && ((Sprite) zombies.elementAt(h)).getHeight() == spriteHeights[0]) {
                            if (attacking[h] && bombCount > 0) {
                                bombCount--;
                            }
                        } else if (attacking[h] && attackerCount > 0) {
                            attackerCount--;
                        }
                        alive[h] = false;
                        attacking[h] = false;
                        // A zombie already in the dead frame 5 does not lower zombiesLeft again,
                        // so repeated sweeps count each kill once.
                        if (((Sprite) zombies.elementAt(h)).getFrame() != 5) {
                            zombiesLeft--;
                        }

                        hitStreak = 0;

                        // markDead turns every shot zombie into the lying frame; the body is then
                        // pushed right by a quarter more than its width, 75 px for a 60 px wide
                        // zombie.
                        markDead();
                        ((Sprite) zombies.elementAt(h)).setPosition(((Sprite) zombies.elementAt(h)).getX() + 5 * ((Sprite) zombies.elementAt(h)).getWidth() / 4, ((Sprite) zombies.elementAt(h)).getY());
                    }
                }
            }
            if (aiming && pullCount >= 4) {
                gunpointSprite.setVisible(true);
                // only the first zombie under the gunpoint is checked
                int k = 0;
                while (k < zombies.size()) {
                    if (!gunpointSprite.collidesWith((Sprite) zombies.elementAt(k), true)) {
                        k++;
                        continue;
                    }
                    // For kinds [2], [0] and [4], a first shot inside the top band (40, 40 and 23
                    // px) jumps hitStreak from 1 to hitsNeeded and kills; other shots add 1, so
                    // three body shots kill. Kind [3]'s band runs from 50 px below its top to its
                    // bottom, and kind [1] counts any hit as banded.
                    if (((Sprite) zombies.elementAt(k)).getHeight() == spriteHeights[2]) {
                        if ((gunpointSprite.getY() >= ((Sprite) zombies.elementAt(k)).getY()) && (gunpointSprite.getY() <= ((Sprite) zombies.elementAt(k)).getY() + 40)) {
                            hitStreak++;
                            if (hitStreak == 1) {
                                hitStreak = hitsNeeded;
                            }
                        } else {
                            hitStreak++;
                        }
                    } else if (((Sprite) zombies.elementAt(k)).getHeight() == spriteHeights[0]) {
                        if ((gunpointSprite.getY() >= ((Sprite) zombies.elementAt(k)).getY()) && (gunpointSprite.getY() <= ((Sprite) zombies.elementAt(k)).getY() + 40)) {
                            hitStreak++;
                            if (hitStreak == 1) {
                                hitStreak = hitsNeeded;
                            }
                        } else {
                            hitStreak++;
                        }
                    } else if (((Sprite) zombies.elementAt(k)).getHeight() == spriteHeights[3]) {
                        if ((gunpointSprite.getY() >= ((Sprite) zombies.elementAt(k)).getY() + 50) && (gunpointSprite.getY() <= ((Sprite) zombies.elementAt(k)).getY() + ((Sprite) zombies.elementAt(k)).getHeight())) {
                            hitStreak++;
                            if (hitStreak == 1) {
                                hitStreak = hitsNeeded;
                            }
                        } else {
                            hitStreak++;
                        }
                    } else if (((Sprite) zombies.elementAt(k)).getHeight() == spriteHeights[4]) {
                        if ((gunpointSprite.getY() >= ((Sprite) zombies.elementAt(k)).getY()) && (gunpointSprite.getY() <= ((Sprite) zombies.elementAt(k)).getY() + 23)) {
                            hitStreak++;
                            if (hitStreak == 1) {
                                hitStreak = hitsNeeded;
                            }
                        } else {
                            hitStreak++;
                        }
                    } else if (((Sprite) zombies.elementAt(k)).getHeight() == spriteHeights[1]) {
                        hitStreak++;
                        if (hitStreak == 1) {
                            hitStreak = hitsNeeded;
                        }
                    }

                    // Example: with hitStreak 0, a head shot makes it 1, jumps to 3, and 3 meets
                    // hitsNeeded, so the zombie dies now.
                    if (hitStreak >= hitsNeeded) {
                        if ((coinSprites[0].isVisible()) && (coinIndex != 10) && (k == coinIndex)) {
                            power++;
                            coinHits++;
                            if (coinHits >= 2) {
                                coinIndex = 10;
                                coinSprites[0].setVisible(false);
                            }
                        }
                        // A zombie already dead only counts again when it is the last one needed.
                        if (alive[k] || zombiesLeft <= 1) {
                            try {
                                // The shot sound is realized before each start, since updateMusic
                                // may have deallocated it.
                                if (soundOn) {
                                    if (sfxPlayer != null) {
                                        sfxPlayer.realize();
                                        sfxPlayer.start();
                                    }
                                } else if (sfxPlayer != null) {
                                    sfxPlayer.stop();
                                }
                            } catch (MediaException me) {
                                me.printStackTrace();
                            }
                            // Days 1 to 6 lower attackerCount for a killed attacker; day 7 does so
                            // for all kinds but [0], whose kill lowers bombCount instead.
                            if (attacking[k] && attackerCount > 0 && level < 7) {
                                attackerCount--;
                            }
                            if (level == 7 && ((Sprite) zombies.elementAt(k)).getHeight() != spriteHeights[0]) {
                                if (attacking[k] && attackerCount > 0) {
                                    attackerCount--;
                                }
                            } else if (level == 7 && ((Sprite) zombies.elementAt(k)).getHeight() == spriteHeights[0] && bombCount > 0 && attacking[k]) {
                                bombCount--;
                            }
                            alive[k] = false;
                            attacking[k] = false;
                            if (((Sprite) zombies.elementAt(k)).getFrame() != 5) {
                                zombiesLeft--;
                            }
                            hitStreak = 0;
                            markDead();

                            ((Sprite) zombies.elementAt(k)).setPosition(((Sprite) zombies.elementAt(k)).getX() + 5 * ((Sprite) zombies.elementAt(k)).getWidth() / 4, ((Sprite) zombies.elementAt(k)).getY());
                        }
                    }
                    // The shot ends at the first zombie it overlaps, whether or not that zombie
                    // dies.
                    break;
                }
                gunpointSprite.setVisible(true);

                // The shot is finished: the gun line returns home and new taps are accepted again.
                gunLineSprite.setPosition(gunHomeX, gunHomeY);
                pullCount = 0;
                aiming = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A tap release starts a shot toward the tap point. It is ignored while firing, while a shot
     * is already in flight or while the game is halted. A tap on the trash can corner snaps the
     * target to the gun's home position.
     */
    protected final void pointerReleased(int x, int y) {
        if (state == ONGAME && !firing && !aiming && !gameHalted) {
            if (state == ONGAME && !gameHalted && gunpointSprite != null) {
                gunpointSprite.setPosition(x, y);
                if (gunpointSprite.getX() < trashSprite.getWidth() && gunpointSprite.getY() > trashSprite.getY()) {
                    gunpointSprite.setPosition(gunHomeX, gunHomeY);
                }
            }
            aiming = true;
            // The gunpoint stays hidden while the shot flies and shows again when checkHits
            // resolves it.
            gunpointSprite.setVisible(false);

            gunLineSprite.setPosition(gunHomeX, gunHomeY);
            pullCount = 1;
            int offsetX, offsetY;

            // Example: hero at (0, 260) and gunpoint at (160, 100) give offsets of -160 and 160,
            // so the shot starts at (80, 180).
            offsetX = heroSprite.getX() - gunpointSprite.getX();
            offsetY = heroSprite.getY() - gunpointSprite.getY();
            gunLineSprite.setVisible(true);
            // start the shot halfway between the hero and the gunpoint
            gunLineSprite.setPosition(gunpointSprite.getX() + offsetX / 2, gunpointSprite.getY() + offsetY / 2);
            pullCount = 1;
        }
    }

    /**
     * Draws the screen for the current state; CONTINUE and EXIT also act, one switching to play
     * and the other quitting.
     */
    public final void paint(Graphics g) {
        switch (state) {
            case CONTINUE:
                // Coming back from pause: the music stops, the timers restart and play resumes
                // where it stopped.
                if (gameHalted && pauseMenuOpen) {
                    pauseMenuOpen = false;
                    gameHalted = false;
                    if (menuPlayer != null) {
                        stopMusic();
                    }
                    pauseMenuOpen = false;
                    gameHalted = false;
                    startSecondTimer();
                    startAnimTimer();
                    state = ONGAME;
                    return;
                }
                if (menuPlayer != null) {
                    stopMusic();
                }
                // The three records are read in the order saveProgress writes them, then the store
                // is deleted so a saved game can be continued only once.
                if (savedGame.size() > 0) {
                    level = Integer.parseInt(savedGame.elementAt(0).toString());
                    lives = Integer.parseInt(savedGame.elementAt(1).toString());
                    power = Integer.parseInt(savedGame.elementAt(2).toString());
                    ScoreStore.deleteStore("SampleGame");
                    savedGame.removeAllElements();
                }
                // resetLevel then reads the "power" store and, when that holds a record, that
                // value replaces the one just read.
                resetLevel();
                state = ONGAME;
                break;
            // All sound stops; days 1, 4, 6 and 7 draw their instruction image on the background
            // and other days show the background alone.
            case INSTRUCTION:
                stopSfx();
                stopMusic();
                try {
                    g.drawImage(Image.createImage("/bg.png"), 0, 0, 0);
                } catch (Exception e) {
                }
                if (level == 1) {
                    try {
                        g.drawImage(Image.createImage("/ins1.png"), 5, getHeight() / 2 - 80, 0);
                    } catch (Exception e) {
                    }
                } else if (level == 4) {
                    try {
                        g.drawImage(Image.createImage("/Gun.png"), 5, getHeight() / 2 - 80, 0);
                    } catch (Exception e) {
                    }
                } else if (level == 6) {
                    try {
                        g.drawImage(Image.createImage("/ins2.png"), 5, getHeight() / 2 - 80, 0);
                    } catch (Exception e) {
                    }
                } else if (level == 7) {
                    try {
                        g.drawImage(Image.createImage("/ins3.png"), 10, getHeight() / 2 - 80, 0);
                    } catch (Exception e) {
                    }
                }
                break;
            case HELP:
                try {
                    g.drawImage(Image.createImage("/splash_bg.png"), 0, 0, 0);
                    g.drawImage(Image.createImage("/helptext.png"), 0, 0, 0);
                    g.drawImage(menuImage, getWidth() - menuImage.getWidth(), getHeight() - menuImage.getHeight(), 0);
                } catch (Exception e) {
                }
                break;
            case VOLUME:
                // Starts or stops the menu music on each paint to match soundOn.
                updateMusic();
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, getWidth(), getHeight());
                try {
                    g.drawImage(Image.createImage("/splash_bg.png"), 0, 0, 0);
                    Image soundImage = Image.createImage("/sound.png");
                    g.drawImage(menuImage, getWidth() - menuImage.getWidth(), getHeight() - menuImage.getHeight(), 0);
                    g.drawImage(soundImage, (getWidth() - soundImage.getWidth()) / 2, 0, 0);
                    g.drawImage(soundOffImage, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                    // the lit volume bar is clipped to the current level
                    g.setClip(getWidth() / 2 - 25, getHeight() / 2 - 15, 10 * volumeLevel, 40);
                    g.drawImage(soundOnImage, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case ABOUT:
                try {
                    g.drawImage(Image.createImage("/splash_bg.png"), 0, 0, 0);
                    g.drawImage(Image.createImage("/about.png"), 0, 0, 0);
                    g.drawImage(menuImage, getWidth() - menuImage.getWidth(), getHeight() - menuImage.getHeight(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case HIGHSCORE:
                drawHighScores(g);
                break;
            case EXIT:
                // Choosing exit on the title quits on the next paint.
                exitGame();
                break;
            case SPLASH1:
                try {
                    g.setColor(255, 255, 255);
                    g.fillRect(0, 0, getWidth(), getHeight());
                    g.drawImage(Image.createImage("/logo.png"), getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case TITLE:
                // Music starts once per visit to the title; leaving to a menu screen and back
                // resets musicStarted.
                if (musicStarted == 0) {
                    updateMusic();
                    musicStarted = 1;
                }
                try {
                    g.drawImage(Image.createImage("/menubg.png"), 0, 0, 0);
                    // "continue" is only shown when there is a game to go back to
                    if (!gameHalted && savedGame.size() <= 0) {
                        // Starting at 1 leaves out img0, the continue row.
                        for (int i = 1; i < menuItems.length; i++) {
                            g.drawImage(Image.createImage("/menu/img" + i + ".png"), menuCenterX, menuTop + menuSpacing * i, Graphics.HCENTER | Graphics.VCENTER);
                        }
                    } else {
                        for (int i = 0; i < menuItems.length; i++) {
                            g.drawImage(Image.createImage("/menu/img" + i + ".png"), menuCenterX, menuTop + menuSpacing * i, Graphics.HCENTER | Graphics.VCENTER);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case SPLASH2:
                try {
                    g.drawImage(Image.createImage("/splash_bg.png"), 0, 0, 0);
                    g.drawImage(Image.createImage("/splash.png"), 0, 0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // During play the game is drawn; while halted it adds the paused banner, or the exit
            // dialog with yes at bottom right and no at bottom left.
            case ONGAME:
                if (!gameHalted) {
                    drawGame(g);
                    return;
                }
                if (pauseMenuOpen && gameHalted && !exitPrompt) {
                    drawGame(g);
                    try {
                        if (!exitPrompt) {
                            g.drawImage(Image.createImage("/gamepaused.png"), getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                        }
                    } catch (Exception e) {
                    }
                    return;
                }
                if (exitPrompt) {
                    try {
                        drawGame(g);
                        g.drawImage(Image.createImage("/exit.png"), getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                        g.drawImage(yesImage, getWidth() - yesImage.getWidth(), getHeight() - yesImage.getHeight(), 0);
                        g.drawImage(noImage, 0, getHeight() - noImage.getHeight(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the saved game with the current level, lives and power. It saves only for levels 2
     * to 7, and only while the player still has lives or health.
     */
    private void saveProgress() {
        store.openStore("SampleGame");
        // Reads the store first so an old record is deleted before writing, leaving one triple in
        // the store.
        savedGame = store.readRecords();
        store.closeStore();
        if (savedGame.size() > 0) {
            ScoreStore.deleteStore("SampleGame");
            savedGame.removeAllElements();
        }
        // For example day 3 with no lives left but 10 health is saved; day 1 and day 8 never are.
        if (level > 1 && (lives > 0 || lives == 0 && health > 0) && level < 8) {
            store.openStore("SampleGame");
            store.addRecord(String.valueOf(level));
            store.addRecord(String.valueOf(lives));
            store.addRecord(String.valueOf(power));
            store.closeStore();
        }
    }

    /**
     * Reads the high score list from the store on every paint. Rows are 35 px apart, centred just
     * left of mid-screen.
     */
    private void drawHighScores(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, getWidth(), getHeight());
        try {
            g.drawImage(Image.createImage("/splash_bg.png"), 0, 0, 0);
            Image titleImage = Image.createImage("/highscore.png");
            g.drawImage(titleImage, (getWidth() - titleImage.getWidth()) / 2, 0, 0);
            g.drawImage(menuImage, getWidth() - menuImage.getWidth(), getHeight() - menuImage.getHeight(), 0);
            store.openStore("HighScore");
            scores = store.listRecords();
            store.closeStore();
            for (int i = 0; i < scores.size(); i++) {
                // Example: the first record is drawn as "1)" plus the record at y = 35, the second
                // at y = 70.
                int rowY = (i + 1) * 35;
                g.setColor(255, 255, 255);
                g.drawString(String.valueOf(i + 1) + ")" + scores.elementAt(i).toString(), getWidth() / 2 - 10, rowY, Graphics.TOP | Graphics.HCENTER);
            }
            scores.removeAllElements();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws a full play frame into g: background, zombies, can and wall, flames, gun line, hero,
     * status bar and any end-of-life or end-of-level image.
     */
    private void drawGame(Graphics g) {
        try {
            // Days 3, 4 and 6 use the second background, days 1, 2, 5, 7 and 8 the first.
            if (level >= 3 && level != 5 && level != 7) {
                g.drawImage(Image.createImage("/bg1.png"), 0, 0, 0);
            } else {
                g.drawImage(Image.createImage("/bg.png"), 0, 0, 0);
            }
            // intro: the shot flies out from the hero before play starts
            if (drawPhase == 0) {
                // Each frame moves the shot 20 px right and 20 px up until it passes the centre,
                // then the gunpoint is centred, the gun line goes home and play begins.
                if (gunLineSprite.getX() < getWidth() / 2 && gunLineSprite.getY() > getHeight() / 2) {
                    gunLineSprite.move(20, -20);
                } else {
                    gunpointSprite.setPosition(getWidth() / 2, getHeight() / 2);
                    gunLineSprite.setPosition(gunHomeX, gunHomeY);
                    drawPhase = 1;
                }
            }
            if (drawPhase == 1) {
                // Draw order sets depth: dead bodies first, then walkers from last to first, then
                // attackers on top, which day 7 draws in reverse order.
                for (int i = 0; i < zombies.size(); i++) {
                    if (((Sprite) zombies.elementAt(i)).getFrame() == 5) {
                        ((Sprite) zombies.elementAt(i)).paint(g);
                    }
                }
                for (int i = zombies.size() - 1; i >= 0; i--) {
                    if (((Sprite) zombies.elementAt(i)).getFrame() != 5 && !attacking[i]) {
                        ((Sprite) zombies.elementAt(i)).paint(g);
                    }
                }
                if (level < 7) {
                    for (int i = 0; i < zombies.size(); i++) {
                        if (((Sprite) zombies.elementAt(i)).getFrame() != 5 && attacking[i]) {
                            ((Sprite) zombies.elementAt(i)).paint(g);
                        }
                    }
                } else {
                    for (int i = zombies.size() - 1; i >= 0; i--) {
                        if (((Sprite) zombies.elementAt(i)).getFrame() != 5 && attacking[i]) {
                            ((Sprite) zombies.elementAt(i)).paint(g);
                        }
                    }
                }
                // The arrow hint shows until the first kill; on day 3 it is hidden once it reaches
                // the trash can area, and it steps a frame whenever frameCounter passes 4.
                if (zombiesLeft == maxZombies + 1 && level != 1 && level < 6 && health > 0) {
                    if (arrowSprite.getX() < trashSprite.getWidth()
                            && arrowSprite.getY() > heroSprite.getY() - arrowSprite.getHeight() - 20 && level == 3) {
                        arrowSprite.setVisible(false);
                    }
                    if (frameCounter > 4) {
                        arrowSprite.nextFrame();
                        frameCounter = 0;
                    }
                    arrowSprite.paint(g);
                }
                // The coin shows only while its carrier is visible, so day 6's hiding hides it
                // too.
                if (coinSprites[0].isVisible() && ((Sprite) zombies.elementAt(coinIndex)).isVisible()) {
                    coinSprites[0].paint(g);
                }
            }
            trashSprite.paint(g);
            wallSprite.paint(g);
            if (firing && level >= 4 && health > 0 && zombiesLeft > 0) {
                // Flame image by animation step: 4, 10 and 16 show "/s_W3.png" at the top, 8 and
                // 14 "/s_W2.png" at y 123, and 6, 12 and 18 "/s_W1.png" at the bottom; other steps
                // keep the last image.
                if (animFrame != 4 && animFrame != 10 && animFrame != 16) {
                    if (animFrame != 4 && animFrame != 8 && animFrame != 14) {
                        if (animFrame == 6 || animFrame == 12 || animFrame == 18) {
                            Image fireImage = Image.createImage("/s_W1.png");
                            fireSprite.setImage(fireImage, fireImage.getWidth(), fireImage.getHeight());
                            fireSprite.setPosition(0, getHeight() - fireImage.getHeight());
                        }
                    } else {
                        Image fireImage = Image.createImage("/s_W2.png");
                        fireSprite.setImage(fireImage, fireImage.getWidth(), fireImage.getHeight());
                        fireSprite.setPosition(0, 123);
                    }
                } else {
                    Image fireImage = Image.createImage("/s_W3.png");
                    fireSprite.setImage(fireImage, fireImage.getWidth(), fireImage.getHeight());
                    fireSprite.setPosition(0, 0);
                }
                fireSprite.paint(g);
            }
            // With no shot in flight during play, the gun line is held at home.
            if (pullCount == 0 && drawPhase == 1) {
                gunLineSprite.setPosition(gunHomeX, gunHomeY);
            }
            // The gun line is hidden while at home and shown while it travels.
            if (gunLineSprite.getX() == gunHomeX && gunLineSprite.getY() == gunHomeY) {
                gunLineSprite.setVisible(false);
            } else {
                gunLineSprite.setVisible(true);
            }
            // The gun line steps its frame on even stages, which includes every frame with no
            // shot.
            if (pullCount % 2 == 0) {
                gunLineSprite.nextFrame();
            }
            gunLineSprite.paint(g);
            if (health <= 0) {
                heroSprite.setFrame(1);
            }
            heroSprite.paint(g);
            gunpointSprite.paint(g);
            // On day 7 a help image appears over the wall once blinkCounter passes 9.
            if (level == 7 && blinkCounter > 9) {
                g.drawImage(helpImage, wallSprite.getX() + wallSprite.getWidth() / 2, wallSprite.getY(), 0);
            }
            g.setFont(font);
            g.setColor(0, 0, 0);
            // A fallen wall shows the retry image; health out shows try again; both only while
            // lives remain.
            if (lives > 0 && (health <= 0 || wallStrength <= 0) && !pauseMenuOpen) {
                if (wallStrength <= 0) {
                    g.setFont(font);
                    g.setColor(255, 255, 0);
                    heroSprite.setFrame(1);
                    g.drawImage(Image.createImage("/retry.png"), getWidth() / 2 - 100, getHeight() / 2 - 60, 0);
                } else {
                    heroSprite.setFrame(1);
                    try {
                        if (!exitPrompt) {
                            g.drawImage(Image.createImage("/tryagain.png"), getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (lives <= 0 && health <= 0 && !pauseMenuOpen) {
                // Game over deletes the saved game and stops the timers while the game over image
                // shows.
                if (savedGame.size() > 0) {
                    ScoreStore.deleteStore("SampleGame");
                }
                heroSprite.setFrame(1);
                try {
                    stopSecondTimer();
                    stopAnimTimer();
                    if (!exitPrompt) {
                        g.drawImage(Image.createImage("/gameover.png"), getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                    }
                } catch (Exception e) {
                }
            }
            // The status bar draws lives, day, health, kills left, power and, on day 7, wall
            // strength, all skipped while the exit dialog is up.
            if (!exitPrompt) {
                g.drawImage(life1Image, 0, 2, 0);
                g.drawImage(lifeImage, (getWidth() - lifeImage.getWidth()) / 2 - 10, 2, 0);
                g.drawImage(tankImage, getWidth() - tankImage.getWidth() - 30, 35, Graphics.TOP | Graphics.LEFT);
                coinSprites[1].paint(g);
                g.setColor(0, 0, 0);
                g.setFont(font);
                // Anchored TOP | RIGHT, the text ends at the screen edge.
                g.drawString("DAY:" + level, getWidth(), 2, Graphics.TOP | Graphics.RIGHT);
                if (health >= 0) {
                    g.drawString(":" + health, getWidth(), 35, Graphics.TOP | Graphics.RIGHT);
                } else {
                    g.drawString(":0", getWidth() - 30, 35, Graphics.TOP | Graphics.LEFT);
                }
                // The power count sits right of the chain icon.
                g.drawString(":" + power, getWidth() / 2 + coinSprites[1].getWidth() / 2 + 5, getHeight(), Graphics.BOTTOM | Graphics.LEFT);
                g.drawString(":" + lives, lifeImage.getWidth() + 5, 2, Graphics.TOP | Graphics.LEFT);
                g.drawString(":" + zombiesLeft, (getWidth() - lifeImage.getWidth()) / 2 + lifeImage.getWidth() - 10, 2, 0);
                if (level == 7 && wallStrength >= 0) {
                    g.drawImage(Image.createImage("/life2.png"), 0, 30, 0);
                    g.drawString(":" + wallStrength, 23, 25, 0);
                }
                g.setFont(font);
                g.setColor(255, 255, 0);
            }
            if (pauseMenuOpen) {
                pauseSprite.setFrame(0);
            } else {
                pauseSprite.setFrame(1);
            }
            if (!exitPrompt) {
                pauseSprite.paint(g);
                g.drawImage(menuImage, getWidth() - menuImage.getWidth(), getHeight() - menuImage.getHeight(), 0);
            }
            // Days 1 to 6 keep drawing the level complete step on every frame until run() moves to
            // the next day.
            if (level < 7 && health > 0 && zombiesLeft <= 0 && !gameHalted) {
                drawLevelComplete(g);
            }
            if (level == 8) {
                try {
                    g.drawImage(Image.createImage("/splash_bg.png"), getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                    g.drawImage(Image.createImage("/congrts.png"), getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                    // Day 8 cancels both timers so the counters stop while the congratulations
                    // screen shows.
                    if (secondTimer != null) {
                        secondTimer.cancel();
                    }
                    if (animTimer != null) {
                        animTimer.cancel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only the canvas's own buffer is flushed: flushGraphics repaints through paint()
                if (g == graphics) {
                    flushGraphics();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every slot neither alive nor attacking is turned 90 degrees into frame 5; drawGame paints
     * that frame first and the kill code uses it to count each death once.
     */
    private void markDead() {
        try {
            for (int i = 0; i < zombies.size(); i++) {
                if (!alive[i] && !attacking[i]) {
                    ((Sprite) zombies.elementAt(i)).setTransform(Sprite.TRANS_ROT90);
                    ((Sprite) zombies.elementAt(i)).setFrame(5);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the shot 20 px a step back toward the hero, diagonally, then left, then down, and
     * shows the level complete image once it is back at or below the hero's top.
     */
    private void drawLevelComplete(Graphics g) {
        try {
            // the shot travels back to the hero before the banner shows
            if (gunLineSprite.getX() > 40 && gunLineSprite.getY() < heroSprite.getY()) {
                gunLineSprite.move(-20, 20);
            } else if (gunLineSprite.getX() > 40 && gunLineSprite.getY() >= heroSprite.getY()) {
                gunLineSprite.move(-20, 0);
            } else if (gunLineSprite.getX() <= 40 && gunLineSprite.getY() < heroSprite.getY()) {
                gunLineSprite.move(0, 20);
            }
            repaint();
            if (gunLineSprite.getX() <= 40 && gunLineSprite.getY() >= heroSprite.getY()) {
                gunLineSprite.setPosition(gunHomeX, gunHomeY);
                if (!exitPrompt) {
                    g.drawImage(Image.createImage("/levelcomp.png"), getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops all three sounds and both timers, clears running so the loop ends, and then hands
     * shutdown to the midlet.
     */
    private void exitGame() {
        try {
            stopMusic();
            stopSfx();
            try {
                if (hitPlayer != null) {
                    hitPlayer.stop();
                }
            } catch (MediaException me) {
                me.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            stopSecondTimer();
            stopAnimTimer();
            running = false;
            midlet.destroyApp(false);
            midlet.notifyDestroyed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the canvas is hidden during play, the game halts with the exit dialog and pause menu
     * set for when it returns, and the progress is saved below day 8.
     */
    protected final void hideNotify() {
        try {
            if (state == ONGAME) {
                gameHalted = true;
                exitPrompt = true;
                pauseMenuOpen = true;
                if (level < 8) {
                    saveProgress();
                }
                stopSecondTimer();
                stopAnimTimer();
            }
            // Timers, music and shot sound stop whatever the state; musicStarted goes to 0 so the
            // title starts music again.
            stopSecondTimer();
            stopAnimTimer();
            musicStarted = 0;
            if (menuPlayer != null) {
                stopMusic();
            }
            if (sfxPlayer != null) {
                stopSfx();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The gunpoint follows the finger during play; dragging onto the trash can corner snaps it to
     * the gun's home.
     */
    protected final void pointerDragged(int x, int y) {
        graphics = getGraphics();
        if (state == ONGAME && !gameHalted && gunpointSprite != null) {
            gunpointSprite.setPosition(x, y);
            if (gunpointSprite.getX() < trashSprite.getWidth() && gunpointSprite.getY() > trashSprite.getY()) {
                gunpointSprite.setPosition(gunHomeX, gunHomeY);
            }
        }
    }

    /**
     * Checks in order: the exit dialog, the pause button, the menu button, then taps for the
     * current state.
     */
    protected final void pointerPressed(int x, int y) {
        graphics = getGraphics();
        // Exit confirmation dialog
        if (exitPrompt) {
            // "No" covers twice the image width and three times its height at the bottom-left and
            // returns to the pause menu.
            if ((state == ONGAME) && (x >= 0 && x <= 2 * noImage.getWidth()) && (y >= getHeight() - 3 * noImage.getHeight()) && (y <= getHeight()) && gameHalted) {
                gameHalted = true;
                pauseMenuOpen = true;
                exitPrompt = false;
                repaint();
            } else if ((x >= getWidth() - 2 * yesImage.getWidth()) && (x <= getWidth()) && (y >= getHeight() - 3 * yesImage.getHeight()) && (y <= getHeight())) {
                exitGame();
                repaint();
            }
        } else if (!gameHalted && !pauseMenuOpen && state == ONGAME && (x >= 0 && x <= pauseSprite.getWidth()) && (y >= getHeight() - pauseSprite.getHeight()) && (y <= getHeight())) {
            pauseMenuOpen = true;
            gameHalted = true;
            stopMusic();
            stopSecondTimer();
            stopAnimTimer();
            repaint();
        } else if (pauseMenuOpen && (x >= 0 && x <= pauseSprite.getWidth()) && (y >= getHeight() - pauseSprite.getHeight()) && (y <= getHeight()) && (state == ONGAME)) {
            startSecondTimer();
            startAnimTimer();
            pauseMenuOpen = false;
            gameHalted = false;
            repaint();
        } else if ((x >= getWidth() - 2 * menuImage.getWidth()) && (x <= getWidth()) && (y >= getHeight() - 3 * menuImage.getHeight() / 2) && (y <= getHeight()) && state == ONGAME) {
            // back to the menu, saving the current game so it can be continued
            try {
                if (state == ONGAME) {
                    // The game is marked halted only while it can still go on, so the title shows
                    // the continue row for it.
                    if (level != 7 && health > 0 && lives >= 0) {
                        pauseMenuOpen = true;
                        gameHalted = true;
                    } else if (level == 7 && zombiesLeft > 0) {
                        pauseMenuOpen = true;
                        gameHalted = true;
                    }
                    stopSecondTimer();
                    stopAnimTimer();

                    // Progress is saved unless day 7 is already won.
                    if (level != 7) {
                        saveProgress();
                    } else if (level == 7 && zombiesLeft > 0) {
                        saveProgress();
                    }
                    stopMusic();
                    stopSfx();
                }
                musicStarted = 0;
                state = TITLE;
                repaint();
                // this tap is spent: it selects no item on the title
                return;
            } catch (Exception e) {
            }
        }
        switch (state) {
            // Any tap starts play; on day 1 it also resets the play time and rebuilds the level,
            // while later days were rebuilt when the day changed.
            case INSTRUCTION: {
                if (x >= 0 && x <= getWidth() && y >= 0 && y <= getHeight()) {
                    if (level == 1) {
                        state = ONGAME;
                        seconds = 0;
                        level = 1;
                        stopMusic();
                        if (gameHalted) {
                            gameHalted = false;
                        }
                        resetLevel();
                    }
                    state = ONGAME;
                    repaint();
                }
                break;
            }
            case HELP: {
                // The back area at the bottom-right covers three times the menu image size and
                // returns to the title.
                if (x > getWidth() - 3 * menuImage.getWidth() && x < getWidth() && y > getHeight() - 3 * menuImage.getHeight() && y < getHeight()) {
                    musicStarted = 0;
                    state = TITLE;
                    repaint();
                }
                break;
            }
            case VOLUME: {
                // Taps in the middle half of the height lower the volume on the left side, up to
                // 15 px before centre, and raise it on the right side.
                if ((x >= 0 && x <= (getWidth() / 2 - 15)) && (y >= (getHeight() / 4) && y <= (3 * getHeight() / 4))) {
                    if (volumeLevel > 0) {
                        // Example: volumeLevel 5 becomes 4, so each existing player drops to level
                        // 80.
                        volumeLevel--;
                        if (menuPlayer != null) {
                            menuVolume.setLevel(volumeLevel * 20);
                        }
                        if (sfxPlayer != null) {
                            sfxVolume.setLevel(volumeLevel * 20);
                        }
                    }
                    // At 0 the sound is turned off and the music player released.
                    if (volumeLevel == 0) {
                        soundOn = false;
                        stopMusic();
                    }
                    state = VOLUME;
                    repaint();
                } else if ((x >= (getWidth() / 2 + 15) && x <= getWidth()) && (y >= (getHeight() / 4) && y <= (3 * getHeight() / 4))) {
                    if (volumeLevel < 5) {
                        // The VOLUME repaint calls updateMusic again with soundOn true, which
                        // starts the music.
                        updateMusic();
                        soundOn = true;

                        volumeLevel++;
                        if (menuPlayer != null) {
                            menuVolume.setLevel(volumeLevel * 20);
                        }
                        if (sfxPlayer != null) {
                            sfxVolume.setLevel(volumeLevel * 20);
                        }
                    }
                    state = VOLUME;
                    repaint();
                }
                // The back area is checked after the volume taps, so one tap may change the volume
                // and leave the screen.
                if (x > getWidth() - 3 * menuImage.getWidth() && x < getWidth() && y > getHeight() - 3 * menuImage.getHeight() && y < getHeight()) {
                    musicStarted = 0;
                    state = TITLE;
                    repaint();
                }
                break;
            }
            case ABOUT: {
                if (x > getWidth() - 3 * menuImage.getWidth() && x < getWidth() && y > getHeight() - 3 * menuImage.getHeight() && y < getHeight()) {
                    musicStarted = 0;
                    state = TITLE;
                    repaint();
                }
                break;
            }
            case HIGHSCORE: {
                if (x > getWidth() - 3 * menuImage.getWidth() && x < getWidth() && y > getHeight() - 3 * menuImage.getHeight() && y < getHeight()) {
                    musicStarted = 0;
                    state = TITLE;
                    repaint();
                }
                break;
            }
            case TITLE: {
                // Continue
                if (x >= menuCenterX - buttonWidth / 2 && x < menuCenterX - 70 + buttonWidth && y >= menuTop - 15 && y < menuTop + menuSpacing) {
                    if (!gameHalted && savedGame.size() <= 0) {
                        selectedItem = 0;
                    } else {
                        selectedItem = CONTINUE;
                    }
                } // New game
                else if (x >= menuCenterX - buttonWidth / 2 && x < (menuCenterX - buttonWidth / 2) + buttonWidth && y >= menuTop + menuSpacing && y < menuTop + 2 * menuSpacing) {
                    selectedItem = INSTRUCTION;
                } // Help
                else if (x >= menuCenterX - buttonWidth / 2 && x < (menuCenterX - buttonWidth / 2) + buttonWidth && y >= menuTop + 2 * menuSpacing && y < menuTop + 3 * menuSpacing) {
                    selectedItem = HELP;
                } // Sound
                else if (x >= menuCenterX - buttonWidth / 2 && x < (menuCenterX - buttonWidth / 2) + buttonWidth && y >= menuTop + 3 * menuSpacing && y < menuTop + 4 * menuSpacing) {
                    selectedItem = VOLUME;
                } // About
                else if (x >= menuCenterX - buttonWidth / 2 && x < (menuCenterX - buttonWidth / 2) + buttonWidth && y >= menuTop + 4 * menuSpacing && y < menuTop + 5 * menuSpacing) {
                    selectedItem = ABOUT;
                } // Highscore
                else if (x >= menuCenterX - buttonWidth / 2 && x < (menuCenterX - buttonWidth / 2) + buttonWidth && y >= menuTop + 5 * menuSpacing && y < menuTop + 6 * menuSpacing) {
                    selectedItem = HIGHSCORE;
                } // Exit
                else if (x >= menuCenterX - buttonWidth / 2 && x < (menuCenterX - 70) + buttonWidth && y >= menuTop + 6 * menuSpacing && y < menuTop + 7 * menuSpacing) {
                    selectedItem = EXIT;
                } else {
                    selectedItem = 0;
                }

                // Only a real selection changes the state, which works because the menu constants
                // equal their states.
                if (selectedItem > 0) {
                    state = selectedItem;
                }
                // A new game starts from day 1 with the play time reset; the instruction screen
                // shows until the next tap.
                if (state == INSTRUCTION) {
                    seconds = 0;
                    level = 1;
                    menuIndex = 0;
                    state = INSTRUCTION;
                }
                repaint();
                break;
            }
            case ONGAME: {
                // tapping the chain uses one power to fire
                if (!gameHalted && (level >= 4) && (x >= coinSprites[1].getX()) && (x <= coinSprites[1].getX() + 2 * coinSprites[1].getWidth()) && (y >= coinSprites[1].getY() - 20) && (y <= getHeight())
                        && health > 0 && zombiesLeft != 0 && (level >= 4) && power > 0) {
                    try {
                        if (soundOn) {
                            if (hitPlayer != null) {
                                hitPlayer.start();
                            }
                        } else if (hitPlayer != null) {
                            hitPlayer.stop();
                        }
                    } catch (MediaException me) {
                        me.printStackTrace();
                    }
                    firing = true;
                    power--;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * StepTask runs every second, starting immediately.
     */
    private void startSecondTimer() {
        // Cancelling and replacing keeps a single timer, so calling this twice does not double the
        // tick rate.
        if (secondTimer != null) {
            secondTimer.cancel();
            secondTimer = null;
        }
        if (secondTimer == null) {
            secondTimer = new Timer();
            secondTask = new StepTask(this);
            secondTimer.schedule(secondTask, 0L, 1000L);
        }
    }

    /**
     * CountTask runs every 100 ms, starting immediately.
     */
    private void startAnimTimer() {
        // Same cancel-and-replace as the one-second timer, so only one animation timer ticks.
        if (animTimer != null) {
            animTimer.cancel();
            animTimer = null;
        }
        if (animTimer == null) {
            animTimer = new Timer();
            animTask = new CountTask(this);
            animTimer.schedule(animTask, 0L, 100L);
        }
    }

    /**
     * Does nothing when already stopped; the field is nulled because a cancelled Timer cannot take
     * new tasks, so a start must build a new one.
     */
    private void stopSecondTimer() {
        if (secondTimer != null) {
            secondTimer.cancel();
            secondTimer = null;
        }
    }

    /**
     * Same as the one-second timer: a no-op when stopped, and nulled so a later start builds a
     * fresh Timer.
     */
    private void stopAnimTimer() {
        if (animTimer != null) {
            animTimer.cancel();
            animTimer = null;
        }
    }
}
