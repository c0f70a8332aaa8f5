/*
 * Plain bean for one row, with a no-argument constructor and getter/setter pairs that store and
 * return values unchanged. RulesParametersHome in this package persists these beans, loads one by
 * id and lists all of them, and each one comes back detached from its closed session.
 */
package com.brilarix.deltaanalysis.internal.dbsync.h2.sync;

import java.io.Serializable;

/**
 * Hibernate entity for the rules_parameters table of the H2 database that the sync from MySQL fills.
 */
public class RulesParameters implements Serializable {

    private Integer id;
    /**
     * A plain Integer, not a reference to a Rules bean, so setting it loads or checks nothing.
     */
    private Integer ruleId;
    private String name;
    private String description;
    private String paramType;
    private String defaultValue;

    public RulesParameters() {
    }

    public Integer getId() {
        return this.id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getRuleId() {
        return this.ruleId;
    }

    public void setRuleId(Integer ruleId) {
        this.ruleId = ruleId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getParamType() {
        return this.paramType;
    }

    public void setParamType(String paramType) {
        this.paramType = paramType;
    }

    public String getDefaultValue() {
        return this.defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }
}
