/*
 * Builds the property set that drives the embedded Sonar runner for one analysis. The constructor
 * first loads fixed defaults, then replaces them with values from the connection and the scannable
 * set, checking each required one. It also asks the ccap server for the project's language key and
 * prepares a local H2 database copy whose JDBC URL goes into the properties. With dbSync set,
 * custom profiles are synced into the remote and local databases through SessionFactoryHelper
 * before the copy is used.
 */
package com.brilarix.deltaanalysis.internal.impl;

import com.brilarix.deltaanalysis.api.vo.CQConnection;
import com.brilarix.deltaanalysis.api.vo.CQScannableSet;
import com.brilarix.deltaanalysis.internal.dbsync.LocalDBConnection;
import com.brilarix.deltaanalysis.internal.dbsync.RemoteDBConnection;
import com.brilarix.deltaanalysis.internal.dbsync.SessionFactoryHelper;
import com.brilarix.deltaanalysis.internal.impl.constants.Constants;
import com.brilarix.deltaanalysis.internal.impl.exception.CQAnalysisException;
import com.brilarix.deltaanalysis.internal.impl.utils.Utils;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Arrays;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

class InputOrganizer {
	private static final String SONAR_H2_ZIP = "sonar.h2.zip";
	private static final Logger LOG = LoggerFactory.getLogger(InputOrganizer.class);
	private static final String URL_SEP = "\\";
	private static final String SONAR_STR = "sonar";
	private static final String FILE_LOCK = ";FILE_LOCK=SERIALIZED";


	/**
	 * Built once per instance in the constructor and read by the scanner through
	 * getRunnerProperties.
	 */
	private Properties runnerProperties;
	File deltaFile = null;

	InputOrganizer() {
	}

	/**
	 * Throws CQAnalysisException when project home, ccap url, user, project key, host url,
	 * password or language key is missing, or when none of the listed source folders exists.
	 * Values are checked one at a time, so the first missing one decides the message.
	 */
	public InputOrganizer(CQConnection cqConnection, File deltaFile,CQScannableSet cqScannableSet,boolean dbSync) { // parameary
																						// input

	
		this.deltaFile = deltaFile;
		// deltaFile is assigned before the defaults are loaded because defaultRequiredCQProperties
		// reads its absolute path. The defaults come first so that the user values set below
		// replace them.
		runnerProperties = new Properties();
		defaultRequiredCQProperties();
		defaultRequiredSonarProperties();

		// getting the values from the user then put it to properties file
		String srcLoc = null;
		String username = null;
		String url = null;
		String password = null;
		String projectKey = cqScannableSet.getProjectKey();

		if (cqScannableSet.getProjectHome() != null) {
			srcLoc = cqScannableSet.getProjectHome();
		} else {
			throw new CQAnalysisException("Project home cannot be null");
		}

		String ccapurl = null;
		if (cqConnection.getCcapurl() != null) {
			ccapurl = cqConnection.getCcapurl();
		} else {
			throw new CQAnalysisException("ccap.url cannot be null");
		}
		String languageKey = null;
		if (cqConnection.getUser() != null) {
			username = cqConnection.getUser();
			runnerProperties.setProperty("sonar.login", username);
			// The login is also handed to SessionFactoryHelper for the later database sync.
			SessionFactoryHelper.setLoginUsr(cqConnection.getUser());
		} else {
			throw new CQAnalysisException("sonar.login cannot be null");
		}
		if (cqScannableSet.getProjectKey() != null) {
			projectKey = cqScannableSet.getProjectKey();
			try {
				// The language key comes from the ccap server for this project and user; all six
				// checked exceptions are logged and wrapped the same way.
				languageKey = Utils.getSonarLanguageKey(projectKey, ccapurl, username);
			} catch (MalformedURLException e) {
				LOG.error("Error while fetching languageKey from server", e);
				throw new CQAnalysisException(e);
			} catch (XPathExpressionException e) {
				LOG.error("Error while fetching languageKey from server", e);
				throw new CQAnalysisException(e);
			} catch (IOException e) {
				LOG.error("Error while fetching languageKey from server", e);
				throw new CQAnalysisException(e);
			} catch (URISyntaxException e) {
				LOG.error("Error while fetching languageKey from server", e);
				throw new CQAnalysisException(e);

			} catch (ParserConfigurationException e) {
				LOG.error("Error while fetching languageKey from server", e);
				throw new CQAnalysisException(e);

			} catch (SAXException e) {
				LOG.error("Error while fetching languageKey from server", e);
				throw new CQAnalysisException(e);

			} 
			runnerProperties.setProperty("sonar.projectKey", projectKey);
		} else {
			throw new CQAnalysisException("Project Key cannot be null");
		}

		if (cqConnection.getUrl() != null) {
			url = cqConnection.getUrl();
			runnerProperties.setProperty("sonar.host.url", url);
		} else {
			throw new CQAnalysisException("sonar.host.url cannot be null");
		}

		if (cqConnection.getPassword() != null) {
			password = cqConnection.getPassword();
			runnerProperties.setProperty("sonar.password", password);
		} else {
			throw new CQAnalysisException("sonar.password cannot be null");
		}

		runnerProperties.setProperty("ccap.url", ccapurl);

		// The timestamp gives each run its own version, for example MyProj+1234 for project MyProj
		// at millisecond 1234.
		runnerProperties.setProperty("sonar.projectVersion",
				String.format("%s+%d",cqScannableSet.getProjectName(),System.currentTimeMillis()));
		runnerProperties.setProperty("sonar.projectName", cqScannableSet.getProjectName());

		// Arrays.toString of {"src","test"} gives "[src, test]", and removing the brackets leaves
		// "src, test", which getExistFldsAsCommaSep splits again.
		String sourceFolders = Arrays.toString(cqScannableSet.getSourceFolder());
		sourceFolders = sourceFolders.substring(1, sourceFolders.length() - 1);
		// check source folder access
		
		String existFldsAsCommaSep = getExistFldsAsCommaSep(srcLoc, sourceFolders);
		// If none of the listed folders exists under project home, the run stops instead of
		// scanning with an empty sonar.sources.
		if( existFldsAsCommaSep!=null && existFldsAsCommaSep.isEmpty()){
			throw new CQAnalysisException("source folders not found `" +sourceFolders+"`");
		}
		runnerProperties.setProperty("sonar.sources", existFldsAsCommaSep);

		if (languageKey != null) {
			runnerProperties.setProperty("sonar.language", languageKey);
		} else {
			throw new CQAnalysisException("Language Key cannot be null");
		}

		try {
			// The JDBC URL replaces the default one, so the runner reads the unpacked copy rather
			// than the configured database.
			String jdbcUrl = copyh2DB(ccapurl,dbSync);
			runnerProperties.setProperty("sonar.jdbc.url", jdbcUrl);
			LOG.debug(jdbcUrl);
		} catch (IOException e) {
			LOG.error("", e);
			throw new CQAnalysisException("Error while copying h2 db",e);
		}
		if (cqScannableSet.getExclusions() != null) {
			runnerProperties.setProperty("sonar.exclusions", cqScannableSet.getExclusions());
		}
		if (cqScannableSet.getProjectHome() != null) {
			runnerProperties.setProperty("sonar.projectBaseDir", cqScannableSet.getProjectHome());
		} else {
			throw new CQAnalysisException("Project Home cannot be null");
		}
	}

