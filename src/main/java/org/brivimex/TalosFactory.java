/*
 * Builds Talos instances on top of a Hibernate SessionFactory. Each call to open opens a new
 * session, wraps it in a transaction context and a repository, and hands that repository to a new
 * TalosImpl, so two opened Talos objects never share a session. The protected steps can be
 * overridden to change how sessions, contexts or repositories are created.
 */
package org.brivimex;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.AnnotationConfiguration;
import org.brivimex.impl.TalosImpl;
import org.brivimex.impl.repository.DefaultTransactionContext;
import org.brivimex.impl.repository.Repository;
import org.brivimex.impl.repository.RepositoryImpl;
import org.brivimex.impl.repository.TransactionContext;

public class TalosFactory {

	private SessionFactory factory;
	
	public TalosFactory(SessionFactory factory){
		if (factory == null){
			throw new IllegalArgumentException("Session Factory must not be null");
		}
		this.factory = factory;
	}
	
	public Talos open(){
		return new TalosImpl(newRepository());
	}
	
	protected Repository newRepository(){
		return new RepositoryImpl(newContext());
	}
	
	protected Session openSession(){
		return factory.openSession();
	}
	
	protected TransactionContext newContext(){
		return new DefaultTransactionContext(openSession());
	}
	
	/**
	 * Closes the factory shared by every Talos this object has opened.
	 */
	public void close(){
		factory.close();
	}
	
	/**
	 * configure() reads the standard Hibernate configuration resource, and the session factory is
	 * built from the annotated mappings it lists.
	 */
	public static TalosFactory createDefault(){
		SessionFactory sessionFactory = 
			new AnnotationConfiguration().configure().buildSessionFactory();
		return new TalosFactory(sessionFactory);
	}
}
