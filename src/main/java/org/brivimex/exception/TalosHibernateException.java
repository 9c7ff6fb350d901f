/*
 * Unchecked error that wraps a persistence failure together with a message.
 */
package org.brivimex.exception;

public class TalosHibernateException extends RuntimeException{
	public TalosHibernateException(String msg, Throwable cause){
		super(msg, cause);
	}
}
