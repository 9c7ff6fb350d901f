/*
 * Declares what repositories need from a transaction holder: getSession hands out a session inside
 * a transaction, and commit or rollback end it.
 */
package org.brivimex.impl.repository;

import org.hibernate.Session;
import org.brivimex.exception.TalosHibernateException;

/**
 * The transaction context which 
 * holds transactional state. 
 * 
 */
public interface TransactionContext {

    public void rollback() throws TalosHibernateException;

    public void commit() throws TalosHibernateException;

    public Session getSession() throws TalosHibernateException;
}
