/*
 * Unchecked error raised when a container asked for a clone holds anything other than exactly one
 * element; it keeps that element count.
 */
package org.brivimex.exception;

public class CloneNotAllowedException extends RuntimeException{

	private final int size;
	
	public CloneNotAllowedException(int size){
		super("Container must have a single element (but has "+size+" elements)");
		this.size = size;
	}
	
	public int getSize(){
		return size;
	}
}
