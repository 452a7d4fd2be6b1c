/*
 * Runnable that, when run on the UI thread, shows a quit confirmation dialog built from the title,
 * message and button labels given to its constructor.
 */
package com.telneza.PerfectKick;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.telneza.SimpleGame.GL2JNIActivity;

class AskforQuit implements Runnable
{

	GL2JNIActivity mActivity = null;
	String mTitle, mContent,  mbtnYes, mbtnNo;
	
	@Override
	public void run() {
      AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity);
      alertDialog.setTitle(mTitle)
      .setMessage(mContent)
      .setNegativeButton(mbtnYes, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
              // OK 적용
        	  PerfectKickActivity.QuitGame();
          }
      })
      .setPositiveButton(mbtnNo, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
          }
      })
      .setCancelable(false)
      .create()
      .show();
 	}
	
	AskforQuit(GL2JNIActivity activityInst, String title, String content, String btnOK, String btnNo)
	{
		mActivity = activityInst;
 		mTitle = title;
 		mContent = content;
 		mbtnYes = btnOK;
 		mbtnNo = btnNo;
   	}

}
