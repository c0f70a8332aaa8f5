/*
 * Serializable bean for one rule change within a profile version. It holds a user name, profile id
 * and version, rule id and change date, plus an optional enabled flag and old and new severities.
 * ActiveRuleChangesHome stores and loads instances through Hibernate, which relies on the
 * no-argument constructor and the getters and setters.
 */
package com.brilarix.deltaanalysis.internal.dbsync.h2;

import java.io.Serializable;
import java.util.Date;

public class ActiveRuleChanges implements Serializable {

    /**
     * The boxed id is null on a newly built instance; findById in the Home looks rows up by this
     * value.
     */
    private Integer id;
    private String userName;
    private int profileId;
    private int profileVersion;
    private int ruleId;
    private Date changeDate;
    /**
     * These three are boxed, so they can be null, whereas the int fields default to 0 when never
     * set.
     */
    private Boolean enabled;
    private Integer oldSeverity;
    private Integer newSeverity;

    public ActiveRuleChanges() {
    }    

    /**
     * Leaves id, enabled and both severities null.
     */
    public ActiveRuleChanges(String userName, int profileId,
			int profileVersion, int ruleId, Date changeDate) {
		this.userName = userName;
		this.profileId = profileId;
		this.profileVersion = profileVersion;
		this.ruleId = ruleId;
		this.changeDate = changeDate;
	}


	/**
	 * Sets every field except id.
	 */
	public ActiveRuleChanges(String userName, int profileId,
			int profileVersion, int ruleId, Date changeDate, Boolean enabled,
			Integer oldSeverity, Integer newSeverity) {
		this.userName = userName;
		this.profileId = profileId;
		this.profileVersion = profileVersion;
		this.ruleId = ruleId;
		this.changeDate = changeDate;
		this.enabled = enabled;
		this.oldSeverity = oldSeverity;
		this.newSeverity = newSeverity;
	}

	public Integer getId() {
        return this.id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getProfileId() {
        return this.profileId;
    }

    public void setProfileId(int profileId) {
        this.profileId = profileId;
    }

    public int getProfileVersion() {
        return this.profileVersion;
    }

    public void setProfileVersion(int profileVersion) {
        this.profileVersion = profileVersion;
    }

    public int getRuleId() {
        return this.ruleId;
    }

    public void setRuleId(int ruleId) {
        this.ruleId = ruleId;
    }

    public Date getChangeDate() {
        return this.changeDate;
    }

    public void setChangeDate(Date changeDate) {
        this.changeDate = changeDate;
    }

    public Boolean getEnabled() {
        return this.enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public Integer getOldSeverity() {
        return this.oldSeverity;
    }

    public void setOldSeverity(Integer oldSeverity) {
        this.oldSeverity = oldSeverity;
    }

    public Integer getNewSeverity() {
        return this.newSeverity;
    }

    public void setNewSeverity(Integer newSeverity) {
        this.newSeverity = newSeverity;
    }


}
