/*
 * Rebuilds the same six rule tables in the h2.sync entity set by copying them from the mysql
 * entity set, so the target of this class is the set LocalDBConnection reads from.
 * syncCustomProfiles wipes and refills each table in a fixed order. Each copy method truncates its
 * h2.sync table, reads the rows through the matching mysql home, persists a new h2.sync entity per
 * row with the source id and fields copied over, then re-reads for a debug count. isProfileAdded
 * stands apart from this: it compares the latest modification counter on both sides and records
 * the MySQL value locally when MySQL is ahead.
 */
package com.brilarix.deltaanalysis.internal.dbsync;

import com.brilarix.deltaanalysis.internal.dbsync.h2.sync.ActiveRuleChangesHome;
import com.brilarix.deltaanalysis.internal.dbsync.h2.sync.ActiveRuleParametersHome;
import com.brilarix.deltaanalysis.internal.dbsync.h2.sync.ActiveRulesHome;
import com.brilarix.deltaanalysis.internal.dbsync.h2.sync.RulesHome;
import com.brilarix.deltaanalysis.internal.dbsync.h2.sync.RulesParametersHome;
import com.brilarix.deltaanalysis.internal.dbsync.h2.sync.RulesProfilesHome;
import com.brilarix.deltaanalysis.internal.dbsync.mysql.ActiveRuleChanges;
import com.brilarix.deltaanalysis.internal.dbsync.mysql.ActiveRuleParameters;
import com.brilarix.deltaanalysis.internal.dbsync.mysql.ActiveRules;
import com.brilarix.deltaanalysis.internal.dbsync.mysql.ProfileModifiedStatus;
import com.brilarix.deltaanalysis.internal.dbsync.mysql.ProfileModifiedStatusHome;
import com.brilarix.deltaanalysis.internal.dbsync.mysql.Rules;
import com.brilarix.deltaanalysis.internal.dbsync.mysql.RulesParameters;
import com.brilarix.deltaanalysis.internal.dbsync.mysql.RulesProfiles;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * No instance state; each static method creates its own mysql and h2.sync homes on every call.
 */
public class RemoteDBConnection {

    final static Logger LOG = LoggerFactory.getLogger(RemoteDBConnection.class);

    /**
     * Uses the same order as LocalDBConnection.syncCustomProfiles. It does not consult
     * isProfileAdded, so each call reloads all six tables whether or not the MySQL counter moved.
     * An exception from one copy ends the run, leaving the tables copied before it rebuilt and
     * those after it unchanged.
     */
    public static void syncCustomProfiles() {
        LOG.info("sync started");
        syncRules();
        syncRulesProfile();
        syncActiveRuleParameter();
        syncActiveRules();
        syncActiveRuleChanges();
        syncRuleParameter();
        LOG.info("sync completed");
    }

    /**
     * First checks for new data added into profile table and return true/false
     * accordingly if there is new data return true else false
     *
     * @return true if the MySQL modification count is higher than the H2 one
     */
    @Deprecated
    public static boolean isProfileAdded() {
        // The result defaults to false; only the branch where MySQL is ahead sets it to true.
        boolean retValue = false;
        ProfileModifiedStatusHome profileModStaHomeMysql = new ProfileModifiedStatusHome();

        ProfileModifiedStatus pms = null;
        // The loop walks the whole result and keeps only the element findAll returns last; earlier
        // rows are ignored, and an empty table leaves pms null.
        for (Iterator<ProfileModifiedStatus> it = profileModStaHomeMysql.findAll().iterator(); it.hasNext();) {
            pms = it.next();
        }

        com.brilarix.deltaanalysis.internal.dbsync.h2.sync.ProfileModifiedStatusHome profileModStaHomeH2 = new com.brilarix.deltaanalysis.internal.dbsync.h2.sync.ProfileModifiedStatusHome();
        com.brilarix.deltaanalysis.internal.dbsync.h2.sync.ProfileModifiedStatus pmsH2 = null;
        // Runs the same scan on the h2.sync side, keeping its last row in pmsH2.
        for (Iterator<com.brilarix.deltaanalysis.internal.dbsync.h2.sync.ProfileModifiedStatus> it = profileModStaHomeH2.findAll().iterator(); it.hasNext();) {
            pmsH2 = it.next();
        }
        LOG.debug("p.getModificationCount() MYSQL " + (pms != null ? pms.getModificationCount() : null));
        LOG.debug("p.getModificationCount() H2  " + (pmsH2 != null ? pmsH2.getModificationCount() : null));
        // If either side has no row, the method returns false and writes nothing, so an empty H2
        // status table never reports new profiles.
        if (pms == null || pmsH2 == null) {
            LOG.debug("No data in profile modification table!!");
        } else if (pms.getModificationCount() > pmsH2.getModificationCount()) {
            retValue = true;
            // The persisted row takes the MySQL id, count and date. The next call reads only the
            // last row findAll returns, so the next comparison uses this count only if that row
            // comes back last.
            com.brilarix.deltaanalysis.internal.dbsync.h2.sync.ProfileModifiedStatus pModifiedStatus = new com.brilarix.deltaanalysis.internal.dbsync.h2.sync.ProfileModifiedStatus();
            pModifiedStatus.setId(pms.getId());
            pModifiedStatus.setModificationCount(pms.getModificationCount());
            pModifiedStatus.setModifiedDate(pms.getModifiedDate());
            profileModStaHomeH2.persist(pModifiedStatus);
        } else {
            LOG.debug("No new profiles info added!!");
        }
        return retValue;
    }

