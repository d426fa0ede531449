/*
 * Holds the shared constants for exporting ring-related resources: message keys for the file name,
 * sheet names, column labels and export status text, plus inventory property names, inventory type
 * names, fixed indices, percentages and a byte factor. The three column header lists are built in
 * static initializers when the class is first loaded, by resolving each label key through
 * ResourceUtil.getMessage, so their text is fixed for as long as the class stays loaded rather
 * than re-read per export. The property lists name the fields listed for each inventory type. Only
 * static members are meant to be used; the private constructor blocks instances.
 */
package com.huawei.nce.ring.export;

import com.huawei.cloudsop.sys.util.i18n.ResourceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * constant class
 */
public final class Constants {
    // zero for num
    public static final int ZERO = 0;

    // domain type
    public static final String DOMAIN_TYPE_PTN = "PTN";

    /**
     * The second of the two domain type strings defined here, beside PTN; both are upper-case
     * literals, so any comparison against them must match that spelling exactly.
     */
    public static final String DOMAIN_TYPE_IPRAN = "IPRAN";

    // ring resource label
    public static final String RING_RELATED_RESOURCE_FILENAME = "com.misara.app.sysconfig.inventory.ring.relatedResource.fileName";

    /**
     * The three sheet-name keys pair with NE_HEADER, IF_HEADER and LINK_HEADER only by naming;
     * nothing in this class ties a sheet key to its header list.
     */
    public static final String RING_RELATED_RESOURCE_NESHEETNAME = "com.misara.app.sysconfig.inventory.ring.relatedResource.neSheetName";

    public static final String RING_RELATED_RESOURCE_INTERFACESHEETNAME = "com.misara.app.sysconfig.inventory.ring.relatedResource.interfaceSheetName";

    public static final String RING_RELATED_RESOURCE_LINKSHEETNAME = "com.misara.app.sysconfig.inventory.ring.relatedResource.linkSheetName";

    /**
     * The NE name and NE IP keys are reused: they open NE_HEADER and sit at positions 2 and 3 of
     * IF_HEADER, after the two interface columns.
     */
    public static final String RING_RELATED_RESOURCE_HEADER_NENAME = "com.misara.app.sysconfig.inventory.ring.relatedResource.header.neName";

    public static final String RING_RELATED_RESOURCE_HEADER_NEIP = "com.misara.app.sysconfig.inventory.ring.relatedResource.header.neIp";

    /**
     * The source and destination NE and interface keys appear only in LINK_HEADER, at positions 2
     * through 9.
     */
    public static final String RING_RELATED_RESOURCE_HEADER_SRCNENAME = "com.misara.app.sysconfig.inventory.ring.relatedResource.header.srcNeName";

    public static final String RING_RELATED_RESOURCE_HEADER_SRCNEIP = "com.misara.app.sysconfig.inventory.ring.relatedResource.header.srcNeIp";

    public static final String RING_RELATED_RESOURCE_HEADER_DSTNENAME = "com.misara.app.sysconfig.inventory.ring.relatedResource.header.dstNeName";

    public static final String RING_RELATED_RESOURCE_HEADER_DSTNEIP = "com.misara.app.sysconfig.inventory.ring.relatedResource.header.dstNeIp";

    /**
     * The ring name, alias, three areas, bandwidth and type keys form the same seven trailing
     * columns in all three header lists, in the same order.
     */
    public static final String RING_RELATED_RESOURCE_HEADER_RINGNAME = "com.misara.app.sysconfig.inventory.ring.relatedResource.header.ringName";

    public static final String RING_RELATED_RESOURCE_HEADER_ALIASRINGNAME = "com.misara.app.sysconfig.inventory.ring.relatedResource.header.aliasRingName";

    public static final String RING_RELATED_RESOURCE_HEADER_RINGAREA1 = "com.misara.app.sysconfig.inventory.ring.relatedResource.header.ringArea1";

    public static final String RING_RELATED_RESOURCE_HEADER_RINGAREA2 = "com.misara.app.sysconfig.inventory.ring.relatedResource.header.ringArea2";

    public static final String RING_RELATED_RESOURCE_HEADER_RINGAREA3 = "com.misara.app.sysconfig.inventory.ring.relatedResource.header.ringArea3";

    public static final String RING_RELATED_RESOURCE_HEADER_RINGBANDWIDTH = "com.misara.app.sysconfig.inventory.ring.relatedResource.header.ringBandwidth";

