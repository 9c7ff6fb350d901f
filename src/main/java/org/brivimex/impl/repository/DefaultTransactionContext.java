/*
 * Wraps one Hibernate Session and starts a transaction on it only when needed: getSession begins
 * one if none is active, retrying connection failures, and keeps it in currentTx. commit and
 * rollback end that transaction and then close the session, so a context serves a single unit of
 * work. A Hibernate failure while checking, committing or rolling back closes the session quietly
 * and is rethrown as TalosHibernateException. Finalization rolls back a session that is still
 * open.
 */
package org.brivimex.impl.repository;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.exception.JDBCConnectionException;
import org.brivimex.exception.TalosHibernateException;

/**
 * The default implementation
 */
public class DefaultTransactionContext implements TransactionContext {

    private final Logger logger = Logger.getLogger(getClass());

    private final Session session;

    /**
     * The last transaction begun by beginFromSession. It is null until the first getSession call
     * and stays set after commit or rollback.
     */
    private Transaction currentTx;

    public DefaultTransactionContext(Session session) {
        this.session = session;
    }

    public boolean isInTransaction() {
        Transaction tx = getCurrentTransaction();
        try {
            // False when no transaction has been begun yet. A failure while asking Hibernate
            // closes the session before the exception is rethrown.
            return tx != null && tx.isActive();
        } catch (HibernateException e) {
            this.closeSilently();
            throw new TalosHibernateException("error checking transaction", e);
        }
    }

    /**
     * Used on error paths so that a close failure is only logged at debug level and never replaces
     * the exception already being thrown.
     */
    protected void closeSilently() {
        try {
            this.doClose();
        } catch (TalosHibernateException e) {
            if (logger.isDebugEnabled()) {
                logger.debug("swallowed close failure", e);
            }
        }
    }

    protected void doClose() throws TalosHibernateException {
        try {
            if (logger.isDebugEnabled()) {
                logger.debug("closing session: " + session);
            }

            // Clearing before closing detaches every entity the session still manages.
            session.clear();
            session.close();

            if (logger.isDebugEnabled()) {
                logger.debug("closed session: " + session);
            }

        } catch (HibernateException e) {
            if (logger.isDebugEnabled()) {
                logger.debug("close session failed: " + session, e);
            }
            throw new TalosHibernateException("error closing session", e);
        }
    }

    public boolean isAlive() {
        return session.isOpen();
    }

    protected void close() {
        // Closing is skipped when the session is already closed, for example after an error path
        // has closed it.
        if (this.isAlive()) {
            if (logger.isDebugEnabled()) {
                logger.debug("context is alive, closing context");
            }
            closeSilently();
        }
        logger.info("context is closed");
    }

    public void commit() throws TalosHibernateException {

        if (logger.isDebugEnabled()) {
            logger.debug("committing context");
        }

        // If the commit fails, doCommit has already closed the session and the exception skips
        // close.
        this.doCommit(getCurrentTransaction());

        this.close();
    }

    protected void doCommit(Transaction tx) throws TalosHibernateException {
        try {
            // Commit is skipped when no transaction was begun or it is no longer active. commit
            // still closes the session afterwards.
            if (tx != null && tx.isActive()) {
                tx.commit();
            }
        } catch (HibernateException e) {
            this.closeSilently();
            throw new TalosHibernateException("Error during commit", e);
        }
    }

    protected void doRollback(Transaction tx) {
        try {
            if (tx != null && tx.isActive()) {
                tx.rollback();
            }
        } catch (HibernateException e) {
            this.closeSilently();
            throw new TalosHibernateException("Error during rollback", e);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Rolls back and closes a session that was never committed or rolled back by the time the
        // object is collected.
        this.cleanUp();
        super.finalize();
    }

    protected void cleanUp() {
        try {
            if (this.isAlive()) {
                this.rollback();
            }
        } catch (RuntimeException e) {
            // Runtime failures are logged and swallowed so that super.finalize still runs.
            logger.warn("swallowed runtime exception on cleanup", e.getCause());
        }
    }

    public Session getSession() throws TalosHibernateException {
        // Each handout makes sure a transaction is active, so work done through the returned
        // session runs inside one.
        this.beginTransactionIfNeeded();
        return session;
    }

    protected boolean beginTransactionIfNeeded() throws TalosHibernateException {

        if (logger.isDebugEnabled()) {
            logger.debug("beginning transaction");
        }

        boolean result = false;

        // Returns true only when this call started the transaction.
        if (!isInTransaction()) {
            this.doBegin();
            result = true;
        }

        return result;
    }

    protected Transaction doBegin() throws TalosHibernateException {
        try {
            // Two retries give up to three attempts in total.
            return beginFromSession(2);
        } catch (HibernateException e) {
            throw new TalosHibernateException("error during begin transaction", e);
        }
    }

    protected Transaction beginFromSession(int retryCount) throws HibernateException {

        HibernateException cause = null;

        if (logger.isDebugEnabled()) {
            logger.debug("opening transaction from the session: " + session);
        }

        // Only JDBCConnectionException is retried; other Hibernate errors leave at once. With
        // retryCount 2, the failures log remaining tries 2, 1 and 0. The post-decrement test
        // passes on 2 and 1 and fails on 0, so the third failure is rethrown.
        int remainingTries = retryCount;

        while (true) {
            try {
                this.currentTx = session.beginTransaction();

                if (logger.isInfoEnabled()) {
                    logger.info("transaction open");
                }

                return this.currentTx;

            } catch (JDBCConnectionException e) {

                // The 200 ms pause follows every failed attempt, including the last one before
                // giving up.
                this.waitBeforeRetry();

                logger.warn("open transaction failed, remaining tries = "
                        + remainingTries, e);

                cause = e;

                if (remainingTries-- <= 0) {

                    if (logger.isDebugEnabled()) {
                        logger.debug("all retries used, give up");
                    }

                    throw cause;
                }
            }
        }
    }

    private void waitBeforeRetry() {
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            // Restores the interrupt flag. Each later sleep then throws at once, so the remaining
            // retries run without waiting.
            Thread.currentThread().interrupt();
        }
    }

    public void rollback() {

        if (logger.isDebugEnabled()) {
            logger.debug("rolling back context");
        }

        // The session is closed even when there was no active transaction to roll back.
        this.doRollback(getCurrentTransaction());

        this.close();

    }

    protected Transaction getCurrentTransaction() {
        return currentTx;
    }

    /**
     * Package-private, so code in this package can replace the tracked transaction.
     */
    void setCurrentTransaction(Transaction tx) {
        this.currentTx = tx;
    }
}
