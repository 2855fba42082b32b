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
		// Matches by reference, so only a DownEntity holding this same String instance is found,
		// not one with equal text.
		return downentity.url == url;
	}

	@Override
	public boolean match(Object obj)
	{
		return matchesUrl((DownEntity)obj);
	}

	final DBHelper dbHelper;
	private final String url;
}
