/*
 * Declares operations on a selection of subjects, the counterpart of the object and category
 * containers. Pairing the subjects with secure objects or categories yields a Bouncer, and a
 * subject can be copied under a new name.
 */
package org.brivimex;

import java.util.Collection;

import org.brivimex.exception.CloneNotAllowedException;
import org.brivimex.exception.UniqueNameException;
import org.brivimex.model.Category;
import org.brivimex.model.SecureObject;
import org.brivimex.model.Subject;

public interface SubjectContainer extends Container<Subject>{

	public Bouncer andObject(String ...objList);
	
	public Bouncer andObject(Collection<SecureObject> secureObjects);
	
	public Bouncer andCategory(String ...catList);
	
	public Bouncer andCategory(Collection<Category> categories);
	
	public SubjectContainer cloneAs(String name) throws UniqueNameException, CloneNotAllowedException;

}
