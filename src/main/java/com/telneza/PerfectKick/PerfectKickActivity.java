/*
 * Gives native code static entry points for on-screen EditText overlays addressed by integer
 * handles, text rendered into power-of-two pixel buffers for textures, device identity and version
 * strings, a quit dialog and a web view. Each handle maps to a TextInfo in s_array_txt. RemoveEdit
 * parks the freed control, hidden, in s_hidden_txt, and the next TextInfo.createText reuses it.
 * The static view methods post their changes to the UI thread through runOnUiThread.
 * getTextFromHandle, and creating a brand-new control, block the caller until the UI thread has
 * run. onCreate rebuilds the controls for every live handle.
 */
package com.telneza.PerfectKick;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.telneza.SimpleGame.GL2JNIActivity;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

public class PerfectKickActivity extends GL2JNIActivity 
{
	private static String TAG = "PerfectKickActivity";
    /**
     * Set in onCreate to the most recent instance. The web-window statics use it, while the text
     * and dialog statics use activityInst.
     */
    public static PerfectKickActivity s_inst = null;

    /**
     * Holds the rectangle and input settings of one handle plus its current EditText, so restore
     * can rebuild the control later without the caller resupplying anything.
     */
    static class TextInfo
    {
    	TextInfo(int x, int y, int width, int height, boolean ispwd, String placeholder, boolean isFirstResponder, int kType)
    	{
    		m_x = x; m_y = y; m_width = width; m_height = height;
    		m_ispwd = ispwd;
    		m_placeholder = placeholder;
    		m_isFirstResponder = isFirstResponder;
    		m_kType = kType;
    		// Building the view here means every TextInfo stored in s_array_txt has a non-null
    		// m_txtCtl.
    		m_txtCtl = createText();
    	}
    	/**
    	 * Called from onCreate; gives the handle a fresh or pooled control using the stored
    	 * geometry, input type and hint.
    	 */
    	void restore()
    	{
    		m_txtCtl = createText();
    	}
    	int m_x, m_y, m_width, m_height;
    	boolean m_ispwd;
    	String m_placeholder;
    	boolean m_isFirstResponder;
    	int m_kType;
    	EditText  m_txtCtl;
    	/**
    	 * Reuses the first parked control if s_hidden_txt has one, otherwise builds a new one;
    	 * either way it then posts the input type and hint, and the position.
    	 */
    	EditText createText()
    	{
    		final EditText txt;
    		// Empty pool: the EditText is constructed on the UI thread and handed back through the
    		// static newTextToAdd while this thread polls every 20 ms.
    		if (s_hidden_txt.size() <= 0)
    		{
	    		activityInst.runOnUiThread(new Runnable() {
	    			public void run() {
	    				newTextToAdd = new EditText(activityInst);
	    				newTextToAdd.setBackgroundColor(Color.TRANSPARENT);
	    				newTextToAdd.setPadding(5, 0, 5, 0);
	    			}
	    		});
	    		
	    		// spin wait till newTextToAdd is non null:
	    		while (newTextToAdd == null)
	    			SystemClock.sleep(20);
	    		
	    		txt = newTextToAdd;
	    		// Clearing the slot makes the next creation wait for its own view instead of
	    		// picking up this one.
	    		newTextToAdd = null;
	    		
	    		// Each new control gets its own window-sized RelativeLayout added over the
	    		// content, so the margins set later by setEditPos place it from that overlay's
	    		// top-left corner.
	    		activityInst.runOnUiThread(new Runnable() {
	    			public void run() {
	    				RelativeLayout layout = new RelativeLayout(activityInst);
	    				txt.setLayoutParams(new RelativeLayout.LayoutParams(m_width, m_height));
	    				layout.addView(txt);
	    				WindowManager.LayoutParams windowsize = activityInst.getWindow().getAttributes(); 
	    				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams( windowsize.width, windowsize.height);
	    				activityInst.addContentView(layout, param);
	    			}
	    		});
    		}
    		else
    		{
    			txt = s_hidden_txt.get(0);
    			// A pooled control still holds its old text and is hidden, so it is cleared and
    			// shown again before it leaves the pool.
    			SetEditText(txt, "");
    			setEditVisible(txt, true);
    			s_hidden_txt.remove(0);
    		}
    		activityInst.runOnUiThread(new Runnable() {
    			public void run() {
    				// The password flag takes precedence over m_kType; otherwise 0 selects plain
    				// text and any other value selects numeric input.
    				if (m_ispwd)
    					txt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    				else
    				{
    					if (m_kType == 0)
    						txt.setInputType(InputType.TYPE_CLASS_TEXT);
    					else
    						txt.setInputType(InputType.TYPE_CLASS_NUMBER);
    				}
    				txt.setHint(m_placeholder);
    			}
    		});
    		setEditPos(txt, m_x, m_y, m_width, m_height);
    		return txt;
    	}
    };
    
