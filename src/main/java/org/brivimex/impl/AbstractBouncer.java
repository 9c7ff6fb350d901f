/*
 * Implements Bouncer for a set of subjects paired with targets, which are either secure objects or
 * categories. Every change is applied to the Capability of each subject–target pair. Subclasses
 * supply the query-backed loaders, and doQuery binds the subjects and targets to the named lists
 * subjectList and elementList. Expanded permissions are cached by name: getCachedExpanded fills
 * the cache lazily, and grant, revoke, revokeAll and changeTo drop it. mergeIntersection keeps
 * only the permissions found on every pair.
 */
package org.brivimex.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.brivimex.Bouncer;
import org.brivimex.exception.EntityNotFoundException;
import org.brivimex.exception.TalosHibernateException;
import org.brivimex.impl.repository.Repository;
import org.brivimex.model.Capability;
import org.brivimex.model.Category;
import org.brivimex.model.NamedObject;
import org.brivimex.model.Permission;
import org.brivimex.model.SecureObject;
import org.brivimex.model.Subject;

public abstract class AbstractBouncer<T extends NamedObject> implements Bouncer {
	
	private final Collection<Subject> subjects;
	private final Collection<T> elements;
	private final Repository repository;
	/**
	 * Null means stale; the next expanded read reloads the cache from the database.
	 */
	private Map<String, Permission> allowedCache = null;
		
	public AbstractBouncer(Collection<Subject> subjects, Collection<T> elements, Repository repository){
		this.subjects = subjects;
		this.elements = elements;
		this.repository = repository;
	}
	
	public Collection<T> getTargets(){
		return elements;
	}
	
	protected Repository getRepository(){
		return repository;
	}
	
	public Collection<Subject> getSubjects(){
		return subjects;
	}
	
	/**
	 * Valid only once the cache has been filled, which getCachedExpanded ensures; while stale,
	 * allowedCache is null.
	 */
	protected Collection<Permission> cachedPermissions(){
		return Collections.unmodifiableCollection(allowedCache.values());
	}
	
	protected boolean isAllowedCacheStale(){
		return allowedCache == null;		
	}
	
	/**
	 * Entries are keyed by name, so of two permissions with the same name only the later one is
	 * kept.
	 */
	protected void updateAllowedCache(List<Permission> perms){
		Map<String, Permission> map = new HashMap<String, Permission>(
				perms.size());
		for (Permission p: perms){
			map.put(p.getName(), p);
		}
		setAllowedCache(map);
	}
	
	protected void setAllowedCache(Map<String, Permission> map){
		allowedCache = map;		
	}

	protected Map<String, Permission> getAllowedCache(){
		return allowedCache;
	}
	
	protected void flushCache(){
		allowedCache = null;
	}
		
	/**
	 * Each row is [permission, subject name, target name]. Rows are grouped by permission using
	 * Permission's equals and hashCode. A permission survives only if its rows cover every
	 * subject–target pair of this bouncer. Example: subjects A and B with target X need the keys
	 * (A,X) and (B,X), so a permission seen only with (A,X) is dropped. The order of the result is
	 * unspecified.
	 */
	protected List<Permission> mergeIntersection(List<Object[]> list){
		Map<Permission, List<MultiKey>> map = new HashMap<Permission, List<MultiKey>>();
		Set<MultiKey> cSet = getMultiKeys();
		for (Object[] arr: list){
			Permission perm = (Permission)arr[0];
			MultiKey key = new MultiKey((String)arr[1], (String)arr[2]);
			List<MultiKey> pList = map.get(perm);
			if (pList == null){
				pList = new ArrayList<MultiKey>();
				map.put(perm, pList);
			}
			pList.add(key);
		}
		Iterator<Map.Entry<Permission, List<MultiKey>>> it = map.entrySet().iterator();
		while (it.hasNext()){
			Map.Entry<Permission, List<MultiKey>> entry = it.next();
			// containsAll ignores repeated keys, so duplicate rows do not affect the outcome.
			if (!entry.getValue().containsAll(cSet)){
				it.remove();
			}
		}
		List<Permission> result = new ArrayList<Permission>(map.keySet());
		return result;
	}
	
