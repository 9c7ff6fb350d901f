/*
 * Tests cloneAs on one-element containers of each entity kind. The clone is expected to take the
 * source's capabilities, category memberships and group memberships. A container holding two
 * elements is refused with CloneNotAllowedException.
 */
package org.brivimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.brivimex.exception.CloneNotAllowedException;
import org.junit.Test;

public class CloneTest extends TalosTestCase {

	@Test
	public void clonesHoldTheSameGrantsCategoriesAndGroups() {
		Talos talos = factory.open();
		talos.createSimplePermissions("read", "write");
		talos.createGroupPermissions("editor").addPermissions("read");
		talos.createSubject("alice");
		talos.createSubject("bob");
		talos.createObject("doc1");
		talos.createCategory("docs").addObjects("doc1");
		talos.withSubjects("alice").andObject("doc1").grant("read", "write");
		talos.withSubjects("alice").andCategory("docs").grant("editor");
		talos.commit();

		talos = factory.open();
		// carol takes alice's grants, both on doc1 and on docs.
		talos.withSubjects("alice").cloneAs("carol");
		// doc2 takes doc1's grants for alice and also doc1's membership in docs.
		talos.withObjects("doc1").cloneAs("doc2");
		// papers takes docs' grant for alice and its objects, doc1 and the new doc2, which is why
		// its object count is 2.
		talos.withCategories("docs").cloneAs("papers");
		// This runs after the subject and object clones, so view is added beside read in carol's
		// and doc2's capabilities too, and it also joins editor.
		talos.withPermissions("read").cloneAs("view");
		try {
			talos.withSubjects("alice", "bob").cloneAs("dave");
			fail("a container of two was cloned");
		} catch (CloneNotAllowedException e) {
			// getSize reports how many elements the refused container held.
			assertEquals(2, e.getSize());
		}
		talos.commit();

		talos = factory.open();
		assertEquals(names("read", "write", "view"), talos.withSubjects("carol").andObject("doc1").listNames());
		assertEquals(names("editor"), talos.withSubjects("carol").andCategory("docs").listNames());
		assertEquals(names("read", "write", "view"), talos.withSubjects("alice").andObject("doc2").listNames());
		assertTrue(talos.withObjects("doc2").listCategories().contains(talos.withCategories("docs").getElement("docs")));
		assertEquals(names("editor"), talos.withSubjects("alice").andCategory("papers").listNames());
		assertEquals(2, talos.withCategories("papers").listObjects().size());
		assertTrue(talos.withPermissions("editor").getElement("editor").getAllowedPermissions()
				.contains(talos.withPermissions("view").getElement("view")));
		talos.commit();
	}
}
