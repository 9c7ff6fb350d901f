/*
 * Tests granting, revoking and querying permissions on subject–object and subject–category pairs,
 * through the Bouncer that the with... and and... chains return. Each test writes through one
 * Talos, commits, then opens a fresh Talos to read what was stored. The assertions therefore check
 * persisted state, not the writing unit's own view. JUnit runs the base class's @Before before the
 * one here, so these fixtures are always added to an emptied database.
 */
package org.brivimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.brivimex.exception.EntityNotFoundException;
import org.junit.Before;
import org.junit.Test;

public class BouncerTest extends TalosTestCase {

	@Before
	public void createEntities() {
		Talos talos = factory.open();
		talos.createSimplePermissions("read", "write", "delete");
		talos.createGroupPermissions("editor").addPermissions("read", "write");
		talos.createSubject("alice");
		talos.createSubject("bob");
		talos.createObject("doc1");
		talos.createObject("doc2");
		// doc2 is in docs and doc1 is not, so a grant on docs reaches doc2 only; the delete checks
		// below depend on this.
		talos.createCategory("docs").addObjects("doc2");
		talos.createCategory("mail");
		talos.commit();
	}

	@Test
	public void subjectsAreGrantedRightsOnObjects() {
		Talos talos = factory.open();
		// alice gets editor on both objects, while bob gets read and delete on doc1 only.
		talos.withSubjects("alice").andObject("doc1", "doc2").grant("editor");
		talos.withObjects("doc1").andSubject("bob").grant("read", "delete");
		// This delete reaches alice only through the category, so it applies to doc2 but not to
		// doc1.
		talos.withSubjects("alice").andCategory("docs").grant("delete");
		talos.commit();

		talos = factory.open();
		Bouncer alice = talos.withSubjects("alice").andObject("doc1");
		// listNames gives only the names granted directly, while listExpanded also adds each
		// group's members, so editor becomes editor, read and write.
		assertEquals(names("editor"), alice.listNames());
		assertEquals(names("editor", "read", "write"), alice.listExpanded());
		assertTrue(alice.isAllowed("read", "write"));
		// alice's delete comes only from docs, and doc1 is not in docs, so this is false.
		assertFalse(alice.isAllowed("delete"));
		// With several names, every one must hold: delete comes through docs, and write comes
		// through editor on doc2.
		assertTrue(talos.withSubjects("alice").andObject("doc2").isAllowed("delete", "write"));
		// Over two subjects, only shared permissions are kept: alice expands to editor, read and
		// write; bob has read and delete; the common part is read.
		assertEquals(names("read"), talos.withSubjects("alice", "bob").andObject("doc1").listExpanded());
		assertEquals(names("editor", "read", "write"), talos.withObjects("doc1", "doc2").andSubject("alice").listExpanded());
		try {
			// An empty grant is expected to fail with IllegalArgumentException.
			alice.grant();
			fail("a grant of nothing was taken");
		} catch (IllegalArgumentException expected) {
		}
		try {
			// An unknown permission name is expected to throw EntityNotFoundException rather than
			// return false.
			alice.isAllowed("print");
			fail("an unknown permission was checked");
		} catch (EntityNotFoundException expected) {
		}

		talos.withSubjects("bob").andObject("doc1").revoke("read");
		// changeTo replaces alice's whole set on doc1, so editor is dropped and write and delete
		// take its place.
		alice.changeTo("write", "delete");
		// revokeAll clears only the direct grant on doc2; the category grant on docs stays.
		talos.withSubjects("alice").andObject("doc2").revokeAll();
		talos.commit();

		talos = factory.open();
		assertEquals(names("delete"), talos.withSubjects("bob").andObject("doc1").listNames());
		assertEquals(names("write", "delete"), talos.withSubjects("alice").andObject("doc1").listNames());
		assertEquals(names(), talos.withSubjects("alice").andObject("doc2").listNames());
		// The direct list is empty, but the expanded list still shows delete, which comes from
		// alice's grant on the category docs.
		assertEquals(names("delete"), talos.withSubjects("alice").andObject("doc2").listExpanded());
		talos.commit();
	}

	@Test
	public void subjectsAreGrantedRightsOnCategories() {
		Talos talos = factory.open();
		talos.withSubjects("alice").andCategory("docs", "mail").grant("editor");
		talos.withCategories("docs").andSubject("bob").grant("read", "delete");
		talos.commit();

		talos = factory.open();
		Bouncer alice = talos.withSubjects("alice").andCategory("docs");
		assertEquals(names("editor"), alice.listNames());
		assertEquals(names("editor", "read", "write"), alice.listExpanded());
		assertTrue(alice.isAllowed("write"));
		assertFalse(alice.isAllowed("delete"));
		// Here the category is fixed and the subjects vary: alice expands to editor, read and
		// write, bob has read and delete, and the shared part is read.
		assertEquals(names("read"), talos.withCategories("docs").andSubject("alice", "bob").listExpanded());
		// bob has nothing on mail, so over docs and mail nothing is common and the list is empty.
		assertEquals(names(), talos.withSubjects("bob").andCategory("docs", "mail").listNames());
		try {
			alice.revoke();
			fail("a revoke of nothing was taken");
		} catch (IllegalArgumentException expected) {
		}
		try {
			alice.grant("print");
			fail("an unknown permission was granted");
		} catch (EntityNotFoundException expected) {
		}

		talos.withSubjects("bob").andCategory("docs").revoke("read");
		// editor is replaced by delete, so the expanded list checked later holds delete alone.
		alice.changeTo("delete");
		talos.withSubjects("alice").andCategory("mail").revokeAll();
		talos.commit();

		talos = factory.open();
		assertEquals(names("delete"), talos.withSubjects("bob").andCategory("docs").listNames());
		assertEquals(names("delete"), talos.withSubjects("alice").andCategory("docs").listExpanded());
		assertFalse(talos.withSubjects("alice").andCategory("mail").isAllowed("read"));
		talos.commit();
	}
}
