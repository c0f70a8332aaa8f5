/*
 * Holds one named resource's outcome: its violations, its metrics, a separate exceededMetrics list
 * and a check-in flag. JAXB annotations on the getters shape the XML. The name and the flag become
 * attributes, and violations and metrics each get a wrapper element with one child per entry.
 */
package com.brilarix.deltaanalysis.api.vo;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class CQResource  {
	private String name;
	private boolean canCheckIn;
	
	private List<CQViolation> violations;
	private List<CQMetric> metrics;

	private List<CQMetric> exceededMetrics;
	/**
	 * @return  the exceededMetrics
	 */
	public List<CQMetric> getExceededMetrics() {
		return exceededMetrics;
	}

	/**
	 * @param exceededMetrics  the exceededMetrics to set
	 */
	public void setExceededMetrics(List<CQMetric> exceededMetrics) {
		this.exceededMetrics = exceededMetrics;
	}

	/**
	 * Produces a violations element that holds one violation element per entry, instead of
	 * repeating the property name.
	 */
	@XmlElementWrapper(name = "violations")
	@XmlElement(name = "violation")
	public List<CQViolation> getViolations() {
		return violations;
	}

	public void setViolations(List<CQViolation> violations) {
		this.violations = violations;
	}
	
	@XmlElementWrapper(name = "metrics")
	@XmlElement(name = "metric")
	public List<CQMetric> getMetrics() {
		return metrics;
	}

	public void setMetrics(List<CQMetric> metrics) {
		this.metrics = metrics;
	}
	
	
	/**
	 * Written as the attribute checkin rather than canCheckIn; it is false until set.
	 */
	@XmlAttribute(name = "checkin")
	public boolean isCanCheckIn() {
		return canCheckIn;
	}

	public void setCanCheckIn(boolean canCheckIn) {
		this.canCheckIn = canCheckIn;
	}

	/**
	 * The attribute name is capitalised, so the XML carries Name, not name.
	 */
	@XmlAttribute(name="Name")
	public String getName() {
		return name;
	} 

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "CQResource [name=" + name + ", violations=" + violations
				+ ", metrics=" + metrics + ", canCheckIn=" + canCheckIn
				+ ", exceededMetrics=" + exceededMetrics + "]";
	}
}
