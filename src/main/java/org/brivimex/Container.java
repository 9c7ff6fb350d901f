/*
 * A generic selection of named model elements, looked up by name, that can be sized, listed or
 * removed as a whole.
 */
package org.brivimex;

import java.util.Collection;

import org.brivimex.model.NamedObject;

public interface Container<T extends NamedObject> {
	
	public void remove();

	public boolean isEmpty();
	
	public Collection<T> list();
	
	public boolean contains(String name);
	
	public boolean containsAll(String ... names);
	
	public T getElement(String name);
	
	public int size();
}
