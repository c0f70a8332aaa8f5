/*
 * Holds one named resource's CCAP outcome. It has CCAP violations and metrics, a separate
 * exceededMetrics list and a check-in flag. The JAXB mapping matches CQResource: the name and the
 * flag are attributes, and violations and metrics each get a wrapper element with one child per
 * entry.
 */
package com.brilarix.deltaanalysis.api.vo.ccap;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class CCAPResource  {
	private String name;
	private boolean canCheckIn;
	
	private List<CCAPViolation> violations;
	private List<CCAPMetric> metrics;

	private List<CCAPMetric> exceededMetrics;
	
	/**
	 * @return  the exceededMetrics
	 */
	public List<CCAPMetric> getExceededMetrics() {
		// This getter has no annotation, so JAXB's default public-member mapping writes each entry
		// as an exceededMetrics element.
		return exceededMetrics;
	}

	/**
	 * @param exceededMetrics  the exceededMetrics to set
	 */
	public void setExceededMetrics(List<CCAPMetric> exceededMetrics) {
		this.exceededMetrics = exceededMetrics;
	}

	/**
	 * Produces a violations element that contains one violation element per CCAPViolation.
	 */
	@XmlElementWrapper(name = "violations")
	@XmlElement(name = "violation")
	public List<CCAPViolation> getViolations() {
		return violations;
	}

	public void setViolations(List<CCAPViolation> violations) {
		this.violations = violations;
	}
	
	/**
	 * Produces a metrics element that contains one metric element per CCAPMetric.
	 */
	@XmlElementWrapper(name = "metrics")
	@XmlElement(name = "metric")
	public List<CCAPMetric> getMetrics() {
		return metrics;
	}

	public void setMetrics(List<CCAPMetric> metrics) {
		this.metrics = metrics;
	}
	
	
	/**
	 * Written as the attribute checkin; it is false until setCanCheckIn(true) is called.
	 */
	@XmlAttribute(name = "checkin")
	public boolean isCanCheckIn() {
		return canCheckIn;
	}

	public void setCanCheckIn(boolean canCheckIn) {
		this.canCheckIn = canCheckIn;
	}

	/**
	 * The attribute name is capitalised as Name in the XML.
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
		return "CCAPResource [name=" + name + ", canCheckIn=" + canCheckIn
				+ ", violations=" + violations + ", metrics=" + metrics
				+ ", exceededMetrics=" + exceededMetrics + "]";
	}

}
