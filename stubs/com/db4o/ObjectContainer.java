// Stand-in for the db4o object database's ObjectContainer (see Db4oEmbedded for the file-backed implementation).
package com.db4o;

import com.db4o.query.Predicate;

public interface ObjectContainer {

	<T> ObjectSet<T> query(Predicate<T> predicate);

	void store(Object object);

	void delete(Object object);

	void commit();
}
