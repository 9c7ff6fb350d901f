/*
 * Tests creating subjects, objects and categories, looking them up by name and listing them. It
 * also tests objects joining and leaving categories from either side. A lookup by several names
 * fails as a whole when one is missing, and the exception names the missing one.
 */
package org.brivimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.brivimex.exception.EntityNotFoundException;
import org.junit.Test;

public class EntitiesTest extends TalosTestCase {

	@Test
	public void subjectsObjectsAndCategoriesAreCreatedAndLookedUp() {
		Talos talos = factory.open();
		talos.createSubject("alice");
		talos.createSubject("bob");
		talos.createObject("doc1");
		talos.createObject("doc2");
		talos.createCategory("docs");
		talos.createCategory("mail");
		talos.commit();

		talos = factory.open();
		SubjectContainer subjects = talos.withSubjects("alice", "bob");
		// containsAll holds only when every name is present, and contains is false for a name that
		// was never created.
		assertTrue(subjects.containsAll("alice", "bob"));
		assertFalse(subjects.contains("carol"));
		assertEquals("alice", subjects.getElement("alice").getName());
		assertEquals(names("doc1"), namesOf(talos.withObjects("doc1").list()));
		assertEquals(2, talos.withCategories("docs", "mail").size());
		assertEquals(names("alice", "bob"), namesOf(talos.allSubjects().list()));
		assertEquals(names("doc1", "doc2"), namesOf(talos.allObjects().list()));
		assertEquals(names("docs", "mail"), namesOf(talos.allCategories().list()));
		assertFalse(talos.allCategories().isEmpty());
		try {
			// One unknown name makes the whole lookup fail, and getName tells which one it was.
			talos.withObjects("doc1", "doc3");
			fail("an unknown object was found");
		} catch (EntityNotFoundException e) {
			assertEquals("doc3", e.getName());
		}
		talos.commit();
	}

	@Test
	public void objectsJoinAndLeaveCategories() {
		Talos talos = factory.open();
		talos.createObject("doc1");
		talos.createObject("doc2");
		talos.createObject("doc3");
		talos.createCategory("docs");
		talos.createCategory("mail");
		talos.createCategory("old");
		talos.commit();

		talos = factory.open();
		// Both objects join both categories, making four memberships.
		talos.withCategories("docs", "mail").addObjects("doc1", "doc2");
		// The same link can be made from the object side: doc2 and doc3 join old.
		talos.withObjects("doc2", "doc3").addCategories("old");
		talos.commit();

		talos = factory.open();
		// Over several categories, listObjects gives only the objects they share; here doc1 and
		// doc2 are in both docs and mail.
		assertEquals(names("doc1", "doc2"), namesOf(talos.withCategories("docs", "mail").listObjects()));
		assertEquals(names("docs", "mail", "old"), namesOf(talos.withObjects("doc2").listCategories()));
		// doc2 is in docs, mail and old, but doc3 is only in old, so only old is shared.
		assertEquals(names("old"), namesOf(talos.withObjects("doc2", "doc3").listCategories()));
		talos.withCategories("mail").removeObjects("doc1");
		// Removal also works from both sides: doc1 leaves mail here, and doc2 leaves old and docs.
		talos.withObjects("doc2").removeCategories("old", "docs");
		talos.commit();

		talos = factory.open();
		assertEquals(names("docs"), namesOf(talos.withObjects("doc1").listCategories()));
		assertEquals(names("doc2"), namesOf(talos.withCategories("mail").listObjects()));
		assertEquals(names("doc3"), namesOf(talos.withCategories("old").listObjects()));
		try {
			// doc4 does not exist, so the call throws; the next check expects docs to be
			// unchanged, with doc3 not added either.
			talos.withCategories("docs").addObjects("doc3", "doc4");
			fail("an unknown object was added");
		} catch (EntityNotFoundException expected) {
		}
		assertEquals(names("doc1"), namesOf(talos.withCategories("docs").listObjects()));
		talos.commit();
	}
}
