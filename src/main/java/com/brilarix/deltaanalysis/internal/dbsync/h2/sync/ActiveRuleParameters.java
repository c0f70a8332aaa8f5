/*
 * Mirrors the h2 ActiveRuleParameters field for field but lives in the sync package, so the two
 * share a simple name and an import decides which class is meant. ActiveRuleParametersHome in this
 * package loads it by its fully qualified name through the sync session factory.
 */
package com.brilarix.deltaanalysis.internal.dbsync.h2.sync;

import java.io.Serializable;

/**
 * Hibernate entity for the active_rule_parameters table of the H2 database that the sync from MySQL fills.
 */
public class ActiveRuleParameters implements Serializable {

    private Integer id;
    private Integer activeRuleId;
    private Integer rulesParameterId;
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
