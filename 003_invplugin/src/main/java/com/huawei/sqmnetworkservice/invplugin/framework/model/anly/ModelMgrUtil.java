/*
 * Keeps an in-memory catalog of inventory resource types and their property models, loaded from
 * the remote model service through ModelRestService. The single INSTANCE is built when the class
 * initializes, and its constructor retries the load on each ServiceException until it completes.
 * The load fetches solution ids, then the resource specs for them, then each spec's properties. It
 * fills name-to-id, id-to-name and name-to-properties tables, and then derives per-resource
 * default values from the property lists. The other public methods answer from these maps;
 * getSolutionIDList and getStrategyResourceList call the service each time.
 */
package com.huawei.sqmnetworkservice.invplugin.framework.model.anly;

import com.google.common.collect.ImmutableMap;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

public class ModelMgrUtil {
    private static final Logger LOGGER = OssLogFactory.getLogger(ModelMgrUtil.class);

    /**
     * Property id whose comma-separated default value is replaced by a summed solution id in
     * getDefaultMap(List).
     */
    private static final Integer SOLUTIONTYPE_1105 = 1105;

    private static final long ZERO_LONG = 0;

    /**
     * Upper-case solution type name mapped to the number added into the 1105 default; a name not
     * in this map adds nothing.
     */
    private static final Map<String, Long> solutionType2Ids =
        ImmutableMap.of("MOBILECARRIER", 2L);

    /**
     * Created during class initialization, so the first use of ModelMgrUtil blocks until loadModel
     * returns.
     */
    public static final ModelMgrUtil INSTANCE = new ModelMgrUtil();
    // resourcename---id
    private final Map<String, Integer> name2idMap = new ConcurrentHashMap<>();
    //id---resource name
    private final Map<Integer, String> id2nameMap = new ConcurrentHashMap<>();
    // resourcename---attribute model
    private final Map<String, List<PropertyModel>> modelMap = new ConcurrentHashMap<>();

    /**
     * Resource type id to (property id to default value); only resources with at least one usable
     * default get an entry.
     */
    private final Map<Integer, Map<Integer, Object>> defaultValeMap = new ConcurrentHashMap<>();

    private final ModelRestService restService = new ModelRestService();

    private ModelMgrUtil() {
        loadModel();
    }

    /**
     * get id
     *
     * @param resType resource
     * @return id
     */
    public Integer getResTypeID(String resType) {
        // Keys are resource names with all spaces removed, as stored by initModel, so a name that
        // still contains spaces returns null.
        return name2idMap.get(resType);
    }

    /**
     * get resource
     *
     * @param id id
     * @return resource type
     */
    public String getResType(Integer id) {
        return id2nameMap.get(id);
    }

    /**
     * get all default value
     *
     * @return property default value map,key is resource id,value is default value map. The key of value map is
     * property id , the value is default value
     */
    public Map<Integer, Map<Integer, Object>> getAllDefaultMap() throws ServiceException {
        // Returns the live internal map, not a copy, so callers share its state.
        return defaultValeMap;
    }

    /**
     * get default value
     *
     * @param resType resource type
     * @return resource default value
     */
    public Map<Integer, Object> getDefaultMap(String resType) {
        // Goes from resource name to id to defaults; the result is null when the name is unknown
        // or the resource has no defaults.
        Integer resTypeID = name2idMap.get(resType);

        if (resTypeID == null) {
            return null;
        }

        return defaultValeMap.get(resTypeID);
    }

    /**
     * get default value map
     *
     * @param propertys property model
     * @return default value
     */
    private Map<Integer, Object> getDefaultMap(List<PropertyModel> propertys) throws ServiceException {
        Map<Integer, Object> defaultMap = new HashMap<>();

        //get default property value
        for (PropertyModel property : propertys) {
            Integer propertyID = property.getId();
            Object defaultValue = property.getDefaultValue();

            // Properties with a null or empty default never enter the map.
            if (propertyID == null || defaultValue == null || StringUtils.isEmpty(defaultValue.toString())) {
                continue;
            }

            // Example: default "mobileCarrier, other" splits into two names, which are trimmed and
            // upper-cased; MOBILECARRIER adds 2 and OTHER adds nothing, so the stored default is
            // the Long 2.
            if (SOLUTIONTYPE_1105.equals(propertyID)) {
                    //if property is solutionType , MobileCarrier is 2^1 = 2
                    // default value
                    String solutionTypeStr = defaultValue.toString();
                    String[] solutionTypeArray = solutionTypeStr.split(",");

                    Long solutionID = ZERO_LONG;
                    for (String solutionType : solutionTypeArray) {
                        if (StringUtils.isEmpty(solutionType)) {
                            continue;
                        }
                        solutionType = solutionType.trim().toUpperCase(Locale.US);

                        Long solutionTypeID = solutionType2Ids.get(solutionType);
                        if (solutionTypeID != null) {
                            solutionID += solutionTypeID;
                        }
                    }

                    // When no listed name is known the sum stays 0, and the default is dropped
                    // rather than stored as 0.
                    if (solutionID != ZERO_LONG) {
                        defaultValue = solutionID;
                    } else {
                        defaultValue = null;
                    }
            }

            if (defaultValue != null) {
                defaultMap.put(propertyID, defaultValue);
            }
        }

        return defaultMap;
    }

