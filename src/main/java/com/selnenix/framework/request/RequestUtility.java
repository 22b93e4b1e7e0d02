/*
 * Turns a servlet request's parameters into a map from name to value, skipping the X-UIClient
 * parameter. A parameter with one value maps to a String, and one with several maps to an
 * ArrayList of Strings in request order. The getParameter overloads also re-decode every value,
 * reading its bytes in the source encoding back as text in the target encoding, with 8859_1 to
 * euc-kr as the default. getDefaultParameter keeps values exactly as the container returned them.
 * With nullable set, empty strings become null instead of being kept.
 */
package com.selnenix.framework.request;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

/**
 * <code>RequestUtility</code><br>
 * Collects request parameters into a map; multi-valued parameters become lists.
 */
public class RequestUtility {
    public static HashMap getParameter(HttpServletRequest p_req) {
        return getParameter(p_req, "8859_1", "euc-kr", false);
    }
    
    public static HashMap getParameter(HttpServletRequest p_req, boolean nullable) {
        return getParameter(p_req, "8859_1", "euc-kr", nullable);
    }
    
    public static HashMap getParameter(HttpServletRequest p_req, String sourceEnc, String targetEnc) {
        return getParameter(p_req, sourceEnc, targetEnc, false);
    }
    
    /**
     * Example: a value the container decoded as Latin-1 holds one char per byte, so getBytes with
     * 8859_1 restores the raw bytes and new String with euc-kr rebuilds the Korean text. An
     * unknown encoding name throws UnsupportedEncodingException, which is printed and rethrown as
     * IllegalArgumentException.
     */
    public static HashMap getParameter(HttpServletRequest p_req, String sourceEnc, String targetEnc, boolean nullable) {
        HashMap map = new HashMap(); 
        try {
            ArrayList paramList = null;
            String key = null;
            Enumeration e = p_req.getParameterNames();
            while (e.hasMoreElements()) {
                key = (String)e.nextElement();
                if(key.equals("X-UIClient")) continue;
                String[] param = p_req.getParameterValues(key);
                // A parameter that reports zero values adds no entry at all.
                if (param.length == 1) {
                    String value = param[0];
                    if (nullable) {
                        if (value.equals("")) value = null;
                        if(value!=null) value = new String(value.getBytes(sourceEnc),targetEnc);
                    } else {
                        // Without nullable, empty strings are kept and re-decoded, so this key
                        // never maps to null.
                        if (value == null) value = "";
                        value = new String(value.getBytes(sourceEnc),targetEnc);
                    }
                    map.put(key, value);
                } else if (param.length > 1) {
                    paramList = new ArrayList();
                    for(int i=0; i<param.length; i++) {
                        String value = param[i];
                        if (nullable) {
                            if (value.equals("")) value = null;
                            if(value!=null) value = new String(value.getBytes(sourceEnc),targetEnc);
                        } else {
                            if (value == null) value = "";
                            value = new String(value.getBytes(sourceEnc),targetEnc);
                        }
                        paramList.add(value);
                    }
                    // paramList is rebuilt for each key, so each multi-valued parameter gets its
                    // own list; with nullable set, an empty entry stays in the list as null.
                    map.put(key, paramList);
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException(e);
        }
        return map;
    }
    
    public static HashMap getDefaultParameter(HttpServletRequest p_req, boolean nullable) {
        HashMap map = new HashMap(); 
        ArrayList paramList = null;
        String key = "";
        Enumeration e = p_req.getParameterNames();
        while (e.hasMoreElements()) {
            key = (String)e.nextElement();
            if(key.equals("X-UIClient")) continue;
            String[] param = p_req.getParameterValues(key);
            if (param.length == 1) {
                String value = param[0];
                // With nullable false an empty string is kept unchanged; only a null value would
                // become an empty string.
                if (nullable && value.equals("")) {
                        value = null;
                } else {
                    if (value == null) value = "";
                }
                map.put(key, value);
            } else if (param.length > 1) {
                paramList = new ArrayList();
                for(int i=0; i<param.length; i++) {
                    String value = param[i];
                    if (nullable && value.equals("")) {
                        value = null;
                    } else {
                        if (value == null) value = "";
                    }
                    paramList.add(value);
                }
                map.put(key, paramList);
            }
        }
        return map;
    }
}
