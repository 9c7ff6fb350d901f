/*
 * Entity for a single permission that can sit in any number of group permissions. It keeps the
 * inverse side of the group link, which GroupPermission owns and updates together with this set
 * whenever it adds or removes a member.
 */
package org.brivimex.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.ManyToMany;

/**
 * A simple permission is simply a permission granted to a user on an object.
 * {@link #getAllowedPermissions()} will always simply return this permission.
 * 
 */
@Entity
@DiscriminatorValue("Simple")
public class SimplePermission extends Permission implements NamedObject{

    /**
     * Inverse side; JPA writes this relation from the simplePermissions set in GroupPermission.
     */
    @ManyToMany(mappedBy = "simplePermissions")
    private Set<GroupPermission> groupPermissions = new HashSet<GroupPermission>();

    protected SimplePermission() {
    }

    public SimplePermission(String name) {
        super(name);
    }

    protected Set<GroupPermission> getGroupPermissions() {
        return groupPermissions;
    }

    protected void setGroupPermissions(
            Set<GroupPermission> groupPermissions) {
        this.groupPermissions = groupPermissions;
    }

    /**
     * Called by GroupPermission.add so both sides stay in step; it does not call back into the
     * group.
     */
    protected void add(GroupPermission groupPermission) {
        if (groupPermission == null)
            throw new IllegalArgumentException(
                    "groupPermission can't be null");
        getGroupPermissions().add(groupPermission);
    }

    protected void remove(GroupPermission groupPermission) {
        if (groupPermission == null)
            throw new IllegalArgumentException(
                    "groupPermission can't be null");
        getGroupPermissions().remove(groupPermission);
    }

    /** {@inheritDoc} */
    @Override
    public Collection<Permission> getAllowedPermissions() {
        // A new list holding only this permission, so changing it does not affect this object.
        Collection<Permission> result = new ArrayList<Permission>();
        result.add(this);

        return result;
    }

    @Override
    public String getType() {
        return "SimplePermission";
    }

    @Override
    public Permission copy(String newPerm) {
        SimplePermission result = new SimplePermission(newPerm);
        // Each group this one belongs to gains the copy, and group.add also records that group on
        // the copy.
        for (GroupPermission group : getGroupPermissions())
            group.add(result);
        
        return result;
    }

    
}
