/*
 * Turns the exported violations report into the CQ value types handed to callers. getViolationXml
 * finds the report file, and mapTo parses it through the same CCAPOutputHandler and then copies
 * each CCAP resource, violation and metric into a new CQ object, field by field, keeping list
 * order. The second call takes the File the first returns, as OutputHandlingTest does.
 */
package com.brilarix.deltaanalysis.internal.impl;

import com.brilarix.deltaanalysis.api.vo.CQMetric;
import com.brilarix.deltaanalysis.api.vo.CQResource;
import com.brilarix.deltaanalysis.api.vo.CQResult;
import com.brilarix.deltaanalysis.api.vo.CQViolation;
import com.brilarix.deltaanalysis.api.vo.ccap.CCAPMetric;
import com.brilarix.deltaanalysis.api.vo.ccap.CCAPResource;
import com.brilarix.deltaanalysis.api.vo.ccap.CCAPResult;
import com.brilarix.deltaanalysis.api.vo.ccap.CCAPViolation;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Reads the exported violations report through CCAPOutputHandler and hands its content back as
 * CQResult, CQResource, CQViolation and CQMetric.
 */
class OutputOrganizer {

	private final CCAPOutputHandler handler = new CCAPOutputHandler();

	/**
	 * The report of the project, or the merged reports of its modules, wrapped in <ccap>.
	 */
	public File getViolationXml(Properties props, String workspace, String projectName) throws IOException {
		return handler.getViolationXml(props, workspace, projectName);
	}

	public CQResult mapTo(File violationXml) throws ParserConfigurationException, SAXException, IOException {
		// Parser and I/O exceptions from the handler pass through unchanged; nothing is caught
		// here.
		CCAPResult ccapResult = handler.mapTo(violationXml);
		CQResult result = new CQResult();
		// Taken as is from the handler; OutputHandlingTest shows it true when any resource's
		// checkin is not true.
		result.setExceededThreshold(ccapResult.isExceededThreshold());
		List<CQResource> resources = new ArrayList<CQResource>();
		// The for-each loops need non-null lists from the CCAP objects; an empty list gives an
		// empty CQ list.
		for (CCAPResource ccapResource : ccapResult.getResourcesList()) {
			CQResource resource = new CQResource();
			resource.setName(ccapResource.getName());
			resource.setCanCheckIn(ccapResource.isCanCheckIn());
			List<CQViolation> violations = new ArrayList<CQViolation>();
			for (CCAPViolation ccapViolation : ccapResource.getViolations()) {
				CQViolation violation = new CQViolation();
				violation.setRulePlugin(ccapViolation.getRulePlugin());
				violation.setRuleName(ccapViolation.getRuleName());
				violation.setLineNumber(ccapViolation.getLineNumber());
				violation.setSeverity(ccapViolation.getSeverity());
				violation.setFileName(ccapViolation.getFileName());
				violation.setMessage(ccapViolation.getMessage());
				violations.add(violation);
			}
			resource.setViolations(violations);
			resource.setMetrics(toCQMetrics(ccapResource.getMetrics()));
			resource.setExceededMetrics(toCQMetrics(ccapResource.getExceededMetrics()));
			resources.add(resource);
		}
		result.setResourcesList(resources);
		return result;
	}

	/**
	 * Shared by the metrics and the exceeded metrics; for the lines metric of OutputHandlingTest
	 * it yields name lines, value 12 and domain Size.
	 */
	private static List<CQMetric> toCQMetrics(List<CCAPMetric> ccapMetrics) {
		List<CQMetric> metrics = new ArrayList<CQMetric>();
		for (CCAPMetric ccapMetric : ccapMetrics) {
			CQMetric metric = new CQMetric();
			metric.setName(ccapMetric.getName());
			metric.setValue(ccapMetric.getValue());
			metric.setDomain(ccapMetric.getDomain());
			metric.setOperator(ccapMetric.getOperator());
			metric.setExpectedMinValue(ccapMetric.getExpectedMinValue());
			metric.setExpectedMaxValue(ccapMetric.getExpectedMaxValue());
			metrics.add(metric);
		}
		return metrics;
	}
}
