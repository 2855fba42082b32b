/*
 * Deletes a cancelled entity's file on its own thread, started by DownloadManager.
 */
package com.valvotro.android.util.download;

import java.io.File;

class FileDeleteTask
    implements Runnable
{

	FileDeleteTask(DownEntity downentity)
	{
		entity = downentity;
	}

	@Override
	public void run()
	{
		(new File(entity.filePath)).delete();
	}

	private final DownEntity entity;
}
