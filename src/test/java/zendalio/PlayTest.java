/*
 * Plays stages through the real screens and game thread. play enters a stage, then each test sets
 * game fields by hand (ship position, damage, chipsCollected) and waits for the running thread to
 * react. Between them the tests cover the intro, steering, chips and the exit, crashes, pausing,
 * the order of stages and saved progress. Because Host.start ends the previous game first, each
 * test runs on a new MIDlet.
 */
package zendalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zendalio.Host.*;

import java.io.DataInputStream;
import java.io.ByteArrayInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

public class PlayTest {
    zendalio_2 game;

    @Before
    public void startGame() throws Exception {
        game = Host.start();
    }

    void finishStage() throws Exception {
        // Setting chipsCollected to -1 while the thread runs brings up the ending screen, which
        // lets a test skip playing the stage.
        game.chipsCollected = -1;
        waitFor(() -> current(game) instanceof zendalio_2.EndingCanvas);
    }

    @Test
    public void playShowsTheStageAndTheIntroThenTheShipFlies() throws Exception {
        zendalio_2.GameCanvas canvas = play(game);
        assertEquals(1, game.level);
        // Chips are counted as the stage string's characters above 0x0f, so removing 0x00 to 0x0f
        // leaves one character per chip.
        assertEquals(game.levelData[1].replaceAll("[\\x00-\\x0f]", "").length(), game.chipCount);
        long frames = game.tick;
        // Two or more frames later the game is still in state 1 with the ship at x 50. Only a
        // steering key starts the flight, which is state 2.
        waitFor(() -> game.tick != frames && game.tick != frames + 1);
        assertEquals(1, game.gameState);
        assertEquals(50, game.shipX);

        canvas.keyPressed(RIGHT);
        waitFor(() -> game.shipX > 60);
        assertEquals(2, game.gameState);
        // The assert follows without a wait, so keyReleased must clear steerInput itself rather
        // than leave it to a later frame.
        canvas.keyReleased(RIGHT);
        assertEquals(0, game.steerInput);
    }

    @Test
    public void theLastChipOpensTheExitAndTheExitEndsTheStage() throws Exception {
        zendalio_2.MenuCanvas menu = (zendalio_2.MenuCanvas) current(game);
        menu.keyPressed('1');
        // '1' leaves the title and RIGHT moves the stage to 2 before play presses Play.
        menu.keyPressed(RIGHT);
        play(game);
        assertEquals(2, game.level);
        // The exit cell holds 0 until the ship, placed 12 right of chipX[0] and 7 below chipY[0],
        // collects the chip. After that the cell becomes 7.
        int exit = game.board[game.exitCol][game.exitRow];
        game.shipY = game.chipY[0] + 7;
        game.shipX = game.chipX[0] + 12;
        waitFor(() -> game.board[game.exitCol][game.exitRow] == 7);
        assertEquals(0, exit);
        // The ship is placed 20 pixels into the exit column and 4 pixels above the exit row's top.
        game.shipY = game.exitRow * game.tileHeight - 4;
        game.shipX = game.exitCol * game.tileWidth + 20;
        waitFor(() -> current(game) instanceof zendalio_2.EndingCanvas);
        assertEquals(0, game.crashed);
        // Finishing stage 2 raises maxLevel to 3.
        assertEquals(3, game.maxLevel);
    }

