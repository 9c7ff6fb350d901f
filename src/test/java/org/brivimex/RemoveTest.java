/*
 * Tests that removing a subject, object, category or permission also drops the capabilities and
 * memberships that refer to it. delete is expected to leave every entity kind and every capability
 * empty. Capabilities are counted straight from the repository, since no Talos query lists them.
 */
package org.brivimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.brivimex.exception.EntityNotFoundException;
import org.brivimex.impl.TalosImpl;
import org.brivimex.model.Capability;
import org.junit.Before;
import org.junit.Test;

public class RemoveTest extends TalosTestCase {

	@Before
	public void createEntities() {
		Talos talos = factory.open();
		talos.createSimplePermissions("read", "write", "delete");
		talos.createGroupPermissions("editor").addPermissions("read", "write");
		talos.createSubject("alice");
		talos.createSubject("bob");
		talos.createObject("doc1");
		talos.createObject("doc2");
		talos.createCategory("docs").addObjects("doc1", "doc2");
		talos.createCategory("mail").addObjects("doc1");
		// Two subjects times two objects give four object capabilities holding read.
		talos.withSubjects("alice", "bob").andObject("doc1", "doc2").grant("read");
		// Two subjects times two categories add four category capabilities holding write, eight in
		// all.
		talos.withSubjects("alice", "bob").andCategory("docs", "mail").grant("write");
		talos.commit();
	}

	private static int capabilities(Talos talos) {
		// Reaches the repository through TalosImpl to count every stored Capability row.
		return ((TalosImpl) talos).getRepository().listAll(Capability.class).size();
	}

	private static void assertNoObject(Talos talos, String name) {
		try {
			talos.withObjects(name);
			fail("a removed object was found");
		} catch (EntityNotFoundException expected) {
		}
	}

	@Test
	public void removedEntitiesGoWithTheirCapabilities() {
		Talos talos = factory.open();
		talos.withObjects("doc1").remove();
		talos.commit();

		talos = factory.open();
		assertNoObject(talos, "doc1");
		assertEquals(1, talos.withCategories("docs").listObjects().size());
		assertTrue(talos.withCategories("mail").listObjects().isEmpty());
		// Removing doc1 drops alice's and bob's capabilities on it, leaving 8 − 2 = 6; mail loses
		// its only object.
		assertEquals(6, capabilities(talos));
		// bob takes his doc2, docs and mail capabilities with him (6 − 3 = 3), and removing mail
		// takes alice's one (3 − 1 = 2).
		talos.withSubjects("bob").remove();
		talos.withCategories("mail").remove();
		talos.withPermissions("editor", "delete").remove();
		talos.commit();

		talos = factory.open();
		assertFalse(talos.allSubjects().contains("bob"));
		assertEquals(2, capabilities(talos));
		assertEquals(1, talos.allCategories().size());
		// alice still has read directly on doc2 and write through docs, since doc2 is in docs.
		assertEquals(names("read", "write"), talos.withSubjects("alice").andObject("doc2").listExpanded());
		// Of read, write, delete and editor, two were removed, leaving two.
		assertEquals(2, talos.allPermissions().size());
		talos.commit();
	}

	@Test
	public void deleteLeavesNothing() {
		Talos talos = factory.open();
		talos.delete();
		talos.commit();

		talos = factory.open();
		assertTrue(talos.allSubjects().isEmpty());
		assertTrue(talos.allObjects().isEmpty());
		assertTrue(talos.allCategories().isEmpty());
		assertTrue(talos.allPermissions().isEmpty());
		assertEquals(0, capabilities(talos));
		talos.commit();
	}
}
