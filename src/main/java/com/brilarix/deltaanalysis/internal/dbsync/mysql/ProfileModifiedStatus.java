/*
 * Plain bean for one row, with getter/setter pairs that pass values through unchanged. It mirrors
 * the h2 sync ProfileModifiedStatus property for property, but as a separate type, so a value read
 * here must be copied into that class to be persisted there.
 */
package com.brilarix.deltaanalysis.internal.dbsync.mysql;

import java.io.Serializable;
import java.util.Date;

/**
 * Hibernate entity for the profile_modified_status table of the central MySQL database.
 */
public class ProfileModifiedStatus implements Serializable {

    private Integer id;
    private Integer modificationCount;
    private Date modifiedDate;

    public ProfileModifiedStatus() {
    }

    public Integer getId() {
        return this.id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getModificationCount() {
        return this.modificationCount;
    }

    public void setModificationCount(Integer modificationCount) {
        this.modificationCount = modificationCount;
    }

    public Date getModifiedDate() {
        return this.modifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }
}
