-- PTN network of the ring example (collector database "trafficinvcollectordb", setting db.trafficinvcollectordb.seed):
-- city C7 (access subnet SUB-C7, aggregation subnet SUB-A7), two rings named by their L2 links' show names
-- ("<ring>:<n>") and described "ACCESS|AGGR:<level>": access ring PR1 A3-A1-A2-G1 and aggregation ring PR2
-- A3-G1-G2 (A3 and G1 are PR1's cross NEs, with a 10G and a 1G port). Link 710309 has no description (a harmless mistake the ring calculation skips).
-- MERGE keeps the file re-runnable on a file database.
MERGE INTO SUBNET (UUID, SHOW_NAME, DOMAIN_TYPE, AREA1, AREA2) KEY (UUID) VALUES (710900, 'SUB-C7', 'ptn', 'P7', 'C7'),
    (710901, 'SUB-A7', 'ptn', 'P7', 'C7');
MERGE INTO NE (UUID, COMMONUUID, DSRC_RES_ID, SHOW_NAME, PRODUCT_NAME, IP_ADDRESS, DOMAIN_TYPE, SUBNET_ID, SUBNET_NAME,
    AREA1, AREA2, AREA3) KEY (UUID) VALUES
    (710001, 'cu-710001', 'NE=710001', 'PTN-A1', 'OptiX PTN 950', '10.7.0.1', 'ptn', 710900, 'SUB-C7', 'P7', 'C7', 'R7'),
    (710002, 'cu-710002', 'NE=710002', 'PTN-A2', 'OptiX PTN 950', '10.7.0.2', 'ptn', 710900, 'SUB-C7', 'P7', 'C7', 'R7'),
    (710003, 'cu-710003', 'NE=710003', 'PTN-A3', 'OptiX PTN 3900', '10.7.0.3', 'ptn', 710901, 'SUB-A7', 'P7', 'C7', 'R7'),
    (710004, 'cu-710004', 'NE=710004', 'PTN-G1', 'OptiX PTN 3900', '10.7.0.4', 'ptn', 710901, 'SUB-A7', 'P7', 'C7', 'R7'),
    (710005, 'cu-710005', 'NE=710005', 'PTN-G2', 'OptiX PTN 3900', '10.7.0.5', 'ptn', 710901, 'SUB-A7', 'P7', 'C7', 'R7');
-- NNI ports at the link ends (710105 spare), one UNI port on A1
MERGE INTO ETHERNET_PORT (UUID, DSRC_RES_ID, SHOW_NAME, DEV_ID, DEVICE_NAME, AREA2, IF_SPEED, SERVICE_ROLE) KEY (UUID) VALUES
    (710101, 'P=710101', 'GE0/1', 710001, 'PTN-A1', 'C7', '1000', 'NNI'),
    (710102, 'P=710102', 'GE0/2', 710001, 'PTN-A1', 'C7', '1000', 'NNI'),
    (710103, 'P=710103', 'GE0/1', 710002, 'PTN-A2', 'C7', '1000', 'NNI'),
    (710104, 'P=710104', 'GE0/2', 710002, 'PTN-A2', 'C7', '1000', 'NNI'),
    (710105, 'P=710105', 'GE0/1', 710003, 'PTN-A3', 'C7', '1000', 'NNI'),
    (710106, 'P=710106', 'GE0/2', 710003, 'PTN-A3', 'C7', '10000000000', 'NNI'),
    (710107, 'P=710107', 'XGE1/1', 710003, 'PTN-A3', 'C7', '10000', 'NNI'),
    (710108, 'P=710108', 'XGE1/2', 710003, 'PTN-A3', 'C7', '10000', 'NNI'),
    (710109, 'P=710109', 'XGE1/1', 710004, 'PTN-G1', 'C7', '10000', 'NNI'),
    (710110, 'P=710110', 'XGE1/2', 710004, 'PTN-G1', 'C7', '10000', 'NNI'),
    (710111, 'P=710111', 'XGE1/1', 710005, 'PTN-G2', 'C7', '10000', 'NNI'),
    (710112, 'P=710112', 'XGE1/2', 710005, 'PTN-G2', 'C7', '10000', 'NNI'),
    (710113, 'P=710113', 'GE0/9', 710001, 'PTN-A1', 'C7', '100', 'UNI'),
    (710114, 'P=710114', 'GE0/3', 710002, 'PTN-A2', 'C7', '1000', 'NNI'),
    (710115, 'P=710115', 'GE0/3', 710004, 'PTN-G1', 'C7', '1000', 'NNI'),
    (710116, 'P=710116', 'GE0/4', 710004, 'PTN-G1', 'C7', '1000000000', 'NNI');
MERGE INTO L2LINK (UUID, COMMONUUID, DSRC_RES_ID, SHOW_NAME, DESCRIPTION, LINK_SPEED, LINK_TYPE, A_END_DEVICE_ID,
    A_END_DEVICE_NAME, A_END_INTERFACE_ID, A_END_INTERFACE_NAME, Z_END_DEVICE_ID, Z_END_DEVICE_NAME, Z_END_INTERFACE_ID,
    Z_END_INTERFACE_NAME, DOMAIN_TYPE, AREA2) KEY (UUID) VALUES
    (710301, 'cu-710301', 'L=710301', 'PR1:1', 'ACCESS:1', '1000', 'L2', 710001, 'PTN-A1', 710101, 'GE0/1', 710002, 'PTN-A2', 710103, 'GE0/1', 'ptn', 'C7'),
    (710302, 'cu-710302', 'L=710302', 'PR1:2', 'ACCESS:1', '1000', 'L2', 710002, 'PTN-A2', 710104, 'GE0/2', 710004, 'PTN-G1', 710116, 'GE0/4', 'ptn', 'C7'),
    (710303, 'cu-710303', 'L=710303', 'PR1:3', 'ACCESS:1', '1000', 'L2', 710003, 'PTN-A3', 710106, 'GE0/2', 710001, 'PTN-A1', 710102, 'GE0/2', 'ptn', 'C7'),
    (710304, 'cu-710304', 'L=710304', 'PR2:1', 'AGGR:2', '10000', 'L2', 710003, 'PTN-A3', 710107, 'XGE1/1', 710004, 'PTN-G1', 710109, 'XGE1/1', 'ptn', 'C7'),
    (710305, 'cu-710305', 'L=710305', 'PR2:2', 'AGGR:2', '10000', 'L2', 710004, 'PTN-G1', 710110, 'XGE1/2', 710005, 'PTN-G2', 710111, 'XGE1/1', 'ptn', 'C7'),
    (710306, 'cu-710306', 'L=710306', 'PR2:3', 'AGGR:2', '10000', 'L2', 710005, 'PTN-G2', 710112, 'XGE1/2', 710003, 'PTN-A3', 710108, 'XGE1/2', 'ptn', 'C7'),
    (710309, 'cu-710309', 'L=710309', 'PR3:1', '', '1000', 'L2', 710002, 'PTN-A2', 710114, 'GE0/3', 710004, 'PTN-G1', 710115, 'GE0/3', 'ptn', 'C7');
-- PW trails on the access ring (LTE over A1's UNI port): counted by the ring commit
MERGE INTO PW_TRAIL (UUID, SHOW_NAME, SERVICE_TYPE, PW_TYPE, CUSTOMER, CIR, PIR, DOMAIN_TYPE, AREA1, AREA2, AREA3,
    A_END_PORT_ID, Z_END_PORT_ID) KEY (UUID) VALUES
    (710601, 'PW-LTE-1', 'LTE', 'ETH', 'K7', 20, 50, 'ptn', 'P7', 'C7', 'R7', 710113, 710101);
-- a ring of an earlier calculation that no longer exists: its L2Link relation is removed by the commit
MERGE INTO RELATION (SRC_UUID, DST_UUID, SRC_RESTYPE, DST_RESTYPE, RELATION, SERVICETYPE) KEY (SRC_UUID, DST_UUID) VALUES
    (710309, 710999, 'L2Link', 'Ring', 'aggregation', 'ringID');
