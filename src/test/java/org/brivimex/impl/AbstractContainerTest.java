/*
 * Tests containsAll on a one-subject container: any missing name gives false, and an empty or null
 * name array is refused.
 */
package org.brivimex.impl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.brivimex.SubjectContainer;
import org.brivimex.model.Subject;
import org.junit.Test;

public class AbstractContainerTest {

	@Test
	public void containsAllRefusesNoNames() {
		SubjectContainer container = new SubjectContainerImpl(Arrays.asList(new Subject("alice")), null);
		// bob is missing, so the result is false even though alice is present.
		assertFalse(container.containsAll("alice", "bob"));
		try {
			// Both an empty varargs call and a null array throw IllegalArgumentException instead
			// of returning a value.
			container.containsAll();
			fail("no names were taken");
		} catch (IllegalArgumentException expected) {
		}
		try {
			container.containsAll((String[]) null);
			fail("null names were taken");
		} catch (IllegalArgumentException expected) {
		}
	}
}
