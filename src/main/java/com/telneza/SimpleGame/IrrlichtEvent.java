package com.telneza.SimpleGame;

/**
 * One input event for the engine. GL2JNILib.onEvent hands it over and the engine reads its
 * fields by name.
 */
public class IrrlichtEvent
{
	/**
	 * Not a MotionEvent action: the back key, sent by the renderer's next frame.
	 */
	public static final int ACTION_BACK = 100;

	public int m_action;
	public float m_x, m_y;

	public IrrlichtEvent(int action, float x, float y)
	{
		m_action = action;
		m_x = x; m_y = y;
	}
}
