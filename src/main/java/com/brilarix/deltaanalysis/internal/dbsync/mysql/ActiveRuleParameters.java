/*
 * Plain bean for one row, with a no-argument constructor and getter/setter pairs that store and
 * return values unchanged. ActiveRuleParametersHome in this package lists every row of it from the
 * MySQL session factory.
 */
package com.brilarix.deltaanalysis.internal.dbsync.mysql;

import java.io.Serializable;

/**
 * Hibernate entity for the active_rule_parameters table of the central MySQL database.
 */
public class ActiveRuleParameters implements Serializable {

    private Integer id;
    private Integer activeRuleId;
    private Integer rulesParameterId;
    /**
     * Stored as a String whatever kind of value it holds; this class does no parsing or checking.
     */
    private String value;

    public ActiveRuleParameters() {
    }

    public Integer getId() {
        return this.id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getActiveRuleId() {
        return this.activeRuleId;
    }

    public void setActiveRuleId(Integer activeRuleId) {
        this.activeRuleId = activeRuleId;
    }

    public Integer getRulesParameterId() {
        return this.rulesParameterId;
    }

    public void setRulesParameterId(Integer rulesParameterId) {
        this.rulesParameterId = rulesParameterId;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
