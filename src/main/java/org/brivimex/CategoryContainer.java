/*
 * Declares operations on a selection of categories. Pairing them with subjects yields a Bouncer,
 * secure objects can be added to or removed from every selected category, the shared objects can
 * be listed, and a single category can be copied under a new name.
 */
package org.brivimex;

import java.util.Collection;

import org.brivimex.exception.CloneNotAllowedException;
import org.brivimex.exception.EntityNotFoundException;
import org.brivimex.exception.UniqueNameException;
import org.brivimex.model.Category;
import org.brivimex.model.SecureObject;
import org.brivimex.model.Subject;

public interface CategoryContainer extends Container<Category>{
	
	public Bouncer andSubject(String ...subjectList) throws EntityNotFoundException;
	
	public Bouncer andSubject(Collection<Subject> subjects);
	
	public CategoryContainer addObjects(String ... objNames) throws EntityNotFoundException;
	
	public CategoryContainer addObjects(Collection<SecureObject> objects);
	
	public CategoryContainer removeObjects(String ... objNames) throws EntityNotFoundException;
	
	public CategoryContainer removeObjects(Collection<SecureObject> objects);
	
	public Collection<SecureObject> listObjects();
	
	/**
	 * In the shown implementation cloneAs needs exactly one selected category; otherwise
	 * CloneNotAllowedException reports the actual count.
	 */
	public CategoryContainer cloneAs(String name) throws CloneNotAllowedException, UniqueNameException;
}
