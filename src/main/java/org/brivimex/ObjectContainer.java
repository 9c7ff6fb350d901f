/*
 * Declares operations on a selection of secure objects, mirroring the category container. Pairing
 * them with subjects yields a Bouncer, categories can be attached to or detached from the objects,
 * and a single object can be copied under a new name. The name-based variants declare
 * EntityNotFoundException for names that cannot be resolved.
 */
package org.brivimex;

import java.util.Collection;

import org.brivimex.exception.CloneNotAllowedException;
import org.brivimex.exception.EntityNotFoundException;
import org.brivimex.exception.UniqueNameException;
import org.brivimex.model.Category;
import org.brivimex.model.SecureObject;
import org.brivimex.model.Subject;

public interface ObjectContainer extends Container<SecureObject>{
	
	public Bouncer andSubject(String ...subjectList) throws EntityNotFoundException;
	
	public Bouncer andSubject(Collection<Subject> subjects);
	
	public ObjectContainer addCategories(String ... catNames) throws EntityNotFoundException;
	
	public ObjectContainer addCategories(Collection<Category> categories);
	
	public ObjectContainer removeCategories(String ... catNames) throws EntityNotFoundException;
	
	public ObjectContainer removeCategories(Collection<Category> categories);
	
	public Collection<Category> listCategories();
	
	public ObjectContainer cloneAs(String name) throws CloneNotAllowedException, UniqueNameException;
}