    public static final String RING_RELATED_RESOURCE_HEADER_RINGTYPE = "com.misara.app.sysconfig.inventory.ring.relatedResource.header.ringType";

    /**
     * The interface name and IP keys open IF_HEADER at positions 0 and 1.
     */
    public static final String RING_RELATED_RESOURCE_HEADER_INTERFACENAME = "com.misara.app.sysconfig.inventory.ring.relatedResource.header.interfaceName";

    public static final String RING_RELATED_RESOURCE_HEADER_INTERFACEIP = "com.misara.app.sysconfig.inventory.ring.relatedResource.header.interfaceIp";

    public static final String RING_RELATED_RESOURCE_HEADER_SRCINTERFACENAME = "com.misara.app.sysconfig.inventory.ring.relatedResource.header.srcInterfaceName";

    public static final String RING_RELATED_RESOURCE_HEADER_SRCINTERFACEIP = "com.misara.app.sysconfig.inventory.ring.relatedResource.header.srcInterfaceIp";

    public static final String RING_RELATED_RESOURCE_HEADER_DSTINTERFACENAME = "com.misara.app.sysconfig.inventory.ring.relatedResource.header.dstInterfaceName";

    public static final String RING_RELATED_RESOURCE_HEADER_DSTINTERFACEIP = "com.misara.app.sysconfig.inventory.ring.relatedResource.header.dstInterfaceIp";

    /**
     * The link name and type keys open LINK_HEADER at positions 0 and 1.
     */
    public static final String RING_RELATED_RESOURCE_HEADER_LINKNAME = "com.misara.app.sysconfig.inventory.ring.relatedResource.header.linkName";

    public static final String RING_RELATED_RESOURCE_HEADER_LINKTYPE = "com.misara.app.sysconfig.inventory.ring.relatedResource.header.linkType";

    /**
     * Export-level text keys; none of them is used by the header lists in this class.
     */
    public static final String EXPORT = "com.misara.app.sysconfig.inventory.ring.relatedResource.export";

    public static final String EXPORTSOURCE = "com.misara.app.sysconfig.inventory.ring.relatedResource.exportsource";

    public static final String EXPORTDETAIL = "com.misara.app.sysconfig.inventory.ring.relatedResource.exportdetail";

    public static final String EXPORTTARGET = "com.misara.app.sysconfig.inventory.ring.relatedResource.exporttarget";

    /**
     * The two specific failure keys extend this general key's value with one more segment, so they
     * are separate entries and not derived from it at run time.
     */
    public static final String EXPORT_FAILED = "com.misara.app.sysconfig.inventory.ring.relatedResource.exportFailed";

    public static final String EXPORT_FAILED_DISCOVERING = "com.misara.app.sysconfig.inventory.ring.relatedResource.exportFailed.discovering";

    public static final String EXPORT_FAILED_WRONG_DOMAINTYPE = "com.misara.app.sysconfig.inventory.ring.relatedResource.exportFailed.wrong.domainType";

    /**
     * The key values here do not always match the constant names: NE_IPINTERFACE and
     * IPINTERFACE_IPLINK both use crossnewport in their values, so look keys up by value, not by
     * name.
     */
    public static final String RING_NE = "com.misara.app.sysconfig.inventory.ring.relatedResource.ring.ne";

    public static final String NE_IPINTERFACE = "com.misara.app.sysconfig.inventory.ring.relatedResource.ne.crossnewport";

    public static final String IPINTERFACE_IPLINK = "com.misara.app.sysconfig.inventory.ring.relatedResource.crossnewport.iplink";

    public static final String IPLINK_L2LINK = "com.misara.app.sysconfig.inventory.ring.relatedResource.iplink.l2link";

    public static final String L2LINK_FILE = "com.misara.app.sysconfig.inventory.ring.relatedResource.l2link.file";

    // index
    public static final int INDEX_ZERO = 0;

    /**
     * Each INDEX_ constant equals the number its name spells, from 0 to 16; changing one would
     * shift any position read through it.
     */
    public static final int INDEX_ONE = 1;

    public static final int INDEX_TWO = 2;

    public static final int INDEX_THREE = 3;

    public static final int INDEX_FOUR = 4;

    public static final int INDEX_FIVE = 5;

    public static final int INDEX_SIX = 6;

    public static final int INDEX_SEVEN = 7;

    public static final int INDEX_EIGHT = 8;

    public static final int INDEX_NINE = 9;

