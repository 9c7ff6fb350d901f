package org.brivimex.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.ManyToMany;

/**
 * A group permission groups a collection of simple permissions together.
 * 
 */
@Entity
@DiscriminatorValue("Group")
public class GroupPermission extends Permission implements NamedObject {
	/**
	 * Owning side of the link with SimplePermission.groupPermissions. Because it holds only
	 * SimplePermission, groups cannot nest.
	 */
	@ManyToMany
	private Set<SimplePermission> simplePermissions = new HashSet<SimplePermission>();

	protected GroupPermission() {
	}

	/**
	 * Create a new group permission. An empty collection of simple permissions will be created, but
	 * you can add your own simple permissions using {@link #add(SimplePermission)}.
	 * 
	 * @param name
	 *            the name of the group permission.
	 */
	public GroupPermission(String name) {
		super(name);
	}

	/**
	 * Protected so outside code changes membership only through add and remove, which update both
	 * sides.
	 */
	protected Set<SimplePermission> getSimplePermissions() {
		return simplePermissions;
	}

	protected void setSimplePermissions(Set<SimplePermission> simplePermissions) {
		this.simplePermissions = simplePermissions;
	}

	/**
	 * Add a simple permission to this group permission. If this group already has the given simple
	 * permission, nothing happens.
	 * 
	 * @param simplePermission
	 *            the simple permission to add. Null values are not allowed.
	 */
	public void add(SimplePermission simplePermission) {
		if (simplePermission == null)
			throw new IllegalArgumentException("simplePermission can't be null");
		getSimplePermissions().add(simplePermission);
		simplePermission.add(this);
	}

	/**
	 * Remove a simple permission from this group permission. If this group does not already have
	 * the given simple permission, nothing happens.
	 * 
	 * @param simplePermission
	 *            the simple permission to remove. Null values are not allowed.
	 */
	public void remove(SimplePermission simplePermission) {
		if (simplePermission == null)
			throw new IllegalArgumentException("simplePermission can't be null");
		getSimplePermissions().remove(simplePermission);
		simplePermission.remove(this);
	}

	/**
	 * Get all the permissions granted by this permission (including this permission). This is a
	 * combination of this group permission and all the simple permissions in this group.
	 * 
	 * @return all the permissions granted by this permission. Null values are not returned.
	 */
	@Override
	public Collection<Permission> getAllowedPermissions() {
		// A new list is built on each call, so changing it leaves the group untouched. The group
		// itself comes last; for example, two simple permissions give a list of three.
		Collection<Permission> result = new ArrayList<Permission>(getSimplePermissions());
		result.add(this);

		return result;
	}

	@Override
	public String getType() {
		// Used by equals and hashCode in Permission. It must be a literal distinct from
		// SimplePermission's.
		return "GroupPermission";
	}

	@Override
	public Permission copy(String name) {
		// The copy shares the simple permissions, and each of them gains the copy in its own group
		// set. Capabilities are not copied.
		GroupPermission result = new GroupPermission(name);
		for (SimplePermission simple : getSimplePermissions())
			result.add(simple);

		return result;
	}

	/**
	 * Add all simple permissions to this group permission. For each simple permission in the
	 * collection, if this group already has the given permission, nothing happens.
	 * 
	 * @param perms
	 *            the collection of simple permissions to add. Null values are not allowed.
	 */
	public void addAll(Collection<? extends SimplePermission> perms) {
		for (SimplePermission p : perms)
			add(p);
	}
}
