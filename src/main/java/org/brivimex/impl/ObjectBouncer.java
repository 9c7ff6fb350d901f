/*
 * Supplies an AbstractBouncer over secure objects with three HQL queries, each bound to the
 * subjectList and elementList parameters. One fetches the capabilities linking the given subjects
 * to the given objects. One returns direct permissions. The third also reaches objects through
 * categories and expands permissions. loadSimple and loadExpanded pass the resulting rows of
 * permission, subject name and object name to the inherited mergeIntersection.
 */
package org.brivimex.impl;

import java.util.Collection;
import java.util.List;

import org.hibernate.HibernateException;
import org.brivimex.Bouncer;
import org.brivimex.exception.TalosHibernateException;
import org.brivimex.impl.repository.Repository;
import org.brivimex.model.Capability;
import org.brivimex.model.Permission;
import org.brivimex.model.SecureObject;
import org.brivimex.model.Subject;

/**
 * Implementation of Bouncer inspecting {@link Capability}s using a session object
 * made for {@link SecureObject}s.
 * 
 */
public class ObjectBouncer extends AbstractBouncer<SecureObject> implements Bouncer {

	/**
	 * first look for capabilities on items
	 */
	protected final static String Q_CAPS = "from Capability c where c.subject in (:subjectList) and c.secureObject in (:elementList)";
	
	/**
	 * select capabilities, with their permissions and expand
	 * each of simple permission (including powerful) with
	 * permission they are group
	 */
	protected final static String Q_PERMS_EXPAND = "select p, c.subject.name, case when c.secureObject.name is null then cobj.name else c.secureObject.name end "
		+ "from Permission p, Capability c join c.permissions cp left outer join c.category.secureObjects cobj "
		+ "where (cp = p or cp in elements (p.groupPermissions)) "
		+ "and c.subject in (:subjectList) and (c.secureObject in (:elementList) or cobj in (:elementList)) "
		+ "order by c.subject.name, p.name";
	
	/**
	 * Only direct links match here, because the object must be the capability's own secureObject,
	 * and distinct drops repeated (permission, subject name, object name) rows.
	 */
	protected final static String Q_PERMS = 
		"select distinct p, c.subject.name, c.secureObject.name from Permission p join p.capabilities c where c.subject in (:subjectList) and c.secureObject in (:elementList)";

	public ObjectBouncer(Collection<Subject> subjects, Collection<SecureObject> objects,
			Repository repository) {
		super(subjects, objects, repository);
	}

	@Override
	protected List<Capability> loadCapabilities() throws TalosHibernateException,
			HibernateException {
		return doQuery(Q_CAPS);
	}

	@Override
	protected List<Permission> loadExpanded() throws TalosHibernateException,
			HibernateException {
		// A permission p is returned when the capability holds p itself or any entry of
		// p.groupPermissions. Rows come ordered by subject name, then permission name, and carry
		// the capability's own object name or, when it has none, the name of the category member.
		List<Object[]> list = doQuery(Q_PERMS_EXPAND);
		List<Permission> result = mergeIntersection(list);
		return result;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected List<Permission> loadSimple() throws TalosHibernateException, HibernateException {
		List<Object[]> list = doQuery(Q_PERMS);
		List<Permission> perms = mergeIntersection(list);
		return perms;
	}

}
