// Stand-in for the db4o object database (com.db4o.Db4oEmbedded): openFile() returns a container that keeps its
// objects in a list and writes the whole list to the named file with Java serialization on every commit; an
// existing file is read back on open, so stored objects survive a restart.
package com.db4o;

import com.db4o.config.CommonConfiguration;
import com.db4o.config.EmbeddedConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.db4o.query.Predicate;

public class Db4oEmbedded {

	public static EmbeddedConfiguration newConfiguration() {
		return new Configuration();
	}

	public static ObjectContainer openFile(EmbeddedConfiguration config, String databaseFileName) {
		return new FileContainer(((Configuration) config).common, new File(databaseFileName));
	}

	static class Configuration implements EmbeddedConfiguration {
		final Common common = new Common();

		public CommonConfiguration common() {
			return common;
		}
	}

	static class Common implements CommonConfiguration {
		boolean exceptionsOnNotStorable = true;

		public void exceptionsOnNotStorable(boolean flag) {
			exceptionsOnNotStorable = flag;
		}
	}

	static class Result<T> extends ArrayList<T> implements ObjectSet<T> {
	}

	static class FileContainer implements ObjectContainer {
		private final Common config;
		private final File file;
		private List<Object> objects = new ArrayList<Object>();

		@SuppressWarnings("unchecked")
		FileContainer(Common config, File file) {
			this.config = config;
			this.file = file;
			if (file.exists()) {
				try {
					ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
					try {
						objects = (List<Object>) in.readObject();
					} finally {
						in.close();
					}
				} catch (IOException e) {
					throw new RuntimeException(e);
				} catch (ClassNotFoundException e) {
					throw new RuntimeException(e);
				}
			}
		}

		@SuppressWarnings("unchecked")
		public synchronized <T> ObjectSet<T> query(Predicate<T> predicate) {
			Result<T> result = new Result<T>();
			for (Object object : objects) {
				if (predicate.match((T) object)) {
					result.add((T) object);
				}
			}
			return result;
		}

		/**
		 * An object already held is skipped; real db4o would update it, and here its changes reach
		 * the file only because the list holds the same instance.
		 */
		public synchronized void store(Object object) {
			for (Object stored : objects) {
				if (stored == object) {
					return;
				}
			}
			objects.add(object);
		}

		public synchronized void delete(Object object) {
			for (Iterator<Object> iterator = objects.iterator(); iterator.hasNext();) {
				if (iterator.next() == object) {
					iterator.remove();
				}
			}
		}

		/**
		 * Rewrites the whole list with Java serialization, so stored objects must be Serializable,
		 * unlike in real db4o; a NotSerializableException is ignored when exceptionsOnNotStorable
		 * is false.
		 */
		public synchronized void commit() {
			try {
				ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
				try {
					out.writeObject(objects);
				} finally {
					out.close();
				}
			} catch (NotSerializableException e) {
				if (config.exceptionsOnNotStorable) {
					throw new RuntimeException(e);
				}
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
