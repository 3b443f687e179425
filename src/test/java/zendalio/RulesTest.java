/*
 * Runs single steps of the game thread's physics and enemy updates on stage 1 by calling them
 * directly, so each assertion sees the result of exactly one update. Building a GameThread over
 * the started game loads stage 1 into the game's fields, as StagesTest also relies on. Each test
 * then sets positions and speeds by hand.
 */
package zendalio;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

public class RulesTest {
    zendalio_2 game;
    zendalio_2.GameThread thread;

    @Before
    public void loadStageOne() throws Exception {
        game = Host.start();
        thread = new zendalio_2.GameThread(game);
    }

    @Test
    public void aWallBounceCostsDamageAndReversesTheSpeed() {
        // Moving down at speed 4 from y 35, the ship still ends at 39, while its speed turns to -1
        // and damage goes up by 1.
        game.shipY = 35;
        game.velocityY = 4;
        thread.updatePhysics();
        assertEquals(39, game.shipY);
        assertEquals(-1, game.velocityY);
        assertEquals(1, game.damage);

        // Moving left at speed -2 from x 44, the ship ends at 46 with speed 1, and damage rises to
        // 2 without a crash.
        game.shipY = 70;
        game.shipX = 44;
        game.velocityX = -2;
        thread.updatePhysics();
        assertEquals(46, game.shipX);
        assertEquals(1, game.velocityX);
        assertEquals(2, game.damage);
        assertEquals(0, game.crashed);

        // At 25 damage, one more bounce sets crashed to 1.
        game.damage = 25;
        game.shipX = 44;
        game.velocityX = -2;
        thread.updatePhysics();
        assertEquals(1, game.crashed);
    }

    @Test
    public void aPatrolShipTurnsAtAWall() {
        // Two type 0 patrol ships move right at the same height. The one at x 400 steps on to 401.
        // The one at 1050 meets a wall, steps back to 1049 and turns to direction -1.
        game.enemyCount = 2;
        game.enemyType[0] = game.enemyType[1] = 0;
        game.enemyY[0] = game.enemyY[1] = 3 * game.tileHeight - 7;
        game.enemyDir[0] = game.enemyDir[1] = 1;
        game.enemyX[0] = 400;
        game.enemyX[1] = 1050;
        thread.updateEnemies();
        assertEquals(401, game.enemyX[0]);
        assertEquals(1049, game.enemyX[1]);
        assertEquals(-1, game.enemyDir[1]);
    }

    @Test
    public void aTurretFiresTowardTheShip() {
        // Each turret (type 2 or 3) is followed by a type 4 slot that takes its shot. The turret
        // at 400 fires a type 5 shot in direction -1, toward the ship at x 200, starting at 405,
        // 202. The type 3 turret at 190 gives a type 6 shot with direction 0 at 196, 199. The
        // turret at 100 fires in direction 1.
        game.enemyCount = 6;
        int[] types = {2, 4, 3, 4, 2, 4};
        int[] x = {400, 0, 190, 0, 100, 0};
        for (int i = 0; i < 6; i++) {
            game.enemyType[i] = types[i];
            game.enemyX[i] = x[i];
            game.enemyY[i] = 200;
        }
        game.shipX = 200;
        game.shipY = 70;
        game.tick = 89;
        thread.updateEnemies();
        assertEquals(5, game.enemyType[1]);
        assertEquals(-1, game.enemyDir[1]);
        assertEquals(405, game.enemyX[1]);
        assertEquals(202, game.enemyY[1]);
        assertEquals(6, game.enemyType[3]);
        assertEquals(0, game.enemyDir[3]);
        assertEquals(196, game.enemyX[3]);
        assertEquals(199, game.enemyY[3]);
        assertEquals(1, game.enemyDir[5]);
    }
}
