/*
 * Tests the repository's failure modes. A missing name leaves the transaction usable, while a
 * taken name undoes the whole unit of work.
 */
package org.brivimex.impl.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.brivimex.Talos;
import org.brivimex.TalosTestCase;
import org.brivimex.exception.EntityNotFoundException;
import org.brivimex.exception.UniqueNameException;
import org.brivimex.impl.TalosImpl;
import org.brivimex.model.Subject;
import org.junit.Test;

public class RepositoryImplTest extends TalosTestCase {

	private static Repository repository() {
		// Opens a new Talos on each call and works on its repository directly.
		return ((TalosImpl) factory.open()).getRepository();
	}

	@Test
	public void aMissingNameKeepsTheTransactionAndATakenNameRollsItBack() {
		Repository repository = repository();
		repository.create(new Subject("alice"));
		try {
			// The missing name throws, yet the later commit still stores alice.
			repository.load(Subject.class, "nobody");
			fail("a missing subject was loaded");
		} catch (EntityNotFoundException e) {
			assertEquals("nobody", e.getName());
		}
		repository.commit();

		repository = repository();
		repository.create(new Subject("bob"));
		try {
			// The clash throws with the type Subject; nothing is committed, and the fresh Talos
			// below sees only alice, so bob was dropped too.
			repository.create(new Subject("alice"));
			fail("a taken name was created");
		} catch (UniqueNameException e) {
			assertEquals("Subject", e.getType());
		}

		Talos talos = factory.open();
		assertEquals(1, talos.allSubjects().size());
		assertTrue(talos.allSubjects().contains("alice"));
		talos.commit();
	}
}
