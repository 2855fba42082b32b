package com.valvotro.android.util.download;

import com.db4o.query.Predicate;

class DBHelper$4 extends Predicate
{

	DBHelper$4(DBHelper dbhelper)
	{
		super();
		dbHelper = dbhelper;
	}

	public boolean isFinished(DownEntity downentity)
	{
		// Selects only entities in state 6, the finished state.
		return downentity.state == 6;
	}

	@Override
	public boolean match(Object obj)
	{
		return isFinished((DownEntity)obj);
	}

	final DBHelper dbHelper;
}