    @Test
    public void aCrashEndsTheStageAndCanBePlayedAgainOrLeft() throws Exception {
        zendalio_2.GameCanvas canvas = play(game);
        long crash = System.currentTimeMillis();
        // RulesTest shows that a bounce from 25 damage, which gives 26, crashes the ship.
        game.damage = 26;
        waitFor(() -> current(game) instanceof zendalio_2.EndingCanvas);
        // The crash runs ten steps before the ending appears, and frame pacing makes that take at
        // least 400 ms, which is 40 ms a step.
        assertTrue("ten frames at a phone's pace", System.currentTimeMillis() - crash >= 400);
        assertEquals(1, game.crashed);
        assertEquals(10, game.crashStep);
        assertEquals(-120, game.shipDrawOffsetY);
        zendalio_2.EndingCanvas ending = (zendalio_2.EndingCanvas) current(game);
        // A crash does not raise maxLevel.
        assertEquals(2, game.maxLevel);

        // After a crash, the left soft key replays stage 1 on the same canvas object with damage
        // reset to 0. The next crash brings back the same ending object, and the right soft key
        // there returns to the menu.
        ending.keyPressed(LEFT_SOFT);
        waitFor(() -> current(game) == canvas);
        assertEquals(1, game.level);
        assertEquals(0, game.damage);
        game.damage = 26;
        waitFor(() -> current(game) == ending);
        ending.keyPressed(RIGHT_SOFT);
        waitFor(() -> current(game) instanceof zendalio_2.MenuCanvas);
    }

    @Test
    public void pauseResumesOrEndsTheGame() throws Exception {
        zendalio_2.GameCanvas canvas = play(game);
        // The left soft key pauses (state 10) and resumes (state 2). The centre key also pauses,
        // and the right soft key while paused quits to the menu.
        canvas.keyPressed(LEFT_SOFT);
        assertEquals(10, game.gameState);
        canvas.keyPressed(LEFT_SOFT);
        assertEquals(2, game.gameState);
        canvas.keyPressed(CENTRE);
        assertEquals(10, game.gameState);
        canvas.keyPressed(RIGHT_SOFT);
        waitFor(() -> current(game) instanceof zendalio_2.MenuCanvas);
    }

    @Test
    public void nextPlaysTheFollowingStageAndTheLastOneAgain() throws Exception {
        play(game);
        // After stage 1, the left soft key on the ending starts stage 2.
        finishStage();
        zendalio_2.EndingCanvas ending = (zendalio_2.EndingCanvas) current(game);
        ending.keyPressed(LEFT_SOFT);
        waitFor(() -> current(game) instanceof zendalio_2.GameCanvas);
        assertEquals(2, game.level);

        zendalio_2.GameCanvas canvas = (zendalio_2.GameCanvas) current(game);
        canvas.keyPressed(LEFT_SOFT);
        canvas.keyPressed(RIGHT_SOFT);
        waitFor(() -> current(game) instanceof zendalio_2.MenuCanvas);
        // Setting level and maxLevel to 25 on the menu makes Play start the last stage. After
        // finishing it, the left soft key plays 25 again instead of going to a stage 26, and
        // maxLevel stays 25.
        game.level = 25;
        game.maxLevel = 25;
        ((zendalio_2.MenuCanvas) current(game)).keyPressed(LEFT_SOFT);
        // A new game from the menu shows the same GameCanvas object again.
        waitFor(() -> current(game) == canvas);
        finishStage();
        ending.keyPressed(LEFT_SOFT);
        waitFor(() -> current(game) instanceof zendalio_2.GameCanvas);
        assertEquals(25, game.level);
        assertEquals(25, game.maxLevel);
    }

    @Test
    public void exitSavesTheStagesReachedAndAStartReadsThem() throws Exception {
        assertEquals(2, game.maxLevel);
        zendalio_2.MenuCanvas menu = (zendalio_2.MenuCanvas) current(game);
        game.maxLevel = 7;
        menu.keyPressed('1');
        // Exiting from the menu stores maxLevel as one int in record 1 of the store "zendalio".
        // The store is opened without create, so the exit must have made it. loadProgress then
        // reads the 7 back over the 2 set in memory.
        menu.keyPressed(RIGHT_SOFT);
        RecordStore store = RecordStore.openRecordStore("zendalio", false);
        assertEquals(7, new DataInputStream(new ByteArrayInputStream(store.getRecord(1))).readInt());
        store.closeRecordStore();
        game.maxLevel = 2;
        game.loadProgress();
        assertEquals(7, game.maxLevel);
    }
}
