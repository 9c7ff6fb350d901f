/*
 * Wraps a set of secure objects so callers can pair them with subjects to get an ObjectBouncer,
 * attach them to or detach them from categories, clone one with its capabilities, or delete them.
 * Every database step goes through the Repository given at construction, and that repository is
 * passed on to every bouncer and container these methods return.
 */
package org.brivimex.impl;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.brivimex.Bouncer;
import org.brivimex.ObjectContainer;
import org.brivimex.exception.EntityNotFoundException;
import org.brivimex.exception.TalosHibernateException;
import org.brivimex.impl.repository.Repository;
import org.brivimex.model.Capability;
import org.brivimex.model.Category;
import org.brivimex.model.SecureObject;
import org.brivimex.model.Subject;

/**
 * Default implementation of {@link ObjectContainer}.
 * 
 * 
 */
public class ObjectContainerImpl extends AbstractContainer<SecureObject> implements ObjectContainer {
	private final Repository repository;
	
	public ObjectContainerImpl(Collection<SecureObject> elements, Repository repository) {
		super(elements);
		this.repository = repository;
	}
	
	/**
	 * Utility constructor
	 * @param clone the only cloned SecureObject
	 * @param repository the repository
	 */
	public ObjectContainerImpl(SecureObject clone, Repository repository) {
		this(Arrays.asList(clone), repository);
	}

	/**
	 * Each id is loaded through the repository and gathered in a HashSet, so repeated ids collapse
	 * when the loaded entities are equal. Unlike the collection overload, an empty array is not
	 * rejected here.
	 */
	@Override
	public Bouncer andSubject(String... subjectIds) {
		Collection<Subject> subjects = new HashSet<Subject>();
		for (String id : subjectIds) {
			Subject loadedSubject = repository.load(Subject.class, id);
			subjects.add(loadedSubject);
		}
		return new ObjectBouncer(subjects, elements.values(), repository);
	}
	
	@Override
	protected void remove(SecureObject element) {
		// The object is first detached from its categories, then its capabilities are deleted, and
		// the object itself is deleted last, so nothing still links to it when it goes. The loop
		// walks a copy, since cat.remove takes the category out of the object's own set.
		for (Category cat : new HashSet<Category>(element.getCategories())) {
			cat.remove(element);
		}
		Collection<Capability> capabilities = repository.loadAllCapabilities(element);
		for (Capability capability : capabilities) {
			repository.delete(capability);
		}
		repository.delete(element);
	}

	/**
	 * Only the first element is cloned: it is copied under the new name and created, then each
	 * capability of the original is copied onto the clone and saved, so the clone starts with the
	 * same grants. A TalosHibernateException from any step rolls the repository back before it is
	 * rethrown, while other exceptions pass through without a rollback.
	 */
	@Override
	public ObjectContainer cloneAs(String name) {
		checkCloneAllowed();
		try {
			SecureObject clone = getFirstElement().copy(name);
			repository.create(clone);
			for (Capability cap : repository.loadAllCapabilities(getFirstElement())) {
				Capability copy = cap.copy(clone);
				repository.save(copy);
			}
			return new ObjectContainerImpl(clone, repository);
		} catch (TalosHibernateException e) {
			repository.rollback();
			throw e;
		}
	}
	
	@Override
	public ObjectContainer addCategories(String... catNames) throws EntityNotFoundException {
		for (String name : catNames) {
			Category cat = repository.load(Category.class, name);
			cat.addAll(list());
		}
		return this;
	}
	
	@Override
	public ObjectContainer addCategories(Collection<Category> categories) throws EntityNotFoundException {
		for (Category cat : categories) {
			cat.addAll(this.list());
		}
		return this;
	}


	@Override
	public ObjectContainer removeCategories(Collection<Category> categories) {
		for (Category cat : categories) {
			cat.removeAll(this.list());
		}
		return this;
	}

	@Override
	public ObjectContainer removeCategories(String... catNames)
			throws EntityNotFoundException {
		for (String name : catNames) {
			Category cat = repository.load(Category.class, name);
			cat.removeAll(list());
		}
		return this;
	}

	/**
	 * Keeps only categories shared by every element. For objects A in {X, Y} and B in {X}, X
	 * contains both and is kept, while Y is dropped. An empty container yields an empty set.
	 */
	@Override
	public Collection<Category> listCategories() {
		Set<Category> result = new HashSet<Category>();
		Collection<SecureObject> list = this.list();
		for (SecureObject e : list) {
			for (Category cat : e.getCategories()) {
				if (cat.containsAll(list)) {
					result.add(cat);
				}
			}
		}
		return result;
	}

	@Override
	public Bouncer andSubject(Collection<Subject> subjects) {
		if (subjects.size() > 0) {
			return new ObjectBouncer(subjects, elements.values(), repository);
		} else {
			throw new IllegalArgumentException("subjects can't be empty");
		}
	}


}
