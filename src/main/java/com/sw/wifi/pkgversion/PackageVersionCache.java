/*
 * Static map from installed package name to version code, filled from the PackageManager on
 * demand. getVersions reloads when refresh is true or the map is empty and otherwise returns the
 * cached map; every caller receives the same shared map object.
 */
package com.sw.wifi.pkgversion;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.HashMap;
import java.util.List;

public class PackageVersionCache
{

	private static HashMap versionCache = new HashMap();

	private static HashMap loadVersions(Context context)
	{
		List packages = context.getPackageManager().getInstalledPackages(0);
		int i = 0;
		do
		{
			if (i >= packages.size())
				break;
			PackageInfo pkg = (PackageInfo) packages.get(i);
			versionCache.put(pkg.packageName, Integer.valueOf(pkg.versionCode));
			i++;
		} while (true);
		return versionCache;
	}

	public static HashMap getVersions(Context context, boolean refresh)
	{
		HashMap result;
		if (refresh)
		{
			// Clearing first drops packages that are no longer installed, since loadVersions only
			// adds or overwrites entries.
			versionCache.clear();
			result = loadVersions(context);
		} else
		if (!versionCache.isEmpty())
			result = versionCache;
		else
			result = loadVersions(context);
		return result;
	}
}
