package com.valvotro.android.util.download;

import com.db4o.query.Predicate;

class DBHelper$2 extends Predicate
{

	DBHelper$2(DBHelper dbhelper, String s)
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
