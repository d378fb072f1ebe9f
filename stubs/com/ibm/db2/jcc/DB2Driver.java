/*
 * Stand-in for IBM's DB2 JDBC driver, which can't be had here. It accepts jdbc:db2://HOST:PORT/DATABASE
 * URLs and hands the connection on to an H2 TCP server at the same host, port and database, in H2's
 * DB2 mode. H2 spells DB2's PREVIOUS VALUE FOR a sequence as CURRENT VALUE FOR, so that one phrase is
 * translated in the statements the connection prepares; nothing else is changed.
 */
package com.ibm.db2.jcc;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class DB2Driver implements Driver {
	private static final String PREFIX = "jdbc:db2:";

	static {
		try {
			DriverManager.registerDriver(new DB2Driver());
		} catch (SQLException exc) {
			throw new ExceptionInInitializerError(exc);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (acceptsURL(url) == false) {
			return null;
		}

		Connection h2 = DriverManager.getConnection("jdbc:h2:tcp:" + url.substring(PREFIX.length()) + ";MODE=DB2", info);

		return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] { Connection.class },
				(proxy, method, args) -> {
					if (method.getName().equals("prepareStatement")) {
						args[0] = ((String) args[0]).replace("PREVIOUS VALUE FOR", "CURRENT VALUE FOR");
					}

					try {
						return method.invoke(h2, args);
					} catch (InvocationTargetException exc) {
						throw exc.getCause();
					}
				});
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
