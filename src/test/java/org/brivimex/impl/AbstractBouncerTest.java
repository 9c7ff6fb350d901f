/*
 * Tests mergeIntersection directly on rows of permission, subject name and target name. A
 * permission must be kept only when it appears for every pair of the given subjects and targets.
 */
package org.brivimex.impl;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.brivimex.model.Permission;
import org.brivimex.model.SecureObject;
import org.brivimex.model.SimplePermission;
import org.brivimex.model.Subject;
import org.junit.Test;

public class AbstractBouncerTest {

	@Test
	public void aPermissionIsKeptOnlyWhenEverySubjectTargetPairHasIt() {
		// The third argument is null because mergeIntersection is called directly here, without
		// going through a repository.
		ObjectBouncer bouncer = new ObjectBouncer(
				Arrays.asList(new Subject("alice"), new Subject("bob")),
				Arrays.asList(new SecureObject("doc1"), new SecureObject("doc2")), null);
		Permission read = new SimplePermission("read");
		Permission write = new SimplePermission("write");
		// read covers all four pairs. write also has four rows, but alice/doc1 appears twice and
		// bob/doc1 is missing, so counting rows alone would wrongly keep it.
		List<Object[]> rows = Arrays.asList(
				new Object[] {read, "alice", "doc1"}, new Object[] {read, "alice", "doc2"},
				new Object[] {read, "bob", "doc1"}, new Object[] {read, "bob", "doc2"},
				new Object[] {write, "alice", "doc1"}, new Object[] {write, "alice", "doc1"},
				new Object[] {write, "bob", "doc2"}, new Object[] {write, "alice", "doc2"});
		assertEquals(Arrays.asList(read), bouncer.mergeIntersection(rows));
	}
}
