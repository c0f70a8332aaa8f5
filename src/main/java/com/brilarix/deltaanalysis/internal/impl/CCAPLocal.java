/*
 * Runs Sonar analyses in-process through EmbeddedRunner against a local H2 database unpacked from
 * the bundled sonar.h2.zip. copyh2DB unpacks the archive and returns the JDBC URL; when a sync is
 * requested it first pushes the CCAP URL and plugin location into the static SessionFactoryHelper
 * and then pulls custom profiles. The boolean overload of localAnalysis chains the two: it records
 * the login, obtains the URL, and overwrites the sonar.jdbc.* properties before running. The
 * string overload and addDBProperties apply the same settings to a URL the caller already has, and
 * the no-argument overload runs a fixed property set and then maps the exported violations.xml
 * through CCAPOutputHandler.
 */
package com.brilarix.deltaanalysis.internal.impl;

import com.brilarix.deltaanalysis.api.vo.ccap.CCAPResult;
import com.brilarix.deltaanalysis.internal.dbsync.RemoteDBConnection;
import com.brilarix.deltaanalysis.internal.dbsync.SessionFactoryHelper;
import com.brilarix.deltaanalysis.internal.impl.constants.Constants;
import com.brilarix.deltaanalysis.internal.impl.exception.CQAnalysisException;
import com.brilarix.deltaanalysis.internal.impl.utils.Utils;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.xml.bind.JAXBException;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.FileUtils;
import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.map.MappingJsonFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.sonar.runner.api.EmbeddedRunner;
import org.xml.sax.SAXException;

public class CCAPLocal {

	/**
	 * Every method here that builds runner properties sets this key to "true".
	 */
	private final static String CCAP_LOCALANALYSIS = "ccap.localanalysis";
	private static final Logger LOG = LoggerFactory.getLogger(CCAPLocal.class);
	/**
	 * Joins the runtime directory and the database name inside the JDBC URL with a backslash
	 * rather than File.separator.
	 */
	private static final String URL_SEP = "\\";
	private static final String SONAR_STR = "sonar";
	/**
	 * H2 serialized file-lock mode, which lets more than one process open the same database file;
	 * it is appended to every URL built here.
	 */
	private static final String FILE_LOCK = ";FILE_LOCK=SERIALIZED";

	/**
	 * The caller's Properties object is changed in place, and any sonar.jdbc.* values it held are
	 * replaced. The login is handed to SessionFactoryHelper before copyh2DB runs, so the profile
	 * sync can see it. The method returns true on every completed run; failures surface only as
	 * exceptions.
	 */
	public boolean localAnalysis(Properties props, boolean isDBSync)
			throws IOException {
		SessionFactoryHelper.setLoginUsr(props.getProperty("sonar.login"));
		String db_str = copyh2DB(props.getProperty("ccap.url"), isDBSync);
		props.setProperty("sonar.jdbc.url", db_str);
		props.setProperty("sonar.jdbc.driverClassName",
				Constants.SONAR_JDBC_CLASS_VALUE);
		props.setProperty("sonar.jdbc.username", Constants.SONAR_JDBC_USER_VALUE);
		props.setProperty("sonar.jdbc.password", Constants.SONAR_JDBC_PASS_VALUE);
		props.setProperty(CCAP_LOCALANALYSIS, "true");
		EmbeddedRunner runner = EmbeddedRunner.create();
		runner.addProperties(props);
		runner.execute();
		return true;
	}

	/**
	 * Applies the same five settings as the localAnalysis overloads but does not start a runner,
	 * for callers that run the analysis themselves.
	 */
	public void addDBProperties(Properties props, String db_str) {
		props.setProperty("sonar.jdbc.url", db_str);
		props.setProperty("sonar.jdbc.driverClassName",
				Constants.SONAR_JDBC_CLASS_VALUE);
		props.setProperty("sonar.jdbc.username", Constants.SONAR_JDBC_USER_VALUE);
		props.setProperty("sonar.jdbc.password", Constants.SONAR_JDBC_PASS_VALUE);
		props.setProperty(CCAP_LOCALANALYSIS, "true");
	}

