/*
 * A started, unbindable service that deletes the file named by the file_path extra, only if it is
 * a regular file, and then stops itself.
 */
package com.evrotia.goscreenlock.theme.scratch.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;

public class DeleteFileService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String filePath = intent.getStringExtra("file_path");
		File deleteFile = new File(filePath);
		if(deleteFile.isFile()) {
			deleteFile.delete();
		}
		stopSelf();
		return super.onStartCommand(intent, flags, startId);
	}
}
