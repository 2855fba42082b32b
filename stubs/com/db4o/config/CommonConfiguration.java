// Stand-in for the db4o object database's CommonConfiguration.
package com.db4o.config;

public interface CommonConfiguration {

	void exceptionsOnNotStorable(boolean flag);
}
