// Stand-in for the db4o object database's EmbeddedConfiguration.
package com.db4o.config;

public interface EmbeddedConfiguration {

	CommonConfiguration common();
}
