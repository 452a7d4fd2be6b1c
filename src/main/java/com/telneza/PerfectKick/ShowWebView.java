/*
 * Runnable holding a URL and rectangle; createWebWindow posts it to the UI thread, where it calls
 * onShowWebView on the stored activity.
 */
package com.telneza.PerfectKick;

class ShowWebView implements Runnable
{

	PerfectKickActivity mActivity = null;
	int m_x = 0, m_y = 0, m_w = 0, m_h = 0;
	String m_url;
	
	public void run() {
		mActivity.onShowWebView(m_url, m_x, m_y, m_w, m_h);
 	}
	
	ShowWebView(PerfectKickActivity act, String url, int x, int y, int w, int h)
	{
		mActivity = act;
		m_x = x; m_y = y; m_w = w; m_h = h;
		m_url = url;
   	}

}
