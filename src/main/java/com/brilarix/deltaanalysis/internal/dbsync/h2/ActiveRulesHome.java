/*
 * Reads and writes ActiveRules rows in H2. Each method opens its own Hibernate session, does one
 * piece of work, then flushes and closes it, so no session outlives a call and every returned
 * entity comes back detached. Only persist runs inside a transaction. persist and findById log
 * runtime failures at error level and rethrow the same exception, while truncate and findAll let
 * them pass unlogged.
 */
package com.brilarix.deltaanalysis.internal.dbsync.h2;

import com.brilarix.deltaanalysis.internal.dbsync.SessionFactoryHelper;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Session;
import org.hibernate.SessionFactory;

/**
 * Data access for ActiveRules on the shared H2 session factory.
 */
public class ActiveRulesHome {

	private static final Log LOG = LogFactory
			.getLog(ActiveRulesHome.class);

	  private final SessionFactory sessionFactory = SessionFactoryHelper.getH2sessionfactory();

	  /**
	   * Runs native SQL directly on a fresh session and removes every row of ACTIVE_RULES.
	   */
	  public void truncate() {
		    Session session = sessionFactory.openSession();
		    session.createSQLQuery("truncate table ACTIVE_RULES").executeUpdate();
		    session.flush();
		    session.close();
	  }

	  /**
	   * Hibernate's persist expects a new object and rejects a detached one, such as an entity
	   * that findById has returned.
	   */
	  public void persist(ActiveRules transientInstance) {
	    LOG.debug("persisting ActiveRules instance");
	    try {
	      Session session = this.sessionFactory.openSession();
	      session.beginTransaction();
	      session.persist(transientInstance);
	      LOG.debug("persist successful");
	      session.getTransaction().commit();
	      session.flush();
	      session.close();
	    }
	    catch (RuntimeException re) {
	      LOG.error("persist failed", re);
	      throw re;
	    }
	  }

	  public ActiveRules findById(Integer id) {
	    LOG.debug("getting ActiveRules instance with id: " + id);
	    try {
	      Session session = this.sessionFactory.openSession();
	      // The entity is named by a string literal, which a rename of ActiveRules would not
	      // update; get returns null when no row has this id.
	      ActiveRules instance = (ActiveRules)session.get("com.brilarix.deltaanalysis.internal.dbsync.h2.ActiveRules", id);
	      if (instance == null) {
	        LOG.debug("get successful, no instance found");
	      } else {
	        LOG.debug("get successful, instance found");
	      }
	      session.flush();
	      session.close();
	      return instance;
	    }
	    catch (RuntimeException re) {
	      LOG.error("get failed", re);
	      throw re;
	    }
	  }

	public List findAll() {
		Session session = this.sessionFactory.openSession();
		List results = session.createCriteria(ActiveRules.class).list();
		session.flush();
		session.close();
		return results;
	}

}
