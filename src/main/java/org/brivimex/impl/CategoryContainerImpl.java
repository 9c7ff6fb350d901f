/*
 * Category container that changes categories through a Repository. It deletes categories along
 * with their capabilities, attaches or detaches secure objects on every held category, and lists
 * the objects common to all of them. It also builds CategoryBouncer instances for subject
 * pairings. cloneAs copies a lone category, along with its capabilities, under a new name.
 */
package org.brivimex.impl;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.brivimex.Bouncer;
import org.brivimex.CategoryContainer;
import org.brivimex.exception.EntityNotFoundException;
import org.brivimex.exception.TalosHibernateException;
import org.brivimex.impl.repository.Repository;
import org.brivimex.model.Capability;
import org.brivimex.model.Category;
import org.brivimex.model.SecureObject;
import org.brivimex.model.Subject;

public class CategoryContainerImpl 
	extends AbstractContainer<Category> implements CategoryContainer {

	private final Repository repository;

	public CategoryContainerImpl(Collection<Category> elements, Repository repository){
		super(elements);
		this.repository = repository;
	}

	public CategoryContainerImpl(Category clone, Repository repository) {
		this(Arrays.asList(clone), repository);
	}

	@Override
	protected void remove(Category element) {
		Collection<Capability> capabilities = repository.loadAllCapabilities(element);
		for (Capability capability : capabilities) {
			repository.delete(capability);
		}
		repository.delete(element);
	}

	/**
	 * Subjects are collected in a set, so repeated names count once. An empty name list yields a
	 * bouncer with no subjects, whereas the collection variant rejects an empty input. The bouncer
	 * shares this container's live view of its values.
	 */
	public CategoryBouncer andSubject(String ... subjectNames) 
	throws EntityNotFoundException{
		Collection<Subject> subjects = new HashSet<Subject>();
		for (String id : subjectNames) {
			Subject loadedSubject = repository.load(Subject.class, id);
			subjects.add(loadedSubject);
		}
		return new CategoryBouncer(subjects, elements.values(), repository);		
	}

	public CategoryContainer addObjects(String... objNames) throws EntityNotFoundException {
		/*
		 * TODO: run a query instead to avoid doing numS probes.
		 */
		Collection<SecureObject> objects = new HashSet<SecureObject>();
		// All names are resolved before any category is changed.
		for (String name: objNames){
			objects.add(repository.load(SecureObject.class, name));
		}
		for (Category cat: list()){
			cat.addAll(objects);
		}
		return this;
	}

	public CategoryContainer addObjects(Collection<SecureObject> objects) {
		for (Category cat: list()){
			cat.addAll(objects);
		}
		return this;
	}

	/**
	 * Needs exactly one category. The copy is created first, and each capability of the original
	 * is then copied for the clone and saved. If TalosHibernateException is thrown, the repository
	 * is rolled back and the exception is rethrown.
	 */
	public CategoryContainer cloneAs(String name){
		checkCloneAllowed();
		try{
			Category clone = getFirstElement().copy(name);
			repository.create(clone);
			for (Capability cap: repository.loadAllCapabilities(getFirstElement())){
				Capability copy = cap.copy(clone);
				repository.save(copy);
			}
			return new CategoryContainerImpl(clone, repository);
		}catch(TalosHibernateException e){
			repository.rollback();
			throw e;
		}
	}

	public CategoryContainer removeObjects(String... objNames) 
	throws EntityNotFoundException{
		/*
		 * TODO: run a query instead to avoid doing numS probes.
		 */
		Collection<SecureObject> objects = new HashSet<SecureObject>();
		for (String name: objNames){
			objects.add(repository.load(SecureObject.class, name));
		}
		for (Category cat: list()){
			cat.removeAll(objects);
		}
		return this;
	}

	public CategoryContainer removeObjects(Collection<SecureObject> objects) {
		for (Category cat: list()){
			cat.removeAll(objects);
		}
		return this;
	}

	/**
	 * An object from any held category is kept only if its containsAll accepts the whole list of
	 * held categories; the set removes duplicates found through several categories.
	 */
	public Collection<SecureObject> listObjects() {
		Set<SecureObject> result = new HashSet<SecureObject>();
		Collection<Category> list = this.list();
		for (Category cat: list){
			for (SecureObject obj: cat.getSecureObjects()){
				if (obj.containsAll(list)){
					result.add(obj);
				}
			}
		}
		return result;
	}

	/**
	 * An empty subject collection is rejected with IllegalArgumentException.
	 */
	public Bouncer andSubject(Collection<Subject> subjects) {
		if (subjects.size() > 0){
			return new CategoryBouncer(subjects, elements.values(), repository);
		}else{
			throw new IllegalArgumentException("subjects can't be empty");
		}		
	}
}
