package com.telneza.SimpleGame;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.MotionEvent;

import com.telneza.Jnilib.GL2JNILib;

/**
 * Shows the engine's GLSurfaceView and is its renderer: the GL thread calls the three Renderer
 * methods, and they drive GL2JNILib.
 */
public class GL2JNIActivity extends Activity implements GLSurfaceView.Renderer
{
	public static GL2JNIActivity activityInst = null;
	/**
	 * Set on the UI thread; the GL thread's next frame sends the back event and clears it.
	 */
	public volatile boolean m_backPressed = false;
	GLSurfaceView m_view;
	boolean m_glInited = false;

	@Override
	protected void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		activityInst = this;
		m_view = new GLSurfaceView(this);
		m_view.setEGLContextClientVersion(2);
		m_view.setRenderer(this);
		setContentView(m_view);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		m_view.onPause();
		GL2JNILib.Pause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		GL2JNILib.Resume();
		m_view.onResume();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		GL2JNILib.Destroy();
	}

	/**
	 * Touches that no overlay (text field, web view) takes go to the engine.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		GL2JNILib.onEvent(new IrrlichtEvent(event.getAction(), event.getX(), event.getY()));
		return true;
	}

	public static void QuitGame()
	{
		activityInst.finish();
	}

	/**
	 * The first surface of this activity initializes the engine. A later one means the GL context
	 * was lost, so the engine only reloads its GL resources.
	 */
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		if (m_glInited)
			GL2JNILib.ResetGL();
		else
			GL2JNILib.Init();
		m_glInited = true;
	}

	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		GL2JNILib.Resize(width, height);
	}

	public void onDrawFrame(GL10 gl)
	{
		if (m_backPressed)
		{
			m_backPressed = false;
			GL2JNILib.onEvent(new IrrlichtEvent(IrrlichtEvent.ACTION_BACK, 0, 0));
		}
		GL2JNILib.Step();
	}
}