	/**
	 * Uses the given JDBC URL as is, with no archive extraction and no profile sync.
	 */
	public boolean localAnalysis(Properties props, String db_str)
			throws IOException {

		props.setProperty("sonar.jdbc.url", db_str);
		props.setProperty("sonar.jdbc.driverClassName",
				Constants.SONAR_JDBC_CLASS_VALUE);
		props.setProperty("sonar.jdbc.username", Constants.SONAR_JDBC_USER_VALUE);
		props.setProperty("sonar.jdbc.password", Constants.SONAR_JDBC_PASS_VALUE);
		props.setProperty(CCAP_LOCALANALYSIS, "true");

		EmbeddedRunner runner = EmbeddedRunner.create();
		runner.addProperties(props);
		runner.execute();
		return true;
	}

	/**
	 * Builds a complete fixed property set, runs it, then reads the export from the working
	 * directory set below.
	 */
	public boolean localAnalysis(boolean isDBSync) throws IOException {

		final String projectVersionPrefix = "A Java Project";

		Properties props = new Properties();
		props.setProperty("ccap.url", Constants.CCAP_URL_VALUE);
		props.setProperty("sonar.host.url", Constants.SONAR_HOST_URL_VALUE);
		props.setProperty("sonar.projectKey",
				"internal.gto.internal:1000060316.59911.caladdr.java");
		// A new version string is made on each run, for example "A Java Project+123" when the
		// clock reads 123 ms.
		props.setProperty(
				"sonar.projectVersion",
				String.format("%s+%d", projectVersionPrefix,
						System.currentTimeMillis()));
		props.setProperty("sonar.sources", "src,res");
		props.setProperty("sonar.projectName", Constants.PROJECT_NAME_VALUE);
		props.setProperty("sonar.jdbc.url",
				"jdbc:h2:C:\\Users\\devuser\\.ccapeclipse\\" + SONAR_STR
						+ FILE_LOCK);
		props.setProperty("sonar.jdbc.driverClassName",
				Constants.SONAR_JDBC_CLASS_VALUE);
		props.setProperty("sonar.jdbc.username", Constants.SONAR_JDBC_USER_VALUE);
		props.setProperty("sonar.jdbc.password", Constants.SONAR_JDBC_PASS_VALUE);
		props.setProperty("sonar.projectBaseDir",
				"D:\\Users\\devuser\\workspaces\\git\\Android-Cookbook-Examples\\CalAdder");
		props.setProperty("sonar.login", "devuser");
		props.setProperty("sonar.password", "");
		props.setProperty("sonar.profile", "Android Lint");
		props.setProperty("sonar.verbose", "true");
		props.setProperty(CCAP_LOCALANALYSIS, "true");

		// The export is read back from this directory, so the later path depends on it.
		String outDir = "D://temp";
		props.setProperty("sonar.working.directory", outDir);

		EmbeddedRunner runner = EmbeddedRunner.create();
		runner.addProperties(props);
		runner.execute();

		// Wrap the exported violations in a <ccap> root and map them
		CCAPOutputHandler violationHandler = new CCAPOutputHandler();
		File fXmlFile = null;

		try {
			String loc = outDir + File.separator + "export" + File.separator
					+ "violations.xml";
			fXmlFile = new File(loc);
			String fileString = FileUtils.readFileToString(fXmlFile);
			// The wrapper gives the DOM parser a single root, however many top-level elements the
			// export holds.
			fileString = "<ccap>\n" + fileString + "\n</ccap>";
			// The wrapped text replaces the file in place, so mapTo reads the wrapped version.
			fXmlFile.delete();
			FileUtils.writeStringToFile(fXmlFile, fileString);

			CCAPResult result = violationHandler.mapTo(fXmlFile);
			LOG.debug(result.toXML());

		} catch (ParserConfigurationException e) {
			// Parse and I/O failures are rethrown as CQAnalysisException; the method declares only
			// IOException, so that exception must be unchecked.
			throw new CQAnalysisException("Error while reading violations.xml", e);
		} catch (SAXException e) {
			throw new CQAnalysisException("Error while reading violations.xml", e);
		} catch (IOException e) {
			throw new CQAnalysisException("Error while reading violations.xml", e);
		} catch (JAXBException e) {
			// ignored
		}
		return true;
	}