	/**
	 * Lives for the process, not the activity, so handles stay valid across activity recreation.
	 * The engine's thread and the UI thread both use it, so it is synchronized.
	 */
	static Map<Integer, TextInfo> s_array_txt = Collections.synchronizedMap(new HashMap<Integer, TextInfo>()); 
    @Override
    public void onCreate(Bundle icicle)
    {
    	super.onCreate(icicle);
    	s_inst = this;
    	// Iterating the key set of a synchronized map needs the map's own lock held; individual
    	// get and put calls do not cover the loop.
    	synchronized (s_array_txt)
    	{
    		for (Integer key : s_array_txt.keySet())
    		{
    			// The old EditTexts belonged to the previous activity instance, so each handle
    			// gets a control attached to this one.
    			s_array_txt.get(key).restore();
    		}
    	}
    }
    
    WebView	m_webView;
    
    @Override
	public void onBackPressed()
    {
    	// Does not call super, so back does not finish the activity; it only sets m_backPressed.
    	m_backPressed = true;
    }
    
    @Override
    public void onStop()
    {
    	super.onStop();
    }
    @Override
    protected void onPause()
    {
    	super.onPause();
    }
    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
    	// Parked controls belong to the activity being destroyed; emptying the pool makes later
    	// creations, including the restores in the next onCreate, build new views.
    	s_hidden_txt.clear();
    }

    /**
     * Hand-off slot from the UI thread to the thread waiting in TextInfo.createText; it is
     * non-null only between those two steps.
     */
    public static EditText newTextToAdd = null;
    /**
     * Controls from removed handles, hidden but still in their layouts, reused oldest first by
     * TextInfo.createText.
     */
    static List<EditText>	s_hidden_txt = Collections.synchronizedList(new ArrayList<EditText>());

	/**
	 * Returns the bytes of the first usable identifier. The Android ID comes first, unless it is
	 * null, empty or one excluded value. Next is the telephony device ID, and last the
	 * Installation id.
	 */
	public static byte[] getDeviceToken()
    {
    	byte[] devicetoken = null;
    	
	    String androidId = Settings.Secure.getString(activityInst.getContentResolver(),
	    		Settings.Secure.ANDROID_ID);
			    
	    if (androidId!= null && !androidId.equals("9774d56d682e549c") && !androidId.isEmpty()) {
	    	devicetoken = androidId.getBytes();
	    }

	    if (devicetoken== null) {
            TelephonyManager tm = (TelephonyManager) activityInst.getSystemService(Context.TELEPHONY_SERVICE);
	        String deviceid = tm.getDeviceId();
	        if(deviceid!= null && !deviceid.isEmpty())
	        	devicetoken = deviceid.getBytes();
	    }
	    
	    if (devicetoken== null) {
	    	devicetoken = Installation.id(activityInst);
	    }
    	
    	return devicetoken;
    }
    
    /**
     * Skips the system identifiers and returns Installation.id directly.
     */
    public static byte[] getSavedDeviceToken()
    {
    	return Installation.id(activityInst);
    }

    /**
     * Returns the installed package's versionName, or null if the package lookup fails.
     */
    public static String getVersionString()
    {
    	String versionName = null;
    	try
    	{
    		PackageInfo pi = activityInst.getPackageManager().getPackageInfo(activityInst.getPackageName(), 0);
    		versionName = pi.versionName;
    	}
    	catch (PackageManager.NameNotFoundException e) {
    		Log.e(TAG, "failed to get version number");

		}
    	return versionName;
    	
    }
    /**
     * Builds the control first, then takes the smallest positive number not in use, so freed
     * handles are reused; e.g. with handles 1 and 3 live, the next call returns 2.
     */
    public static int createText(int x, int y, int width, int height, boolean ispwd, String placeholder, boolean isFirstResponder, int kType)
    {
    	TextInfo txt = new TextInfo(x, y, width, height, ispwd, placeholder, isFirstResponder, kType);
    	Integer index = 1;
    	while (s_array_txt.containsKey(index))
    		index++;
    	
    	s_array_txt.put(index, txt);
    	return index;
    }
    
    /**
     * Stores the new rectangle in the TextInfo before posting the view update, so a later restore
     * uses it; an unknown handle is only logged.
     */
    public static void moveEdit(int handle, int x, int y, int width, int height)
    {
    	TextInfo txtinfo = s_array_txt.get(handle);
    	if (txtinfo != null && txtinfo.m_txtCtl != null)
    	{
    		txtinfo.m_x = x; txtinfo.m_y = y; txtinfo.m_width = width; txtinfo.m_height = height;
    		
    		setEditPos(txtinfo.m_txtCtl, x, y, width, height);
    	}
    	else
    		Log.e(TAG, "moveEdit can't find txt edit " + handle);
    }
	
	/**
	 * Posts a layout update that sets the margins and size, with the text size set to a third of
	 * the height; e.g. height 60 gives a text size of 20 sp, using integer division.
	 */
	private static void setEditPos(EditText txt, int x, int y, int width, int height)
	{
		class EditPosSetter implements Runnable {

			EditText txt;
			public EditPosSetter(EditText txt, int x, int y, int width, int height) {
				this.txt = txt;
				this.x = x;
				this.y = y;
				this.width = width;
				this.height = height;
			}
			private int width;
			private int x;
			private int y;
			private int height;
			public void run() {
				// The cast holds because every control is created with RelativeLayout params
				// inside a RelativeLayout.
				RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)txt.getLayoutParams();
				param.leftMargin = x;
				param.topMargin = y;
				param.width = width;
				param.height = height;
				txt.setLayoutParams(param);
				txt.setTextSize(height/3);
			}
		};
		activityInst.runOnUiThread(new EditPosSetter(txt,x,y,width,height));
	}
	
	/**
	 * Hiding uses GONE, so the control also stops taking layout space.
	 */
	private static void setEditVisible(EditText txt, boolean visible)
	{
		class EditVisibilitySetter implements Runnable {
			EditText txt;
			public EditVisibilitySetter(EditText txt, boolean visible) {
				this.txt = txt;
				this.visible = visible;
		    }
			private boolean visible;
		    public void run() {
		    	txt.setVisibility(visible?View.VISIBLE:View.GONE);
		    }
		};
		activityInst.runOnUiThread(new EditVisibilitySetter(txt, visible));
	}

	/**
	 * Result slot that the UI thread writes and getTextFromHandle reads; the synchronized
	 * accessors make the write visible to the reading thread.
	 */
	static String txtString;
	public static synchronized void settxtString(String s)
	{
		txtString = s;
	}
	static synchronized String gettxtString()
	{
		return txtString;
	}
	/**
	 * Cleared before a read is posted and set by the reader runnable once the text is stored.
	 */
	static AtomicBoolean uiThreadready = new AtomicBoolean();
	/**
	 * Blocks the calling thread until the UI thread has copied the control's text into txtString,
	 * then returns it; an unknown handle gives an empty string.
	 */
	public static String getTextFromHandle(int handle)
    {
		String s;
		TextInfo txtinfo = s_array_txt.get(handle);
		if (txtinfo != null && txtinfo.m_txtCtl != null)
		{
			uiThreadready.set(false);
			class EditTextReader implements Runnable {

				EditText txt;
				public EditTextReader(EditText txt) {
					this.txt = txt;
				}
				public void run() {
					PerfectKickActivity.settxtString(txt.getText().toString());
					// txtString is written before the flag is set, so once the loop below sees
					// true, the text is already in place.
					uiThreadready.set(true);
				}
			};
			activityInst.runOnUiThread(new EditTextReader(txtinfo.m_txtCtl));
			while(!uiThreadready.get())
				;
			
			s = gettxtString();
		}
		else
		{
			Log.e(TAG, "getText can't find txt edit " + handle);
			s = "";
		}
		return s; 
    }
    /**
     * Frees the handle but keeps the control in its layout, hidden and parked for reuse;
     * createText can hand out the same number again.
     */
    public static void RemoveEdit(int handle)
    {
		TextInfo txtinfo = s_array_txt.get(handle);
		if (txtinfo != null && txtinfo.m_txtCtl != null)
    	{
    		EditText txt = txtinfo.m_txtCtl;
    		
    		s_array_txt.remove(handle);
    		s_hidden_txt.add(txt);
    		
    		setEditVisible(txt, false);
    	}
		else
			Log.e(TAG, "RemoveEdit can't find txt edit " + handle);
    }
    public static void SetEditText(int handle, String text)
    {
		TextInfo txtinfo = s_array_txt.get(handle);
		if (txtinfo != null && txtinfo.m_txtCtl != null)
    	{
    		SetEditText(txtinfo.m_txtCtl, text);
    	}
		else
			Log.e(TAG, "SetEditText can't find txt edit " + handle);
    }
    /**
     * Shared by the handle-based overload and by TextInfo.createText, which clears recycled
     * controls with it.
     */
    private static void SetEditText(EditText txt, String text)
	{
		class EditTextSetter implements Runnable {
			EditText txt;
			String text;
			public EditTextSetter(EditText txt, String text) {
				this.txt = txt;
				this.text = text;
		    }
		    public void run() {
		    	txt.setText(text);
		    }
		};
		activityInst.runOnUiThread(new EditTextSetter(txt, text));
	}
   
    /**
     * Unlike RemoveEdit, keeps the handle and its control; only the visibility changes.
     */
    public static void showEdit(int handle, boolean visible)
    {
		TextInfo txtinfo = s_array_txt.get(handle);
		if (txtinfo != null && txtinfo.m_txtCtl != null)
    	{
    		setEditVisible(txtinfo.m_txtCtl, visible);
    	}
		else
			Log.e(TAG, "showEdit can't find txt edit " + handle);
    }

	/**
	 * Returns its results through the one-element arrays. A width[0] other than -1 acts as a wrap
	 * limit; -1 means a single line. Width is the first line's measured width plus one, and height
	 * is the font's line spacing times the line count. For example, three lines at 20 spacing give
	 * 60. Empty text gives 0 by 0.
	 */
	public static void getStringSizeWithSystemFont(String text,
			float fontsize, int[] width, int[] height) {

		Paint textPaint = new Paint();
		textPaint.setTextSize(fontsize);
		textPaint.setAntiAlias(true);
		
		final Vector<String> vStrs ;
		if (width[0] != -1)
			vStrs = breakStringWithWidth(text, textPaint, width[0]);
		else
		{
			vStrs = new Vector<String>();
			if (text.length() > 0)
				vStrs.add(text);
		}
		
		if (vStrs.size() > 0)
		{
			width[0] = (int)textPaint.measureText(vStrs.firstElement())+1;
			height[0] = textPaint.getFontMetricsInt(null) * vStrs.size();
		}
		else
		{
			height[0] = 0; width[0] = 0;
		}
	}
	/**
	 * Draws into a transparent ARGB_8888 bitmap whose sides are the next powers of two of strwidth
	 * and strheight, reported in texwidth and texheight. For example, 100 by 30 gives 128 by 32,
	 * which is 16384 bytes. The pixels are then copied into data.
	 */
	static public void getStringTextureWithSystemFont(String text,
			float fontsize, int strwidth, int strheight, int[] texwidth, int[] texheight, int color, boolean multiline, boolean center, byte[] data) {
		
		texwidth[0]	= ccNextPOT(strwidth);
		texheight[0] = ccNextPOT(strheight);

		Paint textPaint = new Paint();
		textPaint.setTextSize(fontsize);
		textPaint.setAntiAlias(true);
		// Only the low 24 bits of color are used as RGB, and alpha is always opaque.
		textPaint.setARGB(0xff, (color>>16)&0xff, (color>>8)&0xff, color&0xff);

		// When centering, the measured text bounds replace the given size, and text wider than the
		// texture is squeezed horizontally; e.g. width 300 into 256 gives a scale of about 0.85.
		if (center)
		{
			Rect bounds = new Rect();
			textPaint.getTextBounds(text, 0, text.length(), bounds);
			strwidth = bounds.width();
			strheight = bounds.height();
			
			if (strwidth > texwidth[0])
			{
				float scale = (float)texwidth[0]/strwidth;
				textPaint.setTextScaleX(scale);
				strwidth = texwidth[0];
			}
		}
		
		Vector<String> vStrs ;
		if (multiline)
			vStrs = breakStringWithWidth(text, textPaint, strwidth);
		else
		{
			String s;
			// A single line that is not centered is cut with "..." to fit strwidth; centered text
			// is kept whole and relies on the squeeze above.
			if (!center)
				s = getStringByWidthLimit(text, fontsize, strwidth);
			else
				s = text;
			vStrs = new Vector<String>();
			vStrs.add(s);
		}
			
        //Create bitmap
        Bitmap bitmap = Bitmap.createBitmap(texwidth[0], texheight[0], Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        

        bitmap.eraseColor(Color.TRANSPARENT);
        //Draw the text
        
        Rect bounds = new Rect();
        Paint.FontMetrics metric = new Paint.FontMetrics();
        // The returned line spacing is the vertical step between successive lines.
        float lineheight = textPaint.getFontMetrics(metric);
        for(int i = 0; i < vStrs.size(); i++)
        {
        	String thisline = vStrs.elementAt(i);
        	// Every line's baseline uses the bounds height of the first line, so all lines share
        	// one offset. Centered lines start at (texwidth - strwidth) / 2; e.g. (128 - 100) / 2
        	// = 14.
        	textPaint.getTextBounds(vStrs.firstElement(), 0, vStrs.firstElement().length(), bounds);
        	if (center)
        		canvas.drawText(thisline, (texwidth[0]-strwidth)/2, i*lineheight+(bounds.height()) , textPaint);
        	else
        		canvas.drawText(thisline, 0, i*lineheight+(bounds.height()) , textPaint);
        }
        //Copy the image to our ByteBuffer

        ByteBuffer buf = ByteBuffer.allocate(texwidth[0]*texheight[0]*4);

        bitmap.copyPixelsToBuffer(buf);
        // copyPixelsToBuffer advances the buffer position, so rewinding is needed to read from the
        // first pixel.
        buf.rewind();

        // Reads exactly data.length bytes, so data may be at most texwidth*texheight*4 bytes long,
        // or ByteBuffer throws BufferUnderflowException.
        buf.get(data);
	}
	/**
	 * Copies the highest set bit of x-1 into all lower bits, then adds one, giving the smallest
	 * power of two at or above x; e.g. 100 becomes 99, then 127, then 128. 64 stays 64, and 0
	 * returns 0.
	 */
	static int ccNextPOT(int x)
	{
	    x = x - 1;
	    x = x | (x >> 1);
	    x = x | (x >> 2);
	    x = x | (x >> 4);
	    x = x | (x >> 8);
	    x = x | (x >>16);
	    return x + 1;
	}
	/**
	 * Wraps greedily, character by character, so breaks can fall inside words. For example, with
	 * width 10 and 4 per character, "abcde" becomes "ab", "cd", "e". Empty text gives no lines.
	 */
	static Vector<String> breakStringWithWidth(String text, Paint textPaint, int width)
	{
		Vector<String> vStrs = new Vector<String>();
		final float widths[] = new float[text.length()];
		textPaint.getTextWidths(text, widths);
		float curLineWidth = 0;
		String curStr = new String();
		for(int i = 0; i < text.length(); i++)
		{
			if (widths[i] + curLineWidth <= width)
			{
				curStr += text.charAt(i);
				curLineWidth += widths[i];
			}
			else
			{
				vStrs.add(curStr);
				curLineWidth = widths[i];
				curStr = ""+text.charAt(i);
			}
		}
		
		if (curStr.length() > 0)
			vStrs.add(curStr);
		
		return vStrs;
	}
	/**
	 * Returns the text unchanged if it fits. Otherwise it tries ever shorter prefixes with "..."
	 * appended, dropping one character at a time, and falls back to "..." alone.
	 */
	static String  getStringByWidthLimit(String text, float fontsize, int strwidth)
	{
		Paint textPaint = new Paint();
		textPaint.setTextSize(fontsize);
		textPaint.setAntiAlias(true);
		if (textPaint.measureText(text) <= strwidth)
		{
			return text;
		}
		else
		{
			int length = text.length();
			for(int i = 0; i < length; i++)
			{
				String newtext = text.substring(0, length-i) + "...";
				if (textPaint.measureText(newtext) <= strwidth)
					return newtext;
			}				
			return  "...";
		}
	}
	
	/**
	 * The cancel text labels the button that only closes the dialog.
	 */
	public static void askQuitGame(String title, String content, String OK, String cancel)
	{
		activityInst.runOnUiThread(new AskforQuit(activityInst, title, content, OK, cancel));
	}
	
	public static void createWebWindow(String url, int x, int y, int width, int height)
	{
		s_inst.runOnUiThread(new ShowWebView(s_inst, url, x, y, width, height));
	}
	public static void closeWebWindow()
	{
		// Only hides the WebView; the next onShowWebView reuses it.
		s_inst.runOnUiThread(new Runnable() {
			public void run() {
				s_inst.onCloseWebWindow();
			}
	    }); 
	}
	
	/**
	 * Must run on the UI thread, as ShowWebView arranges. The first call builds the WebView in its
	 * own window-sized overlay, and later calls make it visible again. Either way the rectangle is
	 * applied and url is loaded.
	 */
	public void onShowWebView(String url, int x, int y, int w, int h)
	{
		if (m_webView == null)
		{
			m_webView = new WebView( this );
			
	    	RelativeLayout layout = new RelativeLayout(this);
	        m_webView.setLayoutParams(new RelativeLayout.LayoutParams(w, h));
			layout.addView(m_webView);
			WindowManager.LayoutParams windowsize = activityInst.getWindow().getAttributes(); 
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams( windowsize.width, windowsize.height);
			activityInst.addContentView(layout, param);
			Log.i(TAG, "create web view on " + Integer.toString(x) + " " + Integer.toString(y) + " " + Integer.toString(w) + " " + Integer.toString(h));
		}
		else
		{
			Log.i(TAG, "move web view on " + Integer.toString(x) + " " + Integer.toString(y) + " " + Integer.toString(w) + " " + Integer.toString(h));
			m_webView.setVisibility(View.VISIBLE);
		}
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)m_webView.getLayoutParams();
		param.leftMargin = x; param.topMargin = y;
		param.width = w; param.height = h;
		m_webView.setLayoutParams(param);
		
		m_webView.loadUrl(url);
	}
	
	public void onCloseWebWindow()
	{
		if (m_webView != null)
			m_webView.setVisibility(View.INVISIBLE);
	}
	

}
