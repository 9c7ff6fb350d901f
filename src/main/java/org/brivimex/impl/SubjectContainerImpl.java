/*
 * Wraps a set of subjects and pairs them with secure objects or categories to build an
 * ObjectBouncer or a CategoryBouncer, with the subjects passed first in each case. It can also
 * clone a subject with its capabilities, and it deletes subjects only after their capabilities.
 * All of this goes through the Repository given at construction.
 */
package org.brivimex.impl;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

import org.brivimex.Bouncer;
import org.brivimex.SubjectContainer;
import org.brivimex.exception.TalosHibernateException;
import org.brivimex.impl.repository.Repository;
import org.brivimex.model.Capability;
import org.brivimex.model.Category;
import org.brivimex.model.SecureObject;
import org.brivimex.model.Subject;

/**
 * Default implementation of {@link SubjectContainer}.
 * 
 * 
 */
public class SubjectContainerImpl extends AbstractContainer<Subject> implements SubjectContainer {
	 
	private Repository repository;

	public SubjectContainerImpl(Collection<Subject> elements, Repository repository) {
		super(elements);
		this.repository = repository;
	}
	
	/**
	 * Utility constructor
	 * @param clone the only cloned subject
	 * @param repository the repository
	 */
	public SubjectContainerImpl(Subject clone, Repository repository) {
		this(Arrays.asList(clone), repository);
	}

	/**
	 * Ids are loaded one by one into a HashSet, and an empty array is not rejected, unlike the
	 * collection overload.
	 */
	@Override
	public Bouncer andObject(String... objectIds) {
		Collection<SecureObject> objects = new HashSet<SecureObject>();
		for (String id : objectIds) {
			SecureObject loadedObject = repository.load(SecureObject.class, id);
			objects.add(loadedObject);
		}
		return new ObjectBouncer(elements.values(), objects, repository);
	}

	@Override
	public Bouncer andCategory(String... categoryIds) {
		Collection<Category> categories = new HashSet<Category>();
		for (String id : categoryIds) {
			Category loadedCategory = repository.load(Category.class, id);
			categories.add(loadedCategory);
		}
		return new CategoryBouncer(elements.values(), categories, repository);
	}

	/**
	 * The clone is a fresh Subject carrying only the new name, not a copy of the first element. It
	 * is created before the capability copies that refer to it are saved. A
	 * TalosHibernateException triggers a rollback and is rethrown.
	 */
	@Override
	public SubjectContainer cloneAs(String name) {
		checkCloneAllowed();
		try {
			Subject clone = new Subject(name);
			repository.create(clone);
			for (Capability cap : repository.loadAllCapabilities(getFirstElement())) {
				Capability copy = cap.copy(clone);
				repository.save(copy);
			}
			return new SubjectContainerImpl(clone, repository);
		} catch (TalosHibernateException e) {
			repository.rollback();
			throw e;
		}
	}

	/**
	 * Capabilities are deleted first so that none is left referring to the subject when it is
	 * deleted.
	 */
	@Override
	protected void remove(Subject element) {
		Collection<Capability> capabilities = repository.loadAllCapabilities(element);
		for (Capability capability : capabilities) {
			repository.delete(capability);
		}
		repository.delete(element);
	}


	@Override
	public Bouncer andObject(Collection<SecureObject> secureObjects) {
		if (secureObjects.size() > 0) {
			return new ObjectBouncer(elements.values(), secureObjects, repository);
		} else {
			throw new IllegalArgumentException("secureObjects can't be empty");
		}
	}

	/**
	 * Only null is rejected here, so an empty category collection still yields a CategoryBouncer,
	 * whereas andObject refuses an empty collection.
	 */
	@Override
	public Bouncer andCategory(Collection<Category> categories) {
		if (categories != null) {
			return new CategoryBouncer(elements.values(), categories, repository);
		} else {
			throw new IllegalArgumentException("categories can't be null");
		}
	}

}