    /**
     * get solution id list
     *
     * @return solution id list
     * @throws ServiceException operate inventory resource exception
     */
    public List<Integer> getSolutionIDList() throws ServiceException {
        // Ids keep their first-seen order without duplicates; e.g. ids "3", "3", "x" give [3], and
        // "x" is logged and skipped.
        List<Integer> solids = new ArrayList<>();

        List<Map<String, Object>> solutionList = restService.getSolution();
        // A null reply gives an empty list, not null.
        if (solutionList == null) {
            return solids;
        }

        Integer solid;

        for (Map<String, Object> solution : solutionList) {
            String id = Objects.toString(solution.get("id"), null);

            if (id == null) {
                continue;
            }

            try {
                solid = Integer.valueOf(id);

                if (!solids.contains(solid)) {
                    solids.add(solid);
                }
            } catch (NumberFormatException e) {
                LOGGER.error("NumberFormatException", e);
            }
        }
        LOGGER.info("solids : {}", solids);
        return solids;
    }

    /**
     * get all resource list by solution list
     *
     * @return resource list
     * @throws ServiceException operate inventory resource exception
     */
    public List<Map<String, Object>> getStrategyResourceList() throws ServiceException {
        // Makes two remote calls each time: first the solution list, then the specs for those ids.
        return restService.getResSpec(getSolutionIDList());
    }

    /**
     * load model
     */
    private void loadModel() {
        // Repeats the whole load with a 30-second wait after each ServiceException; an
        // interruption during the wait is logged and the loop continues.
        while (true) {
            try {
                // A null spec list also ends the loop, leaving the maps empty.
                initModel();
                break;
            } catch (ServiceException e) {
                LOGGER.error("ServiceException", e);

                try {
                    TimeUnit.SECONDS.sleep(30);
                } catch (InterruptedException ie) {
                    LOGGER.error("InterruptedException", ie);
                }
            }
        }
    }

    /**
     * model initialize
     *
     * @throws ServiceException operate resource inventory error
     */
    private void initModel() throws ServiceException {
        // Staging map whose lists are copied into modelMap only after every spec has been read.
        Map<String, List<PropertyModel>> modeMap = new HashMap<>();
        List<Map<String, Object>> strategyMapList = getStrategyResourceList();
        if (strategyMapList == null) {
            return;
        }

        List<PropertyModel> propertyModelList;
        for (Map<String, Object> strategyMap : strategyMapList) {
            String resType = Objects.toString(strategyMap.get("name"), null);
            String idStr = Objects.toString(strategyMap.get("id"), null);

            // Specs with no name or no id are skipped.
            if (StringUtils.isEmpty(resType) || StringUtils.isEmpty(idStr)) {
                continue;
            }

            // skip wide table resources
            String nameValueList = Objects.toString(strategyMap.get("nameValueList"), null);
            if (nameValueList != null) {
                // Any spec whose nameValueList text contains "801" anywhere is left out of every
                // map.
                if (nameValueList.contains("801")) {
                    LOGGER.warn("widetable : {}-{}.", resType, idStr);
                    continue;
                }
            }

            // Spaces are removed, e.g. "Base Station" becomes "BaseStation"; every lookup by name
            // must use this form.
            resType = resType.replaceAll(" ", "");

            Integer id = Integer.MIN_VALUE;

            try {
                id = Integer.valueOf(idStr);
            } catch (NumberFormatException e) {
                LOGGER.error("parse id failed.", e);
                continue;
            }

            // Id mappings are stored even when the spec turns out to have no properties, so
            // getResTypeID can succeed while getPropertyNameMap returns an empty map.
            name2idMap.put(resType, id);
            id2nameMap.put(id, resType);

            //get property resource
            propertyModelList = getPropertyListByID(id);
            if (propertyModelList == null || propertyModelList.isEmpty()) {
                continue;
            }

            //resource Map
            modeMap.put(resType, propertyModelList);
            LOGGER.info("InventoryModel resType : {}, propertyModel :{}", resType, propertyModelList);
        }

        for (Map.Entry<String, List<PropertyModel>> entry : modeMap.entrySet()) {
            String resType = entry.getKey();

            //resource property
            propertyModelList = entry.getValue();

            //model
            modelMap.put(resType, propertyModelList);
        }

        LOGGER.warn("Load model finished , size :{}", name2idMap.size());
        LOGGER.info("name2idMap:{}", name2idMap);
        // Must run after modelMap is filled, because the defaults are derived from it.
        initDefaultMap();
    }

