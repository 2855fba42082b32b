// Stand-in for the db4o object database's ObjectSet: the list of objects a query returned.
package com.db4o;

import java.util.List;

public interface ObjectSet<T> extends List<T> {
}
