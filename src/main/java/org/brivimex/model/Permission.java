/*
 * Abstract JPA entity base for permissions, all stored in one table, with a "type" column telling
 * the subclasses apart. Identity rests on the name, which is the primary key, together with the
 * type string each subclass returns; both hashCode and equals use that pair. Links to capabilities
 * are changed only on this side, through the protected add and remove helpers.
 */
package org.brivimex.model;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.ManyToMany;

@Entity
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "type", discriminatorType = DiscriminatorType.STRING)
public abstract class Permission implements NamedObject {

    @Id
    private String name;

    /**
     * Capability owns this link through its permissions field, so JPA writes the changes made on
     * that side.
     */
    @ManyToMany(mappedBy = "permissions")
    private Set<Capability> capabilities = new HashSet<Capability>();

    protected Permission() {
    }

    /**
     * Each subclass returns the permissions this one grants, itself included.
     */
    abstract public Collection<Permission> getAllowedPermissions();

    protected Permission(String name) {

        // The name is the primary key and equals dereferences it, so null is refused.
        if (name == null)
            throw new IllegalArgumentException("name can't be null");

        this.name = name;

    }

    public String getName() {
        return name;
    }

    protected void setName(String name) {
        this.name = name;
    }

    protected Set<Capability> getCapabilities() {
        return capabilities;
    }

    protected void setCapabilities(Set<Capability> capabilities) {
        this.capabilities = capabilities;
    }

    protected void addCapability(Capability capability) {
        if (capability == null)
            throw new IllegalArgumentException("capability can't be null");
        getCapabilities().add(capability);
    }

    protected void removeCapability(Capability capability) {
        if (capability == null)
            throw new IllegalArgumentException("capability can't be null");
        getCapabilities().remove(capability);
    }

    @Override
    public int hashCode() {
        final int PRIME = 43;
        // Starting from the type hash keeps a simple and a group permission with the same name
        // apart, matching equals.
        int result = getType().hashCode();
        result = PRIME * result + (name == null ? 0 : name.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        boolean result = false;
        if (obj instanceof Permission) {
            Permission other = (Permission) obj;
            // Permissions of different types never match, even when their names are equal.
            if (getType() == other.getType())
                result = getName().equals(other.getName());
        }
        return result;
    }

    @Override
    public String toString() {
        return "[" + getType() + ":" + getName() + "]";
    }

    abstract public String getType();

    abstract public Permission copy(String newPerm);

}