    public static void syncRules() {
        RulesHome rulesHomeH2 = new RulesHome();
        rulesHomeH2.truncate(); // clear rules table in local database
        // Id 1 is looked up only to produce the debug message; its value is not used any further.
        com.brilarix.deltaanalysis.internal.dbsync.h2.sync.Rules rules = rulesHomeH2.findById(1);
        if (rules == null) {
            LOG.debug("trucated Rules!!");
        }
        com.brilarix.deltaanalysis.internal.dbsync.mysql.RulesHome rulesHomeDb = new com.brilarix.deltaanalysis.internal.dbsync.mysql.RulesHome();
        // MySQL rules are fetched with a fresh, unset Rules entity as the example, while the
        // parameter, active rule and change methods use findAll.
        List<Rules> rulesDb = rulesHomeDb.findByExample(new Rules());
        if (rulesDb != null) {
            LOG.debug("MySQl Rules Count :" + rulesDb.size());
        }
        // Each MySQL rule is copied into a new h2.sync entity with the same id and parentId, so H2
        // keys mirror MySQL keys. A new column needs its own setter line here to be carried
        // across.
        for (Rules r : rulesDb) {
            com.brilarix.deltaanalysis.internal.dbsync.h2.sync.Rules ruleslocal = new com.brilarix.deltaanalysis.internal.dbsync.h2.sync.Rules();
            ruleslocal.setCardinality(r.getCardinality());
            ruleslocal.setDescription(r.getDescription());
            ruleslocal.setEnabled(r.getEnabled());
            ruleslocal.setId(r.getId());
            ruleslocal.setName(r.getName());
            ruleslocal.setParentId(r.getParentId());
            ruleslocal.setPluginConfigKey(r.getPluginConfigKey());
            ruleslocal.setPluginName(r.getPluginName());
            ruleslocal.setPluginRuleKey(r.getPluginRuleKey());
            ruleslocal.setPriority(r.getPriority());
            rulesHomeH2.persist(ruleslocal);
        }
        // Counts the H2 rows only for logging.
        List<com.brilarix.deltaanalysis.internal.dbsync.h2.sync.Rules> rulesList = rulesHomeH2.findByExample(new com.brilarix.deltaanalysis.internal.dbsync.h2.sync.Rules());
        if (rulesList != null) {
            LOG.debug("H2 Rules Count :" + rulesList.size());
        }
    }

    public static void syncRulesProfile() {
        RulesProfilesHome rpHomeH2 = new RulesProfilesHome();
        // Profiles are wiped and refilled the same way as rules.
        rpHomeH2.truncate();
        com.brilarix.deltaanalysis.internal.dbsync.h2.sync.RulesProfiles rp = rpHomeH2.findById(1);
        if (rp == null) {
            LOG.debug("truncated RulesProfiles!!");
        }
        com.brilarix.deltaanalysis.internal.dbsync.mysql.RulesProfilesHome rulesProfileHomeDb = new com.brilarix.deltaanalysis.internal.dbsync.mysql.RulesProfilesHome();
        List<RulesProfiles> rulesProfileDb = rulesProfileHomeDb.findByExample(new RulesProfiles());
        if (rulesProfileDb != null) {
            LOG.debug("MySQL RulesProfile Count :" + rulesProfileDb.size());
        }
        for (RulesProfiles r : rulesProfileDb) {
            com.brilarix.deltaanalysis.internal.dbsync.h2.sync.RulesProfiles rpLocal = new com.brilarix.deltaanalysis.internal.dbsync.h2.sync.RulesProfiles();
            rpLocal.setLanguage(r.getLanguage());
            rpLocal.setName(r.getName());
            rpLocal.setParentName(r.getParentName());
            rpLocal.setUsedProfile(r.getUsedProfile());
            rpLocal.setVersion(r.getVersion());
            // Profile ids keep their MySQL values, and the profileId values of the active rules
            // and changes copied later in the run are also taken over unchanged, so they stay
            // matched.
            rpLocal.setId(r.getId());
            rpHomeH2.persist(rpLocal);
        }
        List<RulesProfiles> rulesPList = rulesProfileHomeDb.findByExample(new RulesProfiles());
        if (rulesPList != null) {
            LOG.debug("H2 RulesProfile Count" + rulesPList.size());
        }
    }

