/*
 * Declares the permission operations applied to each pairing of a set of subjects with a set of
 * targets. They grant, revoke or replace permissions, test them, and list them either as stored
 * names or in expanded form. Mutators return the bouncer so calls can be chained.
 */
package org.brivimex;

import java.util.Collection;
import java.util.Set;

import org.brivimex.exception.EntityNotFoundException;
import org.brivimex.model.Permission;

public interface Bouncer {

	public Bouncer grant(String ... permNames) throws EntityNotFoundException;
	
	public Bouncer grant(Collection<Permission> permissions) throws IllegalArgumentException;	

	public Bouncer revoke(String ... permNames) throws EntityNotFoundException;
	
	public Bouncer revoke(Collection<Permission> permissions) throws IllegalArgumentException;
	
	public Bouncer revokeAll();
	
	public Bouncer changeTo(String... permNames) throws EntityNotFoundException;

	public Bouncer changeTo(Collection<Permission> permissions) throws IllegalArgumentException;
	
	public boolean isAllowed(String... permNames) throws EntityNotFoundException;
	
	public Set<String> listNames();
	
	public Set<String> listExpanded();
}
