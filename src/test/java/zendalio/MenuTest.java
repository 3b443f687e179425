/*
 * Drives the menu canvas with key presses and reads the game's menu fields: menuState (0 on the
 * title, 100 on the menu, 1 on help), menuCursor, level and menuScroll. Each test first runs
 * Host.start, so it begins on a new title screen.
 */
package zendalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static zendalio.Host.*;

import org.junit.Before;
import org.junit.Test;

public class MenuTest {
    zendalio_2 game;
    zendalio_2.MenuCanvas menu;

    @Before
    public void startGame() throws Exception {
        game = Host.start();
        menu = (zendalio_2.MenuCanvas) current(game);
    }

    @Test
    public void titleGoesToMenuOnAnyKeyWithEveryImageLoaded() {
        assertEquals(0, game.menuState);
        // '7' stands for any key; every key leaves the title.
        menu.keyPressed('7');
        assertEquals(100, game.menuState);
        for (int i : new int[] {0, 1, 2, 4, 5, 6, 7, 8, 10, 11, 12, 13, 15, 16})
            assertNotNull("image " + i, game.images[i]);
    }

    @Test
    public void cursorAndStageChoiceStayWithinTheirRange() {
        menu.keyPressed('7');
        int[] cursor = new int[6];
        int[] keys = {DOWN, DOWN, DOWN, UP, UP, UP};
        for (int i = 0; i < keys.length; i++) {
            menu.keyPressed(keys[i]);
            cursor[i] = game.menuCursor;
        }
        // The cursor runs from 0 to 2 and stops at each end rather than wrapping. From 0, three
        // DOWNs give 1, 2, 2 and three UPs give 1, 0, 0.
        assertEquals("[1, 2, 2, 1, 0, 0]", java.util.Arrays.toString(cursor));

        // With maxLevel 3, the stage wraps between 1 and 3. From 1, RIGHT gives 2, 3, 1 and LEFT
        // gives 3, 2, 1. DOWN then puts the cursor on the second item, where the left soft key
        // moves the stage on to 2 and stays on the menu.
        game.maxLevel = 3;
        int[] stage = new int[8];
        int[] stageKeys = {RIGHT, RIGHT, RIGHT, LEFT, LEFT, LEFT, DOWN, LEFT_SOFT};
        for (int i = 0; i < stageKeys.length; i++) {
            menu.keyPressed(stageKeys[i]);
            stage[i] = game.level;
        }
        assertEquals("[2, 3, 1, 3, 2, 1, 1, 2]", java.util.Arrays.toString(stage));
        assertEquals(100, game.menuState);
    }

    @Test
    public void helpScrollsToItsLastFiveLinesAndGoesBack() {
        menu.keyPressed('7');
        // The cursor is now on the third item, help, which the left soft key opens as state 1.
        menu.keyPressed(DOWN);
        menu.keyPressed(DOWN);
        menu.keyPressed(LEFT_SOFT);
        assertEquals(1, game.menuState);
        // Scrolling stops at length minus 5, so the last five lines stay on screen. With 20 lines,
        // menuScroll stops at 15 and one UP gives 14.
        for (int i = 0; i < game.menuHelpLines.length; i++) menu.keyPressed(DOWN);
        assertEquals(game.menuHelpLines.length - 5, game.menuScroll);
        menu.keyPressed(UP);
        assertEquals(game.menuHelpLines.length - 6, game.menuScroll);
        menu.keyPressed(LEFT_SOFT);
        assertEquals(100, game.menuState);
    }
}
