/*
 * Carries one rules_profiles row as a plain bean whose no-argument constructor and getter and
 * setter pairs let Hibernate create and fill it. RulesProfilesHome passes an instance to Example,
 * so every field left null is dropped from that match and only the set ones filter rows.
 */
package com.brilarix.deltaanalysis.internal.dbsync.mysql;

import java.io.Serializable;

/**
 * Hibernate entity for the rules_profiles table of the central MySQL database.
 */
public class RulesProfiles implements Serializable {

    private Integer id;
    private String name;
    private String language;
    private String parentName;
    /**
     * Wrapper types here and for usedProfile can stay null, which leaves them out of an example
     * match, whereas a primitive zero or false would be matched.
     */
    private Integer version;
    private Boolean usedProfile;

    public RulesProfiles() {
    }

    public Integer getId() {
        return this.id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLanguage() {
        return this.language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getParentName() {
        return this.parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public Integer getVersion() {
        return this.version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public Boolean getUsedProfile() {
        return this.usedProfile;
    }

    public void setUsedProfile(Boolean usedProfile) {
        this.usedProfile = usedProfile;
    }
}
