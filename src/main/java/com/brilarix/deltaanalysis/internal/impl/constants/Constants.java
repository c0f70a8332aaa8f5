package com.brilarix.deltaanalysis.internal.impl.constants;

import java.io.File;

/**
 * Default runner properties, server addresses and the working folders. Every folder lies below
 * one folder in java.io.tmpdir; the analysis folder and the user home are emptied after each scan,
 * the database folder is kept.
 */
public final class Constants {

	private static final String BASE_FOLDER = System.getProperty("java.io.tmpdir") + File.separator + "deltaanalysis";

	/** The CCAP web context; the info servlet, the rest services and the archive lie below it. */
	public static final String CQ_WEB_CONTEXT_NAME = "/CQWeb";
	/** Path of sonar.h2.zip below the CCAP web context. */
	public static final String SONAR_H2_ZIP_URL = "/sonar.h2.zip";

	public static final String CCAP_URL_VALUE = "http://localhost:8090";
	public static final String SONAR_HOST_URL_VALUE = "http://localhost:8090";

	public static final String CQ_DELTA_VALUE = "true";
	public static final String CCAP_LOCAL_ANALYSIS_VALUE = "true";
	public static final String NO_REGISTRATION_VALUE = "true";

	public static final String SONAR_LANGUAGE_VALUE = "java";
	public static final String PROJECTKEY_VALUE = "deltaanalysis:project";
	public static final String PROJECT_NAME_VALUE = "A Java Project";
	public static final String SOURCE_FOLDER_VALUE = "src";
	public static final String SONAR_SCM_ENABLE_VALUE = "false";
	public static final String SONAR_FORCE_ANALYSIS_VALUE = "true";
	public static final String VIEW_SKIP_ANALYSIS_VALUE = "true";

	/** Runner working directory and cq.workspace; the runner empties it before each analysis. */
	public static final File ANALYSIS_TEMP_FOLDER = new File(BASE_FOLDER, "analysis");
	/** Where sonar.h2.zip is unpacked and synced from MySQL. */
	public static final String USER_HOME_LOC = BASE_FOLDER + File.separator + "userhome";
	public static final File USER_HOME_FOLDER = new File(USER_HOME_LOC);
	/** The H2 database that the analysis reads. */
	public static final String DB_LOCATION = BASE_FOLDER + File.separator + "db";
	public static final String DELTA_FILE_LOC = ANALYSIS_TEMP_FOLDER.getParent() + File.separator + "deltatxt";

	public static final String SONAR_JDBC_URL_VALUE = "jdbc:h2:" + DB_LOCATION + File.separator + "sonar";
	public static final String SONAR_JDBC_CLASS_VALUE = "org.h2.Driver";
	public static final String SONAR_JDBC_USER_VALUE = "sonar";
	public static final String SONAR_JDBC_PASS_VALUE = "sonar";

	private Constants() {
	}
}
