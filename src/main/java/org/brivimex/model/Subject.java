/*
 * Persists a subject as a JPA entity keyed by its name, and bases equality, hashing and the
 * printed form on that name alone, so two instances with the same name count as the same subject.
 */
package org.brivimex.model;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * The one who is granted permissions, through {@link Capability}s, over secure objects and
 * categories.
 */
@Entity
public class Subject implements NamedObject {

    @Id
    private String name;

    /**
     * JPA requires a no-argument constructor and sets the name field itself, so the name stays
     * null until then.
     */
    protected Subject() {
    }

    public Subject(String name) {
        if (name == null)
            throw new IllegalArgumentException("name can't be null");
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public int hashCode() {
        final int PRIME = 31;
        int result = 1;
        // A null name contributes 0, giving 31 * 1 + 0 = 31.
        result = PRIME * result + ((getName() == null) ? 0 : getName().hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj == this)
            result = true;
        else if (obj instanceof Subject) {
            Subject other = (Subject) obj;
            result = getName().equals(other.getName());
        }
        return result;
    }

    @Override
    public String toString() {
        return "[subject:" + getName() + "]";
    }
}
