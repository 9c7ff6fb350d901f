/*
 * Implements Repository on top of a TransactionContext. Each operation asks the context for its
 * session, which begins a transaction on first use, and then runs a Hibernate load, criteria
 * query, HQL query or native SQL on it. On a HibernateException the method rolls the context back,
 * which also closes the session, and rethrows the error wrapped in TalosHibernateException. Single
 * operations commit nothing; the caller ends the unit of work with commit or rollback, and either
 * one leaves the context's session closed.
 */
package org.brivimex.impl.repository;

import java.io.Serializable;
import java.util.Collection;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.ObjectNotFoundException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;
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
 * The default implementation of the repository
 *
 */
public class RepositoryImpl implements Repository {

    /**
     * Each query binds one named entity parameter.
     */
    protected static final String QCAP_ONLY_SUBJECT = "from Capability cap where cap.subject = :subject";

    protected static final String QCAP_ONLY_OBJECT = "from Capability cap where cap.secureObject= :object";

    /**
     * Joining the permissions collection matches a capability when any one of its permissions
     * equals perm.
     */
    protected static final String QCAP_ONLY_PERM = "select cap from Capability cap join cap.permissions perm where perm = :perm";

    protected static final String QCAP_ONLY_CATEGORY = "from Capability cap where cap.category= :category";

    /**
     * Shared by every operation, so one failure rolls back and closes the session for all work
     * done so far through this repository.
     */
    private final TransactionContext context;

    public RepositoryImpl(TransactionContext context) {
        this.context = context;
    }

    protected TransactionContext getContext() {
        return context;
    }

    /**
     * Every call goes through the context, which begins a transaction when none is active.
     */
    protected Session getSession() throws TalosHibernateException {
        return this.context.getSession();
    }

    @Override
    public void commit() throws TalosHibernateException {
        this.context.commit();
    }

    @Override
    public void delete(Object object) throws TalosHibernateException {
        try {
            this.getSession().delete(object);
        } catch (HibernateException e) {
            this.rollback();
            throw new TalosHibernateException("Error trying to delete " + object.getClass().getName(), e);
        }
    }

