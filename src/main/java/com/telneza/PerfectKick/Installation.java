package com.telneza.PerfectKick;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * Identifies this installation of the game: a random id, written to a file in the app's private
 * storage on first use and read back from it on every later call.
 */
class Installation
{
	private static final String INSTALLATION = "INSTALLATION";

	public synchronized static byte[] id(Context context)
	{
		File installation = new File(context.getFilesDir(), INSTALLATION);
		try
		{
			if (!installation.exists())
			{
				FileOutputStream out = new FileOutputStream(installation);
				out.write(UUID.randomUUID().toString().getBytes());
				out.close();
			}
			RandomAccessFile f = new RandomAccessFile(installation, "r");
			byte[] bytes = new byte[(int) f.length()];
			f.readFully(bytes);
			f.close();
			return bytes;
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
	}
}
