/*
 * Identifies the host operating system and CPU architecture from the os.name, os.arch and
 * os.version system properties, and compares Java version strings. A single instance is built
 * eagerly when the class loads. Its constructor classifies the raw strings once with parseOSType
 * and parseOSArch, and the static isX helpers read that stored result. Names it does not recognise
 * map to Unknown.
 */
package com.mitavio.util;

public class SystemInfo {
    
    public static enum OSType {Unknown, Windows, MacOSX, Linux, SunOS};
    public static enum OSArch {Unknown, x86, x86_64};

    
    private static SystemInfo info = new SystemInfo();
    
    private String nameInfo;
    private String archInfo;
    private String osVersion;
    private OSType osType;
    private OSArch osArch;
    
    public static SystemInfo getInstance() {
        return info;
    }
    
    /**
     * Takes the single character at index 2 of java.runtime.version, so a value starting "1.N."
     * returns N. That character must be a digit, or NumberFormatException is thrown.
     */
    public static int javaMajorVersion() {
        return Integer.valueOf(System.getProperty("java.runtime.version").substring(2, 3));
    }
    
    private SystemInfo() {
        nameInfo = System.getProperty("os.name");
        archInfo = System.getProperty("os.arch");
        osVersion = System.getProperty("os.version");
        
        osType = parseOSType(nameInfo);
        osArch = parseOSArch(archInfo);
    }
    
    public String getOSVersion() {
        return osVersion;
    }
    
    public OSArch getArch() {
        return osArch;
    }
    
    public OSType getType() {
        return osType;
    }
    
    public String getArchInfo() {
        return archInfo;
    }
    
    public String getNameInfo() {
        return nameInfo;
    }
    
    public static boolean is64bit() {
        return info.getArch() == OSArch.x86_64;
    }
    
    public static OSArch parseOSArch(String arch) {
        // Matching is exact after lowercasing, so "AMD64" maps to x86_64 and any other spelling
        // falls to Unknown. A null argument throws NullPointerException.
        arch = arch.toLowerCase();
        
        if (arch.equals("x86") || arch.equals("i386")) {
            return OSArch.x86;
        } else if (arch.equals("x86_64") || arch.equals("amd64")) {
            return OSArch.x86_64;
        }
        
        return OSArch.Unknown;
    }
    
    public static OSType parseOSType(String name) {
        // The substring checks run in this order and the first hit wins. For example, a name
        // containing "Windows" in any letter case gives Windows.
        name = name.toLowerCase();
        
        if (name.indexOf("mac os x") >= 0) {
            return OSType.MacOSX;
        } else if (name.indexOf("windows") >= 0) {
            return OSType.Windows;
        } else if (name.indexOf("linux") >= 0) {
            return OSType.Linux;
        } else if (name.indexOf("sunos") >= 0) {
            return OSType.SunOS;
        }
        
        return OSType.Unknown;
    }
    
    public static boolean isAlphaWindowSupported() {
        return  isWindows();
    }
    
    public static boolean isMac() {
        return info.getType() == OSType.MacOSX;
    }
    
    public static boolean isWindows() {
        return info.getType() == OSType.Windows;
    }
    
    public static boolean isLinux() {
        return info.getType() == OSType.Linux;
    }
    
    public static boolean isSunOS() {
        return info.getType() == OSType.SunOS;
    }
    
    @Override
    public String toString() {
        return "[" + osType + "(" + nameInfo + ")," + osArch + "(" + archInfo + ")]";
    }

    public static String getCurJavaVersion() {
    	return System.getProperty("java.version");
    }
    
    /**
     * Returns a negative, zero or positive number, like compareTo. Both strings are split on '_'
     * and '-', and their first parts are compared as text. Only when those are equal are the
     * second parts compared as integers, falling back to text when either is not a number.
     * Example: "X_20" against "X_5" gives 20 - 5 = 15, where a text comparison would give a
     * negative result.
     */
    public static int compareJavaVersion(String myVer, String targetVer) {
    	
    	String[] myVers = myVer.split("[_-]");
    	String[] targetVers = targetVer.split("[_-]");
    	
    	int result = -1;
    	
    	if (myVers!=null && myVers.length>0) {
    		result = myVers[0].compareTo(targetVers[0]);
    		if (result==0) {
    			if (myVers.length>1 && targetVers.length>1) {
    				if (myVers[1] != null) {
    					try {
							int myUpdate = Integer.parseInt(myVers[1]);
							int targetUpdate = Integer.parseInt(targetVers[1]);
							result = myUpdate - targetUpdate;
						} catch (Throwable ex) {
							ex.printStackTrace();
							result = myVers[1].compareTo(targetVers[1]);
						}
    					
    				} else {
    					result = -1;
    				}
    			} else if (myVers.length>1 && targetVers.length==1) {
    				result = 1;
    			} else if (targetVers.length>1 && myVers.length==1) {
    				result = -1;
    			}
    		} 
    	}
    	
    	return result;
    }
    
    
}
