/*
 * Defines the string keys that pick which generated files to produce, with one linear lookup per
 * key that reports whether that key appears in a caller's array.
 */
package com.baomidou.mybatisplus.generator.config;

public class GeneratorFileType {

  /**
   * Keys match by exact, case-sensitive equality, so iservice does not select ISERVICE and Remote
   * does not select REMOTE_SERVICE.
   */
  public static final String XML = "xml";
  public static final String MODEL = "model";
  public static final String MAPPER = "mapper";
  public static final String ISERVICE = "IService";
  public static final String SERVICE = "service";
  public static final String REMOTE_SERVICE = "remote";
  public static final String IREMOTE_SERVICE = "IRemote";

  /**
   * Scans types in order and stops at the first match. An empty array gives false, and a null
   * element never matches because the constant is on the left of equals. A null array throws
   * NullPointerException.
   */
  public static boolean containXml(String[] types) {
    for (String type : types) {
      if (XML.equals(type)) {
        return true;
      }
    }
    return false;
  }

  public static boolean containModel(String[] types) {
    for (String type : types) {
      if (MODEL.equals(type)) {
        return true;
      }
    }
    return false;
  }

  public static boolean containMapper(String[] types) {
    for (String type : types) {
      if (MAPPER.equals(type)) {
        return true;
      }
    }
    return false;
  }

  public static boolean containIService(String[] types) {
    for (String type : types) {
      if (ISERVICE.equals(type)) {
        return true;
      }
    }
    return false;
  }

  public static boolean containService(String[] types) {
    for (String type : types) {
      if (SERVICE.equals(type)) {
        return true;
      }
    }
    return false;
  }

  public static boolean containRemoteService(String[] types) {
    for (String type : types) {
      if (REMOTE_SERVICE.equals(type)) {
        return true;
      }
    }
    return false;
  }

  public static boolean containIRemoteService(String[] types) {
    for (String type : types) {
      if (IREMOTE_SERVICE.equals(type)) {
        return true;
      }
    }
    return false;
  }
}
