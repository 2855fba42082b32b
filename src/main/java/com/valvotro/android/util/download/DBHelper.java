/*
 * Keeps DownEntity records in a db4o embedded file, downloads.data in the app's files directory,
 * which is opened once when the helper is built. Queries use predicate classes that select records
 * by state (6 or not 6) or by url text. Every write method commits before it returns.
 * loadUnfinished rewrites the records it returns, so calling it while downloads are running would
 * mark them state 3.
 */
package com.valvotro.android.util.download;

import android.content.Context;

import com.db4o.Db4oEmbedded;
import com.db4o.ObjectContainer;
import com.db4o.ObjectSet;
import com.db4o.config.EmbeddedConfiguration;
import com.db4o.query.Predicate;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DBHelper
{

	public DBHelper(Context context)
	{
		this.context = context;
		EmbeddedConfiguration embeddedconfiguration = Db4oEmbedded.newConfiguration();
		// With this setting db4o skips objects it cannot store instead of throwing.
		embeddedconfiguration.common().exceptionsOnNotStorable(false);
		db = Db4oEmbedded.openFile(embeddedconfiguration, (new StringBuilder(String.valueOf(context.getFilesDir()))).append(File.separator).append("downloads.data").toString());
	}

	/**
	 * Returns every record not in state 6, so paused, failed and cancelled ones are included, in
	 * db4o's result order.
	 */
	public List loadUnfinished()
	{
		ObjectSet objectset = db.query(new Unfinished(this));
		ArrayList arraylist = new ArrayList();
		DownEntity downentity;
		// The add sits in the loop's update part, so each entity is added after its body runs,
		// whether or not it was changed.
		for (Iterator iterator = objectset.iterator(); iterator.hasNext(); arraylist.add(downentity))
		{
			downentity = (DownEntity)iterator.next();
			// Downloads that were running or waiting are restored as paused
			if (downentity.state == 2 || downentity.state == 1)
			{
				downentity.state = 3;
				db.store(downentity);
			}
		}

		// A single commit covers all the rewrites above.
		db.commit();
		return arraylist;
	}

	public void saveEntity(DownEntity downentity)
	{
		db.store(downentity);
		db.commit();
	}

	/**
	 * Unlike loadUnfinished, this changes nothing and does not commit.
	 */
	public List loadCompleted()
	{
		ObjectSet objectset = db.query(new Finished(this));
		ArrayList arraylist = new ArrayList();
		DownEntity downentity;
		for (Iterator iterator = objectset.iterator(); iterator.hasNext(); arraylist.add(downentity))
			downentity = (DownEntity)iterator.next();

		return arraylist;
	}

	public void deleteEntity(DownEntity downentity)
	{
		// Deletes every stored entity that the url predicate matches, then commits.
		ObjectSet objectset = db.query(new UrlToDelete(this, downentity.url));
		DownEntity stored;
		for (Iterator iterator = objectset.iterator(); iterator.hasNext(); db.delete(stored))
			stored = (DownEntity)iterator.next();

		db.commit();
	}

	/**
	 * Synchronized because both manager calls and download threads reach it. Only the first record
	 * with the same url is changed, and only its sizes and state are copied, so url and filePath
	 * stay as stored. With no match nothing is stored, but the commit still runs.
	 */
	public synchronized void updateEntity(DownEntity downentity)
	{
		ObjectSet objectset = db.query(new UrlToUpdate(this, downentity.url));
		if (objectset.size() > 0)
		{
			DownEntity stored = (DownEntity)objectset.get(0);
			stored.downloadedSize = downentity.downloadedSize;
			stored.fileSize = downentity.fileSize;
			stored.state = downentity.state;
			db.store(stored);
		}
		db.commit();
	}

	private Context context;
	private ObjectContainer db;

	/**
	 * db4o calls match for each candidate object and returns the ones it accepts; the other three
	 * predicates work the same way.
	 */
	static class UrlToDelete extends Predicate
	{

		UrlToDelete(DBHelper dbhelper, String s)
		{
			super();
			dbHelper = dbhelper;
			url = s;
		}

		public boolean matchesUrl(DownEntity downentity)
		{
			// Matches by text, so a DownEntity whose url is an equal but distinct String is found.
			return downentity.url != null && downentity.url.equals(url);
		}

		@Override
		public boolean match(Object obj)
		{
			return matchesUrl((DownEntity)obj);
		}

		final DBHelper dbHelper;
		private final String url;
	}

	static class UrlToUpdate extends Predicate
	{

		UrlToUpdate(DBHelper dbhelper, String s)
		{
			super();
			dbHelper = dbhelper;
			url = s;
		}

		public boolean matchesUrl(DownEntity downentity)
		{
			// Matches by text, so a DownEntity whose url is an equal but distinct String is found.
			return downentity.url != null && downentity.url.equals(url);
		}

		@Override
		public boolean match(Object obj)
		{
			return matchesUrl((DownEntity)obj);
		}

		final DBHelper dbHelper;
		private final String url;
	}

	static class Unfinished extends Predicate
	{

		Unfinished(DBHelper dbhelper)
		{
			super();
			dbHelper = dbhelper;
		}

		public boolean isNotFinished(DownEntity downentity)
		{
			return downentity.state != 6;
		}

		@Override
		public boolean match(Object obj)
		{
			return isNotFinished((DownEntity)obj);
		}

		final DBHelper dbHelper;
	}

	static class Finished extends Predicate
	{

		Finished(DBHelper dbhelper)
		{
			super();
			dbHelper = dbhelper;
		}

		public boolean isFinished(DownEntity downentity)
		{
			return downentity.state == 6;
		}

		@Override
		public boolean match(Object obj)
		{
			return isFinished((DownEntity)obj);
		}

		final DBHelper dbHelper;
	}
}