    public static void syncActiveRuleParameter() {
        ActiveRuleParametersHome ruleParameterMh = new ActiveRuleParametersHome();
        // Active rule parameters come third; the table is emptied before MySQL is read.
        ruleParameterMh.truncate();
        com.brilarix.deltaanalysis.internal.dbsync.h2.sync.ActiveRuleParameters arp = ruleParameterMh.findById(1);
        if (arp == null) {
            LOG.debug("truncated ActiveRulesParameter!!");
        }
        com.brilarix.deltaanalysis.internal.dbsync.mysql.ActiveRuleParametersHome ruleParameterMhDb = new com.brilarix.deltaanalysis.internal.dbsync.mysql.ActiveRuleParametersHome();
        List<ActiveRuleParameters> ruleParameterMhDbList = ruleParameterMhDb.findAll();
        if (ruleParameterMhDbList != null) {
            LOG.debug("MySQL ActiveRuleParameter Count : " + ruleParameterMhDbList.size());
        }
        // activeRuleId and rulesParameterId are copied as stored in MySQL, without any lookup. The
        // active rules and rule parameters they name are filled in later in the same run of
        // syncCustomProfiles.
        for (ActiveRuleParameters rp : ruleParameterMhDbList) {
            com.brilarix.deltaanalysis.internal.dbsync.h2.sync.ActiveRuleParameters arParameters = new com.brilarix.deltaanalysis.internal.dbsync.h2.sync.ActiveRuleParameters();
            arParameters.setActiveRuleId(rp.getActiveRuleId());
            arParameters.setRulesParameterId(rp.getRulesParameterId());
            arParameters.setValue(rp.getValue());
            arParameters.setId(rp.getId());
            ruleParameterMh.persist(arParameters);
        }
        List<com.brilarix.deltaanalysis.internal.dbsync.h2.sync.ActiveRuleParameters> ruleParameterMhList = ruleParameterMh.findAll();
        if (ruleParameterMhList != null) {
            LOG.debug("H2 ActiveRuleParameter Count :" + ruleParameterMhList.size());
        }
    }

    public static void syncActiveRules() {
        ActiveRulesHome ruleMh = new ActiveRulesHome();
        // Active rules are rebuilt after their parameters, following the order in
        // syncCustomProfiles.
        ruleMh.truncate();
        com.brilarix.deltaanalysis.internal.dbsync.h2.sync.ActiveRules aRules = ruleMh.findById(1);
        if (aRules == null) {
            LOG.debug("Truncated ActiveRules!!");
        }
        com.brilarix.deltaanalysis.internal.dbsync.mysql.ActiveRulesHome ruleMhDb = new com.brilarix.deltaanalysis.internal.dbsync.mysql.ActiveRulesHome();
        List<ActiveRules> ruleMhDbList = ruleMhDb.findAll();
        if (ruleMhDbList != null) {
            LOG.debug("MySQL ActiveRules Count: " + ruleMhDbList.size());
        }
        // Each row keeps its MySQL id, profileId and ruleId, so the links between the copied
        // tables line up with MySQL.
        for (ActiveRules rc : ruleMhDbList) {
            com.brilarix.deltaanalysis.internal.dbsync.h2.sync.ActiveRules activeRules = new com.brilarix.deltaanalysis.internal.dbsync.h2.sync.ActiveRules();
            activeRules.setFailureLevel(rc.getFailureLevel());
            activeRules.setInheritance(rc.getInheritance());
            activeRules.setProfileId(rc.getProfileId());
            activeRules.setRuleId(rc.getRuleId());
            activeRules.setId(rc.getId());
            ruleMh.persist(activeRules);
        }
        List<com.brilarix.deltaanalysis.internal.dbsync.h2.sync.ActiveRules> ruleMhList = ruleMh.findAll();
        if (ruleMhList != null) {
            LOG.debug("H2 ActiveRules Count :" + ruleMhList.size());
        }
    }

