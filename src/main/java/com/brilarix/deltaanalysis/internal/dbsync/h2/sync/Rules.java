/*
 * Plain bean for one row, with a no-argument constructor and getter/setter pairs that store and
 * return values unchanged. RulesHome in this package persists these beans and loads one by id. It
 * also searches by example, where the bean itself is the query: each property left null is skipped
 * and each property that is set must match.
 */
package com.brilarix.deltaanalysis.internal.dbsync.h2.sync;

import java.io.Serializable;

/**
 * Hibernate entity for the rules table of the H2 database that the sync from MySQL fills.
 */
public class Rules implements Serializable {

    /**
     * RulesHome.findByExample ignores this key and matches on the other properties only, so use
     * findById to select a row by it.
     */
    private Integer id;
    private String pluginRuleKey;
    private String pluginConfigKey;
    private String pluginName;
    private String description;
    private Integer priority;
    private String cardinality;
    private Integer parentId;
    private String name;
    /**
     * A wrapper type, so it can stay null. Null leaves it out of an example search, while TRUE or
     * FALSE limits the results to rows with that value.
     */
    private Boolean enabled;

    public Rules() {
    }

    public Integer getId() {
        return this.id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getPluginRuleKey() {
        return this.pluginRuleKey;
    }

    public void setPluginRuleKey(String pluginRuleKey) {
        this.pluginRuleKey = pluginRuleKey;
    }

    public String getPluginConfigKey() {
        return this.pluginConfigKey;
    }

    public void setPluginConfigKey(String pluginConfigKey) {
        this.pluginConfigKey = pluginConfigKey;
    }

    public String getPluginName() {
        return this.pluginName;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getPriority() {
        return this.priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public String getCardinality() {
        return this.cardinality;
    }

    public void setCardinality(String cardinality) {
        this.cardinality = cardinality;
    }

    public Integer getParentId() {
        return this.parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getEnabled() {
        return this.enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }
}
