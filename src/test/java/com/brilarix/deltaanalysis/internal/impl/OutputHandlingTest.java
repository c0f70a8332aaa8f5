/*
 * Checks how CCAPOutputHandler reads the exported violations report and how OutputOrganizer copies
 * the result into CQ types. export writes a module's report where getModulesReportFile puts it,
 * without a ccap root, and getViolationXml supplies the root; one test instead hands mapTo a file
 * that already has it. Reading goes through getViolationXml then mapTo, the same order
 * OutputOrganizer uses.
 */
package com.brilarix.deltaanalysis.internal.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brilarix.deltaanalysis.api.vo.CQMetric;
import com.brilarix.deltaanalysis.api.vo.CQResource;
import com.brilarix.deltaanalysis.api.vo.CQResult;
import com.brilarix.deltaanalysis.api.vo.CQViolation;
import com.brilarix.deltaanalysis.api.vo.Severity;
import com.brilarix.deltaanalysis.api.vo.ccap.CCAPMetric;
import com.brilarix.deltaanalysis.api.vo.ccap.CCAPResource;
import com.brilarix.deltaanalysis.api.vo.ccap.CCAPResult;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Reading the exported violations report: CCAPOutputHandler and OutputOrganizer.
 */
public class OutputHandlingTest {

	/**
	 * B fails checkin with two violations, one metric and two checkin failures, the Old one with
	 * empty bounds; C passes. The second violation has no Line or isNew attribute.
	 */
	static final String REPORT = "<resource Name=\"com/a/B\" checkin=\"false\">\n"
			+ "  <violation Severity=\"MAJOR\" Line=\"4\" Rule=\"SystemOutPrint\" RulePlugin=\"p\" Message=\"m\" isNew=\"true\"/>\n"
			+ "  <violation Severity=\"INFO\" Rule=\"TodoComment\" RulePlugin=\"p\" Message=\"t\"/>\n"
			+ "  <metric Name=\"lines\" Value=\"12.9\" Metric_Domain=\"Size\"/>\n"
			+ "  <checkinFailures><failureDetail><ruleName>Old</ruleName><ruleDomain>Rules</ruleDomain>"
			+ "<operator>&gt;</operator><metricValue>9</metricValue><expectedMinValue/><expectedMaxValue/>"
			+ "</failureDetail></checkinFailures>\n"
			+ "  <checkinFailures><failureDetail><ruleName>SystemOutPrint</ruleName><ruleDomain>Rules</ruleDomain>"
			+ "<operator>&gt;</operator><metricValue>1.7</metricValue><expectedMinValue>0</expectedMinValue>"
			+ "<expectedMaxValue>2.5</expectedMaxValue></failureDetail></checkinFailures>\n"
			+ "</resource>\n<resource Name=\"com/a/C\" checkin=\"true\"/>\n";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Parent folders are created here before writing the file at the path getModulesReportFile
	 * gives.
	 */
	private File export(String module, String report) throws Exception {
		File file = CCAPOutputHandler.getModulesReportFile(folder.getRoot().getPath(), module);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), report);
		return file;
	}

	@Test
	public void reportMapsToViolationsMetricsAndExceededMetrics() throws Exception {
		export("Demo", REPORT);
		CCAPOutputHandler handler = new CCAPOutputHandler();

		// Without sonar.modules the project's own report is read.
		CCAPResult result = handler.mapTo(handler.getViolationXml(new Properties(), folder.getRoot().getPath(), "Demo"));

		assertTrue(result.isExceededThreshold());
		CCAPResource resource = result.getResourcesList().get(0);
		assertFalse(resource.isCanCheckIn());
		assertTrue(result.getResourcesList().get(1).isCanCheckIn());
		assertEquals(Severity.MAJOR, resource.getViolations().get(0).getSeverity());
		assertTrue(resource.getViolations().get(0).isNewViolation());
		assertEquals(1, resource.getViolations().get(1).getLineNumber());
		assertFalse(resource.getViolations().get(1).isNewViolation());
		// 12.9 comes back as 12.
		assertEquals(12, resource.getMetrics().get(0).getValue());
		// Only the SystemOutPrint failure becomes an exceeded metric; the Old entry, with empty
		// bounds, does not.
		assertEquals(1, resource.getExceededMetrics().size());
		CCAPMetric exceeded = resource.getExceededMetrics().get(0);
		// 1.7, 0 and 2.5 come back as 1, 0 and 2, and &gt; as >.
		assertEquals("SystemOutPrint >1 [0,2]", exceeded.getName() + " " + exceeded.getOperator() + exceeded.getValue()
				+ " [" + exceeded.getExpectedMinValue() + "," + exceeded.getExpectedMaxValue() + "]");
		assertTrue(result.toXML().contains("<violation fileName=\"com/a/B\" Line=\"4\" Message=\"m\" isNew=\"true\""));
		assertTrue(result.toJSON().contains("\"isNew\":true"));
	}

	@Test
	public void anyCheckinButTrueExceedsTheThresholdAndAnUnknownSeverityThrows() throws Exception {
		File report = folder.newFile("r.xml");
		// An absent checkin counts as not allowed and TRUE as allowed, so one resource without
		// checkin exceeds the threshold.
		Files.writeString(report.toPath(), "<ccap><resource Name=\"A\"/><resource Name=\"B\" checkin=\"TRUE\"/></ccap>");
		CCAPResult result = new CCAPOutputHandler().mapTo(report);
		assertTrue(result.isExceededThreshold());
		assertFalse(result.getResourcesList().get(0).isCanCheckIn());
		assertTrue(result.getResourcesList().get(1).isCanCheckIn());

		// HIGH is not a known severity, and the exception message must name it.
		Files.writeString(report.toPath(), "<ccap><resource Name=\"A\"><violation Severity=\"HIGH\"/></resource></ccap>");
		try {
			new CCAPOutputHandler().mapTo(report);
			fail();
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().contains("HIGH"));
		}
	}

	@Test
	public void modulesReportsAreMergedAndAMissingOneIsSkipped() throws Exception {
		export("core-dir", "<resource Name=\"Core\" checkin=\"true\"/>");
		export("web-dir", "<resource Name=\"Web\" checkin=\"true\"/>");
		Properties props = new Properties();
		props.setProperty("sonar.modules", "core,gone,web");
		// sonar.modules lists module keys and each key.sonar.projectName gives the folder whose
		// report is read; gone-dir has none and is skipped.
		props.setProperty("core.sonar.projectName", "core-dir");
		props.setProperty("gone.sonar.projectName", "gone-dir");
		props.setProperty("web.sonar.projectName", "web-dir");
		CCAPOutputHandler handler = new CCAPOutputHandler();

		CCAPResult result = handler.mapTo(handler.getViolationXml(props, folder.getRoot().getPath(), "Demo"));

		// Resources keep module order, core then web, and both passing leaves the threshold not
		// exceeded.
		assertEquals(2, result.getResourcesList().size());
		assertEquals("Web", result.getResourcesList().get(1).getName());
		assertFalse(result.isExceededThreshold());
	}

	@Test
	public void outputOrganizerHandsTheReportBackAsCQResult() throws Exception {
		export("Demo", REPORT);
		OutputOrganizer output = new OutputOrganizer();

		CQResult result = output.mapTo(output.getViolationXml(new Properties(), folder.getRoot().getPath(), "Demo"));

		assertTrue(result.isExceededThreshold());
		CQResource resource = result.getResourcesList().get(0);
		assertEquals("com/a/B", resource.getName());
		CQViolation violation = resource.getViolations().get(0);
		// Every violation field is copied into CQViolation, file name included.
		assertEquals("SystemOutPrint@4 MAJOR p m com/a/B", violation.getRuleName() + "@" + violation.getLineNumber() + " "
				+ violation.getSeverity() + " " + violation.getRulePlugin() + " " + violation.getMessage() + " "
				+ violation.getFileName());
		CQMetric metric = resource.getMetrics().get(0);
		// The truncated value 12 and the domain carry over to CQMetric.
		assertEquals("lines 12 Size", metric.getName() + " " + metric.getValue() + " " + metric.getDomain());
		assertEquals("SystemOutPrint", resource.getExceededMetrics().get(0).getName());
		assertTrue(result.getResourcesList().get(1).isCanCheckIn());
	}
}