    public static void syncActiveRuleChanges() {
        ActiveRuleChangesHome ruleChangeMh = new ActiveRuleChangesHome();
        ruleChangeMh.truncate();
        com.brilarix.deltaanalysis.internal.dbsync.h2.sync.ActiveRuleChanges ac = ruleChangeMh.findById(1);
        if (ac == null) {
            LOG.debug("truncated Active Rule Changes Table!!");
        }
        com.brilarix.deltaanalysis.internal.dbsync.mysql.ActiveRuleChangesHome ruleChangeMhDb = new com.brilarix.deltaanalysis.internal.dbsync.mysql.ActiveRuleChangesHome();
        // All change rows are loaded with findAll and copied, whatever their profile or date.
        List<ActiveRuleChanges> ruleChangeMhDbList = ruleChangeMhDb.findAll();
        if (ruleChangeMhDbList != null) {
            LOG.debug("Mysql ActiveRuleChange Count : " + ruleChangeMhDbList.size());
        }
        for (ActiveRuleChanges rcl : ruleChangeMhDbList) {
            com.brilarix.deltaanalysis.internal.dbsync.h2.sync.ActiveRuleChanges activeRuleChanges = new com.brilarix.deltaanalysis.internal.dbsync.h2.sync.ActiveRuleChanges();
            // A change row without a date gets the sync time. For example, a dateless MySQL row
            // copied at 09:30 is stored in H2 as 09:30. When LocalDBConnection later copies this
            // table, it finds a date there and keeps it, so the gap is filled only at this step.
            if (rcl.getChangeDate() != null) {
                activeRuleChanges.setChangeDate(rcl.getChangeDate());
            } else {
                activeRuleChanges.setChangeDate(new Date());   //if there is no date set current date to change date
            }
            // The remaining fields, id included, pass through unchanged.
            activeRuleChanges.setEnabled(rcl.getEnabled());
            activeRuleChanges.setId(rcl.getId());
            activeRuleChanges.setNewSeverity(rcl.getNewSeverity());
            activeRuleChanges.setOldSeverity(rcl.getOldSeverity());
            activeRuleChanges.setProfileId(rcl.getProfileId());
            activeRuleChanges.setProfileVersion(rcl.getProfileVersion());
            activeRuleChanges.setRuleId(rcl.getRuleId());
            activeRuleChanges.setUserName(rcl.getUserName());
            ruleChangeMh.persist(activeRuleChanges);
        }
        List<com.brilarix.deltaanalysis.internal.dbsync.h2.sync.ActiveRuleChanges> ruleChangeMhList = ruleChangeMh.findAll();
        if (ruleChangeMhList != null) {
            LOG.debug("H2 ActiveRuleChange Count :" + ruleChangeMhList.size());
        }
    }

    public static void syncRuleParameter() {
        RulesParametersHome rulesParametersHomeH2 = new RulesParametersHome();
        // Rule parameters are rebuilt last, with their ids and ruleId taken from MySQL.
        rulesParametersHomeH2.truncate();
        com.brilarix.deltaanalysis.internal.dbsync.h2.sync.RulesParameters rulesParameters = rulesParametersHomeH2.findById(1);
        if (rulesParameters == null) {
            LOG.debug("Trucated RulesParameter table!!");
        }
        com.brilarix.deltaanalysis.internal.dbsync.mysql.RulesParametersHome rulesParametersHomeDb = new com.brilarix.deltaanalysis.internal.dbsync.mysql.RulesParametersHome();

        List<RulesParameters> rulesParametersDb = rulesParametersHomeDb.findAll();
        if (rulesParametersDb != null) {
            LOG.debug("Mysql RulesParameter Count :" + rulesParametersDb.size());
        }
        // Every column value is handed straight from the mysql getter to the h2.sync setter, with
        // no conversion step here.
        for (RulesParameters rp : rulesParametersDb) {
            com.brilarix.deltaanalysis.internal.dbsync.h2.sync.RulesParameters rulesParameter = new com.brilarix.deltaanalysis.internal.dbsync.h2.sync.RulesParameters();
            rulesParameter.setDefaultValue(rp.getDefaultValue());
            rulesParameter.setDescription(rp.getDescription());
            rulesParameter.setName(rp.getName());
            rulesParameter.setParamType(rp.getParamType());
            rulesParameter.setRuleId(rp.getRuleId());
            rulesParameter.setId(rp.getId());
            rulesParametersHomeH2.persist(rulesParameter);
        }
        // A re-read used only for the debug count.
        List<com.brilarix.deltaanalysis.internal.dbsync.h2.sync.RulesParameters> rulesParametersList = rulesParametersHomeH2.findAll();
        if (rulesParametersList != null) {
            LOG.debug("H2 RuleParameter Count: " + rulesParametersList.size());
        }
    }
}
