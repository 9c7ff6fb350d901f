/*
 * Declares the persistence operations the program uses: loading, saving, creating and deleting
 * entities, finding Capability records by subject, secure object, category or permission, building
 * ad hoc queries, and ending the unit of work with commit or rollback. In RepositoryImpl each
 * operation runs on a session from a TransactionContext, and a persistence failure rolls back and
 * closes it.
 */
package org.brivimex.impl.repository;

import java.io.Serializable;
import java.util.Collection;

import org.hibernate.Query;
import org.brivimex.exception.EntityNotFoundException;
import org.brivimex.exception.TalosHibernateException;
import org.brivimex.exception.UniqueNameException;
import org.brivimex.model.Capability;
import org.brivimex.model.Category;
import org.brivimex.model.NamedObject;
import org.brivimex.model.Permission;
import org.brivimex.model.SecureObject;
import org.brivimex.model.Subject;

/**
 * The simple repository interface.
 * 
 */
public interface Repository {

    /**
     * load throws EntityNotFoundException for a missing row, whereas get returns null in that
     * case.
     */
    public <T> T load(Class<T> persistentClass, Serializable persistentId)
            throws EntityNotFoundException, TalosHibernateException;

    public <T> T get(Class<T> persistentClass, Serializable persistentId)
            throws TalosHibernateException;

    public Serializable save(Object object) throws TalosHibernateException;

    /**
     * Saves obj only when no entity of its class already uses its name as identifier. Otherwise it
     * rolls back and throws UniqueNameException.
     */
    public void create(NamedObject obj) throws UniqueNameException,
            TalosHibernateException;

    public void delete(Object object) throws TalosHibernateException;

    public Capability findCapability(Subject subject, SecureObject object)
            throws TalosHibernateException;

    public Capability findCapability(Subject subject, Category category)
            throws TalosHibernateException;

    public Collection<Capability> loadAllCapabilities(Subject subject)
            throws TalosHibernateException;

    public Collection<Capability> loadAllCapabilities(Category category)
            throws TalosHibernateException;

    public Collection<Capability> loadAllCapabilities(SecureObject object)
            throws TalosHibernateException;

    public void rollback() throws TalosHibernateException;

    public void commit() throws TalosHibernateException;

    public Collection<Capability> loadAllCapabilities(Permission perm)
            throws TalosHibernateException;

    public Query createQuery(String queryString) throws TalosHibernateException;

    public <T> Collection<T> listAll(Class<T> clazz)
            throws TalosHibernateException;

    /**
     * Removes capabilities, subjects, categories, secure objects, permissions and their link
     * tables without committing.
     */
    public void deleteAll() throws TalosHibernateException;

}
