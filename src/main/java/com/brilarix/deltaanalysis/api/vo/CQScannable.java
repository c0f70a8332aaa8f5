package com.brilarix.deltaanalysis.api.vo;

/**
 * One file of a scan: a local path or a path relative to the project, with its contents before
 * and after the change. It keeps Object's equals and hashCode, as it is changed while it sits in a
 * CQScannableSet.
 */
public class CQScannable {

	private String path;
	private String relativePath;
	private String beforeContent;
	private String afterContent;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getRelativePath() {
		return relativePath;
	}

	public void setRelativePath(String relativePath) {
		this.relativePath = relativePath;
	}

	public String getBeforeContent() {
		return beforeContent;
	}

	public void setBeforeContent(String beforeContent) {
		this.beforeContent = beforeContent;
	}

	public String getAfterContent() {
		return afterContent;
	}

	public void setAfterContent(String afterContent) {
		this.afterContent = afterContent;
	}
}
