package org.brivimex.exception;

/**
 * Thrown when an entity is created under a name that its type already holds.
 */
public class UniqueNameException extends RuntimeException{

	private final String name;
	private final String type;

	public UniqueNameException(String name, String type){
		super("The entity \"" + type + "\" with name \"" + name + "\" already exists");
		this.name = name;
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}
}