    /**
     * init default map
     *
     * @throws ServiceException operate resource inventory error
     */
    private void initDefaultMap() throws ServiceException {
        for (Map.Entry<String, List<PropertyModel>> entry : modelMap.entrySet()) {
            String resType = entry.getKey();

            Integer resTypeID = name2idMap.get(resType);

            if (resTypeID == null) {
                continue;
            }

            Map<Integer, Object> defaultMap = getDefaultMap(entry.getValue());
            // Resources with no usable default get no entry, so getDefaultMap(String) returns null
            // for them.
            if (defaultMap.isEmpty()) {
                continue;
            }

            defaultValeMap.put(resTypeID, defaultMap);
        }

        LOGGER.warn("DefaultMap : {}", defaultValeMap);
    }

    public Map<String, PropertyModel> getPropertyNameMap(String resType) {
        List<PropertyModel> propertyModelList = modelMap.get(resType);
        Map<String, PropertyModel> propertyMap = new HashMap<>();
        if (propertyModelList == null) {
            return propertyMap;
        }
        for (PropertyModel propertyModel : propertyModelList) {
            // Keyed by the exact, space-free name; a later property with the same name replaces an
            // earlier one.
            propertyMap.put(propertyModel.getName(), propertyModel);
        }
        return propertyMap;
    }

    public Map<String, PropertyModel> getPropertyIDMap(String resType) {
        List<PropertyModel> propertyModelList = modelMap.get(resType);
        Map<String, PropertyModel> propertyMap = new HashMap<>();
        if (propertyModelList == null) {
            return propertyMap;
        }
        for (PropertyModel propertyModel : propertyModelList) {
            // The int id becomes its decimal text, e.g. 1105 becomes "1105".
            propertyMap.put(String.valueOf(propertyModel.getId()), propertyModel);
        }
        return propertyMap;
    }

    /**
     * get property from label
     *
     * @param resType resource type
     * @return property id---name map
     */
    public Map<Integer, String> getPropertyListByName(List<String> propNamelist,
        List<String> newPropNameList, String resType) throws ServiceException {
        // LinkedHashMap keeps ids in the order they were first added.
        Map<Integer, String> propertyIdsNameMap = new LinkedHashMap<>();
        List<PropertyModel> propertyModelList = modelMap.get(resType);
        if (propertyModelList == null) {
            LOGGER.warn("not support resType :{}", resType);
            // An unknown resource type throws here, while the other lookups return null or an
            // empty map.
            throw new ServiceException("not support resType {}", resType);
        }

        //if not property name ,get all property
        if (propNamelist == null || propNamelist.isEmpty()) {
            for (PropertyModel propertyModel : propertyModelList) {

                //get property is multiValue
                if (propertyModel.isMultivalued()) {
                    continue;
                }

                newPropNameList.add(propertyModel.getName());
                propertyIdsNameMap.put(propertyModel.getId(), propertyModel.getName());
            }
        } else {
            //match property
            for (String propName : propNamelist) {

                for (PropertyModel propertyModel : propertyModelList) {

                    //get property is multiValue
                    if (propertyModel.isMultivalued()) {
                        continue;
                    }

                    // Matching ignores case; newPropNameList receives the caller's spelling while
                    // the map keeps the model's name, e.g. "adminstatus" and "AdminStatus". A name
                    // requested twice is appended twice but still gives one map entry.
                    if (!propertyModel.getName().equalsIgnoreCase(propName)) {
                        continue;
                    }

                    newPropNameList.add(propName);

                    propertyIdsNameMap.put(propertyModel.getId(), propertyModel.getName());
                }
            }
        }
        return propertyIdsNameMap;
    }

