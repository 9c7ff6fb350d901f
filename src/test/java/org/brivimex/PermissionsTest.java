/*
 * Tests creating simple and group permissions, looking them up and checking that names are unique.
 * It also tests grouping simple permissions from either side and what a group then allows. A
 * failed create is followed by a fresh Talos, and the count is read from there.
 */
package org.brivimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Set;

import org.brivimex.exception.EntityNotFoundException;
import org.brivimex.exception.UniqueNameException;
import org.junit.Test;

public class PermissionsTest extends TalosTestCase {

	/**
	 * Collects the names of everything the named permission allows, which for a group includes the
	 * group itself.
	 */
	private static Set<String> allowedBy(Talos talos, String name) {
		return namesOf(talos.withPermissions(name).getElement(name).getAllowedPermissions());
	}

	@Test
	public void permissionsAreCreatedAndLookedUp() {
		Talos talos = factory.open();
		// The create methods return a container of what they made, so its size equals the number
		// of names given.
		assertEquals(2, talos.createSimplePermissions("read", "write").size());
		assertEquals(1, talos.createGroupPermissions("editor").size());
		talos.commit();

		talos = factory.open();
		PermissionContainer found = talos.withPermissions("read", "editor");
		assertTrue(found.containsAll("read", "editor"));
		// getType is expected to give the simple class name of the stored permission.
		assertEquals("GroupPermission", found.getElement("editor").getType());
		assertEquals(3, talos.allPermissions().size());
		try {
			// Recreating a stored name throws UniqueNameException carrying that name.
			talos.createSimplePermissions("write");
			fail("a stored name was created again");
		} catch (UniqueNameException e) {
			assertEquals("write", e.getName());
		}

		talos = factory.open();
		try {
			// A name repeated in one call is refused; the fresh Talos below still counts three, so
			// neither delete nor print remains.
			talos.createSimplePermissions("delete", "print", "delete");
			fail("a name given twice was taken");
		} catch (IllegalArgumentException expected) {
		}
		talos = factory.open();
		assertEquals(3, talos.allPermissions().size());
		talos.commit();
	}

	@Test
	public void simplePermissionsAreGrouped() {
		Talos talos = factory.open();
		talos.createSimplePermissions("read", "write", "delete");
		talos.createGroupPermissions("editor", "viewer");
		talos.commit();

		talos = factory.open();
		talos.withPermissions("editor", "viewer").addPermissions("read");
		// The link is made from the member side here: write and delete join editor.
		talos.withPermissions("write", "delete").addToGroups("editor");
		talos.commit();

		talos = factory.open();
		// editor allows itself plus read from the first call and write and delete from the second.
		assertEquals(names("editor", "read", "write", "delete"), allowedBy(talos, "editor"));
		assertEquals(names("viewer", "read"), allowedBy(talos, "viewer"));
		try {
			// A simple permission cannot hold others, so addPermissions throws
			// UnsupportedOperationException.
			talos.withPermissions("read").addPermissions("write");
			fail("a simple permission took others");
		} catch (UnsupportedOperationException expected) {
		}

		talos = factory.open();
		talos.withPermissions("editor").removePermission("delete");
		talos.commit();
		talos = factory.open();
		assertEquals(names("editor", "read", "write"), allowedBy(talos, "editor"));
		try {
			// An unknown member name throws EntityNotFoundException.
			talos.withPermissions("editor").addPermissions("print");
			fail("an unknown permission was grouped");
		} catch (EntityNotFoundException expected) {
		}
	}
}
