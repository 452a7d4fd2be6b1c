/*
 * Checks the activity's GL2JNIActivity side under Robolectric. The test plays the GL thread's part
 * by calling the renderer taken from the shown GLSurfaceView. It then compares the gl2jni log with
 * what should reach the engine for surface setup, frames, touches and the back key. It also checks
 * the quit dialog and its buttons. Each test gets a fresh startup activity from start.
 */
package com.telneza.SimpleGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.telneza.PerfectKick.PerfectKickActivity;
import com.telneza.perfectkick2014.startup;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GL2JNIActivityTest
{
	startup activity;
	GLSurfaceView.Renderer renderer;

	static List<String> log(String tag)
	{
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
	}

	/**
	 * Starts the launcher activity and finds the renderer of the view that it shows; a test then
	 * plays the GL thread's part by calling the renderer.
	 */
	@Before
	public void start()
	{
		activity = Robolectric.buildActivity(startup.class).setup().get();
		GLSurfaceView view = (GLSurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// GLSurfaceView offers no public getter for its renderer, so the field is read by
		// reflection.
		renderer = ReflectionHelpers.getField(view, "mRenderer");
	}

	@Test
	public void startsTheGameInTheEngine()
	{
		// A first surface gives Init; the onResume in setup has already logged Resume.
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 800, 480);
		renderer.onDrawFrame(null);

		assertSame(activity, GL2JNIActivity.activityInst);
		assertEquals(Arrays.asList("Resume", "Init", "Resize 800 480", "Step"), log("gl2jni"));
		// The analytics init is the first TalkingData message, and it carries the app id and the
		// channel.
		assertEquals("init appId=YOUR_TALKINGDATA_APP_ID channel=当乐android", log("TalkingData").get(0));
	}

	@Test
	public void touchReachesTheEngine()
	{
		// The touch passes through onTouchEvent; ACTION_DOWN is 0, so the engine sees action 0 at
		// the touch point.
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 120f, 80f, 0));

		assertTrue(log("gl2jni").contains("onEvent action=0 x=120.0 y=80.0"));
	}

	@Test
	public void backKeyGoesToTheEngineOnTheNextFrameOnly()
	{
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// A full press of the back key leaves the activity running.
		assertFalse(activity.isFinishing());
		// Clearing the log leaves only what the frames send.
		ShadowLog.clear();

		// The first frame sends the back event before its Step and clears the flag, so the second
		// frame only steps.
		renderer.onDrawFrame(null);
		renderer.onDrawFrame(null);

		assertEquals(Arrays.asList("onEvent action=" + IrrlichtEvent.ACTION_BACK + " x=0.0 y=0.0", "Step", "Step"),
				log("gl2jni"));
	}

	@Test
	public void quitDialogFinishesOnlyOnOK()
	{
		PerfectKickActivity.askQuitGame("Quit", "Leave the game?", "OK", "Cancel");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Quit", shadowOf(dialog).getTitle());
		assertEquals("Leave the game?", shadowOf(dialog).getMessage());
		// Not cancelable, so the back key cannot dismiss the dialog.
		assertFalse(shadowOf(dialog).isCancelable());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work posted to the main thread before the activity's state is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());

		PerfectKickActivity.askQuitGame("Quit", "Leave the game?", "OK", "Cancel");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
