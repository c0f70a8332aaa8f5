/*
 * Rebuilds six local rule tables in the h2 entity set from the matching h2.sync entity set, by
 * wiping each target table and copying every source row into a fresh entity. syncCustomProfiles
 * runs the six copies one after another in a fixed order: rules, rule profiles, active rule
 * parameters, active rules, active rule changes, rule parameters. Each copy method follows the
 * same steps. It truncates the target through its h2 home, reads the source rows through the
 * matching h2.sync home, persists a field-by-field copy of each row, then re-reads for a debug
 * count. The methods share no state apart from the static logger, and each can also be called on
 * its own.
 */
package com.brilarix.deltaanalysis.internal.dbsync;

import com.brilarix.deltaanalysis.internal.dbsync.h2.ActiveRuleChangesHome;
import com.brilarix.deltaanalysis.internal.dbsync.h2.ActiveRuleParametersHome;
import com.brilarix.deltaanalysis.internal.dbsync.h2.ActiveRulesHome;
import com.brilarix.deltaanalysis.internal.dbsync.h2.RulesHome;
import com.brilarix.deltaanalysis.internal.dbsync.h2.RulesParametersHome;
import com.brilarix.deltaanalysis.internal.dbsync.h2.RulesProfilesHome;
import com.brilarix.deltaanalysis.internal.dbsync.h2.sync.RulesProfiles;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds only static methods, and each call builds its own home objects, so nothing carries over
 * from one call to the next.
 */
public class LocalDBConnection {

    final static Logger LOG = LoggerFactory.getLogger(LocalDBConnection.class);

