package com.brilarix.deltaanalysis.internal.impl.restservices.vo;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * A language as the CCAP rest service names it: its key and its name.
 */
@XmlRootElement
public class Language {

	private String key;
	private String name;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "Language [key=" + key + ", name=" + name + "]";
	}
}
