// Stand-in for the db4o object database's native-query Predicate: a query returns the stored objects it matches.
package com.db4o.query;

import java.io.Serializable;

public abstract class Predicate<T> implements Serializable {

	public abstract boolean match(T candidate);
}