    public static final int INDEX_TEN = 10;

    public static final int INDEX_ELEVEN = 11;

    public static final int INDEX_TWELVE = 12;

    public static final int INDEX_THIRTEEN = 13;

    public static final int INDEX_FOURTEEN = 14;

    public static final int INDEX_FIFTEEN = 15;

    /**
     * Sixteen is the last position of LINK_HEADER, which has 17 columns; NE_HEADER ends at
     * INDEX_EIGHT (9 columns) and IF_HEADER at INDEX_TEN (11 columns).
     */
    public static final int INDEX_SIXTEEN = 16;

    // percent
    public static final int PERCENT_TEN = 10;

    /**
     * The percent values rise 10, 20, 50, 70, 90 and end at PERCENT_HUNDRED.
     */
    public static final int PERCENT_TWENTY = 20;

    public static final int PERCENT_FIFTY = 50;

    public static final int PERCENT_SEVENTY = 70;

    public static final int PERCENT_NINETY = 90;

    public static final int PERCENT_HUNDRED = 100;

    /**
     * Binary kilo factor; for example 4 * BYTES gives 4096.
     */
    public static final int BYTES = 1024;

    // device
    public static final String INV_PROPERTY_UUID = "uuid";

    /**
     * Property names mix letter case, such as devIP beside ipAddress, so copy them exactly rather
     * than building them from other strings.
     */
    public static final String INV_PROPERTY_SHOWNAME = "showName";

    public static final String INV_PROPERTY_DOMAINTYPE = "domainType";

    public static final String INV_PROPERTY_RINGTYPE = "ringType";

    public static final String INV_PROPERTY_IPADDRESS = "ipAddress";

    public static final String INV_PROPERTY_DEVNAME = "devName";

    public static final String INV_PROPERTY_DEVIP = "devIP";

    /**
     * Listed last in INTERFACE_PROPERTY; it is the only property there with no matching column
     * key.
     */
    public static final String INV_PROPERTY_CROSSNEWPORT = "crossNewPort";

    // IPLink
    public static final String INV_PROPERTY_RINGID = "ringID";

    // L2Link
    public static final String INV_PROPERTY_AENDDEVICEID = "aEndDeviceID";

    /**
     * The aEnd and zEnd names come in pairs for the two ends of a link, and all eight appear in
     * both L2LINK_PROPERTY and IPLINK_PROPERTY.
     */
    public static final String INV_PROPERTY_ZENDDEVICEID = "zEndDeviceID";

    public static final String INV_PROPERTY_AENDINTERFACEID = "aEndInterfaceID";

    public static final String INV_PROPERTY_ZENDINTERFACEID = "zEndInterfaceID";

    public static final String INV_PROPERTY_LINKTYPE = "linkType";

    public static final String INV_PROPERTY_AENDDEVICENAME = "aEndDeviceName";

    public static final String INV_PROPERTY_ZENDDEVICENAME = "zEndDeviceName";

    public static final String INV_PROPERTY_AENDINTERFACENAME = "aEndInterfaceName";

    public static final String INV_PROPERTY_ZENDINTERFACENAME = "zEndInterfaceName";

    // Other
    public static final String INV_PROPERTY_AREA1 = "area1";

    /**
     * The three area names, bandwidth and aliasName are all listed in RING_PROPERTY, alongside the
     * ring area, bandwidth and alias column keys.
     */
    public static final String INV_PROPERTY_AREA2 = "area2";

    public static final String INV_PROPERTY_AREA3 = "area3";

    public static final String INV_PROPERTY_BANDWIDTH = "bandwidth";

    public static final String INV_PROPERTY_ALIASNAME = "aliasName";

    // relation
    public static final String REL_PROPERTY_SRCUUID = "src_uuid";

    /**
     * The relation names use snake_case, unlike the camelCase inventory property names above, so
     * the two sets are not interchangeable.
     */
    public static final String REL_PROPERTY_DSTUUID = "dst_uuid";

    // pure type
    public static final String PURE_INV_NE_TYPE = "NE";

    /**
     * Type names are case-sensitive literals; IPInterface and IPLink share an upper-case IP
     * prefix.
     */
    public static final String PURE_INV_IPPORT_TYPE = "IPInterface";

    public static final String PURE_INV_RING_TYPE = "Ring";

    public static final String PURE_INV_L2LINK_TYPE = "L2Link";

    public static final String PURE_INV_IPLINK_TYPE = "IPLink";

