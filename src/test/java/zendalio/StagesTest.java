/*
 * Loads each of the 25 stages through a new GameThread and checks that it can be played. The stage
 * string must have the right length, the first and last columns must be walls, the start cell must
 * be free, there must be one to five chips, one exit character and at most 85 enemies. A four-way
 * flood fill from the ship's cell over non-wall cells must reach the exit and every chip.
 */
package zendalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayDeque;

import org.junit.Test;

public class StagesTest {
    /**
     * Cells 2 and 4 and up block the ship; any other value is open to the flood fill.
     */
    static boolean wall(int cell) {
        return cell == 2 || cell >= 4;
    }

    @Test
    public void everyStageLoadsPlayably() throws Exception {
        zendalio_2 game = Host.start();
        for (int level = 1; level <= 25; level++) {
            String at = "stage " + level;
            game.level = level;
            assertEquals(at, 364, game.levelData[level].length());
            new zendalio_2.GameThread(game);
            int[][] board = game.board;
            for (int row = 0; row < game.boardHeight; row++)
                assertTrue(at, wall(board[0][row]) && wall(board[27][row]));
            assertEquals(at, 0, board[game.shipCellX][game.shipCellY]);
            assertTrue(at, game.chipCount >= 1 && game.chipCount <= 5);
            // Exactly one character 7 may appear in the stage string.
            assertEquals(at, 1, game.levelData[level].length() - game.levelData[level].replace("\7", "").length());
            assertTrue(at, game.enemyCount <= 85);

            // Columns stay in range during the fill because columns 0 and 27 are walls on every
            // row, as checked above.
            boolean[][] seen = new boolean[28][18];
            ArrayDeque<int[]> todo = new ArrayDeque<int[]>();
            todo.add(new int[] {game.shipCellX, game.shipCellY});
            seen[game.shipCellX][game.shipCellY] = true;
            while (!todo.isEmpty()) {
                int[] cell = todo.poll();
                int[][] steps = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
                for (int[] step : steps) {
                    int col = cell[0] + step[0], row = cell[1] + step[1];
                    if (!seen[col][row] && !wall(board[col][row])) {
                        seen[col][row] = true;
                        todo.add(new int[] {col, row});
                    }
                }
            }
            assertTrue(at + " exit", seen[game.exitCol][game.exitRow]);
            for (int chip = 0; chip < game.chipCount; chip++)
                assertTrue(at + " chip", seen[(game.chipX[chip] - 10) / game.tileWidth][(game.chipY[chip] + 11) / game.tileHeight]);
        }
    }
}