	/**
	 * Keeps only the listed folders that exist as directories under the project location. For
	 * "src, test" with only src present, the parts "src" and " test" are trimmed, test is dropped
	 * and "src" is returned. A commas joins kept names, and the result is empty when nothing
	 * matches.
	 */
	private String getExistFldsAsCommaSep(String projectLoc, String allFlds){
		StringBuffer stringBuffer = new StringBuffer();
		String splitBy = ",";
		String projectDir = null;
		if (projectLoc != null) {
			projectDir = projectLoc.endsWith(File.separator) ? projectLoc : projectLoc + File.separator;
		}else{
			LOG.warn("project home is null");
		}
		
		String[] splitStr = null;
		if(allFlds!=null){
		 splitStr = allFlds.split(splitBy);
		for (String folderName : splitStr) {
			folderName= folderName.trim();
			File folder = new File(projectDir+folderName);
			if (folder.exists() && folder.isDirectory()) {
				if(!stringBuffer.toString().isEmpty()){
					stringBuffer.append(splitBy);
				}
				stringBuffer.append(folderName);
			}

		}
		}else{
			LOG.warn("parameter passed is null");
		}
		return stringBuffer.toString();
	}
	//need to copy it to read temp loc later delete the temp loc
	public String copyh2DB(String ccapurl,boolean dbSync) throws IOException {// copy the h2db to temp location
																		// from
																		// the ccap.url
		URL url = getSonarToCopy(ccapurl);

		// Both directories are created up front because unpacking and copying write into them.
		File src = new File(Constants.USER_HOME_LOC);
		File desc = new File(Constants.DB_LOCATION);
		src.mkdirs();
		desc.mkdirs();
		try {
			// On sync, the archive is unpacked into the user home folder and remote profiles are
			// synced there. Then the files are copied into the database location without the zip
			// and the trace and lock files, and local profiles are synced against that copy. Each
			// session is closed before the next step reuses the helper.
			if(dbSync){
				Utils.unpackArchive(url, src);
				SessionFactoryHelper.setCcapUrl(ccapurl);
				SessionFactoryHelper.setPluginLoc(src.getAbsolutePath());
				RemoteDBConnection.syncCustomProfiles();
				LOG.info("RemoteDB sync completed successfully...");
				SessionFactoryHelper.closeQuietly();

				// The filter drops the archive itself and the H2 trace and lock files, so the copy
				// holds only database data.
				FileUtils.copyDirectory(src, desc,new FileFilter() {

					@Override
					public boolean accept(File pathname) {
						if (pathname.getAbsolutePath().endsWith(SONAR_H2_ZIP)
								|| pathname.getAbsolutePath().endsWith("sonar.trace.db")
								|| pathname.getAbsolutePath().endsWith("sonar.trace.db.old")
								|| pathname.getAbsolutePath().endsWith("sonar.lock.db")) {// have to remove
								
							return false;
						}
						return true;
					}
				});
				
				SessionFactoryHelper.setPluginLoc(desc.getAbsolutePath());
				LocalDBConnection.syncCustomProfiles();
				LOG.info("LocalDB sync completed successfully...");
				SessionFactoryHelper.closeQuietly();
			}else{
				// Without sync, the archive goes straight into the database location.
				Utils.unpackArchive(url, desc);
			}
		} catch (IOException e) {
			LOG.error("", e);
			throw new CQAnalysisException(e);
		}
		// For a database location of C:\tmp\db this yields
		// jdbc:h2:C:\tmp\db\sonar;FILE_LOCK=SERIALIZED, pointing H2 at the sonar database in that
		// folder.
		return "jdbc:h2:"+ desc.getAbsolutePath()+URL_SEP+SONAR_STR+FILE_LOCK;
	
	}