    /**
     * Nine columns, NE name at index 0 through ring type at index 8; a row written under this
     * header needs its cells in the same order.
     */
    public static final List<String> NE_HEADER;
    static {
        // Each key is resolved once here, so text later returned for the same key cannot change
        // the stored header strings.
        List<String> neHeader = new ArrayList<String>();
        neHeader.add(ResourceUtil.getMessage(RING_RELATED_RESOURCE_HEADER_NENAME));
        neHeader.add(ResourceUtil.getMessage(RING_RELATED_RESOURCE_HEADER_NEIP));
        neHeader.add(ResourceUtil.getMessage(RING_RELATED_RESOURCE_HEADER_RINGNAME));
        neHeader.add(ResourceUtil.getMessage(RING_RELATED_RESOURCE_HEADER_ALIASRINGNAME));
        neHeader.add(ResourceUtil.getMessage(RING_RELATED_RESOURCE_HEADER_RINGAREA1));
        neHeader.add(ResourceUtil.getMessage(RING_RELATED_RESOURCE_HEADER_RINGAREA2));
        neHeader.add(ResourceUtil.getMessage(RING_RELATED_RESOURCE_HEADER_RINGAREA3));
        neHeader.add(ResourceUtil.getMessage(RING_RELATED_RESOURCE_HEADER_RINGBANDWIDTH));
        neHeader.add(ResourceUtil.getMessage(RING_RELATED_RESOURCE_HEADER_RINGTYPE));
        // Wrapping the local list means callers get an UnsupportedOperationException on any
        // change, and no other reference to the backing list escapes this block.
        NE_HEADER = Collections.unmodifiableList(neHeader);
    }

    /**
     * Eleven columns: interface name and IP, then NE name and IP, then the seven ring columns.
     */
    public static final List<String> IF_HEADER;
    static {
        List<String> ifHeader = new ArrayList<String>();
        ifHeader.add(ResourceUtil.getMessage(RING_RELATED_RESOURCE_HEADER_INTERFACENAME));
        ifHeader.add(ResourceUtil.getMessage(RING_RELATED_RESOURCE_HEADER_INTERFACEIP));
        ifHeader.add(ResourceUtil.getMessage(RING_RELATED_RESOURCE_HEADER_NENAME));
        ifHeader.add(ResourceUtil.getMessage(RING_RELATED_RESOURCE_HEADER_NEIP));
        ifHeader.add(ResourceUtil.getMessage(RING_RELATED_RESOURCE_HEADER_RINGNAME));
        ifHeader.add(ResourceUtil.getMessage(RING_RELATED_RESOURCE_HEADER_ALIASRINGNAME));
        ifHeader.add(ResourceUtil.getMessage(RING_RELATED_RESOURCE_HEADER_RINGAREA1));
        ifHeader.add(ResourceUtil.getMessage(RING_RELATED_RESOURCE_HEADER_RINGAREA2));
        ifHeader.add(ResourceUtil.getMessage(RING_RELATED_RESOURCE_HEADER_RINGAREA3));
        ifHeader.add(ResourceUtil.getMessage(RING_RELATED_RESOURCE_HEADER_RINGBANDWIDTH));
        ifHeader.add(ResourceUtil.getMessage(RING_RELATED_RESOURCE_HEADER_RINGTYPE));
        IF_HEADER = Collections.unmodifiableList(ifHeader);
    }

