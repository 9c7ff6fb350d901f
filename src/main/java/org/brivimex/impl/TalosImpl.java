/*
 * Entry point that creates or looks up subjects, secure objects, categories and permissions by
 * name and wraps them in the matching container. The create methods register new entities with
 * repository.create, the with methods load existing ones by name, and the all methods wrap
 * repository.listAll. Commit, rollback and delete go straight to the repository.
 */
package org.brivimex.impl;

import java.util.Collection;
import java.util.HashSet;

import org.brivimex.CategoryContainer;
import org.brivimex.ObjectContainer;
import org.brivimex.PermissionContainer;
import org.brivimex.SubjectContainer;
import org.brivimex.Talos;
import org.brivimex.exception.EntityNotFoundException;
import org.brivimex.exception.TalosHibernateException;
import org.brivimex.exception.UniqueNameException;
import org.brivimex.impl.repository.Repository;
import org.brivimex.model.Category;
import org.brivimex.model.GroupPermission;
import org.brivimex.model.Permission;
import org.brivimex.model.SecureObject;
import org.brivimex.model.SimplePermission;
import org.brivimex.model.Subject;

/**
 * The main class of Talos, this is the the implementation of {@link Talos}.
 * 
 * 
 */
public class TalosImpl implements Talos {

	/**
	 * Passed to every container this class returns, so commit and rollback here act on the same
	 * repository the containers write through.
	 */
	private final Repository repository;

	/**
	 * Main constructor.
	 * @param repository
	 */
	public TalosImpl(Repository repository) {
		this.repository = repository;
	}


	@Override
	public void commit() throws TalosHibernateException {
		getRepository().commit();
	}

	@Override
	public void rollback() throws TalosHibernateException {
		getRepository().rollback();
	}

	/**
	 * Duplicates are caught with the HashSet: a permission equal to one already created in this
	 * call makes the method roll back and throw IllegalArgumentException, after repository.create
	 * has already run for the earlier names. An empty argument list yields an empty container.
	 */
	@Override
	public PermissionContainer createSimplePermissions(String... permNames) throws UniqueNameException {
	
		Collection<Permission> permissions = new HashSet<Permission>(permNames.length);
		for (String pName : permNames) {
			SimplePermission perm = new SimplePermission(pName);
			if (!permissions.contains(perm)) {
				repository.create(perm);
				permissions.add(perm);
			}else {
				rollback();
				throw new IllegalArgumentException(
						"name \"" + pName + "\" cannot be declared more than once");
			}
		}
		return new PermissionContainerImpl(permissions, getRepository());
		
	}

	/**
	 * Uses the same duplicate check and rollback as createSimplePermissions, applied to group
	 * permissions.
	 */
	@Override
	public PermissionContainer createGroupPermissions(String... groupNames) throws UniqueNameException {
		Collection<Permission> permissions = new HashSet<Permission>(groupNames.length);
		for (String gName : groupNames) {
			GroupPermission group = new GroupPermission(gName);
			if (!permissions.contains(group)) {
				repository.create(group);
				permissions.add(group);
			} else {
				rollback();
				throw new IllegalArgumentException(
						"name \"" + gName + "\" cannot be declared more than once");
			}
		}
		return new PermissionContainerImpl(permissions, getRepository());
	}
	
	/**
	 * A single new object is created and wrapped, so the container holds exactly that one element.
	 * This method makes no duplicate check of its own.
	 */
	@Override
	public ObjectContainer createObject(String secureObject)
			throws UniqueNameException {
		Collection<SecureObject> objects = new HashSet<SecureObject>();
		SecureObject theObject = new SecureObject(secureObject);
		repository.create(theObject);
		objects.add(theObject);
		return new ObjectContainerImpl(objects, getRepository());
	}

	@Override
	public SubjectContainer createSubject(String subject)
			throws UniqueNameException {
		Collection<Subject> subjects = new HashSet<Subject>();
		Subject theSubject = new Subject(subject);
		repository.create(theSubject);
		subjects.add(theSubject);
		return new SubjectContainerImpl(subjects, getRepository());
	}

	/**
	 * Ids are loaded one by one into a HashSet, so an id given twice adds the subject once when
	 * the two loads are equal, and an empty array gives an empty container.
	 */
	@Override
	public SubjectContainer withSubjects(String... subjectIds) {
		Collection<Subject> subjects = new HashSet<Subject>();
		for (String id : subjectIds) {
			subjects.add(repository.load(Subject.class, id));
		}
		return new SubjectContainerImpl(subjects, getRepository());
	}

	@Override
	public ObjectContainer withObjects(String... objectIds) {
		Collection<SecureObject> objects = new HashSet<SecureObject>();
		for (String id : objectIds) {
			objects.add(repository.load(SecureObject.class, id));
		}
		return new ObjectContainerImpl(objects, getRepository());
	}

	/**
	 * Loads by the Permission base type, so simple and group permissions can be mixed in one
	 * container.
	 */
	@Override
	public PermissionContainer withPermissions(String... permNames) throws EntityNotFoundException {
		Collection<Permission> permissions = new HashSet<Permission>();
		for (String name : permNames) {
			permissions.add(repository.load(Permission.class, name));
		}
		return new PermissionContainerImpl(permissions, getRepository());
	}

	public Repository getRepository() {
		return repository;
	}



	@Override
	public CategoryContainer createCategory(String category)
			throws UniqueNameException {
		Collection<Category> categories = new HashSet<Category>();
		Category theCategory = new Category(category);
		repository.create(theCategory);
		categories.add(theCategory);
		return new CategoryContainerImpl(categories, getRepository());
	}



	@Override
	public CategoryContainer withCategories(String... categoryNames)
			throws EntityNotFoundException {
		Collection<Category> categories = new HashSet<Category>();
		for (String id : categoryNames) {
			categories.add(repository.load(Category.class, id));
		}
		return new CategoryContainerImpl(categories, getRepository());
	}



	@Override
	public SubjectContainer allSubjects() {
		return new SubjectContainerImpl(repository.listAll(Subject.class), getRepository());
	}



	@Override
	public ObjectContainer allObjects() {
		return new ObjectContainerImpl(repository.listAll(SecureObject.class), getRepository());
	}



	@Override
	public CategoryContainer allCategories() {
		return new CategoryContainerImpl(repository.listAll(Category.class), getRepository());
	}



	@Override
	public PermissionContainer allPermissions() {
		return new PermissionContainerImpl(repository.listAll(Permission.class), getRepository());
	}



	/**
	 * Unlike the other operations, this works on the repository as a whole rather than on a
	 * container of loaded entities.
	 */
	@Override
	public void delete() {
		repository.deleteAll();
	}

}
