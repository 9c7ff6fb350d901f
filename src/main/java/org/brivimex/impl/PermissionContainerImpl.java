/*
 * Wraps a set of permissions and edits their group membership. Names are loaded as simple or group
 * permissions and linked in either direction, permissions are deleted, and one can be cloned into
 * the capabilities that hold it. Each failure path here calls repository.rollback before throwing,
 * and the private load turns a missing or wrongly typed name into an EntityNotFoundException.
 */
package org.brivimex.impl;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.brivimex.PermissionContainer;
import org.brivimex.exception.EntityNotFoundException;
import org.brivimex.exception.TalosHibernateException;
import org.brivimex.impl.repository.Repository;
import org.brivimex.model.Capability;
import org.brivimex.model.GroupPermission;
import org.brivimex.model.Permission;
import org.brivimex.model.SimplePermission;

/**
 * Default implementation of {@link PermissionContainer}.
 * 
 * 
 */
public class PermissionContainerImpl  extends AbstractContainer<Permission> implements PermissionContainer {

	private final Repository repository;

	/**
	 * Main constructor.
	 * @param elements
	 * @param repository
	 */
	public PermissionContainerImpl(Collection<Permission> elements,
			Repository repository) {
		super(elements);
		this.repository = repository;
	}

	public PermissionContainerImpl(Permission permission, Repository repository) {
		super(Arrays.asList(permission));
		this.repository = repository;
	}

	protected Repository getRepository() {
		return repository;
	}

	@Override
	protected void remove(Permission perm) throws TalosHibernateException {
		getRepository().delete(perm);
	}

	/**
	 * Every element must be a GroupPermission. All named simple permissions are loaded first, so a
	 * bad name fails before any group changes. A non-group element met late in the loop, however,
	 * throws after earlier groups were already extended. Null or empty names are rejected here,
	 * whereas addToGroups and removePermission return unchanged for them.
	 */
	@Override
	public PermissionContainer addPermissions(String... permissionNames) {
		if (permissionNames != null && permissionNames.length != 0) {
			Set<SimplePermission> perms = new HashSet<SimplePermission>();
			for (String pName : permissionNames) {
				perms.add(load(SimplePermission.class, pName));
			}
			for (Permission p : list()) {
				if (p instanceof GroupPermission) {
					GroupPermission group = (GroupPermission) p;
					group.addAll(perms);
				} else {
					repository.rollback();
					throw new UnsupportedOperationException("Container has permissions which are not GroupPermissions: " + p);
				}
			}
		} else {
			throw new IllegalArgumentException("permission names must be not empty");
		}
		return this;
	}

	@Override
	public PermissionContainer addToGroups(String... groupNames) {
		if (groupNames != null && groupNames.length > 0) {
			for (String gName : groupNames) {
				GroupPermission group = load(GroupPermission.class, gName);
				for (Permission perm : list()) {
					if (perm instanceof SimplePermission) {
						group.add((SimplePermission) perm);
					} else {
						repository.rollback();
						throw new IllegalArgumentException("Only SimplePermission");
					}
				}
			}
				
		}
		return this;
	}

	/**
	 * Both a missing entity and a ClassCastException during the load end in a rollback and an
	 * EntityNotFoundException carrying the name and the requested class's simple name, so callers
	 * see one exception type.
	 */
	private <P extends Permission> P load(Class<P> clazz, String name) {
		P obj = null;
		try {
			obj = repository.load(clazz, name);
		} catch (EntityNotFoundException e) {
			repository.rollback();
			throw new EntityNotFoundException(name, clazz.getSimpleName());
		} catch (ClassCastException e) {
			repository.rollback();
			throw new EntityNotFoundException(name, clazz.getSimpleName());
		}
		return obj;
	}

	@Override
	public PermissionContainer removePermission(String... permissionNames) {
		if (permissionNames != null && permissionNames.length > 0) {
			for (String pName : permissionNames) {
				SimplePermission simple = load(SimplePermission.class, pName);
				for (Permission perm : this.list()) {
					if (perm instanceof GroupPermission) {
						GroupPermission group = (GroupPermission) perm;
						group.remove(simple);
					} else {
						repository.rollback();
						throw new IllegalArgumentException("Only to GroupPermission");
					}
				}
			}
		}
		return this;
		
	}

	/**
	 * Unlike object and subject cloning, no capabilities are copied: the clone is added to each
	 * existing capability of the first element and that capability is saved, so every grant of the
	 * original now also grants the clone. A TalosHibernateException rolls back and is rethrown.
	 */
	@Override
	public PermissionContainer cloneAs(String name) {
		checkCloneAllowed();
		try {
			Permission clone = getFirstElement().copy(name);
			repository.create(clone);
			for (Capability cap : repository.loadAllCapabilities(getFirstElement())) {
				cap.add(clone);
				repository.save(cap);
			}
			return new PermissionContainerImpl(clone, repository);
		} catch (TalosHibernateException e) {
			repository.rollback();
			throw e;
		}
	}

}