	/**
	 * The cross product of subject names and target names; if either side is empty, the set is
	 * empty and every loaded permission passes the filter.
	 */
	private Set<MultiKey> getMultiKeys(){
		Set<MultiKey> result = new HashSet<MultiKey>();
		for (Subject subject: getSubjects()){
			for (T element: getTargets()){
				result.add(new MultiKey(subject.getName(), element.getName()));
			}
		}
		return result;
	}

	/**
	 * Loads the permissions on first use after construction or after any change, and afterwards
	 * serves an unmodifiable view of the cached values.
	 */
	protected Collection<Permission> getCachedExpanded() 
		throws TalosHibernateException, HibernateException
	{
		if (isAllowedCacheStale()){
			List<Permission> perms = loadExpanded();
			updateAllowedCache(perms);
		}
		return cachedPermissions();
	}
	
	protected abstract List<Permission> loadExpanded();
	
	public Set<String> listExpanded(){		
		Collection<Permission> perms = getCachedExpanded();
		Set<String> result = new HashSet<String>();
		for (Permission p: perms){
			result.add(p.getName());
		}
		return result;
	}
	
	/**
	 * Unlike listExpanded, this calls loadSimple every time and bypasses the cache.
	 */
	public Set<String> listNames(){
		List<Permission> perms = loadSimple();
		Set<String> result = new HashSet<String>();
		for (Permission p: perms){
			result.add(p.getName());
		}
		return result;
	}
	
	protected abstract List<Permission> loadSimple();
	
	/**
	 * Resolves each name through the repository into a set, so repeated names collapse into one.
	 * Null or empty input is rejected before any lookup.
	 */
	protected Collection<Permission> loadPerms(String ...permNames) 
		throws EntityNotFoundException{
		Collection<Permission> result;
		if (permNames == null || permNames.length < 1){
			throw new IllegalArgumentException("you must provide at least one permission");
		}
		result = new HashSet<Permission>();
		for (String pName: permNames){
			result.add(getRepository().load(Permission.class, pName));
		}
		return result;
	}
	
	public Bouncer changeTo(String... permName) throws EntityNotFoundException{
		Collection<Permission> perms = loadPerms(permName);
		return changeTo(perms);
	}
	
	/**
	 * For every pair, the capability ends up holding the given permissions, created where none
	 * exists. Only capabilities with no id yet are passed to save; ones found by findCapability
	 * are updated in place.
	 */
	public Bouncer changeTo(Collection<Permission> permissions) throws IllegalArgumentException{

		if (permissions.size() > 0){
			flushCache();
			for (Subject s: getSubjects()){
				for (T o: getTargets()){
					Capability c = findCapability(s, o);
					if (c == null){
						c = forTarget(s, o);
					}else{
						/* Important! Needed to avoid the Capability assumes {old, new, old, old, ...} state.*/
						c.clear();
					}
					c.addAll(permissions);
					if (c.getId() == null){
						getRepository().save(c);
					}
				}
			}
			return this;
		}else{
			throw new IllegalArgumentException("permissions can't be empty");
		}
	}
	
	/**
	 * Every target that is not a SecureObject is cast to Category, so targets must be one of these
	 * two types.
	 */
	private Capability findCapability(Subject s, T o){
		if (o instanceof SecureObject){
			return getRepository().findCapability(s, (SecureObject)o);
		}else{
			return getRepository().findCapability(s, (Category)o);
		}
	}
	
	public Bouncer grant(String... permName) throws EntityNotFoundException{
		Collection<Permission> perms = loadPerms(permName);
		return grant(perms);
	}

