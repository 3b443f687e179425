/*
 * Boots the game in a headless MicroEmulator on a 128 by 128 screen with an in-memory record
 * store, and gives the tests helpers that press keys on its screens and poll its fields. Call
 * start first, because play and current read the Display of the MIDlet that start returns. waitFor
 * checks its condition every 5 ms and fails the test after 10 seconds.
 */
package zendalio;

import static org.junit.Assert.fail;

import java.util.concurrent.Callable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the game as the host does and waits on its state. */
class Host {
    /**
     * Key codes the tests pass to keyPressed and keyReleased for the arrows, the centre key and
     * the two soft keys.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, CENTRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    static zendalio_2 start() throws Exception {
        System.setProperty("java.awt.headless", "true");
        // a new start saves the last game into the new record store: end the last game first
        Object last = MIDletBridge.getCurrentMIDlet();
        // A MIDlet is stopped only if the bridge still holds a context for it, so a game that has
        // already ended is not destroyed a second time.
        if (last instanceof zendalio_2 && MIDletBridge.getMIDletContext((zendalio_2) last) != null) {
            ((zendalio_2) last).stopped = 1;
            ((zendalio_2) last).destroyApp(true);
        }
        // The system class loader loads the game, so the MIDlet is the same zendalio_2 class that
        // the tests cast it to.
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "--resizableDevice", "128", "128",
                "zendalio.zendalio_2"});
        final zendalio_2 game = (zendalio_2) MIDletBridge.getCurrentMIDlet();
        // start returns only once the menu canvas is on screen, so a caller can cast current(game)
        // to MenuCanvas straight away.
        waitFor(() -> current(game) instanceof zendalio_2.MenuCanvas);
        return game;
    }

    /** From the title screen, Play on the menu at the stage chosen there; returns the game screen. */
    static zendalio_2.GameCanvas play(final zendalio_2 game) throws Exception {
        zendalio_2.MenuCanvas menu = (zendalio_2.MenuCanvas) current(game);
        // Any key leaves the title. The left soft key then picks Play, since the cursor starts on
        // the first item.
        menu.keyPressed('1');
        menu.keyPressed(LEFT_SOFT);
        // The wait also needs gameState above 0, because the canvas can appear before the stage
        // has started.
        waitFor(() -> current(game) instanceof zendalio_2.GameCanvas && game.gameState > 0);
        return (zendalio_2.GameCanvas) current(game);
    }

    static Displayable current(zendalio_2 game) {
        return Display.getDisplay(game).getCurrent();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 10 seconds, which leaves room for the game thread's frame pacing.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) fail("timed out waiting for the game");
            Thread.sleep(5);
        }
    }
}
