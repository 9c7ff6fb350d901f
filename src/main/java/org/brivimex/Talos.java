/*
 * Entry point of the permission API. It creates or looks up permissions, secure objects, subjects
 * and categories by name and returns containers for further chained calls. The create methods
 * declare UniqueNameException for names already taken, and the with methods declare
 * EntityNotFoundException for unknown names. The all methods select every element of one kind, and
 * commit or rollback ends the work done so far.
 */
package org.brivimex;

import org.brivimex.exception.EntityNotFoundException;
import org.brivimex.exception.TalosHibernateException;
import org.brivimex.exception.UniqueNameException;

public interface Talos {
	
	public void commit() throws TalosHibernateException;
	
	public void rollback() throws TalosHibernateException;
	
	public PermissionContainer createSimplePermissions(String ... permNames) throws UniqueNameException;
	
	public PermissionContainer createGroupPermissions(String ... permNames) throws UniqueNameException;
	
	public PermissionContainer withPermissions(String ... permNames) throws EntityNotFoundException;
	
	public ObjectContainer createObject(String objName) throws UniqueNameException;

	public SubjectContainer createSubject(String subName) throws UniqueNameException;
	
	public ObjectContainer withObjects(String ... objNames) throws EntityNotFoundException;
	
	public SubjectContainer withSubjects(String ... subNames) throws EntityNotFoundException;
	
	public CategoryContainer createCategory(String catName) throws UniqueNameException;
	
	public CategoryContainer withCategories(String ... catNames) throws EntityNotFoundException;
	
	public SubjectContainer allSubjects();
	
	public ObjectContainer allObjects();
	
	public CategoryContainer allCategories();
	
	public PermissionContainer allPermissions();
	
	public void delete();
}
