-- Rows of "ringdb" the code needs; added only where missing, so a file database keeps its changed values.

MERGE INTO DISCOVER_STRATEGY T USING (VALUES
    ('ne_level_type', '0'),
    ('ring_name_strategy', '1'),
    ('csg', 'CSG'),
    ('asg', 'ASG'),
    ('rsg', 'RSG'),
    ('xsg', '')
) S(NAME, "VALUE") ON T.NAME = S.NAME
WHEN NOT MATCHED THEN INSERT (NAME, "VALUE") VALUES (S.NAME, S."VALUE");

MERGE INTO RING_INFO T USING (VALUES
    ('DISCOVER_RING_MODEL', '0'),
    ('IS_USE_NEW_CODE', '1'),
    ('IS_FIBER_DISCOVERY_RING', '1'),
    ('RING_MAX_NE_NUM', '20'),
    ('RING_BANDWIDTH_CAL_OPTION', '0'),
    ('RING_BANDWIDTH_COUNT_OPTION', '0'),
    ('RING_NE_COUNT_OPTION', '0'),
    ('CHAIN_MERGE_NODE_COUNT', '1'),
    ('LOG_DETAILS', '0'),
    ('RING_USE_FIBER_LINK_NAME', '0'),
    ('FIBER_SHOW_NAME_TOKEN_SEARCH', '0'),
    ('FIBER_SHOW_NAME_ACCESS', 'CSG'),
    ('FIBER_SHOW_NAME_AGGR', 'ASG'),
    ('FIBER_SHOW_NAME_CORE', 'RSG'),
    ('SPECIAL_CROSS_NE_FIBERLINKS', '上联'),
    ('SPECIAL_PORT_FILTER_LIST', 'MME,SGW,RNC,Local,BSC'),
    ('SPECIAL_PORT_REGEX', '(.*MME.*)|(.*SGW.*)|(.*RNC.*)|(.*Local-.{1,}-EG.*)|(.*BSC.*)')
) S(NAME, "VALUE") ON T.NAME = S.NAME
WHEN NOT MATCHED THEN INSERT (NAME, "VALUE") VALUES (S.NAME, S."VALUE");

MERGE INTO NE_MODULE_ENABLE_STATUS T USING (VALUES
    ('RoleDetectTypeAI', TRUE),
    ('RoleDetectTypeRule', FALSE)
) S(MODULE_NAME, ENABLE_STATUS) ON T.MODULE_NAME = S.MODULE_NAME
WHEN NOT MATCHED THEN INSERT (MODULE_NAME, ENABLE_STATUS) VALUES (S.MODULE_NAME, S.ENABLE_STATUS);
