package com.valvotro.android.util.download;

import com.db4o.query.Predicate;

class DBHelper$3 extends Predicate
{

	DBHelper$3(DBHelper dbhelper)
	{
		super();
		dbHelper = dbhelper;
	}

	public boolean isNotFinished(DownEntity downentity)
	{
		// Selects every stored entity whose state is not 6, the finished state.
		return downentity.state != 6;
	}

	@Override
	public boolean match(Object obj)
	{
		return isNotFinished((DownEntity)obj);
	}

	final DBHelper dbHelper;
}
