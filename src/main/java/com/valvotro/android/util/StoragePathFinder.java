/*
 * Looks for an external storage mount point by running the mount command and reading its output
 * line by line. Lines mentioning "secure" or "asec" are skipped. Among the rest, the second
 * space-separated token of the last line containing "fat" wins, else that of the last line
 * containing "fuse". The result is null when nothing matches, when the command fails before any
 * match, or when the token is the word "on", as in lines of the form "device on path".
 */
package com.valvotro.android.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StoragePathFinder {
	public static String findExternalMountPoint() {
		String result = null;
		Runtime runtime = Runtime.getRuntime();
		BufferedReader reader;
		String fatPath = null;
		String fusePath = null;
		Process process = null;

		try {
			process = runtime.exec("mount");
			InputStream inputStream = process.getInputStream();
			InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
			reader = new BufferedReader(inputStreamReader);

			String line;
			String[] lineAry;
			while ((line = reader.readLine()) != null) {
				if (line.contains("secure") || line.contains("asec")) {
					continue;
				}
				if (line.contains("fat")) {
					lineAry = line.split(" ");
					if (lineAry != null && lineAry.length > 1) {
						fatPath = lineAry[1];
					}
				} else if (line.contains("fuse")) {
					lineAry = line.split(" ");
					if (lineAry != null && lineAry.length > 1) {
						fusePath = lineAry[1];
					}
				}
			}
		} catch (IOException e) {
			// The failure is only printed; any paths found before it are still used.
			e.printStackTrace();
		} finally {
			// Ends the process and closes its streams, the reader's among them.
			if (process != null)
				process.destroy();
		}

		if (fatPath != null)
			result = fatPath;
		else if (fusePath != null)
			result = fusePath;

		if (result != null && result.equals("on"))
			result = null;

		return result;
	}
}