    @Override
    public <T> T load(Class<T> persistentClass, Serializable persistentId) throws EntityNotFoundException {

        T result = null;

        try {
            // Session.load may return an uninitialized proxy. initialize forces the database read,
            // so a missing row surfaces here instead of at first use.
            result = persistentClass.cast(this.getSession().load(persistentClass, persistentId));
            this.initialize(result);

        } catch (ObjectNotFoundException e) {
            throw new EntityNotFoundException(persistentId, persistentClass, e);
        } catch (HibernateException e) {
            this.rollback();
            throw new TalosHibernateException("problem trying to load entity", e);
        }

        return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T get(Class<T> persistentClass, Serializable persistentId) throws TalosHibernateException {

        T result = null;

        try {
            // Hibernate's get returns null when no row has this identifier, so callers must check
            // for null.
            result = (T) this.getSession().get(persistentClass, persistentId);
        } catch (HibernateException e) {
            this.rollback();
            throw new TalosHibernateException("Error trying get object " + persistentClass.getName(), e);
        }

        return result;
    }

    @Override
    public Capability findCapability(Subject subject, SecureObject object) {
        Capability result = null;

        try {
            // uniqueResult gives null when nothing matches. More than one match raises a
            // HibernateException, which rolls back here.
            result = (Capability) this.getSession()
                    .createCriteria(Capability.class)
                    .add(Restrictions.and(
                            Restrictions.eq("subject", subject),
                            Restrictions.eq("secureObject", object)))
                    .uniqueResult();

        } catch (HibernateException e) {
            this.rollback();
            throw new TalosHibernateException("error loading capability with "
                    + subject + " and " + object, e);
        }

        return result;
    }

    @Override
    public Capability findCapability(Subject subject, Category category) {

        Capability result = null;
        try {
            result = (Capability) this.getSession()
                    .createCriteria(Capability.class)
                    .add(Restrictions.and(
                            Restrictions.eq("subject", subject),
                            Restrictions.eq("category", category)))
                    .uniqueResult();

        } catch (HibernateException e) {
            this.rollback();
            throw new TalosHibernateException("subject: " + subject.getName()
                    + " category: " + category.getName(), e);
        }
        return result;
    }

    @Override
    public Serializable save(Object object) throws TalosHibernateException {

        try {
            return this.getSession().save(object);
        } catch (HibernateException e) {
            this.rollback();
            throw new TalosHibernateException("Error trying to save "
                    + object.getClass().getName(), e);
        }
    }

    @Override
    public void create(NamedObject obj) throws UniqueNameException {

        // The name is used as the primary key in the lookup. The lookup and the save run in the
        // same transaction. Example: creating a Subject named "admin" when one exists rolls back,
        // closes the session and throws UniqueNameException.
        if (this.get(obj.getClass(), obj.getName()) == null) {

            this.save(obj);

        } else {
            this.rollback();
            throw new UniqueNameException(obj.getName(), obj.getClass().getSimpleName());
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public Collection<Capability> loadAllCapabilities(SecureObject object) {

        // Checked before the session is touched, so a null argument starts no transaction and
        // triggers no rollback.
        if (object == null) {
            throw new IllegalArgumentException("Object cannot be null");
        }

        try {
            Query q = this.getSession().createQuery(
                    QCAP_ONLY_OBJECT);
            q.setEntity("object", object);

            // The list is the query result itself, read inside the still-open transaction.
            Collection<Capability> result = q.list();

            return result;
        } catch (HibernateException e) {
            this.rollback();
            throw new TalosHibernateException("Error loading capabilities for " + object, e);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public Collection<Capability> loadAllCapabilities(Subject subject) {
        if (subject == null) {
            throw new IllegalArgumentException("Subject cannot be null");
        }

        try {
            Query q = this.getSession().createQuery(
                    QCAP_ONLY_SUBJECT);
            q.setEntity("subject", subject);

            Collection<Capability> result = q.list();
            return result;

        } catch (HibernateException e) {
            this.rollback();
            throw new TalosHibernateException("Error loading capabilities for " + subject, e);
        }
    }

    @Override
    public void rollback() {
        // Rolling back also closes the context's session.
        this.context.rollback();
    }

    protected <T> T initialize(T proxy) throws EntityNotFoundException {
        try {
            // Forces a proxy or lazy collection to load from the database.
            Hibernate.initialize(proxy);
        } catch (ObjectNotFoundException e) {
            // The identifier is turned into a string by concatenation, so a null identifier
            // becomes "null".
            throw new EntityNotFoundException("" + e.getIdentifier(), e
                    .getEntityName());
        }
        return proxy;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Collection<Capability> loadAllCapabilities(Permission perm) {
        if (perm == null) {
            throw new IllegalArgumentException("Permission cannot be null");
        }

        try {
            Query q = this.getSession().createQuery(QCAP_ONLY_PERM);
            q.setEntity("perm", perm);

            Collection<Capability> result = q.list();

            return result;
        }
        catch (HibernateException e) {
            this.rollback();
            throw new TalosHibernateException("Error loading capabilities for "
                    + perm, e);
        }
    }

    @Override
    public Query createQuery(String queryString) throws TalosHibernateException {
        try {
            return this.getSession().createQuery(queryString);
        } catch (HibernateException e) {
            this.rollback();
            throw new TalosHibernateException("could not create query: " + queryString , e);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public Collection<Capability> loadAllCapabilities(Category category) {
        if (category == null) {
            throw new IllegalArgumentException("Category cannot be null");
        }

        try {
            Query q = this.getSession().createQuery(
                    QCAP_ONLY_CATEGORY);
            q.setEntity("category", category);

            Collection<Capability> result = q.list();

            return result;
        } catch (HibernateException e) {
            this.rollback();
            throw new TalosHibernateException("Error loading capabilities for " + category, e);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> Collection<T> listAll(Class<T> clazz) throws TalosHibernateException {

        Collection<T> result = null;

        if (clazz == null) {
            throw new IllegalArgumentException("Class name cannot be null");
        }

        try {
            // A criteria query with no restrictions returns every persisted row of clazz.
            result = this.getSession().createCriteria(clazz).list();
        } catch (HibernateException e) {
            this.rollback();
            throw new TalosHibernateException("Error loading all " + clazz.getSimpleName(), e);
        }

        return result;
    }

    @Override
    public void deleteAll() throws TalosHibernateException {

        try {
            // Link-table rows are deleted first with native SQL so that no join row still points
            // at an entity when the HQL bulk deletes below remove the entities.
            this.getSession().createSQLQuery("delete from Capability_Permission").executeUpdate();
            this.getSession().createSQLQuery("delete from Category_SecureObject").executeUpdate();
            this.getSession().createSQLQuery("delete from Permission_Permission").executeUpdate();

            // HQL bulk deletes run straight against the database, bypassing the session's cached
            // entities and cascade mappings. That is why the order of these statements matters.
            this.getSession().createQuery("delete Capability").executeUpdate();
            this.getSession().createQuery("delete Subject").executeUpdate();
            this.getSession().createQuery("delete Category").executeUpdate();
            this.getSession().createQuery("delete SecureObject").executeUpdate();

            this.getSession().createQuery("delete GroupPermission").executeUpdate();
            this.getSession().createQuery("delete SimplePermission").executeUpdate();

        } catch (HibernateException e) {
            this.rollback();
            throw new TalosHibernateException("Error trying delete all", e);
        }
    }
}
