-- Inventory collector rows for the custom inventory sync: two PTN cities' worth of a small network in Xian
-- (rings, ports, PW trails, VUNI port, PWE3 services) and an IP RAN ring in Baoji (UNI interfaces), with the city pipes
-- and relations the collector already holds. Load with -Ddb.trafficinvcollectordb.seed=classpath:seed/collector-sync.sql.
-- Rows the code leaves out: the OTN subnet (its domain is neither ptn nor ip: counted under "----"), PW trail 913603
-- (no customer: no CustomerPipe), PWE3 service 913703 (blank memo: no Site), IP interface 913803 (NNI: no pipe).
MERGE INTO SUBNET (UUID, SHOW_NAME, DOMAIN_TYPE, AREA1, AREA2) KEY (UUID) VALUES
    (913001, 'XA-Subnet', 'ptn', 'Shaanxi', 'Xian'),
    (913002, 'BJ-Subnet', 'ip', 'Shaanxi', 'Baoji'),
    (913003, 'HZ-OTN', 'otn', 'Shaanxi', 'Hanzhong');
MERGE INTO RING (UUID, SHOW_NAME, RING_TYPE, RING_TYPE_NO, RING_INNER_TYPE, DOMAIN_TYPE, AREA1, AREA2, AREA3,
    SUBNET_NAME, NE_COUNT, RING_DEV_LISTENER, BANDWIDTH) KEY (UUID) VALUES
    (913101, 'XA-CSG-1', '接入环', 1, 'CSG', 'ptn', 'Shaanxi', 'Xian', 'Yanta', 'XA-Subnet', 2, 'NE-XA-1', 10000),
    (913102, 'XA-ASG-1', '汇聚环', 2, 'ASG', 'ptn', 'Shaanxi', 'Xian', 'Yanta', 'XA-Subnet', 2, 'NE-XA-2', 40000),
    (913103, 'BJ-CSG-1', '接入环', 1, 'CSG', 'ip', 'Shaanxi', 'Baoji', 'Weibin', 'BJ-Subnet', 1, 'NE-BJ-1', 10000);
MERGE INTO NE (UUID, SHOW_NAME, PRODUCT_NAME, DOMAIN_TYPE, SUBNET_ID, AREA1, AREA2, AREA3, RING_ID) KEY (UUID) VALUES
    (913201, 'NE-XA-1', 'PTN 3900', 'ptn', 913001, 'Shaanxi', 'Xian', 'Yanta', 913101),
    (913202, 'NE-XA-2', 'PTN 6900', 'ptn', 913001, 'Shaanxi', 'Xian', 'Yanta', 913101),
    (913203, 'NE-BJ-1', 'NE40E', 'ip', 913002, 'Shaanxi', 'Baoji', 'Weibin', 913103);
MERGE INTO CARD (UUID, SHOW_NAME, DEV_ID, AREA2) KEY (UUID) VALUES (913401, 'CP-1-1', 913201, 'Xian');
MERGE INTO ETHERNET_PORT (UUID, SHOW_NAME, DEV_ID, DEVICE_NAME, AREA2, IF_SPEED, SERVICE_ROLE, RING_ID, RING_NAME)
    KEY (UUID) VALUES
    (913301, 'GE0/0/1', 913201, 'NE-XA-1', 'Xian', '10000', 'NNI', 913101, 'XA-CSG-1'),
    (913302, 'GE0/0/1', 913202, 'NE-XA-2', 'Xian', '10000', 'NNI', 913101, 'XA-CSG-1'),
    (913303, 'GE0/2/5', 913201, 'NE-XA-1', 'Xian', '1000', 'UNI', NULL, NULL);
MERGE INTO L2LINK (UUID, SHOW_NAME, LINK_TYPE, A_END_DEVICE_ID, A_END_INTERFACE_ID, Z_END_DEVICE_ID,
    Z_END_INTERFACE_ID, RING_ID, DOMAIN_TYPE, AREA2) KEY (UUID) VALUES
    (913501, 'NE-XA-1-NE-XA-2', 'Fiber', 913201, 913301, 913202, 913302, 913101, 'ptn', 'Xian');
