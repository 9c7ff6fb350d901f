/*
 * Unchecked error for a lookup that found nothing, carrying the missing entity's name and type.
 * The second constructor serves lookups by identifier: it stores the string form of the id as the
 * name and the simple class name as the type.
 */
package org.brivimex.exception;

import java.io.Serializable;

public class EntityNotFoundException extends RuntimeException{

	private final String name;
	private final String type;

	public EntityNotFoundException(String name, String type){
		super("The entity \"" + type + "\" with name \"" + name + "\" was not found");
		this.name = name;
		this.type = type;
	}
	
	public EntityNotFoundException(Serializable persistentId, 
			Class<?> persistentClass, Throwable cause){
		super("The entity \"" + persistentClass.getSimpleName() + "\" with id \"" 
				+ persistentId +"\" was not found", cause);
		this.name = String.valueOf(persistentId);
		this.type = persistentClass.getSimpleName();
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}
}
