package com.brilarix.deltaanalysis.api.vo;

import com.brilarix.deltaanalysis.api.ICQConnection;

/**
 * Where and as whom a scan connects: the analysis server url, the CCAP server url and the login.
 */
public class CQConnection implements ICQConnection {

	private String url;
	private String user;
	private String ccapurl;
	private String password;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getCcapurl() {
		return ccapurl;
	}

	public void setCcapurl(String ccapurl) {
		this.ccapurl = ccapurl;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
