/*
 * Holds one metric record that JAXB fills from XML attributes: each mapping sits on a getter, and
 * unmarshalling writes through the matching setter. Name, Value and Metric_Domain carry explicit
 * attribute names, while operator, expectedMinValue and expectedMaxValue take their property names
 * as they stand.
 */
package com.brilarix.deltaanalysis.api.vo;

import com.brilarix.deltaanalysis.api.ICQMetric;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A metric of a resource, or a threshold it exceeded, as the violations report names them.
 */
@XmlRootElement
public class CQMetric implements ICQMetric {

	private String name;
	/**
	 * An absent Value attribute leaves this at 0, the same as an explicit zero, since no setter
	 * call is made.
	 */
	private int value;
	private String domain;
	private String operator;
	/**
	 * Both bounds stay 0 when their attributes are absent, so a missing range cannot be told from
	 * an explicit 0 to 0.
	 */
	private int expectedMinValue;
	private int expectedMaxValue;

	@XmlAttribute(name="Name")
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@XmlAttribute(name="Value")
	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	@XmlAttribute(name="Metric_Domain")
	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	@XmlAttribute
	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	@XmlAttribute
	public int getExpectedMinValue() {
		return expectedMinValue;
	}

	public void setExpectedMinValue(int expectedMinValue) {
		this.expectedMinValue = expectedMinValue;
	}

	@XmlAttribute
	public int getExpectedMaxValue() {
		return expectedMaxValue;
	}

	public void setExpectedMaxValue(int expectedMaxValue) {
		this.expectedMaxValue = expectedMaxValue;
	}

	@Override
	public String toString() {
		return "CQMetric [name=" + name + ", value=" + value + ", domain=" + domain
				+ ", operator=" + operator + ", expectedMinValue=" + expectedMinValue
				+ ", expectedMaxValue=" + expectedMaxValue + "]";
	}
}
