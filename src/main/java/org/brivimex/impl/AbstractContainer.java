/*
 * Base container that keeps named elements in a map keyed by name. It provides lookup, size and
 * listing, plus a remove-all that passes each element to the subclass's remove hook and then
 * clears the map. An element with a name already present replaces the earlier one.
 */
package org.brivimex.impl;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.brivimex.Container;
import org.brivimex.exception.CloneNotAllowedException;
import org.brivimex.model.NamedObject;

/**
 * The container expects the initial set of element that must NOT be null
 */
public abstract class AbstractContainer<T extends NamedObject> 
	implements Container<T>{
	
	/**
	 * The collection constructor fills this initial map. The map constructor replaces it with the
	 * caller's map, which is then shared rather than copied.
	 */
	protected Map<String, T> elements = new HashMap<String, T>();

	protected abstract void remove(T element);

	protected AbstractContainer(Map<String, T> elements){
		this.elements = elements;
	}
	
	protected AbstractContainer(Collection<T> elements){
		for (T element: elements){
			this.elements.put(element.getName(), element);
		}
	}

	/**
	 * Each element is deleted through the hook first; the map is cleared afterwards, so the key
	 * set is not changed while it is being iterated.
	 */
	public void remove() {
		for (String key: elements.keySet()){
			remove(elements.get(key));
		}
		elements.clear();
	}

	public boolean isEmpty(){
		return elements.isEmpty();
	}

	/**
	 * Read-only live view that reflects later changes to the map.
	 */
	public Collection<T> list(){
		return Collections.unmodifiableCollection(elements.values());
	}

	public boolean contains(String name){
		return elements.containsKey(name);
	}

	public boolean containsAll(String ... names) {
		if (names != null && names.length > 0){
			return elements.keySet().containsAll(Arrays.asList(names));
		}else{
			throw new IllegalArgumentException("names can't be empty or null");
		}
	}

	public T getElement(String name){
		return elements.get(name);
	}

	public int size(){
		return elements.size();
	}
	
	/**
	 * Note that the container does not imposes order on the elements so 
	 * this method ASSUMES the container has at least one element.
	 */
	protected T getFirstElement(){
		// On an empty container this returns null.
		Iterator<T> iterator = elements.values().iterator();
		if (iterator.hasNext()){
			return iterator.next();
		}
		return null;
	}
	
	/**
	 * Cloning is defined only for a single element; an empty or larger container throws with its
	 * actual count.
	 */
	protected void checkCloneAllowed() throws CloneNotAllowedException{
		if (size() != 1){
			throw new CloneNotAllowedException(size());
		}
		
	}
}
