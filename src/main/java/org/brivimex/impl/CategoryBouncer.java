/*
 * Bouncer for subjects paired with categories. It supplies the three HQL queries that
 * AbstractBouncer runs through doQuery, and filters the permission rows with mergeIntersection, so
 * a permission counts only when it is present for every subject–category pair.
 */
package org.brivimex.impl;

import java.util.Collection;
import java.util.List;

import org.brivimex.impl.repository.Repository;
import org.brivimex.model.Capability;
import org.brivimex.model.Category;
import org.brivimex.model.Permission;
import org.brivimex.model.Subject;

public class CategoryBouncer extends AbstractBouncer<Category>{
	
	/**
	 * Returns whole capability entities, used by revoke and revokeAll.
	 */
	protected final static String Q_CAPS = 
		 "from Capability c where c.subject in (:subjectList) "
		+"and c.category in (:elementList)";
	
	/**
	 * Matches permission p when a pair's capability holds p itself or holds a member of
	 * p.groupPermissions. Each row also carries the subject and category names that the
	 * intersection step needs.
	 */
	protected final static String Q_PERMS_EXPAND = 
    	"select distinct p, c.subject.name, c.category.name from Permission p, Capability c join c.permissions cp " 
    	+"where (cp = p or cp in elements (p.groupPermissions)) "
    	+"and (c.subject in (:subjectList) "
    		+"and c.category in (:elementList))";
    
    /**
     * Returns only the permissions attached directly to the pairs' capabilities, with no group
     * matching.
     */
    protected final static String Q_PERMS = 
    	"select distinct p, c.subject.name, c.category.name from Permission p join p.capabilities c where c.subject in (:subjectList) and c.category in (:elementList)";	

	public CategoryBouncer(Collection<Subject> subjects, Collection<Category> categories,
			 Repository repository) {
		super(subjects, categories, repository);		
	}

	@Override
	protected List<Capability> loadCapabilities(){
		return doQuery(Q_CAPS);
	}
	
	@Override
	protected List<Permission> loadExpanded() {
		List<Object[]> list = doQuery(Q_PERMS_EXPAND);
		List<Permission> result = mergeIntersection(list);
		return result;
	}

	@Override
	protected List<Permission> loadSimple(){
		List<Object[]> list = doQuery(Q_PERMS);
		List<Permission> perms = mergeIntersection(list);
		return perms;
	}
}
