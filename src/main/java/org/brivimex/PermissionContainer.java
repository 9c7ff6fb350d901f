/*
 * Declares operations on a selection of permissions: adding permissions, placing the selection
 * into group permissions, removing permissions, and copying a single permission under a new name.
 */
package org.brivimex;

import org.brivimex.exception.CloneNotAllowedException;
import org.brivimex.exception.EntityNotFoundException;
import org.brivimex.exception.UniqueNameException;
import org.brivimex.model.Permission;

public interface PermissionContainer extends Container<Permission>{
	
	public PermissionContainer addPermissions(String...permNames) throws UnsupportedOperationException, EntityNotFoundException;
	
	public PermissionContainer addToGroups(String...groupNames);
	
	public PermissionContainer removePermission(String...permNames);
	
	public PermissionContainer cloneAs(String name) throws CloneNotAllowedException, UniqueNameException;
}