MERGE INTO PW_TRAIL (UUID, SHOW_NAME, SERVICE_TYPE, PW_TYPE, CUSTOMER, CIR, PIR, DOMAIN_TYPE, AREA1, AREA2, AREA3,
    AREA4, A_END_PORT_ID, Z_END_PORT_ID) KEY (UUID) VALUES
    (913601, 'PW-XA-LTE-1', 'LTE', 'ETH', 'Metro Bank', 100, 200, 'ptn', 'Shaanxi', 'Xian', 'Yanta', NULL, 913301, 913303),
    (913602, 'PW-XA-2G-1', '2G', 'CES', 'Mobile', 2, 2, 'ptn', 'Shaanxi', 'Xian', 'Yanta', 'Block-A', 913302, 913303),
    (913603, 'PW-XA-LTE-2', 'LTE', 'ETH', NULL, 50, 50, 'ptn', 'Shaanxi', 'Xian', 'Beilin', NULL, 913301, 913302);
MERGE INTO PWE3_SERVICE (UUID, MEMO, CUSTOMER_SERVICE_TYPE, ATTR2, CIR, PIR, AREA1, AREA2, A_END_DEVICE_NAME,
    Z_END_DEVICE_NAME) KEY (UUID) VALUES
    (913701, 'SITE-XA-01', '2G', 'BTS', 2, 2, 'Shaanxi', 'Xian', 'NE-XA-1', 'NE-XA-2'),
    (913702, 'SITE-XA-01', 'LTE', 'eNodeB', 100, 200, 'Shaanxi', 'Xian', 'NE-XA-1', 'NE-XA-2'),
    (913703, ' ', 'LTE', 'eNodeB', 10, 10, 'Shaanxi', 'Xian', 'NE-XA-1', 'NE-XA-2');
MERGE INTO IP_INTERFACE (UUID, SHOW_NAME, DEV_ID, DEV_NAME, SERVICE_ROLE, SERVICE_TYPE, CUSTOMER,
    CUSTOMER_SERVICE_TYPE, BANDWIDTH, RING_ID, DOMAIN_TYPE, AREA1, AREA2, AREA3) KEY (UUID) VALUES
    (913801, 'GE0/1/1', 913203, 'NE-BJ-1', 'UNI', 'LTE', 'Metro Bank', 'LTE', 500, 913103, 'ip', 'Shaanxi', 'Baoji', 'Weibin'),
    (913802, 'GE0/1/2', 913203, 'NE-BJ-1', 'UNI', '3G', 'Mobile', '3G', 300, 913103, 'ip', 'Shaanxi', 'Baoji', 'Weibin'),
    (913803, 'GE0/3/0', 913203, 'NE-BJ-1', 'NNI', NULL, NULL, NULL, 10000, 913103, 'ip', 'Shaanxi', 'Baoji', 'Weibin');
MERGE INTO VUNI_PORT (UUID, SHOW_NAME, DEV_ID, DEV_NAME, SERVICE_TYPE, CUSTOMER, IF_SPEED, DOMAIN_TYPE, AREA1, AREA2,
    AREA3, L3VPN_SERVICE_ID) KEY (UUID) VALUES
    (913901, 'VUNI-XA-1', 913202, 'NE-XA-2', 'LTE', 'Metro Bank', 1000, 'ptn', 'Shaanxi', 'Xian', 'Yanta', 913950);
MERGE INTO CITY_PIPE (UUID, COMMON_UUID, SHOW_NAME, CITY, PIPE_TYPE, DOMAIN_TYPE) KEY (UUID) VALUES
    (914001, 'cp-xa-lte', 'Xian_LTE_ptn', 'Xian', 'LTE', 'ptn'),
    (914002, 'cp-bj-lte', 'Baoji_LTE', 'Baoji', 'LTE', 'ip');
-- the ASG ring is the parent of the CSG ring; one LocationPipe->CityPipe relation of a pipe that no longer exists
DELETE FROM RELATION WHERE SRC_UUID IN (913102, 914101);
INSERT INTO RELATION (SRC_UUID, DST_UUID, SRC_RESTYPE, DST_RESTYPE, RELATION, SERVICETYPE, SRCRESID, DSTRESID) VALUES
    (913102, 913101, 'Ring', 'Ring', 'aggregation', 'chirenRingList', NULL, NULL),
    (914101, 914001, 'LocationPipe', 'CityPipe', 'aggregation', 'cityPipeInCity', 'lp-gone', 'cp-xa-lte');
