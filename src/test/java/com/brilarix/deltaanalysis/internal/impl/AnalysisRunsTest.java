/*
 * Runs the analysis through CCAPLocal and CCAPPublish against a small project on disk and reads
 * the violations report they write. props() builds a fresh project and property set per call,
 * pointing both servers at StandIns.URL and the working directory at work, below which the report
 * lands in export/violations.xml.
 */
package com.brilarix.deltaanalysis.internal.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brilarix.deltaanalysis.internal.impl.constants.Constants;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * CCAPLocal and CCAPPublish run the analysis with the caller's properties; the report lands in the
 * working directory.
 */
public class AnalysisRunsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Properties props() throws Exception {
		File source = new File(folder.getRoot(), "Demo/src/com/a/A.java");
		source.getParentFile().mkdirs();
		Files.writeString(source.toPath(), "class A {\n  void f() { System.out.println(); }\n}\n");
		Properties props = new Properties();
		props.setProperty("sonar.host.url", StandIns.URL);
		props.setProperty("ccap.url", StandIns.URL);
		props.setProperty("sonar.login", "admin");
		props.setProperty("sonar.projectKey", StandIns.PROJECT_KEY);
		props.setProperty("sonar.projectName", "Demo");
		props.setProperty("sonar.projectVersion", "1.0");
		props.setProperty("sonar.sources", "src");
		props.setProperty("sonar.projectBaseDir", new File(folder.getRoot(), "Demo").getPath());
		props.setProperty("sonar.working.directory", new File(folder.getRoot(), "work").getPath());
		return props;
	}

	private String report() throws Exception {
		return Files.readString(new File(folder.getRoot(), "work/export/violations.xml").toPath());
	}

	@Test
	public void localAnalysisUnpacksTheBundledDatabase() throws Exception {
		Properties props = props();
		// Removing the H2 file makes the run start without a database, so it has to unpack the
		// bundled one.
		new File(Constants.DB_LOCATION, "sonar.h2.db").delete();

		new CCAPLocal().localAnalysis(props, false);

		assertTrue(new File(Constants.DB_LOCATION, "sonar.h2.db").exists());
		// The run writes sonar.jdbc.url into the caller's Properties; the expected value joins the
		// folder and sonar with a backslash.
		assertEquals("jdbc:h2:" + Constants.DB_LOCATION + "\\sonar;FILE_LOCK=SERIALIZED", props.getProperty("sonar.jdbc.url"));
		// The report is passed as the assertion message so a failure shows its content; the
		// resource name drops the .java ending.
		assertTrue(report(), report().contains("<resource Name=\"com/a/A\" checkin=\"false\">\n  <violation Severity=\"MAJOR\" Line=\"2\""
				+ " Rule=\"SystemOutPrint\" RulePlugin=\"stubs\" Message=\"Replace this use of System.out by a logger.\" isNew=\"false\"/>"));
	}

	@Test
	public void localAnalysisSyncsTheCentralProfilesFirst() throws Exception {
		new File(Constants.DB_LOCATION, "sonar.h2.db").delete();

		// true asks for the profile sync before the analysis; the profile names then match the
		// central ones.
		new CCAPLocal().localAnalysis(props(), true);

		assertEquals(Arrays.asList("Sonar way", "Brilarix way"), StandIns.rows("select name from rules_profiles order by id"));
		assertTrue(report().contains("Rule=\"SystemOutPrint\""));
	}

	@Test
	public void publishRunsInThisJvmOrAForkedOne() throws Exception {
		CCAPPublish.publish(props());
		assertTrue(report().contains("Rule=\"SystemOutPrint\""));

		// Deleting the report between the two runs makes the second check prove that the forked
		// run wrote its own.
		new File(folder.getRoot(), "work/export/violations.xml").delete();
		CCAPPublish.publish(props(), System.getProperty("java.home") + "/bin/java");
		assertTrue(report().contains("Rule=\"SystemOutPrint\""));
	}
}