    /**
     * Runs the six copies in sequence on the calling thread. Nothing here catches exceptions, so a
     * failure in one copy stops the rest, leaving earlier tables already rebuilt and later ones
     * untouched.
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

    public static void syncRules() {
        RulesHome rulesHomeH2 = new RulesHome();
        rulesHomeH2.truncate(); // clear rules table in local database
        // The lookup of id 1 right after truncating serves only the debug message below. A null
        // result is logged as a sign the table is empty, though it is also null whenever no row
        // had id 1, and nothing else reads it.
        com.brilarix.deltaanalysis.internal.dbsync.h2.Rules rules = rulesHomeH2.findById(1);
        if (rules == null) {
            LOG.debug("trucated Rules!!");
        }
        com.brilarix.deltaanalysis.internal.dbsync.h2.sync.RulesHome rulesHomeDb = new com.brilarix.deltaanalysis.internal.dbsync.h2.sync.RulesHome();
        // Source rows are fetched with a new, unset Rules entity as the example, unlike the
        // parameter, active rule and change methods, which call findAll.
        List<com.brilarix.deltaanalysis.internal.dbsync.h2.sync.Rules> rulesDb = rulesHomeDb.findByExample(new com.brilarix.deltaanalysis.internal.dbsync.h2.sync.Rules());
        if (rulesDb != null) {
            LOG.debug("H2Sync Rules Count :" + rulesDb.size());
        }
        // Each source row becomes a brand-new local entity carrying the source id, so a local rule
        // keeps the same key it has in h2.sync and parentId still names the same parent id. A
        // field added to the entity is not carried over unless a matching setter line is added
        // here.
        for (com.brilarix.deltaanalysis.internal.dbsync.h2.sync.Rules r : rulesDb) {
            com.brilarix.deltaanalysis.internal.dbsync.h2.Rules ruleslocal = new com.brilarix.deltaanalysis.internal.dbsync.h2.Rules();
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
        // Re-reads the local table only to log how many rows landed; the method returns nothing,
        // so callers cannot see this count.
        List<com.brilarix.deltaanalysis.internal.dbsync.h2.Rules> rulesList = rulesHomeH2.findByExample(new com.brilarix.deltaanalysis.internal.dbsync.h2.Rules());
        if (rulesList != null) {
            LOG.debug("H2 Rules Count :" + rulesList.size());
        }
    }

    public static void syncRulesProfile() {
        RulesProfilesHome rpHomeH2 = new RulesProfilesHome();
        // Same wipe-then-copy pattern as syncRules, applied to rule profiles.
        rpHomeH2.truncate();
        com.brilarix.deltaanalysis.internal.dbsync.h2.RulesProfiles rp = rpHomeH2.findById(1);
        if (rp == null) {
            LOG.debug("truncated RulesProfiles!!");
        }

        com.brilarix.deltaanalysis.internal.dbsync.h2.sync.RulesProfilesHome rulesProfileHomeDb = new com.brilarix.deltaanalysis.internal.dbsync.h2.sync.RulesProfilesHome();
        List<com.brilarix.deltaanalysis.internal.dbsync.h2.sync.RulesProfiles> rulesProfileDb
                = rulesProfileHomeDb.findByExample(new com.brilarix.deltaanalysis.internal.dbsync.h2.sync.RulesProfiles());
        if (rulesProfileDb != null) {
            LOG.debug("H2Sync RulesProfile Count :" + rulesProfileDb.size());
        }
        // The profile id is copied verbatim, and the profileId values of the active rules and
        // active rule changes copied later in syncCustomProfiles are also taken over unchanged, so
        // the two stay matched.
        for (com.brilarix.deltaanalysis.internal.dbsync.h2.sync.RulesProfiles r : rulesProfileDb) {
            com.brilarix.deltaanalysis.internal.dbsync.h2.RulesProfiles rpLocal = new com.brilarix.deltaanalysis.internal.dbsync.h2.RulesProfiles();
            rpLocal.setLanguage(r.getLanguage());
            rpLocal.setName(r.getName());
            rpLocal.setParentName(r.getParentName());
            rpLocal.setUsedProfile(r.getUsedProfile());
            rpLocal.setVersion(r.getVersion());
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
        ruleParameterMh.truncate();
        com.brilarix.deltaanalysis.internal.dbsync.h2.ActiveRuleParameters arp = ruleParameterMh.findById(1);
        if (arp == null) {
            LOG.debug("truncated ActiveRulesParameter!!");
        }
        com.brilarix.deltaanalysis.internal.dbsync.h2.sync.ActiveRuleParametersHome ruleParameterMhDb = new com.brilarix.deltaanalysis.internal.dbsync.h2.sync.ActiveRuleParametersHome();
        // Active rule parameters are read with findAll rather than by example.
        List<com.brilarix.deltaanalysis.internal.dbsync.h2.sync.ActiveRuleParameters> ruleParameterMhDbList = ruleParameterMhDb.findAll();
        if (ruleParameterMhDbList != null) {
            LOG.debug("H2Sync ActiveRuleParameter Count : " + ruleParameterMhDbList.size());
        }
        // Both link fields are copied straight from the source row without any lookup, so they
        // keep whatever values the source holds. syncActiveRules and syncRuleParameter, which run
        // later in syncCustomProfiles, restore the same ids in their own tables.
        for (com.brilarix.deltaanalysis.internal.dbsync.h2.sync.ActiveRuleParameters rp : ruleParameterMhDbList) {
            com.brilarix.deltaanalysis.internal.dbsync.h2.ActiveRuleParameters arParameters = new com.brilarix.deltaanalysis.internal.dbsync.h2.ActiveRuleParameters();
            arParameters.setActiveRuleId(rp.getActiveRuleId());
            arParameters.setRulesParameterId(rp.getRulesParameterId());
            arParameters.setValue(rp.getValue());
            arParameters.setId(rp.getId());
            ruleParameterMh.persist(arParameters);
        }
        List<com.brilarix.deltaanalysis.internal.dbsync.h2.ActiveRuleParameters> ruleParameterMhList = ruleParameterMh.findAll();
        if (ruleParameterMhList != null) {
            LOG.debug("H2 ActiveRuleParameter Count :" + ruleParameterMhList.size());
        }
    }

    public static void syncActiveRules() {
        ActiveRulesHome ruleMh = new ActiveRulesHome();
        // Wipes the local active rules before copying; profile and rule links are taken over
        // unchanged, together with the source id.
        ruleMh.truncate();
        com.brilarix.deltaanalysis.internal.dbsync.h2.ActiveRules aRules = ruleMh.findById(1);
        if (aRules == null) {
            LOG.debug("Trucated ActiveRules!!");
        }
        com.brilarix.deltaanalysis.internal.dbsync.h2.sync.ActiveRulesHome ruleMhDb = new com.brilarix.deltaanalysis.internal.dbsync.h2.sync.ActiveRulesHome();
        List<com.brilarix.deltaanalysis.internal.dbsync.h2.sync.ActiveRules> ruleMhDbList = ruleMhDb.findAll();
        if (ruleMhDbList != null) {
            LOG.debug("H2Sync ActiveRules Count: " + ruleMhDbList.size());
        }
        for (com.brilarix.deltaanalysis.internal.dbsync.h2.sync.ActiveRules rc : ruleMhDbList) {
            com.brilarix.deltaanalysis.internal.dbsync.h2.ActiveRules activeRules = new com.brilarix.deltaanalysis.internal.dbsync.h2.ActiveRules();
            // failureLevel and inheritance are passed through as they are, with no mapping or
            // validation here.
            activeRules.setFailureLevel(rc.getFailureLevel());
            activeRules.setInheritance(rc.getInheritance());
            activeRules.setProfileId(rc.getProfileId());
            activeRules.setRuleId(rc.getRuleId());
            activeRules.setId(rc.getId());
            ruleMh.persist(activeRules);
        }
        List<com.brilarix.deltaanalysis.internal.dbsync.h2.ActiveRules> ruleMhList = ruleMh.findAll();
        if (ruleMhList != null) {
            LOG.debug("H2 ActiveRules Count :" + ruleMhList.size());
        }
    }

    public static void syncActiveRuleChanges() {
        ActiveRuleChangesHome ruleChangeMh = new ActiveRuleChangesHome();
        ruleChangeMh.truncate();
        com.brilarix.deltaanalysis.internal.dbsync.h2.ActiveRuleChanges ac = ruleChangeMh.findById(1);
        if (ac == null) {
            LOG.debug("truncated Active Rule Changes Table!!");
        }

        com.brilarix.deltaanalysis.internal.dbsync.h2.sync.ActiveRuleChangesHome ruleChangeMhDb = new com.brilarix.deltaanalysis.internal.dbsync.h2.sync.ActiveRuleChangesHome();
        List<com.brilarix.deltaanalysis.internal.dbsync.h2.sync.ActiveRuleChanges> ruleChangeMhDbList = ruleChangeMhDb.findAll();
        if (ruleChangeMhDbList != null) {
            LOG.debug("H2Sync ActiveRuleChange Count : " + ruleChangeMhDbList.size());
        }
        for (com.brilarix.deltaanalysis.internal.dbsync.h2.sync.ActiveRuleChanges rcl : ruleChangeMhDbList) {
            com.brilarix.deltaanalysis.internal.dbsync.h2.ActiveRuleChanges activeRuleChanges = new com.brilarix.deltaanalysis.internal.dbsync.h2.ActiveRuleChanges();
            // A source row without a change date gets the time of this sync instead. For example,
            // a dateless change copied at 10:00 is stored locally as 10:00, and running the sync
            // again at 11:00 rewrites it as 11:00, so such dates change from run to run.
            if (rcl.getChangeDate() != null) {
                activeRuleChanges.setChangeDate(rcl.getChangeDate());
            } else {
                activeRuleChanges.setChangeDate(new Date());   //if there is no date set current date to change date
            }
            
            activeRuleChanges.setEnabled(rcl.getEnabled());
            // All other fields, including the source id, are copied unchanged.
            activeRuleChanges.setId(rcl.getId());
            activeRuleChanges.setNewSeverity(rcl.getNewSeverity());
            activeRuleChanges.setOldSeverity(rcl.getOldSeverity());
            activeRuleChanges.setProfileId(rcl.getProfileId());
            activeRuleChanges.setProfileVersion(rcl.getProfileVersion());
            activeRuleChanges.setRuleId(rcl.getRuleId());
            activeRuleChanges.setUserName(rcl.getUserName());
            ruleChangeMh.persist(activeRuleChanges);
        }
        List<com.brilarix.deltaanalysis.internal.dbsync.h2.ActiveRuleChanges> ruleChangeMhList = ruleChangeMh.findAll();
        if (ruleChangeMhList != null) {
            LOG.debug("H2 ActiveRuleChange Count :" + ruleChangeMhList.size());
        }
    }

    public static void syncRuleParameter() {
        RulesParametersHome rulesParametersHomeH2 = new RulesParametersHome();
        // Rule parameters are rebuilt last. Their ruleId is copied unchanged and matches the rule
        // ids restored by syncRules at the start of syncCustomProfiles.
        rulesParametersHomeH2.truncate();
        com.brilarix.deltaanalysis.internal.dbsync.h2.RulesParameters rulesParameters = rulesParametersHomeH2.findById(1);
        if (rulesParameters == null) {
            LOG.debug("Truncated RulesParameter table!!");
        }
        com.brilarix.deltaanalysis.internal.dbsync.h2.sync.RulesParametersHome rulesParametersHomeDb = new com.brilarix.deltaanalysis.internal.dbsync.h2.sync.RulesParametersHome();

        List<com.brilarix.deltaanalysis.internal.dbsync.h2.sync.RulesParameters> rulesParametersDb = rulesParametersHomeDb.findAll();
        if (rulesParametersDb != null) {
            LOG.debug("H2Sync RulesParameter Count :" + rulesParametersDb.size());
        }
        for (com.brilarix.deltaanalysis.internal.dbsync.h2.sync.RulesParameters rulesParam : rulesParametersDb) {
            com.brilarix.deltaanalysis.internal.dbsync.h2.RulesParameters rulesParameter = new com.brilarix.deltaanalysis.internal.dbsync.h2.RulesParameters();
            rulesParameter.setDefaultValue(rulesParam.getDefaultValue());
            rulesParameter.setDescription(rulesParam.getDescription());
            rulesParameter.setName(rulesParam.getName());
            rulesParameter.setParamType(rulesParam.getParamType());
            rulesParameter.setRuleId(rulesParam.getRuleId());
            rulesParameter.setId(rulesParam.getId());
            rulesParametersHomeH2.persist(rulesParameter);
        }
        // A final re-read, used only for the debug count.
        List<com.brilarix.deltaanalysis.internal.dbsync.h2.RulesParameters> rulesParametersList = rulesParametersHomeH2.findAll();
        if (rulesParametersList != null) {
            LOG.debug("H2 RuleParameter Count: " + rulesParametersList.size());
        }
    }
}
