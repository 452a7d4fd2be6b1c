/*
 * Declares the Java side of the native library gl2jni, which is loaded once when the class
 * initializes. Its static methods drive the native renderer through its lifecycle and frames, pass
 * input events, and deliver login, friend, player, purchase and message results to native code.
 */
package com.telneza.Jnilib;

import android.util.Log;

import com.telneza.SimpleGame.IrrlichtEvent;

public class GL2JNILib {

	static {
        // A load failure is only logged, so the class still initializes, and any native call made
        // afterwards throws UnsatisfiedLinkError.
        try {
        	System.loadLibrary("gl2jni");
        	Log.i("GL2JNILib", "succeed to load gl2jni");
        } catch (UnsatisfiedLinkError e) {
            Log.e("GL2JNILib", "failed to load gl2jni");
        }
	}
	
    public static native void Init();
    public static native void Pause();
    public static native void Resume();
    public static native void Resize(int width, int height);
    public static native void Step();
    public static native void ResetGL();
    public static native void Destroy();
    public static native void onEvent(IrrlichtEvent event);
    
    public static native void onLoginGame(String id, String  password, String Pushtoken, String languageTag);
    public static native void onKakaoLoginFailed();
    public static native void setFriendInfo(String kakaoId, String gameId, String userName, String profileURL, boolean friend, boolean User);
    public static native void setPlayerInfo(String userName, String profileURL, String statusMessage, String playkey);
	public static native void setFriendlist(long[] users, long[] games);
	public static native void setIAPComplete(boolean bCanceled);
    public static native void onKakaoSendMsgResult(int result, String inStringParam);
    public static native void onChartboostClosed();
    public static native void setIAPInfo(String productId);
}
