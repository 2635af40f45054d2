package app.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

import app.midlet.Behavior;
import app.midlet.Scene;

/** Pause and resume, as the emulator drives the MIDlet, and the scene's rules. */
public class LifecycleTest extends Play {

    /** Behavior that writes down its calls. */
    private static class Record implements Behavior {
        /** The calls so far, in order. */
        private final StringBuffer calls;

        /** Name written with each call. */
        private final String name;

        /** Creates a behavior writing to calls. */
        Record(String name, StringBuffer calls) {
            this.name = name;
            this.calls = calls;
        }

        /** Writes down the entry. */
        public void enter(Scene owner) { calls.append(name + " enter;"); }

        /** Writes down the exit. */
        public void exit() { calls.append(name + " exit;"); }
    }

    /** Paused, the game does not advance; a later startApp resumes the same game. */
    @Test
    public void pauseStopsTheGameAndStartResumes() throws Exception {
        GameBoard played = game.board;
        MIDletBridge.getMIDletAccess(app).pauseApp();
        Thread.sleep(200);
        int x = board.getCursor().getX();
        press(game.canvas.getKeyCode(Canvas.RIGHT));
        Thread.sleep(500);
        assertEquals(x, board.getCursor().getX());

        MIDletBridge.getMIDletAccess(app).startApp();
        Thread.sleep(500);
        release(game.canvas.getKeyCode(Canvas.RIGHT));
        assertTrue(board.getCursor().getX() > x);
        assertSame(played, game.board);
        assertSame(game, game.scene.getBehavior());
    }

    /** setBehavior ignores null and exits the old behavior before the new one enters; leave exits once. */
    @Test
    public void sceneSwapsAndLeavesBehaviorsOnce() {
        StringBuffer calls = new StringBuffer();
        Scene scene = new GameScene(app);
        scene.setBehavior(new Record("a", calls));
        scene.setBehavior(null);
        scene.setBehavior(new Record("b", calls));
        scene.leave();
        scene.leave();
        assertEquals("a enter;a exit;b enter;b exit;", calls.toString());
    }
}
