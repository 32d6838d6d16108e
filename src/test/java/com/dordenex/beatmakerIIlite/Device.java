/*
 * Starts the app under Robolectric the way a phone would, then acts as the test's finger and its
 * view of the audio engine. start binds PdService, creates MainActivity, and fakes just enough GL
 * for libGDX to build MainGame at 800x480. Each touch is flipped from stage y to Android view y,
 * dispatched to the game view, and followed by one drawn frame so the game reads it. engine, last
 * and clearEngine read and reset the messages logged under the PdBase tag, and print sends lines
 * back through the receiver that MainActivity gave PdBase.
 */
package com.dordenex.beatmakerIIlite;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.dordenex.synth.Drums;
import com.dordenex.synth.MainGame;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.puredata.android.service.PdService;
import org.puredata.core.PdBase;
import org.puredata.core.PdReceiver;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts MainActivity as a device would: PdService bound, then the GL surface that makes libGDX
 * create MainGame. Touches go through the game view and a drawn frame, in stage coordinates.
 */
public final class Device {
	/**
	 * Mockito mock handed to onSurfaceChanged and onDrawFrame, which take a GL10 argument; every
	 * start and frame shares this one instance.
	 */
	private static final GL10 GL10 = mock(GL10.class);

	private Device() {
	}

	public static MainActivity start() {
		// Only this folder is cleared; the activity's files directory is left alone, so a second
		// start within one test can restore data/autosave.beat.
		new FileHandle("/sdcard/beat maker").deleteDirectory(); // each start is a new user's
		Application app = RuntimeEnvironment.getApplication();
		// Registering this instance's binder makes MainActivity's bindService connect to it rather
		// than fail to find the service.
		PdService service = Robolectric.setupService(PdService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, PdService.class), service.onBind(null));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs the main-looper work queued during setup, such as the service-connection callback,
		// before the surface exists.
		shadowOf(Looper.getMainLooper()).idle();
		GL20 gl = mock(GL20.class);
		// A mock returns 0 by default, so the shader and program ids must be nonzero for libGDX to
		// use them.
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		// Argument 2 is the IntBuffer out-parameter; writing 1 at slot 0 reports a successful
		// compile, and the same for link below, so ShaderProgram takes no failure path.
		doAnswer(inv -> ((IntBuffer) inv.getArgument(2)).put(0, 1)).when(gl)
				.glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any());
		doAnswer(inv -> ((IntBuffer) inv.getArgument(2)).put(0, 1)).when(gl)
				.glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any());
		// Set before the surface call, because MainGame's create runs inside it and builds its
		// shaders through Gdx.gl.
		Gdx.gl = gl;
		Gdx.gl20 = gl;
		// The height 480 must match the 480 that touch subtracts y from.
		graphics(activity).onSurfaceChanged(GL10, 800, 480);
		return activity;
	}

	static AndroidGraphics graphics(MainActivity activity) {
		return (AndroidGraphics) activity.getGraphics();
	}

	public static MainGame game(MainActivity activity) {
		// Reads MainActivity's private mainGame field; drums reads Drums from it the same way.
		return ReflectionHelpers.getField(activity, "mainGame");
	}

	public static Drums drums(MainActivity activity) {
		return ReflectionHelpers.getField(game(activity), "drums");
	}

	/** One touch event at stage point (x, y), then the frame that hands it to the game. */
	private static void touch(MainActivity activity, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Android's y grows downward and the stage's y grows upward, so stage point (176, 52)
		// becomes view point (176, 428).
		MotionEvent event = MotionEvent.obtain(now, now, action, x, 480 - y, 0);
		graphics(activity).getView().dispatchTouchEvent(event);
		event.recycle();
		// libGDX queues Android touches and hands them to the game during a frame, so without this
		// draw the game would never see the event.
		frame(activity);
	}

	public static void tap(MainActivity activity, float x, float y) {
		// Each of the two events gets its own frame, so the stage sees the press and the release
		// separately.
		touch(activity, MotionEvent.ACTION_DOWN, x, y);
		touch(activity, MotionEvent.ACTION_UP, x, y);
	}

	/** Presses at (x, y), moves up by dy, lets go. */
	public static void drag(MainActivity activity, float x, float y, float dy) {
		touch(activity, MotionEvent.ACTION_DOWN, x, y);
		// Stage y + dy means a positive dy moves up on screen: from y 100 with dy 20, the view
		// gets 380 and then 360.
		touch(activity, MotionEvent.ACTION_MOVE, x, y + dy);
		touch(activity, MotionEvent.ACTION_UP, x, y + dy);
	}

	public static void tap(MainActivity activity, Actor actor) {
		Vector2 centre = centre(actor);
		tap(activity, centre.x, centre.y);
	}

	public static void drag(MainActivity activity, Actor actor, float dy) {
		Vector2 centre = centre(actor);
		drag(activity, centre.x, centre.y, dy);
	}

	private static Vector2 centre(Actor actor) {
		// Takes the centre in the actor's own coordinates and carries it through its parents'
		// transforms to a stage point.
		return actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
	}

	/** The visible text button that shows this text, on either stage. */
	public static TextButton button(String text) {
		// Assumes the input processor is an InputMultiplexer holding only Stages; stages are
		// searched in multiplexer order and the first match wins.
		for (InputProcessor stage : ((InputMultiplexer) Gdx.input.getInputProcessor()).getProcessors()) {
			TextButton found = button(((Stage) stage).getRoot(), text);
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * Depth-first in child order. An invisible actor is skipped along with everything under it, so
	 * a button inside a hidden panel is never returned.
	 */
	private static TextButton button(Group group, String text) {
		for (Actor actor : group.getChildren()) {
			if (!actor.isVisible())
				continue;
			if (actor instanceof TextButton && ((TextButton) actor).getText().toString().equals(text))
				return (TextButton) actor;
			if (actor instanceof Group) {
				TextButton found = button((Group) actor, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	private static void frame(MainActivity activity) {
		// One frame processes the queued input and renders through the GL mocks.
		graphics(activity).onDrawFrame(GL10);
	}

	/** What reached the Pd engine stand-in, oldest first. */
	public static List<String> engine() {
		List<String> messages = new ArrayList<String>();
		// Robolectric's log keeps items in the order they were logged, so the list is oldest
		// first.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PdBase"))
			messages.add(item.msg);
		return messages;
	}

	/** What the newest engine message that starts with this prefix says after it, or null. */
	public static String last(String prefix) {
		String found = null;
		for (String message : engine())
			if (message.startsWith(prefix))
				found = message.substring(prefix.length());
		return found;
	}

	/** A line the Pd engine prints to MainActivity's receiver. */
	public static void print(String line) {
		// PdBase's static receiver field holds whatever MainActivity passed to setReceiver, so
		// this line reaches the app exactly as an engine print would.
		ReflectionHelpers.<PdReceiver>getStaticField(PdBase.class, "receiver").print(line);
	}

	public static void clearEngine() {
		// Clears the logs of every tag, not just PdBase, so the PdService and AdController entries
		// go too.
		ShadowLog.clear();
	}
}
