package app.channel;

import app.cache.ByteSource;

/**
 * Source of byte data, looked up by a numeric data source id.
 */
public interface DataSourceProvider {
	/**
	 * Returns the byte source registered under the given data source id.
	 */
	public ByteSource getDataSource(int dataSourceId);
}
