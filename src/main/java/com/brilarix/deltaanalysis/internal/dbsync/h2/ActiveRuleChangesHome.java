/*
 * Data access for ActiveRuleChanges rows in the local H2 database, using the cached factory from
 * SessionFactoryHelper.getH2sessionfactory. truncate, persist, findById, findByExample and findAll
 * each open and close their own session, and persist also commits its own transaction.
 * attachDirty, attachClean, delete and merge use getCurrentSession instead. Those four depend on a
 * current-session context being configured and on the caller managing that session's transaction.
 */
package com.brilarix.deltaanalysis.internal.dbsync.h2;

import com.brilarix.deltaanalysis.internal.dbsync.SessionFactoryHelper;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.LockMode;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Example;

public class ActiveRuleChangesHome {

	private static final Log LOG = LogFactory
			.getLog(ActiveRuleChangesHome.class);

	  /**
	   * Fetched when the Home is constructed, so the plugin location must already be set. A
	   * factory failure surfaces from the constructor as ExceptionInInitializerError.
	   */
	  private final SessionFactory sessionFactory = SessionFactoryHelper.getH2sessionfactory();

	  public void truncate() {
		    Session session = sessionFactory.openSession();
		    // Native SQL that removes every row, runs without an explicit transaction and bypasses
		    // Hibernate's mapping.
		    session.createSQLQuery("truncate table ACTIVE_RULE_CHANGES").executeUpdate();
		    session.flush();   
		    session.close();		  
	  }

	
	  public void persist(ActiveRuleChanges transientInstance) {
	    LOG.debug("persisting ActiveRuleChanges instance");
	    try {
	      Session session = this.sessionFactory.openSession();
	      // The commit flushes pending changes, so the flush that follows it has nothing left to
	      // write. Failures are logged and rethrown unchanged.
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

	  public void attachDirty(ActiveRuleChanges instance) {
	    LOG.debug("attaching dirty ActiveRuleChanges instance");
	    try {
	      this.sessionFactory.getCurrentSession().saveOrUpdate(instance);
	      LOG.debug("attach successful");
	    }
	    catch (RuntimeException re) {
	      LOG.error("attach failed", re);
	      throw re;
	    }
	  }

	  public void attachClean(ActiveRuleChanges instance) {
	    LOG.debug("attaching clean ActiveRuleChanges instance");
	    try {
	      // LockMode.NONE reattaches a detached instance without taking a database lock or
	      // checking its version.
	      this.sessionFactory.getCurrentSession().lock(instance, LockMode.NONE);
	      LOG.debug("attach successful");
	    }
	    catch (RuntimeException re) {
	      LOG.error("attach failed", re);
	      throw re;
	    }
	  }
	  
	  public void delete(ActiveRuleChanges persistentInstance) {
	    LOG.debug("deleting ActiveRuleChanges instance");
	    try {
	      this.sessionFactory.getCurrentSession().delete(persistentInstance);
	      LOG.debug("delete successful");
	    }
	    catch (RuntimeException re) {
	      LOG.error("delete failed", re);
	      throw re;
	    }
	  }

	  public ActiveRuleChanges merge(ActiveRuleChanges detachedInstance) {
	    LOG.debug("merging ActiveRuleChanges instance");
	    try {
	      // merge returns the managed copy; the argument itself stays detached.
	      ActiveRuleChanges result = (ActiveRuleChanges)this.sessionFactory.getCurrentSession().merge(detachedInstance);
	      LOG.debug("merge successful");
	      return result;
	    }
	    catch (RuntimeException re) {
	      LOG.error("merge failed", re);
	      throw re;
	    }
	  }

	  public ActiveRuleChanges findById(Integer id) {
	    LOG.debug("getting ActiveRuleChanges instance with id: " + id);
	    try {
	      Session session = this.sessionFactory.openSession();
	      // Looked up by entity name, returning null when no row has this id. The result is
	      // detached once the session closes.
	      ActiveRuleChanges instance = (ActiveRuleChanges)session.get("com.brilarix.deltaanalysis.internal.dbsync.h2.ActiveRuleChanges", id);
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
	  
	

	  public List findByExample(ActiveRuleChanges instance) {
	    LOG.debug("finding ActiveRuleChanges instance by example");
	    List results;
	    try {
	      Session session = this.sessionFactory.openSession();
	      // Example matches on the instance's non-null properties and ignores the identifier. The
	      // int fields are never null, so their values, including 0, always take part in the
	      // match.
	      results = session.createCriteria("com.brilarix.deltaanalysis.internal.dbsync.h2.ActiveRuleChanges")
	        .add(Example.create(instance))
	        .list();
	      LOG.debug("find by example successful, result size: " + results.size());
	      session.flush();  
	      session.close();
	    }
	    catch (RuntimeException re) {
	      LOG.error("find by example failed", re);
	      throw re;
	    }
	    return results;
	  }
	  

	public List findAll() {
		Session session = this.sessionFactory.openSession();
		// Criteria with no restrictions, so it returns all rows as a raw List of
		// ActiveRuleChanges.
		List results = session.createCriteria(ActiveRuleChanges.class).list();
		session.flush();  
        session.close();
		return results;
	}

}
