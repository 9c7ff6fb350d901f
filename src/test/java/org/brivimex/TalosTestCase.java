/*
 * Gives test subclasses one shared factory and two helpers that turn names and entities into sets,
 * so that assertions ignore order.
 */
package org.brivimex;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.brivimex.model.NamedObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

/**
 * Opens the default factory once per test class and empties the in-memory database before each
 * test.
 */
public abstract class TalosTestCase {

	protected static TalosFactory factory;

	@BeforeClass
	public static void openFactory() {
		factory = TalosFactory.createDefault();
	}

	@AfterClass
	public static void closeFactory() {
		factory.close();
	}

	@Before
	public void emptyDatabase() {
		Talos talos = factory.open();
		talos.delete();
		talos.commit();
	}

	/**
	 * A set, so comparisons ignore order and repeated names.
	 */
	protected static Set<String> names(String... names) {
		return new HashSet<String>(Arrays.asList(names));
	}

	/**
	 * Maps entities to their names so they can be compared with names(...).
	 */
	protected static Set<String> namesOf(Collection<? extends NamedObject> objects) {
		Set<String> result = new HashSet<String>();
		for (NamedObject o : objects) {
			result.add(o.getName());
		}
		return result;
	}
}
