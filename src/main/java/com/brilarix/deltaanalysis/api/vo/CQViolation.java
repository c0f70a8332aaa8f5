/*
 * Carries one rule violation: the rule and its plugin, the file, the line, the severity and a
 * message. Every property is mapped to an XML attribute. Most get capitalised names such as Rule,
 * Line and Severity. fileName has no explicit name and keeps its property name.
 */
package com.brilarix.deltaanalysis.api.vo;

import com.brilarix.deltaanalysis.api.ICQViolation;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class CQViolation implements ICQViolation {

	private String rulePlugin;
	private String ruleName;
	/**
	 * This is 0 until setLineNumber is called, and JAXB always writes it because it is a
	 * primitive.
	 */
	private int lineNumber;
	private Severity severity;
	private String fileName;
	private String message;
	

	@XmlAttribute(name="RulePlugin")
	public String getRulePlugin() {
		return rulePlugin;
	}

	public void setRulePlugin(String rulePlugin) {
		this.rulePlugin = rulePlugin;
	}
	
	@XmlAttribute(name="Message")
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	@XmlAttribute(name="Rule")
	public String getRuleName() {
		return ruleName;
	}

	public void setRuleName(String ruleName) {
		this.ruleName = ruleName;
	}

	@Override
	@XmlAttribute(name="Line")
	public int getLineNumber() {
		return lineNumber;
	}

	public void setLineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
	}

	/**
	 * Severity is an enum, so JAXB writes the constant's name as the attribute value, for example
	 * MAJOR.
	 */
	@Override
	@XmlAttribute(name="Severity")
	public Severity getSeverity() {
		return severity;
	}

	public void setSeverity(Severity severity) {
		this.severity = severity;
	}

	/**
	 * No name is given, so JAXB derives the attribute name fileName from the property.
	 */
	@Override
	@XmlAttribute
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * All six fields are listed, and any unset reference prints as null.
	 */
	@Override
	public String toString() {
		return "CQViolation [rulePlugin=" + rulePlugin + ", ruleName="
				+ ruleName + ", lineNumber=" + lineNumber + ", severity="
				+ severity + ", fileName=" + fileName + ", message=" + message
				+ "]";
	}
}
