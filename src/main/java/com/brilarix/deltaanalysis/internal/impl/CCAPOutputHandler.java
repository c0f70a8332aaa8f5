/*
 * Turns Sonar violations.xml exports into a CCAPResult. getViolationXml finds the export, either
 * one project file or one file per module merged together, and rewrites it under a single <ccap>
 * root. mapTo then parses that file into a DOM, and parse walks each resource element, filling
 * CCAPResource objects with violations, metrics and failed check-in thresholds. Callers therefore
 * run getViolationXml before mapTo; the other direction parses an unwrapped file that may have
 * several roots.
 */
package com.brilarix.deltaanalysis.internal.impl;

import com.brilarix.deltaanalysis.api.vo.Severity;
import com.brilarix.deltaanalysis.api.vo.ccap.CCAPMetric;
import com.brilarix.deltaanalysis.api.vo.ccap.CCAPResource;
import com.brilarix.deltaanalysis.api.vo.ccap.CCAPResult;
import com.brilarix.deltaanalysis.api.vo.ccap.CCAPViolation;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class CCAPOutputHandler {

	private static final Logger LOG = LoggerFactory.getLogger(CCAPOutputHandler.class);
	File[] allViolationXML = null;

	/**
	 * Parser setup, parse and I/O errors are passed to the caller unchanged.
	 */
	public CCAPResult mapTo(File violationXMLFile) throws ParserConfigurationException, SAXException, IOException {

		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		// Any document with a DOCTYPE declaration fails with a SAXException, so no DTD or external
		// entity is processed. A parser that lacks this feature makes setFeature throw
		// ParserConfigurationException.
		dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
		Document doc = dBuilder.parse(violationXMLFile);

		return parse(doc);

	}

	/**
	 * Wraps the exported violations.xml in a &lt;ccap&gt; root; for
	 * multi-module projects the module reports are merged first.
	 * 
	 * @param props
	 * @param deltaReportLoc
	 * @param projName
	 * @return the wrapped violations file
	 * @throws IOException
	 */
	public File getViolationXml(Properties props, String deltaReportLoc, String projName) throws IOException {
		File violationXML = null;
		// An absent or empty sonar.modules value takes the single-module path below.
		String multiModuleproject = props.getProperty("sonar.modules");
		if (multiModuleproject != null && !multiModuleproject.isEmpty()) {
			LOG.debug("==Multi-module==");
			List<String> moduleNamesList = new ArrayList<String>();
			// Keys are trimmed, so "core, web" looks up "web.sonar.projectName". A missing name is
			// added as null and shows up as the text null in the report path.
			List<String> modulesList = new ArrayList<String>(Arrays.asList(multiModuleproject.split(",")));
			for (String module : modulesList) {
				String moduleName = props.getProperty(module.trim() + ".sonar.projectName");
				moduleNamesList.add(moduleName);
			}

			// The merged file is written at the project-level export path, the same place the
			// single-module path uses.
			violationXML = getMultiModuleviolationXML(deltaReportLoc, projName, moduleNamesList);
			LOG.debug(violationXML.getAbsolutePath());
			return violationXML;
		}

		LOG.debug("==Single-module==");
		// With deltaReportLoc "/r" and projName "app" the file is /r/app/export/violations.xml. It
		// must exist, or readFileToString throws IOException.
		String deltaViolationsLoc = deltaReportLoc + File.separator + projName + File.separator + "export"
				+ File.separator + "violations.xml";

		violationXML = new File(deltaViolationsLoc);
		String fileString = FileUtils.readFileToString(violationXML);
		// Each call wraps again, so running this twice on the same file nests two <ccap> roots.
		// parse still works on such a file, because it finds resource elements at any depth.
		fileString = "<ccap>\n" + fileString + "\n</ccap>";
		violationXML.delete();
		FileUtils.writeStringToFile(violationXML, fileString);

		LOG.debug(violationXML.getAbsolutePath());
		return violationXML;
	}

	/**
	 * Module exports are concatenated in list order, and missing ones are skipped. If none exist,
	 * the result is an empty <ccap> root that parses to no resources. Any existing project-level
	 * file is overwritten.
	 */
	private File getMultiModuleviolationXML(String deltaReportLoc, String projectName, List<String> modNamesList)
			throws IOException {
		StringBuffer fileString=new StringBuffer();
		
		File moduleReportXmlLocation = null;
		for (String modName : modNamesList) {
			 moduleReportXmlLocation = getModulesReportFile(deltaReportLoc, modName);
			if (moduleReportXmlLocation != null && moduleReportXmlLocation.exists()) {
				
				fileString.append(FileUtils.readFileToString(moduleReportXmlLocation));
			}
		}
		String finalFile = "<ccap>\n" + fileString.toString() + "\n</ccap>";
		final File reportXml = new File(deltaReportLoc + File.separator + projectName + File.separator + "export" + File.separator + "violations.xml");
		FileUtils.writeStringToFile(reportXml, finalFile);
		return reportXml;
	}

	public static File getModulesReportFile(String deltaReportLoc, String modName) {
		// For module "core" under "/r" this is /r/core/export/violations.xml.
		return new File(deltaReportLoc + File.separator + modName + File.separator + "export" + File.separator + "violations.xml");
	}

	/**
	 * Builds one CCAPResource per resource element, in document order.
	 */
	private static CCAPResult parse(Document doc) {
		final String resource_str = "resource"; // NOPMD
		final String name_str = "Name"; // NOPMD
		final String violation_str = "violation"; // NOPMD
		final String metric_str = "metric"; // NOPMD
		final String severity_str = "Severity"; // NOPMD
		final String line_str = "Line"; // NOPMD
		final String rule_str = "Rule"; // NOPMD
		final String rulePlugin_str = "RulePlugin"; // NOPMD
		final String value_str = "Value"; // NOPMD
		final String checkin_str = "checkin"; // NOPMD
		final String true_str = "true"; // NOPMD
		final String message_str = "Message"; // NOPMD
		final String failureDetail_str = "failureDetail"; // NOPMD
		final String metricsDomain_str = "Metric_Domain"; // NOPMD
		final String ruleDomain_str = "ruleDomain"; // NOPMD
		final String ruleName_str = "ruleName"; // NOPMD
		final String metricsValue_str = "metricValue"; // NOPMD
		final String expectedMinValue = "expectedMinValue"; // NOPMD
		final String expectedMaxValue = "expectedMaxValue"; // NOPMD
		final String operator = "operator"; // NOPMD
		final String checkinFailure_str = "checkinFailures"; // NOPMD
		final String isnew_str = "isNew"; // NOPMD
		CCAPResult result = new CCAPResult();

		CCAPViolation violationVO = null; // NOPMD - This should not be a problem
											// since this is overwritten before
											// using the instance.
		CCAPMetric metricsVO = null; // NOPMD - This should not be a problem since
										// this is overwritten before using the
										// instance.

		CCAPResource resource = null; // NOPMD - This should not be a problem
										// since this is overwritten before using
										// the instance.

		List<CCAPResource> resources = new ArrayList<CCAPResource>();
		Element resourceNode = null;
		String name = null;
		Boolean checkinStatus = false;

		List<CCAPViolation> violationsVOList = null;
		List<CCAPMetric> metricsVOList = null;
		List<CCAPMetric> exceedMetricsVOList = null;

		// Resource elements are matched at any depth, so the <ccap> wrapper and module nesting do
		// not matter.
		NodeList resourceTags = doc.getElementsByTagName(resource_str);

		if (resourceTags == null) {
			LOG.debug("No resource tag found");
			// If no resource elements match, the loop is skipped and the result gets an empty
			// resource list.
			return result;
		}

		// each file for resource
		for (int i = 0; i < resourceTags.getLength(); i++) {

			resource = new CCAPResource();
			// New lists for each resource keep violations and metrics from leaking into the next
			// resource.
			violationsVOList = new ArrayList<CCAPViolation>();
			metricsVOList = new ArrayList<CCAPMetric>();
			exceedMetricsVOList = new ArrayList<CCAPMetric>();

			resourceNode = (Element) resourceTags.item(i);
			name = resourceNode.getAttribute(name_str);
			resource.setName(name);
			// Only a case-insensitive "true" allows check-in; an absent attribute reads as an
			// empty string and counts as a failure. Any single failing resource marks the whole
			// result as exceeding its threshold, and nothing resets that flag.
			if ((resourceNode.getAttribute(checkin_str)).equalsIgnoreCase(true_str)) {
				checkinStatus = true;
			} else {
				checkinStatus = false;
				result.setExceededThreshold(true);
			}
			resource.setCanCheckIn(checkinStatus);
			LOG.debug(String.format("Checkin status for the file : %s  is ", String.valueOf(checkinStatus)));
			// These lookups match descendants at any depth below the resource, not only its direct
			// children.
			NodeList violationList = resourceNode.getElementsByTagName(violation_str);
			NodeList metricsList = resourceNode.getElementsByTagName(metric_str);

			Element violationTag = null;
			Element metricsTag = null;

			// for violations
			if (violationList != null && violationList.getLength() > 0) {
				for (int j = 0; j < violationList.getLength(); j++) { // NOPMD
					violationTag = (Element) violationList.item(j);
					violationVO = new CCAPViolation();
					// The Severity attribute must match an enum constant name exactly; a missing
					// or unknown value throws IllegalArgumentException and ends the whole parse.
					violationVO.setSeverity(Severity.valueOf(violationTag.getAttribute(severity_str)));
					violationVO.setFileName(name);
					// A missing Line defaults to 1. A non-numeric one throws
					// NumberFormatException.
					if (violationTag.getAttribute(line_str).isEmpty()) {
						violationVO.setLineNumber(1);
					} else {
						violationVO.setLineNumber(Integer.parseInt(violationTag.getAttribute(line_str)));
					}
					violationVO.setRuleName(violationTag.getAttribute(rule_str));
					violationVO.setRulePlugin(violationTag.getAttribute(rulePlugin_str));
					violationVO.setMessage(violationTag.getAttribute(message_str));
					// Only "true", in any case, marks a violation as new; a missing attribute
					// gives false.
					violationVO.setNewViolation(Boolean.valueOf(violationTag.getAttribute(isnew_str)));
					violationsVOList.add(violationVO);
				}

			}

			else {
				LOG.debug(new StringBuilder().append("No violations for the resource : ").append(name).toString());

			}

			// for metrics
			if (metricsList != null && metricsList.getLength() > 0) {
				for (int j = 0; j < metricsList.getLength(); j++) { // NOPMD

					metricsTag = (Element) metricsList.item(j);
					metricsVO = new CCAPMetric();
					metricsVO.setName(metricsTag.getAttribute(name_str));
					if (!(metricsTag.getAttribute(value_str).isEmpty())) {
						// The value is parsed as a double and cut to an int, so "12.9" becomes 12
						// and "-1.5" becomes -1. An empty value means setValue is never called.
						metricsVO.setValue((int) Double.parseDouble(metricsTag.getAttribute(value_str)));
					}
					metricsVO.setDomain(metricsTag.getAttribute(metricsDomain_str));
					metricsVOList.add(metricsVO);
				}

			}

			else {
				LOG.debug(new StringBuilder().append("No metrics for the resource : ").append(name).toString());

			}

			// for fetching checkinFailure details
			NodeList checkinFailure_nodelist = resourceNode.getElementsByTagName(checkinFailure_str);
			Element checkinFailure_node = null;
			if (checkinFailure_nodelist != null && checkinFailure_nodelist.getLength() > 0) {
				// only the last checkinFailures element is used
				for (int k = 0; k != checkinFailure_nodelist.getLength(); k++) {
					checkinFailure_node = (Element) checkinFailure_nodelist.item(k);

				}

				// Each failureDetail must contain ruleName, ruleDomain, operator, metricValue,
				// expectedMinValue and expectedMaxValue children; a missing one makes item(0) null
				// and the call throws NullPointerException.
				if (checkinFailure_node != null) {
					NodeList failureDetailList = checkinFailure_node.getElementsByTagName(failureDetail_str);
					Element node;
					if (failureDetailList != null && failureDetailList.getLength() > 0) {
						LOG.debug("node length : " + failureDetailList.getLength());

						for (int k = 0; k < failureDetailList.getLength(); k++) {

							metricsVO = new CCAPMetric();
							node = (Element) failureDetailList.item(k);

							metricsVO.setName((node.getElementsByTagName(ruleName_str).item(0)).getTextContent());
							metricsVO.setDomain(node.getElementsByTagName(ruleDomain_str).item(0).getTextContent());
							metricsVO.setOperator(node.getElementsByTagName(operator).item(0).getTextContent());
							// Empty text means 0; otherwise the number is cut to an int, so "75.6"
							// gives 75. The minimum and maximum below follow the same rule.
							if (node.getElementsByTagName(metricsValue_str).item(0).getTextContent().isEmpty()) {
								metricsVO.setValue(0);

							} else {
								String metrics_value = node.getElementsByTagName(metricsValue_str).item(0)
										.getTextContent();
								metricsVO.setValue(Double.valueOf(metrics_value).intValue());

							}

							if (node.getElementsByTagName(expectedMinValue).item(0).getTextContent().isEmpty()) {
								metricsVO.setExpectedMinValue(0);

							} else {
								String min_value = node.getElementsByTagName(expectedMinValue).item(0).getTextContent();

								metricsVO.setExpectedMinValue(Double.valueOf(min_value).intValue());

							}

							if (node.getElementsByTagName(expectedMaxValue).item(0).getTextContent().isEmpty()) {
								metricsVO.setExpectedMaxValue(0);

							} else {
								String maxValue = node.getElementsByTagName(expectedMaxValue).item(0).getTextContent();
								metricsVO.setExpectedMaxValue(Double.valueOf(maxValue).intValue());

							}

							exceedMetricsVOList.add(metricsVO);

						}

					}
				}
			}

			// The lists are attached even when empty, so the consumer gets empty lists rather than
			// nulls.
			resource.setViolations(violationsVOList);

			resource.setMetrics(metricsVOList);
			resource.setExceededMetrics(exceedMetricsVOList);
			resources.add(resource);
		}

		result.setResourcesList(resources);
		LOG.trace(result.toString());
		return result;
	}

}
