/*
 * Carries one CCAP rule violation. It holds the same rule, plugin, file, line, severity and
 * message as CQViolation, plus a flag saying whether the violation is new. It implements
 * ICQViolation, so it can be handled through that interface. Each property is mapped to an XML
 * attribute. The names are explicit: RulePlugin, Message, Rule, Line, Severity, fileName and
 * isNew.
 */
package com.brilarix.deltaanalysis.api.vo.ccap;

import com.brilarix.deltaanalysis.api.ICQViolation;
import com.brilarix.deltaanalysis.api.vo.Severity;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class CCAPViolation implements ICQViolation {

	private String rulePlugin;
	private String ruleName;
	private int lineNumber;
	private Severity severity;
	private String fileName;
	private String message;
	/**
	 * This is false by default, so a violation counts as not new until setNewViolation(true) is
	 * called.
	 */
	private boolean newViolation;
	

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

	@Override
	@XmlAttribute(name="Severity")
	public Severity getSeverity() {
		return severity;
	}

	public void setSeverity(Severity severity) {
		this.severity = severity;
	}

	@Override
	@XmlAttribute(name="fileName")
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * @return  the newViolation
	 */
	@XmlAttribute(name="isNew")
	public boolean isNewViolation() {
		// This value is written as the isNew attribute, and JAXB always emits it because it is a
		// primitive.
		return newViolation;
	}

	/**
	 * @param newViolation  the newViolation to set
	 */
	public void setNewViolation(boolean newViolation) {
		this.newViolation = newViolation;
	}
	
	/**
	 * The output includes the newViolation flag along with all the other fields.
	 */
	@Override
	public String toString() {
		return "CCAPViolation [rulePlugin=" + rulePlugin + ", ruleName="
				+ ruleName + ", lineNumber=" + lineNumber + ", severity="
				+ severity + ", fileName=" + fileName + ", message=" + message
				+ ", newViolation=" + newViolation + "]";
	}

}
