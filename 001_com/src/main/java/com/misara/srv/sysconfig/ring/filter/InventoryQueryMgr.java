/*
 * Loads the inventory query definitions from an XML file under the application root when an
 * instance is built, and then answers lookups by resSpecId. Parsing goes through a StAX reader
 * with external entities, entity replacement and DTDs turned off, and JAXB maps that stream onto
 * InventoryQueries. An I/O, JAXB or stream failure is only logged, leaving the loaded queries null
 * so every later lookup on that instance returns null.
 */
package com.misara.srv.sysconfig.ring.filter;

import com.huawei.bsp.deploy.util.DefaultEnvUtil;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.stream.StreamSource;

/**
 * 
 * 配置项信息加载管理
 *
 */
public class InventoryQueryMgr {
	private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(InventoryQueryMgr.class);
	
    /**
     * Stays null if loading fails; getQueryResSpecID checks for that before delegating.
     */
    InventoryQueries inventoryQueries;

    /**
     * Created during class initialization, so the XML file is read the first time the class is
     * used; the public constructor also allows other instances, each of which reads the file
     * again.
     */
    private static final InventoryQueryMgr INSTANCE = new InventoryQueryMgr();

    /**
     * <默认构造函数>
     */
    public InventoryQueryMgr() {
        initInventoryQueries();
    }

    private void initInventoryQueries() {
    	XMLInputFactory xif = null;
    	
        String resourcePath = DefaultEnvUtil.getAppRoot()
                + "/module/srv_sysconfig/com.misara.srv.sysconfig/config/InventoryQueries.xml";
        
        LOGGER.warn("[Commoninfo]: Init inventory Filter Condition File : {}", resourcePath);

        try {
            JAXBContext jaxbContext = JAXBContext.newInstance(InventoryQueries.class);
            
            xif = XMLInputFactory.newFactory();
            xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            xif.setProperty(XMLInputFactory.IS_REPLACING_ENTITY_REFERENCES, false);
            xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);

            // The stream reader is closed in its own finally block, since it is not AutoCloseable,
            // before try-with-resources closes the file stream.
            try (InputStream in = new FileInputStream(resourcePath)) {
                XMLStreamReader xsr = xif.createXMLStreamReader(new StreamSource(in, resourcePath));
                try {
                    Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
                    inventoryQueries = (InventoryQueries) jaxbUnmarshaller.unmarshal(xsr);
                } finally {
                    xsr.close();
                }
            }
        } catch (IOException exp) {
            LOGGER.error("[ServiceException]: initResourceProp failed exception : {}", exp.getMessage());
        } catch (JAXBException exp) {
            LOGGER.error("[ServiceException]: initResourceProp failed exception : {}", exp.getMessage());
        } catch (XMLStreamException exp) {
        	LOGGER.error("[ServiceException]: initResourceProp failed exception : {}", exp.getMessage());
		}
    }

    /**
     * <获取InventoryQueryMgr实例>
     *
     * @return 返回类的实例
     */
    public static InventoryQueryMgr getInstance() {
        return INSTANCE;
    }

    /**
     * <查询添加属性项>
     *
     * @param resSpecID
     *            属性项关键字
     * @return 返回查询的属性
     */
    public InventoryQuery getQueryResSpecID(int resSpecID) {
        // Returns null when loading failed or no query has the given id.
        InventoryQuery prop = null;
        if (null != inventoryQueries) {
            prop = inventoryQueries.getFiltersResSpecID(resSpecID);
        }

        return prop;
    }
}