	public Properties getRunnerProperties() {
		return runnerProperties;
	}

	/**
	 * Replacing the set after construction skips all the checks the constructor applied.
	 */
	public void setRunnerProperties(Properties runnerProperties) {
		this.runnerProperties = runnerProperties;
	}

	/**
	 * properties that needs to pass to sonarqube
	 */
	private void defaultRequiredCQProperties() {
		// The workspace is the same temp folder the scanner searches for the report and deletes
		// after the run.
		runnerProperties.setProperty("cq.workspace", Constants.ANALYSIS_TEMP_FOLDER.getAbsolutePath());
		runnerProperties.setProperty("ccap.url", Constants.CCAP_URL_VALUE);
		runnerProperties.setProperty("cq.deltaanalysis", Constants.CQ_DELTA_VALUE);
		runnerProperties.setProperty("cq.deltafilelocation", deltaFile.getAbsolutePath());
		runnerProperties.setProperty("ccap.localanalysis", Constants.CCAP_LOCAL_ANALYSIS_VALUE);
		runnerProperties.setProperty("run.local.noregsitration", Constants.NO_REGISTRATION_VALUE);
	}

	/**
	 * Every value here is a fallback. The constructor overwrites the host, language, key, version,
	 * sources, name and JDBC URL, while the JDBC driver, user and password keep these defaults.
	 */
	private void defaultRequiredSonarProperties() {// make it as public access
													// if needed, for
													// supporting the whole
													// properties at a time
		String projectName = "A Java Project";
		// Required
		runnerProperties.setProperty("sonar.host.url", Constants.SONAR_HOST_URL_VALUE);
		runnerProperties.setProperty("sonar.language", Constants.SONAR_LANGUAGE_VALUE);
		runnerProperties.setProperty("sonar.projectKey", Constants.PROJECTKEY_VALUE);
		runnerProperties.setProperty("sonar.projectVersion",
				String.format("%s+%d", projectName, System.currentTimeMillis()));
		runnerProperties.setProperty("sonar.sources", Constants.SOURCE_FOLDER_VALUE);
		// optional
		runnerProperties.setProperty("sonar.projectName", Constants.PROJECT_NAME_VALUE);
		runnerProperties.setProperty("sonar.working.directory", Constants.ANALYSIS_TEMP_FOLDER.getAbsolutePath());
		runnerProperties.setProperty("sonar.scm.enabled", Constants.SONAR_SCM_ENABLE_VALUE);

		runnerProperties.setProperty("sonar.forceAnalysis", Constants.SONAR_FORCE_ANALYSIS_VALUE);

		runnerProperties.setProperty("views.skipAnalysis", Constants.VIEW_SKIP_ANALYSIS_VALUE);
		runnerProperties.setProperty("sonar.jdbc.url", Constants.SONAR_JDBC_URL_VALUE);
		runnerProperties.setProperty("sonar.jdbc.driverClassName", Constants.SONAR_JDBC_CLASS_VALUE);
		runnerProperties.setProperty("sonar.jdbc.username", Constants.SONAR_JDBC_USER_VALUE);
		runnerProperties.setProperty("sonar.jdbc.password", Constants.SONAR_JDBC_PASS_VALUE);
	}

	/**
	 * Joins the server's accessible URL with the archive path; a malformed result is rethrown as
	 * CQAnalysisException.
	 */
	private URL getSonarToCopy(String ccapUrl) {
		String temp = Utils.getAccessibleURL(ccapUrl) + Constants.SONAR_H2_ZIP_URL;
		try {
			return new URL(temp);
		} catch (MalformedURLException e) {
			throw new CQAnalysisException(e);
		}
		
	}
}
