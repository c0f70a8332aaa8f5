package com.brilarix.deltaanalysis.api.vo;

import java.util.Set;

/**
 * A set of scannable items together with the project settings they belong to
 */
public class CQScannableSet {

	private String projectName;
	private String projectHome;
	
	/**
	 * The array is stored and returned as given, so changes a caller makes to it show through in
	 * this set.
	 */
	private String[] sourceFolder;
	/**
	 * @return the projectKey
	 */
	public String getProjectKey() {
		return projectKey;
	}

	/**
	 * @return the sourceFolder
	 */
	public String[] getSourceFolder() {
		return sourceFolder;
	}

	/**
	 * @param sourceFolder the sourceFolder to set
	 */
	public void setSourceFolder(String[] sourceFolder) {
		this.sourceFolder = sourceFolder;
	}

	/**
	 * @param projectKey the projectKey to set
	 */
	public void setProjectKey(String projectKey) {
		this.projectKey = projectKey;
	}
	private String projectKey;
	/**
	 * The line separator travels with the set rather than being taken from the platform.
	 */
	private String lineSeperator;
	/**
	 * Held as a Set, so items equal to one another are kept only once.
	 */
	private Set<CQScannable> cqScannables;
	/**
	 * All exclusions are carried in a single string.
	 */
	private String exclusions;
	
	public String getExclusions() {
		return exclusions;
	}
	public void setExclusions(String exclusions) {
		this.exclusions = exclusions;
	}

	
	public void setLineSeperator(String lineSeperator) {
		this.lineSeperator = lineSeperator;
	}

	public String getLineSeperator() {
		return lineSeperator;
	}
	
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public void setProjectHome(String projectHome) {
		this.projectHome = projectHome;
	}

	public String getProjectName() {
		return projectName;
	}

	public String getProjectHome() {
		return projectHome;
	}

	public Set<CQScannable> getCqScannables() {
		return cqScannables;
	}

	public void setCqScannables(Set<CQScannable> cqScannables) {
		this.cqScannables = cqScannables;
	}
	
}