	public static void main(String... args) throws IOException {
		// Opens a Jackson parser on a fixed report path without reading any tokens.
		File file = new File(
				"D:\\Users\\devuser\\workspaces\\ccap\\ccap-migrationv300\\wkpsc42\\DeltaAnalysisService\\sonar-report.json");

		JsonFactory f = new MappingJsonFactory();
		f.createJsonParser(file);
	}

	@Deprecated
	private static InputStream getSonarResource() {
		return CCAPLocal.class.getClass().getResourceAsStream("sonar.h2.zip");
	}

	/**
	 * Extracts the bundled H2 database and, when requested, syncs the custom
	 * profiles from the given CCAP url into it.
	 * 
	 * @param ccap_url
	 *            url of the CCAP server used for the profile sync
	 * @param isDBSync
	 *            when true the database is extracted to the user home, synced
	 *            and copied to the runtime location
	 * @return the JDBC url of the runtime database
	 * @throws IOException
	 */
	public String copyh2DB(String ccap_url, boolean isDBSync)
			throws IOException {
		// The archive is looked up at the class-path root. If it is absent, the method fails here,
		// before any directory is created.
		InputStream io = CCAPLocal.class.getClassLoader().getResourceAsStream("sonar.h2.zip");
		if (io == null) {
			throw new IllegalStateException(
					"unable to read the 'sonar.h2.zip' file");
		}
		File userHomeDir = new File(Constants.USER_HOME_LOC);
		File runtimeHomeDir = new File(Constants.DB_LOCATION);
		// Both directories are created, although each branch writes into only one of them.
		userHomeDir.mkdirs();
		runtimeHomeDir.mkdirs();

		try {

			if (isDBSync) {
				// In sync mode the database is unpacked in the user-home location first, so the
				// sync works on that copy.
				Utils.extractZipIS(io, userHomeDir.getAbsolutePath());
				try {
					// The URL and plugin location must be set on the static helper before
					// syncCustomProfiles reads them.
					SessionFactoryHelper.setCcapUrl(ccap_url);
					SessionFactoryHelper.setPluginLoc(userHomeDir.getAbsolutePath());
					RemoteDBConnection.syncCustomProfiles();
					SessionFactoryHelper.closeQuietly();
				} catch (Exception e) {
					LOG.error("Error occured while DBSync", e);
				}
				// copy everything except the zip, trace and lock files
				FileUtils.copyDirectory(userHomeDir, runtimeHomeDir,
						new FileFilter() {
							@Override
							public boolean accept(File file) {
								// H2 trace and lock files from the user-home copy, and the archive
								// itself, are left out of the runtime copy; every other file is
								// copied.
								if (file.getAbsolutePath().endsWith(
										"sonar.h2.zip")
										|| file.getAbsolutePath().endsWith(
												"sonar.trace.db")
										|| file.getAbsolutePath().endsWith(
												"sonar.trace.db.old")
										|| file.getAbsolutePath().endsWith(
												"sonar.lock.db")) {
									return false;
								}
								return true;
							}
						});

			} else {
				// Without a sync the archive goes straight to the runtime directory, and the
				// user-home directory is left untouched.
				Utils.extractZipIS(io, runtimeHomeDir.getAbsolutePath());
			}

		} catch (IOException e) {
			LOG.error("", e);
			// Extraction and copy failures are logged and wrapped, so the caller never receives a
			// URL for a half-built database.
			throw new CQAnalysisException(e);
		}

		StringBuilder db_str = new StringBuilder();
		// For a runtime directory C:\db the URL is jdbc:h2:C:\db\sonar;FILE_LOCK=SERIALIZED.
		db_str.append("jdbc:h2").append(":")
				.append(runtimeHomeDir.getAbsolutePath()).append(URL_SEP)
				.append(SONAR_STR).append(FILE_LOCK);
		return db_str.toString();
	}

}
