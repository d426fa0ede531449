-- Role-detection rules of the AI method (Access, Aggregation, Core for AI levels 1, 2, 3), as saveRule?type=ai stores
-- them, for the real-time detection run example. Load with -Ddb.ringdb.seed=classpath:seed/role-ai-rules.sql.
MERGE INTO ROLE_DETECT_NE_RULE (NE_RULE_ID, NE_RULE_ORDER, NE_RULE_ROLE, NE_RULE_TYPE, NE_RULE_KEYWORD) KEY (NE_RULE_ID)
    VALUES ('ai-rule-1', 1, 'Access', 'ai', ''), ('ai-rule-2', 2, 'Aggregation', 'ai', ''),
    ('ai-rule-3', 3, 'Core', 'ai', '');
