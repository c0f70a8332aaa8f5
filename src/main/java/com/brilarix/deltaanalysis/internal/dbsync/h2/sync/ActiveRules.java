/*
 * Plain bean holding one row, with a no-argument constructor and getter/setter pairs that store
 * and return each value unchanged. ActiveRulesHome in this package persists these beans, loads one
 * by id and lists all of them, and every instance it returns is detached from its already closed
 * session.
 */
package com.brilarix.deltaanalysis.internal.dbsync.h2.sync;

import java.io.Serializable;

/**
 * Hibernate entity for the active_rules table of the H2 database that the sync from MySQL fills.
 */
public class ActiveRules implements Serializable {

    /**
     * Key passed to session.get in ActiveRulesHome.findById; it is null on a newly constructed
     * bean.
     */
    private Integer id;
    private Integer profileId;
    private Integer ruleId;
    private Integer failureLevel;
    private String inheritance;

    public ActiveRules() {
    }

    public Integer getId() {
        return this.id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getProfileId() {
        return this.profileId;
    }

    public void setProfileId(Integer profileId) {
        this.profileId = profileId;
    }

    public Integer getRuleId() {
        return this.ruleId;
    }

    public void setRuleId(Integer ruleId) {
        this.ruleId = ruleId;
    }

    public Integer getFailureLevel() {
        return this.failureLevel;
    }

    public void setFailureLevel(Integer failureLevel) {
        this.failureLevel = failureLevel;
    }

    public String getInheritance() {
        return this.inheritance;
    }

    public void setInheritance(String inheritance) {
        this.inheritance = inheritance;
    }
}
