/*
 * Tests the model classes without a database: permission equality, what a group allows, and how
 * Capability.copy swaps one side.
 */
package org.brivimex.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class ModelTest {

	@Test
	public void permissionsAreEqualOnlyWithTheSameTypeAndName() {
		assertEquals(new SimplePermission("read"), new SimplePermission("read"));
		// Equality needs both the same name and the same class, and it is checked in both
		// directions.
		assertFalse(new SimplePermission("read").equals(new GroupPermission("read")));
		assertFalse(new GroupPermission("read").equals(new SimplePermission("read")));
		assertFalse(new SimplePermission("read").equals(new SimplePermission("write")));
		// Of three permissions, the two simple reads are equal, so the set holds two.
		assertEquals(2, new HashSet<Permission>(Arrays.asList(
				new SimplePermission("read"), new GroupPermission("read"), new SimplePermission("read"))).size());
	}

	@Test
	public void aGroupAllowsItselfAndItsSimplePermissions() {
		GroupPermission editor = new GroupPermission("editor");
		SimplePermission read = new SimplePermission("read");
		editor.add(read);
		editor.add(new SimplePermission("write"));
		// Adding read again leaves one copy, so the group allows three: itself, read and write.
		editor.add(read);
		assertEquals(new HashSet<Permission>(Arrays.asList(editor, read, new SimplePermission("write"))),
				new HashSet<Permission>(editor.getAllowedPermissions()));
		assertEquals(3, editor.getAllowedPermissions().size());
		// A simple permission allows exactly itself.
		assertEquals(Arrays.asList(read), new ArrayList<Permission>(read.getAllowedPermissions()));
	}

	@Test
	public void aCapabilityCopyChangesOnlyTheSubjectOrTheTarget() {
		Subject alice = new Subject("alice");
		SecureObject doc = new SecureObject("doc");
		Category docs = new Category("docs");
		Capability onDoc = new Capability(alice, doc);
		onDoc.add(new SimplePermission("read"));
		onDoc.add(new GroupPermission("editor"));

		// Copying with a subject keeps the object target and the permissions, and the category
		// stays null.
		Capability forBob = onDoc.copy(new Subject("bob"));
		assertEquals(new Subject("bob"), forBob.getSubject());
		assertEquals(doc, forBob.getSecureObject());
		assertNull(forBob.getCategory());
		assertEquals(onDoc.getPermissions(), forBob.getPermissions());

		// Copying with a category swaps the object target for the category and clears the object.
		Capability onDocs = onDoc.copy(docs);
		assertEquals(alice, onDocs.getSubject());
		assertEquals(docs, onDocs.getCategory());
		assertNull(onDocs.getSecureObject());
		assertEquals(onDoc.getPermissions(), onDocs.getPermissions());

		// Copying with an object goes back the other way, clearing the category.
		Capability onOther = onDocs.copy(new SecureObject("other"));
		assertEquals(new SecureObject("other"), onOther.getSecureObject());
		assertNull(onOther.getCategory());
		assertEquals(onDoc.getPermissions(), onOther.getPermissions());
	}
}
