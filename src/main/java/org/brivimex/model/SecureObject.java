package org.brivimex.model;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.ManyToMany;

@Entity
public class SecureObject implements NamedObject{

    /**
     * The name is the primary key and the sole basis of equals and hashCode.
     */
    @Id
    private String name;

    /**
     * Inverse side, and only Category.secureObjects is stored. The add and remove here are
     * protected and are called from Category so both sides change together.
     */
    @ManyToMany(mappedBy = "secureObjects")
    private Set<Category> categories = new HashSet<Category>();

    protected SecureObject() {
    }

    public SecureObject(String name) {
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

    public Set<Category> getCategories() {
        return categories;
    }

    protected void setCategories(Set<Category> categories) {
        this.categories = categories;
    }

    protected void add(Category category) {
        if (category == null)
            throw new IllegalArgumentException("category can't be null");
        getCategories().add(category);
    }

    protected void remove(Category category) {
        if (category == null)
            throw new IllegalArgumentException("category can't be null");
        getCategories().remove(category);
    }

    @Override
    public int hashCode() {
        final int PRIME = 31;
        int result = 1;
        // For example, a null name gives 31 * 1 + 11 = 42.
        result = PRIME * result + ((name == null)? 11 : name.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj == this)
            result = true;
        else if (obj instanceof SecureObject) {
            SecureObject other = (SecureObject) obj;
            result = getName().equals(other.getName());
        }
        return result;
    }

    @Override
    public String toString() {
        return "[object:" + getName() + "]";
    }

    /**
     * Check whether this object is part of all the categories in a given
     * collection.
     * 
     * @param list
     *            the collection to check whether this object is in all the
     *            categories.
     * @return true if this object is in all the categories of the specified
     *         collection, false otherwise.
     */
    public boolean containsAll(Collection<Category> list) {
        // An empty collection gives true.
        return getCategories().containsAll(list);
    }

    /**
     * Create a copy of this secure object with the name passed as
     * argument. Every category this secure object is added to will in turn add
     * the copied object to its collection of secure objects.
     * 
     * @param objectName
     *            name of the copy of this object.
     * @return a copy of this secure object.
     */
    public SecureObject copy(String objectName) {
        SecureObject clone = new SecureObject(objectName);
        // cat.add puts the clone in each category and adds that category to the clone. This
        // object's set is left unchanged during the loop.
        for (Category cat : categories)
            cat.add(clone);

        return clone;
    }

}