    /**
     * Seventeen columns, indices 0 to 16: link name and type, source NE and interface, destination
     * NE and interface, then the seven ring columns.
     */
    public static final List<String> LINK_HEADER;
    static {
        List<String> linkHeader = new ArrayList<String>();
        linkHeader.add(ResourceUtil.getMessage(RING_RELATED_RESOURCE_HEADER_LINKNAME));
        linkHeader.add(ResourceUtil.getMessage(RING_RELATED_RESOURCE_HEADER_LINKTYPE));
        linkHeader.add(ResourceUtil.getMessage(RING_RELATED_RESOURCE_HEADER_SRCNENAME));
        linkHeader.add(ResourceUtil.getMessage(RING_RELATED_RESOURCE_HEADER_SRCNEIP));
        linkHeader.add(ResourceUtil.getMessage(RING_RELATED_RESOURCE_HEADER_SRCINTERFACENAME));
        linkHeader.add(ResourceUtil.getMessage(RING_RELATED_RESOURCE_HEADER_SRCINTERFACEIP));
        linkHeader.add(ResourceUtil.getMessage(RING_RELATED_RESOURCE_HEADER_DSTNENAME));
        linkHeader.add(ResourceUtil.getMessage(RING_RELATED_RESOURCE_HEADER_DSTNEIP));
        linkHeader.add(ResourceUtil.getMessage(RING_RELATED_RESOURCE_HEADER_DSTINTERFACENAME));
        linkHeader.add(ResourceUtil.getMessage(RING_RELATED_RESOURCE_HEADER_DSTINTERFACEIP));
        linkHeader.add(ResourceUtil.getMessage(RING_RELATED_RESOURCE_HEADER_RINGNAME));
        linkHeader.add(ResourceUtil.getMessage(RING_RELATED_RESOURCE_HEADER_ALIASRINGNAME));
        linkHeader.add(ResourceUtil.getMessage(RING_RELATED_RESOURCE_HEADER_RINGAREA1));
        linkHeader.add(ResourceUtil.getMessage(RING_RELATED_RESOURCE_HEADER_RINGAREA2));
        linkHeader.add(ResourceUtil.getMessage(RING_RELATED_RESOURCE_HEADER_RINGAREA3));
        linkHeader.add(ResourceUtil.getMessage(RING_RELATED_RESOURCE_HEADER_RINGBANDWIDTH));
        linkHeader.add(ResourceUtil.getMessage(RING_RELATED_RESOURCE_HEADER_RINGTYPE));
        LINK_HEADER = Collections.unmodifiableList(linkHeader);
    }

    // properties queried per inventory type
    public static final List<String> L2LINK_PROPERTY = Collections.unmodifiableList(Arrays.asList(
        // base
            INV_PROPERTY_UUID, INV_PROPERTY_SHOWNAME, INV_PROPERTY_LINKTYPE,
            // end points
            INV_PROPERTY_AENDDEVICEID, INV_PROPERTY_ZENDDEVICEID, INV_PROPERTY_AENDINTERFACEID,
            INV_PROPERTY_ZENDINTERFACEID, INV_PROPERTY_AENDINTERFACENAME, INV_PROPERTY_ZENDINTERFACENAME,
            INV_PROPERTY_AENDDEVICENAME, INV_PROPERTY_ZENDDEVICENAME));

    /**
     * Nine entries; the last is a literal with no named constant, so renaming that property means
     * editing this list directly. L2LINK_PROPERTY above holds 11 entries: uuid, showName, linkType
     * and the eight end-point names.
     */
    public static final List<String> RING_PROPERTY = Collections.unmodifiableList(Arrays.asList(
            INV_PROPERTY_UUID, INV_PROPERTY_SHOWNAME, INV_PROPERTY_ALIASNAME, INV_PROPERTY_AREA1, INV_PROPERTY_AREA2,
            INV_PROPERTY_AREA3, INV_PROPERTY_BANDWIDTH, INV_PROPERTY_RINGTYPE, "ringAllDevIDList"));

    /**
     * Six entries, with the device name and IP taken from the interface record itself rather than
     * from a separate NE lookup.
     */
    public static final List<String> INTERFACE_PROPERTY = Collections.unmodifiableList(Arrays.asList(
            INV_PROPERTY_UUID, INV_PROPERTY_SHOWNAME, INV_PROPERTY_IPADDRESS, INV_PROPERTY_DEVNAME, INV_PROPERTY_DEVIP,
            INV_PROPERTY_CROSSNEWPORT));

    /**
     * The same as L2LINK_PROPERTY with ringID added after linkType, giving 12 entries instead of
     * 11.
     */
    public static final List<String> IPLINK_PROPERTY = Collections.unmodifiableList(Arrays.asList(
            INV_PROPERTY_UUID, INV_PROPERTY_SHOWNAME, INV_PROPERTY_LINKTYPE, INV_PROPERTY_RINGID,
            INV_PROPERTY_AENDDEVICEID, INV_PROPERTY_ZENDDEVICEID, INV_PROPERTY_AENDINTERFACEID,
            INV_PROPERTY_ZENDINTERFACEID, INV_PROPERTY_AENDINTERFACENAME, INV_PROPERTY_ZENDINTERFACENAME,
            INV_PROPERTY_AENDDEVICENAME, INV_PROPERTY_ZENDDEVICENAME));

    /**
     * Private and empty so the class cannot be instantiated with new; all members are static.
     */
    private Constants() {
    }
}
