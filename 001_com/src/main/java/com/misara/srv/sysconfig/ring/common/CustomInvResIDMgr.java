/*
 * Turns ring and site names into string resource IDs. Each name is encoded as UTF-8 and its byte
 * array is printed with Arrays.toString, so "AB" becomes "[65, 66]". A prefix is then added, and
 * IDs longer than 200 characters are shortened by cutOff: spaces are removed first, and if the ID
 * is still too long it is replaced by a colon-separated upper-case SHA-256 hex digest. A single
 * eagerly created instance also caches the node ID after its first non-empty lookup.
 */
package com.misara.srv.sysconfig.ring.common;

import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;
import java.util.StringJoiner;

import org.apache.commons.lang3.StringUtils;

/**
 * desc : 自定义资源ID管理类
 */
public class CustomInvResIDMgr {
    private static final MisaRaLogger logger = MisaRaLoggerFactory.getLogger(CustomInvResIDMgr.class);

    public static final Charset CHARSET_UTF_8 = Charset.forName("UTF-8");

    public static final String NID_HEAD = "NodeID=";

    public static final int ID_MAX = 200;

    private String nid = null;

    private static CustomInvResIDMgr instance = new CustomInvResIDMgr();

    private CustomInvResIDMgr(){

    }

    /**
     * 获取实例
     * @return CustomInvResIDMgr
     */
    public static CustomInvResIDMgr getInstance(){
        return instance;
    }

    /**
     * 自定义的业务ID形式 ：RING= + 环名称转为ID
     * @param ringName 环名称
     * @return ringBusinessId
     */
    public String getRinGID(final String ringName){
        StringBuilder id = new StringBuilder();
        id.append("RING");
        id.append("=");
        // "AB" gives "RING=[65, 66]". Up to 200 characters, cutOff returns its input unchanged,
        // spaces included.
        id.append(cutOff(getBytes(ringName)));
        return id.toString();
    }

    /**
     * 指定编码为utf-8转为byte[] 并toString
     * @param value 待转换的字符串
     * @return 转换结果
     */
    public String getBytes(String value){
        return Arrays.toString(value.getBytes(CHARSET_UTF_8));
    }

    /**
     * 获取唯一的NodeID
     * @return nodeID
     */
    public String getNodeID(){
        // The cache is refilled whenever it is still empty. The check is not synchronized, so
        // concurrent first calls may each ask NodeIDUTil.
        if(StringUtils.isEmpty(nid)){
            nid = NodeIDUTil.getNodeID();
        }
        return NID_HEAD + nid;
    }

    /**
     * 超过200 sha加密
     * @param id 标识
     * @return 加密后的标识
     */
    private String cutOff(String id){
        if(id != null && id.length() > ID_MAX){
            id = id.replace(" ","");
            if(id.length() > ID_MAX){
                // A SHA-256 digest is 32 bytes, which byte2hex prints as 32 two-character pairs
                // plus 31 colons: 95 characters, well under ID_MAX.
                id = hashMD5(id);
            }
        }
        return id;
    }

    /**
     * 此处只是对传入的字符串进行加密，所以不需要校验输入的数据是否合法，直接对字符串加密
     * @param data 需要进行加密的数据
     * @return SHA-256摘要的十六进制字符串
     */

    private String hashMD5(final String data){
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            logger.error("[ServiceException]:exp  is :{}", e.getMessage());
        }
        if(md==null)
        {
            // If SHA-256 is unavailable, the result is the empty string, and every long ID then
            // collapses to the same bare prefix.
            return StringUtils.EMPTY;
        }
        try {
            md.update(data.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            logger.error("[UnsupportedEncodingException]:exp  is :{}", e.getMessage());
        }
        return byte2hex(md.digest());
    }

    /**
     * 二进制转化为以冒号分隔的十六进制字符串
     * @param b 字节数组
     * @return 十六进制的字符串
     */
    public String byte2hex(final byte[] b){
        StringJoiner hexSj = new StringJoiner(":");
        String hexStr = "";
        for(byte value:b){
            // Masking with 0xFF turns negative bytes into 0 to 255, so -1 prints as "FF". A single
            // digit is padded, so 10 prints as "0A".
            hexStr = Integer.toHexString(value & 0xFF);
            hexStr = hexStr.length() == 1?"0"+hexStr:hexStr;
            hexSj.add(hexStr);
        }
        return hexSj.toString().toUpperCase(Locale.US);
    }

    /**
     * 获取siteid
     * @param siteName 站点名称
     * @return  site
     */
    public String getSiteID(String siteName){
        StringBuilder id = new StringBuilder();
        id.append("Site=").append(getBytes(siteName));
        String str = id.toString();
        // The 255-character limit counts the "Site=" prefix. Above it, the whole "Site=[...]" text
        // is encoded a second time. That result exceeds 510 characters even without spaces, so it
        // is always hashed, giving "SITE=" plus 95 hex characters.
        if(str.length() > 255){
            str = genNewViataValue(str);
        }
        return str;
    }

    /**
     * genNewViataValue.
     * @param resKeyValue resKeyValue
     * @return String
     */
    public String genNewViataValue(String resKeyValue) {
        String resKey = resKeyValue;
        if(null == resKey || resKey.isEmpty()){
            return StringUtils.EMPTY;
        }
        StringBuilder resultSB = new StringBuilder();
        resultSB.append("SITE=");
        // This exact name is swapped for its short form before encoding. Any other name is encoded
        // as given.
        if(Objects.equals("集团客户", resKey)){
            resKey = "集客";
        }
        String id = Arrays.toString(resKey.getBytes(CHARSET_UTF_8));
        resultSB.append(cutOff(id));
        return resultSB.toString();
    }
}