	/**
	 * Like changeTo but additive: existing permissions on each capability are kept and the new
	 * ones are added.
	 */
	public Bouncer grant(Collection<Permission> permissions) throws IllegalArgumentException{

		if (permissions.size() > 0){
			flushCache();
			for (Subject s: getSubjects()){
				for (T o: getTargets()){
					Capability c = findCapability(s, o);
					if (c == null){
						c = forTarget(s, o);
					}
					c.addAll(permissions);
					if (c.getId() == null){
						getRepository().save(c);
					}
				}
			}
			return this;
		}else{
			throw new IllegalArgumentException("permissions can't be empty");
		}
	}
	
	/**
	 * Builds an unsaved capability that ties the subject to either the object or the category.
	 */
	protected static Capability forTarget(Subject subject, NamedObject target){
		if (target instanceof SecureObject){
			return new Capability(subject, (SecureObject)target);
		}
		return new Capability(subject, (Category)target);
	}
	
	public Bouncer revoke(String... permName) throws EntityNotFoundException{
		Collection<Permission> perms = loadPerms(permName);
		return revoke(perms);
	}
	
	/**
	 * Works only on the capabilities that loadCapabilities finds, so pairs with no capability are
	 * skipped. A capability left without permissions is deleted.
	 */
	public Bouncer revoke(Collection<Permission> permissions){
		if (permissions.size() > 0){
			flushCache();
			List<Capability> list = loadCapabilities();
			for (Capability c: list){
				c.removeAll(permissions);
				if (c.getPermissions().isEmpty()){
					getRepository().delete(c);
				}
			}
			return this;
		}else{
			throw new IllegalArgumentException("permissions can't be empty");
		}
	}
	
	/**
	 * Deletes every capability linking these subjects to these targets.
	 */
	public Bouncer revokeAll(){
		flushCache();
		List<Capability> capabilities = loadCapabilities();
		for (Capability c: capabilities){
			getRepository().delete(c);
		}
		return this;
	}
	
	protected abstract List<Capability> loadCapabilities();
	
	/**
	 * True only if every named permission is in the expanded set, which holds the permissions that
	 * loadExpanded found for all pairs.
	 */
	public boolean isAllowed(String... permName) throws EntityNotFoundException{
		Collection<Permission> perms = loadPerms(permName);
		return getCachedExpanded().containsAll(perms);
	}
	
	/**
	 * Every query string must use the named parameters subjectList and elementList. The cast to
	 * List<E> is unchecked, so the caller chooses E to match the query's select clause.
	 */
	protected <E> List<E> doQuery(String queryString) 
		throws TalosHibernateException
	{
		Query query = getRepository().createQuery(queryString);
		query.setParameterList("subjectList", getSubjects());
		query.setParameterList("elementList", getTargets());
		List<E> result = (List<E>)query.list();
		return result;
	}
	
	/**
	 * Key made of a subject name and a target name, used to match query rows against the expected
	 * pairs. Both equals and hashCode use both fields and accept nulls.
	 */
	public static class MultiKey{
		
		private final String subject;
		private final String target;
		
		public MultiKey(String subject, String target){
			this.subject = subject;
			this.target = target;
		}
		@Override
		public int hashCode(){
			int PRIME = 29;
			int result = 1;
			result = PRIME * result + (this.subject == null? 0 : this.subject.hashCode());
			result = (PRIME * result) + (this.target == null? 0 : this.target.hashCode());
			return result;
		}
		
		@Override
		public boolean equals(Object obj){
			if (this == obj){
				return true;
			}
			if (obj == null){
				return false;
			}
			if (getClass() != obj.getClass()){
				return false;
			}
			final MultiKey other = (MultiKey)obj;
			if (subject == null){
				if (other.subject != null){
					return false;
				}
			}else if (!subject.equals(other.subject)){
				return false;
			}
			if (target == null){
				if (other.target != null){
					return false;
				}
			}else if (!target.equals(other.target)){
				return false;
			}
			return true;
		}
		@Override
		public String toString(){
			return "Key[" + subject + "," + target + "]";
		}
	}
}
