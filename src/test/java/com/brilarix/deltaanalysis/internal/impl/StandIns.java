package com.brilarix.deltaanalysis.internal.impl;

import com.brilarix.deltaanalysis.api.vo.CQConnection;
import com.brilarix.deltaanalysis.api.vo.CQScannable;
import com.brilarix.deltaanalysis.api.vo.CQScannableSet;

import com.brilarix.deltaanalysis.internal.impl.constants.Constants;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The connection to the stand-ins that stubs/start.sh starts, and a scannable set of a project
 * that the CCAP stand-in knows.
 */
public final class StandIns {

	public static final String URL = "http://localhost:8090";
	public static final String PROJECT_KEY = "Sample.teststrm.testproj";

	private StandIns() {
	}

	public static CQConnection connection() {
		CQConnection connection = new CQConnection();
		connection.setUrl(URL);
		connection.setCcapurl(URL);
		connection.setUser("admin");
		connection.setPassword("admin");
		return connection;
	}

	public static CQScannableSet set(String projectHome, CQScannable... scannables) {
		CQScannableSet set = new CQScannableSet();
		set.setProjectName("Demo");
		set.setProjectHome(projectHome);
		set.setProjectKey(PROJECT_KEY);
		set.setSourceFolder(new String[] { "src" });
		set.setLineSeperator("\n");
		// The scannables are kept as a set, so the order of the arguments is not preserved.
		set.setCqScannables(new HashSet<>(Arrays.asList(scannables)));
		return set;
	}

	public static CQScannable scannable(String path, String relativePath, String before, String after) {
		CQScannable scannable = new CQScannable();
		scannable.setPath(path);
		scannable.setRelativePath(relativePath);
		scannable.setBeforeContent(before);
		scannable.setAfterContent(after);
		return scannable;
	}

	/** The rows of a query on the H2 database at DB_LOCATION, each as its columns joined by spaces. */
	public static List<String> rows(String sql) throws SQLException {
		List<String> rows = new ArrayList<>();
		try (Connection connection = DriverManager.getConnection(
				"jdbc:h2:" + Constants.DB_LOCATION + "/sonar;FILE_LOCK=SERIALIZED", "sonar", "sonar");
				ResultSet result = connection.createStatement().executeQuery(sql)) {
			while (result.next()) {
				List<String> columns = new ArrayList<>();
				for (int i = 1; i <= result.getMetaData().getColumnCount(); i++) {
					// JDBC columns count from 1, and a SQL NULL joins as the word null, so a row
					// 7, NULL, x reads "7 null x".
					columns.add(result.getString(i));
				}
				rows.add(String.join(" ", columns));
			}
		}
		// A query that matches nothing gives an empty list.
		return rows;
	}
}
