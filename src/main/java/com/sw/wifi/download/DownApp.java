/*
 * Download entity for one app: it keeps the AppInfo, takes the download URL from it and computes
 * where the APK is saved. The file is named from the MD5 of the URL plus ".apk". It goes in
 * FileUtils' app directory when one exists, or in the internal files directory otherwise.
 */
package com.sw.wifi.download;

import android.content.Context;

import com.valvotro.android.util.FileUtils;
import com.valvotro.android.util.download.DownEntity;
import com.sw.wifi.common.Md5;
import com.sw.wifi.model.AppInfo;

import java.io.File;

/**
 * App应用下载实体
 *
 */
public class DownApp extends DownEntity {
	public AppInfo appInfo;
	public DownApp(Context context, AppInfo appInfo){
		this.appInfo=appInfo;
		this.url=appInfo.getDownloadUrl();
		this.filePath = buildFilePath(context,this.url);
	}

	/**
	 * 构造APP应用文件保存路径
	 * @param context
	 * @param url
	 * @return 保存路径,目录创建失败时为null
	 */
	private String buildFilePath(Context context, String url) {
		// 生成文件名
		String name = Md5.md5(url) + ".apk";
		// 尝试保存到Sd卡,外部存储
		String dirPath = FileUtils.getAppDirectory();
		// Stays null when the external directory cannot be created; DownloadHelper later
		// substitutes an internal-storage path with the same name.
		String path=null;
		if (dirPath == null) {
			path = context.getFilesDir().getPath()+ File.separator + name;
		} else {
			if (FileUtils.createDirs(dirPath)) {
				path = dirPath + File.separator + name;
			}
		}
		return path;
	}
}
