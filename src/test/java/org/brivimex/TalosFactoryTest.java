/*
 * Tests that the factory refuses a null argument, that commit makes work visible to a later Talos,
 * and that rollback discards it. It builds its own factory instead of extending TalosTestCase, and
 * the finally block closes that factory even when an assertion fails.
 */
package org.brivimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.brivimex.exception.EntityNotFoundException;
import org.junit.Test;

public class TalosFactoryTest {

	@Test
	public void aCommittedUnitIsSeenByANewTalosAndARolledBackOneIsNot() {
		try {
			new TalosFactory(null);
			fail("a null session factory was taken");
		} catch (IllegalArgumentException expected) {
		}
		TalosFactory factory = TalosFactory.createDefault();
		try {
			Talos talos = factory.open();
			talos.createSubject("committed");
			talos.commit();

			talos = factory.open();
			talos.createSubject("rolledBack");
			talos.rollback();

			talos = factory.open();
			assertEquals(1, talos.withSubjects("committed").size());
			try {
				talos.withSubjects("rolledBack");
				fail("a rolled back subject was found");
			} catch (EntityNotFoundException expected) {
			}
			// Clears what this test stored before the factory is closed.
			talos.delete();
			talos.commit();
		} finally {
			factory.close();
		}
	}
}
