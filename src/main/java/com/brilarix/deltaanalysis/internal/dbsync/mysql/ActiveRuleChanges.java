/*
 * Plain bean for one row, with a no-argument constructor and getter/setter pairs that store and
 * return values unchanged. ActiveRuleChangesHome in this package reads these beans, listing every
 * row from the MySQL session factory in no set order.
 */
package com.brilarix.deltaanalysis.internal.dbsync.mysql;

import java.io.Serializable;
import java.util.Date;

/**
 * Hibernate entity for the active_rule_changes table of the central MySQL database.
 */
public class ActiveRuleChanges implements Serializable {

    private Integer id;
    private String userName;
    /**
     * A primitive int, unlike most fields here. A bean that never had it set reads 0, not null,
     * and a null column value cannot be stored in it.
     */
    private int profileId;
    /**
     * Also a primitive int, so it reads 0 when it was never set.
     */
    private int profileVersion;
    /**
     * A primitive int as well, so it is 0 when unset.
     */
    private int ruleId;
    /**
     * The setter and getter pass the caller's Date object through without copying it.
     */
    private Date changeDate;
    private Boolean enabled;
    /**
     * A wrapper type, so null is a possible value distinct from any number.
     */
    private Integer oldSeverity;
    private Integer newSeverity;

    public ActiveRuleChanges() {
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