    /**
     * get property model by resource id and property id
     *
     * @param resId resource id
     * @param propID property id
     * @return property model
     */
    public PropertyModel getPropertyModelFromID(Integer resId, Integer propID) {
        // A null or unknown resId yields null. propID must not be null.
        String resType = resId == null ? null : id2nameMap.get(resId);
        List<PropertyModel> propertyModelList = resType == null ? null : modelMap.get(resType);
        if (null == propertyModelList) {
            LOGGER.warn("not support resType :{}", resType);
            return null;
        }
        for (PropertyModel propertyModel : propertyModelList) {
            if (propID.equals(propertyModel.getId())) {
                return propertyModel;
            }
        }
        return null;
    }

    /**
     * get property id from name
     *
     * @param propName property name
     * @param resType  resource type
     * @return property id,if not found return null
     */
    public Integer getPropertyIdFromName(String propName, String resType) {
        List<PropertyModel> propertyModelList = modelMap.get(resType);
        if (null == propertyModelList) {
            return null;
        }

        for (PropertyModel propertyModel : propertyModelList) {
            // The first case-insensitive match wins; stored names have no spaces, so a name
            // containing spaces never matches.
            if (propertyModel.getName().equalsIgnoreCase(propName)) {
                return propertyModel.getId();
            }
        }
        return null;
    }

    /**
     * get property id list from property name list
     *
     * @param propNameList property name list
     * @param resType      resource type
     * @return property id list
     */
    public List<String> getPropertyIdFromName(List<String> propNameList, String resType) {
        List<PropertyModel> propertyModelList = modelMap.get(resType);
        if (null == propertyModelList) {
            // Null for an unknown resource type; otherwise unmatched names are dropped, so the
            // result can be shorter than propNameList.
            return null;
        }
        List<String> propertyList = new ArrayList<>();

        for (String propName : propNameList) {
            Integer propID = getPropertyIdFromName(propName, resType);
            if (propID != null) {
                propertyList.add(String.valueOf(propID));
            }
        }
        return propertyList;
    }

    /**
     * get one property list
     *
     * @param id resource id
     * @return property list
     */
    private List<PropertyModel> getPropertyListByID(Integer id) throws ServiceException {
        List<PropertyModel> propertyModelList = new ArrayList<>();
        List<Map<String, Object>> propertyList;

        try {
            // Failures are logged and rethrown so that loadModel can retry.
            propertyList = restService.getPropertyList(id);
        } catch (ServiceException e) {
            LOGGER.error("ServiceException", e);
            throw e;
        }

        if (propertyList == null || propertyList.isEmpty()) {
            LOGGER.error("InventoryModel resource ID : {} propertyList is null", id);
            // Returns null rather than an empty list when the service has no properties, and
            // initModel then skips the resource.
            return null;
        }

        try {
            for (Map<String, Object> propertyMap : propertyList) {
                PropertyModel propertyModel = new PropertyModel();
                String name = Objects.toString(propertyMap.get("name"), null);
                if (StringUtils.isEmpty(name)) {
                    continue;
                }
                propertyModel.setName(name.replaceAll(" ", ""));
                // Values are cast straight to Integer; a value of another type throws
                // ClassCastException, which ends the loop and returns the properties built so far.
                propertyModel.setTypeEnum((Integer) propertyMap.get("type"));
                propertyModel.setId((Integer) propertyMap.get("id"));
                propertyModel.setLength((Integer) propertyMap.get("length"));
                propertyModel.setOwner((Integer) propertyMap.get("owner"));
                propertyModel.setKind((Integer) propertyMap.get("kind"));
                propertyModel.setDefaultValue(Objects.toString(propertyMap.get("defaultValue"), null));

                String multivalued = Objects.toString(propertyMap.get("multivalued"), null);
                if (null != multivalued) {
                    // Boolean.valueOf gives true only for "true" in any letter case; any other
                    // text gives false.
                    propertyModel.setMultivalued(Boolean.valueOf(multivalued));
                }

                Object relatedResourceObj = propertyMap.get("relatedResourceSpecificationID");
                // Kept only when the service sends a list; otherwise the empty default list stays.
                if (relatedResourceObj instanceof List) {
                    propertyModel.setRelatedResourceIDList((List<Integer>) relatedResourceObj);
                }
                propertyModelList.add(propertyModel);
            }
        } catch (ClassCastException e) {
            LOGGER.error("ClassCastException", e);
        }

        return propertyModelList;
    }

    public Map<String, Integer> getName2idMap() {
        return name2idMap;
    }

    public Map<Integer, String> getId2nameMap() {
        return id2nameMap;
    }
}
