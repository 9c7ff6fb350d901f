package org.brivimex.model;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.ManyToMany;

@Entity
public class Category implements NamedObject {

	/**
	 * The name is the primary key and the sole basis of equals and hashCode, so it must not change
	 * while the category is in a set.
	 */
	@Id
	private String name;

	/**
	 * Owning side, since SecureObject.categories maps by this field. Only this set is stored.
	 */
	@ManyToMany
	private Set<SecureObject> secureObjects = new HashSet<SecureObject>();

	protected Category() {
	}

	public Category(String name) {
		if (name == null)
			throw new IllegalArgumentException("name can't be null");
		this.name = name;
	}

	public Set<SecureObject> getSecureObjects() {
		return secureObjects;
	}

	protected void setSecureObjects(Set<SecureObject> secureObjects) {
		this.secureObjects = secureObjects;
	}

	public String getName() {
		return name;
	}

	protected void setName(String name) {
		this.name = name;
	}

	public void add(SecureObject secureObject) {
		if (secureObject == null)
			throw new IllegalArgumentException("secureObject can't be null");
		getSecureObjects().add(secureObject);
		// Keeps the inverse side in step. SecureObject.add is protected, so membership changes go
		// through this class.
		secureObject.add(this);
	}

	public void remove(SecureObject secureObject) {
		if (secureObject == null)
			throw new IllegalArgumentException("secureObject can't be null");
		getSecureObjects().remove(secureObject);
		secureObject.remove(this);
	}

	@Override
	public int hashCode() {
		final int PRIME = 109;
		int result = 1;
		// For example, a null name gives 109 * 1 + 3 = 112.
		result = PRIME * result + ((name == null) ? 3 : name.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj == this)
			result = true;
		else if (getClass().isInstance(obj)) {
			Category other = (Category) obj;
			result = getName().equals(other.getName());
		}
		return result;
	}

	@Override
	public String toString() {
		return "[category:" + getName() + "]";
	}

	/**
	 * Add all secure objects to this category. For each secure object in the collection, if the
	 * object is already in this category, nothing happens.
	 * 
	 * @param list
	 *            the collection of secure objects to add. Null values are not allowed.
	 */
	public void addAll(Collection<SecureObject> list) {
		for (SecureObject o : list)
			add(o);
	}

	/**
	 * Remove all secure objects from this category. For each secure object in the collection, if
	 * the object is not in this category, nothing happens.
	 * 
	 * @param list
	 *            the collection of secure objects to remove. Null values are not allowed.
	 */
	public void removeAll(Collection<SecureObject> list) {
		for (SecureObject o : list)
			remove(o);
	}

	/**
	 * Check whether this category contains all of the secure objects in a given collection.
	 * 
	 * @param list
	 *            the collection to check whether this category contains all its elements.
	 * @return true if this category contains all the elements of the specified collection, false
	 *         otherwise.
	 */
	public boolean containsAll(Collection<SecureObject> list) {
		// An empty collection gives true.
		return getSecureObjects().containsAll(list);
	}

	/**
	 * Create a copy of this category with the given name. Every secure object in this category
	 * will have the new category added to it.
	 * 
	 * @return a copy of this category.
	 */
	public Category copy(String categoryName) {
		Category clone = new Category(categoryName);
		// Adding does not modify this set, because clone.add changes the clone's set and each
		// object's categories. If categoryName equals this name, the objects' category sets
		// already hold an equal category and stay as they are.
		for (SecureObject obj : secureObjects)
			clone.add(obj);

		return clone;
	}
}
